/*
 * A single mode-selected function object that serves as many small lambdas. Depending on mode, it
 * sets semantics, focus or graphics-layer properties on a receiver, draws a bottom scrim, creates
 * image views, builds list keys, copies a NovaTopBarFit with one field reset, or maps and formats
 * strings. The argument is untyped and is cast to the type each mode expects, so a caller must
 * pair each mode with the matching argument. A wrong type throws ClassCastException. Modes used
 * purely for side effects return Unit.
 */
package com.calmerix.nova.ui

import android.content.Context
import android.widget.ImageView

import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.SemanticsConfiguration
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.unit.dp

import com.calmerix.nova.shared.polaris.model.PolarisGame
import com.calmerix.nova.ui.compose.NovaControllerHint

class NovaLibraryHeroMapper(
    private val mode: Int,
) : Function1<Any?, Any> {

    /**
     * The result is either Unit or the mode's value. Any mode not listed, including negative
     * values, falls through to the capitalising else branch.
     */
    override operator fun invoke(any: Any?): Any {
        when (mode) {
            0 -> {
                // Mode 0 and modes 11 through 15 are identical: each marks the semantics node as a
                // polite live region.
                val semanticsPropertyReceiver = any as SemanticsConfiguration
                semanticsPropertyReceiver.liveRegion = LiveRegionMode.Polite
                return Unit
            }

            // Mode 1 builds a hint label as key and label joined by a single space.
            1 -> return "${(any as NovaControllerHint).key} ${(any as NovaControllerHint).label}"
            2 -> {
                // Modes 2 and 3 halve an Int with integer division, so 7 gives 3 and -7 gives -3.
                val hint0 = any as Int
                return hint0 / 2
            }

            3 -> {
                val hint = any as Int
                return hint / 2
            }

            // Modes 4 and 6 return fixed keys, while mode 5 returns the game's id.
            4 -> return "loading-card"
            5 -> return (any as PolarisGame).id
            6 -> return "library-game"
            7 -> {
                val contentDrawScope = any as ContentDrawScope
                contentDrawScope.drawContent()
                // The scrim is 72 dp converted to pixels, then clamped to the drawn height. At
                // density 2 that is 144 px, so a 100 px tall area gets a 100 px scrim, and a
                // zero-height area draws only the content.
                val scrimHeight = with(contentDrawScope) { 72.dp.toPx() }
                val scrimHeight1 = scrimHeight.coerceIn(0f, contentDrawScope.size.height)
                if (scrimHeight1 <= 0f) return Unit
                // Solid black at the bottom edge, 38% black 45% of the way up, transparent at the
                // top of the scrim.
                val colorStops = arrayOf(
                    0f to Color.Black,
                    0.45f to Color.Black.copy(alpha = 0.38f),
                    1f to Color.Transparent,
                )
                // The gradient starts at the bottom edge and ends scrimHeight1 above it, so the
                // color stops run from the bottom upward over the content just drawn.
                contentDrawScope.drawRect(
                    brush = Brush.verticalGradient(
                        *colorStops,
                        startY = contentDrawScope.size.height,
                        endY = contentDrawScope.size.height - scrimHeight1,
                    ),
                )
                return Unit
            }

            8 -> return Unit
            // Mode 9 builds an artwork view that is transparent (color 0) and takes no focus,
            // clicks or long clicks. Passing 2 to setImportantForAccessibility is
            // View.IMPORTANT_FOR_ACCESSIBILITY_NO, so accessibility services skip the view.
            9 -> {
                val context = any as Context
                val novaArtworkImageView = NovaArtworkImageView(context)
                novaArtworkImageView.setScaleType(ImageView.ScaleType.CENTER_CROP)
                novaArtworkImageView.setBackgroundColor(0)
                novaArtworkImageView.setImportantForAccessibility(2)
                novaArtworkImageView.setFocusable(false)
                novaArtworkImageView.setFocusableInTouchMode(false)
                novaArtworkImageView.setClickable(false)
                novaArtworkImageView.setLongClickable(false)
                novaArtworkImageView.setContentDescription(null)
                return novaArtworkImageView
            }

            // Offscreen compositing renders the layer into its own buffer before drawing it to the
            // screen.
            10 -> {
                val graphicsLayerScope = any as GraphicsLayerScope
                graphicsLayerScope.compositingStrategy = CompositingStrategy.Offscreen
                return Unit
            }

            11 -> {
                val semanticsPropertyReceiver = any as SemanticsConfiguration
                semanticsPropertyReceiver.liveRegion = LiveRegionMode.Polite
                return Unit
            }

            12 -> {
                val semanticsPropertyReceiver = any as SemanticsConfiguration
                semanticsPropertyReceiver.liveRegion = LiveRegionMode.Polite
                return Unit
            }

            13 -> {
                val semanticsPropertyReceiver = any as SemanticsConfiguration
                semanticsPropertyReceiver.liveRegion = LiveRegionMode.Polite
                return Unit
            }

            14 -> {
                val semanticsPropertyReceiver = any as SemanticsConfiguration
                semanticsPropertyReceiver.liveRegion = LiveRegionMode.Polite
                return Unit
            }

            15 -> {
                val semanticsPropertyReceiver = any as SemanticsConfiguration
                semanticsPropertyReceiver.liveRegion = LiveRegionMode.Polite
                return Unit
            }

            // Mode 16 keys a system row by its own key, and mode 17 is a no-op.
            16 -> return (any as NovaLibrarySystemRow).key
            17 -> return Unit
            // Mode 18 makes the receiver's node unable to take focus.
            18 -> {
                val focusProperties = any as FocusProperties
                focusProperties.canFocus = false
                return Unit
            }

            // Mode 19 builds an image view that aligns its image to the start and is likewise
            // hidden from accessibility.
            19 -> {
                val context = any as Context
                val imageView = ImageView(context)
                imageView.setScaleType(ImageView.ScaleType.FIT_START)
                imageView.setImportantForAccessibility(2)
                return imageView
            }

            // Mode 20 is like mode 10 but also clips the layer's content to its shape.
            20 -> {
                val graphicsLayerScope = any as GraphicsLayerScope
                graphicsLayerScope.compositingStrategy = CompositingStrategy.Offscreen
                graphicsLayerScope.clip = true
                return Unit
            }

            // Modes 21 to 25 each return a copy of a NovaTopBarFit with a single component reset
            // and all others kept. Mode 21 resets the fourth component to 0, modes 22–24 reset the
            // first, second or third to 0f, and mode 25 sets the sixth to false.
            21 -> {
                val novaTopBarFit = any as NovaTopBarFit
                return with(novaTopBarFit) {
                    copy(
                        component1(), component2(), component3(), 0, component5(), component6(), component7(),
                        component8(), component9(), component10(), component11(), component12(), component13(),
                        component14(),
                    )
                }
            }

            22 -> {
                val novaTopBarFit = any as NovaTopBarFit
                return with(novaTopBarFit) {
                    copy(
                        0f, component2(), component3(), component4(), component5(), component6(), component7(),
                        component8(), component9(), component10(), component11(), component12(), component13(),
                        component14(),
                    )
                }
            }

            23 -> {
                val novaTopBarFit = any as NovaTopBarFit
                return with(novaTopBarFit) {
                    copy(
                        component1(), 0f, component3(), component4(), component5(), component6(), component7(),
                        component8(), component9(), component10(), component11(), component12(), component13(),
                        component14(),
                    )
                }
            }

            24 -> {
                val novaTopBarFit = any as NovaTopBarFit
                return with(novaTopBarFit) {
                    copy(
                        component1(), component2(), 0f, component4(), component5(), component6(), component7(),
                        component8(), component9(), component10(), component11(), component12(), component13(),
                        component14(),
                    )
                }
            }

            25 -> {
                val novaTopBarFit = any as NovaTopBarFit
                return with(novaTopBarFit) {
                    copy(
                        component1(), component2(), component3(), component4(), component5(), false, component7(),
                        component8(), component9(), component10(), component11(), component12(), component13(),
                        component14(),
                    )
                }
            }

            // The match is exact and case-sensitive: "steam" gives 0, "lutris" 1 and "heroic" 2,
            // while any other text, including "Steam", gives 3.
            26 -> {
                val string = any as String
                return when (string) {
                    "lutris" -> 1
                    "heroic" -> 2
                    "steam" -> 0
                    else -> 3
                }
            }

            27 -> {
                val string = any as String
                return string
            }

            // True only for a strictly positive lastLaunched, so 0 and negative values both count
            // as never launched.
            28 -> {
                val unit = any as PolarisGame
                return unit.lastLaunched > 0L
            }

            else -> {
                val string = any as String
                // Only a lowercase first character is title-cased, so "steam" becomes "Steam"
                // while "Steam" and "9lives" are unchanged.
                return string.replaceFirstChar { if (it.isLowerCase()) it.titlecase() else it.toString() }
            }
        }
    }
}
