package com.calmerix.nova.ui;

import android.content.Context;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView whose height is capped at maxShare of the height it is offered, unless that height
 * is unspecified.
 */
public final class NovaDeckCappedScroll extends ScrollView {
    public final float maxShare;

    public NovaDeckCappedScroll(Context context, float maxShare) {
        super(context);
        this.maxShare = maxShare;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A height of EXACTLY or AT_MOST mode becomes AT_MOST size * maxShare, truncated, so even
        // an exact request may end up shorter. For example, 999 px with maxShare 0.6 allows at
        // most 599. An UNSPECIFIED height passes through uncapped.
        super.onMeasure(
                widthMeasureSpec,
                View.MeasureSpec.getMode(heightMeasureSpec) != View.MeasureSpec.UNSPECIFIED
                        ? View.MeasureSpec.makeMeasureSpec(
                                (int) (View.MeasureSpec.getSize(heightMeasureSpec) * maxShare),
                                View.MeasureSpec.AT_MOST)
                        : heightMeasureSpec);
    }
}
