// Stands for the optimized build's name of runtime's DerivedSnapshotState (a class private to its file, what
// derivedStateOf returns): seen as its interface DerivedState.
package androidx.compose.runtime.r8

internal typealias DerivedSnapshotState<T> = androidx.compose.runtime.DerivedState<T>
