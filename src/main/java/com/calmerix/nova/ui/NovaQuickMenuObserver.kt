/*
 * Each lifecycle callback branches on kind and casts target to the type that kind's constructor
 * stored. The two public constructors are the only way to pair a kind with its target. Only stop,
 * destroy and resume do any work.
 */
package com.calmerix.nova.ui

import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.emoji2.text.EmojiCompatInitializer
import androidx.emoji2.text.r8.LoadEmojiCompatRunnable
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

/**
 * Lifecycle observer with two roles, picked by the constructor:
 *  - kind 0: tears down a [NovaQuickMenu]'s Doctor-AI, baseline and moment-report work.
 *  - kind 1: schedules deferred emoji loading on the first resume of a [Lifecycle].
 */
class NovaQuickMenuObserver private constructor(
    val kind: Int,
    val target: Any
) : DefaultLifecycleObserver {

    constructor(menu: NovaQuickMenu) : this(0, menu)

    constructor(
        @Suppress("UNUSED_PARAMETER") initializer: EmojiCompatInitializer,
        lifecycle: Lifecycle
    ) : this(1, lifecycle)

    override fun onCreate(owner: LifecycleOwner) {
    }

    override fun onDestroy(owner: LifecycleOwner) {
        when (kind) {
            0 -> {
                val menu = target as NovaQuickMenu
                // The unlisten callback is run first, then set to null, so the Doctor AI listener
                // is taken off the client's readings only once even if destroy runs again.
                menu.session?.doctorAiUnlisten?.invoke()
                menu.session?.let { session ->
                    session.doctorAiUnlisten = null
                    session.doctorAiUiJob?.cancel()
                }
                menu.session?.doctorAiPageJob?.cancel()
                // This comes after the session's jobs are cancelled, so no explanation still in
                // flight can reach a menu that is going away.
                menu.retireDoctorAi()
                menu.retireWorkingBaseline()
                menu.momentReporter.retire()
            }
            else -> Unit
        }
    }

    override fun onPause(owner: LifecycleOwner) {
    }

    override fun onResume(owner: LifecycleOwner) {
        when (kind) {
            0 -> Unit
            else -> {
                // Deferred emoji font loading, then stop observing.
                val mainHandler = if (Build.VERSION.SDK_INT >= 28) {
                    Handler.createAsync(Looper.getMainLooper())
                } else {
                    Handler(Looper.getMainLooper())
                }
                // The observer removes itself right after posting, so the emoji load is scheduled
                // only on the first resume.
                mainHandler.postDelayed(LoadEmojiCompatRunnable(), 500L)
                (target as Lifecycle).removeObserver(this)
            }
        }
    }

    override fun onStart(owner: LifecycleOwner) {
    }

    /**
     * Stopping retires the Doctor AI, baseline and moment reporter but keeps the session's
     * listener and jobs; those end only in onDestroy.
     */
    override fun onStop(owner: LifecycleOwner) {
        when (kind) {
            0 -> {
                val menu = target as NovaQuickMenu
                // Retire this menu's Doctor-AI surfaces.
                menu.retireDoctorAi()
                menu.retireWorkingBaseline()
                menu.momentReporter.retire()
                menu.game.runtimeTasks.cancel("NovaMomentReport")
            }
            else -> Unit
        }
    }
}
