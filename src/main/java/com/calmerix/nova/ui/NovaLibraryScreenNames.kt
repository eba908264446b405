package com.calmerix.nova.ui

/** The optimized build's other names of the library screen's merged lambdas, as the screen body (NovaLibraryActivityLambda43) calls them. */
typealias NovaLibraryActivityLambda66 = NovaLibraryActivityExternalSyntheticLambda66
typealias NovaLibraryActivityExternalSyntheticLambda44 = NovaLibraryActivityLambda44
typealias NovaArtworkStudioKtLambda49 = NovaArtworkStudioKtComposableLambda
typealias NovaHostSheetKtExternalSyntheticLambda7 = NovaHostSheetLambda7
