package com.calmerix.nova.api

import com.calmerix.nova.shared.polaris.model.PolarisGame
import kotlinx.serialization.json.Json

/** A game as the JSON text that screens hand each other in intent extras. */
object PolarisGameJson {
    private val json = Json { ignoreUnknownKeys = true; coerceInputValues = true }

    fun encode(game: PolarisGame): String = json.encodeToString(PolarisGame.serializer(), game)

    fun decode(text: String): PolarisGame? = runCatching { json.decodeFromString(PolarisGame.serializer(), text) }.getOrNull()
}
