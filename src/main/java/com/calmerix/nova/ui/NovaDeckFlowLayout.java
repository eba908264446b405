/*
 * Measures every non-GONE child, groups them greedily into rows by measured width, and sizes
 * itself from the widest row and the summed row heights plus gaps. onLayout regroups against the
 * width it was given, then centres each row horizontally and each child within its row's tallest
 * height. rows() reads measured widths, so it only gives real rows after measuring, and
 * setCellMinWidthPx requests a new pass.
 */
package com.calmerix.nova.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.collections.r8.CollectionsKt__IteratorsJVMKt;
import kotlin.collections.r8.ReversedListReadOnly;
import kotlin.ranges.RangesKt;

/**
 * Lays out visible children in centred rows that wrap at the available width. When a minimum
 * cell width is set, children without a fixed width are sized to equal columns.
 */
public final class NovaDeckFlowLayout extends ViewGroup {
    /**
     * Spacing between neighbours in a row and between rows.
     */
    public final int gapPx;
    /**
     * Zero or less turns column sizing off.
     */
    public int cellMinWidthPx;

    public NovaDeckFlowLayout(Context context, int gapPx, int cellMinWidthPx) {
        super(context);
        this.gapPx = gapPx;
        this.cellMinWidthPx = cellMinWidthPx;
    }

    public int getCellMinWidthPx() {
        return cellMinWidthPx;
    }

    public void setCellMinWidthPx(int cellMinWidthPx) {
        if (this.cellMinWidthPx == cellMinWidthPx) return;
        this.cellMinWidthPx = cellMinWidthPx;
        requestLayout();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        boolean constrained = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        // An unbounded width becomes Integer.MAX_VALUE, so the row-fill arithmetic stays in one
        // code path.
        int availableWidth = constrained
                ? Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight())
                : Integer.MAX_VALUE;
        // Used when a child has no fixed height, or has no fixed width while the width is
        // unbounded.
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        // Measured columns: W = floor((availableWidth + gap)/(min + gap)) ≥ 1, tracks =
        // floor((availableWidth − (W−1)·gap)/W).
        int fillWidth = 0;
        // Example: width 1000, gap 20 and minimum 300 give 1020/320 = 3 columns, each (1000 −
        // 40)/3 = 320; with minimum 300, a width of 200 is held at one column of 200.
        if (constrained && cellMinWidthPx > 0) {
            int columns = Math.max(1, (availableWidth + gapPx) / (cellMinWidthPx + gapPx));
            fillWidth = Math.max(0, (availableWidth - (columns - 1) * gapPx) / columns);
        }

        for (View child : visibleChildren()) {
            // MATCH_PARENT and WRAP_CONTENT are negative, so only a fixed height is exact.
            int childHeightSpec = child.getLayoutParams().height >= 0
                    ? MeasureSpec.makeMeasureSpec(child.getLayoutParams().height, MeasureSpec.EXACTLY)
                    : unspecified;
            int childWidthSpec;
            int width = child.getLayoutParams().width;
            // Order matters: MATCH_PARENT takes the whole bound, a fixed width is capped at it,
            // and only WRAP_CONTENT-style children get the column width, falling back to AT_MOST
            // the bound.
            if (width == LayoutParams.MATCH_PARENT && constrained) {
                childWidthSpec = MeasureSpec.makeMeasureSpec(availableWidth, MeasureSpec.EXACTLY);
            } else if (width >= 0 && constrained) {
                childWidthSpec = MeasureSpec.makeMeasureSpec(Math.min(width, availableWidth), MeasureSpec.EXACTLY);
            } else if (width >= 0) {
                childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            } else if (fillWidth > 0) {
                childWidthSpec = MeasureSpec.makeMeasureSpec(fillWidth, MeasureSpec.EXACTLY);
            } else if (constrained) {
                childWidthSpec = MeasureSpec.makeMeasureSpec(availableWidth, MeasureSpec.AT_MOST);
            } else {
                childWidthSpec = unspecified;
            }
            child.measure(childWidthSpec, childHeightSpec);
        }

        // Must follow the measure loop, since grouping reads measured widths.
        List<List<View>> rows = rows(availableWidth);
        int contentWidth = 0;
        // Stays null with no visible children, leaving the content width at 0.
        Integer maxRowWidth = null;
        for (List<View> row : rows) {
            int rowWidth = rowWidth(row);
            if (maxRowWidth == null || maxRowWidth.compareTo(rowWidth) < 0) {
                maxRowWidth = rowWidth;
            }
        }
        if (maxRowWidth != null) contentWidth = maxRowWidth;

        int contentHeight = 0;
        for (List<View> row : rows) {
            int rowHeight = 0;
            for (View child : row) {
                rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            }
            contentHeight += rowHeight;
        }
        // n rows add n − 1 gaps, so rows 40 and 60 high with gap 8 give 108.
        contentHeight += gapPx * Math.max(0, rows.size() - 1);

        setMeasuredDimension(
                resolveSize(contentWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(contentHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Regrouping uses the laid-out width, which may differ from the measured one.
        int availableWidth = Math.max(0, r - l - getPaddingLeft() - getPaddingRight());
        boolean rightToLeft = getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        int y = getPaddingTop();
        for (List<View> row : rows(availableWidth)) {
            int rowHeight = 0;
            for (View child : row) {
                rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            }
            // A width of 1000 and a row 640 wide put the row's start 180 past the left padding.
            int x = getPaddingLeft() + (availableWidth - rowWidth(row)) / 2;
            // Reversed so the first child lands on the right; the row's width and centring are
            // unchanged.
            List<View> ordered = rightToLeft ? new ReversedListReadOnly<>(row) : row;
            for (View child : ordered) {
                int top = y + (rowHeight - child.getMeasuredHeight()) / 2;
                child.layout(x, top, x + child.getMeasuredWidth(), top + child.getMeasuredHeight());
                x += child.getMeasuredWidth() + gapPx;
            }
            y += rowHeight + gapPx;
        }
    }

    /**
     * rows() never yields an empty row, so the gap count is never negative.
     */
    public int rowWidth(List<View> row) {
        int width = 0;
        for (View child : row) {
            width += child.getMeasuredWidth();
        }
        return width + (row.size() - 1) * gapPx;
    }

    /**
     * With maxWidth 300, gap 10 and widths 100, 150 and 80, the first two share a row (260) and 80
     * wraps (350 > 300). A row's first child is always accepted, so an oversized child sits alone.
     */
    public ArrayList<List<View>> rows(int maxWidth) {
        ArrayList<List<View>> rows = new ArrayList<>();
        int currentWidth = 0;
        for (View child : visibleChildren()) {
            List<View> row = CollectionsKt.lastOrNull(rows);
            if (row == null || currentWidth + gapPx + child.getMeasuredWidth() > maxWidth) {
                rows.add(CollectionsKt__IteratorsJVMKt.mutableListOf(child));
                currentWidth = child.getMeasuredWidth();
            } else {
                row.add(child);
                currentWidth += gapPx + child.getMeasuredWidth();
            }
        }
        return rows;
    }

    /**
     * Keeps child order and drops only GONE views, so INVISIBLE children still take space.
     */
    public ArrayList<View> visibleChildren() {
        List<View> children = new ArrayList<>();
        for (int i : RangesKt.until(0, getChildCount())) {
            children.add(getChildAt(i));
        }
        ArrayList<View> visible = new ArrayList<>();
        for (View child : children) {
            if (child.getVisibility() != View.GONE) visible.add(child);
        }
        return visible;
    }
}
