/*
 * Runs one of three background jobs chosen by classId, each reading its inputs from five loosely
 * typed slots. Job 0 pairs with a host. It reads the server's pair state, tries auto pairing when
 * neither PIN nor OTP was given and the server advertises TofuEnabled, then falls back to PIN or
 * OTP pairing and posts the outcome to the UI thread. Job 1 measures text inside a nested mutable
 * snapshot. Any other id registers service types, cloned services, type listeners and per-type
 * service listeners on a JmDNSImpl.
 */
package com.calmerix.nova

import android.os.Trace
import androidx.compose.runtime.snapshots.MutableSnapshot
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.platform.AndroidParagraphIntrinsics
import androidx.compose.ui.text.resolveDefaults
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

import com.calmerix.nova.binding.crypto.AndroidCryptoProvider
import com.calmerix.nova.computers.ComputerManagerService.ComputerManagerBinder
import com.calmerix.nova.nvstream.http.ComputerDetails
import com.calmerix.nova.nvstream.http.NvHTTP
import com.calmerix.nova.nvstream.http.PairingManager.PairState
import com.calmerix.nova.pre.R
import com.calmerix.nova.utils.ServerHelper

import java.io.FileNotFoundException
import java.io.IOException
import java.io.Serializable
import java.net.UnknownHostException
import java.security.SecureRandom
import java.util.Locale
import java.util.Random

import javax.jmdns.ServiceListener
import javax.jmdns.impl.JmDNSImpl
import javax.jmdns.impl.ServiceInfoImpl
import javax.jmdns.impl.r8.addServiceListener

import okhttp3.`HttpUrl$$ExternalSyntheticBUOutline0`

import org.xmlpull.v1.XmlPullParserException

/**
 * Background runnable shared by three call sites, selected by [classId]: pairing with a host,
 * measuring text off the main thread, and re-registering mDNS service types, services and listeners.
 */
class PcViewExternalSyntheticLambda76(
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val fourth: Any?,
    fifth: Serializable?,
    private val classId: Int,
) : Runnable {
    /**
     * Holds the OTP for job 0, the font family resolver for job 1 and the listener map for the
     * mDNS job.
     */
    private var fifth: Any? = fifth

    /** Constructor for measuring [text] in the background. */
    constructor(
        style: TextStyle,
        direction: LayoutDirection,
        text: String,
        density: Density,
        fontFamilyResolver: FontFamily.Resolver,
    ) : this(style, direction, density, text, null, 1) {
        // Set after delegation because the primary constructor only accepts a Serializable in this
        // position. Density goes third and text fourth to match the casts in job 1.
        fifth = fontFamilyResolver
    }

    @Suppress("UNCHECKED_CAST")
    override fun run() {
        // Any classId other than 0 or 1 runs the mDNS registration branch.
        when (classId) {
            0 -> {
                val computer = first as ComputerDetails
                val view = second as PcView
                val binder = third as ComputerManagerBinder
                // Both pin and otp may be null; a null pin is replaced below with a random
                // four-digit one.
                var pin = fourth as String?
                val otp = fifth as String?
                var details: ComputerDetails? = computer
                var message: String? = null
                // success means the host can be used; paired is set only when a PIN or OTP
                // exchange just completed, not on the already-paired path.
                var success = false
                var paired = false
                try {
                    // Host polling is stopped before the pairing exchange starts.
                    view.stopComputerUpdates(true)
                    val http = NvHTTP(
                        ServerHelper.getCurrentAddressFromComputer(computer),
                        computer.httpsPort,
                        binder.uniqueId,
                        computer.serverCert,
                        AndroidCryptoProvider(view),
                    )
                    val pairState = NvHTTP.getPairState(http.getServerInfo(true))
                    // Example: the server reports PAIRED but no certificate is pinned, so
                    // needsRepair is false yet the else branch still re-pairs.
                    val needsRepair = pairState != PairState.PAIRED && !PcView.hasPinnedServerCert(computer)
                    // When the server and the pinned certificate agree, the host is marked paired
                    // and persisted with no pairing exchange.
                    if (pairState == PairState.PAIRED && PcView.hasPinnedServerCert(computer)) {
                        computer.pairState = PairState.PAIRED
                        binder.persistComputer(computer)
                        success = true
                    } else {
                        if (pairState == PairState.PAIRED) {
                            LimeLog.warning("Nova: Server reports paired, but no pinned certificate is saved. Repairing pairing before launch.")
                        }
                        val pm = http.pm
                        var serverInfo = http.getServerInfo(true)
                        var notice: String? = null
                        // Auto pairing is tried only when the caller supplied neither PIN nor OTP.
                        if (pin == null && otp == null) {
                            // Support is detected by a plain substring match on the server info
                            // XML.
                            if (serverInfo.contains("<TofuEnabled>1</TofuEnabled>")) {
                                LimeLog.info("TOFU: Server supports trusted subnet pairing, attempting auto-pair")
                                // On PAIRED this ends the job early, posting PcViewHostRunnable
                                // instead of the PcViewPairingCompletion used at the end.
                                if (pm.pair(serverInfo, "0000", null, true) == PairState.PAIRED) {
                                    success = true
                                    // A null result means the certificate could not be applied.
                                    details = view.applyPairedCertificate(computer, pm, needsRepair)
                                    if (details == null) {
                                        view.resources.getString(R.string.pair_fail)
                                        success = false
                                    }
                                    view.hidePairingPage()
                                    view.runOnUiThread(PcViewHostRunnable(details, view))
                                    return
                                }
                                LimeLog.logger.info("TOFU: Auto-pair failed, falling back to PIN pairing")
                                notice = view.getString(R.string.nova_pairing_auto_fallback_pin)
                                // Server info is fetched again so the PIN pairing below works from
                                // the state after the failed attempt.
                                serverInfo = http.getServerInfo(true)
                            } else {
                                LimeLog.info("TOFU: Server does not advertise TofuEnabled, rebuild Polaris to enable")
                                notice = view.getString(R.string.nova_pairing_auto_unsupported)
                            }
                        }
                        if (pin == null) {
                            // Each of the four digits is drawn independently from 0 to 9, so the
                            // draws 0, 4, 7, 2 give "0472" with the leading zero kept.
                            val random: Random = SecureRandom()
                            pin = String.format(
                                null as Locale?,
                                "%d%d%d%d",
                                random.nextInt(10),
                                random.nextInt(10),
                                random.nextInt(10),
                                random.nextInt(10),
                            )
                        }
                        // Without an OTP the PIN is shown to the user, optionally with the
                        // auto-pair notice; with an OTP a waiting screen is shown instead.
                        if (otp == null) {
                            view.showPairingCode(pin, notice)
                        } else {
                            view.showOtpPairingWait()
                        }
                        // Pairing result, by PairState ordinal
                        when (pm.pair(serverInfo, pin, otp, false).ordinal) {
                            // Ordinal 1 counts as success only if applyPairedCertificate returns
                            // details. Any ordinal not listed leaves message null and success
                            // false.
                            1 -> {
                                details = view.applyPairedCertificate(computer, pm, needsRepair)
                                if (details != null) {
                                    success = true
                                    paired = true
                                } else {
                                    message = view.resources.getString(R.string.pair_fail)
                                }
                            }
                            2 -> message = view.resources.getString(R.string.pair_incorrect_pin)
                            // Blames a running game when runningGameId is non-zero; otherwise
                            // reports a general failure.
                            3 -> message = if (computer.runningGameId != 0) {
                                view.resources.getString(R.string.pair_pc_ingame)
                            } else {
                                view.resources.getString(R.string.pair_fail)
                            }
                            4 -> message = view.resources.getString(R.string.pair_already_in_progress)
                        }
                    }
                } catch (e: UnknownHostException) {
                    // UnknownHostException and FileNotFoundException are IOException subclasses,
                    // so they must be caught first to get their own messages. XML and other IO
                    // errors pass through e.message, which can be null.
                    message = view.resources.getString(R.string.error_unknown_host)
                } catch (e: FileNotFoundException) {
                    message = view.resources.getString(R.string.error_404)
                } catch (e: XmlPullParserException) {
                    LimeLog.warning(e.toString())
                    message = e.message
                } catch (e: IOException) {
                    LimeLog.warning(e.toString())
                    message = e.message
                }
                // Reached on every path except the auto-pair return and exceptions that are not
                // caught above.
                view.hidePairingPage()
                view.runOnUiThread(PcViewPairingCompletion(message, view, success, details, paired))
            }
            1 -> {
                val pStyle: TextStyle = this.first as TextStyle
                val pDirection: LayoutDirection = this.second as LayoutDirection
                val pDensity: Density = this.third as Density
                val pText: String = this.fourth as String
                val pFontFamilyResolver: FontFamily.Resolver = this.fifth as FontFamily.Resolver
                // The trace section is closed in finally, so it ends even when measuring or
                // applying throws.
                Trace.beginSection("BackgroundTextMeasurement")
                try {
                    // A read-only current snapshot cannot nest a mutable one, so that case throws
                    // instead of measuring.
                    val snapshot = (Snapshot.current as? MutableSnapshot)?.takeNestedMutableSnapshot(null, null)
                        ?: throw IllegalStateException("Cannot create a mutable snapshot of an read-only snapshot")
                    try {
                        snapshot.enter {
                            // Style defaults are resolved against the layout direction before
                            // building paragraph intrinsics with no span styles or placeholders.
                            val style = resolveDefaults(pStyle, pDirection)
                            AndroidParagraphIntrinsics(
                                pText,
                                style,
                                emptyList(),
                                emptyList(),
                                pFontFamilyResolver,
                                pDensity,
                            ).maxIntrinsicWidth
                        }
                    } catch (e: Throwable) {
                        // The snapshot is disposed before rethrowing, so a failed measurement does
                        // not leave it open.
                        snapshot.dispose()
                        throw e
                    }
                    // check() throws if the nested snapshot's changes cannot be applied to its
                    // parent.
                    snapshot.apply().check()
                    snapshot.dispose()
                } finally {
                    Trace.endSection()
                }
            }
            else -> {
                val serviceTypes = first as Collection<String>
                val jmDNS = second as JmDNSImpl
                val services = third as Collection<ServiceInfoImpl>
                val typeListeners = fourth as Collection<*>
                val listeners = fifth as Map<String, List<ServiceListener>>
                // Types are registered first, then cloned services, then listeners.
                for (type in serviceTypes) {
                    jmDNS.registerServiceType(type)
                }
                for (info in services) {
                    try {
                        // An IOException for one service is swallowed, so the remaining services
                        // still register.
                        jmDNS.registerService(info.clone())
                    } catch (ignored: IOException) {
                    }
                }
                // A null entry adds a null type listener. The first non-null entry ends the job
                // through the call below, which skips the later entries and the whole listener
                // map.
                for (listener in typeListeners) {
                    if (listener == null) {
                        try {
                            jmDNS.addServiceTypeListener(null)
                        } catch (ignored: IOException) {
                        }
                        continue
                    }
                    `HttpUrl$$ExternalSyntheticBUOutline0`.`m$1`()
                    return
                }
                for ((key, value) in listeners) {
                    // Holding the list's monitor keeps other code that locks the same list from
                    // changing it during iteration.
                    synchronized(value) {
                        for (listener in value) {
                            jmDNS.addServiceListener(key, listener, false, true)
                        }
                    }
                }
            }
        }
    }
}
