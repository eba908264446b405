/*
 * Routes Steam Controller input from a bound USB driver service into UI key events for the
 * activity, or for the panel that owns input. resume() bumps a generation counter, builds a fresh
 * connection, reads the USB driver preference and binds the service. pause() bumps the counter
 * again, cancels channels, stops the service if this instance is its listener, and unbinds. In
 * between, deviceAdded creates one Channel per Steam Controller id and reportControllerState feeds
 * buttons and the left stick into that channel's key tracker. Motion, mouse, touch and quick-menu
 * reports are ignored.
 */
package com.calmerix.nova.binding.input;

import android.content.Intent;

import androidx.activity.ComponentActivity$$ExternalSyntheticLambda1;

import com.calmerix.nova.GameLambda58;
import com.calmerix.nova.NovaActivity;
import com.calmerix.nova.NovaActivity$$ExternalSyntheticLambda1;
import com.calmerix.nova.PcViewFactories;
import com.calmerix.nova.binding.input.driver.AbstractController;
import com.calmerix.nova.binding.input.driver.SteamController;
import com.calmerix.nova.binding.input.driver.UsbDriverListener;
import com.calmerix.nova.binding.input.driver.UsbDriverService;
import com.calmerix.nova.preferences.PreferenceConfiguration;
import com.calmerix.nova.profiles.ProfilesManager;

import java.util.HashMap;
import java.util.Set;

import kotlin.r8.UnsignedKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class NativeControllerLibraryInput implements UsbDriverListener {
    // D-pad key codes: up, down, left, right.
    public static final Set DIRECTIONS = UnsignedKt.setOf(new Integer[]{Integer.valueOf(19), Integer.valueOf(20),
            Integer.valueOf(21), Integer.valueOf(22)});

    /**
     * Incremented on every resume and pause; a connection acts only while its captured value
     * equals this.
     */
    public long bindingGeneration;
    /**
     * True between a successful bindService and pause, which keeps the service from being bound or
     * unbound twice.
     */
    public boolean bound;
    public PreferenceConfiguration config;
    /**
     * Set by the connection on connect and cleared on disconnect and pause.
     */
    public UsbDriverService.UsbDriverBinder driver;
    public boolean resumed;
    public final NovaActivity activity;

    // Returns the panel currently owning controller input, or null for the activity itself.
    public final Function0 panelOwner;
    public final Function1 dispatchToPanel;
    public final Function1 dispatchToScreen;
    public final Function0 newKeys;

    /**
     * One channel per controller device id, added only for Steam Controllers while resumed.
     */
    public final HashMap<Integer, NativeControllerLibraryInput.Channel> channels;
    public NativeControllerLibraryInput$newConnection$1 connection;

    public NativeControllerLibraryInput(NovaActivity activity) {
        this.activity = activity;
        panelOwner = new ComponentActivity$$ExternalSyntheticLambda1(29, activity);
        dispatchToPanel = new NovaActivity$$ExternalSyntheticLambda1(activity, 1);
        dispatchToScreen = new NovaActivity$$ExternalSyntheticLambda1(activity, 2);
        newKeys = new PcViewFactories(8);
        channels = new HashMap<>();
        // This first connection captures generation 0; resume replaces it before binding.
        connection = new NativeControllerLibraryInput$newConnection$1(this, bindingGeneration);
    }

    /**
     * Each channel's held keys are cancelled before the map is cleared, so no key stays pressed
     * after its channel is forgotten.
     */
    public final void cancelChannels() {
        for (NativeControllerLibraryInput.Channel channel : channels.values()) {
            channel.keys.keys.cancel();
        }
        channels.clear();
    }

    @Override
    public final void controllerInputActive(int controllerId) {}

    @Override
    public final void deviceAdded(AbstractController device) {
        if (!resumed || !(device instanceof SteamController)) {
            return;
        }
        Integer deviceId = device.deviceId;
        // An existing channel for the same id is kept, so a repeated add does not reset its state.
        if (channels.get(deviceId) == null) {
            channels.put(deviceId,
                    new NativeControllerLibraryInput.Channel((NativeControllerLibraryInput.UiKeys) newKeys.invoke()));
        }
    }

    @Override
    public final void deviceRemoved(AbstractController device) {
        // Removal runs even while paused, and an unknown id is a no-op.
        Integer deviceId = device.deviceId;
        NativeControllerLibraryInput.Channel channel = channels.remove(deviceId);
        if (channel != null && channel.keys != null) {
            channel.keys.keys.cancel();
        }
    }

    public final void pause() {
        resumed = false;
        // A late onServiceConnected from the paused lifecycle must not configure
        // or start the service that will be unbound just below.
        bindingGeneration += 1L;
        // Channels are dropped before the driver is released, so no held key outlives the binding.
        cancelChannels();
        UsbDriverService.UsbDriverBinder driver = this.driver;
        if (driver != null) {
            UsbDriverService service = driver.this$0;
            // Only stop the service while this instance is still its listener.
            if (service.listener == this) {
                service.stop$1();
            }
        }
        // Cleared whether or not the service was stopped, so a later resume waits for a new
        // connection.
        this.driver = null;
        if (bound) {
            bound = false;
            activity.unbindService(connection);
        }
    }

    @Override
    public final void reportControllerMotion(int controllerId, byte motionType, float x, float y, float z) {}

    @Override
    public final void reportControllerMouse(int controllerId, short mouseSpeedX, short mouseSpeedY, int mouseRelMask, short wheelMotion) {}

    @Override
    public final void reportControllerQuickMenu(int controllerId) {}

    @Override
    public final void reportControllerState(int controllerId, int buttons, float leftStickX, float leftStickY, float rightStickX, float rightStickY, float leftTrigger, float rightTrigger) {
        if (!resumed) {
            return;
        }
        // Reports for ids without a channel, such as devices other than Steam Controllers, are
        // dropped.
        NativeControllerLibraryInput.Channel channel = channels.get(controllerId);
        if (channel == null) {
            return;
        }
        NativeControllerLibraryInput.UiKeys keys = channel.keys;
        if (channel.fresh) {
            // Buttons already held when the channel starts are suppressed until released.
            channel.fresh = false;
            NativeControllerUiKeys uiKeys = keys.keys;
            uiKeys.cancelPresses();
            // The first state's held buttons and left-stick directions are recorded, then marked
            // suppressed so they produce no press until released.
            uiKeys.physical = NativeControllerUiKeys.keys(leftStickX, leftStickY, buttons);
            uiKeys.suppressed.addAll(uiKeys.physical);
        }
        // Keys go to the panel that owns input, or to the activity when there is none; the
        // callback also receives that possibly null owner.
        Object owner = panelOwner.invoke();
        Object sink = owner == null ? activity : owner;
        keys.keys.update(sink, buttons, leftStickX, leftStickY, (kotlin.jvm.functions.Function1) new GameLambda58(owner, 8, this));
    }

    @Override
    public final void reportControllerTouch(int controllerId, byte eventType, int pointerId, float x, float y, float pressure) {}

    @Override
    public final void resetControllerState(int controllerId) {
        NativeControllerLibraryInput.Channel channel = channels.get(controllerId);
        if (channel == null) {
            return;
        }
        // Marking the channel fresh makes the next report suppress whatever is still held, as for
        // a new controller.
        channel.keys.keys.cancel();
        channel.fresh = true;
    }

    public final void resume() {
        // A second resume without a pause does nothing, so the generation is not bumped twice.
        if (resumed) {
            return;
        }
        resumed = true;
        // Invalidate binder callbacks from the older lifecycle.
        long generation = bindingGeneration += 1L;
        connection = new NativeControllerLibraryInput$newConnection$1(this, generation);

        // The preference defaults to true, so the USB driver is used unless it is turned off.
        boolean usbDriver = ProfilesManager.Companion.getInstance()
                .getOverlayingSharedPreferences(activity, null)
                .getBoolean("checkbox_usb_driver", true);
        PreferenceConfiguration nextConfig = new PreferenceConfiguration();
        nextConfig.usbDriver = usbDriver;
        config = nextConfig;
        // bound takes bindService's result, so a failed bind is retried on the next resume.
        if (usbDriver && !bound) {
            // flags 1 = BIND_AUTO_CREATE
            bound = activity.bindService(new Intent(activity, UsbDriverService.class), connection, 1);
        }
    }

    /** Whether this owner can currently use the Steam Controller over USB. */
    public final UsbDriverService.SteamControllerUsbAccessStatus steamControllerUsbAccessStatus() {
        // Checks run in order: not resumed, then USB disabled, then the service's own answer. Both
        // a null configuration and a missing driver fall through to the next check.
        UsbDriverService.SteamControllerUsbAccessStatus inactive = UsbDriverService.SteamControllerUsbAccessStatus.OWNER_INACTIVE;
        if (!resumed) {
            return inactive;
        }
        PreferenceConfiguration config = this.config;
        if (config != null && !config.usbDriver) {
            return UsbDriverService.SteamControllerUsbAccessStatus.USB_DISABLED;
        }
        UsbDriverService.UsbDriverBinder driver = this.driver;
        if (driver != null) {
            UsbDriverService.SteamControllerUsbAccessStatus status = driver.this$0.steamUsbAccessStatus(this);
            if (status != null) {
                return status;
            }
        }
        // Also returned while resumed but before the service has connected, or when the service
        // gives no status.
        return inactive;
    }

  /**
   * Holder for the NativeControllerUiKeys instance that newKeys produces for each channel.
   */
  public static final class UiKeys {
      public final NativeControllerUiKeys keys;

      public UiKeys(NativeControllerUiKeys keys) {
          this.keys = keys;
      }
  }

  /**
   * Per-device state: the key tracker, plus whether held buttons still need suppressing.
   */
  public static final class Channel {
      public final NativeControllerLibraryInput.UiKeys keys;
      // The next published state comes from a fresh controller; held buttons are
      // suppressed before any are delivered to the UI.
      public boolean fresh;

      public Channel(NativeControllerLibraryInput.UiKeys keys) {
          this.keys = keys;
          // Starts fresh so the first report suppresses buttons already held when the device
          // appeared.
          fresh = true;
      }
  }
}
