package com.calmerix.nova

/** The rest of a launch, run once the launch gate lets it go on. */
fun interface LaunchContinuation {
    operator fun invoke()
}
