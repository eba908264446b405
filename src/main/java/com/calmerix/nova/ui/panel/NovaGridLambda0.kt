package com.calmerix.nova.ui.panel

/** The name NovaHostConsoleLambda19 gives the merged one-argument lambda [NovaGridKt$$ExternalSyntheticLambda0]. */
typealias NovaGridLambda0 = `NovaGridKt$$ExternalSyntheticLambda0`
