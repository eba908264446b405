package com.calmerix.nova

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

/** After a quit from the app list, ended or not: grid updates go on and the list is read again. */
class AppViewExternalSyntheticLambda8(private val appView: AppView, private val classId: Int) : Runnable {
    override fun run() {
        appView.suspendGridUpdates = false
        appView.lifecycleScope.launch { appView.refreshAppList() }
    }
}
