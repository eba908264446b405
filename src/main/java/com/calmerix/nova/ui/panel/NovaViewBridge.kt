package com.calmerix.nova.ui.panel

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

/** Builds the regular type scale, every size shifted by an offset. */
class NovaViewBridge {
    fun regular(offset: TextUnit): NovaPanelType = NovaPanelType(
        panelTitleSize = 22.sp, pageTitleSize = 18.sp, rowTitleSize = 16.sp, captionSize = 13.sp,
        valueSize = 15.sp, sectionLabelSize = 11.sp, hintKeySize = 13.sp, offset = offset,
    )

    companion object {
        /** The traverse key that marks a node hosting a bridged Android view. */
        @JvmField val INSTANCE = NovaViewBridge()

        /** An edge panel's width for a page [width] kind in a [window] this wide. */
        @JvmStatic fun panelWidth(width: NovaPanelWidth, window: Dp, density: NovaPanelDensity): Dp = novaPanelWidth(width, window)
    }
}
