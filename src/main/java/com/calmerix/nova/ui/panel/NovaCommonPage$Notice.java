package com.calmerix.nova.ui.panel;

import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.internal.ComposableLambdaImpl;

import com.calmerix.nova.PcView$$ExternalSyntheticLambda7;
import com.calmerix.nova.ui.NovaLibraryActivity$$ExternalSyntheticLambda2;

import java.util.List;
import java.util.Objects;

import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class NovaCommonPage$Notice implements NovaCommonPage {
    public final String key;
    public final String title;
    public final String message;
    public final NovaAction primary;
    public final String closeLabel;
    public final Function0 onClose;
    public final NovaAction help;
    public final boolean monospace;
    public final Function2 beforeActions;
    public final Function0 onMessagePress;
    public final String readAlso;
    public final boolean readFirst;
    public final boolean longMessageScrolls;

    // Bits set in defaults mark parameters left at their default values.
    public NovaCommonPage$Notice(String key, String title, String message, NovaAction primary, String closeLabel,
            Function0 onClose, NovaAction help, ComposableLambdaImpl beforeActions,
            NovaLibraryActivity$$ExternalSyntheticLambda2 onMessagePress, String readAlso, int defaults) {
        // With bit 0x20 set, a built-in lambda replaces onClose, so onClose is non-null then.
        Function0 closeAction = (defaults & 0x20) != 0 ? new PcView$$ExternalSyntheticLambda7(6) : onClose;
        // Only the message is checked; title, labels and actions may be null.
        Objects.requireNonNull(message);
        this.key = key;
        this.title = title;
        this.message = message;
        this.primary = (defaults & 8) != 0 ? null : primary;
        this.closeLabel = closeLabel;
        this.onClose = closeAction;
        this.help = (defaults & 0x40) != 0 ? null : help;
        // Flags tested with == 0 default to true: monospace, readFirst and longMessageScrolls turn
        // off only when their bit is set.
        this.monospace = (defaults & 0x80) == 0;
        this.beforeActions = (defaults & 0x100) != 0 ? null : beforeActions;
        this.onMessagePress = (defaults & 0x200) != 0 ? null : onMessagePress;
        // The test is reversed but means the same: bit 0x400 nulls readAlso. Example: defaults
        // 0x1FE8 clears every optional and sets all three flags false.
        this.readAlso = (defaults & 0x400) == 0 ? readAlso : null;
        this.readFirst = (defaults & 0x800) == 0;
        this.longMessageScrolls = (defaults & 0x1000) == 0;
    }

    @Override
    public final List getControllerHints(ComposerImpl composer) {
        NovaPage$_CC.$default$getControllerHints(composer);
        return EmptyList.INSTANCE;
    }

    @Override
    public final Function2 getHeaderEnd() {
        return null;
    }

    @Override
    public final String getKey() {
        return key;
    }

    @Override
    public final String getTitle() {
        return title;
    }

    @Override
    public final NovaPanelWidth getWidth() {
        return NovaPanelWidth.Standard;
    }
}
