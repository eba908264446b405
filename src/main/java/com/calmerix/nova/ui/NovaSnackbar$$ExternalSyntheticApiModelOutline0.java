/*
 * Gathers one-line static wrappers around Android platform calls: reading theme colors, setting up
 * a StaticLayout.Builder, checking the Bluetooth connect permission, fetching system services by
 * class, opening a GATT link, building a shortcut icon, listening for rendered codec frames and
 * clearing the process network binding. Each method takes its receiver as a parameter and returns
 * what the platform call returns, so callers share no state through this class. Service getters
 * return Object, so callers must cast the result to the manager they asked for.
 */
package com.calmerix.nova.ui;

import android.app.Activity;
import android.app.NotificationManager;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.content.Context;
import android.graphics.drawable.Icon;
import android.hardware.input.InputManager;
import android.media.MediaCodec;
import android.net.ConnectivityManager;
import android.net.nsd.NsdManager;
import android.text.Layout;
import android.text.StaticLayout;

import com.calmerix.nova.Game;
import com.calmerix.nova.NovaActivity;
import com.calmerix.nova.binding.input.driver.UsbDriverService;
import com.calmerix.nova.pre.R;
import com.calmerix.nova.preferences.StreamSettings;
import com.calmerix.nova.service.NovaStreamKeepAlive;

public abstract class NovaSnackbar$$ExternalSyntheticApiModelOutline0 {
    public static int getErrorColor(Activity activity) {
        return activity.getColor(R.color.nova_error);
    }

    public static StaticLayout.Builder withBreakStrategy(StaticLayout.Builder builder) {
        // Break strategy 1 is Layout.BREAK_STRATEGY_HIGH_QUALITY in the platform constants.
        return builder.setBreakStrategy(1);
    }

    public static StaticLayout.Builder withoutIncludePad(StaticLayout.Builder builder) {
        return builder.setIncludePad(false);
    }

    public static int getSuccessColor(Activity activity) {
        return activity.getColor(R.color.nova_success);
    }

    public static int checkBluetoothConnectPermission(UsbDriverService usbDriverService) {
        // Returns PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED for the service's own
        // context; the settings variant below does the same for the settings screen.
        return usbDriverService.checkSelfPermission("android.permission.BLUETOOTH_CONNECT");
    }

    public static int checkBluetoothConnectSettingsPermission(StreamSettings streamSettings) {
        return streamSettings.checkSelfPermission("android.permission.BLUETOOTH_CONNECT");
    }

    /**
     * getSystemService with a class returns null when the device does not offer that service, so
     * callers should check the result before casting and using it.
     */
    public static Object getNotificationService(Context context) {
        return context.getSystemService(NotificationManager.class);
    }

    public static BluetoothGatt connectGatt(BluetoothDevice bluetoothDevice, Context context, BluetoothGattCallback linkCallback) {
        // With autoConnect false, the link is opened directly instead of waiting for the device to
        // appear. Transport 2 is BluetoothDevice.TRANSPORT_LE, which asks for a Low Energy link.
        return bluetoothDevice.connectGatt(context, false, linkCallback, 2);
    }

    public static Object getGameNotificationService(Game game) {
        return game.getSystemService(NotificationManager.class);
    }

    public static Icon createAppIcon(NovaActivity novaActivity) {
        return Icon.createWithResource(novaActivity, R.mipmap.ic_pc_scut);
    }

    public static StaticLayout.Builder withAlignNormal(StaticLayout.Builder builder) {
        return builder.setAlignment(Layout.Alignment.ALIGN_NORMAL);
    }

    public static Object getNsdService(Context context) {
        return context.getSystemService(NsdManager.class);
    }

    public static Object getInputService(Game game) {
        return game.getSystemService(InputManager.class);
    }

    public static Object getKeepAliveNotificationService(NovaStreamKeepAlive novaStreamKeepAlive) {
        return novaStreamKeepAlive.getSystemService(NotificationManager.class);
    }

    public static Object getConnectivityService(NovaGameDetailActivity novaGameDetailActivity) {
        return novaGameDetailActivity.getSystemService(ConnectivityManager.class);
    }

    public static void setFrameRenderedListener(MediaCodec mediaCodec, MediaCodec.OnFrameRenderedListener listener) {
        // Passing a null Handler leaves MediaCodec to choose its default thread for the
        // frame-rendered callbacks.
        mediaCodec.setOnFrameRenderedListener(listener, null);
    }

    public static void unbindProcessFromNetwork(ConnectivityManager connectivityManager) {
        // Binding to null removes any earlier process binding, so new sockets follow the default
        // network again.
        connectivityManager.bindProcessToNetwork(null);
    }
}
