/*
 * Describes the Steam page for a host as a panel page. Its key is fixed as desktop-steam, its
 * title is Steam and its width is standard. It gives no header end content and an empty list of
 * controller hints. It keeps the API client and host name it was built with.
 */
package com.calmerix.nova.ui;

import androidx.compose.runtime.Composer;

import com.calmerix.nova.api.PolarisApiClient;
import com.calmerix.nova.api.PolarisApiClient.Companion;
import com.calmerix.nova.ui.panel.NovaPage;
import com.calmerix.nova.ui.panel.NovaPageHelpers;
import com.calmerix.nova.ui.panel.NovaPanelWidth;

import java.util.List;

import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function2;

public final class NovaSteamPage implements NovaPage {
    public static final int $stable;
    public final PolarisApiClient client;
    public final String hostName;

    static {
        // Reading the Companion field makes the JVM initialize PolarisApiClient before $stable is
        // assigned.
        PolarisApiClient.Companion companion = PolarisApiClient.Companion;
        $stable = 8;
    }

    public NovaSteamPage(PolarisApiClient polarisApiClient, String str) {
        this.client = polarisApiClient;
        this.hostName = str;
    }

    @Override
    public final String getKey() {
        return "desktop-steam";
    }

    @Override
    public final String getTitle() {
        return "Steam";
    }

    @Override
    public final NovaPanelWidth getWidth() {
        return NovaPanelWidth.Standard;
    }

    @Override
    public final Function2 getHeaderEnd() {
        // Returns null, so this page offers no composable for the end of its header.
        return null;
    }

    @Override
    public final List getControllerHints(Composer composer, int changed) {
        // The default hints helper runs with the composer, but the page always returns an empty
        // list whatever that helper produces.
        NovaPageHelpers.INSTANCE.controllerHintsDefault(composer);
        return EmptyList.INSTANCE;
    }
}
