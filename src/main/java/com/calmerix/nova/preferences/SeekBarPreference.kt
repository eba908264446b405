package com.calmerix.nova.preferences

import android.content.Context
import android.util.AttributeSet
import androidx.preference.Preference

/**
 * A slider setting: its value moves in [stepSize] steps between [minValue] and [maxValue], and shows
 * divided by [divisor] with an optional [suffix]. What is persisted is [currentValue].
 */
class SeekBarPreference @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : Preference(context, attrs) {
    var divisor = 1
    var suffix: String? = null
    var stepSize = 1
    var minValue = 0
    var maxValue = 100
    var currentValue = 0

    public override fun shouldPersist() = super.shouldPersist()

    public override fun persistInt(value: Int) = super.persistInt(value)
}
