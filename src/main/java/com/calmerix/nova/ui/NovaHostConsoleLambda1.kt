/*
 * Applies one of many small one-argument transforms, chosen by the classId given at construction,
 * and returns the result as Any?. The transforms include reading a WebView certificate, filling a
 * byte array with random bytes, formatting bytes as hex, building display strings, setting Compose
 * focus or semantics properties, ranking resolution choices by pixel count and building a
 * size-capped Markdown stream recap report. Each branch casts the argument to the type it expects,
 * so an argument of the wrong type throws ClassCastException. Branches that only change their
 * argument return Unit.
 */
package com.calmerix.nova.ui

import android.media.MediaCodecInfo
import android.webkit.WebView
import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.SemanticsConfiguration
import androidx.compose.ui.semantics.liveRegion
import com.calmerix.nova.diagnostics.NovaStreamRecap
import com.calmerix.nova.diagnostics.NovaStreamRecapReport
import com.calmerix.nova.launcherexport.NovaLauncherExportFailure
import com.calmerix.nova.preferences.NovaSettingDefinition
import com.calmerix.nova.preferences.NovaSettingOption
import com.calmerix.nova.utils.AndroidDisplayRolePlan
import java.io.File
import java.io.FileOutputStream
import java.nio.charset.StandardCharsets
import java.security.SecureRandom
import java.util.Locale
import org.json.JSONException

@Suppress("unused")
internal class NovaHostConsoleLambda1(private val classId: Int) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? = when (classId) {
        0 -> (p1 as WebView).certificate
        // nextBytes fills the caller's array in place, so the caller reads the random bytes from
        // its own array, not from the Unit result.
        1 -> (p1 as ByteArray).let { bytes -> SecureRandom().nextBytes(bytes) }
        // The third element of the Triple must be a MediaCodecInfo, and its codec name is
        // returned.
        2 -> (p1 as Triple<*, *, *>).third.let { decoder -> (decoder as MediaCodecInfo).name }
        3 -> (p1 as AndroidDisplayRolePlan.Assignment).display.displayId
        4 -> (p1 as NovaSettingDefinition).let { Unit }
        // Ids 5, 19 and 20 share this branch and turn off focus for the element.
        5, 19, 20 -> (p1 as FocusProperties).let { properties -> properties.canFocus = false }
        // Locale.ROOT keeps the result the same on every device language: label "Fast" and value
        // "ON" give "fast on".
        6 -> (p1 as NovaSettingOption).let { option ->
                "${option.label.lowercase(Locale.ROOT)} ${option.value.lowercase(Locale.ROOT)}"
            }
        7 -> (p1 as Pair<*, *>).first as CharSequence
        8 -> (p1 as Pair<*, *>).second as CharSequence
        // Formatter treats a negative Byte as unsigned over 8 bits, so 10 gives "0a" and -1 gives
        // "ff", always two digits.
        9 -> (p1 as Byte).let { String.format("%02x", it) }
        // This is the uppercase form of id 9: -1 gives "FF".
        10 -> (p1 as Byte).let { String.format("%02X", it) }
        // The stream opens the file for writing and truncates it, and the caller must close it.
        11 -> (p1 as File).let { file -> FileOutputStream(file) }
        // Ids 12 and 21 to 24 mark the node as a polite live region, so accessibility services
        // announce changes without interrupting current speech.
        12, 21, 22, 23, 24 -> (p1 as SemanticsConfiguration).let { configuration ->
                configuration.liveRegion = LiveRegionMode.Polite
            }
        // "HELLO world" gives "Hello world", and an empty string is returned unchanged.
        13 -> (p1 as String).let { value ->
            value.lowercase(Locale.ROOT).replaceFirstChar { char -> char.titlecase() }
        }
        14, 15 -> (p1 as SemanticsConfiguration).let { Unit }
        // Width and height are multiplied as Long so large sizes cannot overflow Int. 1920x1080
        // gives 2,073,600, and a preset with no known size gives Long.MAX_VALUE, which places it
        // after every sized preset in an ascending sort.
        16 -> (p1 as NovaDisplayResolutionChoice).let { preset ->
                NovaHaptics.resolutionSize(preset.targetMode)
                    ?.let { (width, height) -> width.toLong() * height.toLong() }
                    ?: Long.MAX_VALUE
            }
        17 -> (p1 as NovaPlaySetupFact).let { fact ->
                "${fact.key}\n${fact.value}\n${fact.detail}"
            }
        // 20000 gives "20 Mbps", and 12500 gives "12.5 Mbps". The "%.1f" format rounds, so 12345
        // gives "12.3 Mbps", and Locale.ROOT keeps "." as the decimal separator.
        18 -> (p1 as Int).let { valueKbps ->
                "${if (valueKbps % 1000 == 0) {
                    (valueKbps / 1000).toString()
                } else {
                    String.format(Locale.ROOT, "%.1f", valueKbps / 1_000.0)
                }} Mbps"
            }
        // The prefix match is case-sensitive, and any other message gives false.
        25 -> (p1 as String).let { message ->
                message.startsWith("Next launch recovery:") ||
                    message.startsWith("Fallback ready:")
            }
        // Only the first character is uppercased, with Locale.ROOT.
        26 -> (p1 as String).replaceFirstChar { first -> first.uppercase(Locale.ROOT) }
        27 -> (p1 as NovaLauncherExportFailure).gameName
        // The result is null when serialization throws any of the three caught exceptions, and any
        // other exception propagates. It is also null when the UTF-8 encoded report is larger than
        // 24,576 bytes. Otherwise it is the report bytes, with the JSON indented by two spaces
        // inside a json code block.
        28 -> (p1 as NovaStreamRecap.Recap).let { recap ->
                val document = try {
                    NovaStreamRecapReport.toJson(recap)
                } catch (_: NovaStreamRecapReport.Invalid) {
                    return@let null
                } catch (_: JSONException) {
                    return@let null
                } catch (_: IllegalArgumentException) {
                    return@let null
                }
                (
                    "# Nova stream recap report\n\n" +
                        "> Saved on this device because you chose Save Report. Nothing was sent automatically; you choose where to share it.\n\n" +
                        "## What this describes\n" +
                        "- One ended client connection, from samples this device received. Not the host app's whole session.\n" +
                        "- Readings are unweighted averages over accepted client samples, each with its own count, lowest and highest value. Unknown stays null.\n" +
                        "- For Android PyroWave, rendered_fps counts accepted present requests. GPU completion, decode latency and scanout are unavailable.\n" +
                        "- Requested settings are what Nova asked for at launch. The requested bitrate is not measured throughput.\n" +
                        "- Video frames missing are counted from decoder counters between client samples, and over the whole connection only when those counters were unbroken.\n" +
                        "- Processing latency is reported by the host through frame metadata received by this client. No separate host diagnostics were requested.\n" +
                        "- Radio link rates are not measured stream speed. Repeated video-loss bursts are observations, not a cause or a tuning instruction.\n" +
                        "- Control-channel round trip is not video latency. No host diagnostics, game, scene or network path are included, and there is no health grade.\n\n" +
                        "## Recap\n" +
                        "```json\n" +
                        document.toString(2) +
                        "\n```\n"
                    ).toByteArray(StandardCharsets.UTF_8).takeIf { bytes ->
                    bytes.size <= minOf(
                        24_576,
                        24_576,
                    )
                }
            }
        else -> (p1 as String).replaceFirstChar { first ->
                if (first.isLowerCase()) {
                    // In this fallback, only a lowercase first character is title-cased, with
                    // Locale.US. Any other first character is kept as it is.
                    first.titlecase(Locale.US)
                } else {
                    first.toString()
                }
            }
    }
}
