/*
 * Wraps observeDoctorAi in a one-argument callback. The Doctor AI, command client, connection and
 * menu are captured once, and each reading passed to the returned function is forwarded with them.
 */
package com.calmerix.nova.ui

import com.calmerix.nova.api.DoctorAiReading
import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.nvstream.NvConnection

internal fun doctorAiObserver(
            doctorAi: NovaDoctorAi,
            commandClient: PolarisApiClient,
            commandConnection: NvConnection,
            menu: NovaQuickMenu,
        ): (DoctorAiReading) -> Unit =
            { newReading ->
                observeDoctorAi(
                    doctorAi,
                    commandClient,
                    commandConnection,
                    menu,
                    newReading
                )
            }
