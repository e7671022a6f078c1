/*
 * Stand-in for me.imid.swipebacklayout.lib.app.SwipeBackActivity (not served): an activity whose content
 * sits in a SwipeBackLayout, so a swipe from the left edge closes it.
 */
package me.imid.swipebacklayout.lib.app;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

public class SwipeBackActivity extends FragmentActivity {
    private SwipeBackLayout mSwipeBackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mSwipeBackLayout = new SwipeBackLayout(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mSwipeBackLayout.attachToActivity(this);
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return mSwipeBackLayout;
    }
}
