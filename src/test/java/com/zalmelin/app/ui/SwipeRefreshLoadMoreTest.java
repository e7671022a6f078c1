/*
 * Checks the pull-to-refresh layout's two callbacks with plain listeners that count their calls.
 * One test starts and stops refreshing from code; the other puts a three-row list in the layout
 * and lifts a finger over it repeatedly. Between lifts, the test changes the layout's loading and
 * no-more-data flags and checks whether another page is requested. Each check reads the counters
 * right after a call, because the listener runs during that call.
 */
package com.zalmelin.app.ui;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.engine.swiperefresh.layout.SwipeRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's pull-to-refresh layout drives the paged lists: starting it from the code loads the
 * first page once, and a list whose end is on screen asks for the next page once per load, and
 * not at all after the screen said there is no more data.
 */
@RunWith(RobolectricTestRunner.class)
public class SwipeRefreshLoadMoreTest {
    /**
     * JUnit makes a new instance for each test, so both counters start at zero in each test.
     */
    private int loadMoreCalls;
    private int refreshCalls;

    /**
     * A down and an up at the same point with no move between them: no pull, only a finger
     * lifting, which the test expects to make the layout check whether the list's end shows.
     */
    private static void release(SwipeRefreshLayout layout) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0);
        layout.dispatchTouchEvent(down);
        layout.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }

    @Test
    public void refreshingFromCodeLoadsFirstPageOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final SwipeRefreshLayout layout = new SwipeRefreshLayout(activity);
        activity.setContentView(layout);
        layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshCalls++;
            }

            @Override
            public void onLoadMore() {
            }
        });

        // The second call comes while the layout is already refreshing, so it must not call
        // onRefresh again.
        layout.setRefreshing(true);
        layout.setRefreshing(true);
        assertEquals(1, refreshCalls);
        assertFalse("not asked for by a pull", layout.isForceRefresh());

        // Ending the refresh first lets the next start count again, so the count becomes 2.
        layout.setRefreshing(false);
        layout.setRefreshing(true);
        assertEquals(2, refreshCalls);
    }

    @Test
    public void endOfListLoadsMoreUntilNoMoreData() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SwipeRefreshLayout layout = new SwipeRefreshLayout(activity);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView row = new TextView(parent.getContext());
                // Three rows of 40 px are 120 px tall, short enough that the last row and so the
                // list's end show on screen.
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 40));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("row " + position);
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        layout.addView(list);
        activity.setContentView(layout);
        layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                loadMoreCalls++;
            }
        });
        // Runs the posted layout passes, so the rows exist and have their places before the first
        // touch.
        shadowOf(Looper.getMainLooper()).idle();

        release(layout);
        assertEquals(1, loadMoreCalls);

        // The first request left the layout loading more, and it asks for nothing until the load
        // is ended.
        release(layout);
        assertEquals("no second request while the page loads", 1, loadMoreCalls);

        // The load is ended, but no more data is then set, so the lift after it must still ask for
        // nothing.
        layout.setLoadingMore(false);
        layout.setHasNoMoreData();
        release(layout);
        assertEquals(1, loadMoreCalls);

        // Clearing the no-more-data flag lets the next lift ask again, which brings the count to
        // 2.
        layout.setHasMoreData();
        release(layout);
        assertEquals(2, loadMoreCalls);
    }
}
