package com.calmerix.nova.ui

/** NovaEasterEggsLambda under the name NovaLibraryActivityLambda2 gives it (case 0: the secret-code form's submit). */
typealias NovaEasterEggsLambda0 = NovaEasterEggsLambda
