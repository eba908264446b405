package com.calmerix.nova

import android.app.Application
import androidx.tracing.r8.Trace

/** Nova's application: from the start, the app's log is written to the log files that diagnostics read and share. */
class NovaApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        LimeLog.writeTo(Trace.diagnosticsDirectory(this))
    }
}
