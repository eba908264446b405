package com.calmerix.nova.ui.panel

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp

// Measures the lower child first at unbounded height, then gives the upper child
// the room that is left (never less than the minimum pane height) and stacks
// both with a gap between them.
internal class NoticeOwnAreaMeasurePolicy(
    private val roomPx: Int,
    private val readFirst: Boolean,
    private val fit: NoticeReportFit,
) : MeasurePolicy {
    override fun MeasureScope.measure(measurables: List<Measurable>, constraints: Constraints): MeasureResult {
        val gap = 12.dp.roundToPx()
        val minPane = 72.dp.roundToPx()
        // An roomPx of Int.MAX_VALUE means no split is painted, so the upper child is measured
        // with unbounded height.
        val splitPainted = roomPx != Int.MAX_VALUE
        val base = constraints.copy(minHeight = 0, maxHeight = Constraints.Infinity)
        val bottomInfo = measurables[1].measure(base)
        val pageRoom = if (splitPainted) {
            // Room left after 8dp padding above and below, the lower child and the gap; at density
            // 1, 600 - 16 - 100 - 12 = 472 px.
            roomPx - 2 * 8.dp.roundToPx() - bottomInfo.height - gap
        } else {
            Int.MAX_VALUE
        }
        if (!readFirst) {
            // Records whether the upper child overflows its room and whether the
            // room is too small, so that the page has to scroll.
            fit.stop = false
            // Uses the intrinsic height, so the check does not measure the upper child a second
            // time.
            fit.stop = splitPainted && measurables[0].minIntrinsicHeight(constraints.maxWidth) > pageRoom
            val next = fit.stop && pageRoom < minPane
            if (fit.pageScrolls != next) fit.pageScrolls = next
        }
        // Even when pageRoom is below the minimum or negative, the upper child still gets at least
        // 72dp.
        val topInfo = measurables[0].measure(
            base.copy(maxHeight = if (splitPainted) maxOf(pageRoom, minPane) else pageRoom),
        )
        // The total height can exceed constraints.maxHeight when the upper child takes its 72dp
        // minimum.
        return layout(constraints.maxWidth, topInfo.height + gap + bottomInfo.height) {
            topInfo.place(0, 0)
            bottomInfo.place(0, topInfo.height + gap)
        }
    }
}
