// Shim: the optimized build's name UnsignedKt.setOf (a static relocated into kotlin.UnsignedKt)
// for kotlin.collections.SetsKt.setOf(vararg), which it hands on to.
package kotlin.r8;

import java.util.Set;

import kotlin.collections.SetsKt;

public final class UnsignedKt {
    private UnsignedKt() {}

    public static <T> Set<T> setOf(T[] elements) {
        return SetsKt.setOf(elements);
    }
}
