package com.calmerix.nova.ui

import com.calmerix.nova.pre.R

/** The screen scales Play Setup offers for the screen this device adds on the host. */
private val NOVA_PLAY_SETUP_HOST_SCALES = listOf(1.0, 1.25, 1.5, 2.0)

/**
 * Play Setup's every-game host rows from [state]: the host's default display, the screen this device adds there
 * and its scale, the host profile ([profileValue]) and keeping the host in step. [label] gives a string
 * resource's text (a one-argument function); [actions] changes the host's settings.
 */
@Suppress("UNCHECKED_CAST")
fun buildNovaPlaySetupHostRows(state: NovaPolarisSyncUiState, profileValue: String, label: Any,
    actions: NovaPlaySetupHostActions): List<NovaPlaySetupRowState> {
    fun text(res: Int) = (label as (Any?) -> Any?)(res) as String
    fun run(action: Function0<*>): () -> Unit = { action() }
    val on = text(R.string.nova_play_setup_on)
    val off = text(R.string.nova_play_setup_off)
    val screen = state.deviceScreenMode
    val scale = state.deviceScreenScale
    return listOf(
        NovaPlaySetupRowState(NovaPlaySetupRow.HOST_DEFAULT_DISPLAY, text(R.string.nova_play_setup_host_default_display), "",
            screen.ifEmpty { text(R.string.nova_play_setup_host_default) },
            state.modes.map { NovaPlaySetupOption(it.mode, "", current = it.mode == screen, onSelect = { actions.onSelectMode(it.mode) }, value = it.mode) }),
        NovaPlaySetupRowState(NovaPlaySetupRow.HOST_SCREEN_TO_ADD, text(R.string.nova_play_setup_host_screen_to_add), "", screen.ifEmpty { off },
            listOf(NovaPlaySetupOption(off, "", current = screen.isEmpty(), onSelect = run(`NovaPlaySetupHostScopeKt$$ExternalSyntheticLambda1`(actions, 0)))) +
                state.modes.map {
                    NovaPlaySetupOption(it.mode, "", current = it.mode == screen, value = it.mode, onSelect =
                        if (it.mode == screen) run(`NovaPlaySetupHostScopeKt$$ExternalSyntheticLambda0`(actions, state, 0))
                        else { { actions.onSelectScreenToAdd(it.mode, scale) } })
                }),
        NovaPlaySetupRowState(NovaPlaySetupRow.HOST_SCREEN_SCALE, text(R.string.nova_play_setup_host_screen_scale), "", "${scale}x",
            NOVA_PLAY_SETUP_HOST_SCALES.map {
                NovaPlaySetupOption("${it}x", "", current = it == scale, value = it.toString(), onSelect =
                    run(if (it == scale) `NovaPlaySetupHostScopeKt$$ExternalSyntheticLambda0`(actions, state, 1) else `NovaPlaySetupHostScopeKt$$ExternalSyntheticLambda3`(actions, it)))
            }, enabled = screen.isNotEmpty(), ordered = true),
        NovaPlaySetupRowState(NovaPlaySetupRow.HOST_PROFILE, text(R.string.nova_play_setup_host_profile_row), "", profileValue, emptyList(), opensPage = true),
        NovaPlaySetupRowState(NovaPlaySetupRow.HOST_KEEP_IN_STEP, text(R.string.nova_play_setup_host_keep_in_step), "", "",
            listOf(NovaPlaySetupOption(on, "", onSelect = run(`NovaPlaySetupHostScopeKt$$ExternalSyntheticLambda1`(actions, 1))),
                NovaPlaySetupOption(off, "", onSelect = run(`NovaPlaySetupHostScopeKt$$ExternalSyntheticLambda1`(actions, 2))))),
    )
}
