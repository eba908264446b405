package com.calmerix.nova.diagnostics;

/**
 * This is implemented by Found, which carries a baseline, and by None.
 */
public interface NovaWorkingBaselineStore$Loaded {
}
