// Shim: the optimized build merged profileinstaller's DeviceProfileWriter result lambda into the app
// (NovaPostedAction kind 1), which reads the writer's private field `mDiagnostics`; this hands on to it.
package androidx.profileinstaller.r8

import androidx.profileinstaller.DeviceProfileWriter
import androidx.profileinstaller.ProfileInstaller

val DeviceProfileWriter.mDiagnostics: ProfileInstaller.DiagnosticsCallback
    get() = DeviceProfileWriter::class.java.getDeclaredField("mDiagnostics").apply { isAccessible = true }.get(this) as ProfileInstaller.DiagnosticsCallback
