package com.calmerix.nova

import android.app.Activity
import android.app.AlertDialog
import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.IBinder
import android.provider.OpenableColumns
import android.widget.Toast
import com.calmerix.nova.computers.ComputerManagerListener
import com.calmerix.nova.computers.ComputerManagerService
import com.calmerix.nova.computers.ComputerManagerService.ComputerManagerBinder
import com.calmerix.nova.launcherexport.NovaLauncherArtContentPolicy
import com.calmerix.nova.launcherexport.NovaLauncherArtContentRead
import com.calmerix.nova.launcherexport.NovaLauncherEntry
import com.calmerix.nova.launcherexport.NovaLauncherExporter
import com.calmerix.nova.nvstream.http.ComputerDetails
import com.calmerix.nova.nvstream.http.NvApp
import com.calmerix.nova.preferences.PreferenceConfiguration
import com.calmerix.nova.pre.R
import com.calmerix.nova.utils.ServerHelper
import kotlinx.coroutines.runBlocking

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
        // A launcher entry another app hands over: ES-DE's command views the .art file's content URI.
        intent.data?.takeIf { intent.action == Intent.ACTION_VIEW }?.let { openEntry(it); return }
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

    /**
     * Reads a handed-over `.art` entry on a worker through the content policy (Nova's own provider, an
     * ungranted URI or another name is refused); an entry naming a host and an app starts that app.
     */
    private fun openEntry(uri: Uri) {
        val granted = intent.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0 ||
            checkCallingOrSelfUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION) == PackageManager.PERMISSION_GRANTED
        val own = packageManager.getPackageInfo(packageName, PackageManager.GET_PROVIDERS).providers.orEmpty()
            .flatMap { it.authority.orEmpty().split(';') }.toSet()
        Thread {
            val name = runCatching {
                contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { if (it.moveToFirst()) it.getString(0) else null }
            }.getOrNull()
            val owner = uri.authority?.let { runCatching { packageManager.resolveContentProvider(it, 0)?.packageName }.getOrNull() }
            val facts = NovaLauncherArtContentPolicy.Facts(uri.scheme, uri.authority, uri.path, owner, granted, name)
            val read = runBlocking {
                NovaLauncherArtContentRead.read(facts, packageName, own, NovaLauncherArtContentRead.readExecutor, {
                    contentResolver.openInputStream(uri)?.use { input ->
                        // One byte past the 16 KiB an entry may hold tells a too large one apart.
                        val bytes = ByteArray(16385)
                        var count = 0
                        while (count < bytes.size) { val n = input.read(bytes, count, bytes.size - count); if (n < 0) break; count += n }
                        bytes.copyOf(count)
                    }
                }, { _, bytes ->
                    if (bytes.size > 16384) NovaLauncherArtContentPolicy.Read.Refused(NovaLauncherArtContentPolicy.Refusal.TOO_LARGE)
                    else (NovaLauncherExporter.decodeUtf8(bytes)?.let(NovaLauncherEntry::parse) as? NovaLauncherEntry.Parsed.Entry)
                        ?.let { NovaLauncherArtContentPolicy.Read.Entry(LinkedHashMap<String, Any?>(it.values)) }
                        ?: NovaLauncherArtContentPolicy.Read.Refused(NovaLauncherArtContentPolicy.Refusal.NOT_AN_ENTRY)
                })
            }
            runOnUiThread { openRead(read) }
        }.start()
    }

    /** Starts the app a read entry names, as the exporter identifies it (host uuid, app uuid or a positive app id); else says why not. */
    private fun openRead(read: NovaLauncherArtContentPolicy.Read) {
        val values = (read as? NovaLauncherArtContentPolicy.Read.Entry)?.values.orEmpty()
        val host = NovaLauncherEntry.normalizeUuid(values["host_uuid"] as String?)
        val appUuid = NovaLauncherEntry.normalizeUuid(values["app_uuid"] as String?)
        val appId = (values["app_id"] as String?)?.toIntOrNull()?.takeIf { it > 0 } ?: 0
        if (host == null || appUuid == null && appId == 0) {
            val refusal = (read as? NovaLauncherArtContentPolicy.Read.Refused)?.refusal ?: NovaLauncherArtContentPolicy.Refusal.NOT_AN_ENTRY
            Toast.makeText(this, getString(R.string.nova_launcher_entry_refused, refusal.name.lowercase().replace('_', ' ')), Toast.LENGTH_LONG).show()
            finish()
            return
        }
        uuidString = host
        app = NvApp(appId, values["app_name"] as String?, appUuid, false)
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
