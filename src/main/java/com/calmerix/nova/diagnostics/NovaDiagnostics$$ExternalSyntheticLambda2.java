/*
 * Provides one FileFilter whose $r8$classId picks one of three name tests for diagnostics files:
 * logs, moment reports or stream recap reports. Each instance keeps its id for life, so one filter
 * object always applies the same test.
 */
package com.calmerix.nova.diagnostics;

import java.io.File;
import java.io.FileFilter;

import kotlin.text.StringsKt;

public final class NovaDiagnostics$$ExternalSyntheticLambda2 implements FileFilter {
    public final int $r8$classId;

    public NovaDiagnostics$$ExternalSyntheticLambda2(int classId) {
        this.$r8$classId = classId;
    }

    // Log files, whether or not they are regular files.
    private boolean acceptLog(File file) {
        String name = file.getName();
        name.getClass();
        return StringsKt.startsWith(name, "nova.log", false);
    }

    private boolean acceptMomentReport(File file) {
        if (!file.isFile()) {
            return false;
        }
        String name = file.getName();
        name.getClass();
        if (!StringsKt.startsWith(name, "nova-moment-", false)) {
            return false;
        }
        String name2 = file.getName();
        name2.getClass();
        return StringsKt.endsWith(name2, ".md", false);
    }

    /**
     * Accepts the same shape as moment reports but with the nova-stream-recap- prefix, e.g.
     * nova-stream-recap-7.md.
     */
    private boolean acceptStreamRecapReport(File file) {
        if (!file.isFile()) {
            return false;
        }
        String name = file.getName();
        name.getClass();
        if (!StringsKt.startsWith(name, "nova-stream-recap-", false)) {
            return false;
        }
        String name2 = file.getName();
        name2.getClass();
        return StringsKt.endsWith(name2, ".md", false);
    }

    @Override // java.io.FileFilter
    public final boolean accept(File file) {
        // Id 0 selects logs and 1 selects moment reports; every other value, not only 2, falls
        // through to the stream recap test.
        int id = this.$r8$classId;
        if (id == 0) {
            return acceptLog(file);
        }
        if (id == 1) {
            return acceptMomentReport(file);
        }
        return acceptStreamRecapReport(file);
    }
}
