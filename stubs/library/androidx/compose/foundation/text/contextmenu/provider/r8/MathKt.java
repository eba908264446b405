// Stands for the optimized build's kotlin.math.MathKt.ProvideBasicTextContextMenu(modifier, local, content, composer, changed),
// where R8 parked foundation's internal ProvideBasicTextContextMenu (BasicTextContextMenuProviderKt) with its menu argument
// folded in: the default dropdown (ComposableSingletons lambda$636288403). Hands on to the real composable.
// (Kept out of kotlin.* since it touches Compose.)
package androidx.compose.foundation.text.contextmenu.provider.r8;

import androidx.compose.foundation.text.contextmenu.internal.r8.ComposableSingletons$DefaultTextContextMenuDropdownProvider_androidKt;
import androidx.compose.foundation.text.contextmenu.provider.BasicTextContextMenuProviderKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ProvidableCompositionLocal;
import androidx.compose.ui.Modifier;
import kotlin.jvm.functions.Function2;

@SuppressWarnings({"rawtypes", "unchecked"})
public final class MathKt {
    public static void ProvideBasicTextContextMenu(Modifier modifier, ProvidableCompositionLocal local, Function2 content, Composer composer, int changed) {
        BasicTextContextMenuProviderKt.ProvideBasicTextContextMenu(modifier, local,
            ComposableSingletons$DefaultTextContextMenuDropdownProvider_androidKt.lambda$636288403, content, composer, changed);
    }
}
