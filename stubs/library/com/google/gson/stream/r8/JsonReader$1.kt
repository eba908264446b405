package com.google.gson.stream.r8

import com.calmerix.nova.launcherexport.NovaLauncherTarget

/** Stands for the optimized build's `JsonReader$1`.requirePackage, the app's package check merged there; hands on to NovaLauncherTarget.requirePackage. */
object `JsonReader$1` {
    @JvmStatic fun requirePackage(pkg: String): String = NovaLauncherTarget.requirePackage(pkg)
}
