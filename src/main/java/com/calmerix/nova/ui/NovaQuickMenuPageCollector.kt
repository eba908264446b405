/*
 * Tells the doctor AI whether its details page is visible. This is true only while this menu
 * generation is still current and the emitted page is DoctorDetails.
 */
package com.calmerix.nova.ui

import com.calmerix.nova.ui.panel.NovaPage

import kotlinx.coroutines.flow.FlowCollector

class NovaQuickMenuPageCollector(
	private val doctorAi: NovaDoctorAi,
	private val menu: NovaQuickMenu,
	private val menuValidationGeneration: Long
) : FlowCollector<NovaPage> {
	override suspend fun emit(value: NovaPage) {
		this.doctorAi.pageVisible(
			menu.doctorMenuRefreshRegistry.isCurrent(
				menuValidationGeneration
			) && value ==
				CommandCenterPage.DoctorDetails
		)
	}
}
