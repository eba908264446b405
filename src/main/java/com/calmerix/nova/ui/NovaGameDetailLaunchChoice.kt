package com.calmerix.nova.ui

import com.calmerix.nova.network.NetworkLaunchProfileChoice

/** The launch profile choice a preflight ran with, as the detail screen's files name it. */
typealias NovaGameDetailLaunchChoice = NetworkLaunchProfileChoice
