package androidx.compose.runtime.snapshots.r8

import androidx.collection.MutableObjectIntMap
import androidx.collection.MutableScatterMap
import androidx.compose.runtime.snapshots.SnapshotStateObserver
import androidx.compose.runtime.snapshots.StateObjectImpl

/**
 * Stands for the optimized build's use of SnapshotStateObserver's private members
 * (observedScopeMapsLock, currentMap and its private class ObservedScopeMap's current scope,
 * token, reads, scopeToValues and recordRead) and of StateObjectImpl's internal
 * recordReadIn-h_f27i8 (mangled "-" as "_"); hands on to the real members.
 */
private fun Class<*>.field(name: String) = getDeclaredField(name).apply { isAccessible = true }

val SnapshotStateObserver.observedScopeMapsLock: Any get() = SnapshotStateObserver::class.java.field("observedScopeMapsLock").get(this)

val SnapshotStateObserver.currentMap: ObservedScopeMap?
    get() = SnapshotStateObserver::class.java.field("currentMap").get(this)?.let(::ObservedScopeMap)

/** The observer's private ObservedScopeMap [map], under the names the optimized build reads. */
class ObservedScopeMap(private val map: Any) {
    private val type = map.javaClass
    val currentScope: Any? get() = type.field("currentScope").get(map)
    val currentToken: Int get() = type.field("currentToken").getInt(map)
    var currentScopeReads: MutableObjectIntMap<Any>?
        @Suppress("UNCHECKED_CAST") get() = type.field("currentScopeReads").get(map) as MutableObjectIntMap<Any>?
        set(value) = type.field("currentScopeReads").set(map, value)
    @Suppress("UNCHECKED_CAST")
    val scopeToValues: MutableScatterMap<Any, MutableObjectIntMap<Any>>
        get() = type.field("scopeToValues").get(map) as MutableScatterMap<Any, MutableObjectIntMap<Any>>

    fun recordRead(value: Any?, currentToken: Int, currentScope: Any, recordedValues: MutableObjectIntMap<Any>) {
        type.getDeclaredMethod("recordRead", Any::class.java, Int::class.javaPrimitiveType, Any::class.java, MutableObjectIntMap::class.java)
            .apply { isAccessible = true }.invoke(map, value, currentToken, currentScope, recordedValues)
    }
}

internal fun StateObjectImpl.`recordReadIn_h_f27i8$runtime`(readerKind: Int) {
    StateObjectImpl::class.java.getDeclaredMethod("recordReadIn-h_f27i8\$runtime", Int::class.javaPrimitiveType)
        .apply { isAccessible = true }.invoke(this, readerKind)
}
