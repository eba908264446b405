package com.calmerix.nova.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.webkit.WebView;

import com.calmerix.nova.ui.panel.NovaPressLatch;

/**
 * The console's WebView: a touch down or a confirm key marks the visit as gestured, touches are
 * kept from the parent's interception, and size keys go to onSizeKey through a press latch.
 */
public final class NovaHostConsoleWebView extends WebView {
    public final NovaHostConsoleHistory history;
    public final NovaHostConsoleLambda13 onSizeKey;

    /** Latch for the size-key shortcuts, so one press fires once. */
    public final NovaPressLatch sizeLatch;

    public NovaHostConsoleWebView(Context context, NovaHostConsoleHistory history,
            NovaHostConsoleLambda13 onSizeKey) {
        super(context);
        this.history = history;
        this.onSizeKey = onSizeKey;
        sizeLatch = new NovaPressLatch();
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the initial down counts; move and up events pass straight through.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            history.gestured = true;
            ViewParent p = getParent();
            if (p != null) {
                // This keeps a scrolling parent from taking over a gesture that started inside the
                // page.
                p.requestDisallowInterceptTouchEvent(true);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // A handled size key is consumed entirely: it reaches neither the page nor the gestured
        // flag.
        if (NovaHaptics._access$novaHostConsoleSizeKey(event, sizeLatch, onSizeKey)) {
            return true;
        }
        // Only the press marks a gesture, not the release, and the key still goes on to the page.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int code = event.getKeyCode();
            if (code == KeyEvent.KEYCODE_DPAD_CENTER || code == KeyEvent.KEYCODE_ENTER
                    || code == KeyEvent.KEYCODE_BUTTON_A || code == KeyEvent.KEYCODE_NUMPAD_ENTER) {
                history.gestured = true;
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
