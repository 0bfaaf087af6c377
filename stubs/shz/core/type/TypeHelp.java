// Stand-in for the shz.core class of this name, with only the members this project calls.
package shz.core.type;

public final class TypeHelp {
    private TypeHelp() {
    }

    /** The class that declares cls, null for a top-level class. */
    public static Class<?> getEnclosingClass(Class<?> cls) {
        return cls.getDeclaringClass();
    }
}
