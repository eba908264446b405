package com.calmerix.nova.ui.panel;

import androidx.compose.runtime.ComposerImpl;

import com.calmerix.nova.DebugInfoActivity$$ExternalSyntheticLambda3;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function2;

/**
 * Has no key field and no null checks; the ArrayList is kept by reference, so later changes to it
 * show here.
 */
public final class NovaCommonPage$MultiChoice implements NovaCommonPage {
    public final String title;
    public final ArrayList options;
    public final String doneLabel;
    public final DebugInfoActivity$$ExternalSyntheticLambda3 onDone;

    public NovaCommonPage$MultiChoice(String title, ArrayList options, String doneLabel,
            DebugInfoActivity$$ExternalSyntheticLambda3 onDone) {
        this.title = title;
        this.options = options;
        this.doneLabel = doneLabel;
        this.onDone = onDone;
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
        // The key is fixed, so every instance reports the same key whatever its options.
        return "nova-keyboard-add-keys";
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
