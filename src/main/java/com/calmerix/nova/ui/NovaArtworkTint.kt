/*
 * Turns an ARGB pixel array into one opaque tint, or null when the artwork has too little colour.
 * fromPixels sorts strong-coloured pixels into twelve hue buckets weighted by chroma, picks the
 * richest three-bucket window, averages its colour and scales it to a fixed brightness. remembered
 * reads tints from a shared LRU cache keyed by host and presentation.
 */
package com.calmerix.nova.ui

import android.util.LruCache
import kotlin.math.floor

/**
 * Derives a tint colour from artwork pixels and keeps remembered tints per host and presentation.
 */
object NovaArtworkTint {

  data class Key(val hostUuid: String, val presentation: String)

  /**
   * Holds at most 64 entries; every access locks on the cache object.
   */
  private val memo: LruCache<Key, Int> by lazy {
    LruCache(64)
  }

  fun remembered(hostUuid: String?, presentation: String): Int? {
    // A null or blank host id never matches, so no lookup happens.
    if (hostUuid.isNullOrBlank()) return null
    return synchronized(memo) {
      memo.get(Key(hostUuid, presentation))
    }
  }

  fun fromPixels(pixels: IntArray): Int? {
    val buckets = 12
    val sat = DoubleArray(buckets)
    val r = DoubleArray(buckets)
    val g = DoubleArray(buckets)
    val b = DoubleArray(buckets)
    var opaque = 0
    var saturated = 0

    for (argb in pixels) {
      // Pixels under half alpha count neither as opaque nor toward the colour.
      if ((argb ushr 24) < 128) continue
      opaque++
      val red = (argb shr 16) and 0xFF
      val green = (argb shr 8) and 0xFF
      val blue = argb and 0xFF
      val hi = maxOf(red, green, blue)
      val lo = minOf(red, green, blue)
      val chroma = hi - lo
      if (chroma < 24) continue
      saturated++
      // Hue in [0, 6), bucketed into 12 slices and weighted by chroma
      val hue =
        when (hi) {
          red -> ((green - blue).toDouble() / chroma + 6.0) % 6.0
          green -> ((blue - red).toDouble() / chroma + 2.0) % 6.0
          else -> ((red - green).toDouble() / chroma + 4.0) % 6.0
        }
      // Each bucket spans 30 degrees; pure red (255,0,0) gives hue 0 and bucket 0.
      val idx = floor(hue * buckets / 6.0).toInt() % buckets
      sat[idx] += chroma
      r[idx] += red * chroma.toDouble()
      g[idx] += green * chroma.toDouble()
      b[idx] += blue * chroma.toDouble()
    }

    // At least 5% of opaque pixels must be saturated: 1000 opaque needs 50.
    if (opaque == 0 || saturated < opaque * 0.05) return null

    // Pick the bucket whose neighbourhood carries the most saturation
    var center = 0
    var bestWeight = -1.0
    for (i in 0 until buckets) {
      val w = sat[(i + buckets - 1) % buckets] + sat[i] + sat[(i + 1) % buckets]
      // Strict comparison keeps the lowest index on ties.
      if (w > bestWeight) {
        bestWeight = w
        center = i
      }
    }
    fun blend(values: DoubleArray): Double {
      val left = values[(center + buckets - 1) % buckets]
      val mid = values[center]
      val right = values[(center + 1) % buckets]
      // Dividing by the window's total chroma gives a chroma-weighted mean channel.
      return (left + mid + right) / bestWeight
    }
    val channels = doubleArrayOf(blend(r), blend(g), blend(b))
    val peak = maxOf(channels[0], channels[1], channels[2])
    val target = 150.0
    // Scales so the strongest channel becomes 150: mean (200,100,50) becomes (150,75,38).
    val outRgb = channels.map { Math.round(it * target / peak).toInt().coerceIn(0, 255) }
    return 0xFF000000.toInt() or (outRgb[0] shl 16) or (outRgb[1] shl 8) or outRgb[2]
  }
}
