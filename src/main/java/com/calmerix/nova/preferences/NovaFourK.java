package com.calmerix.nova.preferences;

/** The state of the 4K option: recommended, max, or unavailable. */
public interface NovaFourK {}
