/*
 * This activity binds to ComputerManagerService when it is created and unbinds when it is
 * destroyed. The binder arrives asynchronously through the connection. Pressing the button parses
 * the trimmed text: an unparsable address gets an error dialog, and a missing binder gets a toast.
 * Otherwise a background thread asks the binder to add a ComputerDetails that holds only the
 * manual address. Back on the UI thread, the activity closes on success or shows the failure
 * dialog.
 */
package com.calmerix.nova.preferences

import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.widget.EditText
import android.widget.Toast
import com.calmerix.nova.NovaActivity
import com.calmerix.nova.computers.ComputerManagerService
import com.calmerix.nova.nvstream.http.ComputerDetails
import com.calmerix.nova.pre.R
import com.calmerix.nova.utils.Dialog
import java.net.URI

/** Adds a host by the address the user types (`host` or `host:port`); a host that does not answer is reported. */
class AddComputerManually : NovaActivity() {
    /**
     * Volatile because the connection callbacks write it and click handling reads it; null until
     * bound and after a disconnect.
     */
    @Volatile private var managerBinder: ComputerManagerService.ComputerManagerBinder? = null

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, binder: IBinder) {
            managerBinder = binder as ComputerManagerService.ComputerManagerBinder
        }

        override fun onServiceDisconnected(name: ComponentName) {
            managerBinder = null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_computer_manually)
        // Binding is asynchronous, so a click before onServiceConnected finds no binder.
        bindService(Intent(this, ComputerManagerService::class.java), serviceConnection, BIND_AUTO_CREATE)
        val hostText = findViewById<EditText>(R.id.hostTextView)!!
        findViewById<android.view.View>(R.id.addPcButton)!!.setOnClickListener { addHost(hostText.text.toString().trim()) }
    }

    override fun onDestroy() {
        super.onDestroy()
        unbindService(serviceConnection)
    }

    private fun addHost(text: String) {
        val address = parse(text)
        // Read once, so the worker thread keeps this binder even if the service disconnects later.
        val binder = managerBinder
        if (address == null) {
            Dialog.displayDialog(this, getString(R.string.conn_error_title), getString(R.string.addpc_wrong_sitelocal), false)
            return
        }
        if (binder == null) {
            Toast.makeText(this, R.string.error_manager_not_running, Toast.LENGTH_LONG).show()
            return
        }
        // addComputerBlocking waits for the result, so it runs off the UI thread.
        Thread {
            val details = ComputerDetails()
            details.manualAddress = address
            val added = try {
                binder.addComputerBlocking(details)
            } catch (e: InterruptedException) {
                false
            }
            // The toast, the dialog and finish need the UI thread. On failure the activity stays
            // open so the address can be edited.
            runOnUiThread {
                if (added) {
                    Toast.makeText(this, R.string.addpc_success, Toast.LENGTH_SHORT).show()
                    finish()
                } else {
                    Dialog.displayDialog(this, getString(R.string.conn_error_title), getString(R.string.addpc_fail, text), false)
                }
            }
        }.start()
    }

    companion object {
        const val DEFAULT_HTTP_PORT = 47989

        /** `host`, `host:port` or `[v6]:port`; null when it is not an address. */
        fun parse(text: String): ComputerDetails.AddressTuple? {
            if (text.isEmpty() || text.any { it.isWhitespace() }) return null
            val uri = runCatching { URI("nova://$text") }.getOrNull() ?: return null
            // URI keeps IPv6 brackets, so "[fe80::1]:47989" yields fe80::1. A non-numeric port, as
            // in "pc:abc", leaves no host and gives null.
            val host = uri.host?.removePrefix("[")?.removeSuffix("]") ?: return null
            // Anything after the authority, as in "pc/x" or "pc?x", is rejected.
            if (uri.path?.isNotEmpty() == true || uri.query != null) return null
            // A missing port reads as -1, so "pc" becomes pc on 47989.
            return ComputerDetails.AddressTuple(host, if (uri.port > 0) uri.port else DEFAULT_HTTP_PORT)
        }
    }
}
