package com.calmerix.nova.ui

/** What the library's system page shows above its rows: the host and this app's version. */
class NovaLibrarySystemUi(@JvmField val hostName: String, @JvmField val versionLine: String)
