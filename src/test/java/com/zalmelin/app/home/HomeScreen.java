package com.zalmelin.app.home;

import android.view.View;
import android.view.ViewGroup;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.HomeActivity;

/** The home screen as a finger reaches it: its tabs, and its pages. */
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
}
