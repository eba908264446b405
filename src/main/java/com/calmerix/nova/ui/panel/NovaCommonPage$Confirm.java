package com.calmerix.nova.ui.panel;

import androidx.compose.runtime.ComposerImpl;
import androidx.compose.ui.text.AnnotatedString;

import com.calmerix.nova.PcView$$ExternalSyntheticLambda7;
import com.calmerix.nova.utils.UiHelper$$ExternalSyntheticLambda24;

import java.util.List;

import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Two-button confirmation page; message, labels and onConfirm are stored without null checks.
 */
public final class NovaCommonPage$Confirm implements NovaCommonPage {
    public final String key;
    public final String title;
    public final AnnotatedString message;
    public final String stayLabel;
    public final String actionLabel;
    public final boolean destructive;
    public final Function0 onConfirm;
    public final Function0 onStay;
    public final boolean announce;

    // Bits set in defaults mark parameters left at their default values.
    public NovaCommonPage$Confirm(String key, String title, AnnotatedString message, String stayLabel,
            String actionLabel, boolean destructive, Function0 onConfirm, UiHelper$$ExternalSyntheticLambda24 onStay,
            int defaults) {
        // With bit 0x80 set, a built-in lambda replaces onStay, so onStay is non-null then even if
        // the argument was null.
        Function0 stayAction = (defaults & 0x80) != 0 ? new PcView$$ExternalSyntheticLambda7(6) : onStay;
        // Announce is true by default and false only when bit 0x100 is set; for example, defaults
        // 0x180 gives the built-in stay action and no announce.
        boolean shouldAnnounce = (defaults & 0x100) == 0;
        this.key = key;
        this.title = title;
        this.message = message;
        this.stayLabel = stayLabel;
        this.actionLabel = actionLabel;
        this.destructive = destructive;
        this.onConfirm = onConfirm;
        this.onStay = stayAction;
        this.announce = shouldAnnounce;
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
