package com.calmerix.nova

/**
 * Opens the Nova library or the app list of a computer while PcView is in the foreground.
 */
class PcViewExternalSyntheticLambda84(
    private val view: PcView,
    private val computer: PcViewModel.ComputerObject,
    private val classId: Int,
) : Runnable {
    override fun run() {
        // Foreground and finishing are checked when the runnable runs, not when it was posted.
        // classId 0 opens the library, any other value opens the app list.
        when (classId) {
            0 -> {
                if (view.inForeground && !view.isFinishing) {
                    view.doNovaLibrary(computer.details)
                }
            }
            else -> {
                if (view.inForeground && !view.isFinishing) {
                    view.doAppList(computer.details)
                }
            }
        }
    }
}
