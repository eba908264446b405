package com.calmerix.nova

/**
 * Starts [game]'s controls on the external display from the UI thread. [recheck] marks the start
 * re-checked after a timeout (GameLambda51 case 14), [offsetMs] is that re-check's offset.
 */
class GameLambda46(
    private val recheck: Boolean,
    private val offsetMs: Long,
    private val game: Game,
) : Runnable {
    override fun run() {
        if (game.isFinishing || game.isDestroyed || !Game.isStreamActive) return
        LimeLog.logger.info("Nova: Starting external display controls recheck=$recheck offset_ms=$offsetMs")
        game.showCompanionControls()
    }
}
