// Stands for the optimized build's SaversKt$$ExternalSyntheticLambda7, a merged key lambda of the app's
// lazy lists that R8 parked on androidx.compose.ui.text: given (index, item) it gives the item's key;
// classId picks the list. Only the lists whose files are in the build have their case here.
package androidx.compose.ui.text;

import kotlin.jvm.functions.Function2;

public final class SaversKt$$ExternalSyntheticLambda7 implements Function2<Object, Object, Object> {
    public final int classId;

    public SaversKt$$ExternalSyntheticLambda7(int classId) {
        this.classId = classId;
    }

    @Override
    public Object invoke(Object index, Object item) {
        switch (classId) {
            // A line of a grid page (the library's system page): its position.
            case 12: return index;
            // A poster of the library stage's portrait rail (NovaLibraryListContent): its position.
            case 13: return index;
            // A line of a menu page's items (NovaCommonPagesLambda8): its position.
            case 16: return index;
            // A line of a choice page's options (NovaCommonPagesLambda21): its position.
            case 17: return index;
            // A row of the settings categories rail: its category's key.
            case 8: return ((com.calmerix.nova.preferences.NovaSettingCategory) item).getKey();
            // A line of a multi-choice page's options: its position.
            case 15: return index;
            default: throw new IllegalStateException("no key lambda " + classId);
        }
    }
}
