/*
 * Draws one start row of the launcher-export list as a lazy-list item body, chosen by content. On
 * each pass it reads the title and hint strings, then builds or reuses a remembered
 * NovaLauncherExportPanelLambda12 click handler that holds openExport, context and a selector, and
 * hands the handler and strings to NovaRow. The handler is rebuilt only when openExport or context
 * changes or nothing is remembered yet, so recompositions keep the same instance. Contents 0 and 1
 * give the same start row, and every other content value gives the export-another row.
 */
package com.calmerix.nova.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.r8.end
import androidx.compose.runtime.r8.shouldExecute
import androidx.core.os.r8.BundleKt

import com.calmerix.nova.pre.R
import com.calmerix.nova.ui.panel.NovaRowTrailing
import com.calmerix.nova.ui.panel.NovaRow

import kotlin.Unit
import kotlin.jvm.functions.Function3


/**
 * ExportPanelLambda0.kt
 *
 * Start rows of the launcher-export panel ("start" and "export another").
 * A tap runs the remembered [NovaLauncherExportPanelLambda12], which hands the builder's value to [openExport].
 */
class NovaLauncherExportPanelLambda0(
    val openExport: (Any?) -> Unit,
    val context: NovaLauncherExportActions,
    val content: Int,
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(scope: LazyItemScope, composer: Composer, flags: Int) {
        // Composer.Empty is what rememberedValue returns when the slot holds nothing yet, so the
        // first composition of each branch builds a handler.
        val policy = Composer.Empty
        when (content) {
            0 -> {
                // When shouldExecute lets the item skip, the else branch calls skipToGroupEnd and
                // the row composed earlier stays as it is.
                if (composer.shouldExecute(flags and 1, flags and 17 != 16)) {
                    val start = BundleKt.stringResource(R.string.nova_launcher_export_start, composer)
                    val hint = BundleKt.stringResource(R.string.nova_launcher_export_start_hint, composer)
                    // The non-short-circuit or runs both changed calls on every pass, so each
                    // parameter is compared and recorded even when the first one already differs.
                    val changed = composer.changed(openExport) or composer.changed(context)
                    var open = composer.rememberedValue()
                    if (changed || open === policy) {
                        // Handler selector 0 makes NovaLauncherExportPanelLambda12 pass the launcher page.
                        open = NovaLauncherExportPanelLambda12(openExport, context, 0)
                        composer.updateRememberedValue(open)
                    }
                    // The cast holds because the value stored in this slot is a
                    // NovaLauncherExportPanelLambda12, which is a Function0<Unit>.
                    NovaRow(
                        start, open as () -> Unit, null, hint, null, NovaRowTrailing.Opens, false,
                        null, composer, 196608, 212
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            // Content 1 repeats content 0 exactly: it uses the same strings, and selector 1 also
            // passes the launcher page, so a tap does the same thing.
            1 -> {
                if (composer.shouldExecute(flags and 1, flags and 17 != 16)) {
                    val stringResource = BundleKt.stringResource(R.string.nova_launcher_export_start, composer)
                    val stringResource2 = BundleKt.stringResource(R.string.nova_launcher_export_start_hint, composer)
                    val changed2 = composer.changed(openExport) or composer.changed(context)
                    var rememberedValue2 = composer.rememberedValue()
                    if (changed2 || rememberedValue2 === policy) {
                        rememberedValue2 = NovaLauncherExportPanelLambda12(openExport, context, 1)
                        composer.updateRememberedValue(rememberedValue2)
                    }
                    NovaRow(
                        stringResource, rememberedValue2 as () -> Unit, null, stringResource2, null,
                        NovaRowTrailing.Opens, false, null, composer, 196608, 212
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                if (composer.shouldExecute(flags and 1, flags and 17 != 16)) {
                    // Any content other than 0 or 1, for example 2 or 5, lands here and shows the
                    // export-another title with the start hint.
                    val stringResource3 = BundleKt.stringResource(R.string.nova_launcher_export_another, composer)
                    val stringResource4 = BundleKt.stringResource(R.string.nova_launcher_export_start_hint, composer)
                    val changed3 = composer.changed(openExport) or composer.changed(context)
                    var rememberedValue3 = composer.rememberedValue()
                    if (changed3 || rememberedValue3 === policy) {
                        // Selector 3 reaches the else branch of NovaLauncherExportPanelLambda12, so the
                        // tap also passes the launcher page.
                        rememberedValue3 = NovaLauncherExportPanelLambda12(openExport, context, 3)
                        composer.updateRememberedValue(rememberedValue3)
                    }
                    NovaRow(
                        stringResource3, rememberedValue3 as () -> Unit, null, stringResource4, null,
                        NovaRowTrailing.Opens, false, null, composer, 196608, 212
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
    }
}
