package com.calmerix.nova.utils

import com.calmerix.nova.ui.NovaCommandCenterHostStatus
import com.calmerix.nova.ui.NovaHudMode
import com.calmerix.nova.ui.NovaQuickMenu

/**
 * A merged action of three captured values, picked by [classId]; 7 applies a HUD mode chosen in the
 * command center; 6 keeps a drawn command center page's scope and view in its menu session; 11 is a multi-choice page's Done; 0 (the three-value form) cancels the host sheet's network test: its job stops and
 * its busy page goes.
 */
class DialogLambda2(private val first: Any?, private val second: Any?, private val third: Any?, private val classId: Int) : () -> Unit {
    constructor(job: kotlin.jvm.internal.Ref.ObjectRef<*>, surfaces: com.calmerix.nova.ui.panel.NovaSurfaces, page: kotlin.jvm.internal.Ref.ObjectRef<*>) :
        this(job, surfaces, page, 0)

    override fun invoke() {
        when (classId) {
            0 -> {
                ((first as kotlin.jvm.internal.Ref.ObjectRef<*>).element as kotlinx.coroutines.Job?)?.cancel()
                ((third as kotlin.jvm.internal.Ref.ObjectRef<*>).element as com.calmerix.nova.ui.panel.NovaPage?)?.let {
                    (second as com.calmerix.nova.ui.panel.NovaSurfaces).dismiss(it.key)
                }
            }
            7 -> {
                val game = (first as NovaQuickMenu).game
                // The HUD is shown when it isn't yet, so the chosen mode is seen at once.
                (game.novaHud ?: game.showNovaHud()).applyMode(second as NovaHudMode)
                NovaQuickMenu.openRefreshState(third as NovaCommandCenterHostStatus)
            }
            11 -> {
                // A multi-choice page's Done (GameLambda84 case 4): the ticked options' values go to the page once it is left.
                val page = first as com.calmerix.nova.ui.panel.NovaCommonPage.MultiChoice
                @Suppress("UNCHECKED_CAST") val chosen = third as androidx.compose.runtime.snapshots.SnapshotStateMap<Int, Boolean>
                val values = page.options.filterIndexed { i, _ -> com.calmerix.nova.ui.panel.isChosen(chosen, page, i) }.map { (it as com.calmerix.nova.ui.panel.NovaOption).value }
                (second as com.calmerix.nova.ui.panel.NovaPageScopeImpl).leaveThen { page.onDone.invoke(values) }
            }
            6 -> {
                // A command center page was drawn: the menu session keeps its scope and its view as the anchor of notices.
                val session = first as NovaQuickMenu.MenuSession
                session.scope = second as com.calmerix.nova.ui.panel.NovaPageScopeImpl
                session.anchorRef = java.lang.ref.WeakReference(third as android.view.View)
            }
            else -> throw IllegalArgumentException("classId $classId")
        }
    }
}
