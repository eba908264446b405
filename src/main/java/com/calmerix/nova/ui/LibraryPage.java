package com.calmerix.nova.ui;

import com.calmerix.nova.ui.panel.NovaPage;

/**
 * Adds no members; it groups the library pages under NovaPage.
 */
public interface LibraryPage extends NovaPage {
}
