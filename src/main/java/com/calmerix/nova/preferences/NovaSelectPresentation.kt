package com.calmerix.nova.preferences

/** How a select setting shows its choices: on a page of its own, as the settings page opener pushes it. */
enum class NovaSelectPresentation { Page }

/** The presentation of [definition]'s choices: every select opens its choice page (NovaSettingsPageOpener). */
fun getSelectPresentation(definition: NovaSettingDefinition): NovaSelectPresentation = NovaSelectPresentation.Page
