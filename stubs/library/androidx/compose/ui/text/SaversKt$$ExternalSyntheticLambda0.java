// Stands for the optimized build's SaversKt$$ExternalSyntheticLambda0, a merged stateless lambda R8 parked on
// androidx.compose.ui.text: case 2 is the start alignment (size, layout direction -> offset) that
// Arrangement.spacedBy(space, Alignment.Start) gives its SpacedAligned arrangement.
package androidx.compose.ui.text;

import androidx.compose.ui.Alignment;
import androidx.compose.ui.unit.LayoutDirection;
import kotlin.jvm.functions.Function2;

public final class SaversKt$$ExternalSyntheticLambda0 implements Function2<Integer, LayoutDirection, Integer> {
    public final int classId;

    public SaversKt$$ExternalSyntheticLambda0(int classId) {
        this.classId = classId;
    }

    @Override
    public Integer invoke(Integer size, LayoutDirection direction) {
        switch (classId) {
            case 2: return Alignment.Companion.getStart().align(0, size, direction);
            default: throw new IllegalStateException("no alignment lambda " + classId);
        }
    }
}
