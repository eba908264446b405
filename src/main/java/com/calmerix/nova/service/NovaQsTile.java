/*
 * Quick Settings tile driven by Game.isStreamActive. Tapping it while streaming broadcasts a
 * disconnect action to this package and marks the tile inactive; otherwise the tap opens the app's
 * launch activity and collapses the shade. Each time the tile starts listening, its state and
 * label are repainted from the same flag.
 */
package com.calmerix.nova.service;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

import com.calmerix.nova.Game;
import com.calmerix.nova.utils.UiHelper$$ExternalSyntheticApiModelOutline6;

public final class NovaQsTile extends TileService {
    @Override // android.service.quicksettings.TileService
    public final void onClick() {
        super.onClick();
        if (Game.isStreamActive) {
            Intent intent = new Intent("com.calmerix.nova.DISCONNECT");
            // Limits the broadcast to receivers in this app's own package.
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
            // The tile is fetched and null-checked again before each change. State 1 is
            // Tile.STATE_INACTIVE, shown at once instead of waiting for the next onStartListening.
            Tile qsTile = getQsTile();
            if (qsTile != null) {
                qsTile.setState(1);
            }
            Tile qsTile2 = getQsTile();
            if (qsTile2 != null) {
                UiHelper$$ExternalSyntheticApiModelOutline6.m$2(qsTile2);
            }
            Tile qsTile3 = getQsTile();
            if (qsTile3 != null) {
                qsTile3.updateTile();
                return;
            }
            return;
        }
        // If the package has no launch activity, the tap does nothing.
        Intent launchIntentForPackage = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launchIntentForPackage != null) {
            // On API 34 and up the activity goes through a PendingIntent; 67108864 is
            // PendingIntent.FLAG_IMMUTABLE.
            if (Build.VERSION.SDK_INT >= 34) {
                startActivityAndCollapse(PendingIntent.getActivity(this, 0, launchIntentForPackage, 67108864));
            } else {
                startActivityAndCollapse(launchIntentForPackage);
            }
        }
    }

    @Override // android.service.quicksettings.TileService
    public final void onStartListening() {
        super.onStartListening();
        Tile qsTile = getQsTile();
        if (qsTile == null) {
            return;
        }
        if (Game.isStreamActive) {
            // 2 is Tile.STATE_ACTIVE and 1 is STATE_INACTIVE; the label is the same in both
            // branches.
            qsTile.setState(2);
            qsTile.setLabel("Nova");
            UiHelper$$ExternalSyntheticApiModelOutline6.m(qsTile);
        } else {
            qsTile.setState(1);
            qsTile.setLabel("Nova");
            UiHelper$$ExternalSyntheticApiModelOutline6.m$1(qsTile);
        }
        qsTile.updateTile();
    }
}
