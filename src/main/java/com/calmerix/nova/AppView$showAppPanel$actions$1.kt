package com.calmerix.nova

import com.calmerix.nova.computers.ComputerManagerService
import com.calmerix.nova.grid.AppGridAdapter
import com.calmerix.nova.nvstream.http.ComputerDetails
import com.calmerix.nova.nvstream.http.NvApp
import com.calmerix.nova.preferences.PreferenceConfiguration
import com.calmerix.nova.ui.panel.NovaSurfaces

/** What the actions of one app's panel in [AppView] work on: the screen, the app, the list, the host and its manager ([AppActions] as showAppPanel builds it). */
class `AppView$showAppPanel$actions$1`(
    @JvmField val `this$0`: AppView,
    @JvmField val `$app`: NvApp,
    @JvmField val `$adapter`: AppGridAdapter,
    @JvmField val `$activeComputer`: ComputerDetails?,
    @JvmField val `$binder`: ComputerManagerService.ComputerManagerBinder?,
    prefs: PreferenceConfiguration,
    surfaces: NovaSurfaces,
) : AppActions(`this$0`, `$app`, `$activeComputer`, `$binder`, prefs, surfaces)
