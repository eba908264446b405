package androidx.lifecycle.r8

import androidx.lifecycle.Lifecycle

/** Stands for the optimized build's read of a lifecycle's state (`state`); hands on to the real currentState. */
val Lifecycle.state: Lifecycle.State get() = currentState
