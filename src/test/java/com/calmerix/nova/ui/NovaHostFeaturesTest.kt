package com.calmerix.nova.ui

import android.content.Intent
import android.os.Looper
import com.calmerix.nova.NovaServices
import com.calmerix.nova.PcView
import com.calmerix.nova.PcViewModel
import com.calmerix.nova.hosts.NovaHostEvidence
import com.calmerix.nova.hosts.NovaHostFeature
import com.calmerix.nova.nvstream.http.ComputerDetails
import com.calmerix.nova.ui.panel.NovaCommonPage
import com.calmerix.nova.ui.panel.of
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** The host features page as the host panel opens it. */
@RunWith(RobolectricTestRunner::class)
class NovaHostFeaturesTest {
    @Test fun hostFeaturesPageShowsWhatTheHostAllowsAndWhatNeedsPermission() {
        NovaServices.register()
        val pcView = Robolectric.buildActivity(PcView::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        val details = ComputerDetails().apply {
            name = "Den"; state = ComputerDetails.State.ONLINE
            hostEvidence = NovaHostEvidence(true, NovaHostFeature.LAUNCH.permissionMask, null, null, 0)
        }
        pcView.showHostPanel(PcViewModel.ComputerObject(details))
        val dialog = ShadowAlertDialog.getLatestDialog()
        val items = shadowOf(dialog as android.app.AlertDialog).items.map { it.toString() }
        shadowOf(dialog).clickOnItem(items.indexOf("Host features"))
        shadowOf(Looper.getMainLooper()).idle()
        val page = of(pcView).panel.top!!.page as NovaCommonPage.Notice
        assertTrue(page.message, page.message.contains("Launch games: Allowed. "))
        assertTrue(page.message, page.message.contains("List apps: Needs permission. The host has not given this device permission to list apps."))
    }
}
