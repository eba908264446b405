package com.calmerix.nova.ui

import com.calmerix.nova.hosts.NovaHostFeature
import com.calmerix.nova.hosts.NovaHostFeatureState

/** The label of [state] for this feature, in the member form GameLambda58 calls (NovaHostFeaturesPageKt). */
internal fun NovaHostFeature.stateRes(state: NovaHostFeatureState): Int = NovaHostFeaturesPageKt.`_access$stateRes`(this, state)
