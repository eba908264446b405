/*
 * Runs the GameStream pairing exchange against one NvHTTP and reports the outcome as a PairState.
 * Each step is a plain-HTTP pair request through NvHTTP's pairing client, whose reply must carry
 * paired=1. The final pairchallenge goes over HTTPS and depends on the certificate from the first
 * reply having been set on http.serverCert. An AES key derived from salt and PIN encrypts the
 * challenges, and RSA signatures over random secrets tie each side to its certificate. Once the
 * certificate is learnt, a step that fails asks the host to unpair and returns FAILED, or
 * PIN_WRONG when the host's challenge hash does not match.
 */
package com.calmerix.nova.nvstream.http

import com.calmerix.nova.binding.crypto.AndroidCryptoProvider

import java.security.MessageDigest
import java.security.SecureRandom
import java.security.Signature
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate

import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * GameStream pairing: both sides prove they know the PIN through AES challenges keyed by it, and
 * exchange signed secrets; the server certificate learnt here is pinned on [NvHTTP].
 */
class PairingManager(private val http: NvHTTP, private val cryptoProvider: AndroidCryptoProvider) {
    enum class PairState { NOT_PAIRED, PAIRED, PIN_WRONG, FAILED, ALREADY_IN_PROGRESS }

    /** The host's certificate once pairing succeeded. */
    var pairedCert: X509Certificate? = null
        private set

    /**
     * One SecureRandom supplies the salt, the challenge and the client secret.
     */
    private val random = SecureRandom()

    /**
     * Pairs with [pin]; [otp] is the passphrase of a one-time code made at the host, and [trusted]
     * asks a host that trusts this network to pair without a user entering the PIN.
     */
    fun pair(serverInfo: String, pin: String, otp: String?, trusted: Boolean): PairState {
        val salt = bytes(16)
        // The AES-128 key is the first 16 bytes of SHA-256 over the salt followed by the PIN
        // bytes, so it changes with both the random salt and the PIN.
        val aesKey = SecretKeySpec(sha256(salt + pin.toByteArray()).copyOf(16), "AES")
        val clientCert = cryptoProvider.clientCertificate
        val saltHex = hex(salt)
        var phase1 = "devicename=nova&updateState=1&phrase=getservercert&salt=$saltHex" +
            "&clientcert=${hex(cryptoProvider.pemEncodedClientCertificate)}"
        // With a one-time code, the host also receives the hex of SHA-256 over PIN, salt hex and
        // passphrase.
        if (otp != null) phase1 += "&otpauth=${hex(sha256((pin + saltHex + otp).toByteArray()))}"
        if (trusted) phase1 += "&tofu=1"
        val getCert = pairRequest(phase1)
        if (NvHTTP.getXmlString(getCert, "paired", true) != "1") {
            // Checked in order. No plaincert and no otp gives ALREADY_IN_PROGRESS, any otp gives
            // PIN_WRONG, and a plaincert without otp gives FAILED.
            return when {
                NvHTTP.getXmlString(getCert, "plaincert", false) == null && otp == null -> PairState.ALREADY_IN_PROGRESS
                otp != null -> PairState.PIN_WRONG
                else -> PairState.FAILED
            }
        }
        val plainCert = NvHTTP.getXmlString(getCert, "plaincert", false)
        // A paired reply without a certificate is treated the same as another pairing in progress.
        if (plainCert.isNullOrEmpty()) return PairState.ALREADY_IN_PROGRESS
        // plaincert holds the certificate bytes as hex; unhex turns each pair of characters into
        // one byte.
        val serverCert = CertificateFactory.getInstance("X.509")
            .generateCertificate(unhex(plainCert).inputStream()) as X509Certificate
        // Later HTTPS requests of this pairing go only to the certificate just learnt.
        http.serverCert = serverCert

        val randomChallenge = bytes(16)
        // 16 random bytes are exactly one AES block, which NoPadding requires.
        val challengeXml = pairRequest("devicename=nova&updateState=1&clientchallenge=${hex(aes(aesKey, Cipher.ENCRYPT_MODE, randomChallenge))}")
        if (NvHTTP.getXmlString(challengeXml, "paired", true) != "1") return fail()
        val challengeResponse = aes(aesKey, Cipher.DECRYPT_MODE, unhex(NvHTTP.getXmlString(challengeXml, "challengeresponse", true)!!))
        // The decrypted reply must hold at least 48 bytes: a 32-byte hash checked later, then a
        // 16-byte challenge from the host. A shorter reply throws from copyOfRange.
        val serverResponse = challengeResponse.copyOfRange(0, 32)
        val serverChallenge = challengeResponse.copyOfRange(32, 48)

        val clientSecret = bytes(16)
        // The 32-byte SHA-256 result fills two AES blocks, so it encrypts without padding.
        val clientHash = sha256(serverChallenge + clientCert.signature + clientSecret)
        val secretXml = pairRequest("devicename=nova&updateState=1&serverchallengeresp=${hex(aes(aesKey, Cipher.ENCRYPT_MODE, clientHash))}")
        if (NvHTTP.getXmlString(secretXml, "paired", true) != "1") return fail()
        val pairingSecret = unhex(NvHTTP.getXmlString(secretXml, "pairingsecret", true)!!)
        // The first 16 bytes are the host's secret, and the rest is its signature over that
        // secret, verified with the certificate's public key.
        val serverSecret = pairingSecret.copyOfRange(0, 16)
        val verifier = Signature.getInstance("SHA256withRSA").apply {
            initVerify(serverCert.publicKey)
            update(serverSecret)
        }
        if (!verifier.verify(pairingSecret.copyOfRange(16, pairingSecret.size))) return fail()
        // The host's answer to our challenge only matches when it used the same PIN.
        if (!MessageDigest.isEqual(sha256(randomChallenge + serverCert.signature + serverSecret), serverResponse)) {
            // Unpairs like the other failures, but reports PIN_WRONG instead of FAILED.
            fail()
            return PairState.PIN_WRONG
        }

        val signer = Signature.getInstance("SHA256withRSA").apply {
            initSign(cryptoProvider.clientPrivateKey)
            update(clientSecret)
        }
        // Sends our secret followed by its signature made with the client private key,
        // hex-encoded.
        val clientSecretXml = pairRequest("devicename=nova&updateState=1&clientpairingsecret=${hex(clientSecret + signer.sign())}")
        if (NvHTTP.getXmlString(clientSecretXml, "paired", true) != "1") return fail()

        // Runs over HTTPS, so it only completes when TLS accepts the certificate set above;
        // getHttpsUrl may first fetch the port over HTTP.
        val challenge = NvHTTP.verified(
            http.openHttpConnectionToString(http.httpClientPairing, http.getHttpsUrl(true), "pair", "devicename=nova&updateState=1&phrase=pairchallenge"),
        )
        if (NvHTTP.getXmlString(challenge, "paired", true) != "1") return fail()
        // Set only after every step passed, so a failed pairing leaves pairedCert as it was.
        pairedCert = serverCert
        return PairState.PAIRED
    }

    private fun pairRequest(query: String) =
        NvHTTP.verified(http.openHttpConnectionToString(http.httpClientPairing, http.getHttpUrl(), "pair", query))

    private fun fail(): PairState {
        // Errors from unpair are swallowed by runCatching, so the caller always gets FAILED.
        runCatching { http.openHttpConnectionToString(http.httpClientShortConnectTimeout, http.getHttpUrl(), "unpair") }
        return PairState.FAILED
    }

    private fun bytes(n: Int) = ByteArray(n).also { random.nextBytes(it) }

    private fun aes(key: SecretKeySpec, mode: Int, data: ByteArray): ByteArray =
        Cipher.getInstance("AES/ECB/NoPadding").apply { init(mode, key) }.doFinal(data)

    private fun sha256(data: ByteArray) = MessageDigest.getInstance("SHA-256").digest(data)

    private fun hex(data: ByteArray) = data.joinToString("") { "%02x".format(it) }

    /**
     * Reads two hex digits per byte; an odd final character is ignored because length / 2 rounds
     * down, and non-hex text throws NumberFormatException.
     */
    private fun unhex(text: String) = ByteArray(text.length / 2) { text.substring(it * 2, it * 2 + 2).toInt(16).toByte() }
}
