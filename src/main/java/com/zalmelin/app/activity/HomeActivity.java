/*
 * Sends a logged-out user to the login screen. Otherwise it builds the tab bar and one fragment
 * per tab. A tab is shown by hiding the previous fragment and then adding, or showing, the new
 * one, tagged with its position. The first intent, and any from onNewIntent, is handled in
 * onResume: it can open the home tab on a given page or pass a deep link to JumpUtils. Fragments
 * and other screens call the public methods to switch home pages, set tab badges and show the
 * guide.
 */
package com.zalmelin.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zalmelin.app.R;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.data.db.OldMyBookDao;
import com.zalmelin.app.fragment.FollowFragment;
import com.zalmelin.app.fragment.HomeFragment;
import com.zalmelin.app.fragment.NewBookShelfFragment;
import com.zalmelin.app.fragment.PersonalFragment;
import com.zalmelin.app.fragment.community.CommunityFragment;
import com.zalmelin.app.usersystem.activity.LoginActivity;
import com.zalmelin.app.utils.GuidePreferenceUtils;
import com.zalmelin.app.utils.JumpUtils;
import com.zalmelin.app.viewcontroller.TabBarController;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: the tab bar and one fragment per tab. Position 0 is the north circle.
 */
public class HomeActivity extends BaseActivity {

    private static final int TAB_NORTH = 0;
    private static final int TAB_HOME = 1;
    private static final int TAB_BOOKSHELF = 2;
    /**
     * The community tab sits at position 3, between bookshelf and personal.
     */
    private static final int TAB_PERSONAL = 4;
    /**
     * Matched in onActivityResult to reload the shelf.
     */
    private static final int REQUEST_BATCH_DOWNLOAD = 21662;

    private TabBarController tabBarController;
    /**
     * Indexed by tab position, in the same order as the tabs added to the bar.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private FollowFragment followFragment;
    private HomeFragment homeFragment;
    private NewBookShelfFragment bookShelfFragment;
    /**
     * -1 means no tab is shown yet, so the first switchTab hides nothing.
     */
    private int currentPosition = -1;
    private View homeGuide;
    /**
     * The intent is read in onResume, once the tab fragments have their views.
     */
    private boolean intentPending;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Not logged in: the login screen opens, unless the caller asked for no login.
        if (intent.getBooleanExtra("isToLogin", false)
                || (!intent.getBooleanExtra("doNoLogin", false) && !UserDao.isLogin())) {
            Intent login = new Intent(this, LoginActivity.class);
            // Any deep-link data is handed on to the login screen.
            login.setData(intent.getData());
            startActivity(login);
            finish();
            // Returning here builds no views or tabs, and intentPending stays false, so onResume
            // does nothing for this instance.
            return;
        }
        setContentView(R.layout.activity_home);
        homeGuide = findViewById(R.id.home_guide);
        homeGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                homeGuide.setVisibility(View.GONE);
                // Dismissing stores false under the home guide key, which initHomeGuide reads.
                GuidePreferenceUtils.updateGuideData(HomeActivity.this, GuidePreferenceUtils.HOME_GUIDE, false);
            }
        });
        initTabs();
        if (savedInstanceState != null) {
            // Tab fragments restored from saved state are replaced by the ones just created.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            for (int i = 0; i < fragments.size(); i++) {
                // Restored fragments carry the position tags that switchTab gave them.
                Fragment old = getSupportFragmentManager().findFragmentByTag(String.valueOf(i));
                if (old != null) {
                    transaction.remove(old);
                }
            }
            transaction.commitAllowingStateLoss();
            // Run at once, so the removals finish before switchTab adds the new fragments under
            // the same tags.
            getSupportFragmentManager().executePendingTransactions();
        }
        // The north circle tab is shown first on every creation.
        switchTab(TAB_NORTH);
        // A restored screen does not handle its starting intent again; onNewIntent still sets the
        // flag.
        intentPending = savedInstanceState == null;
    }

    private void initTabs() {
        followFragment = FollowFragment.newInstance();
        homeFragment = new HomeFragment();
        bookShelfFragment = NewBookShelfFragment.newInstance();
        fragments.add(followFragment);
        fragments.add(homeFragment);
        fragments.add(bookShelfFragment);
        fragments.add(new CommunityFragment());
        // This order must match the tabs added below, since the index of the clicked tab picks the
        // fragment.
        fragments.add(PersonalFragment.newInstance(getString(R.string.home_tab_personal)));

        LinearLayout tabRow = new LinearLayout(this);
        tabRow.setOrientation(LinearLayout.HORIZONTAL);
        tabBarController = TabBarController.from(this, tabRow)
                .addTab(R.string.home_tab_north, R.drawable.home_tab_north, R.drawable.home_tab_north, false)
                .addTab(R.string.home_tab_home, R.drawable.home_tab_home, R.drawable.home_tab_home, false)
                .addTab(R.string.home_tab_bookshelf, R.drawable.home_tab_bookshelf, R.drawable.home_tab_bookshelf, false)
                .addTab(R.string.home_tab_community, R.drawable.home_tab_community, R.drawable.home_tab_community, false)
                .addTab(R.string.home_tab_personal, R.drawable.home_tab_personal, R.drawable.home_tab_personal, false)
                .setOnTabItemClickListener(new TabBarController.OnTabItemClickListener() {
                    @Override
                    public void onTabItemClick(TabBarController tabBarController, TabBarController.TabItem tabItem) {
                        // The tab's index in the bar's list is the fragment position; an unknown
                        // item gives -1.
                        switchTab(tabBarController.getTabItems().indexOf(tabItem));
                    }
                })
                .setUp((ViewGroup) findViewById(R.id.home_tab_bar),
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void switchTab(int position) {
        // Negative positions and the tab already shown are ignored.
        if (position < 0 || position == currentPosition) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentPosition >= 0) {
            transaction.hide(fragments.get(currentPosition));
        }
        Fragment fragment = fragments.get(position);
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            // Added only the first time, tagged by position; later switches only show or hide it,
            // so each fragment keeps its state.
            transaction.add(R.id.home_container, fragment, String.valueOf(position));
        }
        transaction.commitAllowingStateLoss();
        // Executed at once, so the fragment is attached before callers such as
        // showHomeRecommentPage call into it.
        getSupportFragmentManager().executePendingTransactions();
        List<TabBarController.TabItem> tabItems = tabBarController.getTabItems();
        for (int i = 0; i < tabItems.size(); i++) {
            // Only the tab at the new position is marked active.
            tabItems.get(i).setActive(i == position);
        }
        currentPosition = position;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so that getIntent in onResume returns the new intent.
        setIntent(intent);
        intentPending = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (intentPending) {
            // Cleared first, so a later resume without a new intent does nothing.
            intentPending = false;
            handleIntent(getIntent());
        }
    }

    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        if (intent.hasExtra("index")) {
            // Any index other than 1 opens the subscription page.
            jumpToPage(intent.getIntExtra("index", 0));
        }
        // Set by SubscribeFavoriteTagActivity: recommend after skipping, else the home page.
        String favoriteTag = intent.getStringExtra("subscribeFavoriteTag");
        if ("RECOMMENT_FG_PARMA".equals(favoriteTag)) {
            showRecommendFragmentPage();
        } else if ("HOME_FG_PARMA".equals(favoriteTag)) {
            showHomeRecommentPage();
        }
        // Runs after the favorite tag, so a guide arrival ends on the recommend page even when the
        // tag chose the home page.
        if ("fromguide".equals(intent.getStringExtra("fromguide"))) {
            showRecommendFragmentPage();
        }
        // A deep link, whole or as the path and query that UserSystemActivity kept.
        Uri uri = intent.getData();
        String pagePath = intent.getStringExtra("pagePath");
        // A URI with a scheme wins; otherwise the kept path is rebuilt into a URL, e.g. path
        // "book" with value "id=5" becomes the scheme and host prefix followed by "book?id=5".
        if (uri != null && !TextUtils.isEmpty(uri.getScheme())) {
            JumpUtils.urlJumpNative(this, uri.toString());
        } else if (!TextUtils.isEmpty(pagePath)) {
            String pageValue = intent.getStringExtra("pageValue");
            JumpUtils.urlJumpNative(this, JumpUtils.SHEMETITLE + JumpUtils.SHEMEHOST + pagePath
                    + (TextUtils.isEmpty(pageValue) ? "" : "?" + pageValue));
        }
    }

    /**
     * Opens the home tab on its page: 0 my subscriptions, 1 recommend.
     */
    public void jumpToPage(int page) {
        if (page == 1) {
            showRecommendFragmentPage();
        } else {
            showHomeRecommentPage();
        }
    }

    public void showHomeRecommentPage() {
        switchTab(TAB_HOME);
        // Called after the tab switch, once the home fragment has been added.
        homeFragment.setSubPage();
    }

    public void showRecommendFragmentPage() {
        switchTab(TAB_HOME);
        homeFragment.setCurrentRecommendPage();
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * The page shown inside the north circle tab.
     */
    public int getNorthPotision() {
        // followFragment exists only after initContentView has created the tabs.
        return followFragment.getCurrentPosition();
    }

    /**
     * The bookshelf tab's dot shows while a shelved book has an update.
     */
    public void showBookUpdateView() {
        // The shelf database is queried on every call; nothing is cached.
        tabBarController.getTabItems().get(TAB_BOOKSHELF).showMsgCount(new OldMyBookDao(this).hasUpdate());
    }

    public void showNorthCircleMsgCount(boolean show) {
        tabBarController.getTabItems().get(TAB_NORTH).showMsgCount(show);
    }

    public void showHomeMsgCount(int unReadCount) {
        // The personal tab shows the unread count rather than a plain dot.
        tabBarController.getTabItems().get(TAB_PERSONAL).showHomeMessageCount(unReadCount);
    }

    /**
     * Shows the home guide once.
     */
    public void initHomeGuide() {
        if (GuidePreferenceUtils.getGuideData(this, GuidePreferenceUtils.HOME_GUIDE)) {
            homeGuide.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the batch download that a shelf item opened: the shelf is read again.
        if (requestCode == REQUEST_BATCH_DOWNLOAD) {
            // The shelf reloads whatever the result code is, so a cancelled download refreshes it
            // too.
            bookShelfFragment.loadData();
        }
    }
}
