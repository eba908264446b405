// Stands for the standard library's internal kotlin.collections.ReversedListReadOnly, the read-only
// reversed view; hands on to CollectionsKt.asReversed.
package kotlin.collections.r8;

import java.util.AbstractList;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class ReversedListReadOnly<T> extends AbstractList<T> {
    private final List<T> reversed;

    public ReversedListReadOnly(List<? extends T> delegate) {
        reversed = CollectionsKt.asReversed(delegate);
    }

    @Override public T get(int index) { return reversed.get(index); }

    @Override public int size() { return reversed.size(); }
}
