// Stand-in for the shz.core class of this name, with only the members this project calls.
package shz.core;

import java.util.HashSet;
import java.util.Set;
import java.util.stream.Stream;

public final class ToSet {
    private ToSet() {
    }

    /** Collects the stream into a HashSet sized for size elements. */
    public static <E> Set<E> explicitCollect(Stream<? extends E> stream, int size) {
        Set<E> set = new HashSet<>((int) (size / 0.75f) + 1);
        stream.forEach(set::add);
        return set;
    }
}
