package com.calmerix.nova.ui;

import androidx.compose.animation.core.Animation;
import androidx.compose.runtime.ComposerImpl;

import com.calmerix.nova.ui.panel.NovaPage$_CC;
import com.calmerix.nova.ui.panel.NovaPanelWidth;

import java.util.List;

import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function2;

/**
 * Equality and hash use only the title; the key is fixed, so pages with different titles share it
 * while staying unequal.
 */
public final class LibraryPage$SteamControllerSetup implements LibraryPage {
    public final String title;

    public LibraryPage$SteamControllerSetup(String title) {
        this.title = title;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return (obj instanceof LibraryPage$SteamControllerSetup) && this.title.equals(((LibraryPage$SteamControllerSetup) obj).title);
    }

    @Override // com.calmerix.nova.ui.panel.NovaPage
    public final List getControllerHints(ComposerImpl composerImpl) {
        // The default hints call still runs with the composer; its result is thrown away and an
        // empty list is returned.
        NovaPage$_CC.$default$getControllerHints(composerImpl);
        return EmptyList.INSTANCE;
    }

    @Override // com.calmerix.nova.ui.panel.NovaPage
    public final Function2 getHeaderEnd() {
        return null;
    }

    @Override // com.calmerix.nova.ui.panel.NovaPage
    public final String getKey() {
        return "library-steam-controller-setup";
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
        return Animation.m("SteamControllerSetup(title=", this.title, ")");
    }
}
