package androidx.activity.r8

import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle

/**
 * Stands for the optimized build's read of ComponentActivity's private field mLifecycleRegistry; hands
 * on to the real activity's lifecycle.
 */
val ComponentActivity.mLifecycleRegistry: Lifecycle get() = lifecycle
