// Stands for the optimized build's Measurable.measure-BRTryo0(Constraints) ("-" as "_"), with the
// constraints as their raw Long; hands on to Measurable.measure.
package androidx.compose.ui.layout.r8

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints

fun Measurable.measure_BRTryo0(constraints: Long): Placeable = measure(Constraints(constraints))
