/*
 * Holds every argument of one NovaSteamChoiceRow call together with its changed and default flags.
 * When invoked, it replays that call with the given composer.
 */
package com.calmerix.nova.ui

import androidx.compose.runtime.r8.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier

class NovaGameDetailDestinationsKtLambda6 : Function2<Any?, Any?, Any?> {
    /**
     * Each field is captured once in the constructor and passed back to NovaSteamChoiceRow in that
     * function's argument order, which differs from the order the fields are declared in.
     */
    val detail: String
    val checked: Boolean
    val enabled: Boolean
    val focusable: Boolean
    val modifier: Modifier
    val onClick: Function0<Any>?
    val selected: Boolean
    val stateDescription: String
    val subtitle: String
    val title: String
    val changed: Int
    val defaultFlags: Int

    constructor(
        title: String,
        subtitle: String,
        selected: Boolean,
        onClick: Function0<Any>?,
        detail: String,
        enabled: Boolean,
        modifier: Modifier,
        stateDescription: String,
        checked: Boolean,
        focusable: Boolean,
        changed: Int,
        defaultFlags: Int
    ) {
        this.title = title
        this.subtitle = subtitle
        this.selected = selected
        this.onClick = onClick
        this.detail = detail
        this.enabled = enabled
        this.modifier = modifier
        this.stateDescription = stateDescription
        this.checked = checked
        this.focusable = focusable
        this.changed = changed
        this.defaultFlags = defaultFlags
    }

    override fun invoke(o1: Any?, o2: Any?): Any {
        val composer = o1 as ComposerImpl
        o2 as Int
        // Sets the lowest changed bit before converting; this is the same bit that sibling bodies
        // pass first to shouldExecute. defaultFlags is passed through exactly as stored.
        val changedFlags = AnchoredGroupPath.updateChangedFlags(changed or 1)
        NovaHaptics.NovaSteamChoiceRow(this.title, this.subtitle, this.selected, this.onClick, this.detail, this.enabled, modifier, this.stateDescription, checked, focusable, composer, changedFlags, defaultFlags)
        return Unit
    }
}
