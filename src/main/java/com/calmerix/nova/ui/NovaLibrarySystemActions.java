package com.calmerix.nova.ui;

/** Callbacks behind the library's system rows. */
public final class NovaLibrarySystemActions {

    /**
     * Eight of the nine callbacks share one type, so swapping two arguments still compiles but
     * sends clicks to the wrong row.
     */
    public final NovaQuickMenu$open$8$2 onSwitchHost;
    public final NovaQuickMenu$open$8$2 onSettings;
    public final NovaQuickMenu$open$8$2 steamControllerSetupPage;
    public final NovaQuickMenu$open$8$2 polarisSyncPage;
    /**
     * Only hostConsolePage has a different type, so it cannot be given where another callback is
     * expected.
     */
    public final NovaLibraryActivity$$ExternalSyntheticLambda2 hostConsolePage;
    public final NovaQuickMenu$open$8$2 onHelp;
    public final NovaQuickMenu$open$8$2 aboutPage;
    public final NovaQuickMenu$open$8$2 onMatrix;
    public final NovaQuickMenu$open$8$2 onSponsor;

    public NovaLibrarySystemActions(NovaQuickMenu$open$8$2 onSwitchHost,
            NovaQuickMenu$open$8$2 onSettings,
            NovaQuickMenu$open$8$2 steamControllerSetupPage,
            NovaQuickMenu$open$8$2 polarisSyncPage,
            NovaLibraryActivity$$ExternalSyntheticLambda2 hostConsolePage,
            NovaQuickMenu$open$8$2 onHelp,
            NovaQuickMenu$open$8$2 aboutPage,
            NovaQuickMenu$open$8$2 onMatrix,
            NovaQuickMenu$open$8$2 onSponsor) {
        this.onSwitchHost = onSwitchHost;
        this.onSettings = onSettings;
        this.steamControllerSetupPage = steamControllerSetupPage;
        this.polarisSyncPage = polarisSyncPage;
        this.hostConsolePage = hostConsolePage;
        this.onHelp = onHelp;
        this.aboutPage = aboutPage;
        this.onMatrix = onMatrix;
        this.onSponsor = onSponsor;
    }
}
