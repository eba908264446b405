package com.calmerix.nova.ui

import android.content.SharedPreferences

import androidx.compose.animation.core.Animatable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.saveable.r8.SaveableHolder
import androidx.compose.runtime.saveable.r8.entry
import androidx.compose.runtime.saveable.r8.inputs
import androidx.compose.runtime.saveable.r8.key
import androidx.compose.runtime.saveable.r8.register
import androidx.compose.runtime.saveable.r8.registry
import androidx.compose.runtime.saveable.r8.saver
import androidx.compose.runtime.saveable.r8.value
import androidx.compose.runtime.saveable.SaveableStateRegistry
import androidx.compose.runtime.saveable.Saver

import com.calmerix.nova.GameNovaBitrateAction
import com.calmerix.nova.PcViewShowHostPanel
import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.api.PolarisSessionStatus
import com.calmerix.nova.pre.R
import com.calmerix.nova.ui.panel.NovaPanelFrameDrag

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Suppress(
    "UPPER_BOUND_VIOLATED",
    "UNCHECKED_CAST",
    "UNCHECKED_CAST_TO_EXTERNAL_INTERFACE",
    "USELESS_CAST",
    "REDUNDANT_NULLABLE",
    "IMPLICIT_NOTHING_AS_TYPE_PARAMETER",
    "INCOMPATIBLE_TYPES"
)
class NovaQuickMenuLambda7 : Function0<Any> {
    @JvmField val `$r8$classId`: Int
    @JvmField val `f$1`: Any?
    @JvmField val `f$0`: Any?
    @JvmField val `f$4`: Any?
    @JvmField val `f$3`: Any?
    @JvmField val `f$2`: Any?
    @JvmField val `f$5`: Any?

    constructor(
        client: PolarisApiClient?,
        ref: Ref.BooleanRef,
        menu: NovaQuickMenu,
        hostStatus: NovaCommandCenterHostStatus,
        targetStatus: NovaCommandCenterHostStatus,
        objectRef: Ref.ObjectRef<*>
    ) {
        this.`$r8$classId` = 3
        this.`f$1` = client
        this.`f$0` = ref
        this.`f$4` = menu
        this.`f$3` = hostStatus
        this.`f$2` = targetStatus
        this.`f$5` = objectRef
    }

    constructor(
        client: PolarisApiClient?,
        ref: Ref.BooleanRef,
        menu: NovaQuickMenu,
        session: NovaQuickMenu.MenuSession,
        hostStatus: NovaCommandCenterHostStatus,
        targetStatus: NovaCommandCenterHostStatus
    ) {
        this.`$r8$classId` = 4
        this.`f$1` = client
        this.`f$0` = ref
        this.`f$4` = menu
        this.`f$2` = session
        this.`f$3` = hostStatus
        this.`f$5` = targetStatus
    }

    constructor(
        ai: NovaDoctorAi,
        client: PolarisApiClient?,
        menu: NovaQuickMenu,
        session: NovaQuickMenu.MenuSession,
        hostStatus: NovaCommandCenterHostStatus,
        targetStatus: NovaCommandCenterHostStatus
    ) {
        this.`$r8$classId` = 2
        this.`f$0` = ai
        this.`f$1` = client
        this.`f$4` = menu
        this.`f$2` = session
        this.`f$3` = hostStatus
        this.`f$5` = targetStatus
    }

    constructor(arg0: Any?, arg1: Any?, arg2: Any?, arg3: Any?, arg4: Any?, arg5: Any?, classId: Int) {
        this.`$r8$classId` = classId
        this.`f$0` = arg0
        this.`f$1` = arg1
        this.`f$2` = arg2
        this.`f$3` = arg3
        this.`f$4` = arg4
        this.`f$5` = arg5
    }

    override fun invoke(): Any {
        val unit = Unit
        when (this.`$r8$classId`) {
            0 -> {
                val adaptiveBitrateRef = this.`f$0` as Ref.BooleanRef
                val adaptiveBitrateInitialRef = this.`f$1` as Ref.BooleanRef
                val mangoHudRef = this.`f$2` as Ref.BooleanRef
                val novaCommandCenterHostStatus = this.`f$3` as NovaCommandCenterHostStatus
                val novaQuickMenu = this.`f$4` as NovaQuickMenu
                val defaultSharedPreferences = this.`f$5` as SharedPreferences
                val polarisSessionStatus: PolarisSessionStatus? = novaCommandCenterHostStatus.status
                val liveTuning = polarisSessionStatus?.liveTuning
                // Live tuning state wins; otherwise fall back to the tuning or session flags
                val adaptiveBitrateEnabled = if (liveTuning != null) {
                    liveTuning.enabled
                } else {
                    (polarisSessionStatus != null && polarisSessionStatus.tuning.adaptiveBitrateEnabled) ||
                        (polarisSessionStatus != null && polarisSessionStatus.adaptiveBitrateEnabled)
                }
                adaptiveBitrateRef.element = adaptiveBitrateEnabled
                adaptiveBitrateInitialRef.element = adaptiveBitrateEnabled
                mangoHudRef.element = (polarisSessionStatus != null && polarisSessionStatus.tuning.mangohudConfigured) ||
                    (polarisSessionStatus != null && polarisSessionStatus.mangohudConfigured)
                if (polarisSessionStatus == null) {
                    synchronized(novaQuickMenu.doctorActionLock) {
                        novaQuickMenu.doctorReceiptValidatedScopeId = null
                    }
                    return unit
                }
                var gameUuid: String = polarisSessionStatus.gameUuid
                if (gameUuid.isBlank()) {
                    gameUuid = novaQuickMenu.runningGameUuid ?: ""
                }
                val recoveryRecords = polarisSessionStatus.recoveryRecords
                var recoveryReceipt: PolarisSessionStatus.RecoveryReceipt? = recoveryRecords?.firstOrNull {
                    it.appUuid.equals(gameUuid, ignoreCase = true) && !it.runId.isBlank()
                }
                if (recoveryReceipt == null) {
                    val recovery = polarisSessionStatus.recovery
                    recoveryReceipt = if (recovery.runId.isBlank() ||
                        (!gameUuid.isBlank() && !recovery.appUuid.equals(gameUuid, ignoreCase = true))
                    ) null else recovery
                }
                val recoveryScopeId = if (!gameUuid.isBlank()) DoctorActionReceiptStore.scopeId(
                    novaQuickMenu.serverAddress ?: "",
                    novaQuickMenu.game.intent?.getIntExtra("HttpsPort", 47984) ?: 47984,
                    "recovery-app-v1",
                    gameUuid,
                    gameUuid,
                    0L
                ) else null
                val serverAddress = novaQuickMenu.serverAddress ?: ""
                val httpsPort = novaQuickMenu.game.intent?.getIntExtra("HttpsPort", 47984) ?: 47984
                val sessionGeneration = polarisSessionStatus.sessionGeneration
                val appSessionIdPresent = polarisSessionStatus.appSessionIdPresent
                val sessionScopeId = if (!appSessionIdPresent || sessionGeneration > 0L) {
                    val paired = if (appSessionIdPresent) {
                        Pair("app-generation-v1", polarisSessionStatus.appSessionId)
                    } else {
                        Pair("legacy-token-v1", polarisSessionStatus.sessionToken)
                    }
                    val scopeKind = paired.component1()
                    val sessionKey = paired.component2()
                    if (!sessionKey.isBlank()) {
                        DoctorActionReceiptStore.scopeId(
                            serverAddress, httpsPort, scopeKind, sessionKey, polarisSessionStatus.gameUuid,
                            if (appSessionIdPresent) sessionGeneration else 0L
                        )
                    } else {
                        null
                    }
                } else {
                    null
                }
                val scopeId = if (recoveryReceipt != null) recoveryScopeId else sessionScopeId
                synchronized(novaQuickMenu.doctorActionLock) {
                    val previousScopeId = novaQuickMenu.doctorReceiptScopeId
                    if (scopeId != previousScopeId) {
                        // A new scope invalidates any pending doctor verification
                        val runnable = novaQuickMenu.doctorVerificationRunnable
                        if (runnable != null) {
                            novaQuickMenu.game.window.decorView.removeCallbacks(runnable)
                        }
                        novaQuickMenu.doctorVerificationRunnable = null
                        novaQuickMenu.doctorActionPendingRegistry.reset()
                        novaQuickMenu.doctorActionGeneration++
                        novaQuickMenu.doctorReceiptScopeId = scopeId
                    }
                    novaQuickMenu.doctorReceipt = DoctorActionReceiptStore.reconcileScope(
                        defaultSharedPreferences, novaQuickMenu.doctorReceipt, previousScopeId, scopeId,
                        sessionScopeId, recoveryScopeId, gameUuid, recoveryReceipt, System.currentTimeMillis()
                    )
                    novaQuickMenu.doctorReceiptValidatedScopeId = scopeId
                    novaQuickMenu.doctorReceiptDisplayScopeId = scopeId
                }
                return unit
            }
            1 -> {
                val saveableHolder = this.`f$0` as SaveableHolder<Any?>
                val saver = this.`f$1` as Saver<Any?, Any>
                val saveableStateRegistry = this.`f$2` as SaveableStateRegistry?
                val key = this.`f$3` as String
                val value = this.`f$4`
                val inputs = this.`f$5` as Array<Any?>
                var registryChanged = false
                if (saveableHolder.registry !== saveableStateRegistry) {
                    saveableHolder.registry = saveableStateRegistry
                    registryChanged = true
                }
                var entryOutdated = true
                if (saveableHolder.key != key) {
                    saveableHolder.key = key
                } else {
                    entryOutdated = registryChanged
                }
                saveableHolder.saver = saver
                saveableHolder.value = value
                saveableHolder.inputs = inputs
                // Re-register the saved entry when the registry or key changed
                val entry = saveableHolder.entry
                if (entry != null && entryOutdated) {
                    entry.unregister()
                    saveableHolder.entry = null
                    saveableHolder.register()
                }
                return unit
            }
            2 -> {
                val novaDoctorAi = this.`f$0` as NovaDoctorAi
                val polarisApiClient = this.`f$1` as PolarisApiClient?
                val novaQuickMenu = this.`f$4` as NovaQuickMenu
                val menuSession = this.`f$2` as NovaQuickMenu.MenuSession
                val hostStatus = this.`f$3` as NovaCommandCenterHostStatus
                val targetStatus = this.`f$5` as NovaCommandCenterHostStatus
                novaDoctorAi.retire()
                NovaQuickMenu.openHaptic(
                    novaQuickMenu,
                    NovaQuickMenuLambda47(polarisApiClient, novaQuickMenu, menuSession, hostStatus, targetStatus, 0)
                )
                return unit
            }
            3 -> {
                val polarisApiClient = this.`f$1` as PolarisApiClient?
                val booleanRef = this.`f$0` as Ref.BooleanRef
                val novaQuickMenu = this.`f$4` as NovaQuickMenu
                val hostStatus = this.`f$3` as NovaCommandCenterHostStatus
                val targetStatus = this.`f$2` as NovaCommandCenterHostStatus
                val objectRef = this.`f$5` as Ref.ObjectRef<*>
                val profileGameName = NovaQuickMenu.openCurrentProfileGameName(novaQuickMenu, hostStatus)
                val polarisSessionStatus = hostStatus.status
                if (polarisApiClient != null && profileGameName != null && !profileGameName.isBlank() &&
                    polarisSessionStatus != null && polarisSessionStatus.canAdjustHostTuning && !booleanRef.element
                ) {
                    booleanRef.element = true
                    NovaQuickMenu.openRefreshState(targetStatus)
                    novaQuickMenu.game.launchRuntimeIo(
                        "NovaQuickMenuClearProfile",
                        GameNovaBitrateAction(polarisApiClient, profileGameName, novaQuickMenu, targetStatus, booleanRef, objectRef, null)
                    )
                }
                return unit
            }
            4 -> {
                val polarisApiClient = this.`f$1` as PolarisApiClient?
                val booleanRef = this.`f$0` as Ref.BooleanRef
                val novaQuickMenu = this.`f$4` as NovaQuickMenu
                val game = novaQuickMenu.game
                val menuSession = this.`f$2` as NovaQuickMenu.MenuSession
                val hostStatus = this.`f$3` as NovaCommandCenterHostStatus
                val targetStatus = this.`f$5` as NovaCommandCenterHostStatus
                val currentGameUuid = NovaQuickMenu.openCurrentGameUuid(novaQuickMenu, hostStatus)
                val polarisSessionStatus = hostStatus.status
                if (polarisApiClient != null && polarisSessionStatus != null && polarisSessionStatus.canAdjustHostTuning &&
                    currentGameUuid != null && currentGameUuid.length != 0
                ) {
                    val wasEnabled = booleanRef.element
                    val mangoHudEnabled = !wasEnabled
                    booleanRef.element = mangoHudEnabled
                    NovaQuickMenu.openRefreshState(targetStatus)
                    // Warn when turning the overlay on over Big Picture
                    if (!wasEnabled && polarisSessionStatus.game.equals("Steam Big Picture", ignoreCase = true)) {
                        NovaSkyQuiet.show(0, game, menuSession.anchor, game.getString(R.string.nova_mangohud_warning_big_picture))
                    }
                    game.launchRuntimeIo(
                        "NovaQuickMenuMangoHud",
                        NovaQuickMenuMangoHudTask(polarisApiClient, currentGameUuid, mangoHudEnabled, novaQuickMenu, targetStatus, booleanRef, menuSession, null)
                    )
                }
                return unit
            }
            else -> {
                val mutableState = this.`f$0` as MutableState<Boolean>
                val coroutineScope = this.`f$1` as CoroutineScope
                val animatable = this.`f$2` as Animatable<*, *>
                val state = this.`f$3` as MutableState<Boolean>
                val mutableState2 = this.`f$4` as MutableState<*>
                val state2 = this.`f$5` as MutableState<() -> Any?>
                if (mutableState.value) {
                    mutableState.value = false
                    if (!state.value) {
                        coroutineScope.launch(block = PcViewShowHostPanel(animatable, mutableState2, null, 17))
                    } else if ((animatable.value as Number).toFloat() < 0.58f) {
                        state2.value.invoke()
                    } else {
                        coroutineScope.launch(block = NovaPanelFrameDrag(animatable, null, 0))
                    }
                }
                return unit
            }
        }
    }
}
