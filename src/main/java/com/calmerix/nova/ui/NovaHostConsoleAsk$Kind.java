package com.calmerix.nova.ui;

/**
 * dismiss confirms only Alert; Confirm and Prompt are cancelled.
 */
public enum NovaHostConsoleAsk$Kind {
    Alert,
    Confirm,
    Prompt;
}
