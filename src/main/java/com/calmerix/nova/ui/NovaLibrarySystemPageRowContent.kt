/*
 * Composes one library system page row: it reads the row's title, caption, click action and key,
 * then draws a NovaRow marked as opening a page. The first entry of rows also gets the page's
 * initial focus. Focus is registered on pageScope under the row's key at position line + 1 so that
 * it can be restored.
 */
package com.calmerix.nova.ui

import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier
import androidx.compose.runtime.r8.shouldExecute
import androidx.core.os.r8.BundleKt.stringResource

import com.calmerix.nova.ui.panel.NovaPageScopeImpl
import com.calmerix.nova.ui.panel.NovaRow
import com.calmerix.nova.ui.panel.NovaRowTrailing

@Suppress("RemoveRedundantQualifierName")
public final class NovaLibrarySystemPageRowContent(
    private val pageScope: NovaPageScopeImpl,
    private val rows: List<Any?>,
    private val line: Int,
) : Function4<Any?, Any?, Any?, Any?, Any?> {
    override fun invoke(
        p0: Any?,
        p1: Any?,
        p2: Any?,
        p3: Any?
    ): Any? {
        val item = p0 as NovaLibrarySystemRow
        val modifier = p1 as Modifier
        val composer = p2 as ComposerImpl
        val flags = (p3 as Number).toInt()
        var changed = flags
        // The caller's bits cover item (6) and modifier (0x30); if a pair is clear the composer is
        // asked, so flags 0 with both inputs unchanged gives 2 or 16 = 18.
        if (flags and 6 == 0) {
            changed = changed or if (composer.changed(item)) 4 else 2
        }
        if (flags and 0x30 == 0) {
            changed = changed or if (composer.changed(modifier)) 32 else 16
        }
        // The second argument is false only when changed and 147 equals 146; 18 and 147 = 18, so a
        // call with unchanged inputs and no caller bits still runs, while 146 skips.
        if (!composer.shouldExecute(changed and 1, changed and 147 != 146)) {
            composer.skipToGroupEnd()
            return Unit
        }
        val optionTitle: String = stringResource(item.title, composer)
        val captionText: String = stringResource(item.caption, composer)
        val action: () -> Unit = item.onClick
        // rows.first() throws NoSuchElementException when rows is empty, and the === test gives
        // initial focus only to that exact object, not to an equal copy.
        val first = rows.first()
        val focusMod: Modifier.Companion = Modifier
        NovaRow(
            optionTitle,
            action,
            pageScope.novaRestorableFocus(
                modifier.then(if (item === first) pageScope.novaInitialFocus(focusMod) else focusMod),
                item.key,
                line + 1,
            ),
            captionText,
            null,
            NovaRowTrailing.Opens,
            false,
            null,
            composer,
            0,
            208,
        )
        return Unit
    }
}
