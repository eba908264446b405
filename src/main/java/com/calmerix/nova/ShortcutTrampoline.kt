package com.calmerix.nova

import android.app.Activity
import android.app.AlertDialog
import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import com.calmerix.nova.computers.ComputerManagerListener
import com.calmerix.nova.computers.ComputerManagerService
import com.calmerix.nova.computers.ComputerManagerService.ComputerManagerBinder
import com.calmerix.nova.nvstream.http.ComputerDetails
import com.calmerix.nova.nvstream.http.NvApp
import com.calmerix.nova.preferences.PreferenceConfiguration
import com.calmerix.nova.pre.R
import com.calmerix.nova.utils.ServerHelper

/**
 * Turns a shortcut, a launcher entry or a console link (extras UUID, Name, AppUUID, AppName,
 * AppId) into a stream: finds the host, waits for its state, then starts [Game] for that app.
 */
class ShortcutTrampoline : Activity() {
    /** The app the shortcut names; what a launch starts. */
    class ShortcutLaunchPlan(@JvmField val app: NvApp)

    @JvmField var uuidString: String? = null
    @JvmField var app: NvApp? = null
    @JvmField var computer: ComputerDetails? = null
    @JvmField var managerBinder: ComputerManagerBinder? = null
    @JvmField var blockingLoadSpinner: AlertDialog? = null
    @JvmField val intentStack = ArrayList<Intent>()
    lateinit var prefConfig: PreferenceConfiguration

    @JvmField val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder) {
            val binder = service as ComputerManagerBinder
            Thread(GameLambda51(binder, 13, this@ShortcutTrampoline)).start()
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            managerBinder = null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        prefConfig = PreferenceConfiguration.readPreferences(this)
        uuidString = intent.getStringExtra("UUID")
        val appId = intent.getStringExtra("AppId")?.toIntOrNull() ?: intent.getIntExtra("AppId", 0)
        val appUuid = intent.getStringExtra("AppUUID")
        if (appId != 0 || appUuid != null) app = NvApp(appId, intent.getStringExtra("AppName"), appUuid, false)
        if (uuidString == null) {
            finish()
            return
        }
        bindService(Intent(this, ComputerManagerService::class.java), serviceConnection, BIND_AUTO_CREATE)
    }

    /** The start of [Game] for [plan]'s app on [computer]. */
    fun createShortcutStartIntent(computer: ComputerDetails, binder: ComputerManagerBinder, plan: ShortcutLaunchPlan,
        useVirtualDisplay: Boolean): Intent =
        ServerHelper.createStartIntent(this, plan.app, computer, binder, useVirtualDisplay, false, false)

    /** Starts the shortcut's stream on [details] once it is online and paired (GameLambda86 kind 2). */
    private fun launch(details: ComputerDetails) = GameLambda86(this, details, null, null, 2).run()

    /** Starts the stream once polling reports this shortcut's host in a known state (GameLambda51 case 13). */
    fun pollingListener(binder: ComputerManagerBinder) = object : ComputerManagerListener {
        override fun notifyComputerUpdated(details: ComputerDetails) {
            if (details.uuid != uuidString || details.state == ComputerDetails.State.UNKNOWN) return
            binder.stopPolling()
            runOnUiThread { launch(details) }
        }
    }
}
