package com.calmerix.nova.ui

import com.calmerix.nova.shared.polaris.model.PolarisGame
import org.json.JSONObject

/** A launch whose preflight passed and that waits for the user's choice before the stream starts. */
class PendingLaunchContext(val game: PolarisGame, val optimization: JSONObject)
