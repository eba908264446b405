package com.calmerix.nova

import android.content.ComponentName
import android.content.Intent
import com.calmerix.nova.computers.ComputerManagerService
import com.calmerix.nova.discovery.DiscoveryService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Plays the system's part in binding the app's own services, which Robolectric does not start:
 * creates DiscoveryService and ComputerManagerService and hands their binders to every bindService for them.
 * The launcher's automatic update check asks 127.0.0.1 (nothing listens there) unless a test points it elsewhere.
 */
object NovaServices {
    fun register(): ComputerManagerService {
        val app = RuntimeEnvironment.getApplication()
        val discovery = Robolectric.buildService(DiscoveryService::class.java).create().get()
        val discoveryIntent = Intent(app, DiscoveryService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            discoveryIntent, ComponentName(app, DiscoveryService::class.java), discovery.onBind(discoveryIntent),
        )
        com.calmerix.nova.preferences.NovaUpdateChecker.latestReleaseUrl = "http://127.0.0.1:9/latest"
        val service = Robolectric.buildService(ComputerManagerService::class.java).create().get()
        val intent = Intent(app, ComputerManagerService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            intent, ComponentName(app, ComputerManagerService::class.java), service.onBind(intent),
        )
        return service
    }
}
