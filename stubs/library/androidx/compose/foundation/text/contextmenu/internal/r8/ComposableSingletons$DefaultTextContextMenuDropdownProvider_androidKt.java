// Stands for the optimized build's read of foundation's compiler-made ComposableSingletons of
// DefaultTextContextMenuDropdownProvider.android.kt: lambda$636288403, the default text context menu dropdown
// (session, data provider, anchor); hands on to the real singleton's lambda.
package androidx.compose.foundation.text.contextmenu.internal.r8;

import kotlin.jvm.functions.Function5;

public final class ComposableSingletons$DefaultTextContextMenuDropdownProvider_androidKt {
    public static final Function5 lambda$636288403 =
        androidx.compose.foundation.text.contextmenu.internal.ComposableSingletons$DefaultTextContextMenuDropdownProvider_androidKt.INSTANCE.getLambda$636288403$foundation();
}
