/*
 * ServiceConnection stamped with the owner's binding generation when it is created. Each callback
 * does nothing unless the owner is resumed and that generation still matches, so callbacks from a
 * superseded binding are ignored. On connect it stores the USB driver binder and starts it with
 * the owner's configuration. On disconnect it drops the binder and cancels every per-controller
 * channel.
 */
package com.calmerix.nova.binding.input;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.calmerix.nova.binding.input.driver.UsbDriverService;
import com.calmerix.nova.preferences.PreferenceConfiguration;

public final class NativeControllerLibraryInput$newConnection$1 implements ServiceConnection {
    public final NativeControllerLibraryInput this$0;
    public final long $generation;

    public NativeControllerLibraryInput$newConnection$1(NativeControllerLibraryInput input, long generation) {
        this$0 = input;
        $generation = generation;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        NativeControllerLibraryInput input = this$0;
        boolean resumed = input.resumed;
        if (!resumed || $generation != input.bindingGeneration) {
            return;
        }
        // A binder of any other type is ignored and leaves the owner's driver unchanged.
        UsbDriverService.UsbDriverBinder binder = service instanceof UsbDriverService.UsbDriverBinder
                ? (UsbDriverService.UsbDriverBinder) service : null;
        if (binder == null) {
            return;
        }
        input.driver = binder;
        PreferenceConfiguration config = input.config;
        // Without a configuration, the binder is stored but not started.
        if (resumed && config != null) {
            binder.startOwned(input, null, config, false, true);
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        NativeControllerLibraryInput input = this$0;
        if (!input.resumed || $generation != input.bindingGeneration) {
            return;
        }
        input.driver = null;
        // Held keys on every channel are cancelled and the map is emptied, so a device must be
        // added again before its reports reach a channel.
        input.cancelChannels();
    }
}
