package androidx.cardview.widget.r8

/**
 * Stands for the optimized build's CardView$1 (the library's private anonymous class), which the
 * app names only as the type of an unused argument that picks a constructor; no instance is made.
 */
class `CardView$1` private constructor()
