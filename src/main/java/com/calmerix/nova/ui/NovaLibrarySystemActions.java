/*
 * Groups nine click callbacks for the library's system rows into one object, each stored as given
 * in a public final field.
 */
package com.calmerix.nova.ui;

import kotlin.jvm.functions.Function0;

/** Callbacks behind the library's system rows. */
public final class NovaLibrarySystemActions {

    /** The callbacks share one type, so swapping two arguments still compiles but sends clicks to the wrong row. */
    public final Function0 onSwitchHost;
    public final Function0 onSettings;
    public final Function0 steamControllerSetupPage;
    public final Function0 polarisSyncPage;
    public final Function0 hostConsolePage;
    public final Function0 onHelp;
    public final Function0 aboutPage;
    public final Function0 onMatrix;
    public final Function0 onSponsor;

    /**
     * Parameters arrive in field declaration order, from onSwitchHost through onSponsor; no null
     * checks are made, so a null callback is stored as is.
     */
    public NovaLibrarySystemActions(Function0 onSwitchHost,
            Function0 onSettings,
            Function0 steamControllerSetupPage,
            Function0 polarisSyncPage,
            Function0 hostConsolePage,
            Function0 onHelp,
            Function0 aboutPage,
            Function0 onMatrix,
            Function0 onSponsor) {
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
