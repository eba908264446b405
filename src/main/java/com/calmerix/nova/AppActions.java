package com.calmerix.nova;

import com.calmerix.nova.computers.ComputerManagerService;
import com.calmerix.nova.nvstream.http.ComputerDetails;
import com.calmerix.nova.nvstream.http.NvApp;
import com.calmerix.nova.preferences.PreferenceConfiguration;
import com.calmerix.nova.ui.panel.NovaSurfaces;

/**
 * What the panel of one app in {@link AppView} acts on: the app, its host, the manager and the panel surfaces.
 * {@code AppView$showAppPanel$actions$1} is the object of this type that showAppPanel builds.
 */
public class AppActions {
    public final AppView appView;
    public final NvApp app;
    public final ComputerDetails activeComputer;
    public final ComputerManagerService.ComputerManagerBinder binder;
    public final PreferenceConfiguration prefs;
    public final NovaSurfaces surfaces;

    public AppActions(AppView appView, NvApp app, ComputerDetails activeComputer,
            ComputerManagerService.ComputerManagerBinder binder, PreferenceConfiguration prefs, NovaSurfaces surfaces) {
        this.appView = appView;
        this.app = app;
        this.activeComputer = activeComputer;
        this.binder = binder;
        this.prefs = prefs;
        this.surfaces = surfaces;
    }
}
