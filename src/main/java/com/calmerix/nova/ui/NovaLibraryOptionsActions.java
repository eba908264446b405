/*
 * Bundles the callbacks for the library options into one immutable holder, so they travel as a
 * single argument. It has no behaviour of its own.
 */
package com.calmerix.nova.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class NovaLibraryOptionsActions {
    /**
     * Function1 fields take one argument and Function0 fields take none. Every field except
     * onRefresh uses a raw type, so argument and return types are not checked here.
     */
    public final Function1 onFilter;
    public final Function0 searchPage;
    public final Function0 sourcesPage;
    public final Function0 morePage;
    public final Function0 sortPage;
    public final Function0 onClearFilters;
    public final Function1 onLayoutMode;
    public final Function1 onPosterTitles;
    public final Function0<kotlin.Unit> onRefresh;
    public final Function0 onStartArtwork;
    public final Function0 onCancelArtwork;
    public final Function1 onRetryArtwork;
    public final NovaLauncherExportActions launchers;

    /**
     * Takes all thirteen values positionally and stores them as given, with no null checks.
     */
    public NovaLibraryOptionsActions(Function1 onFilter, Function0 searchPage, Function0 sourcesPage, Function0 morePage, Function0 sortPage, Function0 onClearFilters, Function1 onLayoutMode, Function1 onPosterTitles, Function0 onRefresh, Function0 onStartArtwork, Function0 onCancelArtwork, Function1 onRetryArtwork, NovaLauncherExportActions launchers) {
        this.onFilter = onFilter;
        this.searchPage = searchPage;
        this.sourcesPage = sourcesPage;
        this.morePage = morePage;
        this.sortPage = sortPage;
        this.onClearFilters = onClearFilters;
        this.onLayoutMode = onLayoutMode;
        this.onPosterTitles = onPosterTitles;
        this.onRefresh = onRefresh;
        this.onStartArtwork = onStartArtwork;
        this.onCancelArtwork = onCancelArtwork;
        this.onRetryArtwork = onRetryArtwork;
        this.launchers = launchers;
    }
}
