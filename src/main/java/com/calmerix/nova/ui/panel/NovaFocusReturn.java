package com.calmerix.nova.ui.panel;

/** Where focus returns when a panel closes: {@link NovaFocusReturn$None},
 *  {@link NovaFocusReturn$Compose} or {@link NovaFocusReturn$View}. */
public interface NovaFocusReturn {}
