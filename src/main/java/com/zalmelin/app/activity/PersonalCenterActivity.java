/*
 * Shows one member's profile page. The member id comes from the launching intent, the member's
 * data is requested, and the result fills a header with name, intro, badges, follow and fan counts
 * and a blurred avatar backdrop. The same pass builds three tab fragments that share the header
 * height. Each fragment reports its list scrolling through onScroll, which slides the header up
 * and fades in the title bar, and onPageSelected tells a newly shown tab how much of the header is
 * still visible. Follow broadcasts and local follow actions edit the cached Follow counts and
 * redraw through initAttentionView. The broadcast and EventBus registrations made at creation are
 * removed in onDestroy.
 */
package com.zalmelin.app.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.adapter.TabFragmentPagerAdapter;
import com.zalmelin.app.application.ZalmelinApplication;
import com.zalmelin.app.data.api.FollowApi;
import com.zalmelin.app.data.api.MemberApi;
import com.zalmelin.app.data.api.ShieldApi;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.log.LogUtil;
import com.zalmelin.app.data.model.Follow;
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.dialog.ReportReasonDialog;
import com.zalmelin.app.dialog.SimpleDialog;
import com.zalmelin.app.fragment.PersonalDynamicFragment;
import com.zalmelin.app.fragment.PersonalWorksFragment;
import com.zalmelin.app.fragment.community.MyPostItemFragment;
import com.zalmelin.app.interfac.ScrollTabHolder;
import com.zalmelin.app.plugin.statistics.StatisticsUtil;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.CommonEvent;
import com.zalmelin.app.utils.DisplayUtil;
import com.zalmelin.app.utils.DisplayUtils;
import com.zalmelin.app.utils.ImageHelper;
import com.zalmelin.app.utils.JumpUtils;
import com.zalmelin.app.utils.StatusBarUtil;
import com.zalmelin.app.utils.ToolUtils;
import com.zalmelin.app.utils.help.UserHelper;
import com.zalmelin.app.view.BlurredView;
import com.zalmelin.app.view.CommonChosePopupWindow;
import com.zalmelin.app.view.PagerSlidingTabStrip;
import com.zalmelin.app.widget.viewpager.NoScrollViewPager;
import com.zalmelin.app.write.widget.FastBlur;
import com.engine.library.common.tools.CommonTools;
import com.nineoldandroids.view.ViewHelper;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * Acts as the ScrollTabHolder of all three fragments, which call onScroll with their own page
 * index. Its own adjustScroll does nothing, because this class only passes positions down to the
 * fragments.
 */
public class PersonalCenterActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener, ScrollTabHolder {
    public CircleImageView mHeaderCiv;
    public MemberApi mDataRequest;
    public PagerSlidingTabStrip mPagerTabStrip;
    public TextView mTitleTv;
    public NoScrollViewPager mViewPager;
    public LinearLayout ll_head;
    public TextView shieldTxt;
    public ImageButton shieldImg;
    public TextView tv_follow;
    public ImageButton titlebar_left_ib;
    public ImageButton titlebar_right_ib;
    public TextView user_desc;
    PersonalDynamicFragment fragment1;
    PersonalWorksFragment fragment2;
    private LinearLayout layout_follow;
    private LinearLayout layout_message;
    private LinearLayout layout_buttom;
    private RelativeLayout layout_content;
    private RelativeLayout tipLay;
    private TextView tiptitle, tip1, tip2;
    private ImageView tipcancel;
    /**
     * Holds the result of checkShield for the shield button. A failed check sets it to true, which
     * skips the first-time dialog and goes straight to toggling.
     */
    private boolean hasShiled;
    private ShieldApi shieldApi;
    /**
     * 顶部扩散图层
     */
    private BlurredView topCoverImg;
    private String[] mTitleArr;
    private ArrayList<Fragment> mFragmentList = new ArrayList<>();
    /**
     * Set in initParams from the intent. It stays 0 when neither an int extra nor a parsable
     * string extra is present.
     */
    private int mUserId;
    /**
     * Null until requestData succeeds, so most handlers return early while it is null.
     */
    private User user;
    private CommonChosePopupWindow chosePopupWindow;
    private String mDefaultIntro;
    /**
     * Natural pixel height of ll_head. It is given to each fragment as its header view height and
     * used by getScrollY and calculateHeight.
     */
    private int headerHeight;
    /**
     * "1" means shielding is on, matching the icon_nav_shield_on image set in updateTitleBar. The
     * shield button flips it between "1" and "0" and passes it to fragment1 and fragment2.
     */
    private String shield = "1";
    private RelativeLayout rl_header;
    private RelativeLayout title_bar;
    private LinearLayout layout_fans;
    private TextView follow_count, fans_count, user_name, user_desc_all;
    private TabFragmentPagerAdapter mAdapter;
    private TextView zalmelin_tag, zalmelin_tag_2;
    private ImageView user_level;
    /**
     * Intro line count read in updateUserData. A tap on user_desc does nothing while it is 2 or
     * less.
     */
    private int descViewLineCount = 2;
    private View status_view, empty_view, normal_view;
    private ImageView iv_topcover;
    private RelativeLayout layout_bs;
    /**
     * Fade from transparent to opaque, started on topCoverImg once the avatar bitmap has loaded.
     */
    public AlphaAnimation showAnimation = new AlphaAnimation(0.0f, 1.0f);
    private LinearLayout layout_years2;
    private RelativeLayout layout_zalmelin;
    /**
     * Hides the shield hint text. Each toggle removes any pending run before posting it again, so
     * the hint always stays for a full 2000 ms after the last tap.
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            shieldTxt.setVisibility(View.GONE);
        }
    };
    Handler handler = new Handler();
    /**
     * Header height with the two-line intro, taken from the measurement in updateUserData. It is
     * restored when the full intro is collapsed.
     */
    private int nomarlDescViewHeight = 0;
    /**
     * Header height with the full intro. It is computed on the first expansion and then reused, so
     * the 500 ms wait happens only once.
     */
    private int allDescViewHeight = 0;
    /**
     * Reset to null before each avatar load. The retry posted after 2000 ms checks it to see
     * whether the first load arrived.
     */
    private Bitmap userBitmap = null;

    /**
     * When this page shows the current user, follow.add and follow.cancel change their follow
     * count. When it shows the broadcast's target user, those actions change that user's fan count
     * instead. For fans.cancel the roles are swapped: on one's own page the fan count drops, and
     * on the target's page their follow count drops.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The counts live in user.getFollow(), so broadcasts that arrive before the profile
            // has loaded have nothing to update and are ignored.
            if (user == null) {
                return;
            }
            String action = intent.getAction();
            LogUtil.d(getClass(), action);
            User targetUser = intent.getParcelableExtra("user");
            if (action.equals("com.app.zalmelin.member.follow.cancel")) {
                if (user.getId() == UserDao.getCurrentUserId()) {
                    minusFollowCnt();
                } else if (user.getId() == targetUser.getId()) {
                    minusFansCnt();
                }
            } else if (action.equals("com.app.zalmelin.member.follow.add")) {
                if (user.getId() == UserDao.getCurrentUserId()) {
                    addFollowCnt();
                } else if (user.getId() == targetUser.getId()) {
                    addFansCnt();
                }
            } else if (action.equals("com.app.zalmelin.member.fans.cancel")) {
                if (user.getId() == UserDao.getCurrentUserId()) {
                    minusFansCnt();
                } else if (user.getId() == targetUser.getId()) {
                    minusFollowCnt();
                }
            }
        }
    };
    private boolean isFollow;

    /**
     * The order matters. The layout must be set before initView looks up views, and initParams
     * must fill mUserId before loadData sends the request and updateTitleBar compares ids.
     */
    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_personal_center);
        setNoFitsSystemWindows();
        regisetBroadCast();
        initParams();
        initView();
        loadData();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Flags the next onScroll from the selected page to be dropped. headerScrollSize stays 0
        // in this class, so that first report after a switch never moves the header.
        reLocation = true;
        //滑动分两部分:1.上面头部向上滑动 2.底部TabView滑动
        //切换视图要全局控制,方便处理联动效果

        int scrollY = (int) (ll_head.getHeight() + ViewHelper.getTranslationY(ll_head));
        Fragment fragment = mFragmentList.get(position);
        // The casts rely on mFragmentList being filled in updateUserData in the order dynamic,
        // works, posts.
        switch (position) {
            case 0:
                ((PersonalDynamicFragment) fragment).adjustScroll(scrollY);
                break;
            case 1:
                ((PersonalWorksFragment) fragment).adjustScroll(scrollY);
                break;
            case 2:
                ((MyPostItemFragment) fragment).adjustScroll(scrollY);
                break;
            default:
                break;
        }

    }

    @Override
    public void adjustScroll(int scrollY) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount, int pageIndex) {
        //1.同一个页面,滚动头部
        if (mViewPager.getCurrentItem() != pageIndex) {
            return;
        }

        //2.嵌套头部滑动
        if (headerScrollSize == 0 && reLocation) {
            reLocation = false;
            return;
        }

        reLocation = false;
        if (ll_head == null) {
            return;
        }

        // Converts the list offset into a header translation no farther than
        // -headerTranslationDis. For example, with a limit of 300 and a list scrolled by 450, the
        // header sits at -300 and the rest scrolls under it.
        int scrollY = Math.max(-getScrollY(view), -headerTranslationDis);
        ViewHelper.setTranslationY(ll_head, scrollY);
        if (title_bar == null) {
            return;
        }

        // The white background is reapplied on every scroll. mutate() gives this view its own
        // drawable state, so the alpha changes below do not leak into other users of the same
        // drawable.
        SkinManager.with(title_bar).addViewAttrs("background", R.color.color_ffffff).applySkin(true);

        // The status spacer is white or black depending on isUpdateStatusBarSuccess(). The same
        // choice is repeated in the fully scrolled branch.
        if (isUpdateStatusBarSuccess()) {
            SkinManager.with(status_view).addViewAttrs("background", R.color.color_ffffff).applySkin(true);
        } else {
            SkinManager.with(status_view).addViewAttrs("background", R.color.color_000000).applySkin(true);
        }

        // The header is fully shown, so the bar and spacer are transparent and the name title is
        // hidden.
        if (scrollY == 0) {
            title_bar.getBackground().mutate().setAlpha(0);
            status_view.setBackgroundColor(0);
            mTitleTv.setVisibility(View.GONE);
            return;
        }

        // The header has reached its limit, so the bar is opaque and the name moves into the title
        // bar.
        if (Math.abs(scrollY) >= headerTranslationDis) {
            title_bar.getBackground().mutate().setAlpha(255);

            if (isUpdateStatusBarSuccess()) {
                SkinManager.with(status_view).addViewAttrs("background", R.color.color_ffffff).applySkin(true);
            } else {
                SkinManager.with(status_view).addViewAttrs("background", R.color.color_000000).applySkin(true);
            }
            mTitleTv.setVisibility(View.VISIBLE);
            return;
        }

        // Alpha grows linearly with the scroll. For example, a limit of 300 and scrollY of -150
        // give 127.5, which is cast to 127.
        double percent = (255.0 / headerTranslationDis) * Math.abs(scrollY);
        title_bar.getBackground().mutate().setAlpha((int) percent);
        status_view.getBackground().mutate().setAlpha((int) percent);

        StatusBarUtil.setStatusBarColor(PersonalCenterActivity.this, R.color.color_ffffff);
    }

    /**
     * Estimates how far a list has scrolled. Row 0 is treated as a header of headerHeight, and
     * every later row is treated as being as tall as the first visible child.
     */
    public int getScrollY(AbsListView listView) {
        View c = listView.getChildAt(0);
        if (c == null) {
            return 0;
        }
        int top = c.getTop();
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        if (firstVisiblePosition == 0) {
            return -top;
        }
        // For example, first visible position 3, top -20, row height 100 and header 600 give 20 +
        // 2*100 + 600 = 820.
        return -top + (firstVisiblePosition - 1) * c.getHeight() + headerHeight;
    }

    private int headerTranslationDis;//表头滚动最大距离
    private int headerScrollSize = 0;//滚动距离定位
    private boolean reLocation = false;//切换Viewpager需要重新定位

    private void initView() {
        // Paired with the unregister in onDestroy. The registration lets onEventMainThread receive
        // CommonEvent posts.
        EventBus.getDefault().register(this);

        // Created here because loadData, which runs next, and the click handlers below depend on
        // them.
        mDataRequest = new MemberApi();
        followApi = new FollowApi();
        shieldApi = new ShieldApi();
        // Tab titles in the same order as mFragmentList. The third title is a literal rather than
        // a resource.
        mTitleArr = new String[]{getString(R.string.personal_dynamic), getString(R.string.personal_book), "帖子"};
        mDefaultIntro = getString(R.string.personal_hint1);

        mHeaderCiv = (CircleImageView) findViewById(R.id.imageView);
        mTitleTv = (TextView) findViewById(R.id.titlebar_title_tv);
        mViewPager = (NoScrollViewPager) findViewById(R.id.viewpager);
        // Swiping between pages is turned off, so tabs change only through the tab strip.
        mViewPager.setNoScroll(true);
        layout_bs = (RelativeLayout) findViewById(R.id.layout_bs);
        mPagerTabStrip = (PagerSlidingTabStrip) findViewById(R.id.tab);
        user_desc = (TextView) findViewById(R.id.user_desc);
        titlebar_left_ib = (ImageButton) findViewById(R.id.titlebar_left_ib);
        titlebar_right_ib = (ImageButton) findViewById(R.id.titlebar_right_ib);
        tv_follow = (TextView) findViewById(R.id.tv_follow);
        ll_head = (LinearLayout) findViewById(R.id.ll_head);
        shieldImg = (ImageButton) findViewById(R.id.titlebar_right_ib2);
        shieldTxt = (TextView) findViewById(R.id.shield_txt);
        layout_follow = (LinearLayout) findViewById(R.id.layout_follow);
        layout_message = (LinearLayout) findViewById(R.id.layout_message);
        layout_buttom = (LinearLayout) findViewById(R.id.layout_buttom);
        layout_content = (RelativeLayout) findViewById(R.id.layout_content);
        tipLay = (RelativeLayout) findViewById(R.id.tipLay);
        tipcancel = (ImageView) findViewById(R.id.tipcancel);
        tiptitle = (TextView) findViewById(R.id.tiptitle);
        tip1 = (TextView) findViewById(R.id.tipcontent1);
        tip2 = (TextView) findViewById(R.id.tipcontent2);
        rl_header = (RelativeLayout) findViewById(R.id.rl_header);
        follow_count = (TextView) findViewById(R.id.follow_count);
        fans_count = (TextView) findViewById(R.id.fans_count);
        layout_fans = (LinearLayout) findViewById(R.id.layout_fans);
        zalmelin_tag = (TextView) findViewById(R.id.zalmelin_tag);
        zalmelin_tag_2 = (TextView) findViewById(R.id.zalmelin_tag_2);
        user_level = (ImageView) findViewById(R.id.user_level);
        topCoverImg = (BlurredView) findViewById(R.id.topCoverImg);
        title_bar = (RelativeLayout) findViewById(R.id.title_bar);
        user_name = (TextView) findViewById(R.id.user_name);
        user_desc_all = (TextView) findViewById(R.id.user_desc_all);
        status_view = findViewById(R.id.status_view);
        empty_view = findViewById(R.id.empty_view);
        normal_view = findViewById(R.id.normal_view);
        iv_topcover = (ImageView) findViewById(R.id.iv_topcover);
        layout_years2 = (LinearLayout) findViewById(R.id.layout_years2);
        layout_zalmelin = (RelativeLayout) findViewById(R.id.layout_zalmelin);
        final ImageView zalmelin_hint = (ImageView) findViewById(R.id.zalmelin_hint);
        final ImageView zalmelin_hint2 = (ImageView) findViewById(R.id.zalmelin_hint_2);

        mPagerTabStrip.setScrollSmooth(false);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) status_view.getLayoutParams();
        // The spacer is as tall as the status bar, so the header content starts below the bar
        // while the window draws behind it.
        params.height = CommonTools.getStatusbarHeight(PersonalCenterActivity.this);

        status_view.setLayoutParams(params);

        // From KitKat the status bar is translucent and the spacer covers it. On older versions
        // the spacer is hidden because content does not go under the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 透明状态栏
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            status_view.setVisibility(View.GONE);
        }

        StatusBarUtil.StatusBarLightModeTxt(this);

        mTitleTv.setVisibility(View.GONE);

        // Each tag tap tints the header grey and shows its hint image in a popup anchored to
        // rl_header. The first tag uses the bottom popup variant.
        zalmelin_tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_head.setBackgroundColor(Color.parseColor("#F5F5F5"));
                zalmelin_hint.setVisibility(View.VISIBLE);
                ToolUtils.showPopupWindowButtom(PersonalCenterActivity.this, zalmelin_hint, rl_header);
            }
        });

        zalmelin_tag_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_head.setBackgroundColor(Color.parseColor("#F5F5F5"));
                zalmelin_hint2.setVisibility(View.VISIBLE);
                ToolUtils.showPopupWindow(PersonalCenterActivity.this, zalmelin_hint2, rl_header);
            }
        });

        follow_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (user == null) {
                    return;
                }
                // The following list opens only when the count is non-zero. The count is read from
                // the same Follow object that the broadcasts and follow actions keep updated.
                if (user.getFollow().getFollowCnt() != 0) {
                    mobEvent(3, "CheckFollowing");
                    startActivity(new Intent(PersonalCenterActivity.this, AttentionUsersActivity.class).putExtra("USER_ID", user.getId()));
                }
            }
        });

        fans_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (user == null) {
                    return;
                }
                if (user.getFollow().getFansCnt() != 0) {
                    mobEvent(3, "CheckFollower");
                    startActivity(new Intent(PersonalCenterActivity.this, MemberFansListActivity.class).putExtra("USER_ID", user.getId()));
                }
            }
        });

        // Collapses the intro. It restores the two-line header height, recomputes the scroll
        // limits, and pushes the new height to all three fragments. fragment1 and fragment2 exist
        // only after updateUserData has run.
        user_desc_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //1.关闭显示item2 2.更新头部高度 3.更新TabBar所在位置 4.更新内容：页面滚动高度，列表更新高度
                user_desc_all.setVisibility(View.GONE);
                user_desc.setVisibility(View.VISIBLE);
                headerHeight = nomarlDescViewHeight;

                calculateHeight();
                fragment1.setHeaderViewHeight(headerHeight);
                fragment2.setHeaderViewHeight(headerHeight);
                ((MyPostItemFragment) mFragmentList.get(2)).setHeaderViewHeight(headerHeight);
            }
        });

        user_desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //1.隐藏显示item1 2.显示显示item2 3.更新头部高度 4.更新TabBar所在位置 5.更新内容：页面滚动高度，列表更新高度

                if (descViewLineCount <= 2) {
                    return;
                }
                user_desc_all.setVisibility(View.VISIBLE);
                // Reuses the expanded height measured on an earlier expansion, so there is no need
                // to wait for layout again.
                if (allDescViewHeight > 0) {
                    user_desc.setVisibility(View.GONE);
                    headerHeight = allDescViewHeight;

                    calculateHeight();
                    fragment1.setHeaderViewHeight(headerHeight);
                    fragment2.setHeaderViewHeight(headerHeight);
                    ((MyPostItemFragment) mFragmentList.get(2)).setHeaderViewHeight(headerHeight);
                    return;
                }
                user_desc.setVisibility(View.GONE);

                // Waits 500 ms so the full-text view has been laid out before measuring it. For
                // example, a normal header of 600, a short view of 80 and a full view of 200 give
                // 600 + 120 = 720.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        int diff = user_desc_all.getHeight() - user_desc.getHeight();
                        if (allDescViewHeight == 0) {
                            allDescViewHeight = nomarlDescViewHeight + diff;
                        }
                        headerHeight = allDescViewHeight;

                        calculateHeight();
                        fragment1.setHeaderViewHeight(headerHeight);
                        fragment2.setHeaderViewHeight(headerHeight);
                        ((MyPostItemFragment) mFragmentList.get(2)).setHeaderViewHeight(headerHeight);
                    }
                }, 500);
            }
        });

        titlebar_left_ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow shares goBack with the system back key, so both return the
                // isFollow result.
                goBack();
            }
        });

        titlebar_right_ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is built at the end of initView by showChoseTagWindow, before this
                // button can be tapped.
                chosePopupWindow.show(layout_content);
            }
        });

        layout_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                follow();
                StatisticsUtil.onMobEvent("homepage_clickfollow");
            }
        });

        layout_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatisticsUtil.onMobEvent("homepage_clickprivatemessage");
                if (user == null) {
                    return;
                }
                // Mutual followers can always open a chat. Otherwise the chat still opens if
                // either the current user or the viewed user has one of the two fixed ids below,
                // and every other case gets a dialog that asks for a mutual follow.
                if ((user.getFollow().isFollowed()) && (user.getFollow().isFollowMe())) {
                    JumpUtils.jumpToMessageChatActivity(PersonalCenterActivity.this, -1, user.getId(), user.getNickname());
                } else {
                    if (!"100000".equals(String.valueOf(UserDao.getCurrentUserId())) && !"100001".equals(String.valueOf(UserDao.getCurrentUserId()))) {
                        if (!"100000".equals(String.valueOf(user.getId())) && !"100001".equals(String.valueOf(user.getId()))) {
                            SimpleDialog simpleDialog = new SimpleDialog(PersonalCenterActivity.this);
                            simpleDialog.setContent("只有互相关注才能发私信\n先去勾搭一下吧");
                            simpleDialog.setPositiveButton("确认", null);
                            simpleDialog.show();
                        } else {
                            JumpUtils.jumpToMessageChatActivity(PersonalCenterActivity.this, -1, user.getId(), user.getNickname());
                        }
                    } else {
                        JumpUtils.jumpToMessageChatActivity(PersonalCenterActivity.this, -1, user.getId(), user.getNickname());
                    }
                }
            }
        });
        showChoseTagWindow();
    }

    private FollowApi followApi;

    /**
     * Builds the more menu. Position 0 opens the report dialog and position 1 adds this user to
     * the shield list, and each choice also logs an event.
     */
    public void showChoseTagWindow() {
        chosePopupWindow = new CommonChosePopupWindow(this, new String[]{"举报该用户", "屏蔽该用户的全部作品"}, new CommonChosePopupWindow.OnChosePopWindowClickListener() {

            @Override
            public void clickCancel() {

            }

            @Override
            public void click(int position) {
                switch (position) {
                    case 0:
                        jump2ReportPage();
                        mobEvent(2, "ReportUser");
                        break;

                    case 1:
                        StatisticsUtil.onEvent(PersonalCenterActivity.this, "me_clickmyshields", "我的-点击避雷模式");
                        requestShieldUsers();
                        mobEvent(2, "ReportUserBook");
                        break;
                }
            }
        });


    }

    /**
     * Runs once for each successful profile request. It fills the text, picks the layout for one's
     * own page or another's, then measures the header before creating the fragments, because each
     * fragment receives headerHeight when it is constructed.
     */
    private void updateUserData(User user) {
        this.user = user;
        if (user != null) {
            updateTitleBarName(user.getNickname());
            String name = CommonTools.getLimitSubstring(user.getNickname(), 20);
            user_name.setText(name);

            // An empty intro is replaced in the User object itself, so both intro views and the
            // line count use the default hint.
            if (TextUtils.isEmpty(user.getIntro())) {
                user.setIntro(mDefaultIntro);
            }
            user_desc.setText(user.getIntro());
            user_desc_all.setText(user.getIntro());

            // The line count is read after the text is set and before the two-line limit is
            // applied. The user_desc tap uses it to decide whether expansion is possible.
            descViewLineCount = user_desc.getLineCount();
            //恢复默认属性
            user_desc.setMinLines(2);
            user_desc.setMaxLines(2);

            // The full view keeps as many lines as its text has, so its height later differs from
            // the two-line view by the hidden part.
            user_desc_all.setMinLines(user_desc_all.getLineCount());

            // On one's own profile the bottom follow and message bar is hidden and the 45 dp
            // padding kept free for it is removed.
            if (UserDao.getCurrentUserId() == mUserId) {
                layout_buttom.setVisibility(View.GONE);
                layout_content.setPadding(0, 0, 0, 0);
            } else {
                layout_buttom.setVisibility(View.VISIBLE);
                layout_content.setPadding(0, 0, 0, DisplayUtils.dip2px(45));
            }
            initAttentionView();
        }

        showNormalView();

        showLevelView(user.getLevel());
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // After 300 ms the name has been laid out, and a name wider than the screen minus
                // 171 dp drops to 16 sp. For example, a 1080 px screen at density 3 leaves 1080 -
                // 513 = 567 px.
                int minWidth = DisplayUtil.getScreenWidth() - (int) DisplayUtil.dpToPx(getResources(), 171);

                if (user_name.getWidth() > minWidth) {
                    user_name.setTextSize(16);
                }else {
                    user_name.setTextSize(20);
                }
                user_name.invalidate();
            }
        }, 300);

        // Measuring with both specs unspecified gives the header's natural height with the
        // two-line intro, which becomes the collapsed height.
        ll_head.measure(0, 0);
        headerHeight = ll_head.getMeasuredHeight();
        nomarlDescViewHeight = headerHeight;

        calculateHeight();

        if (user != null) {

            // A valid icon URL is loaded as a thumbnail and retried once after 2000 ms if no
            // bitmap has arrived. Otherwise a placeholder is chosen from the sex field.
            if (AppUtils.isImageUrlValid(user.getIcon())) {

                userBitmap = null;

                loadUserBitmap(user.getIcon() + AppUtils.getThumbStr());

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (userBitmap == null) {
                            loadUserBitmap(user.getIcon() + AppUtils.getThumbStr());
                        }
                    }
                }, 2000);

            } else {
                mHeaderCiv.setImageResource(user.getSex().equals("M") ? R.mipmap.boy_normal : R.mipmap.girl_normal);
            }
        }

        // The two newInstance calls take the user id and the header height in opposite order.
        fragment1 = PersonalDynamicFragment.newInstance(headerHeight, mUserId);
        fragment1.setScrollTabHolder(this);
        fragment2 = PersonalWorksFragment.newInstance(mUserId, headerHeight);
        fragment2.setScrollTabHolder(this);
        // Post lists are requested as type 4 on another member's page and type 2 on one's own.
        int type = mUserId != UserDao.getCurrentUserId() ? 4 : 2;
        MyPostItemFragment myPostItemFragment = MyPostItemFragment.newInstance(type, headerHeight, mUserId);
        myPostItemFragment.setScrollTabHolder(this);
        // Clears the list so that a repeated update replaces the three fragments instead of
        // appending another set.
        if (mFragmentList.size() > 0) {
            mFragmentList.clear();
        }
        mFragmentList.add(fragment1);
        mFragmentList.add(fragment2);
        mFragmentList.add(myPostItemFragment);

        mAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), mFragmentList, mTitleArr);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOffscreenPageLimit(3);
        mPagerTabStrip.setViewPager(mViewPager);

        mAdapter.notifyDataSetChanged();
        mPagerTabStrip.notifyDataSetChanged();
        mPagerTabStrip.setOnPageChangeListener(this);

        // The optional "index" extra picks the opening tab and defaults to the first.
        int tab = getIntent().getIntExtra("index", 0);
        mViewPager.setCurrentItem(tab);

        tipcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tipLay.setVisibility(View.GONE);
            }
        });

        // Lowers the minimum to one line while the maximum stays at two, so a one-line intro no
        // longer reserves a second line.
        user_desc.setMinLines(1);

        dismissLoadingDialog();

        // Logs the profile view with the id used both as an "android_user_" key and on its own.
        StatisticsUtil.reportUserView("android_user_" + user.getId(), user.getId() + "");

    }

    /**
     * Loads the avatar through a Picasso Target. On success it sets both the round avatar and the
     * blurred backdrop at level 96 and fades the backdrop in. Errors while applying the bitmap are
     * printed and the page keeps running.
     */
    private void loadUserBitmap(String url) {
        Picasso.with(this).load(url).into(new Target() {
            @Override
            public void onPrepareLoad(Drawable arg0) {
            }

            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                userBitmap = bitmap;
                if (userBitmap == null) {
                    return;
                }
                try {
                    mHeaderCiv.setImageBitmap(bitmap);
                    topCoverImg.setBlurredImg(bitmap);
                    topCoverImg.setBlurredLevel(96);
                    topCoverImg.startAnimation(showAnimation);
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
            }

        });

    }


    /**
     * Derives the cover image height and the header's scroll limit from headerHeight. It must run
     * again whenever headerHeight changes. For example, at density 3 a 900 px header gives a cover
     * of 900 - 135 = 765 px and a limit of 765 - 192 = 573 px.
     */
    private void calculateHeight() {
        headerTranslationDis = (int) (headerHeight - DisplayUtil.dpToPx(getResources(), 45));
        topCoverImg.setMinimumHeight(headerTranslationDis);
        iv_topcover.setMinimumHeight(headerTranslationDis);
        iv_topcover.setMaxHeight(headerTranslationDis);
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) topCoverImg.getLayoutParams();
        param.height = headerTranslationDis;
        topCoverImg.setLayoutParams(param);

        RelativeLayout.LayoutParams param2 = (RelativeLayout.LayoutParams) iv_topcover.getLayoutParams();
        param2.height = headerTranslationDis;
        iv_topcover.setLayoutParams(param2);

        // The header can only move up until 64 dp of the cover is left. onScroll clamps to this
        // value and scales the title bar alpha against it.
        headerTranslationDis -= (int) DisplayUtil.dpToPx(getResources(), 64);
    }

    public void showNormalView() {
        normal_view.setVisibility(View.VISIBLE);
        empty_view.setVisibility(View.GONE);
    }

    /**
     * Redraws the follow button in one of three states (mutual, following, not following) and sets
     * isFollow to match. goBack hands that flag back to the launching activity.
     */
    private void initAttentionView() {
        if (user == null) {
            return;
        }
        Follow follow = user.getFollow();
        if (follow.isFollowed() && follow.isFollowMe()) {// 已经关注好友
            tv_follow.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.icon_friend_34), null, null, null);
            tv_follow.setText(R.string.member_follow_both);
            isFollow = true;
        } else if (follow.isFollowed()) {// 已经关注
            tv_follow.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.icon_flowing_34), null, null, null);
            tv_follow.setText(R.string.member_follow_done);
            isFollow = true;
        } else if (!follow.isFollowed()) {// 未关注
            isFollow = false;
            tv_follow.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.icon_add_34), null, null, null);
            String title = getString(R.string.member_follow);
            tv_follow.setText(title);
        }
        layout_fans.setVisibility(View.VISIBLE);
        // The click handlers test these same counts against 0.
        fans_count.setText(follow.getFansCnt() + " ");
        follow_count.setText(follow.getFollowCnt() + " ");

    }

    public void loadData() {
        // The loading dialog is closed either by updateUserData or, 1000 ms after the request
        // ends, by requestData's done.
        showLoadingDialog();
        requestData();
        updateTitleBar();

        shieldImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ZalmelinApplication myApp = new ZalmelinApplication();

                if (shieldApi == null) {
                    shieldApi = new ShieldApi();
                }
                // Each tap first checks the shield state. done then either shows the one-time
                // dialog that leads to BileiActivity or flips shield and its icon, notifies the
                // adapter and shows the hint for 2000 ms.
                shieldApi.checkShield(new OnDataRequestListener<Object>() {

                    @Override
                    public void onRequestDataSuccess(Object result) {
                        hasShiled = (boolean) result;
                    }

                    @Override
                    public void done() {
                        // The callback can arrive after the page has closed, so it stops before
                        // touching dialogs or views.
                        if (isFinishing()) {
                            return;
                        }
                        if (myApp.isFirstClickShied(PersonalCenterActivity.this) && !hasShiled) {
                            MobclickAgent.onEvent(PersonalCenterActivity.this, "shields_reminder");
                            SimpleDialog dialog = new SimpleDialog(PersonalCenterActivity.this).setTitle(getString(R.string.shield_hint1)).
                                    setContent(getString(R.string.shield_hint2));
                            dialog.setNegativeButton(getString(R.string.after_say), null);
                            dialog.setPositiveButton(getString(R.string.go_setting), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MobclickAgent.onEvent(PersonalCenterActivity.this, "shields_clicktoset");
                                    startActivity(new Intent(PersonalCenterActivity.this, BileiActivity.class));
                                }
                            });
                            dialog.show();
                        } else if ("1".equals(shield)) {

                            mobEvent(1, "ClickShieldOff");

                            LogUtil.e("MobclickAgent", "user_shieldsoff");
                            shieldImg.setImageResource(R.mipmap.icon_nav_shield);
                            shield = "0";
                            if (mAdapter != null) {
                                mAdapter.notifyDataSetChanged();
                                fragment1.setShield(shield);
                                fragment2.setShield(shield);
                            }
                            shieldTxt.setVisibility(View.VISIBLE);
                            shieldTxt.setText(getString(R.string.shield_hint3));
                            handler.removeCallbacks(runnable);
                            handler.postDelayed(runnable, 2000);
                        } else {
                            mobEvent(1, "ClickShieldOn");
                            LogUtil.e("MobclickAgent", "user_shieldson");
                            shieldImg.setImageResource(R.mipmap.icon_nav_shield_on);
                            shield = "1";
                            mAdapter.notifyDataSetChanged();
                            fragment1.setShield(shield);
                            fragment2.setShield(shield);
                            shieldTxt.setVisibility(View.VISIBLE);
                            shieldTxt.setText(getString(R.string.shield_hint4));
                            handler.removeCallbacks(runnable);
                            handler.postDelayed(runnable, 2000);
                        }
                    }

                    @Override
                    public void onRequestDataFailed(int errorCode, String errorMsg) {
                        hasShiled = true;

                    }
                });

            }
        });
    }

    /**
     * On one's own profile the more and shield buttons are hidden. Otherwise both get their icons,
     * with shielding shown as on to match the initial "1".
     */
    private void updateTitleBar() {
        if (UserDao.isCurrentUser(mUserId)) {
            titlebar_right_ib.setVisibility(View.GONE);
            shieldImg.setVisibility(View.GONE);

        } else {
            titlebar_right_ib.setImageResource(R.mipmap.blue_more);
            shieldImg.setImageResource(R.mipmap.icon_nav_shield_on);
        }
    }

    private void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            // The id may arrive as an int or a string extra. If the string is missing or not a
            // number, parseInt throws and mUserId stays 0.
            mUserId = intent.getIntExtra("key_intent_id", 0);
            if (mUserId == 0) {
                String userId = intent.getStringExtra("key_intent_id");
                try {
                    mUserId = Integer.parseInt(userId);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void requestData() {
        // A null user or a failed request closes the page, the failure first showing the server
        // message.
        mDataRequest.requestUserData(mUserId, new OnDataRequestListener<User>() {
            @Override
            public void onRequestDataSuccess(User result) {
                if (isFinishing()) {
                    return;
                }
                if (result == null) {
                    finish();
                } else {
                    updateUserData(result);
                }
            }

            @Override
            public void done() {
                // The loading dialog is closed after a 1000 ms delay whatever the outcome.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        dismissLoadingDialog();
                    }
                }, 1000);
            }

            @Override
            public void onRequestDataFailed(int errorCode, String errorMsg) {
                if (isFinishing()) {
                    return;
                }
                CommonTools.showToast(PersonalCenterActivity.this, errorMsg, false);
                finish();
            }
        });
    }

    private void updateTitleBarName(String name) {
        mTitleTv.setText(name);
    }

    private void goBack() {
        // Returns isFollow to the launching activity under result code 9 before closing.
        Intent intent = new Intent();
        intent.putExtra("isFollow", isFollow);
        setResult(9, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    private void jump2ReportPage() {
        // Opens the report dialog with type "user" and the member id as text.
        new ReportReasonDialog(this, "user", mUserId + "").show();
    }

    /**
     * Toggles following the viewed user. Following sends a request and, on success, adds one fan
     * through addFansCnt. Unfollowing goes through a confirmation dialog first.
     */
    public void follow() {
        if (user == null) {
            return;
        }
        Follow follow = user.getFollow();
        if (!follow.isFollowed()) {
            showLoadingDialog();
            followApi.follow(user.getId() + "", new OnDataRequestListener<String>() {
                @Override
                public void onRequestDataSuccess(String result) {
                    CommonTools.showToast(PersonalCenterActivity.this, getString(R.string.notice_subscribe_favorite_role_success), true);
                    addFansCnt();
                }

                @Override
                public void done() {
                    if (isFinishing()) {
                        return;
                    }
                    dismissLoadingDialog();
                }

                @Override
                public void onRequestDataFailed(int errorCode, String errorMsg) {
                    if (isFinishing()) {
                        return;
                    }
                    CommonTools.showToast(PersonalCenterActivity.this, errorMsg, false);
                }
            });
        } else if (follow.isFollowed()) {
            cancelFollow();
        }
    }

    /**
     * The delete request is sent only after the confirm button is pressed. On success the viewed
     * user loses one fan and the button falls back to the not-following state.
     */
    private void cancelFollow() {
        if (user == null) {
            return;
        }
        SimpleDialog dialog = new SimpleDialog(this);
        dialog.setTitle(R.string.member_follow_cancel_tip);
        dialog.setNegativeButton(null);
        dialog.setPositiveButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingDialog();
                followApi.deleteFollow(user, new OnDataRequestListener<String>() {
                    @Override
                    public void onRequestDataSuccess(String result) {
                        minusFansCnt();
                    }

                    @Override
                    public void done() {
                        if (isFinishing()) {
                            return;
                        }
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onRequestDataFailed(int errorCode, String errorMsg) {
                        if (isFinishing()) {
                            return;
                        }
                        CommonTools.showToast(PersonalCenterActivity.this, errorMsg, false);
                    }
                });
            }
        });
        dialog.show();
    }


    /**
     * Changes the viewed user's follow count, which broadcasts do on one's own profile, and
     * redraws the counts.
     */
    private void addFollowCnt() {
        if (user == null) {
            return;
        }
        Follow follow = user.getFollow();
        follow.setFollowCnt(follow.getFollowCnt() + 1);
        initAttentionView();
    }

    private void minusFollowCnt() {
        if (user == null) {
            return;
        }
        Follow follow = user.getFollow();
        int cnt = follow.getFollowCnt() - 1;
        // Never goes below zero, so a count of 0 stays 0 when an extra cancel arrives.
        follow.setFollowCnt(cnt >= 0 ? cnt : 0);
        initAttentionView();
    }

    /**
     * The current user has just followed the viewed user, so the followed flag, isFollow and the
     * fan count change together. For example, 12 fans become 13 and the button shows following.
     */
    private void addFansCnt() {
        if (user == null) {
            return;
        }
        isFollow = true;
        Follow follow = user.getFollow();
        follow.setIsFollowed(1);
        follow.setFansCnt(follow.getFansCnt() + 1);
        initAttentionView();
    }

    /**
     * Reverses addFansCnt. The fan count is floored at zero, so 0 stays 0.
     */
    private void minusFansCnt() {
        if (user == null) {
            return;
        }
        isFollow = false;
        Follow follow = user.getFollow();
        follow.setIsFollowed(0);
        int cnt = follow.getFansCnt() - 1;
        follow.setFansCnt(cnt >= 0 ? cnt : 0);
        initAttentionView();
    }

    @Override
    public void onDestroy() {
        // Undoes the receiver registered in regisetBroadCast and the EventBus registration made in
        // initView.
        unregisterReceiver(mBroadcastReceiver);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Listens for the three follow actions handled by mBroadcastReceiver.
     */
    private void regisetBroadCast() {
        IntentFilter filter = new IntentFilter("com.app.zalmelin.member.follow.cancel");
        filter.addAction("com.app.zalmelin.member.follow.add");
        filter.addAction("com.app.zalmelin.member.fans.cancel");
        registerReceiver(mBroadcastReceiver, filter);
    }

    /**
     * Shows the tip layer, then sets its background to a blurred snapshot of the window with the
     * area above the content cropped off. Any failure is ignored, and the tip stays visible
     * without the blur.
     */
    private void applyBlur() {
        tipLay.setVisibility(View.VISIBLE);
        try {
            View decorView = getWindow().getDecorView();
            decorView.setDrawingCacheEnabled(true);
            decorView.buildDrawingCache(true);
            Bitmap drawingCache = decorView.getDrawingCache();
            int otherHeight = getOtherHeight();
            Bitmap bitmap = Bitmap.createBitmap(drawingCache, 0, otherHeight,
                    drawingCache.getWidth(),
                    drawingCache.getHeight() - otherHeight);
            blur(bitmap, tipLay);
        } catch (Exception | Error e) {

        }
    }

    /**
     * Blurs a small copy for speed. The canvas is scaled by 1/8 and shifted by the view's
     * position, so only the region behind the view is drawn. For example, a 1080x1600 view gives a
     * 135x200 bitmap, blurred with radius 20.
     */
    @SuppressLint("NewApi")
    private void blur(Bitmap bkg, View view) {
        float radius = 20;
        float scaleFactor = 8;
        Bitmap overlay = Bitmap.createBitmap((int) (view.getMeasuredWidth() / scaleFactor),
                (int) (view.getMeasuredHeight() / scaleFactor),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlay);
        canvas.translate(-view.getLeft() / scaleFactor, -view.getTop() / scaleFactor);
        canvas.scale(1 / scaleFactor, 1 / scaleFactor);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(bkg, 0, 0, paint);
        overlay = FastBlur.doBlur(overlay, (int) radius, true);
        // setBackground needs API 16, which is why the method suppresses the NewApi lint check.
        view.setBackground(new BitmapDrawable(getResources(), overlay));
    }

    private int getOtherHeight() {
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        int contentViewTop =
                getWindow().findViewById(Window.ID_ANDROID_CONTENT)
                        .getTop();
        // The sum reduces to the content view's top, which is the height cut from the top of the
        // snapshot.
        return statusBarHeight + (contentViewTop - statusBarHeight);
    }

    /**
     * Only "HOTINFI" events are handled, and only while this window has focus. The tip texts are
     * filled before applyBlur captures the screen.
     */
    @Subscribe
    public void onEventMainThread(CommonEvent event) {
        if ("HOTINFI".equals(event.type)) {
            if (this.hasWindowFocus()) {
                tiptitle.setText(getString(R.string.bookdetail_temperature));
                tip1.setText(getString(R.string.bookdetail_hotdesc1));
                tip2.setText(getString(R.string.bookdetail_hotdesc2));
                tipLay.setVisibility(View.VISIBLE);

                applyBlur();
            }
        }
    }

    /**
     * Adds the viewed user to the current user's shield list. done closes the loading dialog, and
     * failure also closes it and shows the error message.
     */
    private void requestShieldUsers() {
        if (shieldApi == null) {
            shieldApi = new ShieldApi();
        }
        if (user == null) return;
        showLoadingDialog();
        shieldApi.requestCreateShieldUser(user.getId() + "", new OnDataRequestListener<String>() {
            @Override
            public void onRequestDataSuccess(String result) {
                CommonTools.showToast(PersonalCenterActivity.this, getString(R.string.add_success), true);
            }

            @Override
            public void done() {
                dismissLoadingDialog();
            }

            @Override
            public void onRequestDataFailed(int errorCode, String errorMsg) {
                dismissLoadingDialog();
                showToast(errorMsg, false);

            }
        });
    }

    /**
     * 用户等级、年限标识显示
     */
    public void showLevelView(String level) {
        // Badge codes are checked in array order. "1" marks the tag and "2" shows the level icon.
        // "5" swaps in a small icon, but only if no "2" came before it in the array.
        String[] levels = UserHelper.getUserLevel(level);
        if (levels == null || levels.length == 0) {
            return;
        }
        boolean isZalmelin = false;
        boolean hasLevelIcon = false;
        for (int i = 0; i < levels.length; i++) {
            String item = levels[i];
            if ("1".equals(item)) {
                isZalmelin = true;
            }
            if ("2".equals(item)) {
                user_level.setVisibility(View.VISIBLE);
                hasLevelIcon = true;
            }
            if ("5".equals(item) && hasLevelIcon == false) {
                user_level.setImageResource(R.drawable.ico_tinybear_14);
                user_level.setVisibility(View.VISIBLE);
            }
        }
        // When a year icon exists, the badge row replaces the single tag, and the tag's layout
        // inside that row is shown only if code "1" was present.
        boolean hasYearIcon = ImageHelper.setYearIcon((ImageView) findViewById(R.id.years_2), level);//年限
        if (isZalmelin) {
            zalmelin_tag.setVisibility(View.VISIBLE);
            layout_bs.setVisibility(View.GONE);
        }
        if (hasYearIcon) {
            zalmelin_tag.setVisibility(View.GONE);
            layout_bs.setVisibility(View.VISIBLE);
            layout_years2.setVisibility(View.VISIBLE);
            if (isZalmelin) {
                layout_zalmelin.setVisibility(View.VISIBLE);
            } else {
                layout_zalmelin.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Maps a numeric key to an analytics event name. Keys not listed leave the name empty and send
     * nothing.
     */
    public void mobEvent(int key, String value) {
        String eventKey = "";
        switch (key) {
            case 3:
                eventKey = "homepage_check_follow";
                break;
            case 2:
                eventKey = "homepage_report";
                break;
            case 1:
                eventKey = "homepage_shields";
                break;
            case 14:
                eventKey = "homepage_action_article";
                break;
            case 15:
                eventKey = "homepage_action_serial";
                break;
            case 17:
                eventKey = "homepage_action_collection";
                break;
            case 16:
                eventKey = "homepage_action_review";
                break;
        }
        if (!TextUtils.isEmpty(eventKey)) {
            StatisticsUtil.onMobEvent(eventKey, value);
        }
    }

}
