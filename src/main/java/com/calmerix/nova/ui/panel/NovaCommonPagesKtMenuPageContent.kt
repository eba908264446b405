package com.calmerix.nova.ui.panel

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.r8.runComposable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.calmerix.nova.ui.NovaLibrarySystemPageRowContent

/**
 * One line of a grid menu page (the library's system page): the rows of items[index] side by side,
 * each drawn by the page's row content with the line's focus index (from [line]).
 */
class NovaCommonPagesKtMenuPageContent(
    private val items: List<Any?>,
    private val line: Int,
    private val pageScope: NovaPageScopeImpl,
    private val rows: List<Any?>,
) : Function4<Any?, Any?, Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?): Any? {
        val index = (p2 as Number).toInt()
        val cells = items[index] as List<*>
        val cell = NovaLibrarySystemPageRowContent(pageScope, rows, line + index)
        return runComposable(p3 as Composer) {
            Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Flag 1 makes each cell draw itself whatever the composer remembers.
                for (row in cells) cell(row, Modifier.weight(1f), currentComposer, 1)
            }
        }
    }
}
