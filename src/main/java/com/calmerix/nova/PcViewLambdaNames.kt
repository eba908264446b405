package com.calmerix.nova

// The names the first commit's callers give the launcher's lambdas, joined to the classes that hold them.

/** Pairing by one-time code (0) and setting the wake address (1). */
typealias PcViewLambda83 = PcViewExternalSyntheticLambda83

/** The launcher's merged factory (the first commit's PcView$$ExternalSyntheticLambda7). */
typealias PcViewLambda7 = PcViewFactories

/** Removing a host once the computer manager is bound. */
internal typealias PcViewRemoveComputer1 = PcViewRemoveComputerConnection

/** The first commit's Game$$ExternalSyntheticLambda80: a deferred action on a NovaSurfaces (6 tears them down). */
typealias GameLambda80 = NovaSurfacesAction

/** The optimized build's name of the merged function reference (classId 3: a text field's context-menu request; NovaPageStackPointerHandler). */
typealias `PcView$showThemePicker$1` = ShowThemePickerFunction
