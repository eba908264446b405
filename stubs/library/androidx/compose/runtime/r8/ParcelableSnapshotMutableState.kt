// Stands for the optimized build's ParcelableSnapshotMutableState (a class private to the Compose
// runtime's file) as the public MutableState it is.
package androidx.compose.runtime.r8

typealias ParcelableSnapshotMutableState<T> = androidx.compose.runtime.MutableState<T>
