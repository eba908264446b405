// Stands for the optimized build's SaversKt$$ExternalSyntheticLambda0, a merged lambda that R8 parked
// on androidx.compose.ui.text; classId picks the body. Case 2 is the alignment function of
// Arrangement.spacedBy(space, Alignment.Start): given (size, layoutDirection) it gives the offset.
package androidx.compose.ui.text;

import androidx.compose.ui.Alignment;
import androidx.compose.ui.unit.LayoutDirection;
import kotlin.jvm.functions.Function2;

public final class SaversKt$$ExternalSyntheticLambda0 implements Function2<Object, Object, Object> {
    public final int classId;

    public SaversKt$$ExternalSyntheticLambda0(int classId) {
        this.classId = classId;
    }

    @Override
    public Object invoke(Object size, Object layoutDirection) {
        if (classId == 2) return Alignment.Companion.getStart().align(0, (Integer) size, (LayoutDirection) layoutDirection);
        throw new IllegalStateException("no lambda " + classId);
    }
}
