// Cases 1-3 are Compose library code the optimized build merged in; they reach its internal and private members.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE", "INVISIBLE_SETTER")

package com.calmerix.nova.ui

import android.graphics.Paint

import androidx.compose.foundation.gestures.MouseWheelScrollingLogic.MouseWheelScrollDelta
import androidx.compose.foundation.gestures.ScrollingLogic
import androidx.compose.foundation.gestures.r8.isLowScrollingDelta
import androidx.compose.foundation.text.LegacyTextFieldState
import androidx.compose.foundation.text.input.internal.AndroidLegacyPlatformTextInputServiceAdapter
import androidx.compose.foundation.text.input.internal.CursorAnimationState
import androidx.compose.foundation.text.input.internal.LegacyTextInputMethodRequest
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.r8.Brush
import androidx.compose.ui.graphics.r8.applyTo
import androidx.compose.ui.graphics.r8.digest
import androidx.compose.ui.graphics.r8.digestSize
import androidx.compose.ui.graphics.r8.outputPad
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.PaintingStyle
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.node.LayoutNodeDrawScope
import androidx.compose.foundation.text.input.internal.r8.currentValueOf
import androidx.compose.foundation.text.input.internal.r8.imeOptions
import androidx.compose.foundation.text.input.internal.r8.legacyTextFieldState
import androidx.compose.foundation.text.input.internal.r8.onEditCommand
import androidx.compose.foundation.text.input.internal.r8.onImeActionPerformed
import androidx.compose.foundation.text.input.internal.r8.setState
import androidx.compose.foundation.text.input.internal.r8.textFieldSelectionManager
import androidx.compose.foundation.text.input.internal.r8.textInputModifierNode
import androidx.compose.foundation.text.input.internal.r8.viewConfiguration
import androidx.compose.ui.graphics.drawscope.r8.strokePaint
import androidx.compose.ui.platform.LocalViewConfiguration
import androidx.compose.ui.text.input.EditCommand
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.ImeOptions
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.r8.toPx
import androidx.lifecycle.lifecycleScope
import androidx.profileinstaller.r8.DeviceProfileWriter
import androidx.profileinstaller.r8.plus
import androidx.profileinstaller.r8.value

import com.calmerix.nova.LimeLog
import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.launcherexport.NovaLauncherArtContentPolicy
import com.calmerix.nova.launcherexport.NovaLauncherEntry
import com.calmerix.nova.launcherexport.NovaLauncherExporter
import com.calmerix.nova.launcherexport.NovaLauncherReadCancellation
import com.calmerix.nova.nvstream.PyroWaveSdrSessions
import com.calmerix.nova.pre.R
import com.calmerix.nova.utils.ServerHelper

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.CancellationException

import kotlin.jvm.internal.Ref
import kotlin.math.floor
import kotlin.math.round

import kotlinx.coroutines.channels.BufferedChannel
import kotlinx.coroutines.launch

/**
 * Each instance is one Function1 whose behaviour is picked by lambdaId; invoke casts the five
 * untyped slots to the types its branch expects. A slot holding the wrong type therefore fails
 * with ClassCastException only when invoke runs, not when the object is built.
 */
class NovaLibraryActivityExternalSyntheticLambda57(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val fourth: Any?,
    @JvmField val fifth: Any?,
    @JvmField val lambdaId: Int,
) : Function1<Any?, Any?> {

    /**
     * Stores its arguments out of order: allowed goes to third, openStream to fourth and authority
     * to fifth, with lambdaId 4. That is the layout the else branch of invoke reads back, and that
     * branch also catches any lambdaId outside 0 to 3.
     */
    constructor(
        facts: NovaLauncherArtContentPolicy.Facts,
        resolveType: Function1<*, *>,
        authority: String,
        allowed: Set<*>,
        openStream: Function1<*, *>,
    ) : this(facts, resolveType, allowed, openStream, authority, 4)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(argument: Any?): Any? {
        when (lambdaId) {
            // Applies the host's reply to a request to end the active session.
            0 -> {
                val activity = first as NovaLibraryActivity
                val ending = second as NovaLibraryEndStatus.Ending
                val session = third as NovaLibraryActiveSessionUiState
                val certificateBytes = fourth as ByteArray
                val clientId = fifth as String
                // A null refusal means the host ended the session. The reply is applied only while
                // end.status is still this same Ending object (an identity check) and the active
                // session has the same gameId. A late reply that arrives after a newer end request
                // or a session change therefore does nothing.
                val refusal = argument as ServerHelper.QuitRefusal?
                if (activity.end.status === ending) {
                    val current = activity.activeSession
                    if (current != null && current.gameId == session.gameId) {
                        val end = activity.end
                        val scope = activity.lifecycleScope
                        val gameId = session.gameId
                        val fallbackMessage = activity.getString(R.string.nova_library_end_failed)
                        val failed: NovaLibraryEndStatus.Failed?
                        if (refusal == null) {
                            // Success clears the status outright instead of replacing it with a
                            // new one.
                            end.status = null
                            failed = null
                        } else {
                            val stillClosing = refusal.stillClosing
                            val reason = refusal.reason.trim()
                            // The reason is trimmed first, so a reason made only of spaces falls
                            // back to the localized failure string.
                            val message = if (!reason.isBlank()) reason else fallbackMessage
                            // Retry is offered only when the session was neither started elsewhere
                            // nor still closing. For example, stillClosing = true gives retryable
                            // = false and also schedules the clear below.
                            val retryable = !refusal.startedElsewhere && !stillClosing
                            failed = NovaLibraryEndStatus.Failed(gameId, message, retryable)
                            end.status = failed
                            if (stillClosing) {
                                // Runs in the activity's lifecycle scope and hands
                                // clearFailedWhenClosed the exact Failed instance just stored in
                                // end.status.
                                scope.launch {
                                    end.clearFailedWhenClosed(failed)
                                }
                            }
                        }
                        if (failed == null) {
                            // Only a session the client owns has a stored record to forget. The
                            // prefs file maps an owner key to a session record string.
                            if (session.ownedByClient) {
                                val sessionPrefs = activity.getSharedPreferences("nova_pyrowave_sdr_sessions", 0)
                                val certificate = PolarisApiClient.decodeCertificate(certificateBytes)
                                val owner = PyroWaveSdrSessions.owner(certificate, clientId)
                                // If either the owner or the session record cannot be built, the
                                // stored record is left untouched.
                                if (owner != null) {
                                    val sessionRecord = PyroWaveSdrSessions.session(
                                        session.gameId, owner, session.gameUuid, session.sessionToken
                                    )
                                    if (sessionRecord != null) {
                                        // Holding PyroWaveSdrSessions.lock makes the read, compare
                                        // and remove one step with respect to any other code that
                                        // takes the same lock.
                                        synchronized(PyroWaveSdrSessions.lock) {
                                            // Only forget the record if it still belongs to this session
                                            if (sessionPrefs.getString(owner, null) == sessionRecord) {
                                                // SharedPreferences.apply commits the removal to
                                                // memory at once and writes it to disk in the
                                                // background.
                                                sessionPrefs.edit().remove(owner).apply()
                                            }
                                        }
                                    }
                                }
                            }
                            // The refresh token is taken before activeSession is cleared, and the
                            // same token is passed to the follow-up refreshes scheduled next.
                            val refreshToken = activity.beginActiveSessionRefresh()
                            activity.activeSession = null
                            activity.scheduleActiveSessionFollowUpRefreshes(refreshToken, true)
                        } else {
                            // On refusal the Failed status stays visible and the active session is
                            // reloaded from the host rather than cleared.
                            LimeLog.logger.warning("Nova: The host did not end the session: " + refusal?.reason)
                            activity.refreshActiveSession()
                        }
                    }
                }
                return Unit
            }
            // Folds pending mouse-wheel input into the running scroll and reports whether any was
            // found.
            1 -> {
                val wheelScrolling = first as DeviceProfileWriter
                val accumulated = second as Ref.ObjectRef<Any?>
                val consumed = third as Ref.FloatRef
                val scrollingLogic = fourth as ScrollingLogic
                val keepScrolling = fifth as Ref.BooleanRef
                val target = argument as Float
                // sumOrNull reads from the channel held in wheelScrolling.mCurProfile. A null
                // result leaves every Ref untouched, and the branch returns false.
                val delta: MouseWheelScrollDelta? = DeviceProfileWriter.sumOrNull(wheelScrolling.mCurProfile as BufferedChannel<*>)
                if (delta != null) {
                    wheelScrolling.trackVelocity(delta)
                    // accumulated holds the total of all deltas so far, not just the latest one.
                    val sum = (accumulated.element as MouseWheelScrollDelta).plus(delta)
                    accumulated.element = sum
                    // consumed is the whole accumulated amount, passed through the scrolling
                    // logic's reverseIfNeeded and converted to Float.
                    consumed.element = with(scrollingLogic) { sum.value.reverseIfNeeded().toFloat() }
                    // Scrolling is marked to stop once the gap between the consumed total and
                    // target counts as a low scrolling delta.
                    keepScrolling.element = !isLowScrollingDelta(consumed.element - target)
                }
                return delta != null
            }
            // Draws the text cursor as a vertical line on top of the field's content.
            2 -> {
                val cursorAnimation = first as CursorAnimationState
                val offsetMapping = second as OffsetMapping
                val value = third as TextFieldValue
                val textFieldState = fourth as LegacyTextFieldState
                val cursorBrush = fifth as SolidColor
                val scope = argument as LayoutNodeDrawScope
                // The content is drawn first so the cursor line lands above the text.
                scope.drawContent()
                val canvasDrawScope = scope.canvasDrawScope
                val cursorAlpha = cursorAnimation.cursorAlpha
                // Nothing is drawn while cursorAlpha is 0, such as during the off phase of a
                // blink.
                if (cursorAlpha != 0f) {
                    // The selection start is an offset in the raw value, so offsetMapping converts
                    // it to an offset in the displayed text before the layout is queried.
                    val transformedOffset = offsetMapping.originalToTransformed(value.selection.start)
                    val layoutResult = textFieldState.layoutResult
                    // Without a layout result the cursor becomes an empty rect at the origin,
                    // which gives a zero-length line.
                    val cursorRect = if (layoutResult != null) {
                        layoutResult.value.getCursorRect(transformedOffset)
                    } else {
                        Rect(0f, 0f, 0f, 0f)
                    }
                    // The width is 2dp rounded down to whole pixels, with a floor of 1. At density
                    // 2.625, 5.25 px becomes 5; at density 0.4, 0.8 px becomes 0 and is raised to
                    // 1.
                    var cursorWidth = floor(scope.toPx(2.dp))
                    if (cursorWidth < 1f) {
                        cursorWidth = 1f
                    }
                    val halfWidth = cursorWidth / 2f
                    var centerX = cursorRect.left + halfWidth
                    // The center is clamped so the whole stroke stays inside the canvas width.
                    // When the canvas is narrower than the stroke, the second clamp wins and
                    // centerX becomes halfWidth.
                    val maxCenterX = canvasDrawScope.drawContext.size.width - halfWidth
                    if (centerX > maxCenterX) {
                        centerX = maxCenterX
                    }
                    if (centerX < halfWidth) {
                        centerX = halfWidth
                    }
                    // Align the line to the pixel grid so odd widths stay sharp
                    val lineX = if (cursorWidth.toInt() % 2 == 1) {
                        // With width 5 and centerX 12.3, lineX is 12.5, so the stroke covers
                        // exactly pixels 10 to 15.
                        floor(centerX) + 0.5f
                    } else {
                        // With width 4 and centerX 12.3, lineX is 12, so the stroke covers pixels
                        // 10 to 14.
                        round(centerX)
                    }
                    val start = Offset(lineX, cursorRect.top)
                    val end = Offset(lineX, cursorRect.bottom)
                    val canvas = canvasDrawScope.drawParams.canvas
                    // The stroke paint is cached on canvasDrawScope, created once with Stroke
                    // style, and reused by later draws.
                    var strokePaint = canvasDrawScope.strokePaint
                    if (strokePaint == null) {
                        strokePaint = Brush.Paint()
                        strokePaint.style = PaintingStyle.Stroke
                        canvasDrawScope.strokePaint = strokePaint
                    }
                    // frameworkPaint is the android.graphics.Paint obtained from
                    // strokePaint.digest. Some properties below are read from it directly rather
                    // than through the Compose wrapper.
                    val frameworkPaint = strokePaint.digest as Paint
                    // The brush is applied with the blink alpha, so the line fades with
                    // cursorAlpha.
                    cursorBrush.applyTo(cursorAlpha, canvasDrawScope.drawContext.size, strokePaint)
                    if (strokePaint.outputPad != null) {
                        strokePaint.colorFilter = null
                    }
                    if (strokePaint.digestSize != 3) {
                        strokePaint.blendMode = BlendMode.SrcOver
                    }
                    // The shared paint may still carry settings from earlier draws. These checks
                    // reset width, miter, cap, join and path effect to the cursor's values, and
                    // each one writes only where the current value differs.
                    if (frameworkPaint.strokeWidth != cursorWidth) {
                        strokePaint.strokeWidth = cursorWidth
                    }
                    if (frameworkPaint.strokeMiter != 4f) {
                        frameworkPaint.strokeMiter = 4f
                    }
                    if (strokePaint.strokeCap != StrokeCap.Butt) {
                        strokePaint.strokeCap = StrokeCap.Butt
                    }
                    if (strokePaint.strokeJoin != StrokeJoin.Miter) {
                        strokePaint.strokeJoin = StrokeJoin.Miter
                    }
                    if (strokePaint.pathEffect != null) {
                        strokePaint.pathEffect = null
                    }
                    if (!frameworkPaint.isFilterBitmap) {
                        strokePaint.filterQuality = FilterQuality.Low
                    }
                    // The line runs from the top to the bottom of the cursor rect at the snapped
                    // x.
                    canvas.drawLine(start, end, strokePaint)
                }
                return Unit
            }
            // Loads the current field value, IME options and callbacks into an input-method
            // request.
            3 -> {
                val value = first as TextFieldValue
                val adapter = second as AndroidLegacyPlatformTextInputServiceAdapter
                val imeOptions = third as ImeOptions
                val onEditCommand = fourth as (List<EditCommand>) -> Unit
                val onImeActionPerformed = fifth as (ImeAction) -> Unit
                val request = argument as LegacyTextInputMethodRequest
                // When the adapter has no text input modifier node, the selection state, selection
                // manager and view configuration on the request are set to null.
                val textInputModifierNode = adapter.textInputModifierNode
                request.setState(value)
                request.imeOptions = imeOptions
                request.onEditCommand = onEditCommand
                request.onImeActionPerformed = onImeActionPerformed
                request.legacyTextFieldState = textInputModifierNode?.legacyTextFieldState
                request.textFieldSelectionManager = textInputModifierNode?.textFieldSelectionManager
                // The view configuration is read from the LocalViewConfiguration composition local
                // through the node.
                request.viewConfiguration = textInputModifierNode?.currentValueOf(LocalViewConfiguration)
                return Unit
            }
            else -> {
                // Reads one launcher-art entry through a content stream and turns the outcome into
                // a Read result; cancellation is checked before and after each step that can
                // block.
                val notAnEntry = NovaLauncherArtContentPolicy.Refusal.NOT_AN_ENTRY
                val unreadable = NovaLauncherArtContentPolicy.Refusal.UNREADABLE
                val facts = first as NovaLauncherArtContentPolicy.Facts
                val resolveType = second as (NovaLauncherReadCancellation) -> Any?
                val authority = fifth as String
                val allowed = third as Set<String>
                val openStream = fourth as (NovaLauncherReadCancellation) -> Any?
                val cancellation = argument as NovaLauncherReadCancellation
                // The type is only looked up when the path alone does not name art
                val mimeType: String? = if (!NovaLauncherArtContentPolicy.namesArt(facts.path)) {
                    // The check comes before resolveType so that an already cancelled read does
                    // not query the type.
                    cancellation.throwIfCancelled()
                    try {
                        // Any failure from resolveType other than cancellation is treated as an
                        // unknown type (null), unless cancellation happened in the meantime.
                        resolveType(cancellation) as String?
                    } catch (e: CancellationException) {
                        throw e
                    } catch (e: Exception) {
                        cancellation.throwIfCancelled()
                        null
                    }
                } else {
                    null
                }
                // The policy sees the resolved type in place of the facts' own mimeType; when the
                // path already names art, that type is null.
                val refusal = NovaLauncherArtContentPolicy.check(facts.copy(mimeType = mimeType), authority, allowed)
                if (refusal != null) {
                    return NovaLauncherArtContentPolicy.Read.Refused(refusal)
                }
                val bytes: ByteArray? = try {
                    cancellation.throwIfCancelled()
                    val stream = openStream(cancellation) as InputStream?
                    if (stream == null) {
                        cancellation.throwIfCancelled()
                        return NovaLauncherArtContentPolicy.Read.Refused(unreadable)
                    }
                    val held = NovaLauncherReadCancellation.Held(stream)
                    // Registering close means a cancellation closes the held stream, and use
                    // closes it on every way out of the block.
                    cancellation.onCancel(held::close)
                    held.use {
                        val buffer = ByteArrayOutputStream()
                        // The stream is read in chunks of 4096 bytes.
                        val chunk = ByteArray(4096)
                        var result: ByteArray?
                        while (true) {
                            cancellation.throwIfCancelled()
                            val count = stream.read(chunk)
                            if (count < 0) {
                                result = buffer.toByteArray()
                                break
                            }
                            // Entries larger than 16 KiB are refused
                            if (buffer.size() + count > 16384) {
                                // With 14336 bytes buffered and a full chunk of 4096 arriving,
                                // 18432 > 16384, so the result is null. An entry of exactly 16384
                                // bytes is still accepted.
                                result = null
                                break
                            }
                            buffer.write(chunk, 0, count)
                        }
                        result
                    }
                } catch (e: CancellationException) {
                    // Cancellation is rethrown before the broader catches, so it is never turned
                    // into a refusal.
                    throw e
                } catch (e: SecurityException) {
                    // Each failure clause checks cancellation first, so a read that fails because
                    // it was cancelled ends as cancellation rather than as a refusal.
                    cancellation.throwIfCancelled()
                    return NovaLauncherArtContentPolicy.Read.Refused(NovaLauncherArtContentPolicy.Refusal.NOT_GRANTED)
                } catch (e: IOException) {
                    cancellation.throwIfCancelled()
                    return NovaLauncherArtContentPolicy.Read.Refused(unreadable)
                } catch (e: RuntimeException) {
                    cancellation.throwIfCancelled()
                    return NovaLauncherArtContentPolicy.Read.Refused(unreadable)
                }
                // One last cancellation check before the bytes are decoded and parsed.
                cancellation.throwIfCancelled()
                // A null here can only come from the size limit, so it maps to TOO_LARGE.
                if (bytes == null) {
                    return NovaLauncherArtContentPolicy.Read.Refused(NovaLauncherArtContentPolicy.Refusal.TOO_LARGE)
                }
                // Bytes that are not valid UTF-8 are refused as NOT_AN_ENTRY, the same as text
                // that does not parse.
                val text = NovaLauncherExporter.decodeUtf8(bytes)
                    ?: return NovaLauncherArtContentPolicy.Read.Refused(notAnEntry)
                return when (val parsed = NovaLauncherEntry.parse(text)) {
                    is NovaLauncherEntry.Parsed.Entry -> NovaLauncherArtContentPolicy.Read.Entry(parsed.values)
                    is NovaLauncherEntry.Parsed.Invalid -> NovaLauncherArtContentPolicy.Read.Refused(notAnEntry)
                }
            }
        }
    }
}
