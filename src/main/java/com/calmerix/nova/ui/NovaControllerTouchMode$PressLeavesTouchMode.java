/*
 * Decorates an existing Window.Callback. Generic motion events are first offered to
 * NovaHaptics.leaveTouchMode together with the owning window, and every other callback method
 * forwards to base unchanged and returns its result. Both fields are set once in the constructor.
 * Every method dereferences base, so it must not be null.
 */
package com.calmerix.nova.ui;

import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

/**
 * Window callback that lets a generic motion event leave touch mode before normal dispatch;
 * everything else is passed to the wrapped callback.
 */
public final class NovaControllerTouchMode$PressLeavesTouchMode implements Window.Callback {
    /**
     * The wrapped callback; every method ends up here, including generic motion whenever
     * leaveTouchMode returns false.
     */
    public final Window.Callback base;
    /**
     * Used only as the argument to leaveTouchMode; no other override reads it.
     */
    public final Window window;

    public NovaControllerTouchMode$PressLeavesTouchMode(Window.Callback base, Window window) {
        this.base = base;
        this.window = window;
    }

    @Override
    public final boolean dispatchGenericMotionEvent(MotionEvent event) {
        // Short-circuit OR: a true result from leaveTouchMode counts as consumed, and base never
        // sees the event; only a false result lets normal dispatch run.
        return NovaHaptics.leaveTouchMode(window, event) || base.dispatchGenericMotionEvent(event);
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // Key events skip leaveTouchMode entirely; only generic motion gets that extra step.
        return base.dispatchKeyEvent(event);
    }

    @Override
    public final boolean dispatchKeyShortcutEvent(KeyEvent event) {
        return base.dispatchKeyShortcutEvent(event);
    }

    @Override
    public final boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        return base.dispatchPopulateAccessibilityEvent(event);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        // Touch events pass straight through to base with no interception.
        return base.dispatchTouchEvent(event);
    }

    @Override
    public final boolean dispatchTrackballEvent(MotionEvent event) {
        return base.dispatchTrackballEvent(event);
    }

    @Override
    public final void onActionModeFinished(ActionMode mode) {
        base.onActionModeFinished(mode);
    }

    @Override
    public final void onActionModeStarted(ActionMode mode) {
        base.onActionModeStarted(mode);
    }

    @Override
    public final void onAttachedToWindow() {
        base.onAttachedToWindow();
    }

    @Override
    public final void onContentChanged() {
        base.onContentChanged();
    }

    @Override
    public final boolean onCreatePanelMenu(int featureId, Menu menu) {
        return base.onCreatePanelMenu(featureId, menu);
    }

    @Override
    public final View onCreatePanelView(int featureId) {
        return base.onCreatePanelView(featureId);
    }

    @Override
    public final void onDetachedFromWindow() {
        base.onDetachedFromWindow();
    }

    @Override
    public final boolean onMenuItemSelected(int featureId, MenuItem item) {
        return base.onMenuItemSelected(featureId, item);
    }

    @Override
    public final boolean onMenuOpened(int featureId, Menu menu) {
        return base.onMenuOpened(featureId, menu);
    }

    @Override
    public final void onPanelClosed(int featureId, Menu menu) {
        base.onPanelClosed(featureId, menu);
    }

    @Override
    public final boolean onPreparePanel(int featureId, View view, Menu menu) {
        return base.onPreparePanel(featureId, view, menu);
    }

    @Override
    public final boolean onSearchRequested() {
        return base.onSearchRequested();
    }

    @Override
    public final void onWindowAttributesChanged(WindowManager.LayoutParams params) {
        base.onWindowAttributesChanged(params);
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        base.onWindowFocusChanged(hasFocus);
    }

    @Override
    public final ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        return base.onWindowStartingActionMode(callback);
    }

    @Override
    public final boolean onSearchRequested(SearchEvent event) {
        return base.onSearchRequested(event);
    }

    /**
     * The typed overload keeps its type argument, so base can still tell a primary action mode
     * from a floating one.
     */
    @Override
    public final ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
        return base.onWindowStartingActionMode(callback, type);
    }
}
