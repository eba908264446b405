package com.calmerix.nova.ui.panel

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.LineBreak
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp

import com.calmerix.nova.ui.compose.NovaChromeFamily
import com.calmerix.nova.ui.compose.NovaChromeType

/** The panel UI's type scale; every size is shifted by [offset]. */
class NovaPanelType(
    panelTitleSize: TextUnit, pageTitleSize: TextUnit, rowTitleSize: TextUnit, captionSize: TextUnit,
    valueSize: TextUnit, sectionLabelSize: TextUnit, hintKeySize: TextUnit, offset: TextUnit
) {
    /**
     * Every size has offset added in sp. For example, with a 2sp offset a 20sp base becomes 22sp.
     */
    val panelTitle = TextStyle(fontSize = panelTitleSize + offset, fontWeight = FontWeight.SemiBold)
    val pageTitle = TextStyle(fontSize = pageTitleSize + offset, fontWeight = FontWeight.SemiBold)
    /** Row label. */
    val rowTitle = TextStyle(fontSize = rowTitleSize + offset, fontWeight = FontWeight.Medium)
    /** Row descriptions and hints. */
    val caption = TextStyle(fontSize = captionSize + offset, lineBreak = LineBreak.Paragraph)
    /** Row values. */
    val value = TextStyle(fontSize = valueSize + offset, fontWeight = FontWeight.SemiBold)
    /** Section headers. */
    val sectionLabel = NovaChromeType.label(sectionLabelSize + offset)
    /** Controller-hint key glyphs. */
    val hintKey = NovaChromeType.label(hintKeySize + offset)
    /** Full-screen status title. */
    val stateTitle = TextStyle(fontSize = 24.sp + offset, fontWeight = FontWeight.Bold)
    /** Large code text in the chrome family. */
    val code = TextStyle(
        fontSize = 40.sp + offset, fontWeight = FontWeight.SemiBold, fontFamily = NovaChromeFamily,
        letterSpacing = 0.12.em
    )

    /**
     * Compact's sizes are final as written. The fixed stateTitle and code sizes stay at 24sp and
     * 40sp there, but become 26sp and 42sp with a 2sp offset.
     */
    companion object {
        /** Handheld uses no offset; Television shifts every level up by 2sp. */
        val Handheld = NovaViewBridge().regular(0.sp)
        // Television adds 2sp to every base size, including the fixed state-title and code sizes.
        val Television = NovaViewBridge().regular(2.sp)
        /** Short screens: smaller sizes and no offset. */
        val Compact = NovaPanelType(
            panelTitleSize = 18.sp, pageTitleSize = 16.sp, rowTitleSize = 14.sp, captionSize = 12.sp,
            valueSize = 13.sp, sectionLabelSize = 10.sp, hintKeySize = 12.sp, offset = 0.sp
        )
    }
}

/** Adds two text sizes; the result is always in sp. */
internal operator fun TextUnit.plus(other: TextUnit): TextUnit = (value + other.value).sp
