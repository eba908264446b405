package com.calmerix.nova.ui.panel

/** An action row: its label and what it runs. Always non-destructive. */
data class NovaAction(
    val label: String,
    val run: () -> Unit,
) {
    /**
     * Folds a constant false where a destructive flag would sit; equal label and run still give
     * equal hashes.
     */
    override fun hashCode(): Int {
        var result = label.hashCode()
        result = 31 * result + false.hashCode()
        result = 31 * result + run.hashCode()
        return result
    }

    override fun toString(): String =
        "NovaAction(label=$label, destructive=false, run=$run)"
}
