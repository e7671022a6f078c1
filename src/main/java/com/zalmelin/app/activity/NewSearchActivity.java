/*
 * Search screen that takes a keyword, saves it as a search record and sends it to five result tabs
 * through EventBus. initView registers for events, binds the layout and shows
 * SearchDefaultFragment. initData wires the back button, the shield toggle and the search button.
 * The first accepted search calls showSearchResult, which builds the ViewPager and tabs once, and
 * each search posts a sticky SearchEvent that stays available to subscribers that register later.
 * A shield toggle posts a sticky ShieldEvent and shows a hint that a Handler hides two seconds
 * later, and onDestroy unregisters and clears both sticky events.
 */
package com.zalmelin.app.activity;

import android.databinding.DataBindingUtil;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.base.MvpBaseActivity;
import com.zalmelin.app.adapter.TabFragmentPagerAdapter;
import com.zalmelin.app.databinding.ActivityNewSearchBinding;
import com.zalmelin.app.event.SearchDefaultEvent;
import com.zalmelin.app.event.SearchEvent;
import com.zalmelin.app.event.SearchMultipleJumpEvent;
import com.zalmelin.app.event.ShieldEvent;
import com.zalmelin.app.fragment.SearchBookFragment;
import com.zalmelin.app.fragment.SearchDefaultFragment;
import com.zalmelin.app.fragment.SearchMultipleFragment;
import com.zalmelin.app.fragment.search.SearchBookListFragment;
import com.zalmelin.app.fragment.search.SearchTagFragment;
import com.zalmelin.app.fragment.search.SearchUserFragment;
import com.zalmelin.app.manager.DBMananger;
import com.zalmelin.app.mvp.contract.SearchContract;
import com.zalmelin.app.mvp.presenter.SearchPresenter;
import com.zalmelin.app.plugin.statistics.StatisticsUtil;
import com.zalmelin.app.utils.ToolUtils;
import com.jakewharton.rxbinding2.view.RxView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class NewSearchActivity extends MvpBaseActivity<SearchPresenter> implements SearchContract.SearchView,View.OnClickListener {


    private ActivityNewSearchBinding dataBinding;
    private ArrayList<Fragment> mFragmentList;
    private TabFragmentPagerAdapter mAdapter;
    private Handler handler;
    /**
     * Last keyword sent. It starts empty, so the first non-empty search always passes the
     * duplicate check.
     */
    private String mSearchKey = "";
    /**
     * Current shield state: true is posted as ShieldEvent(1) and false as ShieldEvent(0).
     */
    private boolean shield = true;
    private boolean hasShield;
    /**
     * Tab titles, in the same order as the fragments added in showSearchResult. The tab indices 2,
     * 3 and 4 used elsewhere depend on this order.
     */
    private String[] mTitleArr = {"综合", "作品", "标签", "书单","用户"};

    public NewSearchActivity() {
        mFragmentList = new ArrayList<>();
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_search;
    }

    @Override
    protected void initView() {
        // Registered here and unregistered in onDestroy; the @Subscribe methods below receive
        // events only while registered.
        EventBus.getDefault().register(this);
        dataBinding = DataBindingUtil.bind(getContentView());
        dataBinding.setLifecycleOwner(this);
        dataBinding.searchEt.setMaxByteLength(20);

        //初始化搜索页
        getSupportFragmentManager().beginTransaction().replace(R.id.search_history, new SearchDefaultFragment()).commitAllowingStateLoss();

        // Any message hides the shield hint. switchShield sends what=1 with a two-second delay.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                dataBinding.shieldTxt.setVisibility(View.GONE);
            }
        };
    }

    @Override
    protected void initData() {
        dataBinding.ibBack.setOnClickListener(this);
        //切换屏蔽
        RxView.clicks(dataBinding.shieldIv).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // throttleFirst lets through at most one tap per second, so rapid taps cannot
                // toggle the shield several times in a row.
                switchShield();
            }
        });

        //搜索事件
        RxView.clicks(dataBinding.searchBtn).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Hides the keyboard on every tap, even when the keyword is then ignored.
                hideSoftInput();
                String keyWord = dataBinding.searchEt.getText().toString().trim();
                //避免重复提交
                if (!TextUtils.isEmpty(keyWord) && !keyWord.equals(mSearchKey)) {
                    // mSearchKey is set before showSearchResult and before the event is posted, so
                    // getSearchKey already returns the new keyword while the tabs are built. The
                    // old sticky SearchEvent is removed before the new one is posted.
                    mSearchKey = keyWord;
                    showSearchResult();
                    EventBus.getDefault().removeStickyEvent(SearchEvent.class);
                    EventBus.getDefault().postSticky(new SearchEvent(mSearchKey));
                    //保存搜索记录
                    DBMananger.saveSearchRecord(NewSearchActivity.this, mSearchKey);
                }
            }
        });

        //初始化设置搜索框
        dataBinding.searchEt.setInputType(InputType.TYPE_CLASS_TEXT);
        // IME_ACTION_SEARCH puts a search action on the soft keyboard; the key listener below
        // handles the Enter key.
        dataBinding.searchEt.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        dataBinding.searchEt.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Enter goes through the search button, so it gets the same throttle and duplicate
                // check. Returning false leaves the key event unconsumed.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    dataBinding.searchBtn.performClick();
                }
                return false;
            }
        });
    }
    /**
     * Returns the last accepted keyword, or "" before any search.
     */
    public String getSearchKey(){
        return mSearchKey;
    }
    //展示搜索结果
    public void showSearchResult() {
        // mAdapter also serves as a built-once flag. Later searches skip this block, and only the
        // posted SearchEvent updates the tabs.
        if (mAdapter == null) {
            mFragmentList.add(new SearchMultipleFragment());
            mFragmentList.add(new SearchBookFragment());
            mFragmentList.add(new SearchTagFragment());
            mFragmentList.add(new SearchBookListFragment());
            mFragmentList.add(new SearchUserFragment());
            //初始化viewpager
            mAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), mFragmentList, mTitleArr);
            dataBinding.viewpager.setAdapter(mAdapter);
            //设置tab
            dataBinding.tab.setScrollSmooth(false);
            dataBinding.tab.setViewPager(dataBinding.viewpager);
            dataBinding.tab.notifyDataSetChanged();
            // The isDefaultTag intent extra opens the results on index 2, the tag tab ("标签"),
            // without animation.
            if (getIntent().getBooleanExtra("isDefaultTag", false)) {
                dataBinding.viewpager.setCurrentItem(2, false);
            }

            //切换tablayout
            dataBinding.searchMainLayout.removeView(dataBinding.searchHistory);

            dataBinding.shieldIv.setVisibility(View.VISIBLE);

            dataBinding.viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {

                    // Reports a statistics event that names the selected tab; the indices follow
                    // mTitleArr.
                    switch (position) {
                        case 0:
                            StatisticsUtil.onMobEvent("research_switchtab", "ALL");
                            break;
                        case 1:
                            StatisticsUtil.onMobEvent("research_switchtab", "Books");
                            break;
                        case 2:
                            StatisticsUtil.onMobEvent("research_switchtab", "Tags");
                            break;
                        case 3:
                            StatisticsUtil.onMobEvent("research_switchtab", "Collections");
                            break;
                        case 4:
                            StatisticsUtil.onMobEvent("research_switchtab", "Users");
                            break;
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // Gives the first tab view width 0, MATCH_PARENT height (-1) and weight 1, so it takes
            // a weighted share of the row. Any exception from reading the tab view is printed and
            // ignored.
            try {
                View view = dataBinding.tab.getTabView(0);
                if (null != view) {
                    view.setLayoutParams(new LinearLayout.LayoutParams(0, -1, 1));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void receiveSearchDefaultKeyWord(SearchDefaultEvent searchDefaultEvent) {
        // Puts the keyword in the box and clicks search, so it goes through the same checks,
        // record saving and event posting as a typed search.
        if (searchDefaultEvent != null && !TextUtils.isEmpty(searchDefaultEvent.getKeyWord())) {
            dataBinding.searchEt.setText(searchDefaultEvent.getKeyWord());
            dataBinding.searchBtn.performClick();
        }
    }

    //跳转其他tab的页面，只适配综合页
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void receiveMultipleSkip(SearchMultipleJumpEvent searchMultipleJumpEvent) {
        if (searchMultipleJumpEvent != null) {
            // Maps target strings to tab indices: "user" to 4, "tag" to 2 and "booklist" to 3. Any
            // other target leaves the page unchanged.
            if (searchMultipleJumpEvent.getTarget().equals("user")) {
               dataBinding.viewpager.setCurrentItem(4, false);       //用户
            } else if (searchMultipleJumpEvent.getTarget().equals("tag")) {
                dataBinding.viewpager.setCurrentItem(2, false);      //标签
            } else if (searchMultipleJumpEvent.getTarget().equals("booklist")) {
                dataBinding.viewpager.setCurrentItem(3, false);    //书单
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing the sticky events keeps a later search screen from starting with this screen's
        // keyword or shield state.
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().removeStickyEvent(ShieldEvent.class);
        EventBus.getDefault().removeStickyEvent(SearchEvent.class);
        super.onDestroy();;
    }

    /**
     * 切换shield
     */
    public void switchShield() {
        // Flips shield and updates the icon and hint text; the statistics event names the state
        // being switched to.
        if (shield) {
            MobclickAgent.onEvent(this, "browse_shieldsoff");
            dataBinding.shieldTxt.setVisibility(View.VISIBLE);
            dataBinding.shieldIv.setImageResource(R.mipmap.icon_nav_shield);
            dataBinding.shieldTxt.setText(getString(R.string.shield_hint3));
            shield = false;
        } else {
            shield = true;
            MobclickAgent.onEvent(this, "browse_shieldson");
            dataBinding.shieldTxt.setVisibility(View.VISIBLE);
            dataBinding.shieldIv.setImageResource(R.mipmap.icon_nav_shield_on);
            dataBinding.shieldTxt.setText(getString(R.string.shield_hint4));
        }
        //发送屏蔽状态
        EventBus.getDefault().postSticky(new ShieldEvent(shield ? 1 : 0));
        // Removing any pending message restarts the two-second timer, so the hint stays up for two
        // seconds after the last toggle.
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 2000);
    }

    public void hideSoftInput() {
        ToolUtils.hideSoftInputFromWindow(this, dataBinding.searchEt);
    }


    @Override
    public void onClick(View v) {
        // Only the back button is handled; clicks from other views do nothing.
        switch (v.getId()){
            case R.id.ib_back:
                finish();
                break;
        }
    }
}
