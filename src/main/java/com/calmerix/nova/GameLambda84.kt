package com.calmerix.nova

import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.r8.shouldExecute
import androidx.core.os.r8.BundleKt
import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.launcherexport.NovaLauncherExportReport
import com.calmerix.nova.launcherexport.NovaLauncherExportUiState
import com.calmerix.nova.manager.NovaLiveBitrateToken
import com.calmerix.nova.nvstream.NvConnection
import com.calmerix.nova.pre.R
import com.calmerix.nova.ui.NovaLauncherExportActions
import com.calmerix.nova.ui.NovaLauncherExportPanelLambda12
import com.calmerix.nova.ui.NovaQuickMenu
import com.calmerix.nova.ui.NovaQuickMenuBitrateAction
import com.calmerix.nova.ui.panel.NovaRow
import com.calmerix.nova.ui.panel.NovaRowTrailing
import com.calmerix.nova.ui.panel.NovaPageScopeImpl
import com.calmerix.nova.ui.panel.NovaUseDefault
import com.calmerix.nova.ui.panel.UseDefaultRow
import androidx.compose.ui.Modifier

/**
 * Shared three-argument callback; [switching_field] selects which body runs
 * against the four captured values.
 */
class GameLambda84(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val fourth: Any?,
    @JvmField val switching_field: Int,
) : Function3<Any?, Any?, Any?, Any?> {

    /**
     * In the composable branches p1 is never read; p2 is the composer and p3 holds the changed
     * flags. If switching_field does not match the captured values, the casts throw
     * ClassCastException.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        when (switching_field) {
            0 -> {
                val game = first as Game
                val action = second as NovaQuickMenuBitrateAction
                val client = third as PolarisApiClient
                val conn = fourth as NvConnection
                val token = p1 as NovaLiveBitrateToken
                // Both bounds may be null and are passed through unchanged to the bitrate block.
                val minKbps = p2 as Int?
                val maxKbps = p3 as Int?
                val polarisApiClient = game.novaApiClient
                // These retirements run before the action check, so they happen even when no
                // bitrate change is launched.
                if (polarisApiClient != null) {
                    polarisApiClient.retireDoctorAiRequests()
                }
                val novaQuickMenu: NovaQuickMenu? = game.gameMenuCallbacks
                if (novaQuickMenu != null) {
                    novaQuickMenu.retireDoctorAi()
                }
                // action() runs on every call, but the launch only happens if it returns true and
                // the game still holds the same client and connection instances captured here. If
                // either was replaced since the callback was built, nothing is launched.
                if (action.invoke() && game.novaApiClient === client && game.conn === conn) {
                    game.launchRuntimeIo(
                        "NovaQuickMenuBitrate",
                        NovaBitrateActionBlock(game, token, minKbps, maxKbps, action, client, conn, null)
                    )
                }
            }
            3 -> {
                val report = first as NovaLauncherExportReport
                val state3 = second as NovaLauncherExportUiState
                @Suppress("UNCHECKED_CAST")
                val cancellation = third as (Any?) -> Unit
                val target = fourth as NovaLauncherExportActions
                val composerImpl3 = p2 as ComposerImpl
                val intValue2 = p3 as Int
                if (composerImpl3.shouldExecute(intValue2 and 1, (intValue2 and 0x11) != 16)) {
                    val stringResource2 = BundleKt.stringResource(R.string.nova_launcher_export_setup, composerImpl3)
                    // state3 is cast to Finished, so composing this row for any other export state
                    // throws ClassCastException.
                    val stringResource3 = BundleKt.stringResource(
                        R.string.nova_launcher_export_setup_hint,
                        arrayOf<Any?>(report.target.label, (state3 as NovaLauncherExportUiState.Finished).folderLabel),
                        composerImpl3
                    )
                    val novaRowTrailing = NovaRowTrailing.Opens
                    // The row action is keyed on cancellation and target, so a new builder
                    // instance yields a new action.
                    val changed2 = composerImpl3.changed(cancellation) or composerImpl3.changed(target)
                    var nextSlot2 = composerImpl3.rememberedValue()
                    if (changed2 || nextSlot2 === Composer.Empty) {
                        nextSlot2 = NovaLauncherExportPanelLambda12(cancellation, target, 2)
                        composerImpl3.updateRememberedValue(nextSlot2)
                    }
                    NovaRow(
                        stringResource2, nextSlot2 as () -> Unit, null, stringResource3, null,
                        novaRowTrailing, false, null, composerImpl3, 196608, 212
                    )
                } else {
                    composerImpl3.skipToGroupEnd()
                }
            }
            5 -> {
                val novaUseDefault = first as NovaUseDefault
                val shortcutHelper3 = second as NovaPageScopeImpl
                val novaPageScopeImpl4 = third as NovaPageScopeImpl
                val list = fourth as List<*>
                val composerImpl5 = p2 as ComposerImpl
                val intValue4 = p3 as Int
                if (composerImpl5.shouldExecute(1 and intValue4, (intValue4 and 0x11) != 16)) {
                    // The "use-default" key is passed with list.size, so the value tracks the
                    // number of list entries; an empty list gives 0.
                    UseDefaultRow(
                        novaUseDefault, shortcutHelper3,
                        novaPageScopeImpl4.novaRestorableFocus(Modifier, "use-default", list.size),
                        composerImpl5, 0, 0
                    )
                } else {
                    composerImpl5.skipToGroupEnd()
                }
            }
        }
        // Every branch returns Unit, including the bitrate branch when nothing is launched.
        return Unit
    }
}
