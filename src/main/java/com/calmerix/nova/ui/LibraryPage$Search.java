package com.calmerix.nova.ui;

import androidx.compose.animation.core.Animation;
import androidx.compose.runtime.ComposerImpl;

import com.calmerix.nova.ui.panel.NovaPage$_CC;
import com.calmerix.nova.ui.panel.NovaPanelWidth;

import java.util.List;

import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function2;

/**
 * Equality and hash use only the title, while the key is always "library-search".
 */
public final class LibraryPage$Search implements LibraryPage {
    public final String title;

    public LibraryPage$Search(String title) {
        this.title = title;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return (obj instanceof LibraryPage$Search) && this.title.equals(((LibraryPage$Search) obj).title);
    }

    @Override // com.calmerix.nova.ui.panel.NovaPage
    public final List getControllerHints(ComposerImpl composerImpl) {
        // The default hints call runs for the composer, but no hints are returned.
        NovaPage$_CC.$default$getControllerHints(composerImpl);
        return EmptyList.INSTANCE;
    }

    @Override // com.calmerix.nova.ui.panel.NovaPage
    public final Function2 getHeaderEnd() {
        return null;
    }

    @Override // com.calmerix.nova.ui.panel.NovaPage
    public final String getKey() {
        return "library-search";
    }

    @Override // com.calmerix.nova.ui.panel.NovaPage
    public final String getTitle() {
        return this.title;
    }

    @Override // com.calmerix.nova.ui.panel.NovaPage
    public final NovaPanelWidth getWidth() {
        // Uses the standard panel width, like Options and SteamControllerSetup.
        return NovaPanelWidth.Standard;
    }

    @Override
    public final int hashCode() {
        return this.title.hashCode();
    }

    @Override
    public final String toString() {
        return Animation.m("Search(title=", this.title, ")");
    }
}
