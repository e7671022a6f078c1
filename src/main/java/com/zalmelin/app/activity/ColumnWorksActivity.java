/*
 * Shows a book list in a one-page ViewPager whose content and title depend on the entry mode read
 * from the Intent: recommend (1), my subscription (2) or same book (3). initContentView runs
 * initView, which reads the extras through initParams and builds the single ColumnBookFragment,
 * then setupListener and loadData, which branch on that mode. In mode 2, labels from the local
 * SubscribeItemDao fill a FlowLayout; picking one collapses the label panel, retitles the screen
 * and asks the fragment for that item's category. A title-bar button toggles a shield flag between
 * "1" and "0", passes it to the fragment and shows a hint that a Handler hides after two seconds,
 * unless a first-time dialog appears instead.
 */
package com.zalmelin.app.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.adapter.TabFragmentPagerAdapter;
import com.zalmelin.app.application.ZalmelinApplication;
import com.zalmelin.app.data.api.ShieldApi;
import com.zalmelin.app.data.api.SubscriptionApi;
import com.zalmelin.app.data.db.SubscribeItemDao;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.model.SubscribeItem;
import com.zalmelin.app.dialog.SimpleDialog;
import com.zalmelin.app.fragment.ColumnBookFragment;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.view.FlowLayout;
import com.engine.library.common.tools.CommonTools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class ColumnWorksActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Values for KEY_INTENT_ACTION_TYPE; initParams, initView, loadData and updateTitleBarData
     * each branch on them, and a missing extra falls back to 1.
     */
    public static final int ACTION_TYPE_FROM_RECOMMEND = 1;//1从推荐点进来,2从已订阅点进来
    public static final int ACTION_TYPE_FROM_MY_SUBSCRIPTION = 2;
    public static final int ACTION_TYPE_SHOW_SAME_BOOK = 3;    //显示相同书的内容
    public static final String KEY_INTENT_ACTION_TYPE = "KEY_INTENT_ACTION_TYPE";

    public static final String KEY_INTENT_BOOK_BOOK_ID = "KEY_INTENT_BOOK_BOOK_ID";
    public static final String KEY_INTENT_BOOK_ORIGIN_NAME = "KEY_INTENT_BOOK_ORIGIN_NAME";

    public static final String KEY_INTENT_BOOK_LIST = "KEY_INTENT_BOOK_LIST";
    public ViewPager mViewPager;
    public ImageButton mTitleLeftIb;
    public ImageButton shieldImg;
    public FlowLayout mFlowLayout;
    public ScrollView mFlowLayoutSv;
    public ImageButton mUpBtn;
    public ImageButton mDownBtn;
    public RelativeLayout mShadeBgRl;
    public TextView mTitleTv;
    private TabFragmentPagerAdapter mAdapter;
    private String[] mTitleArr;
    /**
     * Stays 1 when the activity has no Intent, because initParams then leaves it untouched.
     */
    private int mActionType = ACTION_TYPE_FROM_RECOMMEND; //进入方式，1为从推荐点进来
    private String mBookId;
    /**
     * Starts as an empty item so updateTitleBarData has an object to show. Mode 2 replaces it with
     * the parcelable extra and handleLabelSelected replaces it with the tapped label; its pid
     * picks the preselected label.
     */
    private SubscribeItem mData = new SubscribeItem();
    private String mTitleName;
    private String recommendLevel; //推荐等级索引
    public TextView shieldTxt;

    private ShieldApi shieldApi;
    /**
     * Result of the shield check; a failed request sets it true, so a failure never opens the
     * first-time dialog.
     */
    private boolean hasShiled;
    /**
     * "1" is drawn with icon_nav_shield_on and "0" with icon_nav_shield, both here and in
     * updateTitleBarData; each toggle passes the new value to fragment1.
     */
    String shield = "1";

    /**
     * Hides the shield hint; posted on handler with a 2000 ms delay after each toggle.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (shieldTxt != null)
                shieldTxt.setVisibility(View.GONE);
        }
    };

    /**
     * Created while the activity is being constructed, so the runnable runs on that thread's
     * looper and may touch views.
     */
    Handler handler = new Handler();


    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_column_works);

        // One title for the one fragment added in initView; the adapter gets both.
        mTitleArr = new String[]{getString(R.string.newest_update)};
        // Order matters: initView reads the Intent and creates the fragment before setupListener
        // and loadData use mActionType, fragment1 and mFragmentList.
        initView();
        initWidget();
        setupListener();
        loadData();
    }

    private ArrayList<Fragment> mFragmentList = new ArrayList<Fragment>();
    /**
     * The only page. The shield toggle calls it directly, and getCurFragment(0) returns this same
     * object.
     */
    ColumnBookFragment fragment1 = null;

    private void initView() {
        mTitleTv = (TextView) findViewById(R.id.titlebar_title_tv);
        mTitleLeftIb = (ImageButton) findViewById(R.id.titlebar_left_ib);
        shieldImg = (ImageButton) findViewById(R.id.titlebar_right_ib);
        mFlowLayout = (FlowLayout) findViewById(R.id.label_fl);
        mFlowLayoutSv = (ScrollView) findViewById(R.id.flowlayout_sv);
        mUpBtn = (ImageButton) findViewById(R.id.up_btn);
        mDownBtn = (ImageButton) findViewById(R.id.down_btn);
        mShadeBgRl = (RelativeLayout) findViewById(R.id.shade_bg_rl);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        shieldTxt = (TextView) findViewById(R.id.shield_txt);
        mShadeBgRl.setOnClickListener(this);
        mDownBtn.setOnClickListener(this);
        mUpBtn.setOnClickListener(this);
        mTitleLeftIb.setOnClickListener(this);
        shieldImg.setOnClickListener(this);

        // Must run before the mode checks below, which need mActionType, mBookId and
        // recommendLevel from the Intent.
        initParams();
        mDataRequest = new SubscriptionApi();
        mViewPager = (ViewPager) findViewById(R.id.viewpager);

        fragment1 = ColumnBookFragment.newInstance();
        fragment1.setDataRequest(mDataRequest);
        mFragmentList.add(fragment1);

        // Mode 3 gives the fragment a book id and mode 1 a level. Mode 2 gets its category later,
        // through updateFragmentData when a label is picked.
        if (mActionType == ACTION_TYPE_SHOW_SAME_BOOK) {
            fragment1.setBookId(mBookId);
        } else if (mActionType == ACTION_TYPE_FROM_RECOMMEND) {
            fragment1.setBookLevel(recommendLevel);
        }
        mAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), mFragmentList, mTitleArr);


        mViewPager.setAdapter(mAdapter);
    }

    private void initWidget() {

    }

    private SubscriptionApi mDataRequest;
    /**
     * Used only for the 500 ms delayed label preselection in requestSubscriptionBoxData.
     */
    private Handler mHandler = new Handler();
    /**
     * Holds the labels in the order given to the FlowLayout, so a label position from the click
     * listener indexes straight into it.
     */
    private ArrayList<SubscribeItem> mDataList = new ArrayList<SubscribeItem>();

    private void setupListener() {
        mFlowLayout.setOnLabelClickListener(new FlowLayout.OnLabelItemClickListener() {
            @Override
            public void onLabelItemClick(int pos, boolean isFirstClick, String value) {
                handleLabelSelected(pos);
            }
        });
        // Replaces the listener set on this button in initView. setupListener runs later, so a tap
        // runs the shield check below.
        shieldImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ZalmelinApplication myApp = new ZalmelinApplication();
                shieldApi = new ShieldApi();
                shieldApi.checkShield(new OnDataRequestListener<Object>() {
                    @Override
                    public void onRequestDataSuccess(Object result) {
                        // Assumes the success result is a Boolean; any other type throws a
                        // ClassCastException here.
                        hasShiled = (boolean) result;
                    }

                    @Override
                    public void done() {
                        // The dialog appears only when isFirstClickShied returns true and the
                        // check reported no shield; otherwise the flag is toggled. Because a
                        // failure sets hasShiled true, a failed check toggles like a success.
                        if (myApp.isFirstClickShied(ColumnWorksActivity.this) && !hasShiled) {
                            MobclickAgent.onEvent(ColumnWorksActivity.this, "shields_reminder");
                            final SimpleDialog dialog = new SimpleDialog(ColumnWorksActivity.this).setTitle(getString(R.string.shield_hint1)).setContent(getString(R.string.shield_hint2));
                            dialog.setNegativeButton(getString(R.string.after_say), null);
                            dialog.setPositiveButton(getString(R.string.go_setting), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MobclickAgent.onEvent(ColumnWorksActivity.this, "shields_clicktoset");
                                    Intent intent = new Intent(ColumnWorksActivity.this, BileiActivity.class);
                                    startActivity(intent);
                                }
                            });
                            dialog.show();
                        } else {
                            // Toggling: "1" becomes "0" with icon_nav_shield and hint3, and "0"
                            // becomes "1" with icon_nav_shield_on and hint4.
                            if ("1".equals(shield)) {
                                shieldImg.setImageResource(R.mipmap.icon_nav_shield);
                                shield = "0";
                                fragment1.setShield(shield);
                                shieldTxt.setVisibility(View.VISIBLE);
                                shieldTxt.setText(getString(R.string.shield_hint3));
                                // Together with the repost below, this restarts the timer on each
                                // tap: two taps 1.5 s apart keep the hint up until 2 s after the
                                // second tap.
                                handler.removeCallbacks(runnable);//将线程从队列中移除
                                handler.postDelayed(runnable, 2000);
                            } else {
                                shieldImg.setImageResource(R.mipmap.icon_nav_shield_on);
                                shield = "1";
                                fragment1.setShield(shield);
                                shieldTxt.setVisibility(View.VISIBLE);
                                shieldTxt.setText(getString(R.string.shield_hint4));
                                handler.removeCallbacks(runnable);//将线程从队列中移除
                                handler.postDelayed(runnable, 2000);
                            }
                        }
                    }

                    @Override
                    public void onRequestDataFailed(int statusCode, String msg) {
                        hasShiled = true;
                    }
                });
            }
        });
    }

    /**
     * pos must index mDataList; the labels come from that list in requestSubscriptionBoxData. The
     * label panel is collapsed first, then the title and the fragment follow the new item.
     */
    private void handleLabelSelected(int pos) {
        handleFlowLayoutDown();
        mData = mDataList.get(pos);
        updateTitleBarData();
        updateFragmentData(mData);
    }

    /**
     * Mode 2 loads labels and leaves closing the loading dialog to a delayed runnable. Modes 1 and
     * 3 load no labels, so they zero the ViewPager's margins and close the dialog at once.
     */
    private void loadData() {
        updateTitleBarData();
        if (mActionType == ACTION_TYPE_FROM_MY_SUBSCRIPTION) {
            requestSubscriptionBoxData();
        } else if (mActionType == ACTION_TYPE_FROM_RECOMMEND) {
            // The cast needs the ViewPager's parent to be a RelativeLayout; any other parent
            // throws a ClassCastException.
            RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) mViewPager.getLayoutParams();
            linearParams.setMargins(0, 0, 0, 0);
            mViewPager.setLayoutParams(linearParams);
            dismissLoadingDialog();
        } else if (mActionType == ACTION_TYPE_SHOW_SAME_BOOK) {
            RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) mViewPager.getLayoutParams();
            linearParams.setMargins(0, 0, 0, 0);
            mViewPager.setLayoutParams(linearParams);
            dismissLoadingDialog();
        }
    }

    /**
     * Only the item's id goes to the fragment, which is asked to load that category.
     */
    private void updateFragmentData(SubscribeItem data) {
        ColumnBookFragment fragment = getCurFragment(0);
        if (fragment != null) {
            fragment.updateBookCategory(data.getId());
        }
    }

    /**
     * The cast holds because mFragmentList only ever receives ColumnBookFragment instances.
     */
    private ColumnBookFragment getCurFragment(int i) {
        return (ColumnBookFragment) mFragmentList.get(i);
    }

    private void initParams() {
        Intent data = getIntent();
        if (data != null) {
            mActionType = data.getIntExtra(KEY_INTENT_ACTION_TYPE, ACTION_TYPE_FROM_RECOMMEND);

            if (mActionType == ACTION_TYPE_FROM_RECOMMEND) {
                // Modes 1 and 2 share the key "key_intent_obj" but read it as different types: a
                // level string here and a parcelable SubscribeItem in mode 2.
                recommendLevel = data.getStringExtra("key_intent_obj");
                // mTitleName is set only when a title extra exists. If it stays empty,
                // updateTitleBarData shows mData's display value instead.
                if (data.getStringExtra("title") != null) {
                    mTitleName = data.getStringExtra("title");
                }
            } else if (mActionType == ACTION_TYPE_FROM_MY_SUBSCRIPTION) {
                mData = data.getParcelableExtra("key_intent_obj");
            } else if (mActionType == ACTION_TYPE_SHOW_SAME_BOOK) {
                mBookId = data.getStringExtra(KEY_INTENT_BOOK_BOOK_ID);
                mTitleName = data.getStringExtra(KEY_INTENT_BOOK_ORIGIN_NAME);
            }
        }
    }

    /**
     * Milliseconds for the shade fade in showShadeBgWithAnim.
     */
    private int mShadeBgAnimTime = 300;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_ib: {
                finish();
            }
            break;
            case R.id.titlebar_right_ib: {
                jump2SubscribeMaskPage();
            }
            break;
            // Expands the label panel only when the labels wrap to at least two rows. It hides
            // ll_btn, slides the ScrollView up and fades the shade in.
            case R.id.up_btn:
                if (mFlowLayout.getRowCount() < 2) {
                    CommonTools.showToast(this, R.string.notice_only_one_row, false);
                    return;
                }
                findViewById(R.id.ll_btn).setVisibility(View.INVISIBLE);
                showWithAnim(mFlowLayoutSv, true);
                //显示阴影
                showShadeBgWithAnim(mShadeBgRl, true);
                break;
            // Tapping the shade or the down button collapses the panel.
            case R.id.shade_bg_rl:
            case R.id.down_btn:
                handleFlowLayoutDown();
                break;
        }
    }

    private void handleFlowLayoutDown() {
        // A visible ll_btn means the panel is already collapsed, because expanding hides it. The
        // guard makes this a no-op then, and also with fewer than two rows, so handleLabelSelected
        // can call it at any time.
        if (findViewById(R.id.ll_btn).getVisibility() == View.VISIBLE || mFlowLayout.getRowCount() < 2) {
            return;
        } else {
            findViewById(R.id.ll_btn).setVisibility(View.VISIBLE);
            showWithAnim(mFlowLayoutSv, false);
            //此处隐藏
            showShadeBgWithAnim(mShadeBgRl, false);
        }
    }

    private int getFlowLayoutUpValue() {
        if (mFlowLayout != null && mFlowLayoutSv != null) {
            // Example: with a 600 px ScrollView, a 400 px FlowLayout and 70 dp equal to 140 px at
            // density 2, the value is 600 - 400 - 140 = 60 px.
            return mFlowLayoutSv.getHeight() - mFlowLayout.getHeight() - CommonTools.dip2px(this, 70);
        } else {
            return 0;
        }
    }

    private void showShadeBgWithAnim(final View view, final boolean isShow) {
        try {
            // Made visible before either fade so the fade can be seen. A fade-out sets GONE when
            // it ends, and a fade-in leaves the view VISIBLE.
            view.setVisibility(View.VISIBLE);
            Animation alphaAnimation = null;
            if (isShow) {
                alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            } else {
                alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
            }
            alphaAnimation.setDuration(mShadeBgAnimTime);
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (isShow) {
                        view.setVisibility(View.VISIBLE);
                    } else {
                        view.setVisibility(View.GONE);
                    }
                }
            });
            view.startAnimation(alphaAnimation);
        } catch (Exception e) {
        }
    }

    /**
     * Moves the panel to an absolute translationY: getFlowLayoutUpValue() when expanding, or a
     * fixed 190 dp when collapsing. The down button is shown only while the panel is expanded.
     */
    private void showWithAnim(final View view, boolean isShow) {
        int value = 0;
        if (isShow) {
            mDownBtn.setVisibility(View.VISIBLE);
            value = getFlowLayoutUpValue();
        } else {
            mDownBtn.setVisibility(View.GONE);
            value = CommonTools.dip2px(this, 190);
        }
        // Given one value, ObjectAnimator animates from the view's current translationY to that
        // value over 100 ms.
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(view, "translationY", value);
        alphaAnim.setDuration(100);
        alphaAnim.start();
        alphaAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (view.getVisibility() != View.VISIBLE) {
                    view.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }


    /**
     * Rebuilds mDataList from the DAO; a null result leaves it empty. It shows the labels, starts
     * collapsed with ll_btn visible, then preselects the item that opened the screen.
     */
    private void requestSubscriptionBoxData() {
        final SubscribeItemDao dbDao = new SubscribeItemDao(ColumnWorksActivity.this);
        final List<SubscribeItem> dataList = dbDao.findAllOrderByUpdateTime();
        mDataList.clear();
        if (dataList != null) {
            mDataList.addAll(dataList);
        }
        mFlowLayout.addSelectRoleLabelView(mDataList);
        findViewById(R.id.ll_btn).setVisibility(View.VISIBLE);
        showWithAnim(mFlowLayoutSv, false);
        // 延迟500毫秒后选中当前订阅项
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The first entry whose pid equals mData's pid is selected; with no match index
                // stays -1 and no label is selected.
                int index = -1;
                if (dataList != null) {
                    int count = dataList.size();
                    for (int i = 0; i < count; i++) {
                        if (mData.getPid().equals(dataList.get(i).getPid())) {
                            index = i;
                            break;
                        }
                    }
                }
                if (index != -1) {
                    mFlowLayout.selectSubscribeItem(index);
                }
                // The up button only appears when there are at least two rows to expand, matching
                // the check in onClick.
                if (mFlowLayout.getRowCount() < 2) {
                    mUpBtn.setVisibility(View.INVISIBLE);
                } else {
                    mUpBtn.setVisibility(View.VISIBLE);
                }
                // In mode 2 the loading dialog closes here, after the labels are set up, not in
                // loadData.
                dismissLoadingDialog();
            }
        }, 500);
    }

    /**
     * Mode 3 always shows mTitleName, and mode 1 shows it only when it is non-empty. Otherwise the
     * title comes from AppUtils.getSubscribeItemShowValue(mData). The shield icon is refreshed
     * from the current flag each time.
     */
    private void updateTitleBarData() {
        if (mActionType == ACTION_TYPE_SHOW_SAME_BOOK || (mActionType == ACTION_TYPE_FROM_RECOMMEND && !TextUtils.isEmpty(mTitleName))) {
            mTitleTv.setText(mTitleName);
        } else {
            mTitleTv.setText(AppUtils.getSubscribeItemShowValue(mData));
        }
        shieldImg.setImageResource("1".equals(shield) ? R.mipmap.icon_nav_shield_on : R.mipmap.icon_nav_shield);
    }

    /**
     * Opens OrignBookLibraryActivity without extras; it is reached from onClick's
     * titlebar_right_ib case.
     */
    private void jump2SubscribeMaskPage() {
        Intent intent = new Intent(ColumnWorksActivity.this, OrignBookLibraryActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
