/*
 * Lays out a search input by placing a Box that fills its space with 12dp horizontal padding and
 * holds its content vertically centred at the start edge, then composing the given field inside
 * it. While the stored query text is blank, a muted caption hint is composed first, so the field,
 * composed after it, draws over it in the Box. The identity of the field lambda decides whether
 * recomposition can be skipped.
 */
package com.calmerix.nova.preferences

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.r8.runComposable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.calmerix.nova.pre.R
import com.calmerix.nova.ui.compose.NovaComposeColors
import com.calmerix.nova.ui.panel.novaPanelType

internal class SearchFieldContainer(
    private val colors: NovaComposeColors,
    private val text: String,
) : Function3<Function2<Composer, Int, Unit>, Composer, Int, Unit> {
    override fun invoke(
        field: Function2<Composer, Int, Unit>,
        composer: Composer,
        changed: Int,
    ) {
        var changed1 = changed
        if ((changed and 6) == 0) {
            // changedInstance compares the field lambda by reference, so a new lambda object
            // counts as a change even when it behaves the same.
            changed1 = changed or (if (composer.changedInstance(field)) 4 else 2)
        }
        if ((changed1 and 19) == 18 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        runComposable(composer) { Box(
            modifier = Modifier.fillMaxSize().padding(horizontal = 12.dp),
            contentAlignment = Alignment.CenterStart,
            content = {
                // Hint shown behind the field while the query is blank.
                if (text.isBlank()) {
                    Text(
                        text = stringResource(R.string.nova_settings_search_hint),
                        modifier = Modifier,
                        color = colors.textMuted,
                        style = novaPanelType.caption,
                    )
                }
                field(currentComposer, changed1 and 14)
            },
        ) }
    }
}
