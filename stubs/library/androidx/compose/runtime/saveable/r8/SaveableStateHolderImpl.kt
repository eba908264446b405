package androidx.compose.runtime.saveable.r8

import androidx.compose.runtime.saveable.SaveableStateHolder
import androidx.compose.runtime.saveable.SaveableStateRegistry

/**
 * Stands for the optimized build's SaveableStateHolderImpl (a class private to its library file)
 * as its public interface, and for the read of its private parentSaveableStateRegistry; hands on
 * to that field.
 */
typealias SaveableStateHolderImpl = SaveableStateHolder

val SaveableStateHolder.parentSaveableStateRegistry: SaveableStateRegistry?
    get() = javaClass.getDeclaredField("parentSaveableStateRegistry").apply { isAccessible = true }.get(this) as SaveableStateRegistry?
