package com.calmerix.nova.ui

/** NovaQuickMenuExternalSyntheticLambda46 names these classes by the optimized build's other names. */
typealias NovaQuickMenuExternalSyntheticLambda0 = NovaQuickMenuAction
typealias NovaQuickMenuExternalSyntheticLambda8 = NovaQuickMenuLambda8
/** NovaQuickMenuLambda26 case 0 creates the quick key's send (case 11) under this name. */
typealias NovaQuickMenuLambda46 = NovaQuickMenuExternalSyntheticLambda46
