package com.calmerix.nova.ui;

import androidx.compose.animation.core.Animation;
import androidx.compose.runtime.ComposerImpl;

import com.calmerix.nova.ui.panel.NovaPage$_CC;
import com.calmerix.nova.ui.panel.NovaPanelWidth;

import java.util.List;

import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function2;

/**
 * Equality and hash use only the title; the key stays "library-polaris-sync" whatever the title.
 */
public final class LibraryPage$PolarisSync implements LibraryPage {
    public final String title;

    public LibraryPage$PolarisSync(String title) {
        this.title = title;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return (obj instanceof LibraryPage$PolarisSync) && this.title.equals(((LibraryPage$PolarisSync) obj).title);
    }

    @Override // com.calmerix.nova.ui.panel.NovaPage
    public final List getControllerHints(ComposerImpl composerImpl) {
        // The default hints call still runs with the composer; its result is discarded and an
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
        return "library-polaris-sync";
    }

    @Override // com.calmerix.nova.ui.panel.NovaPage
    public final String getTitle() {
        return this.title;
    }

    @Override // com.calmerix.nova.ui.panel.NovaPage
    public final NovaPanelWidth getWidth() {
        // The only library page here that uses the wide panel width.
        return NovaPanelWidth.Wide;
    }

    @Override
    public final int hashCode() {
        return this.title.hashCode();
    }

    @Override
    public final String toString() {
        return Animation.m("PolarisSync(title=", this.title, ")");
    }
}
