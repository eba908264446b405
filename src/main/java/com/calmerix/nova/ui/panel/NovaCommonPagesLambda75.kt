/*
 * A one-argument callback with three behaviours chosen by classId. Kind 0 maps a slider's float
 * position into the range and applies it as a track edit. Kind 3 reads one artwork choice from a
 * JSON object. Any other kind reads the match candidate at a given position of a JSON array. Both
 * JSON kinds check fields against patterns, prefixes and helpers on PolarisApiClient. They return
 * null as soon as a required field fails, while optional fields that fail only become null.
 */
package com.calmerix.nova.ui.panel

import androidx.compose.runtime.MutableState
import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.api.PolarisArtworkChoice
import com.calmerix.nova.api.PolarisArtworkMatchCandidate
import org.json.JSONArray
import org.json.JSONObject
import java.util.regex.Pattern
import kotlin.ranges.IntRange

/**
 * One-argument callback whose body is picked by [classId]; [first], [second], [third] and [index] are its captures.
 * Kinds 1 and 2 of the optimized build were the text field's scroll placement and derivedStateOf's read
 * observer, library code that no app code creates; they are left to the library.
 */
class NovaCommonPagesLambda75(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val index: Int,
    val classId: Int,
) : (Any?) -> Any? {

    /**
     * Used for kind 0: stores the range and both states, keeps the index, and fixes classId at 0.
     */
    constructor(range: IntRange, index: Int, state: MutableState<*>, state1: MutableState<*>) :
        this(range, state, state1, index, 0)

    override fun invoke(o: Any?): Any? {
        when (classId) {
            0 -> {
                val range = first as IntRange
                val state = second as MutableState<Int>
                val mutableState = third as MutableState<Float>
                val value = o as Float
                // A NaN or infinite position returns false without touching either state.
                // Otherwise the result is whatever NovaSliderTrackEdit returns for the number
                // novaNumberAt derives.
                return value.isFinite() &&
                    NovaSliderTrackEdit(range, state, mutableState, novaNumberAt(value, range, index))
            }
            3 -> {
                val previewPrefix = first as String
                val kind = second as String
                val baseUrl = third as String
                // A missing selection_token is read as an empty string and goes through the same
                // pattern check.
                val selectionToken = (o as JSONObject).optString("selection_token")
                if (!PolarisApiClient.OPAQUE_SELECTION_TOKEN.matches(selectionToken)) {
                    return null as PolarisArtworkChoice?
                }
                val preview = o.optString("preview")
                // The preview must match exactly. Example: prefix "p/", token "t" and kind
                // "poster" require the preview to be "p/t/poster".
                if (preview != previewPrefix + selectionToken + "/" + kind) {
                    return null as PolarisArtworkChoice?
                }
                var resolveHostRelativePath = PolarisApiClient.Companion.resolveHostRelativePath(index, baseUrl, preview, "/polaris/v1/")
                // The choice is rejected if the path does not resolve against the base URL or if
                // isTrustedCandidatePreviewUrl returns false.
                if (resolveHostRelativePath == null || !PolarisApiClient.Companion.isTrustedCandidatePreviewUrl(index, resolveHostRelativePath, baseUrl)) {
                    return null as PolarisArtworkChoice?
                }
                // A missing expires_at becomes 0.
                return PolarisArtworkChoice(kind, selectionToken, resolveHostRelativePath, o.optLong("expires_at", 0L))
            }
            else -> {
                val candidates = first as JSONArray
                val gameId = second as String
                val baseUrl = third as String
                // optJSONObject gives null for an out-of-range position or a non-object entry,
                // which rejects it.
                val candidate = candidates.optJSONObject(o as Int) ?: return null
                // Only steamgriddb candidates pass.
                if (candidate.optString("provider") != "steamgriddb") {
                    return null
                }
                val providerGameId = candidate.optString("provider_game_id")
                if (!PolarisApiClient.PROVIDER_GAME_ID.matches(providerGameId)) {
                    return null
                }
                // A title that sanitizedCandidateTitle turns into null rejects the whole
                // candidate.
                val title = PolarisApiClient.Companion.sanitizedCandidateTitle(candidate.optString("title")) ?: return null
                val steamAppId = candidate.optString("steam_appid")
                val validSteamAppId = if (PolarisApiClient.STEAM_APP_ID.matches(steamAppId)) steamAppId else null
                val releaseYear = candidate.optInt("release_year", 0)
                // Example: 1969 and 2101 become null, and so does 0, the default for a missing
                // year.
                val validReleaseYear = if (releaseYear in 1970..2100) releaseYear else null
                val rawConfidence = candidate.optDouble("confidence", 0.0)
                val finiteConfidence: Double? = if (rawConfidence.isFinite()) rawConfidence else null
                // NaN and infinities become 0.0. Finite values are clamped, so 1.7 becomes 1.0 and
                // -0.2 becomes 0.0.
                val confidence = finiteConfidence?.coerceIn(0.0, 1.0) ?: 0.0
                val poster = candidate.optJSONObject("preview")?.optString("poster") ?: ""
                val posterPrefix = "/polaris/v1/games/" + gameId + "/artwork/candidate/"
                // removePrefix and removeSuffix return the string unchanged when the part is
                // absent, so the startsWith and endsWith checks are still needed.
                val posterId = poster.removePrefix(posterPrefix).removeSuffix("/poster")
                // Only a poster path of the form <prefix><32 hex chars>/poster is accepted.
                val validPoster = if (poster.startsWith(posterPrefix) && poster.endsWith("/poster") &&
                    Pattern.compile("[0-9a-f]{32}").matcher(posterId).matches()
                ) {
                    poster
                } else {
                    null
                }
                // A poster that fails the check only leaves previewUrl null; the candidate is
                // still returned.
                val previewUrl = if (validPoster != null) {
                    PolarisApiClient.Companion.resolveHostRelativePath(index, baseUrl, validPoster, "/polaris/v1/")
                } else {
                    null
                }
                return PolarisArtworkMatchCandidate("steamgriddb", providerGameId, title, validSteamAppId, validReleaseYear, confidence, previewUrl)
            }
        }
    }
}
