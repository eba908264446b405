package com.calmerix.nova.api

import java.io.File
import java.io.InputStream

/**
 * Smallest form of the artwork disk cache's helpers that its callers use: which directory and
 * file names the cache owns (hex digests), and bounded reads.
 */
object PolarisArtworkDiskCache {
    @JvmField val OWNED_HOST_DIRECTORY = Regex("[0-9a-f]{64}")
    @JvmField val OWNED_CACHE_FILE = Regex("[0-9a-f]{64}")

    /** A directory that is no symlink: its canonical path is its absolute one. */
    @JvmStatic fun isRealDirectory(file: File) =
        file.isDirectory && runCatching { file.canonicalFile == file.absoluteFile }.getOrDefault(false)

    /** All of [input], or null when it holds more than [limit] bytes. */
    @JvmStatic fun readBounded(input: InputStream, limit: Int): ByteArray? {
        val bytes = input.readNBytes(limit + 1)
        return if (bytes.size > limit) null else bytes
    }
}
