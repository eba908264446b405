// Stands for the optimized build's names of Key's members: the key constants as raw values
// (Key.Companion.getDirectionLeft-EK5gGoQ, ...) and equals_impl0 (Key.equals-impl0, "-" as "_");
// each hands on to the real Key.
package androidx.compose.ui.input.key.r8

object Key {
    @JvmField val DirectionLeft: Long = androidx.compose.ui.input.key.Key.DirectionLeft.keyCode
    @JvmField val DirectionRight: Long = androidx.compose.ui.input.key.Key.DirectionRight.keyCode
    @JvmField val Spacebar: Long = androidx.compose.ui.input.key.Key.Spacebar.keyCode
    @JvmStatic fun equals_impl0(a: Long, b: Long): Boolean = androidx.compose.ui.input.key.Key(a) == androidx.compose.ui.input.key.Key(b)
}
