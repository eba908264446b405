// Stands for the optimized build's DefaultTextContextMenuDropdownProvider_androidKt.OpenContextMenu(session, dataProvider,
// anchorLayoutCoordinates, composer, changed), a composable private to foundation's file; hands on to it by reflection
// (nothing public opens the default dropdown for a session).
package androidx.compose.foundation.text.contextmenu.internal.r8;

import androidx.compose.foundation.text.contextmenu.data.TextContextMenuSession;
import androidx.compose.foundation.text.contextmenu.provider.TextContextMenuDataProvider;
import androidx.compose.runtime.Composer;
import java.lang.reflect.Method;
import kotlin.jvm.functions.Function0;

public final class DefaultTextContextMenuDropdownProvider_androidKt {
    public static void OpenContextMenu(TextContextMenuSession session, TextContextMenuDataProvider dataProvider, Function0 anchor,
            Composer composer, int changed) {
        try {
            Method open = androidx.compose.foundation.text.contextmenu.internal.DefaultTextContextMenuDropdownProvider_androidKt.class.getDeclaredMethod(
                "OpenContextMenu", TextContextMenuSession.class, TextContextMenuDataProvider.class, Function0.class, Composer.class, int.class);
            open.setAccessible(true);
            open.invoke(null, session, dataProvider, anchor, composer, changed);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
