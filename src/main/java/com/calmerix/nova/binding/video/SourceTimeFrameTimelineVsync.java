package com.calmerix.nova.binding.video;

import android.view.Choreographer;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function4;

/**
 * Hands the display's upcoming FrameTimeline slots to a consumer on every VSync,
 * re-arming itself for as long as the consumer returns true.
 */
public final class SourceTimeFrameTimelineVsync implements Choreographer.VsyncCallback {

  /**
   * nowNs = System.nanoTime(); expectedPresentationNs/deadlinesNs = the display's
   * upcoming-frame slot data (future slots only, sorted by expected presentation);
   * displayRefreshNs = the gap between the first two expected-presentation slots;
   * runs every vsync until the consumer returns false.
   */
  public final Function4<Long, long[], long[], Long, Boolean> onSlots;

  /**
   * The consumer runs once per VSync for as long as it keeps returning true; the first
   * registration is made by the caller.
   */
  public SourceTimeFrameTimelineVsync(Function4<Long, long[], long[], Long, Boolean> onSlots) {
    this.onSlots = onSlots;
  }

  @Override
  public void onVsync(Choreographer.FrameData frameData) {
    // Read the clock once, so the deadline filter and the consumer see the same "now".
    long nowNanos = System.nanoTime();
    // Keep only slots whose deadline is still ahead.
    Choreographer.FrameTimeline[] timelines = frameData.getFrameTimelines();
    // The comparison is strict: a slot whose deadline equals nowNanos is dropped. If every slot
    // has passed, the consumer gets empty arrays.
    List<Choreographer.FrameTimeline> futureTimelines = new ArrayList<>();
    for (Choreographer.FrameTimeline timeline : timelines) {
      if (timeline.getDeadlineNanos() > nowNanos) {
        futureTimelines.add(timeline);
      }
    }
    // Long comparison avoids the overflow that subtracting two nanosecond timestamps could cause.
    Iterable<Choreographer.FrameTimeline> sortedFutureTimelines =
        CollectionsKt.sortedWith(futureTimelines, new Comparator<Choreographer.FrameTimeline>() {
          @Override
          public int compare(Choreographer.FrameTimeline a, Choreographer.FrameTimeline b) {
            return Long.valueOf(a.getExpectedPresentationTimeNanos())
                .compareTo(b.getExpectedPresentationTimeNanos());
          }
        });

    // These two arrays are parallel: index i of each comes from the same sorted timeline.
    long[] expectedPresentationNs = CollectionsKt.toLongArray(
        CollectionsKt.map(sortedFutureTimelines, timeline -> timeline.getExpectedPresentationTimeNanos()));
    long[] deadlinesNs = CollectionsKt.toLongArray(
        CollectionsKt.map(sortedFutureTimelines, timeline -> timeline.getDeadlineNanos()));
    // Stays 0 when the frame data holds fewer than two timelines.
    long displayRefreshNs = 0L;

    // Gap between the first two slots measures the mode's refresh directly.
    if (timelines.length >= 2) {
      displayRefreshNs =
          timelines[1].getExpectedPresentationTimeNanos() - timelines[0].getExpectedPresentationTimeNanos();
    }

    // Returning false stops the loop, because this callback is only re-posted here.
    if (onSlots.invoke(nowNanos, expectedPresentationNs, deadlinesNs, displayRefreshNs)) {
      Choreographer.getInstance().postVsyncCallback(this);
    }
  }
}
