/*
 * Maps each host feature to the string resource that completes a "permission to …" sentence; the
 * when is an expression with no else branch, so it must list every feature, and a feature added to
 * the enum without a case here will not compile.
 */
package com.calmerix.nova.ui

import com.calmerix.nova.hosts.NovaHostFeature
import com.calmerix.nova.pre.R

/** What a host feature lets this device do, as the words that finish "permission to …". */
val NovaHostFeature.verbRes: Int
    get() = when (this) {
        NovaHostFeature.LAUNCH -> R.string.nova_host_verb_launch
        NovaHostFeature.WATCH -> R.string.nova_host_verb_watch
        NovaHostFeature.LIST_APPS -> R.string.nova_host_verb_list_apps
        NovaHostFeature.CONTROLLER_INPUT -> R.string.nova_host_verb_controller
        NovaHostFeature.TOUCH_INPUT -> R.string.nova_host_verb_touch
        NovaHostFeature.PEN_INPUT -> R.string.nova_host_verb_pen
        NovaHostFeature.MOUSE_INPUT -> R.string.nova_host_verb_mouse
        NovaHostFeature.KEYBOARD_INPUT -> R.string.nova_host_verb_keyboard
        // Sending and receiving the clipboard are separate features with separate strings, so the
        // words can name one direction alone.
        NovaHostFeature.CLIPBOARD_SEND -> R.string.nova_host_verb_clipboard_send
        NovaHostFeature.CLIPBOARD_RECEIVE -> R.string.nova_host_verb_clipboard_receive
        NovaHostFeature.HOST_COMMANDS -> R.string.nova_host_verb_commands
        NovaHostFeature.VIRTUAL_DISPLAY -> R.string.nova_host_verb_virtual_display
    }
