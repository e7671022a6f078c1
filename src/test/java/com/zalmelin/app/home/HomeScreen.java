package com.zalmelin.app.home;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.HomeActivity;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The home screen as a finger reaches it: its tabs, and its pagers settled as the screen draws. */
public class HomeScreen {

    /** The home screen's tab at the index (0 north, 1 home, 2 shelf, 3 community, 4 me). */
    public static View tab(HomeActivity home, int index) {
        return ((ViewGroup) ((ViewGroup) home.findViewById(R.id.home_tab_bar)).getChildAt(0)).getChildAt(index);
    }

    /** The home tab's page title (0 我的订阅, 1 推荐) in its tab strip. */
    public static View page(HomeActivity home, int index) {
        View homeTab = home.getSupportFragmentManager().findFragmentByTag("1").getView();
        return ((ViewGroup) ((ViewGroup) homeTab.findViewById(R.id.tab)).getChildAt(0)).getChildAt(index);
    }

    /**
     * Lets the pager settle on its current page as the screen draws its frames (a pager scrolls as it draws, for at
     * most 600 ms, and reports itself idle on the frame after).
     */
    public static void settle(ViewPager pages) {
        View root = pages.getRootView();
        Bitmap frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 45; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            root.draw(new Canvas(frame));
        }
        ShadowLooper.idleMainLooper();
    }
}
