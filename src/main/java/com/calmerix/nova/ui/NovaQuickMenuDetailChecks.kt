package com.calmerix.nova.ui

import androidx.compose.runtime.MutableState

/** Whether the detail still talks to host [hostUuid] through [client], as NovaQuickMenuLambda15 asks it. */
internal fun NovaGameDetailActivity.setUpDetailDetailHostIsCurrent(hostUuid: String, client: com.calmerix.nova.api.PolarisApiClient): Boolean =
    detailHostIsCurrent(hostUuid, client)

/** The detail's session state as the first commit reads it: true with no running session or one this client owns. */
internal val MutableState<Boolean?>.ownedByClient: Boolean get() = value != false
