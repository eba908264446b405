package com.calmerix.nova.network

import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.widget.Spinner
import com.calmerix.nova.pre.R
import com.calmerix.nova.profiles.ProfilesManager
import com.calmerix.nova.profiles.SettingsProfile
import com.calmerix.nova.ui.NovaNetworkRulesActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.util.UUID

/** A host's network launch rules edited on their screen, then a launch's profile picked by the network. */
@RunWith(RobolectricTestRunner::class)
class NetworkRulesTest {
    @Test fun rulesAreAddedEditedRemovedAndPickTheLaunchProfile() {
        val app = RuntimeEnvironment.getApplication()
        val manager = ProfilesManager.getInstance().load(app)
        val home = SettingsProfile(UUID.randomUUID(), "Home"); val away = SettingsProfile(UUID.randomUUID(), "Away")
        manager.profiles[home.uuid] = home; manager.profiles[away.uuid] = away
        val screen = Robolectric.buildActivity(NovaNetworkRulesActivity::class.java,
            Intent(app, NovaNetworkRulesActivity::class.java).putExtra("nova.networkRules.hostUuid", "h1").putExtra("nova.networkRules.hostName", "Den")).setup().get()
        fun dialogOk(setup: (List<Spinner>) -> Unit) {
            val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
            val form = shadowOf(dialog).view as android.widget.LinearLayout
            setup((0 until form.childCount).map { form.getChildAt(it) as Spinner })
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        screen.findViewById<android.view.View>(R.id.nova_network_rules_enabled)!!.performClick()
        screen.findViewById<android.view.View>(R.id.nova_network_rules_add)!!.performClick()
        dialogOk { it[1].setSelection(TransportCondition.CELLULAR.ordinal) } // Home on cellular
        screen.findViewById<android.view.View>(R.id.nova_network_rules_add)!!.performClick()
        dialogOk { it[0].setSelection(1) } // Away anywhere
        val store = NetworkProfileRuleStore(screen)
        val rules = store.load("h1")
        assertEquals(listOf(home.uuid.toString(), away.uuid.toString()), rules.rules.map { it.profileUuid })
        val wifi = NetworkSnapshot(LinkTransport.WIFI, false, false, HostConnectionEvidence.Status.UNKNOWN)
        val cell = NetworkSnapshot(LinkTransport.CELLULAR, true, false, HostConnectionEvidence.Status.UNKNOWN)
        assertEquals(home.uuid.toString(), NetworkLaunchProfileGate.choose(rules, cell, null).profileUuid)
        assertEquals(NetworkLaunchProfileChoice.Source.RULE, NetworkLaunchProfileGate.choose(rules, wifi, null).source)
        assertEquals(away.uuid.toString(), NetworkLaunchProfileGate.choose(rules, wifi, null).profileUuid)
        // Editing the first rule to Home on Wi-Fi, then removing it, leaves Away for every network.
        fun row() = (screen.findViewById<android.view.View>(R.id.nova_network_rules_enabled)!!.parent as android.widget.LinearLayout).getChildAt(1) as android.widget.LinearLayout
        row().getChildAt(1).performClick()
        dialogOk { it[1].setSelection(TransportCondition.WIFI.ordinal) }
        assertEquals(home.uuid.toString(), NetworkLaunchProfileGate.choose(store.load("h1"), wifi, null).profileUuid)
        assertEquals(away.uuid.toString(), NetworkLaunchProfileGate.choose(store.load("h1"), cell, null).profileUuid)
        row().getChildAt(2).performClick()
        assertEquals(away.uuid.toString(), NetworkLaunchProfileGate.choose(store.load("h1"), wifi, null).profileUuid)
    }
}
