package com.calmerix.nova.network;

/**
 * Only two outcomes: any result that is not PROCEED is PLAN_CHANGED.
 */
public enum NetworkLaunchProfileGate$Decision {
    PROCEED,
    PLAN_CHANGED;

    NetworkLaunchProfileGate$Decision() {}
}
