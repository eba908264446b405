// Stands for the anonymous scopes of foundation's ScrollingLogic that the optimized build's merged lambdas
// name: doFlingAnimation's reverseScope (the ScrollScope a fling scrolls through) and nestedScrollScope
// (its NestedScrollScope). Kotlin can't name a local class, so each is the interface the scope implements.
@file:Suppress("EXPOSED_TYPEALIAS_EXPANDED_TYPE")

package androidx.compose.foundation.gestures.r8

import androidx.compose.foundation.gestures.NestedScrollScope
import androidx.compose.foundation.gestures.ScrollScope

typealias `ScrollingLogic$doFlingAnimation$2$reverseScope$1` = ScrollScope
typealias `ScrollingLogic$nestedScrollScope$1` = NestedScrollScope
