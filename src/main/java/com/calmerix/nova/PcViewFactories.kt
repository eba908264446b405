/*
 * Builds one value per call to invoke, with the branch picked by the integer given at
 * construction. Most branches create a new object on every call, such as a thread pool, a random
 * key or a serializer, while a few return Unit, null or a shared object, and two throw instead of
 * returning. Ids outside the listed cases fall through to Unit. The opt-in covers the internal
 * kotlinx.serialization list serializers used in several branches.
 */
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)

package com.calmerix.nova

import android.graphics.Typeface
import android.hardware.usb.UsbRequest
import android.os.Build
import android.util.LruCache
import android.view.InputDevice
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.text.r8.DefaultColorForegroundStyle
import androidx.tracing.r8.Trace
import com.calmerix.nova.binding.input.NativeControllerLibraryInput
import com.calmerix.nova.binding.input.NativeControllerUiKeys
import com.calmerix.nova.diagnostics.CrashContext
import com.calmerix.nova.nvstream.jni.MoonBridge
import com.calmerix.nova.preferences.NovaCodecChoice
import com.calmerix.nova.preferences.NovaFourK
import com.calmerix.nova.preferences.NovaReason
import com.calmerix.nova.preferences.NovaStreamPlan
import com.calmerix.nova.preferences.NovaStreamTiers
import com.calmerix.nova.shared.polaris.model.ArtworkAsset
import com.calmerix.nova.shared.polaris.model.PolarisGame
import java.security.SecureRandom
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.serialization.internal.ArrayListSerializer
import kotlinx.serialization.internal.StringSerializer

/** Shared factory for values selected by [classId]. */
class PcViewFactories(private val classId: Int) : Function0<Any?> {
    override fun invoke(): Any? =
        when (classId) {
            0 -> Unit
            1 -> null
            2 -> null
            3 -> DefaultColorForegroundStyle
            // Cases 4 and 5 never return a value: error throws IllegalStateException with the
            // given message.
            4 -> error("CompositionLocal LocalLifecycleOwner not present")
            5 -> error("CompositionLocal LocalSavedStateRegistryOwner not present")
            6 -> Unit
            7 -> Unit
            8 -> NativeControllerLibraryInput.UiKeys(NativeControllerUiKeys())
            // Input source bits of every attached input device.
            9 -> InputDevice.getDeviceIds().toList().mapNotNull { deviceId ->
                InputDevice.getDevice(deviceId)?.sources
            }
            10 -> UsbRequest()
            11 -> CrashContext(
                "${Build.MANUFACTURER} ${Build.MODEL}",
                Build.VERSION.RELEASE.orEmpty(),
            )
            12 -> Trace.utcTimestamp()
            // A fresh 32-byte array, filled by a new SecureRandom, is made on each call.
            13 -> ByteArray(32).also { SecureRandom().nextBytes(it) }
            14 -> {
                val threadNumber = AtomicInteger()
                // Up to two threads and no backlog: the SynchronousQueue hands each task straight
                // to a thread, so with both threads busy a further execute call is rejected by the
                // default abort policy, and idle threads exit after 30 seconds because the core
                // size is zero.
                ThreadPoolExecutor(
                    0,
                    2,
                    30L,
                    TimeUnit.SECONDS,
                    SynchronousQueue<Runnable>(),
                    { r: Runnable ->
                        Thread(r).apply {
                            // The counter belongs to this executor, so thread names start again at
                            // Route-ContextPool-0 in every new pool, and daemon threads do not
                            // keep the process alive.
                            val contextId = threadNumber.getAndIncrement()
                            name = "Route-ContextPool-$contextId"
                            isDaemon = true
                        }
                    },
                )
            }
            15 -> MoonBridge.getLaunchUrlQueryParameters()
            16 -> mutableStateOf(false)
            // Placeholder tiers shown until the decoder probe finishes.
            17 -> {
                val probePending = NovaReason(
                    code = "probe_pending",
                    userText = "Checking this device's decoder",
                )
                val plan = NovaStreamPlan(
                    width = 1920,
                    height = 1080,
                    fps = 60,
                    videoCodec = NovaCodecChoice.AUTO,
                    bitrateKbps = 20_000,
                    reasons = listOf(probePending),
                )
                // The default, original-resolution and upscaled slots all share the same plan
                // object: 1920x1080 at 60 fps, 20,000 kbps and automatic codec, carrying the
                // probe_pending reason.
                NovaStreamTiers(
                    defaultPlan = plan,
                    originalResolutionPlan = plan,
                    upscaledNativePlan = plan,
                    fourK = NovaFourK.Unavailable(
                        NovaReason(
                            code = "probe_pending",
                            userText = "Checking this device's decoder",
                        ),
                    ),
                    waveThroughPlan = null,
                    displayPlannerSignature = "pending",
                )
            }
            // Cases 18, 20, 23 and 24 each return a new but identical serializer for a list of
            // strings.
            18 -> ArrayListSerializer(StringSerializer)
            19 -> ArrayListSerializer(ArtworkAsset.serializer())
            20 -> ArrayListSerializer(StringSerializer)
            21 -> ArrayListSerializer(PolarisGame.DisplayPlannerChoice.serializer())
            22 -> ArrayListSerializer(PolarisGame.DisplayPlannerScaleChoice.serializer())
            23 -> ArrayListSerializer(StringSerializer)
            24 -> ArrayListSerializer(StringSerializer)
            25 -> LruCache<Any, Any>(32)
            26 -> null
            // On API 28 and later a bold face is built from the default family at weight 700,
            // while older releases fall back to the predefined DEFAULT_BOLD.
            27 -> if (Build.VERSION.SDK_INT >= 28) {
                Typeface.create(Typeface.DEFAULT, 700, false)
            } else {
                Typeface.DEFAULT_BOLD
            }
            // Milliseconds from the monotonic nanosecond clock, for example 5,000,000,000 ns
            // becomes 5,000 ms, so the value is not wall-clock time.
            28 -> System.nanoTime() / 1_000_000L
            else -> Unit
        }
}
