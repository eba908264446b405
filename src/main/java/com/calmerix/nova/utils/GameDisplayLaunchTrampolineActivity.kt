package com.calmerix.nova.utils

import android.app.Activity
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Display
import com.calmerix.nova.ui.NovaHapticsApiModelOutline0

/**
 * Opens a stream intent on the display it asks for ([EXTRA_DISPLAY_ID], else the default one):
 * started in a task of its own, it starts that intent with the display as its launch display and
 * finishes at once.
 */
class GameDisplayLaunchTrampolineActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("DEPRECATION")
        val gameIntent = intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)
        if (gameIntent != null) {
            val options = ActivityOptions.makeBasic()
            if (Build.VERSION.SDK_INT >= 26) {
                NovaHapticsApiModelOutline0.setLaunchDisplay(options, gameIntent.getIntExtra(EXTRA_DISPLAY_ID, Display.DEFAULT_DISPLAY))
            }
            startActivity(gameIntent, options.toBundle())
        }
        finish()
        @Suppress("DEPRECATION")
        overridePendingTransition(0, 0)
    }

    companion object {
        const val EXTRA_DISPLAY_ID = "DisplayId"

        @JvmStatic
        fun launchGameOnRequestedDisplay(context: Context, gameIntent: Intent) {
            context.startActivity(
                Intent(context, GameDisplayLaunchTrampolineActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_NO_ANIMATION)
                    .putExtra(Intent.EXTRA_INTENT, gameIntent)
            )
        }
    }
}
