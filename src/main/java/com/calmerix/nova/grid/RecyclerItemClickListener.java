/*
 * Watches touches on a RecyclerView and hands each event that lands on a child view to a
 * GestureDetector, without ever claiming the event for itself. On a long press, it finds the child
 * under the finger and reads the item at that adapter position from the grid adapter held in the
 * reducer's current field. If that item is an app object, the AppView held in the reducer's
 * retired field opens that app's panel.
 */
package com.calmerix.nova.grid;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calmerix.nova.AppView;
import com.calmerix.nova.api.LiveTuningReducer;

public final class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
    public final GestureDetector gestureDetector;
    public final LiveTuningReducer listener;

    public RecyclerItemClickListener(AppView context, final RecyclerView recyclerView, LiveTuningReducer liveTuningReducerWrapper) {
        // Throws NullPointerException right away if recyclerView is null.
        recyclerView.getClass();

        listener = liveTuningReducerWrapper;

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(@NonNull MotionEvent e) {
                e.getClass();
                return true;
            }

            @Override
            public void onLongPress(@NonNull MotionEvent e) {
                e.getClass();
                View childView = recyclerView.findChildViewUnder(
                        e.getX(),
                        e.getY()
                );

                if (childView != null) {
                    int position = recyclerView.getChildAdapterPosition(childView);
                    // A child with no bound position yields a null item, so the long press does
                    // nothing.
                    Object item = position == RecyclerView.NO_POSITION ? null : ((AppGridAdapter) listener.current).itemList.get(position);
                    AppView.AppObject app = item instanceof AppView.AppObject ? (AppView.AppObject) item : null;
                    // Long press on an app tile opens its panel
                    if (app != null) {
                        ((AppView) listener.retired).showAppPanel(app);
                    }
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        e.getClass();
        View childView = rv.findChildViewUnder(
                e.getX(),
                e.getY()
        );

        // Events over empty space never reach the detector, so a long press there is not seen.
        if (childView != null && gestureDetector.onTouchEvent(e)) {
            rv.getChildAdapterPosition(childView);
        }

        // Returning false leaves every event to the RecyclerView's own scrolling and child
        // handling.
        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        e.getClass();
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
