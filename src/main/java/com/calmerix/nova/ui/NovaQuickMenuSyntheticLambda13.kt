/*
 * Returns a one-argument callback whose behavior depends on the constructor used. The menu
 * constructor sets kind 0, which takes a Boolean and pushes a stream details page. The shape
 * constructor sets kind 1, which takes a CacheDrawScope and returns a draw result that strokes the
 * shape's outline over the content. number serves as a refresh token in kind 0 and as a packed
 * Color value in kind 1.
 */
package com.calmerix.nova.ui

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.State
import androidx.compose.ui.draw.CacheDrawScope
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.addOutline
import androidx.compose.ui.graphics.drawscope.Stroke

/** Opens the stream details page for a still current menu refresh, or builds the outline drawing of a rounded shape. */
class NovaQuickMenuSyntheticLambda13 : Function1<Any?, Any?> {
    @JvmField val kind: Int
    @JvmField val first: Any?
    @JvmField val second: Any?
    @JvmField val number: Long

    constructor(shape: RoundedCornerShape, state: State<*>, number: Long) {
        this.kind = 1
        this.first = shape
        this.second = state
        this.number = number
    }

    constructor(menu: NovaQuickMenu, number: Long, session: NovaQuickMenu.MenuSession) {
        this.kind = 0
        this.first = menu
        this.number = number
        this.second = session
    }

    override fun invoke(value: Any?): Any? {
        return when (kind) {
            0 -> {
                val menu = first as NovaQuickMenu
                val session = second as NovaQuickMenu.MenuSession
                val showDetails = value as Boolean
                // The page is pushed only if this refresh is still current and the session is
                // still showing, so a late result for an older refresh or a closed session is
                // dropped.
                if (menu.doctorMenuRefreshRegistry.isCurrent(number) && menu.showingNow(session)) {
                    menu.surfaces.panel.push(CommandCenterPage.StreamDetails(showDetails))
                }
                Unit
            }
            else -> {
                val shape = first as RoundedCornerShape
                val state = second as State<*>
                val scope = value as CacheDrawScope
                // The outline, path and stroke are built in the cache scope, outside
                // onDrawWithContent, so each draw reuses them.
                val outline = shape.createOutline(scope.size, scope.layoutDirection, scope)
                val path = Path()
                path.addOutline(outline)
                // 3 dp, doubled because half of the stroke falls outside the outline.
                val stroke = Stroke(width = scope.density * 3.0f * 2.0f)
                // At density 2.0 the stroke width is 2 × 3 × 2 = 12 px; number is passed to Color
                // as its raw ULong value.
                val color = number
                scope.onDrawWithContent {
                    drawContent()
                    // Alpha is read from state inside the draw block, so the current value is used
                    // on every draw without rebuilding the path.
                    drawPath(path, Color(color.toULong()), alpha = state.value as Float, style = stroke)
                }
            }
        }
    }
}
