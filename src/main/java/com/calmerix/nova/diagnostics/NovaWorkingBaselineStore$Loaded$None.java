package com.calmerix.nova.diagnostics;

/**
 * Several separate instances exist, and equals is not overridden. Two of them therefore compare
 * unequal, so test with instanceof.
 */
public final class NovaWorkingBaselineStore$Loaded$None implements NovaWorkingBaselineStore$Loaded {
    public static final NovaWorkingBaselineStore$Loaded$None INSTANCE$1 = new NovaWorkingBaselineStore$Loaded$None();
    public static final NovaWorkingBaselineStore$Loaded$None INSTANCE$2 = new NovaWorkingBaselineStore$Loaded$None();
    public static final NovaWorkingBaselineStore$Loaded$None INSTANCE$3 = new NovaWorkingBaselineStore$Loaded$None();
    public static final NovaWorkingBaselineStore$Loaded$None INSTANCE$4 = new NovaWorkingBaselineStore$Loaded$None();
    public static final NovaWorkingBaselineStore$Loaded$None INSTANCE = new NovaWorkingBaselineStore$Loaded$None();
    public static final NovaWorkingBaselineStore$Loaded$None INSTANCE$5 = new NovaWorkingBaselineStore$Loaded$None();
}
