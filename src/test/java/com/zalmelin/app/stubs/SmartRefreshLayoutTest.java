package com.zalmelin.app.stubs;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/**
 * Pulling the content of a SmartRefreshLayout down past the header calls the refresh listener that the
 * app set, with the layout.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartRefreshLayoutTest {

    @Test
    public void pullDownCallsRefreshListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SmartRefreshLayout layout = new SmartRefreshLayout(activity);
        layout.addView(new View(activity));
        activity.setContentView(layout);
        final List<RefreshLayout> calls = new ArrayList<>();
        layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                calls.add(refreshlayout);
            }
        });
        ShadowLooper.idleMainLooper();

        long down = SystemClock.uptimeMillis();
        touch(layout, down, MotionEvent.ACTION_DOWN, 20);
        for (int y = 40; y <= 420; y += 20) {
            touch(layout, down, MotionEvent.ACTION_MOVE, y);
        }
        touch(layout, down, MotionEvent.ACTION_UP, 420);
        ShadowLooper.idleMainLooper();

        assertEquals(1, calls.size());
        assertSame(layout, calls.get(0));
    }

    private static void touch(View view, long downTime, int action, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, 100, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
