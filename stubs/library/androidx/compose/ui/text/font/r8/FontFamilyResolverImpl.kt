package androidx.compose.ui.text.font.r8

import androidx.compose.runtime.State
import androidx.compose.ui.text.font.FontFamilyResolverImpl
import androidx.compose.ui.text.font.TypefaceRequest

/** Stands for the optimized build's call of FontFamilyResolverImpl's private resolve(request); hands on to it. */
@Suppress("UNCHECKED_CAST")
internal fun FontFamilyResolverImpl.resolve(request: TypefaceRequest): State<Any> =
    FontFamilyResolverImpl::class.java.getDeclaredMethod("resolve", TypefaceRequest::class.java)
        .apply { isAccessible = true }.invoke(this, request) as State<Any>
