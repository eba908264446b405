/*
 * Draws NovaPlaySetupFact for a captured fact, in one of two modes fixed by the constructor that
 * was used.
 */
package com.calmerix.nova.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.updateChangedFlags

class NovaPlaySetupLambda3 : Function2<Composer, Int, Unit> {
    val variant: Int
    val fact: NovaPlaySetupFact

    constructor(fact: NovaPlaySetupFact) {
        variant = 1
        this.fact = fact
    }

    /**
     * Passing the extra Int selects variant 0, the forced re-run.
     */
    constructor(fact: NovaPlaySetupFact, i: Int) {
        variant = 0
        this.fact = fact
    }

    @OptIn(InternalComposeApi::class)
    override fun invoke(p1: Composer, p2: Int) {
        when (variant) {
            0 -> {
                // Variant 0 ignores p2 and passes only the force bit, 1.
                NovaPlaySetupFact(fact, p1, updateChangedFlags(1))
            }
            else -> {
                // Variant 1 may skip when the low two bits of p2 equal 2, and otherwise passes 0.
                if (p1.shouldExecute((p2 and 3) != 2, p2 and 1)) {
                    NovaPlaySetupFact(fact, p1, 0)
                } else {
                    p1.skipToGroupEnd()
                }
            }
        }
    }
}
