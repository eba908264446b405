package androidx.collection.r8

import androidx.collection.LongObjectMap

/**
 * Stands for the optimized build's reads of LongObjectMap's internal fields `values` and
 * `metadata`; hands on to those fields.
 */
private fun LongObjectMap<*>.field(name: String): Any? =
    LongObjectMap::class.java.getDeclaredField(name).apply { isAccessible = true }.get(this)

@Suppress("UNCHECKED_CAST")
val LongObjectMap<*>.values: Array<Any?> get() = field("values") as Array<Any?>
val LongObjectMap<*>.metadata: LongArray get() = field("metadata") as LongArray
