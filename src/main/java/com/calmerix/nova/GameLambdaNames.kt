package com.calmerix.nova

/** The optimized build's other names of the stream's merged lambdas, as GameSyntheticLambda65 calls them. */
typealias GameSyntheticLambda48 = GameLambda48
typealias GameSyntheticLambda80 = NovaSurfacesAction
typealias GameExternalSyntheticLambda47 = GameLambda47
