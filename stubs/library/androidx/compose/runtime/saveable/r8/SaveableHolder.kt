// Stands for the runtime's package-private SaveableHolder as the optimized build's outline of
// SaveableHolder.update reads it: the holder (a RememberObserver), its private fields (registry,
// key, saver, value, inputs, entry) and register(), reached through reflection.
package androidx.compose.runtime.saveable.r8

import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.saveable.SaveableStateRegistry
import androidx.compose.runtime.saveable.Saver

@Suppress("unused")
typealias SaveableHolder<T> = RememberObserver

private fun RememberObserver.field(name: String) = javaClass.getDeclaredField(name).apply { isAccessible = true }

var RememberObserver.registry: SaveableStateRegistry?
    get() = field("registry").get(this) as SaveableStateRegistry?
    set(v) = field("registry").set(this, v)

var RememberObserver.key: String
    get() = field("key").get(this) as String
    set(v) = field("key").set(this, v)

@Suppress("UNCHECKED_CAST")
var RememberObserver.saver: Saver<Any?, Any>
    get() = field("saver").get(this) as Saver<Any?, Any>
    set(v) = field("saver").set(this, v)

var RememberObserver.value: Any?
    get() = field("value").get(this)
    set(v) = field("value").set(this, v)

@Suppress("UNCHECKED_CAST")
var RememberObserver.inputs: Array<Any?>
    get() = field("inputs").get(this) as Array<Any?>
    set(v) = field("inputs").set(this, v)

var RememberObserver.entry: SaveableStateRegistry.Entry?
    get() = field("entry").get(this) as SaveableStateRegistry.Entry?
    set(v) = field("entry").set(this, v)

fun RememberObserver.register() {
    javaClass.getDeclaredMethod("register").apply { isAccessible = true }.invoke(this)
}
