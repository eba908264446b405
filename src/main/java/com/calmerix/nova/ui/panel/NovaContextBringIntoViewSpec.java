package com.calmerix.nova.ui.panel;

import androidx.compose.foundation.gestures.BringIntoViewSpec;
import androidx.compose.ui.geometry.Rect;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.Pair;

/* Bring-into-view policy that keeps context around the focused item.
 *  - A focused leaf inside a tracked focus group brings the whole group
 *    into view.
 *  - The reveal above and below is the neighbouring row of the same column
 *    when one is tracked, otherwise a fixed amount; it never exceeds half
 *    of the container's free space. */
public final class NovaContextBringIntoViewSpec implements BringIntoViewSpec {
    public final float contextPx;
    public final float labelPx;
    public final float gapPx;
    /**
     * May be null; then both lookups return null and only the fixed reveal applies.
     */
    public final NovaRowTracker tracker;
    public final float fadePx;

    public NovaContextBringIntoViewSpec(
            float contextPx, float labelPx, float gapPx, NovaRowTracker tracker, float fadePx) {
        this.contextPx = contextPx;
        this.labelPx = labelPx;
        this.gapPx = gapPx;
        this.tracker = tracker;
        this.fadePx = fadePx;
    }

    @Override
    public final float calculateScrollDistance(float offset, float size, float containerSize) {
        // When the item sits inside a tracked focus group, the whole group is framed instead of
        // the item.
        Pair<Float, Float> group = resolveFocusGroup(offset, size, containerSize);
        if (group != null) {
            offset = group.getFirst();
            size = group.getSecond();
        }
        // The item already covers the whole container.
        if (size >= containerSize && offset <= 0f && offset + size >= containerSize) return 0f;
        // Fixed reveal used when no neighbour is tracked; e.g. contextPx 48, gapPx 8, size 56,
        // labelPx 20 gives max(48, 64) + 20 = 84.
        float fallbackReveal = Math.max(contextPx, gapPx + size) + labelPx;
        // Reveal amounts taken from the neighbouring rows: first = above, second = below.
        Pair<Float, Float> neighbours = resolveNeighbours(offset, size, containerSize);
        // Each reveal is capped at half the space left around the item so both sides can fit; e.g.
        // container 400, size 100 gives 150. An item taller than the container clamps it to 0.
        float halfFree = (containerSize - size) / 2.0F;
        if (halfFree < 0.0F) {
            halfFree = 0.0F;
        }
        Float aboveGap = neighbours != null ? neighbours.getFirst() : null;
        // A tracked gap already spans the whole neighbour row; fadePx is added on top of it.
        float topReveal = aboveGap != null ? aboveGap + fadePx : fallbackReveal;
        float newTopEdge = offset - Math.min(topReveal, halfFree);
        float itemBottom = offset + size;
        float bottomReveal = fallbackReveal;
        if (neighbours != null) {
            Float belowGap = neighbours.getSecond();
            if (belowGap != null) {
                bottomReveal = belowGap + fadePx;
            }
        }
        float newBottomEdge = Math.min(bottomReveal, halfFree) + itemBottom;
        // Both padded edges already fit, so no scroll is needed.
        if (newTopEdge >= 0f && newBottomEdge <= containerSize) return 0f;
        // A negative result scrolls toward the top, and the top edge wins when both overflow. E.g.
        // offset -10, reveal 84, halfFree 150 gives -94.
        return newTopEdge < 0f ? newTopEdge : newBottomEdge - containerSize;
    }

    /* Resolve the smallest focus group that holds the item at the given offset
     * and contains the focused leaf. Returns the group's top relative to its
     * viewport and the group's height, or null when there is none. */
    private Pair<Float, Float> resolveFocusGroup(float offset, float size, float containerSize) {
        if (tracker == null) return null;
        Collection<NovaRowTracker.Entry> rows = tracker.rows.values();
        Collection<Rect> viewports = tracker.viewports.values();
        for (Rect viewport : viewports) {
            // Only viewports that match the container's size.
            if (Math.abs(viewport.getBottom() - viewport.getTop() - containerSize) > 1.0F) continue;
            // offset is relative to the viewport; this converts it to the coordinates of the
            // tracked bounds.
            float itemTop = viewport.getTop() + offset;
            ArrayList<NovaRowTracker.Entry> groups = new ArrayList<>();
            for (NovaRowTracker.Entry candidate : rows) {
                Rect bounds = candidate.bounds;
                // The 1.5 px slack absorbs rounding between tracked bounds and scroll offsets.
                float groupTop = bounds.getTop() - 1.5F;
                float groupBottom = bounds.getBottom() + 1.5F;
                // The candidate must be a group, overlap the viewport horizontally, enclose the
                // item vertically and hold the focused leaf.
                if (candidate.focusGroup
                        && bounds.getLeft() < viewport.getRight() && bounds.getRight() > viewport.getLeft()
                        && itemTop >= groupTop && itemTop + size <= groupBottom
                        && containsFocusedLeaf(rows, bounds.getLeft() - 1.5F, bounds.getRight() + 1.5F, groupTop, groupBottom)) {
                    groups.add(candidate);
                }
            }
            // The smallest enclosing group is the innermost one.
            NovaRowTracker.Entry matched = smallest(groups);
            // The first viewport that yields a group decides; later viewports are not checked.
            if (matched != null) {
                Rect bounds = matched.bounds;
                return new Pair<>(bounds.getTop() - viewport.getTop(), bounds.getBottom() - bounds.getTop());
            }
        }
        return null;
    }

    /**
     * True when a focused entry that is neither a label nor a group lies fully inside the given
     * box. The edges are inclusive.
     */
    private static boolean containsFocusedLeaf(Collection<NovaRowTracker.Entry> rows,
            float left, float right, float top, float bottom) {
        for (NovaRowTracker.Entry entry : rows) {
            if (entry.focused && !entry.label && !entry.focusGroup) {
                Rect bounds = entry.bounds;
                if (bounds.getLeft() >= left && bounds.getRight() <= right && bounds.getTop() >= top && bounds.getBottom() <= bottom) {
                    return true;
                }
            }
        }
        return false;
    }

    /* Measure the distance to the nearest rows above and below the item in the
     * same column; either gap is null when there is no such row. */
    private Pair<Float, Float> resolveNeighbours(float offset, float size, float containerSize) {
        if (tracker == null) return null;
        Collection<NovaRowTracker.Entry> rows = tracker.rows.values();
        Rect row = resolveRow(rows, offset, size, containerSize);
        if (row == null) return null;
        // Bounds of the non-label rows sharing the item's column.
        ArrayList<Rect> column = new ArrayList<>();
        for (NovaRowTracker.Entry entry : rows) {
            Rect bounds = entry.bounds;
            // Horizontal overlap with the row defines the column, and labels never count as
            // neighbours.
            if (bounds.getLeft() < row.getRight() && bounds.getRight() > row.getLeft() && !entry.label) {
                column.add(bounds);
            }
        }
        Rect above = null;
        for (Rect bounds : column) {
            // The nearest row above has the largest bottom at or above row.getTop() + 1. On ties, the
            // first one found stays.
            if (bounds.getBottom() <= row.getTop() + 1.0F
                    && (above == null || Float.compare(above.getBottom(), bounds.getBottom()) < 0)) above = bounds;
        }
        Rect below = null;
        for (Rect bounds : column) {
            if (bounds.getTop() >= row.getBottom() - 1.0F
                    && (below == null || Float.compare(below.getTop(), bounds.getTop()) > 0)) below = bounds;
        }
        // Gaps run to the far edge of the neighbour so the whole neighbour row is revealed; e.g. a
        // neighbour at 100..140 with row top 150 gives 50.
        Float aboveGap = above != null ? Float.valueOf(row.getTop() - above.getTop()) : null;
        Float belowGap = below != null ? Float.valueOf(below.getBottom() - row.getBottom()) : null;
        return new Pair<>(aboveGap, belowGap);
    }

    /* Find the tracked row at the item's position; falls back to the focused
     * leaf of the same height. */
    private Rect resolveRow(Collection<NovaRowTracker.Entry> rows, float offset, float size, float containerSize) {
        Collection<Rect> allViewports = tracker.viewports.values();
        ArrayList<Rect> viewports = new ArrayList<>();
        for (Rect viewport : allViewports) {
            // Only viewports whose height matches containerSize within 1 px can hold the item.
            if (Math.abs(viewport.getBottom() - viewport.getTop() - containerSize) <= 1.0F) {
                viewports.add(viewport);
            }
        }
        for (Rect viewport : viewports) {
            float rowTop = viewport.getTop() + offset;
            ArrayList<NovaRowTracker.Entry> candidates = new ArrayList<>();
            for (NovaRowTracker.Entry entry : rows) {
                Rect bounds = entry.bounds;
                // A non-label row matches when its top and height are within 1.5 px and it
                // overlaps the viewport horizontally.
                if (!entry.label && Math.abs(bounds.getTop() - rowTop) <= 1.5F
                        && Math.abs(bounds.getBottom() - bounds.getTop() - size) <= 1.5F
                        && bounds.getLeft() < viewport.getRight() && bounds.getRight() > viewport.getLeft()) {
                    candidates.add(entry);
                }
            }
            NovaRowTracker.Entry matched = smallest(candidates);
            // The first viewport with a match decides.
            if (matched != null && matched.bounds != null) return matched.bounds;
        }
        // With no positional match, a focused non-label entry of nearly the same height (within 2
        // px) is taken, wherever it is.
        ArrayList<NovaRowTracker.Entry> focused = new ArrayList<>();
        for (NovaRowTracker.Entry entry : rows) {
            if (entry.focused && !entry.label) {
                Rect bounds = entry.bounds;
                if (Math.abs(bounds.getBottom() - bounds.getTop() - size) <= 2.0F) {
                    focused.add(entry);
                }
            }
        }
        NovaRowTracker.Entry matched = smallest(focused);
        return matched != null ? matched.bounds : null;
    }

    /* The entry with the smallest area; the first one wins on ties. */
    private static NovaRowTracker.Entry smallest(List<NovaRowTracker.Entry> entries) {
        Iterator<NovaRowTracker.Entry> iterator = entries.iterator();
        if (!iterator.hasNext()) return null;
        NovaRowTracker.Entry smallest = iterator.next();
        float smallestArea = area(smallest.bounds);
        while (iterator.hasNext()) {
            NovaRowTracker.Entry entry = iterator.next();
            float entryArea = area(entry.bounds);
            if (Float.compare(smallestArea, entryArea) > 0) {
                smallest = entry;
                smallestArea = entryArea;
            }
        }
        return smallest;
    }

    private static float area(Rect bounds) {
        return (bounds.getBottom() - bounds.getTop()) * (bounds.getRight() - bounds.getLeft());
    }
}
