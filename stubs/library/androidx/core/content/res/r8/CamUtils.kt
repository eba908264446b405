// Stands for the optimized build's name CamUtils where core's ResourcesCompat.FontCallback is meant (the class whose
// callbackSuccessAsync posts onFontRetrieved(typeface) to a handler); onFontRetrieved(Typeface?) is that posted call,
// handing on to the callback's own onFontRetrieved.
package androidx.core.content.res.r8

import android.graphics.Typeface
import androidx.core.content.res.ResourcesCompat

typealias CamUtils = ResourcesCompat.FontCallback

fun CamUtils.onFontRetrieved(typeface: Typeface?) = onFontRetrieved(typeface!!)
