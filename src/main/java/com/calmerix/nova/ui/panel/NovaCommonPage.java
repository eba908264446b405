package com.calmerix.nova.ui.panel;

/**
 * Marker for the shared page kinds; adds nothing beyond NovaPage.
 */
public interface NovaCommonPage extends NovaPage {}
