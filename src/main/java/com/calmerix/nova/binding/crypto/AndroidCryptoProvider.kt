package com.calmerix.nova.binding.crypto

import android.content.Context
import android.util.Base64

import org.bouncycastle.jce.X509Principal
import org.bouncycastle.x509.X509V3CertificateGenerator

import java.io.File
import java.net.Socket
import java.security.KeyStore
import java.security.Principal
import java.security.cert.CertificateException
import java.math.BigInteger
import java.security.KeyFactory
import java.security.KeyPairGenerator
import java.security.PrivateKey
import java.security.SecureRandom
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.security.spec.PKCS8EncodedKeySpec
import java.util.Date

import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509KeyManager
import javax.net.ssl.X509TrustManager

/**
 * The client's identity towards host PCs: an RSA key and a self-signed certificate, made once and
 * kept in the app's files.
 */
class AndroidCryptoProvider(context: Context) {
    private val certFile = File(context.filesDir, "client.crt")
    private val keyFile = File(context.filesDir, "client.key")

    val clientCertificate: X509Certificate
    val clientPrivateKey: PrivateKey

    init {
        synchronized(lock) {
            val loaded = runCatching {
                val cert = CertificateFactory.getInstance("X.509")
                    .generateCertificate(certFile.inputStream().use { it.readBytes() }.inputStream()) as X509Certificate
                cert to KeyFactory.getInstance("RSA").generatePrivate(PKCS8EncodedKeySpec(keyFile.readBytes()))
            }.getOrNull() ?: generate()
            clientCertificate = loaded.first
            clientPrivateKey = loaded.second
        }
    }

    /** The certificate as PEM text, the form the pairing request carries. */
    val pemEncodedClientCertificate: ByteArray
        get() = ("-----BEGIN CERTIFICATE-----\n" +
            Base64.encodeToString(clientCertificate.encoded, Base64.DEFAULT) +
            "-----END CERTIFICATE-----\n").toByteArray()

    /**
     * TLS that presents the client certificate and accepts only the [pinned] server certificate
     * (the platform's trust when none is pinned yet).
     */
    fun tls(pinned: () -> X509Certificate?): Pair<SSLSocketFactory, X509TrustManager> {
        val trustManager = object : X509TrustManager {
            private val platform by lazy {
                TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
                    .apply { init(null as KeyStore?) }.trustManagers.filterIsInstance<X509TrustManager>().first()
            }

            override fun getAcceptedIssuers(): Array<X509Certificate> = emptyArray()

            override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) =
                throw CertificateException("not a server")

            override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String) {
                val cert = pinned()
                if (cert == null) {
                    platform.checkServerTrusted(chain, authType)
                } else if (chain.firstOrNull() != cert) {
                    throw CertificateException("Server certificate mismatch")
                }
            }
        }
        val keyManager = object : X509KeyManager {
            override fun getClientAliases(keyType: String?, issuers: Array<out Principal>?) = arrayOf(ALIAS)
            override fun chooseClientAlias(keyType: Array<out String>?, issuers: Array<out Principal>?, socket: Socket?) = ALIAS
            override fun getServerAliases(keyType: String?, issuers: Array<out Principal>?): Array<String>? = null
            override fun chooseServerAlias(keyType: String?, issuers: Array<out Principal>?, socket: Socket?): String? = null
            override fun getCertificateChain(alias: String?) = arrayOf(clientCertificate)
            override fun getPrivateKey(alias: String?): PrivateKey = clientPrivateKey
        }
        val context = SSLContext.getInstance("TLS").apply { init(arrayOf(keyManager), arrayOf(trustManager), null) }
        return context.socketFactory to trustManager
    }

    @Suppress("DEPRECATION")
    private fun generate(): Pair<X509Certificate, PrivateKey> {
        val keyPair = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()
        val now = System.currentTimeMillis()
        val generator = X509V3CertificateGenerator()
        val name = X509Principal("CN=Nova Client")
        generator.setSerialNumber(BigInteger.valueOf(now))
        generator.setIssuerDN(name)
        generator.setSubjectDN(name)
        generator.setNotBefore(Date(now - 86_400_000L))
        generator.setNotAfter(Date(now + 20L * 365 * 86_400_000L))
        generator.setPublicKey(keyPair.public)
        generator.setSignatureAlgorithm("SHA256withRSA")
        val cert = generator.generate(keyPair.private, SecureRandom())
        certFile.writeBytes(cert.encoded)
        keyFile.writeBytes(keyPair.private.encoded)
        return cert to keyPair.private
    }

    private companion object {
        const val ALIAS = "nova-client"
        val lock = Any()
    }
}
