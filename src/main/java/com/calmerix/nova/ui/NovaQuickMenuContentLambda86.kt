/*
 * Re-runs one of two composables with arguments captured at construction, as a restart callback
 * taking a composer and an int. The public constructor used fixes the variant tag and decides
 * which argument goes into which shared field. invoke then casts those fields back to the types
 * that constructor stored.
 */
package com.calmerix.nova.ui

import androidx.compose.runtime.r8.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier
import com.calmerix.nova.ui.panel.NovaPanelButton

// Restart lambda shared by NovaQuickMenuCard (variant 0) and NovaPanelButton (variant 1).
internal class NovaQuickMenuContentLambda86 private constructor(
    private val variant: Int,
    private val target: Any?,
    private val extra: Any?,
    private val modifier: Modifier,
    private val accessibilityRole: String,
    private val compact: Boolean,
    private val highContrast: Boolean,
    private val pressed: Boolean,
    private val enabled: Int,
    private val partial: Int
) : Function2<ComposerImpl?, Int, Unit> {

    /**
     * Variant 0 stores the action in target and the callbacks in extra. The other arguments keep
     * their own fields.
     */
    constructor(
        action: NovaQuickMenuAction,
        callbacks: NovaQuickMenuCallbacks,
        modifier: Modifier,
        accessibilityRole: String,
        compact: Boolean,
        highContrast: Boolean,
        pressed: Boolean,
        enabled: Int,
        partial: Int
    ) : this(0, action, callbacks, modifier, accessibilityRole, compact, highContrast, pressed, enabled, partial)

    /**
     * Variant 1 reuses fields: label goes into accessibilityRole, onClick into target and the
     * nullable icon into extra. That is why invoke passes accessibilityRole as the button's first
     * argument.
     */
    constructor(
        label: String,
        onClick: Function0<*>,
        modifier: Modifier,
        compact: Boolean,
        highContrast: Boolean,
        icon: Int?,
        pressed: Boolean,
        enabled: Int,
        partial: Int
    ) : this(1, onClick, icon, modifier, label, compact, highContrast, pressed, enabled, partial)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: ComposerImpl?, n: Int) {
        // Sets bit 0 of the stored flag value and passes it through updateChangedFlags; the
        // result, not the incoming n, becomes the callee's flag argument. For example, a stored 6
        // becomes 7 before the call.
        val force: Int = AnchoredGroupPath.updateChangedFlags(this.enabled or 1)
        when (this.variant) {
            // Any non-zero tag takes the else branch. That branch asserts the composer non-null
            // with !!, so a null composer throws there, while the card gets it unchanged.
            0 -> NovaQuickMenuCard(
                this.target as NovaQuickMenuAction,
                this.extra as NovaQuickMenuCallbacks,
                this.modifier,
                this.accessibilityRole,
                this.compact,
                this.highContrast,
                this.pressed,
                composer,
                force,
                this.partial
            )
            else -> NovaPanelButton(
                this.accessibilityRole,
                this.target as Function0<Unit>,
                this.modifier,
                this.compact,
                this.highContrast,
                this.extra as Int?,
                this.pressed,
                composer!!,
                force,
                this.partial
            )
        }
    }
}
