package com.calmerix.nova.ui.panel

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.MutableState
import com.calmerix.nova.preferences.DisplayRoleRowShape
import okhttp3.internal.http2.Http2Connection

/** No-argument action whose body is picked by [classId]. */
class NovaCommonPagesChoiceActionLambda(
    val exit: Any?,
    val page: Any?,
    val option: Any?,
    val classId: Int,
) : () -> Any? {

    override fun invoke(): Any? {
        when (classId) {
            0 -> {
                (exit as NovaPageScopeImpl).leaveThen(Http2Connection.ReaderRunnable(page as NovaCommonPage.Choice, 2, option as NovaOption))
                return Unit
            }
            else -> {
                // Only the top page applies the value; a null string leaves the state untouched.
                if ((exit as NovaPageScopeImpl).isTop()) {
                    (page as String?)?.let { str ->
                        val state = option as MutableState<String>
                        val shape: RoundedCornerShape = DisplayRoleRowShape
                        state.setValue(str)
                    }
                }
                return Unit
            }
        }
    }
}
