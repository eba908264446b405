/*
 * Supplies two drawing callbacks for library surfaces. Variant 0 paints a rounded rectangle in the
 * control color, using `$radius` for both corner radii. Any other variant sets a graphics layer's
 * alpha from the focused artwork alpha, scaled by `$radius`.
 */
package com.calmerix.nova.ui

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.ReusableGraphicsLayerScope
import androidx.compose.ui.graphics.drawscope.DrawScope

import com.calmerix.nova.ui.compose.NovaLibrarySurfaces

class NovaPlaySetupSurfaceLambda : Function1<Any?, Unit> {
    private val `$classId`: Int
    private val `$radius`: Float
    private val `$surfaces`: NovaLibrarySurfaces

    constructor(
            `$surfaces`: NovaLibrarySurfaces,
            `$scale`: Float,
            `$classId`: Int
    ) {
        this.`$classId` = `$classId`
        this.`$surfaces` = `$surfaces`
        // `$scale` is kept in `$radius`, which serves as a corner radius for variant 0 and as an
        // alpha multiplier otherwise.
        this.`$radius` = `$scale`
    }

    override fun invoke(p1: Any?) {
        // Worked case for the alpha branch: with focusedArtworkAlpha 0.5 and a factor of 1 the
        // alpha is 0.95, and with focusedArtworkAlpha 0 it is 0.9.
        when (`$classId`) {
            0 -> (p1 as DrawScope).drawRoundRect(color = `$surfaces`.control, cornerRadius = CornerRadius(x = `$radius`, y = `$radius`))

            else -> (p1 as ReusableGraphicsLayerScope).alpha = (0.9F + 0.1F * `$surfaces`.focusedArtworkAlpha) * `$radius`
        }
    }
}
