/*
 * Handles a mouse choice from the quick menu, then always calls the captured
 * `NovaQuickMenuLambda42` refresh. Id 0 takes an Int mode and applies it directly. Any other id
 * takes a Boolean cursor visibility and calls `chooseMouseMode(-1)` only when it differs from the
 * game's current `cursorVisible`.
 */
package com.calmerix.nova.ui


@Suppress(
    "UPPER_BOUND_VIOLATED",
    "UNCHECKED_CAST",
    "UNCHECKED_CAST_TO_EXTERNAL_INTERFACE",
    "USELESS_CAST",
    "REDUNDANT_NULLABLE",
    "IMPLICIT_NOTHING_AS_TYPE_PARAMETER",
    "INCOMPATIBLE_TYPES"
)
class NovaQuickMenuLambda83 : Function1<Any?, Any> {
    @JvmField val `$r8$classId`: Int
    @JvmField val `f$0`: NovaQuickMenu
    @JvmField val `f$1`: NovaQuickMenuLambda42

    constructor(novaQuickMenu: NovaQuickMenu, refresh: NovaQuickMenuLambda42, classId: Int) {
        this.`$r8$classId` = classId
        this.`f$0` = novaQuickMenu
        this.`f$1` = refresh
    }

    override fun invoke(obj: Any?): Any {
        val unit = Unit
        val refresh = this.`f$1`
        val novaQuickMenu = this.`f$0`
        when (this.`$r8$classId`) {
            0 -> {
                // The argument must be an Int for this id, or the cast throws.
                val mouseMode = obj as Int
                novaQuickMenu.game.chooseMouseMode(mouseMode)
                refresh.invoke()
                return unit
            }
            else -> {
                val booleanValue = obj as Boolean
                val game = novaQuickMenu.game
                // Example: with the cursor visible and true passed in, the mode is left alone and
                // only the refresh runs.
                if (booleanValue != game.cursorVisible) {
                    game.chooseMouseMode(-1)
                }
                refresh.invoke()
                return unit
            }
        }
    }
}
