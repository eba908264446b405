package com.calmerix.nova

class GamePollWifiFacts(
    private val kind: Int,
    private val epoch: Long,
    private val target: Any,
) {
    suspend fun run() {
        when (kind) {
            0 -> {
                val game = target as Game
                try {
                    val wifi = DefaultWifiReader.read(game)
                    // The facts are applied on the main thread, and the epoch is checked again
                    // there.
                    @Suppress("UNCHECKED_CAST")
                    game.runtimeTasks.runOnMainIfActive(GamePollWifiFactsLambda(epoch, game, wifi) as () -> Unit)
                } finally {
                    // Cleared in finally so a throwing or cancelled read still resets the pending
                    // flag.
                    game.wifiReadPending.set(false)
                }
            }
        }
    }
}
