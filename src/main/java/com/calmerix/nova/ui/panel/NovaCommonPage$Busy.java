package com.calmerix.nova.ui.panel;

import androidx.compose.runtime.ComposerImpl;

import java.util.List;

import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.flow.StateFlowImpl;

/**
 * Progress page whose message is a StateFlow, so its text can change while the page is shown; the
 * width is always Standard.
 */
public final class NovaCommonPage$Busy implements NovaCommonPage {
    public final String key;
    public final String title;
    public final StateFlowImpl message;
    public final NovaAction cancel;

    public NovaCommonPage$Busy(String key, String title, StateFlowImpl message, NovaAction cancel) {
        this.key = key;
        this.title = title;
        this.message = message;
        this.cancel = cancel;
    }

    @Override
    public final List getControllerHints(ComposerImpl composer) {
        // Calls the interface default with the composer, then ignores it: these pages always
        // return no controller hints.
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
