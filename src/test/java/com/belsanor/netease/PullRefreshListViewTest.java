/*
 * These tests drive PullRefreshListView with hand-made MotionEvents and judge the header by its
 * top padding: minus its height means hidden and 0 means fully open. Setup builds an activity,
 * gives the list a two-row adapter and takes the header and its height from that adapter. Each
 * test counts listener calls in one shared AtomicInteger, whether they come from the refresh
 * listener or the footer button.
 */
package com.belsanor.netease;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import com.belsanor.netease.widget.PullRefreshListView;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The pull-to-refresh list with its header and footer layouts. */
@RunWith(RobolectricTestRunner.class)
public class PullRefreshListViewTest {
    private PullRefreshListView list;
    private View head;
    private int height;
    private final AtomicInteger refreshes = new AtomicInteger();

    @Before
    public void create() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new PullRefreshListView(activity, null);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[] {"a", "b"}));
        // Position 0 of the adapter the list reports is the view these tests treat as the header.
        head = list.getAdapter().getView(0, null, list);
        // The header starts hidden by a negative top padding equal to its height, so a padding of
        // -120 gives a height of 120.
        height = -head.getPaddingTop();
        assertTrue("the header must be taller than 70 pixels to reach the release state", height > 70);
    }

    @Test
    public void pullPastTheHeaderAndReleaseRefreshes() {
        list.setOnRefreshListener(refreshes::incrementAndGet);
        // With a height of 120 the finger moves to 60, then to 360 (three header heights), and
        // lifts at 360.
        pull(height / 2, height * 3);
        assertEquals(1, refreshes.get());
        assertEquals("the header stays open while refreshing", 0, head.getPaddingTop());
        list.onHeadRefreshComplete();
        assertEquals(-height, head.getPaddingTop());
    }

    @Test
    public void tapShortPullOrFallingBackSnapsBackWithoutRefresh() {
        list.setOnRefreshListener(refreshes::incrementAndGet);
        // With no points this is a plain tap: down and up at 0.
        pull();
        assertEquals(0, refreshes.get());
        assertEquals(-height, head.getPaddingTop());
        pull(height / 2);
        assertEquals(-height, head.getPaddingTop());
        // The finger goes past the header and then comes back to half its height before lifting,
        // so no refresh may start.
        pull(height / 2, height * 3, height / 2);
        assertEquals(0, refreshes.get());
        assertEquals(-height, head.getPaddingTop());
    }

    @Test
    public void aReleaseWhileRefreshingOrAwayFromTheTopEndsTheGesture() {
        list.setOnRefreshListener(refreshes::incrementAndGet);
        pull(height / 2, height * 3);
        // This tap lands while the first refresh is still running; the next full pull must still
        // count as a second refresh.
        touchFrom(height * 3);
        list.onHeadRefreshComplete();
        pull(height / 2, height * 3);
        assertEquals("a tap lower down while refreshing", 2, refreshes.get());
        list.onHeadRefreshComplete();

        // Here a touch goes down, the list then reports a first visible item of 1 (away from the
        // top) and the touch lifts. Scrolling back to item 0 must leave the next pull able to
        // refresh.
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, height * 3, 0));
        list.onScroll(list, 1, 2, 3);
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        list.onScroll(list, 0, 3, 3);
        pull(height / 2, height * 3);
        assertEquals("a touch that scrolled the list", 3, refreshes.get());
    }

    @Test
    public void releaseWithoutListenerLeavesTheHeaderOpen() {
        // With no listener set, the release still opens the header to padding 0, and nothing
        // closes it.
        pull(height / 2, height * 3);
        assertEquals(0, head.getPaddingTop());
    }

    @Test
    public void footerButtonCallsItsListenerAndHidesOnAShortPage() {
        list.setShowFooterView(true, refreshes::incrementAndGet);
        assertEquals(View.VISIBLE, list.getFootView().getVisibility());
        list.getFootView().findViewById(R.id.list_view_footer_btn).performClick();
        assertEquals(1, refreshes.get());

        // With a count of 20 the footer stays shown. With true and 15 it goes invisible, and with
        // true and 20 it shows again.
        list.refreshComplete(false, 20);
        assertEquals("a full page keeps it", View.VISIBLE, list.getFootView().getVisibility());
        list.refreshComplete(true, 15);
        assertEquals(View.INVISIBLE, list.getFootView().getVisibility());
        list.refreshComplete(true, 20);
        assertEquals("a later full page shows it again", View.VISIBLE, list.getFootView().getVisibility());

        // Hiding the footer and then showing it again must also bring back the button inside it.
        list.setShowFooterView(false, null);
        list.setShowFooterView(true, refreshes::incrementAndGet);
        assertEquals(View.VISIBLE, list.getFootView().findViewById(R.id.list_view_footer_btn).getVisibility());
    }

    @Test
    public void footerStaysOnAFullPageOfABottomLoad() {
        list.setShowFooterView(true, refreshes::incrementAndGet);
        // With a count of 20 the footer stays visible; with 5 it goes invisible.
        list.onFooterNodata(20, 20, false);
        assertEquals(View.VISIBLE, list.getFootView().getVisibility());
        list.onFooterNodata(20, 5, false);
        assertEquals(View.INVISIBLE, list.getFootView().getVisibility());
    }

    /** A touch that goes down at 0, through each of the points, and up at the last (at 0 for a plain tap). */
    private void pull(int... points) {
        touchFrom(0, points);
    }

    private void touchFrom(int down, int... points) {
        // Keeps the last point so the ACTION_UP lands where the finger stopped, or at the down
        // point when there are no moves.
        int last = down;
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, down, 0));
        for (int y : points) {
            list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, y, 0));
            last = y;
        }
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, last, 0));
    }
}
