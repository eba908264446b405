/*
 * Dispatches one of many small menu, page and panel callbacks chosen by [kind], casting the two
 * captured values to whatever that branch expects. Each invoke runs its step once. Most branches
 * return Unit, but 6 and 17 return true, 13 returns a Boolean membership test, 22 returns a newly
 * built confirm page, and the final branch returns a float. The secondary constructor stores the
 * menu in [second], which is why branches 0, 9, 10, 11 and 13 read the menu from there. Every cast
 * assumes the caller paired the right kind with the right values; a mismatch throws
 * ClassCastException when invoke runs, not when the object is built.
 */
package com.calmerix.nova.ui

import android.view.View
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.text.AnnotatedString
import androidx.preference.r8.PreferenceManager
import com.calmerix.nova.api.PolarisSpace
import com.calmerix.nova.diagnostics.NovaMomentReporter
import com.calmerix.nova.diagnostics.NovaMomentShare
import com.calmerix.nova.diagnostics.NovaStreamRecapReporter
import com.calmerix.nova.diagnostics.NovaWorkingBaselineFlow
import com.calmerix.nova.diagnostics.NovaWorkingBaselineStore
import com.calmerix.nova.pre.R
import com.calmerix.nova.ui.compose.novaConfirm
import com.calmerix.nova.ui.panel.NovaCommonPage
import com.calmerix.nova.ui.panel.NovaPageScopeImpl
import com.calmerix.nova.ui.panel.NovaPanelState
import com.calmerix.nova.ui.panel.NovaUseDefault
import kotlin.jvm.internal.Intrinsics
import kotlin.jvm.internal.Ref

/** Holds two captured values and runs one of several small menu and panel actions, chosen by [kind]. */
@Suppress("UNCHECKED_CAST")
class NovaQuickMenuSyntheticLambda11(
    @JvmField val first: Any?,
    @JvmField val kind: Int,
    @JvmField val second: Any?,
) : Function0<Any?> {

    /**
     * Reorders the arguments so the menu lands in second; for example (menu, x, 9) stores first =
     * x, kind = 9 and second = menu.
     */
    constructor(menu: NovaQuickMenu, first: Any?, kind: Int) : this(first, kind, menu)

    /**
     * Runs the branch for kind; any kind outside 0..28, including a negative one, falls to the
     * else branch, which expects a State and a MutableFloatState.
     */
    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                val session = first as NovaCommandCenterEndSession
                // Passes the session's perform as a bound reference instead of calling it here,
                // leaving openHaptic to run it.
                NovaQuickMenu.openHaptic(second as NovaQuickMenu, session::perform)
                Unit
            }
            1 -> {
                val scope = first as NovaPageScopeImpl
                val function = second as (String) -> Any?
                if (scope.isTop()) {
                    // Reached only while this page is the top one, so input that arrives for a
                    // covered page is ignored.
                    function.invoke("")
                }
                Unit
            }
            2 -> {
                val scope = first as NovaPageScopeImpl
                val actions = second as NovaLibraryOptionsActions
                if (scope.isTop()) {
                    // Refresh is not called directly; it goes to closeThen along with false, so
                    // the page is closed first.
                    scope.closeThen(false, actions.onRefresh)
                }
                Unit
            }
            3 -> {
                val actions = first as NovaLibraryOptionsActions
                val summary = second as NovaArtworkLibraryUpdater.Summary
                // Retries artwork only for the game ids the summary recorded as failed, not for
                // the whole library.
                actions.onRetryArtwork.invoke(summary.failedGameIds)
                Unit
            }
            4 -> {
                val actions = first as NovaPlaySetupHostActions
                val state = second as NovaPolarisModeUiState
                // Forwards the mode held in this UI state to the host's mode-selection callback.
                actions.onSelectMode.invoke(state.mode)
                Unit
            }
            5 -> {
                (first as (NovaPlaySetupOption) -> Any?).invoke(second as NovaPlaySetupOption)
                Unit
            }
            // The callback is read from the MutableState at invoke time, so whatever value the
            // state holds then is the one run; this branch returns true instead of Unit.
            6 -> {
                val scope = first as NovaPlaySetupScope
                ((second as MutableState<*>).value as (NovaPlaySetupScope) -> Any?).invoke(scope)
                true
            }
            7 -> {
                val feedback = first as HapticFeedback
                val state = second as State<*>
                // The confirm haptic always plays, even when the state holds a null action and
                // nothing else happens.
                novaConfirm(feedback)
                (state.value as (() -> Any?)?)?.invoke()
                Unit
            }
            8 -> {
                val scope = first as NovaPageScopeImpl
                val playIn = second as PlaySetupPage.PlayIn
                if (scope.isTop()) {
                    // The host configuration opens only while this page is on top.
                    playIn.onConfigureHost.invoke()
                }
                Unit
            }
            9 -> {
                val menu = second as NovaQuickMenu
                val status = first as NovaCommandCenterHostStatus
                val game = menu.game
                // Because decorView is nullable, a window without one skips the haptic but still
                // moves the HUD and refreshes.
                val decorView: View? = game.window.decorView
                if (decorView != null) {
                    val context = decorView.context
                    // Haptics are on unless the nova_haptic_feedback key in the default preference
                    // file is false; a missing key counts as enabled.
                    if (context.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(context), 0)
                            .getBoolean("nova_haptic_feedback", true)) {
                        decorView.performHapticFeedback(1)
                    }
                }
                // The HUD moves to the top-left corner only if the game has one; the refresh below
                // runs either way.
                game.novaHud?.setPosition(NovaHudCorner.TOP_LEFT)
                NovaQuickMenu.openRefreshState(status)
                Unit
            }
            10 -> {
                // The ref is filled after this object is created, so its element is read only at
                // invoke time; if it is still null, an uninitialized-property exception naming
                // scheduleDoctorVerification is thrown.
                val ref = first as Ref.ObjectRef<*>
                val menu = second as NovaQuickMenu
                val element = ref.element
                if (element == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("scheduleDoctorVerification")
                }
                val scheduleDoctorVerification = element as (DoctorActionReceipt?) -> Any?
                val doctorReceipt = synchronized(menu.doctorActionLock) {
                    menu.doctorReceipt
                }
                // The receipt is read under doctorActionLock, so the read is coordinated with
                // other code that synchronizes on that lock; the callback itself runs after the
                // lock is released.
                scheduleDoctorVerification.invoke(doctorReceipt)
                Unit
            }
            11 -> {
                val menu = second as NovaQuickMenu
                val saved = first as NovaMomentReporter.Saved
                val momentReporter = menu.momentReporter
                // When sharing is unavailable, nothing is offered and no feedback is sent.
                if (momentReporter.canShare.invoke()) {
                    val feedback = momentReporter.feedback
                    // Offers the saved moment file and maps the share result to a reporter
                    // outcome; any other result type, or a failure ordinal other than 0 or 1,
                    // throws NoWhenBranchMatchedException.
                    val outcome = when (val result = momentReporter.offer.invoke(saved.file)) {
                        is NovaMomentShare.Result.Offered -> NovaMomentReporter.Outcome.OFFERED
                        // Failure reasons in declaration order: storage first, then no share target.
                        is NovaMomentShare.Result.Failed -> when (result.reason.ordinal) {
                            0 -> NovaMomentReporter.Outcome.STORAGE_FAILED
                            1 -> NovaMomentReporter.Outcome.NO_SHARE_TARGET
                            else -> throw NoWhenBranchMatchedException()
                        }
                        else -> throw NoWhenBranchMatchedException()
                    }
                    feedback.invoke(outcome)
                }
                Unit
            }
            // Writes publish()'s result into the shared boolean ref, so whoever holds that ref can
            // read it after this runs.
            12 -> {
                (first as Ref.BooleanRef).element = (second as NovaCommandCenterHostStatus).publish()
                Unit
            }
            13 -> {
                val menu = second as NovaQuickMenu
                // Returns whether the panel contains the captured string, a Boolean rather than
                // Unit.
                menu.surfaces.panel.contains(first as String)
            }
            14 -> {
                val state = first as NovaDoctorAiState
                val function = second as () -> Any?
                if (state.enabled) {
                    // The callback runs only while the doctor AI state is enabled.
                    function.invoke()
                }
                Unit
            }
            // Passes only the space's id to the callback, not the space itself.
            15 -> {
                (first as (Any?) -> Any?).invoke((second as PolarisSpace).id)
                Unit
            }
            16 -> {
                (first as (NovaSteamControllerSetupAction) -> Any?).invoke(second as NovaSteamControllerSetupAction)
                Unit
            }
            // Moves the stream HUD to the captured corner and returns true.
            17 -> {
                (first as NovaStreamHud).setPosition(second as NovaHudCorner)
                true
            }
            18 -> {
                val line = first as NovaLiveTuningLine?
                val state = second as MutableState<NovaLiveTuningLine>
                // A null line leaves the state unchanged, so the previous tuning line stays in it.
                if (line != null) {
                    state.value = line
                }
                Unit
            }
            19 -> {
                val panel = first as NovaStreamRecapReportPanel
                val saved = second as NovaStreamRecapReporter.Saved
                // Follows the same share flow as branch 11, but for a stream recap file and mapped
                // to the recap reporter's outcomes.
                val reporter = panel.reporter
                if (reporter.canShare.invoke()) {
                    val feedback = reporter.feedback
                    val outcome = when (val result = reporter.offer.invoke(saved.file)) {
                        is NovaMomentShare.Result.Offered -> NovaStreamRecapReporter.Outcome.OFFERED
                        // Failure reasons in declaration order: storage first, then no share target.
                        is NovaMomentShare.Result.Failed -> when (result.reason.ordinal) {
                            0 -> NovaStreamRecapReporter.Outcome.STORAGE_FAILED
                            1 -> NovaStreamRecapReporter.Outcome.NO_SHARE_TARGET
                            else -> throw NoWhenBranchMatchedException()
                        }
                        else -> throw NoWhenBranchMatchedException()
                    }
                    feedback.invoke(outcome)
                }
                Unit
            }
            20 -> {
                (first as NovaStreamRecapReportPanel).abandon(second as NovaCommonPage.Notice)
                Unit
            }
            21 -> {
                val panel = first as NovaStreamRecapReportPanel
                // The page is read from the ref at invoke time; a null element throws an
                // uninitialized-property exception naming page.
                val page = (second as Ref.ObjectRef<*>).element
                if (page == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("page")
                }
                panel.abandon(page as NovaCommonPage.Notice)
                Unit
            }
            // Builds and returns a confirm page describing what saving the working baseline will
            // do, without showing it here.
            22 -> {
                val pages = first as NovaWorkingBaselinePages
                val state = second as NovaWorkingBaselineFlow.State
                val context = pages.context
                val loaded = state.loaded
                val saved = state.saved
                // An unreadable baseline forces the replace title and action even when nothing was saved.
                val unreadable = loaded == NovaWorkingBaselineStore.Loaded.Unreadable
                // An existing or unreadable baseline is replaced rather than saved fresh.
                val replacing = saved != null || unreadable
                // The replace note includes when the existing baseline was marked, formatted by
                // NovaSkyQuiet.withZone from markedAtUtc.
                val replaceNote = if (saved != null) {
                    context.getString(
                        R.string.nova_working_baseline_confirm_replace_note,
                        NovaSkyQuiet.withZone(context, saved.markedAtUtc)
                    )
                } else {
                    null
                }
                val unreadableNote = if (unreadable) {
                    context.getString(R.string.nova_working_baseline_confirm_unreadable_note)
                } else {
                    null
                }
                val unrecoverableNote = if (state.unrecoverableOthers) {
                    context.getString(R.string.nova_working_baseline_confirm_unrecoverable_note)
                } else {
                    null
                }
                val evictsNote = if (state.saveEvictsOldest) {
                    context.getString(R.string.nova_working_baseline_confirm_evicts_note)
                } else {
                    null
                }
                // Notes keep a fixed order (replace, unreadable, unrecoverable, evicts), and
                // absent ones drop out; for example, a saved baseline with saveEvictsOldest true
                // gives exactly two notes.
                val notes = listOfNotNull(replaceNote, unreadableNote, unrecoverableNote, evictsNote)
                // The body is the fixed confirm message followed by each note, joined by blank
                // lines; the title and action switch to the replace wording whenever replacing is
                // true.
                NovaCommonPage.Confirm(
                    "nova-working-baseline-confirm",
                    context.getString(
                        if (replacing) R.string.nova_working_baseline_confirm_replace_title
                        else R.string.nova_working_baseline_confirm_save_title
                    ),
                    AnnotatedString(
                        (listOf(context.getString(R.string.nova_working_baseline_confirm_message)) + notes)
                            .joinToString("\n\n")
                    ),
                    context.getString(R.string.nova_working_baseline_cancel),
                    context.getString(
                        if (replacing) R.string.nova_working_baseline_replace_action
                        else R.string.nova_working_baseline_save
                    ),
                    false,
                    NovaWorkingBaselinePagesSyntheticLambda0(pages, 2),
                    null, 0x80,
                )
            }
            23 -> {
                val overlay = first as SessionProgressOverlay
                val view = second as ComposeView
                // The overlay is cleared and the blur released only if it still holds this exact
                // view, so a newer view that replaced it is left alone.
                if (overlay.overlayView === view) {
                    overlay.overlayView = null
                    overlay.releaseBackgroundBlur()
                }
                Unit
            }
            // Leaves the page through leaveThen, passing the notice's onClose as the step to run.
            24 -> {
                (first as NovaPageScopeImpl).leaveThen((second as NovaCommonPage.Notice).onClose as () -> Unit)
                Unit
            }
            25 -> {
                val helper = first as NovaPageScopeImpl
                val useDefault = second as NovaUseDefault
                // Wrapping run in a lambda means run is read from useDefault when leaveThen calls
                // it, not when this branch runs.
                helper.leaveThen { useDefault.run.invoke() }
                Unit
            }
            26 -> {
                val condition = first as () -> Boolean
                val function = second as () -> Any?
                if (condition.invoke()) {
                    // The condition is evaluated afresh on each invoke, just before the function
                    // would run.
                    function.invoke()
                }
                Unit
            }
            27 -> {
                val panelState = first as NovaPanelState
                val state = second as State<*>
                // When pop() returns false, the callback held in state runs instead.
                if (!panelState.pop()) {
                    (state.value as () -> Any?).invoke()
                }
                Unit
            }
            28 -> {
                val blocked = first as State<*>
                val state = second as State<*>
                // The callback runs only while the blocked state holds false; a value that is not
                // a Boolean throws on the cast.
                if (!(blocked.value as Boolean)) {
                    (state.value as () -> Any?).invoke()
                }
                Unit
            }
            else -> {
                val visible = first as State<*>
                val floatState = second as MutableFloatState
                // Returns the float value while visible is true, otherwise NaN.
                if (visible.value as Boolean) floatState.floatValue else Float.NaN
            }
        }
    }
}
