package androidx.compose.foundation.text.contextmenu.provider.r8

import androidx.compose.foundation.text.contextmenu.provider.LocalTextContextMenuDropdownProvider as RealLocal

/** Stands for the optimized build's TextContextMenuProviderKt file class; hands on to its composition local. */
object TextContextMenuProviderKt {
    @JvmStatic val LocalTextContextMenuDropdownProvider get() = RealLocal
}
