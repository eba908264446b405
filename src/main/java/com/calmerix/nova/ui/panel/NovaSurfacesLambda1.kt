/*
 * Packs two unrelated callbacks into one two-argument function, and classId, set by whichever
 * constructor was used, picks the behavior. In the window case the first argument is the composer,
 * and the call re-enters NovaSurfacesWindowContent. In the drag case the arguments are a pointer
 * change and a drag amount, and the amount becomes a fraction of the box height that is passed to
 * the panel's move callback.
 */
package com.calmerix.nova.ui.panel

import androidx.compose.runtime.r8.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.input.pointer.PointerInputChange

// classId 0 renders the surfaces window content, classId 1 turns a vertical drag into a panel move
class NovaSurfacesLambda1 private constructor(
    @JvmField val classId: Int,
    @JvmField val owner: Any,
    @JvmField val payload: Any,
) : Function2<Any?, Any?, Unit> {
    constructor(surfaces: NovaSurfaces, frame: Function1<*, *>, flags: Int) : this(0, surfaces, frame)

    constructor(drag: PanelDrag, boxHeightPx: MutableIntState) : this(1, drag, boxHeightPx)

    override fun invoke(p1: Any?, p2: Any?) {
        when (classId) {
            0 -> {
                val surfaces = owner as NovaSurfaces
                val frame = payload as Function1<*, *>
                val composer = p1 as ComposerImpl
                NovaSurfacesWindowContent(
                    surfaces,
                    frame,
                    composer,
                    AnchoredGroupPath.updateChangedFlags(9),
                )
            }
            else -> {
                val drag = owner as PanelDrag
                val boxHeightPx = payload as MutableIntState
                val change = p1 as PointerInputChange
                val `amt` = p2 as Float
                // Marking the change consumed lets other pointer handlers that check consumption
                // ignore this drag.
                change.consume()
                val move = drag.move
                // For example, an amt of -30 on a 600 px box calls move(0.05), because the sign is
                // flipped before dividing.
                val `it` = boxHeightPx.intValue
                // the drag distance is scaled by the box height, never dividing by less than 1
                move.invoke(-`amt` / if (`it` < 1) 1 else `it`)
            }
        }
    }
}
