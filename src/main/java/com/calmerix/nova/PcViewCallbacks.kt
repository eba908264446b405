/*
 * PcViewCallbacks turns one class into several one-argument callbacks for PcView, picking the
 * behavior from the integer id fixed at construction. Some branches open or confirm host panel
 * actions, or resume a running session by starting the stream activity. Others build
 * PolarisApiClient objects for the now-playing and connection watchers, or push their results into
 * the grid adapter. The largest branch handles each new computer list: it caches host capability
 * evidence in preferences, refreshes the host power action, flashes a star for hosts that came
 * online, and finishes a pending pairing. The argument is cast without checks, so passing the
 * wrong type for an id throws ClassCastException.
 */
package com.calmerix.nova

import android.os.SystemClock
import androidx.compose.ui.text.AnnotatedString
import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.grid.PcGridAdapter
import com.calmerix.nova.hosts.NovaHostCapabilityCache
import com.calmerix.nova.hosts.fingerprint
import com.calmerix.nova.network.HostConnectionEvidence
import com.calmerix.nova.network.HostConnectionWatch
import com.calmerix.nova.network.HostNowPlayingWatch
import com.calmerix.nova.nvstream.http.ComputerDetails
import com.calmerix.nova.nvstream.http.NvApp
import com.calmerix.nova.nvstream.http.PairingManager
import com.calmerix.nova.pre.R
import com.calmerix.nova.preferences.NovaUpdateRelease
import com.calmerix.nova.ui.NovaHostNowPlaying
import com.calmerix.nova.ui.NovaHostSessionAction
import com.calmerix.nova.ui.NovaSkyQuiet
import com.calmerix.nova.ui.NovaSpaceUiState
import com.calmerix.nova.ui.SpaceParticleView
import com.calmerix.nova.ui.panel.NovaCommonPage
import com.calmerix.nova.ui.panel.of
import com.calmerix.nova.utils.ServerHelper
import kotlinx.coroutines.Dispatchers
import kotlin.jvm.internal.Ref
import org.json.JSONObject
import java.util.Objects

/**
 * The classId picks one branch of invoke. Ids 0 to 7 have their own cases, and any other id falls
 * to the update-install branch, which expects a NovaUpdateRelease or null.
 */
class PcViewCallbacks(private val classId: Int, private val pcView: PcView) : Function1<Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(obj: Any?): Any? {
        // Ids 3 and 5 return a newly built object that the caller keeps. Every other branch
        // returns Unit.
        when (classId) {
            0 -> {
                this.pcView.showHostPanel(obj as PcViewModel.ComputerObject)
                return Unit
            }
            1 -> {
                val action = obj as NovaHostSessionAction
                // The action is dropped silently unless the grid adapter still reports it as
                // current. Only then is the confirm page shown.
                if (this.pcView.pcGridAdapter.isCurrent(action)) {
                    // The page gets an id, a title, a message, a "stay" label and an "end session"
                    // label. The true flag and 0x80 are passed through unchanged. Confirming runs
                    // lambda variant 23, which is bound to this action.
                    of(this.pcView).present(
                        NovaCommonPage.Confirm(
                            "hosts-end-running-game",
                            Objects.requireNonNull<String?>(this.pcView.getString(R.string.applist_menu_quit)),
                            AnnotatedString(
                                Objects.requireNonNull<String?>(this.pcView.getString(R.string.nova_panel_end_session_message)),
                            ),
                            Objects.requireNonNull<String?>(this.pcView.getString(R.string.nova_panel_stay)),
                            Objects.requireNonNull<String?>(this.pcView.getString(R.string.game_dialog_action_end_session)),
                            true,
                            GameExternalSyntheticLambda82(this.pcView, 23, action),
                            null, 0x80,
                        ),
                    )
                }
                return Unit
            }
            2 -> {
                val host = obj as NovaHostSessionAction
                val session = host.playing
                if (this.pcView.pcGridAdapter.isCurrent(host)) {
                    val managerBinder = this.pcView.managerBinder
                    if (managerBinder != null) {
                        // A blank game uuid is turned into null by takeIf, so only a non-blank
                        // uuid reaches NvApp.
                        val app = NvApp(
                            session.gameId, session.gameName, session.gameUuid.takeIf { it.isNotBlank() }, false,
                        )
                        val details = ComputerDetails(host.host)
                        val activeAddress = host.host.activeAddress
                        // activeAddress is rebuilt as a ComputerDetails.AddressTuple from the
                        // host's address and port. If the host has no active address, it stays
                        // null.
                        details.activeAddress =
                            if (activeAddress != null) ComputerDetails.AddressTuple(
                                activeAddress.address, activeAddress.port
                            ) else null
                        val sessionToken = session.sessionToken
                        // All three conditions must hold: a non-blank session token, an ONLINE
                        // state and a known active address. If any fails, the tap does nothing and
                        // shows no message.
                        if (sessionToken.isNotBlank() && details.state == ComputerDetails.State.ONLINE && (details.activeAddress != null)) {
                            val createStartIntent = ServerHelper.createStartIntent(
                                this.pcView, app, details, managerBinder,
                                false, false, false,
                            )
                            // These extras tell the stream activity to resume the existing session
                            // rather than start a new one. They also carry the token that session
                            // is expected to have.
                            createStartIntent.putExtra("ResumeExisting", true)
                            createStartIntent.putExtra("ExpectedSessionToken", sessionToken)
                            createStartIntent.putExtra("ExpectedSessionOwned", true)
                            // Records the last played app per host in nova_prefs. For example,
                            // host uuid "abc" and app id 42 store key "last_played_abc" with value
                            // 42. apply() writes asynchronously, so startActivity does not wait
                            // for it.
                            this.pcView.getSharedPreferences("nova_prefs", 0).edit().putInt(
                                "last_played_" + details.uuid,
                                app.appId,
                            ).apply()
                            this.pcView.startActivity(createStartIntent)
                            // The fade pair must be set right after startActivity so that it
                            // applies to this transition.
                            this.pcView.overridePendingTransition(R.anim.nova_fade_in, R.anim.nova_fade_out)
                        }
                    }
                }
                return Unit
            }
            3 -> {
                val target = obj as HostNowPlayingWatch.Target
                val polarisApiClient = PolarisApiClient(
                    this.pcView, target.address,
                    target.httpsPort, target.serverCert,
                )
                // The client is registered under the target uuid, so PcView can reach the client
                // for that host later.
                this.pcView.nowPlayingClients.put(target.uuid, polarisApiClient)
                val objectRef = Ref.ObjectRef<Any?>()
                // Returns lambda variant 24, bound to the new client and an ObjectRef whose
                // element starts as null.
                return GameExternalSyntheticLambda82(polarisApiClient, 24, objectRef)
            }
            4 -> {
                val remoteHostName = obj as Map<String, NovaHostNowPlaying>
                val nowPlaying = this.pcView.pcGridAdapter
                val containsKey = nowPlaying.itemList
                // Comparing the maps keeps rows from refreshing when nothing changed. The refresh
                // passes SERVER_ROW_REFRESH_PAYLOAD so rows can rebind partially, and it is
                // skipped when the list is empty.
                if (remoteHostName != nowPlaying.nowPlaying) {
                    nowPlaying.nowPlaying = remoteHostName
                    if (containsKey.size > 0) {
                        nowPlaying.notifyItemRangeChanged(
                            0, containsKey.size,
                            PcGridAdapter.SERVER_ROW_REFRESH_PAYLOAD,
                        )
                    }
                }
                return Unit
            }
            5 -> {
                val target = obj as HostConnectionWatch.Target
                val polarisApiClient = PolarisApiClient(
                    this.pcView, target.address, target.httpsPort,
                    target.serverCert,
                )
                // Unlike branch 3, this client is not stored on PcView. It is only wrapped in
                // PcViewClientCallback variant 0 and returned.
                return PcViewClientCallback(
                    polarisApiClient, 0,
                )
            }
            6 -> {
                val superFriendNetworkName = obj as Map<String, HostConnectionEvidence?>
                val superFriendNetworkName2 = this.pcView.pcGridAdapter
                // Only Tailscale connections get a label on the server rows
                val arrayList = ArrayList<Pair<String, String>>()
                for ((key, evidence) in superFriendNetworkName) {
                    // Entries with null evidence or a non-Tailscale status get no label. If
                    // hostConnectionValue returns null, the entry is dropped too. For example,
                    // {"a": Tailscale evidence, "b": null} gives a map holding only "a" and its
                    // label.
                    val label = if (evidence != null && evidence.status == HostConnectionEvidence.Status.TAILSCALE) {
                        NovaSpaceUiState.hostConnectionValue(this.pcView, evidence)
                    } else {
                        null
                    }
                    val pair = if (label != null) Pair(key, label) else null
                    if (pair != null) {
                        arrayList.add(pair)
                    }
                }
                val hostConnectionsMap = arrayList.toMap()
                val allItems = superFriendNetworkName2.itemList
                // As with now-playing, rows are refreshed only when the label map really differs,
                // and never for an empty list.
                if (hostConnectionsMap != superFriendNetworkName2.hostConnections) {
                    superFriendNetworkName2.hostConnections = hostConnectionsMap
                    if (allItems.size > 0) {
                        superFriendNetworkName2.notifyItemRangeChanged(
                            0, allItems.size,
                            PcGridAdapter.SERVER_ROW_REFRESH_PAYLOAD,
                        )
                    }
                }
                return Unit
            }
            7 -> {
                // A null list skips the cache writes and every list-based UI step below. The sync
                // and power-action update still run when updates are not frozen.
                val list = obj as List<PcViewModel.ComputerObject>?
                if (list != null) {
                    for (computerObject in list) {
                        val host = this.pcView.hostCapabilityCache
                        val computerDetails = computerObject.details
                        val prefs = host.prefs
                        val hostEvidence = computerDetails.hostEvidence
                        // Only hosts that have evidence, are ONLINE and have a non-blank uuid are
                        // cached. An online host that reports it is unpaired has its cache entry
                        // forgotten.
                        if (hostEvidence == null) continue
                        val paired = hostEvidence.paired
                        if (computerDetails.state != ComputerDetails.State.ONLINE || computerDetails.uuid.isBlank()) continue
                        if (!paired) {
                            host.forget(computerDetails.uuid)
                            continue
                        }
                        // If fingerprint returns null for the server certificate, the host is
                        // skipped without touching its entry.
                        val certFingerprint = fingerprint(computerDetails.serverCert) ?: continue
                        val now = host.clock()
                        // cached.pendingMode is compared with the certificate fingerprint,
                        // cached.confirmedMode with the evidence, and cached.generation holds the
                        // time stored in the entry.
                        val cached = NovaHostCapabilityCache.decode(prefs.getString(computerDetails.uuid, null))
                        // Skip rewriting an identical entry stored less than ten minutes ago
                        if (cached != null && cached.pendingMode == certFingerprint && cached.confirmedMode == hostEvidence) {
                            val recordedAt = cached.generation
                            // The now >= recordedAt check makes a clock that moved backwards force
                            // a rewrite. For example, with recordedAt 1,000,000 and now 1,300,000,
                            // the gap of 300,000 is under 600,000 and the entry is skipped. With
                            // now 1,700,000, it is rewritten.
                            if (now >= recordedAt && now - recordedAt < 600000L) {
                                continue
                            }
                        }
                        val editor = prefs.edit()
                        // An entry is version 1 with the cert fingerprint, its write time "at",
                        // and an "evidence" object. That object holds paired and commands, plus
                        // permission, vdCapable and vdDriverReady only when they are non-null.
                        val entry = JSONObject().put("v", 1).put("cert", certFingerprint)
                            .put("at", now)
                        val evidence = JSONObject()
                        evidence.put("paired", paired)
                        evidence.put("commands", hostEvidence.serverCommandCount)
                        val permission = hostEvidence.permission
                        if (permission != null) {
                            evidence.put("permission", permission.toLong())
                        }
                        val virtualDisplayCapable = hostEvidence.virtualDisplayCapable
                        if (virtualDisplayCapable != null) {
                            evidence.put("vdCapable", virtualDisplayCapable)
                        }
                        val virtualDisplayDriverReady = hostEvidence.virtualDisplayDriverReady
                        if (virtualDisplayDriverReady != null) {
                            evidence.put("vdDriverReady", virtualDisplayDriverReady)
                        }
                        // The entry is stored under the host uuid, replacing any older one.
                        // apply() writes asynchronously.
                        editor.putString(computerDetails.uuid, entry.put("evidence", evidence).toString()).apply()
                    }
                }
                // While freezeUpdates is set, the cache writes above still happen, but all list
                // syncing, power, animation, pairing and navigation work below is skipped.
                val switchedFrom = this.pcView.freezeUpdates
                if (!switchedFrom) {
                    this.pcView.syncComputerList()
                    // If there is no preferred host, or it is not ONLINE, the power action is just
                    // refreshed from current state without probing.
                    val preference = this.pcView.preferredHostPowerComputer()
                    if (preference == null) {
                        this.pcView.updateHostPowerAction()
                    } else {
                        val uuid = preference.uuid
                        if (preference.state != ComputerDetails.State.ONLINE) {
                            this.pcView.updateHostPowerAction()
                        } else {
                            val probedAt = this.pcView.hostPowerProbedAtMs[uuid] ?: 0L
                            // A host is probed at most once per 60 seconds of elapsed realtime,
                            // and a stored 0 means it was never probed. For example, probed at
                            // 100,000 with now 130,000 gives 30,000, so no probe and only a
                            // refresh.
                            if (probedAt == 0L || SystemClock.elapsedRealtime() - probedAt >= 60000L) {
                                // add returns false when a probe for this uuid is already in
                                // flight, so repeated list updates cannot launch duplicates.
                                if (this.pcView.hostPowerProbeInFlight.add(uuid)) {
                                    // The probe runs on Dispatchers.IO through runtimeTasks, using
                                    // GameCoroutineTask variant 25 bound to the uuid and the
                                    // preferred host.
                                    this.pcView.runtimeTasks.launch(
                                        "NovaHostPower", Dispatchers.IO,
                                        GameCoroutineTask(
                                            this.pcView, uuid,
                                            preference, null, 25,
                                        ),
                                    )
                                }
                            } else {
                                this.pcView.updateHostPowerAction()
                            }
                        }
                    }
                    if (list != null) {
                        val spaceParticleView = this.pcView.spaceParticleView
                        if (spaceParticleView != null) {
                            val superFriendNetworkName = this.pcView.hostsComingOnline
                            // true when online, false when offline, null otherwise
                            val pairState = list.associate { namedTuple ->
                                namedTuple.details.uuid to when (namedTuple.details.state.ordinal) {
                                    0 -> true
                                    1 -> false
                                    else -> null
                                }
                            }
                            // hostsComingOnline holds hosts last seen offline, so an online host
                            // still in it has just come online. For example, with the set {A}, A
                            // now online and B offline, the result is {A} and the set becomes {B}.
                            // Hosts no longer in the list are also dropped from it.
                            val guidedLinuxInstall = pairState.filterValues { it == true }.keys
                                .filter { superFriendNetworkName.contains(it) }
                                .toSet()
                            superFriendNetworkName.removeAll(guidedLinuxInstall)
                            superFriendNetworkName.retainAll(pairState.keys)
                            for ((hostUuid, isOnline) in pairState) {
                                if (isOnline == false) {
                                    superFriendNetworkName.add(hostUuid)
                                }
                            }
                            // A flash happens only when some host came online and
                            // NovaSkyQuiet.active is false. A random bright star is preferred,
                            // then any star, and with no stars nothing is drawn.
                            if (!guidedLinuxInstall.isEmpty() && !NovaSkyQuiet.active) {
                                val pcAdapter = ArrayList<SpaceParticleView.Star>()
                                for (pair2 in spaceParticleView.stars) {
                                    if (pair2.isBright) {
                                        pcAdapter.add(pair2)
                                    }
                                }
                                var remoteHostName = pcAdapter.randomOrNull()
                                if (remoteHostName == null) {
                                    remoteHostName = spaceParticleView.stars.randomOrNull()
                                }
                                if (remoteHostName != null) {
                                    // The flash lasts 1500 ms from the current uptime. Removing
                                    // the pending redrawWhenAMomentEnds before reposting it leaves
                                    // only one end-of-flash redraw queued, even when flashes
                                    // overlap.
                                    val macAddress = SystemClock.uptimeMillis()
                                    spaceParticleView.brightened = remoteHostName
                                    spaceParticleView.brightenedAt = macAddress
                                    spaceParticleView.brightenedUntil = macAddress + 1500
                                    spaceParticleView.invalidate()
                                    val mac = spaceParticleView.redrawWhenAMomentEnds
                                    spaceParticleView.removeCallbacks(mac)
                                    spaceParticleView.postDelayed(mac, 1500)
                                }
                            }
                            // The north star shows only when the "north_star" flag in
                            // nova_easter_eggs is set and at least one listed host is ONLINE.
                            spaceParticleView.setNorthStar(
                                this.pcView.getSharedPreferences(
                                    "nova_easter_eggs", 0
                                ).getBoolean("north_star", false) && (list.isNotEmpty() && list.any { it.details.state == ComputerDetails.State.ONLINE })
                            )
                        }
                        // Pairing resumes only when the address, PIN and passphrase are all set.
                        // The first ONLINE host matching any of its five addresses handles it,
                        // then the loop breaks.
                        if (this.pcView.pendingPairingAddress != null) {
                            val pin = this.pcView.pendingPairingPin
                            if (pin != null) {
                                val passphrase = this.pcView.pendingPairingPassphrase
                                if (passphrase != null) {
                                    for (computerObject2 in list) {
                                        val pcAdapter2 = computerObject2.details
                                        if (pcAdapter2.state != ComputerDetails.State.ONLINE) continue
                                        if (this.pcView.matchesPendingPairingAddress(pcAdapter2.manualAddress) || this.pcView.matchesPendingPairingAddress(
                                                pcAdapter2.activeAddress
                                            ) || this.pcView.matchesPendingPairingAddress(
                                                pcAdapter2.localAddress
                                            ) || this.pcView.matchesPendingPairingAddress(pcAdapter2.remoteAddress) || this.pcView.matchesPendingPairingAddress(
                                                pcAdapter2.ipv6Address
                                            )
                                        ) {
                                            // A host that is unpaired, or has no pinned server
                                            // cert, is paired with the saved PIN and passphrase.
                                            // Pending state is cleared before doPair. A host
                                            // already paired with a pinned cert just closes the
                                            // pairing page. Either way, the pending state is
                                            // cleared so it cannot fire again on the next list.
                                            if (pcAdapter2.pairState != PairingManager.PairState.PAIRED || !PcView.hasPinnedServerCert(
                                                    pcAdapter2
                                                )
                                            ) {
                                                this.pcView.pendingPairingAddress = null
                                                this.pcView.pendingPairingPin = null
                                                this.pcView.pendingPairingPassphrase = null
                                                this.pcView.doPair(pcAdapter2, pin, passphrase)
                                            } else {
                                                this.pcView.hidePairingPage()
                                                this.pcView.pendingPairingAddress = null
                                                this.pcView.pendingPairingPin = null
                                                this.pcView.pendingPairingPassphrase = null
                                            }
                                            break
                                        }
                                    }
                                }
                            }
                        }
                        // Auto-navigation sees every non-null list, but only while updates are not
                        // frozen.
                        this.pcView.checkAutoNavigation(list)
                    }
                }
                return Unit
            }
            else -> {
                // A null release is passed through to startNovaUpdateInstall unchanged.
                val update = obj as NovaUpdateRelease?
                this.pcView.startNovaUpdateInstall(update)
                return Unit
            }
        }
    }
}
