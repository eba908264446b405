package com.calmerix.nova.ui.panel;

import androidx.compose.runtime.ComposerImpl;

import java.util.List;
import java.util.Objects;

import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function2;

public final class NovaCommonPage$Menu implements NovaCommonPage {
    public final String key;
    public final String title;
    public final List items;
    public final NovaMenuHeader header;
    public final NovaPanelWidth width;

    public NovaCommonPage$Menu(String key, String title, List items, NovaMenuHeader header, NovaPanelWidth width) {
        // Items must be non-null; title and header are stored unchecked.
        Objects.requireNonNull(items);
        this.key = key;
        this.title = title;
        this.items = items;
        this.header = header;
        this.width = width;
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
        return width;
    }

    /**
     * Shorter form that fixes the width to Standard; the full constructor accepts any width,
     * including null.
     */
    public NovaCommonPage$Menu(String key, String title, List items, NovaMenuHeader header) {
        this(key, title, items, header, NovaPanelWidth.Standard);
    }
}
