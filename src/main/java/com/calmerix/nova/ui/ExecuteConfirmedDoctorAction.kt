/*
 * Re-checks a doctor action the user confirmed against freshly fetched session status, runs it,
 * and shows the outcome in the quick menu. The live doctor status must match the confirmed
 * snapshot field by field before anything runs. After the call, a result either gets a stored
 * receipt or, for a passive recheck in an expected state, is shown without one. Presentation runs
 * on the main thread and only while the request, menu generation and menu session are all still
 * current.
 */
package com.calmerix.nova.ui

import android.content.SharedPreferences

import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.api.PolarisSessionStatus
import com.calmerix.nova.pre.R

internal suspend fun NovaQuickMenu.executeConfirmedDoctorAction(
  client: PolarisApiClient,
  apiClient: PolarisApiClient,
  doctorSnapshot: PolarisSessionStatus.DoctorStatus,
  doctorAi: NovaDoctorAi,
  preferences: SharedPreferences,
  sessionStatus: NovaCommandCenterHostStatus,
  host: NovaCommandCenterHostStatus,
  menuSession: NovaQuickMenu.MenuSession,
  currentMenuGeneration: Long
) {
  // The game is captured once so every later main-thread block works with the same instance.
  val activeGame = game
  val refreshed = client.sessionStatus
  val currentDoctor = refreshed?.doctor
  val acceptedStatus = acceptRefreshedSessionStatus(host)
  // The menu is always dismissed, but the error shows only if the menu generation is unchanged, so
  // a newer menu is not covered by a stale failure.
  if (!acceptedStatus || refreshed == null || currentDoctor == null || !canExecuteDoctorAction(refreshed, currentDoctor)) {
    activeGame.runOnMainIfRuntimeActive {
      dismiss(menuSession)
      if (currentMenuGeneration == menuState.generation) {
        NovaSkyQuiet.showError(
          activeGame,
          activeGame.getString(R.string.nova_quick_menu_doctor_failed),
          menuSession.anchor
        )
      }
    }
    return
  }
  // A blank action id is treated the same as a missing one.
  val actionId = currentDoctor.actionId.takeIf { it.isNotBlank() }
  // Every field that defines the action must equal the confirmed snapshot. Only the HTTP method
  // ignores case, so "post" matches "POST". Any other difference aborts, so the user never runs an
  // action different from the one they confirmed.
  if (
    actionId == null ||
    !currentDoctor.canExecuteAction ||
    !doctorSnapshot.canExecuteAction ||
    currentDoctor.actionId != doctorSnapshot.actionId ||
    currentDoctor.actionCapability != doctorSnapshot.actionCapability ||
    currentDoctor.actionKind != doctorSnapshot.actionKind ||
    currentDoctor.actionEndpoint != doctorSnapshot.actionEndpoint ||
    !currentDoctor.actionMethod.equals(doctorSnapshot.actionMethod, ignoreCase = true) ||
    currentDoctor.actionPayloadId != doctorSnapshot.actionPayloadId ||
    currentDoctor.actionAppUuid != doctorSnapshot.actionAppUuid ||
    currentDoctor.actionAppSessionId != doctorSnapshot.actionAppSessionId ||
    currentDoctor.actionSessionGeneration != doctorSnapshot.actionSessionGeneration ||
    currentDoctor.actionGoalSource != doctorSnapshot.actionGoalSource ||
    currentDoctor.actionGoalSourcePresent != doctorSnapshot.actionGoalSourcePresent ||
    currentDoctor.actionGoalSourceTyped != doctorSnapshot.actionGoalSourceTyped ||
    currentDoctor.verificationMode != doctorSnapshot.verificationMode ||
    currentDoctor.verificationEndpoint != doctorSnapshot.verificationEndpoint ||
    currentDoctor.undoEndpoint != doctorSnapshot.undoEndpoint
  ) {
    activeGame.runOnMainIfRuntimeActive {
      dismiss(menuSession)
      if (currentMenuGeneration == menuState.generation) {
        NovaSkyQuiet.showError(
          activeGame,
          activeGame.getString(R.string.nova_quick_menu_doctor_failed),
          menuSession.anchor
        )
      }
    }
    return
  }
  // A null scope, and a null identity from beginNewDoctorRequest below, both end the call with no
  // message shown.
  val doctorReceiptScopeId = synchronized(doctorActionLock) { this.doctorReceiptScopeId }
  if (doctorReceiptScopeId == null) return
  val identity = beginNewDoctorRequest(sessionStatus, doctorReceiptScopeId, actionId) ?: return
  // Session id, generation and request id come from the new request identity rather than from the
  // doctor status.
  val result = client.runDoctorAction(
    actionId,
    identity.appSessionId,
    identity.sessionGeneration,
    currentDoctor.actionAppUuid,
    currentDoctor.resultId,
    currentDoctor.targetBitrateKbps,
    currentDoctor.actionControllerRevision,
    currentDoctor.actionEvidenceRevision,
    requestId = identity.requestId,
    confirmed = currentDoctor.requiresConfirmation,
    goalSource = currentDoctor.actionGoalSource
  )
  // Passive rechecks that report an expected state are presented without storing a receipt.
  val passiveObservationContract = identity.runId.isBlank() &&
    identity.actionId in setOf("recheck_network", "recheck_pacing")
  // For recheck_pacing only "observed" counts; recheck_network accepts "stable" or
  // "confirmed_pressure".
  val expectedPassiveStates = if (identity.actionId == "recheck_pacing") {
    setOf("observed")
  } else {
    setOf("stable", "confirmed_pressure")
  }
  // Scope fields are checked only when the identity has an app session id. The result must also
  // report no change, no run id, and no verification or undo follow-up.
  val passiveObservation = passiveObservationContract && result != null &&
    result.status && result.changedContractValid &&
    (identity.appSessionId.isBlank() || result.scopeContractValid &&
      result.appSessionId == identity.appSessionId &&
      result.sessionGeneration == identity.sessionGeneration) &&
    !result.changed && result.runId.isBlank() &&
    result.state in expectedPassiveStates &&
    result.verificationActionId.isBlank() && result.undoAvailable != true && result.undoActionId.isBlank()
  // A receipt is stored only for a non-null result that is not a passive observation.
  val receipt = result?.takeUnless { passiveObservation }?.let {
    storeDoctorResult(preferences, identity, it)
  }
  if (receipt != null || passiveObservation) {
      client.sessionStatus
    acceptRefreshedSessionStatus(host)
  }
  activeGame.runOnMainIfRuntimeActive {
    // The pending marker is cleared only if this request's generation still owns it.
    doctorActionPendingRegistry.clearIfOwned(identity.generation)
    // A superseded request or a hidden menu skips presentation but still dispatches the menu
    // refresh.
    if (
      !requestIsCurrent(identity) ||
      !doctorMenuRefreshRegistry.isCurrent(currentMenuGeneration) ||
      !showingNow(menuSession)
    ) {
      doctorMenuRefreshRegistry.dispatch()
      return@runOnMainIfRuntimeActive
    }
    if (result == null) {
      NovaSkyQuiet.showError(activeGame, activeGame.getString(R.string.nova_quick_menu_doctor_failed), menuSession.anchor)
    } else if (receipt != null) {
      presentDoctorResult(menuSession, sessionStatus, doctorAi, apiClient, host, preferences, currentMenuGeneration, result, receipt)
    } else if (passiveObservation) {
      presentDoctorResult(menuSession, sessionStatus, doctorAi, apiClient, host, preferences, currentMenuGeneration, result, null)
    } else {
      NovaSkyQuiet.showError(activeGame, result.error.ifBlank { activeGame.getString(R.string.nova_quick_menu_doctor_failed) }, menuSession.anchor)
    }
    doctorMenuRefreshRegistry.dispatch()
  }
}
