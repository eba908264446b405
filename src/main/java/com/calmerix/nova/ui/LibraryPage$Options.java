package com.calmerix.nova.ui;

import androidx.compose.animation.core.Animation;
import androidx.compose.runtime.ComposerImpl;

import com.calmerix.nova.ui.panel.NovaPage$_CC;
import com.calmerix.nova.ui.panel.NovaPanelWidth;

import java.util.List;

import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function2;

/**
 * Equality and hash use only the title, while the key is fixed, so Options pages with different
 * titles share a key but are not equal.
 */
public final class LibraryPage$Options implements LibraryPage {
    public final String title;

    public LibraryPage$Options(String title) {
        this.title = title;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return (obj instanceof LibraryPage$Options) && this.title.equals(((LibraryPage$Options) obj).title);
    }

    @Override // com.calmerix.nova.ui.panel.NovaPage
    public final List getControllerHints(ComposerImpl composerImpl) {
        // The interface default still runs with the composer, but its result is dropped and the
        // page shows no hints.
        NovaPage$_CC.$default$getControllerHints(composerImpl);
        return EmptyList.INSTANCE;
    }

    @Override // com.calmerix.nova.ui.panel.NovaPage
    public final Function2 getHeaderEnd() {
        return null;
    }

    @Override // com.calmerix.nova.ui.panel.NovaPage
    public final String getKey() {
        return "library-options";
    }

    @Override // com.calmerix.nova.ui.panel.NovaPage
    public final String getTitle() {
        return this.title;
    }

    @Override // com.calmerix.nova.ui.panel.NovaPage
    public final NovaPanelWidth getWidth() {
        // Uses the standard panel width.
        return NovaPanelWidth.Standard;
    }

    @Override
    public final int hashCode() {
        return this.title.hashCode();
    }

    @Override
    public final String toString() {
        return Animation.m("Options(title=", this.title, ")");
    }
}
