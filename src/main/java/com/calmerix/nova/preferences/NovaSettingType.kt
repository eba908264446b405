package com.calmerix.nova.preferences

enum class NovaSettingType { Slider, Select, Text, Toggle, Action, Destructive, Status, InfoOnly }

/** Confirm: the edit is asked about before it is stored. */
enum class NovaSettingRisk { Normal, Confirm }

/** When a stored value takes effect. */
enum class NovaSettingApplyTiming { NextStream, RestartApp, Instant }

data class NovaSettingCategory(val key: String, val title: String, val description: String)
