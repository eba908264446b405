// Stands for the optimized build's androidx.compose.runtime.ParcelableSnapshotMutableIntState (private in
// the runtime): the state mutableIntStateOf hands out, read and written as the public MutableIntState.
package androidx.compose.runtime.r8

typealias ParcelableSnapshotMutableIntState = androidx.compose.runtime.MutableIntState
