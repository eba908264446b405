// Stands for the optimized build's androidx.compose.runtime.ParcelableSnapshotMutableState (private in
// the runtime): the state mutableStateOf hands out, read and written as the public MutableState.
package androidx.compose.runtime.r8

typealias ParcelableSnapshotMutableState<T> = androidx.compose.runtime.MutableState<T>
