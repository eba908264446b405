package com.calmerix.nova.ui;

import okhttp3.Request$Builder;

/**
 * Bundles the handlers used by the library options pages. Every field is final and set once in the
 * constructor. The class does no work of its own and defines no equals, so two bundles compare by
 * identity.
 */
public final class NovaLibraryOptionsActions {
    public final NovaStreamRecapText$page$1$2 onFilter;
    public final NovaLibraryActivity$$ExternalSyntheticLambda2 searchPage;
    public final NovaQuickMenu$open$8$2 sourcesPage;
    public final NovaQuickMenu$open$8$2 morePage;
    public final NovaQuickMenu$open$8$2 sortPage;
    public final NovaQuickMenu$open$8$2 onClearFilters;
    public final NovaStreamRecapText$page$1$2 onLayoutMode;
    public final NovaLibraryActivity$$ExternalSyntheticLambda19 onPosterTitles;
    public final NovaLibraryActivity$$ExternalSyntheticLambda2 onRefresh;
    public final NovaLibraryActivity$$ExternalSyntheticLambda2 onStartArtwork;
    public final NovaQuickMenu$open$8$2 onCancelArtwork;
    public final NovaLibraryActivity$$ExternalSyntheticLambda19 onRetryArtwork;
    public final Request$Builder launchers;

    public NovaLibraryOptionsActions(NovaStreamRecapText$page$1$2 onFilter, NovaLibraryActivity$$ExternalSyntheticLambda2 searchPage, NovaQuickMenu$open$8$2 sourcesPage, NovaQuickMenu$open$8$2 morePage, NovaQuickMenu$open$8$2 sortPage, NovaQuickMenu$open$8$2 onClearFilters, NovaStreamRecapText$page$1$2 onLayoutMode, NovaLibraryActivity$$ExternalSyntheticLambda19 onPosterTitles, NovaLibraryActivity$$ExternalSyntheticLambda2 onRefresh, NovaLibraryActivity$$ExternalSyntheticLambda2 onStartArtwork, NovaQuickMenu$open$8$2 onCancelArtwork, NovaLibraryActivity$$ExternalSyntheticLambda19 onRetryArtwork, Request$Builder launchers) {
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
