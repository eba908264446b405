package com.calmerix.nova.ui

import androidx.compose.runtime.Composer

/** A flow row's content that draws [content] (classId 3: NovaStreamHudContentLambda34's metric cards when they wrap). */
class NovaPlaySetupPagesLambda9(val content: Function2<Composer, Int, Any?>, val classId: Int) : Function3<Any?, Composer, Int, Unit> {
    override fun invoke(scope: Any?, composer: Composer, changed: Int) {
        content(composer, 6)
    }
}
