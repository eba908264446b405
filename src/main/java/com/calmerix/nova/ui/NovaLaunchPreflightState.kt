package com.calmerix.nova.ui

/** Where one check of the detail's launch preflight stands. */
enum class NovaLaunchPreflightState { IDLE, RUNNING, READY, FAILED }

/** Whether the host is trusted for a launch (its pairing and pinned certificate checked). */
enum class NovaHostTrustState { UNKNOWN, CHECKING, TRUSTED, UNTRUSTED }

/** What the detail offers while its preflight settles (NovaHaptics.resolveDetailLoadingAction). */
enum class NovaDetailLoadingAction { NONE, WAIT, RETRY, LAUNCH }
