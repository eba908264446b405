// Stands for the optimized build's PullToRefreshDefaults$Indicator$1$1$$ExternalSyntheticLambda0, the
// indicator's progress lambda ({ state.distanceFraction }) that R8 split out; hands on to the state's
// distanceFraction.
@file:Suppress("EXPOSED_SUPER_INTERFACE")

package androidx.compose.material3.pulltorefresh.r8

import androidx.compose.material3.internal.FloatProducer
import androidx.compose.material3.pulltorefresh.PullToRefreshState

class `PullToRefreshDefaults$Indicator$1$1$$ExternalSyntheticLambda0`(private val state: PullToRefreshState) : FloatProducer {
    override fun invoke(): Float = state.distanceFraction
}
