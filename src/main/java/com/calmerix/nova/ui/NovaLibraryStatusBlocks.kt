/*
 * Calls a composable again with the arguments it was first given, taking the composer as the first
 * argument. One class covers three targets chosen by kind: 0 redraws the panel status text, 1 a
 * BoxWithConstraints, and any other kind a quick menu row. The arguments are kept in three untyped
 * slots, a boolean flag and two ints, and each branch casts them back in the order that target's
 * parameters take.
 */
package com.calmerix.nova.ui

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.r8.OffsetKt
import androidx.compose.runtime.r8.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

class NovaLibraryStatusBlocks private constructor(
  private val kind: Int,
  private val first: Any?,
  private val second: Any?,
  private val third: Any?,
  private val flag: Boolean,
  private val fourth: Int,
  private val fifth: Int,
) : Function2<Any?, Any?, Any> {
  /**
   * Builds kind 1. The content lambda goes in the third slot and propagateMinConstraints in flag,
   * because the target takes the boolean third.
   */
  constructor(
    modifier: Modifier,
    alignment: Alignment,
    propagateMinConstraints: Boolean,
    content: Function3<BoxWithConstraintsScope, androidx.compose.runtime.Composer, Int, Any?>,
    changed: Int,
    defaults: Int,
  ) : this(
    1,
    modifier,
    alignment,
    content,
    propagateMinConstraints,
    changed,
    defaults,
  )

  /**
   * The caller picks kind here. For 0 the slots are read as title, caption and colour, and for any
   * value but 0 or 1 as action, callbacks and modifier.
   */
  constructor(
    first: Any?,
    second: Any?,
    third: Any?,
    flag: Boolean,
    changed: Int,
    defaults: Int,
    kind: Int,
  ) : this(
    kind,
    first,
    second,
    third,
    flag,
    changed,
    defaults,
  )

  override fun invoke(p1: Any?, p2: Any?): Any {
    when (kind) {
        0 -> {
          val title = first as String
          val caption = second as String
          val titleColor = third as Color
          val composer = p1 as ComposerImpl
          // The second argument is only cast, never read, so a value that is not an Int throws
          // before anything is drawn.
          p2 as Int
          // Recomposition passes the caller's flags on with the "changed" bit forced
          val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(fourth or 1)
          // The slot fifth is passed through as it was captured, while fourth has its lowest bit
          // set first.
          NovaPanelStatusText_drOMvmE(
            title,
            caption,
            titleColor,
            flag,
            composer,
            updateChangedFlags,
            fifth,
          )
        }

        1 -> {
          val modifier = first as Modifier
          val alignment = second as Alignment
          @Suppress("UNCHECKED_CAST") val content = third as Function3<BoxWithConstraintsScope, androidx.compose.runtime.Composer, Int, Any?>
          val composer = p1 as ComposerImpl
          p2 as Int
          val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(fourth or 1)
          OffsetKt.BoxWithConstraints(
            modifier,
            alignment,
            flag,
            content,
            composer,
            updateChangedFlags,
            fifth,
          )
        }

        else -> {
          // Any kind other than 0 or 1 ends up here. The slots must hold a quick menu action, its
          // callbacks and a modifier, or the casts throw.
          val action = first as NovaQuickMenuAction
          val onAction = second as NovaQuickMenuCallbacks
          val modifier = third as Modifier
          val composer = p1 as ComposerImpl
          p2 as Int
          val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(fourth or 1)
          NovaQuickMenuRow(
            action,
            onAction,
            modifier,
            flag,
            composer,
            updateChangedFlags,
            fifth,
          )
        }
    }
    // Every branch returns Unit to satisfy the untyped Function2 result.
    return Unit
  }
}
