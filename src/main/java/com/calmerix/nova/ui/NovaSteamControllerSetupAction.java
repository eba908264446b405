package com.calmerix.nova.ui;

/** Action offered by the Steam Controller setup screen. */
public enum NovaSteamControllerSetupAction {

    /**
     * Each NovaSteamControllerSetupUi carries exactly one of these actions.
     */
    REQUEST_ACCESS,
    CHECK_AGAIN,
    OPEN_SETTINGS
}
