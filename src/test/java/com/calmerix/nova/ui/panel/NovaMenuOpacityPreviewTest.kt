/*
 * Opens the menu-opacity setting through the settings page opener and drives its slider page by
 * hand. A preview call sets the shared preview percent, and a save calls the writer with the saved
 * value. The writer records that value together with the preview percent at that moment, then
 * calls its continuation. The test expects the preview and its owner to be cleared afterwards.
 */
package com.calmerix.nova.ui.panel

import com.calmerix.nova.preferences.NovaMenuOpacityPreviewOwner
import com.calmerix.nova.preferences.NovaSettingApplyTiming
import com.calmerix.nova.preferences.NovaSettingDefinition
import com.calmerix.nova.preferences.NovaSettingRisk
import com.calmerix.nova.preferences.NovaSettingType
import com.calmerix.nova.preferences.NovaSettingValue
import com.calmerix.nova.preferences.NovaSettingsPageOpener
import com.calmerix.nova.preferences.NovaSettingsUiState
import com.calmerix.nova.ui.NovaMenuOpacityPreview
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The menu-opacity slider previews while it moves; saving hands the preview over and ends it once the value is written. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class NovaMenuOpacityPreviewTest {
    @Test fun savingWritesTheValueThenEndsThePreview() {
        val pane = NovaPanelState()
        val written = mutableListOf<Pair<NovaSettingValue?, Int?>>()
        val owner = NovaMenuOpacityPreviewOwner()
        val opener = NovaSettingsPageOpener(RuntimeEnvironment.getApplication(), pane,
            { _, value, then -> written += value to NovaMenuOpacityPreview.opacityPercent.value; then() }, owner)
        val definition = NovaSettingDefinition("nova_menu_opacity", "Menu opacity", "", "c", NovaSettingType.Slider, NovaSettingValue.IntValue(90),
            emptyList(), null, 20, 100, 5, "", NovaSettingRisk.Normal, NovaSettingApplyTiming.Instant)
        opener.open(definition, NovaSettingsUiState())
        val slider = pane.top!!.page as NovaCommonPage.Slider
        slider.onPreview.invoke(40)
        assertEquals(40, NovaMenuOpacityPreview.opacityPercent.value)
        // 55 is saved without first being previewed, so the expected pair is 55 to 40: the value
        // written and the last preview shown.
        slider.onSave.invoke(55)
        // The preview still shows while the value is written, and ends after.
        assertEquals(listOf<Pair<NovaSettingValue?, Int?>>(NovaSettingValue.IntValue(55) to 40), written)
        assertNull(NovaMenuOpacityPreview.opacityPercent.value)
        assertNull(owner.owner)
    }
}
