package com.calmerix.nova.ui

/** The console's requests to the app. */
internal object NovaHostConsole {
    /** A `nova:` link the user followed in the console, read into [link]. */
    class ConsoleRequest(val url: String, val link: NovaHostConsoleLink)
}
