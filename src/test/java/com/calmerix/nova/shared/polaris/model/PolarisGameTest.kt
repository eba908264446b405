/*
 * Checks JSON decoding of PolarisGame with kotlinx.serialization, and the logo transform
 * serializer. The first test decodes snake_case keys with nested launch, streaming and play time
 * objects. The second shows that missing transform fields take defaults and that encoding writes
 * only the fields that differ.
 */
package com.calmerix.nova.shared.polaris.model

import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Test

class PolarisGameTest {
    @Test
    fun aGameOfTheGamesEndpointDecodesWithItsLaunchContract() {
        val game = Json.decodeFromString<PolarisGame>(
            """{"id":"game-123","title":"Star Pilot","local_app_id":1245620,"app_id":"7","play_time":{"seconds":60},
               "launch_mode":{"preferred_mode":"virtual_display","allowed_modes":["virtual_display"],"launch_as":"host_default"},
               "streaming":{"max_clients":4}}""",
        )
        assertEquals("Star Pilot", game.title)
        assertEquals(1245620L, game.localAppId)
        assertEquals(listOf("virtual_display"), game.launchMode!!.allowedModes)
        assertEquals(null, game.launchMode!!.fixedLaunchMode)
        assertEquals(4, game.streaming!!.maxClients)
        assertEquals(60L, game.playTime!!.seconds)
        // hasArtwork is true although the input names no artwork field.
        assertEquals(true, game.hasArtwork)
    }

    @Test
    fun logoTransformsDefaultToTheCentreAndWriteOnlyWhatDiffers() {
        val transform = Json.decodeFromString(ArtworkLogoTransformSerializer, """{"y":0.25}""")
        // The missing x and scale take 0.5 and 1.0; only y comes from the input.
        assertEquals(PolarisGame.ArtworkLogoTransform(0.5, 0.25, 1.0), transform)
        // Encoding drops x and scale because they equal the defaults, giving back the input.
        assertEquals("""{"y":0.25}""", Json.encodeToString(ArtworkLogoTransformSerializer, transform))
    }
}
