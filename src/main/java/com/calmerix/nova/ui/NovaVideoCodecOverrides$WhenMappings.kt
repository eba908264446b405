package com.calmerix.nova.ui

import com.calmerix.nova.preferences.PreferenceConfiguration

/** The optimized build's switch table over the stream's video formats: the case number of each FormatOption ordinal (0 for Auto). */
object `NovaVideoCodecOverrides$WhenMappings` {
    @JvmField val `$EnumSwitchMapping$0` = IntArray(PreferenceConfiguration.FormatOption.entries.size).also {
        it[PreferenceConfiguration.FormatOption.FORCE_H264.ordinal] = 1
        it[PreferenceConfiguration.FormatOption.FORCE_HEVC.ordinal] = 2
        it[PreferenceConfiguration.FormatOption.FORCE_AV1.ordinal] = 3
        it[PreferenceConfiguration.FormatOption.FORCE_PYROWAVE.ordinal] = 4
    }
}
