// Stand-in for the shz.core class of this name, with only the members this project calls.
package shz.core;

public final class NullHelp {
    private NullHelp() {
    }

    /** True for null, empty or white space only. */
    public static boolean isBlank(CharSequence cs) {
        return cs == null || cs.toString().isBlank();
    }

    public static boolean nonBlank(CharSequence cs) {
        return !isBlank(cs);
    }
}
