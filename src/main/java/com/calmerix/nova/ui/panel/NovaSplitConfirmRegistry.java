/*
 * One static list holds armed entries from every window. On each touch-down it first drops the
 * entries a removal predicate matches. It then gathers this root's entries whose bounds miss the
 * touch and calls their cancel callbacks only after that scan.
 */
package com.calmerix.nova.ui.panel;

import android.view.MotionEvent;
import android.view.View;

import androidx.compose.ui.geometry.Rect;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SearchEvent;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import java.lang.ref.WeakReference;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Cancels an armed split-confirm pair when a touch goes down on its root view outside the
 * row's registered bounds. [NovaSplitConfirmRegistry.TouchFeed] routes a window's touches here.
 */
public abstract class NovaSplitConfirmRegistry {
    /**
     * Shared by all windows. Entries registered under another root are skipped by the identity
     * check below.
     */
    public static final ArrayList armed = new ArrayList<>();

    public static void onTouch(View root, MotionEvent event) {
        // Only the first finger going down counts. Moves, ups and extra pointers are ignored.
        if (event.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return;
        }
        // Entries whose root view was collected are dropped first.
        CollectionsKt.removeAll(armed, a -> ((NovaSplitConfirmRegistry.Armed) a).root.get() == null);

        // Cancels are gathered first and run after the loop, so a cancel that changes armed cannot
        // disturb the index-based scan.
        ArrayList outside = new ArrayList<>();
        for (int i = 0; i < armed.size(); i++) {
            NovaSplitConfirmRegistry.Armed entry = (NovaSplitConfirmRegistry.Armed) armed.get(i);
            // Compared by identity. Once a root has been garbage-collected, get() returns null and
            // never matches.
            if (entry.root.get() != root) {
                continue;
            }
            Rect bounds = entry.bounds.bounds;
            // An entry with no recorded bounds counts as outside and gets canceled.
            if (bounds != null) {
                // A touch at (10, 20) inside bounds spanning 0..100 by 0..50 keeps its entry
                // armed.
                float x = event.getX(), y = event.getY();
                if (x >= bounds.getLeft() && x < bounds.getRight() && y >= bounds.getTop() && y < bounds.getBottom()) {
                    continue;
                }
            }
            outside.add(entry);
        }
        for (int i = 0; i < outside.size(); i++) {
            ((NovaSplitConfirmRegistry.Armed) outside.get(i)).cancel.invoke();
        }
    }

  /*
   * Wraps a window's existing callback and forwards every call unchanged, returning the delegate's
   * result. Only dispatchTouchEvent adds work: before the delegate sees a touch, the registry checks
   * it against armed entries rooted at this window's decor view. A cancel therefore runs before the
   * view tree handles that same touch-down. It has effect only after it is set as the window's
   * callback.
   */


  /** Forwards every window callback to the delegate, showing touches to the registry first. */
  public static final class TouchFeed implements Window.Callback {
      /**
       * Receives every event and decides every result. This wrapper consumes nothing itself.
       */
      public final Window.Callback delegate;
      /**
       * Used only to get the decor view that armed entries compare their root against.
       */
      public final Window window;

      public TouchFeed(Window.Callback delegate, Window window) {
          this.delegate = delegate;
          this.window = window;
      }

      @Override
      public final boolean dispatchGenericMotionEvent(MotionEvent event) {
          return delegate.dispatchGenericMotionEvent(event);
      }

      @Override
      public final boolean dispatchKeyEvent(KeyEvent event) {
          return delegate.dispatchKeyEvent(event);
      }

      @Override
      public final boolean dispatchKeyShortcutEvent(KeyEvent event) {
          return delegate.dispatchKeyShortcutEvent(event);
      }

      @Override
      public final boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
          return delegate.dispatchPopulateAccessibilityEvent(event);
      }

      @Override
      public final boolean dispatchTouchEvent(MotionEvent event) {
          ArrayList armed = NovaSplitConfirmRegistry.armed;
          // Runs for every touch action; the registry itself ignores everything except ACTION_DOWN.
          // Only entries registered with this decor view can be canceled.
          NovaSplitConfirmRegistry.onTouch(window.getDecorView(), event);
          // The registry never consumes the touch, so the delegate always receives it.
          return delegate.dispatchTouchEvent(event);
      }

      @Override
      public final boolean dispatchTrackballEvent(MotionEvent event) {
          // Trackball motion also skips the registry.
          return delegate.dispatchTrackballEvent(event);
      }

      @Override
      public final void onActionModeFinished(ActionMode mode) {
          delegate.onActionModeFinished(mode);
      }

      @Override
      public final void onActionModeStarted(ActionMode mode) {
          delegate.onActionModeStarted(mode);
      }

      @Override
      public final void onAttachedToWindow() {
          delegate.onAttachedToWindow();
      }

      @Override
      public final void onContentChanged() {
          delegate.onContentChanged();
      }

      @Override
      public final boolean onCreatePanelMenu(int featureId, Menu menu) {
          return delegate.onCreatePanelMenu(featureId, menu);
      }

      @Override
      public final View onCreatePanelView(int featureId) {
          return delegate.onCreatePanelView(featureId);
      }

      @Override
      public final void onDetachedFromWindow() {
          delegate.onDetachedFromWindow();
      }

      @Override
      public final boolean onMenuItemSelected(int featureId, MenuItem item) {
          return delegate.onMenuItemSelected(featureId, item);
      }

      @Override
      public final boolean onMenuOpened(int featureId, Menu menu) {
          return delegate.onMenuOpened(featureId, menu);
      }

      @Override
      public final void onPanelClosed(int featureId, Menu menu) {
          delegate.onPanelClosed(featureId, menu);
      }

      @Override
      public final boolean onPreparePanel(int featureId, View view, Menu menu) {
          return delegate.onPreparePanel(featureId, view, menu);
      }

      @Override
      public final boolean onSearchRequested() {
          return delegate.onSearchRequested();
      }

      @Override
      public final void onWindowAttributesChanged(WindowManager.LayoutParams params) {
          delegate.onWindowAttributesChanged(params);
      }

      @Override
      public final void onWindowFocusChanged(boolean hasFocus) {
          delegate.onWindowFocusChanged(hasFocus);
      }

      @Override
      public final ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
          return delegate.onWindowStartingActionMode(callback);
      }

      @Override
      public final boolean onSearchRequested(SearchEvent event) {
          return delegate.onSearchRequested(event);
      }

      @Override
      public final ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
          return delegate.onWindowStartingActionMode(callback, type);
      }
  }

  /*
   * One armed split confirm: its root view, the holder of its bounds, and the callback that cancels
   * it.
   */



  public static final class Armed {
      public final BoundsHolder bounds;
      public final Function0<Unit> cancel;
      /**
       * Weak, so the registry never keeps a view alive. Once the view is collected, the entry
       * matches no root.
       */
      public final WeakReference root;

      public Armed(View root, BoundsHolder bounds, Function0<Unit> cancel) {
          this.bounds = bounds;
          this.cancel = cancel;
          this.root = new WeakReference<>(root);
      }

      /** The optimized build's form: [bounds] reads the holder it captured (Handshake case 22). */
      public Armed(View root, okhttp3.Handshake$Companion$$ExternalSyntheticLambda0 bounds, Function0<Unit> cancel) {
          this(root, (BoundsHolder) bounds.getCapture(), cancel);
      }
  }
}
