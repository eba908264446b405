/*
 * Wraps one of six detail-screen setup choices in a no-argument callback. An instance holds the
 * screen's Compose states, Ref boxes, API client, fence and ids. invoke uses classId to pick a
 * static setup method of NovaGameDetailActivity and the option value that goes with that id. Ids 1
 * to 3 go to face-button-layout setup, id 0 goes to encoder-backend setup, and id 4 and every
 * other id go to launch-mode setup with a fixed mode string. The callback keeps no state of its
 * own besides these references, so its effect depends on what the shared states and boxes hold
 * when it is invoked, not when it was built. The three constructors fill the same fields and
 * differ only in parameter order and in how classId is set.
 */
package com.calmerix.nova.ui

import androidx.compose.runtime.MutableState

import com.calmerix.nova.api.PolarisApiClient

import kotlin.jvm.internal.Ref

/**
 * Implements Function0, so an instance can be passed wherever a () -> Any handler is expected. The
 * value returned is always Unit, so the only effects are those of the setup call it makes.
 */
class SetupDetailAction : Function0<Any> {
    /**
     * Selects the branch in invoke: 0 is encoder backend with a null option, 1 is face-button
     * layout with a null option, 2 uses "labels", 3 uses "positions", 4 is launch mode
     * "headless_stream", and any other value, negative ones included, is launch mode
     * "host_virtual_display". For example, classId 7 takes the "host_virtual_display" path.
     */
    private val classId: Int

    /**
     * Passed to every setup call along with the states. The callback keeps a strong reference to
     * it, so a stored instance keeps the activity reachable for as long as the instance is kept.
     */
    private val activity: NovaGameDetailActivity

    /**
     * Always the first argument of each setup call. In SetupDetailValueHandler, that same first
     * position of setUpDetailChooseEncoderBackend receives selectedModeState instead.
     */
    private val encoderState: MutableState<*>

    private val layoutState: MutableState<*>

    private val modeState: MutableState<*>

    /**
     * Holding the box rather than its element means the setup call sees whatever element the box
     * holds when invoke runs. Any write through the box reaches every other holder of the same
     * box.
     */
    private val planRef: Ref.ObjectRef<*>

    private val profileRef: Ref.ObjectRef<*>

    /**
     * Forwarded unchanged to each setup call; this class never reads it itself.
     */
    private val fence: NovaLaunchPreflightRequestFence

    /**
     * A Ref.LongRef box shared like the object boxes, so its long is read at call time rather than
     * frozen when the callback is built.
     */
    private val sessionRef: Ref.LongRef

    private val pendingState: MutableState<*>

    private val optionsState: MutableState<*>

    private val backendState: MutableState<*>

    private val faceLayoutState: MutableState<*>

    private val labelsState: MutableState<*>

    private val positionsState: MutableState<*>

    private val launchModeState: MutableState<*>

    private val lastPlanRef: Ref.ObjectRef<*>

    /**
     * Handed through to every setup call; invoke never calls it directly.
     */
    private val apiClient: PolarisApiClient

    private val gameId: String

    /**
     * Nullable and forwarded as is, so a null hostId reaches whichever setup method is chosen;
     * nothing here checks it.
     */
    private val hostId: String?

    private val readyState: MutableState<*>

    private val errorState: MutableState<*>

    private val detailRef: Ref.ObjectRef<*>

    private val settingsRef: Ref.ObjectRef<*>

    private val launchRef: Ref.ObjectRef<*>

    /**
     * stateA to stateF always follow errorState, in this order, in all six calls in invoke, so
     * that order must stay the same in every branch.
     */
    private val stateA: MutableState<*>

    private val stateB: MutableState<*>

    private val stateC: MutableState<*>

    private val stateD: MutableState<*>

    private val stateE: MutableState<*>

    private val stateF: MutableState<*>

    /**
     * refA and refB are always the last two arguments of each setup call.
     */
    private val refA: Ref.ObjectRef<*>

    private val refB: Ref.ObjectRef<*>

    /**
     * Takes classId last and lists modeState and pendingState right after layoutState. Almost
     * every parameter is a MutableState<*> or a Ref.ObjectRef<*>, so two of them passed in the
     * wrong order still compile and only show up at run time as the wrong state being changed.
     */
    constructor(
        activity: NovaGameDetailActivity,
        encoderState: MutableState<*>,
        layoutState: MutableState<*>,
        modeState: MutableState<*>,
        pendingState: MutableState<*>,
        planRef: Ref.ObjectRef<*>,
        profileRef: Ref.ObjectRef<*>,
        fence: NovaLaunchPreflightRequestFence,
        sessionRef: Ref.LongRef,
        optionsState: MutableState<*>,
        backendState: MutableState<*>,
        faceLayoutState: MutableState<*>,
        labelsState: MutableState<*>,
        positionsState: MutableState<*>,
        lastPlanRef: Ref.ObjectRef<*>,
        apiClient: PolarisApiClient,
        launchModeState: MutableState<*>,
        gameId: String,
        hostId: String?,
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
        classId: Int,
    ) {
        // Each field is a val assigned exactly once in every constructor, so the order of these
        // assignments has no effect.
        this.classId = classId
        this.activity = activity
        this.encoderState = encoderState
        this.layoutState = layoutState
        this.modeState = modeState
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
        this.gameId = gameId
        this.hostId = hostId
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
     * Builds the classId 0 callback (encoder backend, null option) without an id argument. Its
     * parameter order is the exact order invoke forwards in, except for the option slot, which
     * invoke fills itself.
     */
    constructor(
        encoderState: MutableState<*>,
        layoutState: MutableState<*>,
        modeState: MutableState<*>,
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
        hostId: String?,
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
        // Fixed to 0, so an instance built here can only run the first branch of invoke.
        this.classId = 0
        this.activity = activity
        this.encoderState = encoderState
        this.layoutState = layoutState
        this.modeState = modeState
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
        this.gameId = gameId
        this.hostId = hostId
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
     * Takes the same parameters and classId as the first constructor, but planRef, profileRef,
     * fence and sessionRef come before modeState and pendingState. The constructor whose order
     * matches the call site must be used, since the types cannot catch a positional mix-up.
     */
    constructor(
        activity: NovaGameDetailActivity,
        encoderState: MutableState<*>,
        layoutState: MutableState<*>,
        planRef: Ref.ObjectRef<*>,
        profileRef: Ref.ObjectRef<*>,
        fence: NovaLaunchPreflightRequestFence,
        sessionRef: Ref.LongRef,
        modeState: MutableState<*>,
        pendingState: MutableState<*>,
        optionsState: MutableState<*>,
        backendState: MutableState<*>,
        faceLayoutState: MutableState<*>,
        labelsState: MutableState<*>,
        positionsState: MutableState<*>,
        lastPlanRef: Ref.ObjectRef<*>,
        apiClient: PolarisApiClient,
        launchModeState: MutableState<*>,
        gameId: String,
        hostId: String?,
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
        classId: Int,
    ) {
        this.classId = classId
        this.activity = activity
        this.encoderState = encoderState
        this.layoutState = layoutState
        this.modeState = modeState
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
        this.gameId = gameId
        this.hostId = hostId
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
     * Makes exactly one static setup call per run. Branches differ only in the method and in the
     * option placed after hostId; all other arguments are the same fields in the same order.
     */
    override fun invoke(): Any {
        // Fixed before the branch, so whatever the setup method returns is discarded.
        val normalizedValue: Any = Unit
        // The else arm makes this when cover every Int, so an unknown id has no failure path and
        // falls through to the last launch-mode call.
        when (classId) {
            0 -> {
                // Puts null in the option slot, whereas the encoder branch of
                // SetupDetailValueHandler passes the chosen option's value.
                NovaGameDetailActivity.setUpDetailChooseEncoderBackend(
                    encoderState,
                    layoutState,
                    modeState,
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
                    gameId,
                    hostId,
                    null,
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
            1 -> {
                // Ids 1, 2 and 3 share this method and differ only in the option string: null
                // here, "labels" for 2, "positions" for 3.
                NovaGameDetailActivity.setUpDetailChooseFaceButtonLayout(
                    encoderState,
                    layoutState,
                    modeState,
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
                    gameId,
                    hostId,
                    null,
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
            2 -> {
                NovaGameDetailActivity.setUpDetailChooseFaceButtonLayout(
                    encoderState,
                    layoutState,
                    modeState,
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
                    gameId,
                    hostId,
                    "labels",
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
            3 -> {
                NovaGameDetailActivity.setUpDetailChooseFaceButtonLayout(
                    encoderState,
                    layoutState,
                    modeState,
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
                    gameId,
                    hostId,
                    "positions",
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
            4 -> {
                // Id 4 and the else branch call the same launch-mode method. Id 4 passes
                // "headless_stream", and every other unmatched id passes "host_virtual_display",
                // which makes that mode the fallback for any out-of-range id.
                NovaGameDetailActivity.setUpDetailSelectLaunchMode(
                    encoderState,
                    layoutState,
                    modeState,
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
                    gameId,
                    hostId,
                    "headless_stream",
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
                NovaGameDetailActivity.setUpDetailSelectLaunchMode(
                    encoderState,
                    layoutState,
                    modeState,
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
                    gameId,
                    hostId,
                    "host_virtual_display",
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
        }
        // Always Unit. Function0<Any> needs a non-null result, and Unit meets that.
        return normalizedValue
    }
}
