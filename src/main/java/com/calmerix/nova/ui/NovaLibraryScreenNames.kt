package com.calmerix.nova.ui

/** The optimized build's other names of the library screen's merged lambdas, as the screen body (NovaLibraryActivityLambda43) calls them. */
typealias NovaLibraryActivityLambda66 = NovaLibraryActivityExternalSyntheticLambda66
typealias NovaLibraryActivityExternalSyntheticLambda44 = NovaLibraryActivityLambda44
typealias NovaArtworkStudioKtLambda49 = NovaArtworkStudioKtComposableLambda
typealias NovaHostSheetKtExternalSyntheticLambda7 = NovaHostSheetLambda7
/** The library options page's clear row (NovaLibraryPanelsLambda4) is the same merged lambda's case 5. */
typealias NovaArtworkStudioLambda49 = NovaArtworkStudioKtComposableLambda
/** The wake address form's save handler (NovaArtworkStudioKtLambda45) names the panels' merged one-argument callbacks so. */
typealias NovaLibraryPanelsKtLambda35 = NovaLibraryPanelsLambda35
/** The play setup row's open handler under the name Play Setup's root page (NovaLibraryActivityExternalSyntheticLambda62 case 2) gives it. */
typealias NovaGameDetailActivityExternalSyntheticLambda55 = NovaGameDetailActivityLambda55
/** The Polaris sync page's host row handler (NovaLibraryPanelsKtExternalSyntheticLambda20 case 0) names the panels' merged one-argument callbacks so. */
typealias NovaLibraryPanelsKtExternalSyntheticLambda35 = NovaLibraryPanelsLambda35
/** The title-and-value row's title slot (NovaLibraryPanelsKtExternalSyntheticLambda20 case 1) is the console's merged lambda (its classId 14 form). */
typealias NovaHostConsoleKtExternalSyntheticLambda30 = NovaHostConsoleKtLambda30
