/*
 * Pair of a list of lines and a lastSession string, held in final fields and compared by value.
 * equals and hashCode dereference both fields, so a null in either makes those calls throw.
 */
package com.calmerix.nova.ui;

import java.util.List;

public final class HistoryLines {
    public final List lines;
    public final String lastSession;

    public HistoryLines(List lines, String lastSession) {
        this.lines = lines;
        this.lastSession = lastSession;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof HistoryLines)) {
            return false;
        }
        HistoryLines historyLines = (HistoryLines) obj;
        return this.lines.equals(historyLines.lines) && this.lastSession.equals(historyLines.lastSession);
    }

    @Override
    public final int hashCode() {
        // Computed as lines.hashCode() * 31 + lastSession.hashCode(); for example, hashes of 1 and
        // 2 give 33.
        return this.lastSession.hashCode() + (this.lines.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "HistoryLines(lines=" + this.lines + ", lastSession=" + this.lastSession + ")";
    }
}
