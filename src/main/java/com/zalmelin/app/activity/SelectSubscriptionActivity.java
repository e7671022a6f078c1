/*
 * Shows an original book passed in the intent, with three tabs (cp, role, other) in a ViewPager,
 * and fills all three from one request. loadData reads the book from the intent, sets the avatar
 * and title, and asks OriginBookApi for the book's data with this activity as listener. The
 * success callback hands each part of the response to its tab fragment. A "SUB_REFRESH" event on
 * EventBus repeats the whole load. A result with request code 1 passes the selected types to the
 * role fragment.
 */
package com.zalmelin.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.adapter.TabFragmentPagerAdapter;
import com.zalmelin.app.data.api.OriginBookApi;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.model.BookAllRoleData;
import com.zalmelin.app.data.model.OriginBook;
import com.zalmelin.app.fragment.SubscriptionCpFragment;
import com.zalmelin.app.fragment.SubscriptionOtherFragment;
import com.zalmelin.app.fragment.SubscriptionRoleFragment;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.CommonEvent;
import com.zalmelin.app.view.PagerSlidingTabStrip;
import com.engine.library.common.tools.CommonTools;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class SelectSubscriptionActivity extends BaseFragmentActivity implements OnDataRequestListener<BookAllRoleData> {

    private PagerSlidingTabStrip mPagerTabStrip;
    /**
     * Tab titles, in the same order as mFragmentList: index 0 is cp, 1 is role and 2 is other. The
     * page-change analytics relies on that order.
     */
    private String[] mTitleArr;
    private ArrayList<Fragment> mFragmentList = new ArrayList<Fragment>();
    private TabFragmentPagerAdapter mAdapter;
    public TextView mTitleTv;
    private int mCurIndex;
    public CircleImageView mBookIv;
    public TextView mDescripTv;
    private OriginBook mData;

    private SubscriptionCpFragment mCpFragment;
    private SubscriptionRoleFragment mRoleFragment;
    private SubscriptionOtherFragment mOtherFragment;
    private OriginBookApi mDataRequest;
    /**
     * Static copy of the current book's name, written each time loadData finds a book in the
     * intent.
     */
    public static String orName;
    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_select_subscription);

        mTitleArr = new String[]{getString(R.string.cp), getString(R.string.role), getString(R.string.other)};
        initView();
        // The activity is registered before the first load and unregistered in onDestroy, so
        // refresh events reach it while it is alive.
        EventBus.getDefault().register(this);
        initWidget();
        setupListener();
        loadData();
    }

    private void initView() {
        mTitleTv = (TextView) findViewById(R.id.titlebar_title_tv);
        mBookIv = (CircleImageView) findViewById(R.id.imageView);
        mDescripTv = (TextView) findViewById(R.id.intro_tv);
        findViewById(R.id.titlebar_left_ib).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mPagerTabStrip = (PagerSlidingTabStrip) findViewById(R.id.tab);
        mPagerTabStrip.setScrollSmooth(false);
        ViewPager vp = (ViewPager) findViewById(R.id.viewpager);
        // The fragments are created once here and kept in fields, so each later response updates
        // these same instances.
        mCpFragment = SubscriptionCpFragment.newInstance();
        mRoleFragment = SubscriptionRoleFragment.newInstance();
        mOtherFragment = SubscriptionOtherFragment.newInstance();
        mFragmentList.add(mCpFragment);
        mFragmentList.add(mRoleFragment);
        mFragmentList.add(mOtherFragment);
        mAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), mFragmentList, mTitleArr);
        vp.setAdapter(mAdapter);
        mPagerTabStrip.setViewPager(vp);
    }

    private void handleRequestDataSuccess(BookAllRoleData data) {
        // Each tab is null-checked and gets its own slice of the response. The other tab also
        // receives the book and the subscribed data.
        if (mCpFragment != null) {
            mCpFragment.updateData(data.getCp());
        }
        if (mRoleFragment != null) {
            mRoleFragment.updateData(data.getRole());
        }
        if (mOtherFragment != null) {
            mOtherFragment.updateData(data.getOther(), mData, data.getSubscribed());
        }
    }

    private void setupListener() {
        setPagerChangeListener();
    }

    private void loadData() {
        // The intent is read again on every load, so a refresh redraws the avatar and intro as
        // well as fetching new data.
        initParams();
        if (mData != null) {
            updateTitleBarInfo();
            if (mDataRequest == null) {
                mDataRequest = new OriginBookApi();
            }
            // The request key is the book id as a string. The reply arrives through
            // onRequestDataSuccess or onRequestDataFailed below.
            mDataRequest.requestOriginInfo(mData.getId().toString(),this);
        }
    }

    private void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            mData = intent.getParcelableExtra("key_intent_obj");
            if (mData != null) {
                // A valid icon URL is loaded with the grey avatar as the error fallback. Otherwise
                // the border is removed and the grey avatar is shown directly.
                if (AppUtils.isImageUrlValid(mData.getIcon())) {
                    Picasso.with(this).load(mData.getIcon()).error(R.mipmap.default_grey_big_avater).into(mBookIv);
                } else {
                    mBookIv.setBorderWidth(0);
                    Picasso.with(this).load(R.mipmap.default_grey_big_avater).into(mBookIv);
                }
                mDescripTv.setText(R.string.notice_select_subscription);
            }
        }
    }

    private void updateTitleBarInfo() {
        orName=mData.getName();
        mTitleTv.setText(mData.getName());
    }

    private void setPagerChangeListener() {
        mPagerTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mCurIndex = position;
                // Positions follow the tab order in mTitleArr, and each position sends its own
                // analytics event.
                switch (mCurIndex) {
                    case 0:
                        MobclickAgent.onEvent(SelectSubscriptionActivity.this, "original_clicktab_cp");

                        break;
                    case 1:
                        MobclickAgent.onEvent(SelectSubscriptionActivity.this, "original_clicktab_role");

                        break;
                    case 2:
                        MobclickAgent.onEvent(SelectSubscriptionActivity.this, "original_clicktab_others");

                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initWidget() {

    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onRequestDataSuccess(BookAllRoleData result) {
        // Responses that arrive after the activity starts finishing are dropped, so no fragment or
        // toast is touched on a closing screen.
        if (isFinishing()) {
            return;
        }
        handleRequestDataSuccess(result);
    }

    @Override
    public void onRequestDataFailed(int status, String message) {
        if (isFinishing()) {
            return;
        }
        CommonTools.showToast(this, message, false);
    }

    @Override
    public void done() {

    }
    @Subscribe
    public void onEventMainThread(CommonEvent event) {
        // Only "SUB_REFRESH" triggers a reload; other event types are ignored.
        if(event.type.equals("SUB_REFRESH")){
            loadData();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 returns a serializable list under "types". A missing intent, missing
        // extras, or a null or empty list leaves the role tab unchanged.
        if(requestCode==1){
            if(data==null)
                return;
            if(data.getExtras()==null)
                return;
            ArrayList types= (ArrayList) data.getExtras().getSerializable("types");
            if(types!=null&&types.size()>0){
                mRoleFragment.resultData(types);
            }
        }
    }
}
