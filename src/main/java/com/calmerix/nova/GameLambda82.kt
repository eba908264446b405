package com.calmerix.nova

/** The stream's merged callback (the first commit's Game$$ExternalSyntheticLambda82) under the name its callers give it. */
typealias GameLambda82 = GameExternalSyntheticLambda82
