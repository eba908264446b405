package com.calmerix.nova

import androidx.compose.foundation.text.KeyCommand
import androidx.compose.foundation.text.TextFieldDelegate
import androidx.compose.foundation.text.TextFieldKeyInput
import androidx.compose.foundation.text.selection.TextFieldPreparedSelection
import androidx.compose.ui.text.input.EditCommand
import androidx.compose.ui.text.input.EditProcessor
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.TextInputSession
import kotlin.jvm.internal.Ref

/**
 * The optimized build's merged one-argument lambda; [classId] picks the body.
 * Case 7: a text field's key command run on its prepared selection (the library's own command
 * body, TextFieldKeyInput's process lambda), clearing [third] (a BooleanRef) when the command
 * leaves the key unconsumed.
 * Case 6: a text field's edit commands from the keyboard (TextFieldDelegate.restartInput's lambda): applied by
 * [first] (the EditProcessor), the result handed to [second] (onValueChange) and to the session in [third] (a Ref).
 * Case 28: the cinematic backdrop's artwork view update (NovaLibraryCinematicChromeKt$$ExternalSyntheticLambda0):
 * [third] (the host's client) loads the artwork of [second] (a NovaLibraryCinematicBackdropTarget) into the
 * view and hands the loaded image with the target's presentation key to [first] (GameLambda58 case 28).
 * Case 2: a drag of the panel page's scrolling ends (NovaPageStackPointerHandler): [first] the velocity trackers,
 * [second] the pointer scope, [third] the drag node.
 */
class `DebugInfoActivity$$ExternalSyntheticLambda3`(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val classId: Int,
) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? = when (classId) {
        7 -> {
            TextFieldKeyInput::class.java.getDeclaredMethod("process_ZmokQxo\$lambda\$1", KeyCommand::class.java,
                TextFieldKeyInput::class.java, Ref.BooleanRef::class.java, TextFieldPreparedSelection::class.java)
                .apply { isAccessible = true }.invoke(null, first, second, third, value)
            Unit
        }
        6 -> {
            @Suppress("UNCHECKED_CAST")
            TextFieldDelegate.onEditCommand(value as List<EditCommand>, first as EditProcessor, second as (TextFieldValue) -> Unit,
                (third as Ref.ObjectRef<TextInputSession?>).element)
            Unit
        }
        28 -> {
            val target = second as com.calmerix.nova.ui.NovaLibraryCinematicBackdropTarget
            (third as com.calmerix.nova.api.PolarisApiClient?)?.loadArtworkInto(value as android.widget.ImageView, target.game, target.artworkKind,
                GameLambda58(first, 28, target))
            Unit
        }
        2 -> {
            com.calmerix.nova.ui.dragEnded(first as com.calmerix.nova.ui.NovaSteamLaunchModeIntentTracker,
                second as androidx.compose.ui.input.pointer.PointerInputScope, third as androidx.compose.foundation.gestures.DragGestureNode,
                value as androidx.compose.ui.input.pointer.PointerInputChange)
            Unit
        }
        else -> throw IllegalArgumentException("classId $classId")
    }
}
