package com.calmerix.nova.preferences

/**
 * What the settings' move into DataStore copies (NovaEasterEggsLambda case 13), under the field
 * names its first-commit reader uses (it typed this carrier as okhttp3.Dispatcher): the settings'
 * definitions ([runningAsyncCalls], a NovaSettingsDefinitionSet) and the SharedPreferences they are
 * read from ([readyAsyncCalls]).
 */
class NovaSettingsMigrationInputs(@JvmField val runningAsyncCalls: Any?, @JvmField val readyAsyncCalls: Any?)
