package com.calmerix.nova

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

/** GameLambda51 case 7 names this class AppViewLambda8. */
typealias AppViewLambda8 = AppViewExternalSyntheticLambda8

/**
 * 1: after a quit from the app list, ended or not: grid updates go on and the list is read again.
 * 2: the list is set up after the service bound (GameLambda51 case 7): the blocking spinner goes.
 */
class AppViewExternalSyntheticLambda8(private val appView: AppView, private val classId: Int) : Runnable {
    override fun run() {
        if (classId == 2) {
            appView.blockingLoadSpinner?.dismiss()
            appView.blockingLoadSpinner = null
            return
        }
        appView.suspendGridUpdates = false
        appView.lifecycleScope.launch { appView.refreshAppList() }
    }
}
