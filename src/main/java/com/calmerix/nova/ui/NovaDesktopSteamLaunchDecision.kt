package com.calmerix.nova.ui

/** The choice a launch waits on while Steam is open on the host's desktop: [pending] is that launch, if one still waits. */
class NovaDesktopSteamLaunchDecision(@JvmField val pending: PendingLaunchContext?)

/** The optimized build's name of the Steam choice's answer handler (NovaGameDetailActivity.steamLaunchChoiceHandler()). */
typealias NovaGameDetailActivityExternalSyntheticLambda46 = NovaLaunchChoiceHandler
