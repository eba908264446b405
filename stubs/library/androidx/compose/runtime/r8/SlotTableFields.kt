// Stands for the optimized build's reads of runtime's private slot-table members, which nothing public reaches:
// CompositionErrorContextImpl.composer, ComposerImpl.slotTable / sourceMarkersEnabled, SlotReader.groups /
// groupsSize / slotsSize (private fields, read by reflection) and the file-private IntArray.slotAnchor(address)
// (run through SlotTableKt's public access$slotAnchor).
package androidx.compose.runtime.r8

import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.SlotReader
import androidx.compose.runtime.SlotTable
import androidx.compose.runtime.tooling.CompositionErrorContextImpl

private fun Any.privateField(owner: Class<*>, name: String): Any? = owner.getDeclaredField(name).apply { isAccessible = true }.get(this)

internal val CompositionErrorContextImpl.composer: ComposerImpl get() = privateField(CompositionErrorContextImpl::class.java, "composer") as ComposerImpl
internal val ComposerImpl.slotTable: SlotTable get() = privateField(ComposerImpl::class.java, "slotTable") as SlotTable
internal val ComposerImpl.sourceMarkersEnabled: Boolean get() = privateField(ComposerImpl::class.java, "sourceMarkersEnabled") as Boolean
internal val SlotReader.groups: IntArray get() = privateField(SlotReader::class.java, "groups") as IntArray
internal val SlotReader.groupsSize: Int get() = privateField(SlotReader::class.java, "groupsSize") as Int
internal val SlotReader.slotsSize: Int get() = privateField(SlotReader::class.java, "slotsSize") as Int

internal fun IntArray.slotAnchor(address: Int): Int =
    Class.forName("androidx.compose.runtime.SlotTableKt").getMethod("access\$slotAnchor", IntArray::class.java, Int::class.javaPrimitiveType)
        .invoke(null, this, address) as Int
