// Stands for the optimized build's names of key-input members: Key and getType_ZmokQxo (mangled
// "-" as "_") are Key_androidKt.Key / KeyEvent_androidKt.getType-ZmokQxo as raw values;
// onPreviewKeyEvent and onKeyEvent are KeyInputModifierKt's; each hands on to the real member.
package androidx.compose.ui.input.key.r8

import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.key.onKeyEvent as realOnKeyEvent
import androidx.compose.ui.input.key.onPreviewKeyEvent as realOnPreviewKeyEvent

object Key_androidKt {
    @JvmStatic fun Key(nativeKeyCode: Int): Long = androidx.compose.ui.input.key.Key(nativeKeyCode).keyCode
    @JvmStatic fun getType_ZmokQxo(event: android.view.KeyEvent): Int = KeyEvent(event).type.hashCode()
    @JvmStatic fun onPreviewKeyEvent(modifier: Modifier, onPreviewKeyEvent: Function1<KeyEvent, Boolean>): Modifier = modifier.realOnPreviewKeyEvent(onPreviewKeyEvent)
    @JvmStatic fun onKeyEvent(modifier: Modifier, onKeyEvent: Function1<KeyEvent, Boolean>): Modifier = modifier.realOnKeyEvent(onKeyEvent)
}
