// Stands for the optimized build's calls of kotlin.collections.MapsKt__MapsKt, a part of the stdlib's
// MapsKt facade that Java can't reach: putAll hands on to MapsKt.putAll(map, pairs); mapCapacity gives
// the initial capacity a map of that many entries needs without growing.
package kotlin.collections.r8;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class MapsKt__MapsKt {
    private MapsKt__MapsKt() {}

    public static int mapCapacity(int expectedSize) {
        return expectedSize < 3 ? expectedSize + 1 : (int) (expectedSize / 0.75f + 1f);
    }

    public static <K, V> void putAll(Map<? super K, ? super V> map, Pair<? extends K, ? extends V>[] pairs) {
        MapsKt.putAll(map, pairs);
    }
}
