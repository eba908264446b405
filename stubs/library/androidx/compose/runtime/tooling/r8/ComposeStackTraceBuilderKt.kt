// Stands for the optimized build's static form traceForGroup(reader, group, child) of runtime's internal extension
// SlotReader.traceForGroup(group, child) (the source trace of a slot-table group); hands on to it.
package androidx.compose.runtime.tooling.r8

import androidx.compose.runtime.SlotReader
import androidx.compose.runtime.tooling.traceForGroup as realTraceForGroup

internal fun traceForGroup(reader: SlotReader, group: Int, child: Any?) = reader.realTraceForGroup(group, child)
