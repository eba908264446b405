/*
 * Adapts a ten-argument untyped callback to NovaHaptics.resolveDetailLoadingAction by casting each
 * argument and returning the result unchanged.
 */
package com.calmerix.nova.ui

import kotlin.jvm.functions.Function10

/** Resolves the loading action of the detail screen from the preflight states. */
class NovaGameDetailActivityLambda17(val activity: NovaGameDetailActivity) :
    Function10<Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?> {

    override fun invoke(
        p1: Any?,
        p2: Any?,
        p3: Any?,
        p4: Any?,
        p5: Any?,
        p6: Any?,
        p7: Any?,
        p8: Any?,
        p9: Any?,
        p10: Any?
    ): Any? {
        // Positions matter: the fifth argument must be a NovaHostTrustState and the tenth a
        // Boolean, while all the others are preflight states. A null or mistyped argument makes
        // its cast throw.
        return NovaHaptics.resolveDetailLoadingAction(
            p1 as NovaLaunchPreflightState,
            p2 as NovaLaunchPreflightState,
            p3 as NovaLaunchPreflightState,
            p4 as NovaLaunchPreflightState,
            p5 as NovaHostTrustState,
            p6 as NovaLaunchPreflightState,
            p7 as NovaLaunchPreflightState,
            p8 as NovaLaunchPreflightState,
            p9 as NovaLaunchPreflightState,
            p10 as Boolean
        )
    }
}
