package com.calmerix.nova.ui.panel

import androidx.compose.runtime.r8.end
import android.content.Context
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.core.os.r8.BundleKt
import com.calmerix.nova.ShortcutTrampoline
import com.calmerix.nova.preferences.NovaSettingDefinition
import com.calmerix.nova.preferences.NovaSettingValue
import com.calmerix.nova.preferences.NovaSettingsStore
import com.calmerix.nova.preferences.NovaStreamSettings
import com.calmerix.nova.preferences.NovaTier
import com.calmerix.nova.preferences.NovaTierSaveResult
import java.io.IOException
import java.util.Locale
import org.bouncycastle.asn1.ASN1ObjectIdentifier
import org.bouncycastle.asn1.ASN1Sequence
import org.bouncycastle.crypto.PBEParametersGenerator
import org.json.JSONObject

// Shared string, composer, settings and crypto helpers.
object NovaPageHelpers {
    /**
     * Opens and at once closes a replace group, which keeps the group structure balanced. Start
     * and end must stay paired.
     */
    fun controllerHintsDefault(composer: Composer) {
        composer.startReplaceGroup(1872380739)
        composer.end(false)
    }

    // 1 = ASCII, 2 = UTF8, anything else = PKCS12.
    fun convertPassword(type: Int, password: CharArray): ByteArray {
        // Only 1 and 2 are special; 0, negatives and any other value give PKCS12. Keep this in
        // step with `passwordType`.
        return when (type) {
            1 -> PBEParametersGenerator.PKCS5PasswordToBytes(password)
            2 -> PBEParametersGenerator.PKCS5PasswordToUTF8Bytes(password)
            else -> PBEParametersGenerator.PKCS12PasswordToBytes(password)
        }
    }

    /**
     * Mirrors the mapping in `convertPassword`, so both must change together.
     */
    fun passwordType(type: Int): String {
        return when (type) {
            1 -> "ASCII"
            2 -> "UTF8"
            else -> "PKCS12"
        }
    }

    fun builderOfFiveStrings(s1: String, s2: String, s3: String, s4: String, s5: String): java.lang.StringBuilder {
        return StringBuilder(s1).append(s2).append(s3).append(s4).append(s5)
    }

    fun sumThreeRotateAdd(param1: Int, param2: Int, param3: Int, param4: Int, param5: Int): Int {
        // The three-way sum wraps on Int overflow before it is rotated.
        return Integer.rotateLeft(param1 + param2 + param3, param4) + param5
    }

    @Suppress("UNCHECKED_CAST")
    internal suspend fun saveStreamEdits(
        updateAtomically: NovaSettingsStore,
        batch: ArrayList<*>,
        canceled: Set<*>,
        ownsToken: Any?,
    ): NovaTierSaveResult {
        // A non-null token returns early, so nothing is written; only a null token saves.
        if (ownsToken != null) return NovaTierSaveResult.SUPERSEDED
        updateAtomically.updateAtomically(batch as List<NovaSettingDefinition>, canceled as Set<String>)
        return NovaTierSaveResult.SAVED
    }

    internal suspend fun saveTier(
        set: NovaSettingsStore,
        tier: NovaTier,
        ownsToken: Any?,
    ): NovaTierSaveResult {
        if (ownsToken != null) return NovaTierSaveResult.SUPERSEDED
        // Throws IllegalArgumentException when the definition is absent, before any write.
        val tierDef = requireNotNull(NovaStreamSettings.definition("nova_picture_tier"))
        // `lowercase()` is locale-invariant, so a tier named HIGH is always stored as "high".
        set.set(tierDef, NovaSettingValue.StringValue(tier.name.lowercase()))
        return NovaTierSaveResult.SAVED
    }

    /**
     * Codes outside 1..10 give the text "null", not a null reference.
     */
    fun stringValueOf(event: Int) = when (event) {
        1 -> "BEGIN_ARRAY"
        2 -> "END_ARRAY"
        3 -> "BEGIN_OBJECT"
        4 -> "END_OBJECT"
        5 -> "NAME"
        6 -> "STRING"
        7 -> "NUMBER"
        8 -> "BOOLEAN"
        9 -> "NULL"
        10 -> "END_DOCUMENT"
        else -> "null"
    }

    fun sumRotateAddFour(param1: Int, param2: Int, param3: Int, param4: Int): Int {
        return Integer.rotateLeft((param1 + param2), param3) + param4
    }

    fun hashLong(v: Long): Int {
        // Folds the high half into the low half. For example, 1L shl 32 gives 1 and -1L gives 0.
        return (v xor (v ushr 32)).toInt()
    }

    fun getContextStringOrThrow(id: Int, context: Context, @Suppress("UNUSED_PARAMETER") throwMessage: String): String {
        return context.getString(id)
    }

    fun prefixWithInt(prefix: Int, suffix: String): String {
        return prefix.toString() + suffix
    }

    fun stringResourceInGroup(
        composer: Composer,
        groupKey: Int,
        resId: Int,
        resComposer: Composer,
        share: Boolean,
    ): String {
        // The group key must stay the same across recompositions. `end` runs only after the
        // resource string is read.
        composer.startReplaceGroup(groupKey)
        val string = BundleKt.stringResource(resId, resComposer)
        composer.end(share)
        return string
    }

    fun getTrampolineString(trampoline: ShortcutTrampoline, id: Int): String {
        return trampoline.getResources().getString(id)
    }

    fun appendExceptionMessage(ioException: IOException, builder: java.lang.StringBuilder): String {
        builder.append(ioException.message)
        return builder.toString()
    }

    fun appendOidToString(prefix: String, oid: ASN1ObjectIdentifier, suffix: String): String {
        val sb = StringBuilder(prefix)
        sb.append(oid)
        sb.append(suffix)
        return sb.toString()
    }

    fun optStringOrDefault(@Suppress("UNUSED_PARAMETER") label: String, json: JSONObject, key: String, fallback: String): String {
        // Returns `fallback` when `key` is missing.
        return json.optString(key, fallback)
    }

    fun appendFourStringsToString(
        sb: java.lang.StringBuilder,
        s1: String,
        s2: String,
        s3: String,
        s4: String,
    ): String {
        sb.append(s1)
        sb.append(s2)
        sb.append(s3)
        sb.append(s4)
        return sb.toString()
    }

    fun toLowerCaseWithLocale(@Suppress("UNUSED_PARAMETER") locale: Locale, s: String, other: Locale): String {
        // Only `other` decides the lowercasing rules.
        return s.lowercase(other)
    }

    fun appendSequenceSize(sequence: ASN1Sequence, sb: java.lang.StringBuilder): String {
        sb.append(sequence.size())
        return sb.toString()
    }

    fun rotateAddFive(param1: Int, param2: Int, param3: Int, param4: Int, param5: Int): Int {
        val sum = param1 + param2 + param3
        // Rotates the wrapped sum left by param4. For example, sum 1 with param4 4 gives 16, then
        // param5 is added. JVM shifts use only the low five bits of the distance.
        return ((sum shl param4) or (sum ushr (32 - param4))) + param5
    }

    fun internOid(oidString: String): ASN1ObjectIdentifier {
        // Equal OID strings share one interned instance. A malformed string throws from the
        // constructor.
        return ASN1ObjectIdentifier(oidString).intern()
    }

    fun appendIntStringIntString(
        sb: java.lang.StringBuilder,
        int1: Int,
        s1: String,
        int2: Int,
        s2: String,
    ) {
        sb.append(int1)
        sb.append(s1)
        sb.append(int2)
        sb.append(s2)
    }

    fun appendStringLongString(sb: java.lang.StringBuilder, s1: String, long1: Long, s2: String) {
        sb.append(s1)
        sb.append(long1)
        sb.append(s2)
    }

    fun appendFourStrings(
        sb: java.lang.StringBuilder,
        s1: String,
        s2: String,
        s3: String,
        s4: String,
    ) {
        sb.append(s1)
        sb.append(s2)
        sb.append(s3)
        sb.append(s4)
    }

    fun appendBoolStrings(
        sb: java.lang.StringBuilder,
        b1: Boolean,
        s1: String,
        s2: String,
        s3: String,
    ) {
        sb.append(b1)
        sb.append(s1)
        sb.append(s2)
        sb.append(s3)
    }

    fun appendBoolStringBoolString(
        sb: java.lang.StringBuilder,
        b1: Boolean,
        s1: String,
        b2: Boolean,
        s2: String,
    ) {
        sb.append(b1)
        sb.append(s1)
        sb.append(b2)
        sb.append(s2)
    }

    fun branchOidFourTimes(
        oid: ASN1ObjectIdentifier,
        s1: String,
        s2: String,
        s3: String,
        s4: String,
    ) {
        oid.branch(s1)
        oid.branch(s2)
        oid.branch(s3)
        oid.branch(s4)
    }

    fun isApplierPresent(applier: Applier<Any?>?): Boolean {
        return applier != null
    }

    fun sumRotateLeft(param1: Int, param2: Int, param3: Int, param4: Int): Int {
        // Rotates the wrapped three-way sum left by param4.
        return Integer.rotateLeft(param1 + param2 + param3, param4)
    }
}
