/*
 * Lets the user pick items to subscribe to from category tabs, then subscribes to all of them at
 * once. initView fetches the category list asynchronously; on success, showData builds one
 * SubscribeFavoriteFragment per category and wires them into the ViewPager and tab strip.
 * Subscribe taps inside any fragment come back through mOnClickSubscribeListener and add or remove
 * the item in the horizontal strip adapter built over mSelectedRoleList. Tapping an item in that
 * strip removes it and asks its category's fragment to redraw it. The done button sends one
 * subscribe request per selected item and closes the screen once the success count reaches the
 * number sent.
 */
package com.zalmelin.app.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.adapter.SelectedFavoriteRoleAdapter;
import com.zalmelin.app.adapter.SubscribeFavoriteAdapter;
import com.zalmelin.app.adapter.TabFragmentPagerAdapter;
import com.zalmelin.app.data.api.MySubscriptionApi;
import com.zalmelin.app.data.api.OriginCatagoryApi;
import com.zalmelin.app.data.interfaces.OnDataListRequestListener;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.model.CP;
import com.zalmelin.app.data.model.OriginCatagory;
import com.zalmelin.app.fragment.SubscribeFavoriteFragment;
import com.zalmelin.app.interfac.OnItemClickListener;
import com.zalmelin.app.manager.SettingManager;
import com.zalmelin.app.object.FavCP;
import com.zalmelin.app.view.DividerItemDecoration;
import com.zalmelin.app.view.PagerSlidingTabStrip;
import com.engine.library.common.tools.CommonTools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is the listener for its own subscribe requests, so every reply to a request sent
 * from clickSubscribeDone arrives in onRequestDataSuccess, onRequestDataFailed or done below.
 */
@Deprecated
public class SubscribeFavoriteActivity extends BaseFragmentActivity implements
        OnDataRequestListener<String>, View.OnClickListener {
    public ImageButton mTitleBarLeftIb;
    public TextView mTitleTv;
    public TextView mTitlebarRightTv;
    public ViewPager mViewPager;
    public PagerSlidingTabStrip mPagerTabStrip;

    public TextView mTitleBarDividerTv;
    public RecyclerView mRecyclerView;
    public TextView mAddSubscribeNoticeTv;
    /**
     * Adapter for the horizontal strip of chosen items; it is built over mSelectedRoleList, and
     * after each addData or removeData call that list is read to decide whether the done button
     * shows.
     */
    private SelectedFavoriteRoleAdapter mRoleAdapter;

    private TabFragmentPagerAdapter mAdapter;
    private int mCurIndex;
    private ArrayList<Fragment> mFragmentList = new ArrayList<>();
    /**
     * Null until the category request succeeds, and getTargetFragment returns null before then;
     * once set, its order matches mFragmentList index for index.
     */
    private List<OriginCatagory> catagoryList;
    private ArrayList<FavCP> mSelectedRoleList = new ArrayList<>();

    private MySubscriptionApi mDataRequest;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_subscribe_favorite);

        initView();
        initWidget();
        setupListener();
        loadData();
    }

    private void initView() {
        mDataRequest = new MySubscriptionApi();
        findViewById(R.id.titlebar_right_ib).setVisibility(View.GONE);
        findViewById(R.id.titlebar_line_tv).setBackgroundColor(0xff6dbcff);
        findViewById(R.id.titlebar_left_ib).setVisibility(View.GONE);
        findViewById(R.id.titlebar_rl).setBackgroundColor(0xff2e9fff);
        mTitleBarLeftIb = (ImageButton) this.findViewById(R.id.titlebar_left_ib);
        mTitleTv = (TextView) this.findViewById(R.id.titlebar_title_tv);
        mTitlebarRightTv = (TextView) this.findViewById(R.id.titlebar_right_tv);
        mViewPager = (ViewPager) this.findViewById(R.id.viewpager);
        mPagerTabStrip = (PagerSlidingTabStrip) this.findViewById(R.id.tab);

        mTitleBarDividerTv = (TextView) this.findViewById(R.id.titlebar_line_tv);
        mRecyclerView = (RecyclerView) this.findViewById(R.id.recycler_view);
        mAddSubscribeNoticeTv = (TextView) this.findViewById(R.id.subscrite_notice_tv);

        findViewById(R.id.titlebar_left_ib).setOnClickListener(this);
        findViewById(R.id.subscribe_favorite_done_ll).setOnClickListener(this);
        mTitlebarRightTv.setOnClickListener(this);
        // 配置数据
        mPagerTabStrip.setScrollSmooth(false);
        // The categories arrive asynchronously; each callback checks isFinishing first, so no view
        // of a closing activity is touched.
        OriginCatagoryApi dataRequest = new OriginCatagoryApi();
        dataRequest.requestCgList(new OnDataListRequestListener<OriginCatagory>() {
            @Override
            public void onRequestDataSuccess(ArrayList<OriginCatagory> list) {
                if (SubscribeFavoriteActivity.this.isFinishing()) {
                    return;
                }
                // Stored before showData runs because showData and, later, getTargetFragment both
                // index into this list.
                catagoryList = list;
                showData();
            }

            @Override
            public void onRequestDataFailed(int errid, String msg) {
                if (SubscribeFavoriteActivity.this.isFinishing()) {
                    return;
                }
                CommonTools.showToast(SubscribeFavoriteActivity.this, msg, false);
            }

            @Override
            public void onHasNoData() {
                if (SubscribeFavoriteActivity.this.isFinishing()) {
                    return;
                }
                CommonTools.showToast(SubscribeFavoriteActivity.this, R.string.err_data, false);
            }

            @Override
            public void done() {

            }
        });
    }

    /**
     * Builds one fragment and one tab title per category in list order, so tab i, mFragmentList
     * index i and catagoryList index i all refer to the same category; the numeric id is passed as
     * text, e.g. id 3 becomes "3".
     */
    private void showData() {
        int size = catagoryList.size();
        String[] titleArray = new String[size];
        for (int i = 0; i < size; i++) {
            OriginCatagory bean = catagoryList.get(i);
            SubscribeFavoriteFragment fragment = SubscribeFavoriteFragment.newInstance(bean.getId() + "");
            fragment.setOnClickSubscribeListener(mOnClickSubscribeListener);
            mFragmentList.add(fragment);
            titleArray[i] = bean.getName();
        }

        mAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), mFragmentList, titleArray);
        mViewPager.setAdapter(mAdapter);
        // Keeps one page on each side of the current tab alive; pages farther away may be
        // destroyed and recreated by the pager.
        mViewPager.setOffscreenPageLimit(1);
        mPagerTabStrip.setViewPager(mViewPager);
        mAdapter.notifyDataSetChanged();
        mPagerTabStrip.notifyDataSetChanged();

    }

    private void initWidget() {
        mRoleAdapter = new SelectedFavoriteRoleAdapter(this, mSelectedRoleList);
        mRecyclerView.setAdapter(mRoleAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.addItemDecoration(
                new DividerItemDecoration(this, LinearLayoutManager.HORIZONTAL, R.drawable.shape_divider_horizontal_blue));
    }

    private void setupListener() {
        setPagerChangeListener();

        // The item is read and reset before removeData drops it from the adapter, and only then is
        // the done button's visibility recomputed from the shortened list.
        mRoleAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                FavCP cp = mSelectedRoleList.get(position);
                handleRemoveRoleFromTop(cp);
                mRoleAdapter.removeData(position);
                handleSelectRoleListChanged(mSelectedRoleList);
            }
        });
    }

    /**
     * Sets the item's selected flag to 0 and asks the fragment for its column type to redraw it,
     * so it also shows as unsubscribed in its tab; if categories are not loaded or no id matches,
     * only the flag changes.
     */
    private void handleRemoveRoleFromTop(FavCP role) {
        role.setIsSelected(0);
        SubscribeFavoriteFragment targetFragment = getTargetFragment(role.getColumnType());
        if (null != targetFragment) {
            targetFragment.notifyAdapterDataSetChanged(role);
        }

    }

    private void loadData() {
        updateTitleBarData();
        SettingManager.setHasEnterSubscribeFavoritePage(this);
    }

    private void updateTitleBarData() {
        mTitleBarLeftIb.setImageResource(R.mipmap.arrow_left_white);
        mTitleTv.setText(R.string.subscribe_favorite);
        mTitleTv.setTextColor(Color.WHITE);
        mTitlebarRightTv.setText(R.string.skip);
        mTitlebarRightTv.setTextColor(Color.WHITE);
        mTitlebarRightTv.setVisibility(View.VISIBLE);
        mTitleBarDividerTv.setBackgroundColor(0xff6dbcff);
    }

    private void setPagerChangeListener() {

        // Used for analytics and for recording mCurIndex: each of the first five tab positions
        // sends its own event.
        mPagerTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mCurIndex = position;
                // Event keys are tied to fixed positions, so they assume the categories come back
                // in that order; positions from 5 up fall to default and send nothing.
                switch (position) {
                    case 0:
                        // 统计自定义事件数--推荐
                        MobclickAgent.onEvent(SubscribeFavoriteActivity.this, "subscription_recommand");

                        break;
                    case 1:
                        // 统计自定义事件数--中国原创
                        MobclickAgent.onEvent(SubscribeFavoriteActivity.this, "subscription_china");

                        break;
                    case 2:
                        // 统计自定义事件数--欧美原创
                        MobclickAgent.onEvent(SubscribeFavoriteActivity.this, "subscription_euandamerica");

                        break;
                    case 3:
                        // 统计自定义事件数--日本原创
                        MobclickAgent.onEvent(SubscribeFavoriteActivity.this, "subscription_japan");

                        break;
                    case 4:
                        // 统计自定义事件数--其他原创
                        MobclickAgent.onEvent(SubscribeFavoriteActivity.this, "subscription_others");

                        break;
                    default:
                        break;
                }

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

    }

    /**
     * Linear search for the category whose id equals columnType parsed as an integer; e.g. "2"
     * matching the category with id 2 at index 1 returns mFragmentList.get(1). Returns null when
     * categories are not loaded or none matches, and a non-numeric columnType throws
     * NumberFormatException from Integer.valueOf.
     */
    private SubscribeFavoriteFragment getTargetFragment(String columnType) {
        if (null == catagoryList) {
            return null;
        }
        int index = -1;
        int size = catagoryList.size();
        for (int i = 0; i < size; i++) {
            OriginCatagory bean = catagoryList.get(i);
            if (bean.getId() == Integer.valueOf(columnType)) {
                index = i;
                break;
            }
        }
        if (index == -1) {
            return null;
        }
        SubscribeFavoriteFragment fragment = (SubscribeFavoriteFragment) (mFragmentList.get(index));

        return fragment;
    }

    /**
     * One listener instance is shared by every fragment created in showData, so a subscribe tap in
     * any tab reaches the same strip.
     */
    private SubscribeFavoriteAdapter.OnClickSubscribeFavoriteListener mOnClickSubscribeListener
            = new SubscribeFavoriteAdapter.OnClickSubscribeFavoriteListener() {
        @Override
        public void onClickSubscribe(FavCP role, boolean hasSubscribe) {
            handleSubscribeRole(role, hasSubscribe);

        }
    };

    /**
     * true adds the item to the top strip and false removes it; either way the done button and the
     * notice are refreshed afterwards.
     */
    private void handleSubscribeRole(FavCP role, boolean hasSubscribe) {
        if (hasSubscribe) {
            mRoleAdapter.addData(role);
        } else {
            mRoleAdapter.removeData(role);
        }

        handleSelectRoleListChanged(mSelectedRoleList);

    }

    /**
     * A non-empty list shows the done button and hides the notice; a null or empty list makes the
     * button INVISIBLE, which keeps its space in the layout, and shows the notice.
     */
    private void handleSelectRoleListChanged(ArrayList<FavCP> selectRoleList) {
        if (null != selectRoleList && selectRoleList.size() > 0) {
            findViewById(R.id.subscribe_favorite_done_ll).setVisibility(View.VISIBLE);
            mAddSubscribeNoticeTv.setVisibility(View.GONE);

        } else {
            findViewById(R.id.subscribe_favorite_done_ll).setVisibility(View.INVISIBLE);
            mAddSubscribeNoticeTv.setVisibility(View.VISIBLE);
        }
    }

    public void onClickBack() {
        this.finish();
    }

    /**
     * Leaves without sending any subscribe request, after logging the skip event.
     */
    public void onClickTitleRightTv() {
        MobclickAgent.onEvent(this, "subscriptionintro_skip");
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_ib:
                this.finish();
                break;
            case R.id.subscribe_favorite_done_ll:
                clickSubscribeDone();
                break;
            case R.id.titlebar_right_tv:
                onClickTitleRightTv();
                break;
            default:
                break;
        }
    }

    /**
     * Collects getCp() of each selected item, resets both counters, then sends one request of type
     * "cp" per item, counting each in chooseNum. For example, three selected items give chooseNum
     * 3, and the third successful reply closes the screen.
     */
    public void clickSubscribeDone() {
        showLoadingDialog();
        ArrayList<CP> list = new ArrayList<>();
        if (null != mSelectedRoleList && mSelectedRoleList.size() > 0) {
            int size = mSelectedRoleList.size();
            for (int i = 0; i < size; i++) {
                FavCP favRole = mSelectedRoleList.get(i);
                CP role = favRole.getCp();
                list.add(role);
            }
        }
        currNum = 0;
        chooseNum = 0;
        for (CP subscribe : list) {
            String id = subscribe.getId();
            chooseNum++;
            mDataRequest.requestSubscribe(id, "cp", "", this);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Raised only on success, so a failed reply leaves it below chooseNum and the screen stays
     * open.
     */
    int currNum = 0; // 当前循环完毕的次数
    int chooseNum = 0; // 需要选择的次数

    @Override
    public void onRequestDataSuccess(String data) {
        if (this.isFinishing()) {
            return;
        }

        currNum++;
        // Finishing waits until every request sent in clickSubscribeDone has succeeded, not just
        // the first.
        if (currNum == chooseNum) {
            CommonTools.showToast(SubscribeFavoriteActivity.this, R.string.notice_subscribe_favorite_role_success, true);
            // 统计自定义事件数--完成订阅设置
            MobclickAgent.onEvent(this, "subscription_finish");
            finish();
        }
    }

    /**
     * Dismisses the loading dialog opened in clickSubscribeDone whenever the request layer signals
     * done, unless the activity is already finishing.
     */
    @Override
    public void done() {
        if (this.isFinishing()) {
            return;
        }
        this.dismissLoadingDialog();
    }

    /**
     * Shows the server message only; currNum is not advanced, so the screen does not close on this
     * reply.
     */
    @Override
    public void onRequestDataFailed(int errid, String msg) {
        if (this.isFinishing()) {
            return;
        }
        CommonTools.showToast(this, msg, false);
    }
}
