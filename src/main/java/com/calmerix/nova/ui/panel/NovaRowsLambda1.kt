/*
 * Holds one of five single-argument callbacks, chosen by kind, each reading $primary, $secondary
 * and $flag as the types that kind expects. Kinds 0 and 2 fill a SemanticsConfiguration, kind 1
 * forwards an Int setting value, kind 3 reacts to focus and any other kind sets graphics-layer
 * alpha and scale. A wrong argument type for the chosen kind fails with a ClassCastException at
 * the cast.
 */
package com.calmerix.nova.ui.panel

import androidx.compose.animation.core.Animatable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusStateImpl
import androidx.compose.ui.graphics.ReusableGraphicsLayerScope
import androidx.compose.ui.semantics.SemanticsConfiguration
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.r8.SemanticsPropertiesKt.onClick
import androidx.compose.ui.semantics.r8.SemanticsPropertiesKt.setRole_kuIjeqM
import androidx.compose.ui.semantics.r8.SemanticsPropertiesKt.setSelected
import androidx.compose.ui.semantics.r8.SemanticsPropertiesKt.setStateDescription
import androidx.compose.ui.state.ToggleableState

import com.calmerix.nova.preferences.NovaMenuOpacityPreviewOwner
import com.calmerix.nova.preferences.NovaSettingDefinition
import com.calmerix.nova.preferences.NovaSettingValue
import com.calmerix.nova.preferences.NovaSettingsPageOpener
import com.calmerix.nova.ui.NovaHostConsoleLambda12
import com.calmerix.nova.ui.NovaQuickMenuPlace
import com.calmerix.nova.ui.compose.NovaLibrarySurfaces

import okhttp3.`Handshake$Companion$$ExternalSyntheticLambda0`

class NovaRowsLambda1(
    @JvmField public val `$flag`: Boolean,
    @JvmField public val `$primary`: Any?,
    @JvmField public val `$secondary`: Any?,
    // Selects which of the captured bodies runs.
    @JvmField public val kind: Int
) : Function1<Any?, Unit> {
    /**
     * Takes the captured values in a different order and maps them onto the primary constructor
     * (flag, primary, secondary, kind), so both orders build the same object.
     */
    constructor(primary: Any?, secondary: Any?, flag: Boolean, kind: Int) : this(flag, primary, secondary, kind)

    public override operator fun invoke(p0: Any?) {
        // Assigned only by kind 1; every other branch sees it still null.
        var previousOwner: Any? = null
        when (kind) {
            0 -> {
                val stateDescription = `$primary` as String
                val toggle = `$secondary` as Boolean?
                val configuration = p0 as SemanticsConfiguration
                if (`$flag`) {
                    setSelected(configuration, true)
                    setStateDescription(configuration, stateDescription)
                }
                // A null toggle leaves ToggleableState unset; true maps to On and false to Off.
                if (toggle != null) {
                    val state = if (toggle) ToggleableState.On else ToggleableState.Off
                    configuration.set(SemanticsProperties.ToggleableState, state)
                }
            }
            1 -> {
                val opener = `$primary` as NovaSettingsPageOpener
                val definition = `$secondary` as NovaSettingDefinition
                // p0 must be an Int here; the value is wrapped as NovaSettingValue.IntValue before
                // it is handed on.
                val intValue = p0 as Int
                // With $flag set, the owner is taken and the shared menuOpacity.owner is cleared
                // before onValue runs, so a second call finds null; without $flag, null is passed
                // to the callback.
                if (`$flag`) {
                    // Hand the current preview owner over and release it.
                    val menuOpacity: NovaMenuOpacityPreviewOwner = opener.menuOpacity
                    val owner: Long? = menuOpacity.owner
                    menuOpacity.owner = null
                    previousOwner = owner
                }
                opener.onValue.invoke(
                    definition,
                    NovaSettingValue.IntValue(intValue),
                    `Handshake$Companion$$ExternalSyntheticLambda0`(5, previousOwner)
                )
            }
            2 -> {
                val label = `$primary` as String
                val state = `$secondary` as MutableState<Any?>
                val configuration = p0 as SemanticsConfiguration
                // The role is set on every call, but the click action and its label are added only
                // when $flag is true.
                setRole_kuIjeqM(configuration, 0)
                if (`$flag`) {
                    onClick(configuration, label, NovaHostConsoleLambda12(9, state))
                }
            }
            3 -> {
                val place = `$primary` as NovaQuickMenuPlace?
                val focusState = p0 as FocusStateImpl
                if (focusState.hasFocus && place != null) {
                    // Only runs while the node has focus and a place exists; with $flag false the
                    // key becomes null, because previousOwner is never assigned in this branch.
                    place.focusKey = if (`$flag`) `$secondary` else previousOwner
                }
            }
            else -> {
                val surfaces = `$primary` as NovaLibrarySurfaces
                val animatable = `$secondary` as Animatable<*, *>
                val scope = p0 as ReusableGraphicsLayerScope
                val launchArtworkAlpha = surfaces.launchArtworkAlpha
                // Alpha is the animated value times launchArtworkAlpha, so a value of 0.5 with
                // launchArtworkAlpha 0.8 gives 0.4.
                scope.alpha = (animatable.value as Number).toFloat() * launchArtworkAlpha
                var scale = 1.0f
                if (!`$flag`) {
                    // Scale grows with the animated value only when $flag is false: a value of 0.5
                    // gives about 1.02, and a value of 1 gives about 1.04; with $flag true the
                    // scale stays 1.
                    scale = 1.0f + (animatable.value as Number).toFloat() * 0.03999996f
                }
                scope.scaleX = scale
                scope.scaleY = scale
            }
        }
    }
}
