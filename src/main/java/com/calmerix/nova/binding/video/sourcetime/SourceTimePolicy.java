/*
 * Carries no fields. equals accepts any SourceTimePolicy and hashCode returns one constant, while
 * toString lists timing values that largely match SourceTimeMapper's constants.
 */
package com.calmerix.nova.binding.video.sourcetime;

// Stateless: every instance is equal and describes the same fixed timing constants.
public final class SourceTimePolicy {

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        return o instanceof SourceTimePolicy;
    }

    @Override
    public final int hashCode() {
        // A single fixed hash stays consistent with equals, which treats every instance as equal.
        return -67456464;
    }

    @Override
    public final String toString() {
        // Lists the mapper's values plus anchorResolutionUs, which has no matching constant in
        // SourceTimeMapper.
        return "SourceTimePolicy(offsetWindowUs=3000000, offsetSamples=1024, warmupFrames=8, offsetSlewUsPerSecond=1000, offsetMaxStepUs=100, anchorResolutionUs=1000, offsetDivergenceToleranceUs=5000, offsetDivergenceFrames=8, offsetBacklogLimitUs=20000, offsetBacklogHoldUs=1000000, offsetStepThresholdUs=20000, offsetStepFrames=8, reserveStartUs=3000, reserveMaximumUs=12000, readinessWindowUs=3000000, readinessSamples=1024, readinessPercentile=98, readinessMarginUs=500, reserveAttackUs=500, cleanHoldUs=2000000, reserveReleaseUsPerSecond=250, discontinuityUs=1000000, hitchExclusionUs=25000)";
    }
}
