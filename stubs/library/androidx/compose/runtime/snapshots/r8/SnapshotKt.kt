// Shim: the optimized build reads and writes compose runtime's private top-level values lock and
// openSnapshots (SnapshotKt: the global snapshot lock and the set of open snapshot ids); these hand on
// to those values.
package androidx.compose.runtime.snapshots.r8

import androidx.compose.runtime.snapshots.SnapshotIdSet

private fun snapshotField(name: String) =
    Class.forName("androidx.compose.runtime.snapshots.SnapshotKt").getDeclaredField(name).apply { isAccessible = true }

val lock: Any get() = snapshotField("lock").get(null)!!

internal var openSnapshots: SnapshotIdSet
    get() = snapshotField("openSnapshots").get(null) as SnapshotIdSet
    set(value) = snapshotField("openSnapshots").set(null, value)
