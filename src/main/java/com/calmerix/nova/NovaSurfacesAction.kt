package com.calmerix.nova

import com.calmerix.nova.ui.panel.NovaFocusReturn
import com.calmerix.nova.ui.panel.NovaSurfaces
import com.calmerix.nova.ui.panel.NovaWindowPlacement
import com.calmerix.nova.ui.panel.getHostView

/**
 * Deferred actions on a [NovaSurfaces] instance, selected by [action]:
 * dismissing a keyed page, querying whether the panel is open, tearing the
 * surfaces down, or making sure their window exists.
 */
class NovaSurfacesAction(private val surfaces: NovaSurfaces, private val action: Int) : () -> Any {
    override fun invoke(): Any {
        return when (action) {
            0 -> {
                surfaces.dismiss("nova-launch-issue")
                Unit
            }

            1 -> {
                surfaces.dismiss("scan-pair-camera")
                Unit
            }

            // Actions 2, 3 and 4 all dismiss the same page key.
            2 -> {
                surfaces.dismiss("nova-pairing")
                Unit
            }

            3 -> {
                surfaces.dismiss("nova-pairing")
                Unit
            }

            4 -> {
                surfaces.dismiss("nova-pairing")
                Unit
            }

            5 -> surfaces.panel.isOpen

            6 -> {
                // Marked disposed before the state and window are torn down.
                surfaces.disposed = true
                surfaces.stateList.value = emptyList()
                surfaces.panel.removeWhere { true }

                val targetWindow = surfaces.window
                if (targetWindow != null) {
                    // The field is cleared before closeNow, so code reached from the close sees no
                    // window.
                    surfaces.window = null
                    targetWindow.closeNow()
                    // Take over the focus snapshot the panel kept for its close
                    // and restore it once the host view is laid out again.
                    val panel = surfaces.panel
                    val closedReturnFocus = panel.closedReturnFocus
                    // Reset to None so this snapshot is handed out only once.
                    panel.closedReturnFocus = NovaFocusReturn.None.INSTANCE
                    val placement = surfaces.placement
                    if (placement is NovaWindowPlacement.Screen) {
                        // Posted so the restore runs after the current message, once the window is
                        // gone; only Screen placements restore focus.
                        placement.getHostView().post { surfaces.restoreFocus(closedReturnFocus) }
                    }
                }

                // Unregister this instance from the shared lookups
                synchronized(NovaSurfaces.byActivity) {
                    // Removing from the values view drops every map entry holding this exact
                    // instance.
                    NovaSurfaces.byActivity.values.removeAll { it === surfaces }
                }
                synchronized(NovaSurfaces.companions) {
                    NovaSurfaces.companions.remove(surfaces)
                }
                Unit
            }

            else -> {
                // Any action number not listed above ensures the window.
                surfaces.ensureWindow()
                Unit
            }
        }
    }
}
