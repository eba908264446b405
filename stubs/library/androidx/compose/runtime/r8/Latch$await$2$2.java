// Stands for the optimized build's Latch$await$2$2(key, classId, items), the key wrapper that
// LazyListScope.items(items, key) / itemsIndexed(items, key) hand to items(count, key, ...): index ->
// key(index, items[index]), or key(items[index]) for a key of the item alone. The real Latch$await$2$2 is
// another (private) class, hence this package.
package androidx.compose.runtime.r8;

import java.util.List;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class Latch$await$2$2 implements Function1<Integer, Object> {
    private final Function2<Object, Object, Object> key;
    private final List<?> items;

    public Latch$await$2$2(Function2<Object, Object, Object> key, int classId, List<?> items) {
        this.key = key;
        this.items = items;
    }

    public Latch$await$2$2(Function1<Object, Object> key, int classId, List<?> items) {
        this((index, item) -> key.invoke(item), classId, items);
    }

    @Override
    public Object invoke(Integer index) {
        return key.invoke(index, items.get(index));
    }
}
