// Stands for the optimized build's uses of appcompat's AppCompatDelegate.SerialExecutor (a package-private class that
// runs the tasks it is given one after another): the executor is seen as its public interface Executor, and its
// protected scheduleNext (start the next queued task) is run by reflection, as nothing public reaches it.
package androidx.appcompat.app.r8

import java.util.concurrent.Executor

object AppCompatDelegate {
    typealias SerialExecutor = Executor
}

fun AppCompatDelegate.SerialExecutor.scheduleNext() {
    Class.forName("androidx.appcompat.app.AppCompatDelegate\$SerialExecutor").getDeclaredMethod("scheduleNext")
        .apply { isAccessible = true }.invoke(this)
}
