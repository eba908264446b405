// Stands for the optimized build's ContextMenuUi_androidKt.ContextMenuColumnBuilder(modifier, colors, builder, composer,
// changed, default) and ContextMenuColumn(colors, modifier, content, composer, changed): foundation's internal context-menu
// column composables of ContextMenuUi.kt (ContextMenuUiKt); hands on to them (ContextMenuColumn with no default bits).
package androidx.compose.foundation.contextmenu.r8;

import androidx.compose.foundation.contextmenu.ContextMenuColors;
import androidx.compose.foundation.contextmenu.ContextMenuUiKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

@SuppressWarnings({"rawtypes", "unchecked"})
public final class ContextMenuUi_androidKt {
    public static void ContextMenuColumnBuilder(Modifier modifier, ContextMenuColors colors, Function1 builder, Composer composer, int changed, int defaults) {
        ContextMenuUiKt.ContextMenuColumnBuilder(modifier, colors, builder, composer, changed, defaults);
    }

    public static void ContextMenuColumn(ContextMenuColors colors, Modifier modifier, Function3 content, Composer composer, int changed) {
        ContextMenuUiKt.ContextMenuColumn(colors, modifier, content, composer, changed, 0);
    }
}
