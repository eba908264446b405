// Stands for the optimized build's CollectionsKt__IteratorsJVMKt.listOf, a part class of the Kotlin
// standard library's CollectionsKt facade that Java cannot call; hands on to CollectionsKt.listOf
// (and mutableListOf, CollectionsKt.mutableListOf).
package kotlin.collections.r8;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class CollectionsKt__IteratorsJVMKt {
    private CollectionsKt__IteratorsJVMKt() {}

    public static <T> List<T> listOf(T element) {
        return CollectionsKt.listOf(element);
    }

    public static <T> List<T> listOf(T[] elements) {
        return CollectionsKt.listOf(elements);
    }

    public static <T> List<T> mutableListOf(T element) {
        return CollectionsKt.mutableListOf(element);
    }
}
