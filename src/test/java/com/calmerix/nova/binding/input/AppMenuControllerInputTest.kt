package com.calmerix.nova.binding.input

import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import com.calmerix.nova.NovaServices
import com.calmerix.nova.PcView
import com.calmerix.nova.binding.input.driver.SteamController
import com.calmerix.nova.binding.input.driver.SteamControllerTransport
import com.calmerix.nova.binding.input.driver.UsbDriverService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy
import java.time.Duration

/** A Steam Controller in the launcher's menus: its buttons become key events, the D-pad repeats. */
@RunWith(RobolectricTestRunner::class)
class AppMenuControllerInputTest {
    @Test fun dpadHeldRepeatsAfter400msThenEvery90ms() {
        NovaServices.register()
        val pcView = Robolectric.buildActivity(PcView::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        val keys = ArrayList<String>()
        val probe = View(pcView).apply { isFocusable = true; isFocusableInTouchMode = true }
        pcView.addContentView(probe, ViewGroup.LayoutParams(1, 1))
        probe.requestFocus()
        probe.setOnKeyListener { _, _, it -> keys += "${it.action}:${it.keyCode}:${it.repeatCount}"; true }
        val transport = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(SteamControllerTransport::class.java)) { _, _, _ -> false } as SteamControllerTransport
        val service = Robolectric.buildService(UsbDriverService::class.java).create().get()
        val controller = SteamController(3, service, 0x1102, transport, "test", false, IntArray(4))
        val input = pcView.nativeControllerInput
        input.deviceAdded(controller)
        // A button held when the channel starts is suppressed until let go.
        input.reportControllerState(3, 0x1000, 0f, 0f, 0f, 0f, 0f, 0f)
        input.reportControllerState(3, 0, 0f, 0f, 0f, 0f, 0f, 0f)
        assertEquals(emptyList<String>(), keys)
        input.reportControllerState(3, 0, 0f, 0.6f, 0f, 0f, 0f, 0f)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(399))
        assertEquals(listOf("0:20:0"), keys)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1 + 90))
        input.reportControllerState(3, 0, 0f, 0f, 0f, 0f, 0f, 0f)
        assertEquals(listOf("0:20:0", "0:20:1", "0:20:2", "1:20:0"), keys)
    }
}
