// The optimized build types the restarted row's content as the runtime's internal ComposableLambdaImpl.
@file:Suppress("EXPOSED_PARAMETER_TYPE")

package com.calmerix.nova.ui.panel

import androidx.compose.runtime.r8.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2
import kotlin.jvm.functions.Function4

// classId 0 recomposes the surfaces layer, classId 1 recomposes a value row frame
class NovaSurfacesLambda4 : Function2<Any?, Any?, Unit> {
    @JvmField val classId: Int
    /**
     * These are shared slots whose meaning depends on classId: for 0, primary is the panel state
     * and body is the crumb-tap callback; for 1, primary is the title and body is the row content.
     */
    @JvmField val primary: Any
    @JvmField val secondary: Any
    @JvmField val decoration: Any
    @JvmField val extra: Any
    @JvmField val action: Function0<*>
    @JvmField val modifier: Modifier
    /**
     * Holds explicitWidth when classId is 0 and enabled when classId is 1.
     */
    @JvmField val flag: Boolean
    @JvmField val detail: Any
    @JvmField val firstCallback: Function1<*, *>
    @JvmField val secondCallback: Function1<*, *>
    @JvmField val body: Function<*>
    /**
     * Changed bits replayed on restart: classId 0 stores changed1 and classId 1 stores changed.
     */
    @JvmField val changedFlags: Int

    /**
     * Captures the arguments of NovaSurfacesLayer so a later invoke can call it again with the
     * same values; the crumb list goes to detail and the crumb-tap callback to body.
     */
    constructor(
        state: NovaPanelState,
        buttons: List<*>,
        scrim: NovaScrim,
        content: Function4<*, *, *, *, *>,
        outerClick: Function0<*>,
        modifier: Modifier,
        explicitWidth: Boolean,
        crumbs: List<*>,
        onButtonAction: Function1<*, *>,
        onSheetBack: Function1<*, *>,
        onCrumbTapped: Function1<*, *>,
        changed: Int,
        changed1: Int,
    ) {
        classId = 0
        primary = state
        secondary = buttons
        decoration = scrim
        extra = content
        action = outerClick
        this.modifier = modifier
        flag = explicitWidth
        detail = crumbs
        firstCallback = onButtonAction
        secondCallback = onSheetBack
        body = onCrumbTapped
        changedFlags = changed1
    }

    /**
     * Captures the arguments of NovaValueRowFrame_QzEPQXg for restarting that row; role goes to
     * decoration, hint to extra and the description to detail.
     */
    constructor(
        title: String,
        value: String,
        enabled: Boolean,
        description: String,
        role: Role,
        onValueChange: Function1<*, *>,
        onFocusChange: Function1<*, *>,
        onClick: Function0<*>,
        hint: NovaFocusHint,
        modifier: Modifier,
        content: ComposableLambdaImpl,
        changed: Int,
    ) {
        classId = 1
        primary = title
        secondary = value
        flag = enabled
        detail = description
        decoration = role
        firstCallback = onValueChange
        secondCallback = onFocusChange
        action = onClick
        extra = hint
        this.modifier = modifier
        body = content
        changedFlags = changed
    }

    /**
     * Only the composer from p1 is read; the changed flags come from the stored fields, not from
     * p2.
     */
    override fun invoke(p1: Any?, p2: Any?) {
        when (classId) {
            0 -> {
                val state = primary as NovaPanelState
                val buttons = secondary as List<*>
                val scrim = decoration as NovaScrim
                val content = extra as Function4<*, *, *, *, *>
                val crumbs = detail as List<*>
                val onCrumbTapped = body as Function1<*, *>
                val composer = p1 as ComposerImpl
                // The first flag argument is rebuilt from 1, with bit 0 set to force the layer to
                // run; the second replays the stored changed1 bits.
                NovaSurfacesLayer(
                    state,
                    buttons,
                    scrim,
                    content,
                    action,
                    modifier,
                    flag,
                    crumbs,
                    firstCallback,
                    secondCallback,
                    onCrumbTapped,
                    composer,
                    AnchoredGroupPath.updateChangedFlags(1),
                    AnchoredGroupPath.updateChangedFlags(changedFlags),
                )
            }
            else -> {
                // These casts undo the Any-typed slots and match what the second constructor
                // stored.
                val title = primary as String
                val value = secondary as String
                val description = detail as String
                val role = decoration as Role
                val hint = extra as NovaFocusHint
                val content = body as ComposableLambdaImpl
                val composer = p1 as ComposerImpl
                // Setting bit 0 on the stored changed value marks this restart as forced, so the
                // row body runs instead of skipping.
                NovaValueRowFrame_QzEPQXg(
                    title,
                    value,
                    flag,
                    description,
                    role,
                    firstCallback,
                    secondCallback,
                    action,
                    hint,
                    modifier,
                    content,
                    composer,
                    AnchoredGroupPath.updateChangedFlags(changedFlags or 1),
                )
            }
        }
    }
}
