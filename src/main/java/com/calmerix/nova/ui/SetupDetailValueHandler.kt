/*
 * Wraps one of two detail-screen selections in a no-argument callback. The encoder-option
 * constructor sets classId 0 and stores the EncoderOption as payload; the string constructor sets
 * classId 1 and stores the string. On invoke, id 0 forwards the option's value to
 * NovaGameDetailActivity.setUpDetailChooseEncoderBackend. Any other id runs a mode-change
 * sequence: update selectedModeState, save the profile preference, drop a stored NovaSpaceUiState
 * that no longer fits, rebuild the UI state, then pass the result of setUpDetailPickPlayMode to
 * setUpDetailSettleThen. Every state and box is shared with the screen, so the callback acts on
 * their values at call time.
 */
package com.calmerix.nova.ui

import androidx.compose.runtime.MutableState

import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.api.PolarisClientSettings
import com.calmerix.nova.shared.polaris.model.PolarisGame

import kotlin.jvm.internal.Ref

/**
 * Same Function0 shape as SetupDetailAction, but selectedModeState, gameState and uiStateHolder
 * are typed, because the mode branch reads and writes them directly.
 */
class SetupDetailValueHandler : Function0<Any> {
    /**
     * Set only by the constructors, to 0 or 1. The else branch of invoke treats any non-zero value
     * as the mode path and casts payload to String.
     */
    private val classId: Int

    /**
     * Typed Any? because it holds either an EncoderOption or a String. The cast in invoke must
     * match the classId the constructor paired with it, or invoke throws ClassCastException.
     */
    private val payload: Any?

    private val activity: NovaGameDetailActivity

    /**
     * Compared with firstText before any work is done, so selecting the value it already holds
     * does nothing.
     */
    private val selectedModeState: MutableState<String>

    private val gameState: MutableState<PolarisGame>

    private val uiStateHolder: MutableState<NovaGameDetailUiState>

    private val planRef: Ref.ObjectRef<*>

    private val profileRef: Ref.ObjectRef<*>

    private val fence: NovaLaunchPreflightRequestFence

    private val sessionRef: Ref.LongRef

    private val pendingState: MutableState<*>

    private val optionsState: MutableState<*>

    private val backendState: MutableState<*>

    private val faceLayoutState: MutableState<*>

    private val labelsState: MutableState<*>

    private val positionsState: MutableState<*>

    private val launchModeState: MutableState<*>

    private val lastPlanRef: Ref.ObjectRef<*>

    private val apiClient: PolarisApiClient

    /**
     * Holds what the constructor received as gameId. The mode branch compares it with
     * selectedModeState, writes it there, saves it as the profile preference, and passes it as the
     * launch mode to NovaHaptics.from.
     */
    private val firstText: String

    /**
     * Holds the constructor's hostId argument, which is non-null here, unlike hostId in
     * SetupDetailAction.
     */
    private val secondText: String

    private val readyState: MutableState<*>

    private val errorState: MutableState<*>

    private val detailRef: Ref.ObjectRef<*>

    private val settingsRef: Ref.ObjectRef<*>

    private val launchRef: Ref.ObjectRef<*>

    private val stateA: MutableState<*>

    private val stateB: MutableState<*>

    private val stateC: MutableState<*>

    private val stateD: MutableState<*>

    private val stateE: MutableState<*>

    private val stateF: MutableState<*>

    private val refA: Ref.ObjectRef<*>

    private val refB: Ref.ObjectRef<*>

    /**
     * Builds the encoder callback. The option object is kept whole, and only its value is read
     * when invoke runs.
     */
    constructor(
        option: PolarisClientSettings.EncoderOption,
        activity: NovaGameDetailActivity,
        selectedModeState: MutableState<String>,
        gameState: MutableState<PolarisGame>,
        uiStateHolder: MutableState<NovaGameDetailUiState>,
        planRef: Ref.ObjectRef<*>,
        profileRef: Ref.ObjectRef<*>,
        fence: NovaLaunchPreflightRequestFence,
        sessionRef: Ref.LongRef,
        pendingState: MutableState<*>,
        optionsState: MutableState<*>,
        backendState: MutableState<*>,
        faceLayoutState: MutableState<*>,
        labelsState: MutableState<*>,
        positionsState: MutableState<*>,
        launchModeState: MutableState<*>,
        lastPlanRef: Ref.ObjectRef<*>,
        apiClient: PolarisApiClient,
        gameId: String,
        hostId: String,
        readyState: MutableState<*>,
        errorState: MutableState<*>,
        detailRef: Ref.ObjectRef<*>,
        settingsRef: Ref.ObjectRef<*>,
        launchRef: Ref.ObjectRef<*>,
        stateA: MutableState<*>,
        stateB: MutableState<*>,
        stateC: MutableState<*>,
        stateD: MutableState<*>,
        stateE: MutableState<*>,
        stateF: MutableState<*>,
        refA: Ref.ObjectRef<*>,
        refB: Ref.ObjectRef<*>,
    ) {
        this.classId = 0
        this.payload = option
        this.activity = activity
        this.selectedModeState = selectedModeState
        this.gameState = gameState
        this.uiStateHolder = uiStateHolder
        this.planRef = planRef
        this.profileRef = profileRef
        this.fence = fence
        this.sessionRef = sessionRef
        this.pendingState = pendingState
        this.optionsState = optionsState
        this.backendState = backendState
        this.faceLayoutState = faceLayoutState
        this.labelsState = labelsState
        this.positionsState = positionsState
        this.launchModeState = launchModeState
        this.lastPlanRef = lastPlanRef
        this.apiClient = apiClient
        this.firstText = gameId
        this.secondText = hostId
        this.readyState = readyState
        this.errorState = errorState
        this.detailRef = detailRef
        this.settingsRef = settingsRef
        this.launchRef = launchRef
        this.stateA = stateA
        this.stateB = stateB
        this.stateC = stateC
        this.stateD = stateD
        this.stateE = stateE
        this.stateF = stateF
        this.refA = refA
        this.refB = refB
    }

    /**
     * Builds the mode callback. The option string becomes payload and is later passed to
     * setUpDetailPickPlayMode right after secondText.
     */
    constructor(
        selectedModeState: MutableState<String>,
        gameState: MutableState<PolarisGame>,
        uiStateHolder: MutableState<NovaGameDetailUiState>,
        pendingState: MutableState<*>,
        optionsState: MutableState<*>,
        backendState: MutableState<*>,
        faceLayoutState: MutableState<*>,
        labelsState: MutableState<*>,
        positionsState: MutableState<*>,
        launchModeState: MutableState<*>,
        readyState: MutableState<*>,
        errorState: MutableState<*>,
        stateA: MutableState<*>,
        stateB: MutableState<*>,
        stateC: MutableState<*>,
        stateD: MutableState<*>,
        stateE: MutableState<*>,
        stateF: MutableState<*>,
        apiClient: PolarisApiClient,
        activity: NovaGameDetailActivity,
        fence: NovaLaunchPreflightRequestFence,
        gameId: String,
        hostId: String,
        option: String,
        sessionRef: Ref.LongRef,
        planRef: Ref.ObjectRef<*>,
        profileRef: Ref.ObjectRef<*>,
        lastPlanRef: Ref.ObjectRef<*>,
        detailRef: Ref.ObjectRef<*>,
        settingsRef: Ref.ObjectRef<*>,
        launchRef: Ref.ObjectRef<*>,
        refA: Ref.ObjectRef<*>,
        refB: Ref.ObjectRef<*>,
    ) {
        this.classId = 1
        this.activity = activity
        this.selectedModeState = selectedModeState
        this.gameState = gameState
        this.uiStateHolder = uiStateHolder
        this.planRef = planRef
        this.profileRef = profileRef
        this.fence = fence
        this.sessionRef = sessionRef
        this.pendingState = pendingState
        this.optionsState = optionsState
        this.backendState = backendState
        this.faceLayoutState = faceLayoutState
        this.labelsState = labelsState
        this.positionsState = positionsState
        this.launchModeState = launchModeState
        this.lastPlanRef = lastPlanRef
        this.apiClient = apiClient
        this.readyState = readyState
        this.errorState = errorState
        this.stateA = stateA
        this.stateB = stateB
        this.stateC = stateC
        this.stateD = stateD
        this.stateE = stateE
        this.stateF = stateF
        this.firstText = gameId
        this.payload = option
        this.secondText = hostId
        this.detailRef = detailRef
        this.settingsRef = settingsRef
        this.launchRef = launchRef
        this.refA = refA
        this.refB = refB
    }

    override fun invoke(): Any {
        val normalizedValue: Any = Unit
        // This local named hostId is the payload, not secondText: an EncoderOption in the first
        // branch and the option string in the second.
        val hostId = this.payload
        when (classId) {
            0 -> {
                // Smart-casts the local so .value below compiles; throws if payload is not an
                // EncoderOption.
                hostId as PolarisClientSettings.EncoderOption
                NovaGameDetailActivity.setUpDetailChooseEncoderBackend(
                    selectedModeState,
                    gameState,
                    uiStateHolder,
                    pendingState,
                    optionsState,
                    backendState,
                    faceLayoutState,
                    labelsState,
                    positionsState,
                    launchModeState,
                    readyState,
                    errorState,
                    stateA,
                    stateB,
                    stateC,
                    stateD,
                    stateE,
                    stateF,
                    apiClient,
                    activity,
                    fence,
                    firstText,
                    secondText,
                    hostId.value,
                    sessionRef,
                    planRef,
                    profileRef,
                    lastPlanRef,
                    detailRef,
                    settingsRef,
                    launchRef,
                    refA,
                    refB,
                )
            }
            else -> {
                // Only checks the type; the string itself is used later as an argument to
                // setUpDetailPickPlayMode.
                hostId as String
                val previousMode = selectedModeState.value
                // If selectedModeState already holds the same string as firstText, the whole
                // branch is skipped and nothing is saved, cleared or reloaded.
                if (!firstText.equals(previousMode)) {
                    selectedModeState.value = firstText
                    val savedGame = gameState.value
                    // Saved using the game value read just before the save.
                    activity.saveProfilePreference(savedGame, firstText)
                    // gameState is read again rather than reusing savedGame, so the later steps
                    // use whatever gameState holds after saveProfilePreference returns.
                    val changedGame = gameState.value
                    val defaultToVirtualDisplay = activity.defaultToVirtualDisplay
                    val settings = activity.clientSettings
                    val launchModeToSave = firstText
                    // May be null, in which case the availability checks are skipped and
                    // NovaHaptics.from receives null.
                    var changedUiState = NovaSpaceUiState.load(activity, changedGame)
                    // A stored state is dropped when the launch mode is not available for this
                    // game and settings, or when the session cannot override it. The second check
                    // runs only if the first one passes.
                    if (changedUiState != null && (
                            !isLaunchModeAvailable(
                                changedGame,
                                changedUiState,
                                settings,
                            ) || !isLaunchModeSessionOverridable(settings, changedUiState)
                            )
                    ) {
                        // Removes the entry under the game's key from the "nova_prefs" file opened
                        // with mode 0 (Context.MODE_PRIVATE). apply() writes in the background, so
                        // the rest of this call relies on the null set just below, not on the
                        // stored file.
                        activity
                            .getSharedPreferences("nova_prefs", 0)
                            .edit()
                            .remove(NovaSpaceUiState.key(changedGame))
                            .apply()
                        changedUiState = null
                    }
                    // Built from the reread game, the activity's virtual-display default, the
                    // client settings, firstText as the launch mode, and the stored state, which
                    // may have just been cleared.
                    val newUiState =
                        NovaHaptics.from(
                            changedGame,
                            defaultToVirtualDisplay,
                            settings,
                            launchModeToSave,
                            changedUiState,
                        )
                    // Set before setUpDetailPickPlayMode runs, so the holder it receives already
                    // carries the new state.
                    uiStateHolder.value = newUiState
                    // Receives null as its last argument; its result is kept as the completion
                    // that the settle step gets next.
                    val completion =
                        setUpDetailPickPlayMode(
                            firstText,
                            planRef,
                            profileRef,
                            fence,
                            sessionRef,
                            activity,
                            uiStateHolder,
                            pendingState,
                            optionsState,
                            gameState,
                            backendState,
                            faceLayoutState,
                            labelsState,
                            selectedModeState,
                            positionsState,
                            lastPlanRef,
                            apiClient,
                            launchModeState,
                            secondText,
                            hostId,
                            readyState,
                            errorState,
                            detailRef,
                            settingsRef,
                            launchRef,
                            stateA,
                            stateB,
                            stateC,
                            stateD,
                            stateE,
                            stateF,
                            null,
                        )
                    // Runs only after the preference save, the UI state rebuild and the completion
                    // are done. Keep the order save, rebuild, compute completion, then settle.
                    NovaGameDetailActivity.setUpDetailSettleThen(
                        planRef,
                        fence,
                        profileRef,
                        refA,
                        refB,
                        activity,
                        pendingState,
                        optionsState,
                        backendState,
                        faceLayoutState,
                        labelsState,
                        selectedModeState,
                        positionsState,
                        completion,
                    )
                }
            }
        }
        // Always Unit, so nothing is returned whichever branch ran.
        return normalizedValue
    }
}
