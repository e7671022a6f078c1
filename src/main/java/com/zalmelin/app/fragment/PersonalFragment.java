/*
 * Builds the personal page: it binds the layout's views, shows the signed-in user's profile,
 * counts and badges, and opens other screens from each row while logging analytics events. Each
 * time the page resumes, checkLoginState runs. When a user is signed in, requestData fetches the
 * profile from the member API. It fills the header and counters, sets the sign-in button, then
 * asks for author income and copies the fresh fields into the cached current user. Tapping sign-in
 * posts to the fish API, plays a short floating animation and reloads the profile. The wallet
 * dialog refreshes the coin balance after a successful top-up. The skin toggle switches themes
 * behind a re-entry flag, and a broadcast receiver is registered in onCreateView and removed in
 * onDestroy.
 */
package com.zalmelin.app.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.bookend.activity.MyBookListActivity;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.AttentionTagsActivity;
import com.zalmelin.app.activity.AttentionUsersActivity;
import com.zalmelin.app.activity.BookFollowActivity;
import com.zalmelin.app.activity.BookShieldActivity;
import com.zalmelin.app.activity.CheckPhoneActivity;
import com.zalmelin.app.activity.FeedbackActivity;
import com.zalmelin.app.activity.FishIllustrationActivity;
import com.zalmelin.app.activity.HasDownloadBookActivity;
import com.zalmelin.app.activity.HelpActivity;
import com.zalmelin.app.activity.MemberFansListActivity;
import com.zalmelin.app.activity.MyBookShelfHistoryActivity;
import com.zalmelin.app.activity.PersonalCenterActivity;
import com.zalmelin.app.activity.SettingActivity;
import com.zalmelin.app.activity.WebActivity;
import com.zalmelin.app.bean.AuthorWalletBean;
import com.zalmelin.app.bean.WalletBean;
import com.zalmelin.app.data.api.FishApi;
import com.zalmelin.app.data.api.MemberApi;
import com.zalmelin.app.data.api.MessageApi;
import com.zalmelin.app.data.base.BaseAPI;
import com.zalmelin.app.data.base.ResponseResult;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.log.LogUtil;
import com.zalmelin.app.data.model.MessageCount;
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.dialog.SimpleDialog;
import com.zalmelin.app.interfac.PayResultCallBack;
import com.zalmelin.app.net.ResultMessage;
import com.zalmelin.app.net.env.UrlAddress;
import com.zalmelin.app.net.ion.IonNetInterface;
import com.zalmelin.app.net.request.RequestListner;
import com.zalmelin.app.plugin.statistics.StatisticsUtil;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.skinloader.skinHelp.SkinChangeHelper;
import com.zalmelin.app.usersystem.activity.UserSystemActivity;
import com.zalmelin.app.utils.DisplayUtil;
import com.zalmelin.app.utils.GuidePreferenceUtils;
import com.zalmelin.app.utils.ImageHelper;
import com.zalmelin.app.utils.JumpUtils;
import com.zalmelin.app.utils.PhpRequestPeremUtils;
import com.zalmelin.app.utils.RewardJumpUtils;
import com.zalmelin.app.view.BlurredView;
import com.zalmelin.app.view.explosionfield.Utils;
import com.zalmelin.app.view.ui.WalletActivity;
import com.zalmelin.app.view.ui.WalletDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.engine.library.common.tools.CommonTools;
import com.umeng.analytics.MobclickAgent;
import com.zcw.togglebutton.ToggleButton;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Every view field is looked up in onCreateView before any listener or request touches it, so the
 * helpers below assume that call has already run. Several view fields and the loaded mUser are
 * public and can be read or changed from outside the class.
 */
public class PersonalFragment extends BaseFragment {

    /**
     * The name is stored in the inherited mFragmentName before the fragment is returned. Callers
     * get a ready instance without passing arguments through a Bundle.
     */
    public static PersonalFragment newInstance(String fragmentName) {
        PersonalFragment personalFragment = new PersonalFragment();
        personalFragment.mFragmentName = fragmentName;
        return personalFragment;
    }

    public static final String ANIM_TAG = "ANIM_TAG";

    private int mIndex;

    public TextView tv_follow_cnt, tv_fans_cnt, tv_fish_cnt;
    private TextView tv_follow, tv_fans;
    private TextView tv_income_cnt, tv_fishaddanim;
    private TextView tv_zalmelin_cnt;
    public ToggleButton mSkinBtn;

    private LinearLayout mRootView;

    private ImageView iv_vip;
    public TextView tv_sign;
    private ImageView iv_guide_tag, iv_guide_booklist, iv_guide_mark;
    public RelativeLayout rl_mymark;
    public TextView line_follow;

    public RelativeLayout personal_info_rl, rl_subtag;
    private RelativeLayout rl_feedback, rl_history, rl_setting, rl_follow, rl_shield, rl_problem, rl_download, rl_booksgroup;
    public ScrollView scrollview;
    /**
     * Holds the bobbing animation built by setFishAnima. Each call replaces the previous instance.
     */
    private TranslateAnimation animation;

    public CircleImageView mHeaderCiv;
    private ImageView zalmelin_tag;
    public LinearLayout ll_fish;
    private LinearLayout ll_income;
    public LinearLayout ll_zalmelin;
    private ImageView mYearIcon;
    public TextView mNameTv, mSignatureTv;
    private TextView tv_fish_text;
    private TextView tv_charge;

    public User mUser;
    /**
     * Last state passed to updateSign. The skin toggle keeps it so it can redraw the sign-in
     * button with the correct look after the theme changes.
     */
    private boolean isSigned;
    /**
     * True while a skin switch is in progress. The toggle listener ignores further toggles until
     * the switch reports success or error, which resets the flag.
     */
    private boolean isSKining;

    /**
     * Rebuilt on every setAddAnim call, so only the most recent floating animation is referenced
     * here.
     */
    private AnimationSet animationSet;
    private BlurredView mBackgroundCover, mAvatarBg;
    private HomeMessageFragment homeMessageFragment;
    private WalletDialog walletDialog;
    /**
     * Both drawables are taken from the inflated layout before any user data arrives. Logout and
     * setLevel can then restore the original images.
     */
    private Drawable mDefaultHeader, mDefaultVip;

    /**
     * The bind-phone dialog currently or last shown. showDialog checks it so a second tap does not
     * stack another dialog on top.
     */
    SimpleDialog builder;

    /**
     * Order matters here. Every findViewById runs first, then initView builds the wallet dialog
     * and initGuideView shows the tips. regisetBroadCast registers the receiver that onDestroy
     * removes, and initListener relies on mSkinBtn and the other fields already being bound. The
     * skin is applied to the whole tree last, so views styled during setup also pick up the
     * current theme.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal, container, false);
        mBackgroundCover = (BlurredView) view.findViewById(R.id.topCoverImg);
        mSkinBtn = (ToggleButton) view.findViewById(R.id.setting_tb_night);
        mRootView = (LinearLayout) view.findViewById(R.id.root_view);
        mHeaderCiv = (CircleImageView) view.findViewById(R.id.imageView);
        // Captured before any avatar is loaded. showUserInfo puts this default back when the user
        // is signed out.
        mDefaultHeader = mHeaderCiv.getDrawable();
        mNameTv = (TextView) view.findViewById(R.id.name_tv);
        mSignatureTv = (TextView) view.findViewById(R.id.signature_tv);

        tv_follow_cnt = (TextView) view.findViewById(R.id.tv_follow_cnt);
        tv_fans_cnt = (TextView) view.findViewById(R.id.tv_fans_cnt);
        tv_sign = (TextView) view.findViewById(R.id.tv_sign);
        ll_fish = (LinearLayout) view.findViewById(R.id.ll_fish);
        tv_fish_cnt = (TextView) view.findViewById(R.id.tv_fish_cnt);
        personal_info_rl = (RelativeLayout) view.findViewById(R.id.personal_info_rl);

        rl_setting = (RelativeLayout) view.findViewById(R.id.rl_setting);
        rl_follow = (RelativeLayout) view.findViewById(R.id.rl_follow);
        rl_history = (RelativeLayout) view.findViewById(R.id.rl_history);
        rl_feedback = (RelativeLayout) view.findViewById(R.id.rl_feedback);
        rl_problem = (RelativeLayout) view.findViewById(R.id.rl_problem);
        rl_shield = (RelativeLayout) view.findViewById(R.id.rl_shield);
        tv_fish_text = (TextView) view.findViewById(R.id.tv_fish_text);
        ll_income = (LinearLayout) view.findViewById(R.id.ll_income);
        ll_zalmelin = (LinearLayout) view.findViewById(R.id.ll_zalmelin);
        tv_zalmelin_cnt = (TextView) view.findViewById(R.id.tv_zalmelin_cnt);
        rl_download = (RelativeLayout) view.findViewById(R.id.rl_download);
        rl_booksgroup = (RelativeLayout) view.findViewById(R.id.rl_booksgroup);
        scrollview = (ScrollView) view.findViewById(R.id.scrollview);
        rl_mymark = (RelativeLayout) view.findViewById(R.id.rl_mymark);
        iv_guide_tag = (ImageView) view.findViewById(R.id.iv_guide_tag);
        iv_guide_booklist = (ImageView) view.findViewById(R.id.iv_guide_booklist);
        iv_guide_mark = (ImageView) view.findViewById(R.id.iv_guide_mark);
        line_follow = (TextView) view.findViewById(R.id.line_follow);
        tv_fishaddanim = (TextView) view.findViewById(R.id.tv_fishaddanim);
        rl_subtag = (RelativeLayout) view.findViewById(R.id.rl_subtag);
        tv_charge = (TextView) view.findViewById(R.id.tv_charge);
        tv_income_cnt = (TextView) view.findViewById(R.id.tv_income_cnt);
        iv_vip = (ImageView) view.findViewById(R.id.iv_vip);
        // Captured once so setLevel can reset the VIP badge. Level 5 replaces this image with
        // another one, and the reset undoes that before each update.
        mDefaultVip = iv_vip.getDrawable();
        zalmelin_tag = (ImageView) view.findViewById(R.id.zalmelin_tag);
        tv_follow = (TextView) view.findViewById(R.id.tv_follow);
        tv_fans = (TextView) view.findViewById(R.id.tv_fans);
        mYearIcon = ((ImageView) view.findViewById(R.id.years_2));
        mAvatarBg = ((BlurredView) view.findViewById(R.id.fuzzy_avatar));

        initView(view);
        initGuideView();
        loadData();
        regisetBroadCast();
        initListener();
        SkinManager.getInstance().applySkin(view, true);
        return view;
    }

    /**
     * The child message fragment is added here rather than in onCreateView. Its container,
     * R.id.frame, is part of the view that onCreateView has just returned.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initMessage();
    }

    private void initView(View view) {
        // After a successful payment the dialog refreshes its activity info and
        // requestZalmelinCoin fetches the balance again, so the coin counter shows the new total.
        // A failure shows the message passed in by the payment flow, and edit() shows the cancel
        // toast.
        walletDialog = new WalletDialog(getActivity(), new PayResultCallBack() {
            @Override
            public void paySuccess() {
                walletDialog.getTopupActivity();
                CommonTools.showToast(getActivity(), getString(R.string.recharge_success), true);
                requestZalmelinCoin();
            }

            @Override
            public void payFailed(String msg) {
                CommonTools.showToast(getActivity(), msg, false);
            }

            @Override
            public void edit() {
                CommonTools.showToast(getActivity(), getString(R.string.recharge_cancel), false);
            }
        });
        // Declared final so the callback below can capture it. The first-pay banner is visible
        // only while the dialog reports an active offer.
        final View firstPay = view.findViewById(R.id.first_pay);
        walletDialog.setActivitiesCallBack(new WalletDialog.ActivitiesCallBack() {
            @Override
            public void hasActivity(boolean hasActivity) {
                if (hasActivity) {
                    firstPay.setVisibility(View.VISIBLE);
                } else {
                    firstPay.setVisibility(View.GONE);
                }
            }
        });

        view.findViewById(R.id.post_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JumpUtils.gotoMyPost(getActivity());
            }
        });
        final RelativeLayout userMsgLayout = (RelativeLayout) view.findViewById(R.id.user_msg_layout);
        final LinearLayout userIconLayout = (LinearLayout) view.findViewById(R.id.user_icon_layout);
        // The widths are read in a posted runnable because measured sizes are zero until the first
        // layout pass has run. The name can use the container width minus the icon row. For
        // example, a 1000px container with a 200px icon row gives a maximum of 800px. The
        // signature also leaves room for the sign-in button plus 25dp.
        userMsgLayout.post(new Runnable() {
            @Override
            public void run() {
                int maxWidth = userMsgLayout.getMeasuredWidth() - userIconLayout.getMeasuredWidth();
                mNameTv.setMaxWidth(maxWidth);
                mSignatureTv.setMaxWidth(userMsgLayout.getMeasuredWidth() - tv_sign.getMeasuredWidth() - Utils.dp2Px(25));
            }
        });
        view.findViewById(R.id.set_user_msg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JumpUtils.goPersonInfo(getActivity());
            }
        });
    }


    /**
     * Each of the three tips is shown only while its preference flag is true, and it then gets the
     * shared guideClickListener. Tapping a tip or its matching row writes false, so that tip stays
     * hidden on later visits.
     */
    private void initGuideView() {
        if (GuidePreferenceUtils.getGuideData(getActivity(), (GuidePreferenceUtils.GUIDE_PERSONAL_TAG))) {
            iv_guide_tag.setVisibility(View.VISIBLE);
            iv_guide_tag.setOnClickListener(guideClickListener);
        } else {
            iv_guide_tag.setVisibility(View.GONE);
        }
        if (GuidePreferenceUtils.getGuideData(getActivity(), (GuidePreferenceUtils.GUIDE_PERSONAL_BOOKLIST))) {
            iv_guide_booklist.setVisibility(View.VISIBLE);
            iv_guide_booklist.setOnClickListener(guideClickListener);
        } else {
            iv_guide_booklist.setVisibility(View.GONE);
        }
        if (GuidePreferenceUtils.getGuideData(getActivity(), (GuidePreferenceUtils.GUIDE_PERSONAL_MARK))) {
            iv_guide_mark.setVisibility(View.VISIBLE);
            iv_guide_mark.setOnClickListener(guideClickListener);
        } else {
            iv_guide_mark.setVisibility(View.GONE);
        }


    }

    /**
     * Returns the measured height of the coin row plus a fixed 258dp, or 0 before onCreateView has
     * bound the row. The measured height is itself 0 until layout. For example, a 120px row on a
     * density-2 screen gives 120 + 516 = 636px.
     */
    public int headerHeight() {
        if (ll_zalmelin != null) {
            return ll_zalmelin.getMeasuredHeight() + (int) DisplayUtil.dpToPx(258f);
        } else {
            return 0;
        }
    }

    /**
     * The skin listener is attached first. Every other row handler follows the same pattern: log
     * the analytics event, then open the matching screen.
     */
    private void initListener() {
        initSkinListener();
        ll_fish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens until a profile has been loaded into mUser. The fish count is
                // passed to the next screen as a string extra.
                if (mUser != null) {
                    StatisticsUtil.onMobEvent("me_fish");
                    StatisticsUtil.onEvent(getActivity(), "me_fish", "我的-点击小鱼干");
                    Intent intent = new Intent(getActivity(), FishIllustrationActivity.class);
                    intent.putExtra("fish", mUser.getFish() + "");
                    startActivity(intent);
                }
            }
        });
        tv_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sign();
            }
        });

        tv_fans_cnt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoFansList();
            }
        });
        tv_fans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoFansList();
            }
        });
        tv_follow_cnt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoFollowList();
            }
        });
        tv_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoFollowList();
            }
        });
        personal_info_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickPersonalInfo();
            }
        });

        rl_mymark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickMyMark();
            }
        });
        rl_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickSetting();
            }
        });

        rl_subtag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatisticsUtil.onMobEvent("me_click_followedtag");
                StatisticsUtil.onEvent(getActivity(), "me_click_followedtag",
                        "\u6211\u7684-\u70b9\u51fb\u5173\u6ce8\u7684\u6807\u7b7e");
                // Tapping the subscriptions row also clears its tip permanently, the same as
                // tapping the tip image itself.
                iv_guide_tag.setVisibility(View.GONE);
                GuidePreferenceUtils.updateGuideData(getActivity(), (GuidePreferenceUtils.GUIDE_PERSONAL_TAG), false);
                onClickSubscriptionBox();
            }
        });
        tv_charge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatisticsUtil.onMobEvent("me_click_recharge");
                StatisticsUtil.onEvent(getActivity(), "me_click_recharge", "\u6211\u7684-\u70b9\u51fb\u5145\u503c");
                // A dialog that is already showing is dismissed before show is called again, so a
                // second tap reopens it from a fresh state.
                if (walletDialog.isShowing()) {
                    walletDialog.dismiss();
                }
                walletDialog.show();
            }
        });
        rl_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatisticsUtil.onMobEvent("me_click_downloadedbooks");
                StatisticsUtil.onEvent(getActivity(), "me_click_downloadedbooks",
                        "\u6211\u7684-\u70b9\u51fb\u7f13\u5b58\u7684\u4f5c\u54c1");
                Intent intent = new Intent(getActivity(), HasDownloadBookActivity.class);
                startActivity(intent);
            }
        });
        // Opening the book list also hides the book-list tip and clears its flag, so the tip does
        // not return.
        rl_booksgroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatisticsUtil.onEvent(getActivity(), "mypage_clickcollection",
                        "\u6211\u7684-\u70b9\u51fb\u6211\u7684\u4e66\u5355");
                iv_guide_booklist.setVisibility(View.GONE);
                GuidePreferenceUtils.updateGuideData(getActivity(), (GuidePreferenceUtils.GUIDE_PERSONAL_BOOKLIST), false);
                gotoMyBookList();
            }
        });
        ll_income.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoMyIncome();
            }
        });
        rl_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatisticsUtil.onMobEvent("me_click_followedbooks");
                StatisticsUtil.onEvent(getActivity(), "me_click_followedbooks",
                        "\u6211\u7684-\u70b9\u51fb\u5173\u6ce8\u7684\u4f5c\u54c1");
                onClickMyFollow();
            }
        });
        rl_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickNewHistory();
            }
        });
        rl_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickHelp();
            }
        });
        rl_problem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickQusetion();
            }
        });
        rl_shield.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickBilei();
            }
        });
        ll_zalmelin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatisticsUtil.onMobEvent("me_click_bearbi");
                StatisticsUtil.onEvent(getActivity(), "me_click_bearbi", "\u6211\u7684-\u70b9\u51fb\u767d\u718a\u5e01");
                // The wallet opens only once a profile has loaded. The fade transition is used
                // when the reported SDK level, parsed from the string field, is at least ECLAIR.
                if (mUser != null) {
                    Intent intent = new Intent(getActivity(), WalletActivity.class);
                    startActivity(intent);
                    if (Integer.valueOf(Build.VERSION.SDK) >= Build.VERSION_CODES.ECLAIR) {
                        getActivity().overridePendingTransition(android.R.anim.fade_in,
                                android.R.anim.fade_out);
                    }
                }
            }
        });
    }

    private void gotoMyBookList() {
        Intent intent = new Intent(getActivity(), MyBookListActivity.class);
        startActivity(intent);
    }

    /**
     * Makes the hidden text view visible, then fades it from opaque to clear over 1200 ms. At the
     * same time it moves the view up by five times its own height; for example, a 40px view
     * travels 200px. onAnimationEnd hides the view again. AnimationSet(true) makes both child
     * animations share one interpolator.
     */
    private void setAddAnim(View v) {
        tv_fishaddanim.setVisibility(View.VISIBLE);
        animationSet = new AnimationSet(true);
        AlphaAnimation alphaAnimation1 = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation1.setDuration(1200);
        animationSet.addAnimation(alphaAnimation1);
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -5f);
        animation.setDuration(1200);
        animationSet.addAnimation(animation);
        // The set is attached to the given view and started right away. The animation runs on that
        // view even though visibility is toggled on tv_fishaddanim.
        v.setAnimation(animationSet);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tv_fishaddanim.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animationSet.startNow();
    }

    private void setFishAnima(View v) {
        // Moves the view 12px down and back forever. REVERSE makes it bob instead of jumping
        // back.
        animation = new TranslateAnimation(0, 0, 0, 12);
        // Each leg lasts 800 ms, so one full down-and-back cycle takes 1.6 s and repeats until the
        // animation is cleared.
        animation.setDuration(800);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        v.setAnimation(animation);
        animation.startNow();
    }

    /**
     * Compares s with the string stored under "fishAnim" in the "fishAnim" preferences file. A
     * missing key reads as "-1", so on first use any s other than "-1" returns true. It returns
     * false only when s matches the stored value exactly.
     */
    private boolean checkLocal(String s) {
        SharedPreferences preferences = this.getActivity().getSharedPreferences("fishAnim", Context.MODE_PRIVATE);
        if (!preferences.getString("fishAnim", "-1").equals(s)) {
            return true;
        }
        return false;
    }

    /**
     * Opening the mark page also clears the mark tip permanently.
     */
    private void onClickMyMark() {
        StatisticsUtil.onEvent(getActivity(), "mypage_clickmark",
                "\u6211\u7684-\u70b9\u51fb\u6211\u7684\u7684\u9a6c\u514b");
        iv_guide_mark.setVisibility(View.GONE);
        GuidePreferenceUtils.updateGuideData(getActivity(), (GuidePreferenceUtils.GUIDE_PERSONAL_MARK), false);
        JumpUtils.goMyMarkt(getActivity());
    }

    /**
     * On success the floating animation starts after a 500 ms delay. done() then reloads the
     * profile for the cached current user's id, and that reload is what updates the button state
     * and the fish count from the server.
     */
    private void sign() {
        StatisticsUtil.onMobEvent("me_sign");
        StatisticsUtil.onEvent(getActivity(), "me_sign", "\u6211\u7684-\u70b9\u51fb\u7b7e\u5230");
        new FishApi().sign(new BaseAPI.ResponseResultListener<ResponseResult>() {
            @Override
            public void onRequestDataFailed(int statusCode, String error) {
            }

            @Override
            public void onRequestDataSuccess(boolean cache, ResponseResult responseResult) {
                // A Handler created with no arguments posts to the looper of the calling thread,
                // which is where the delayed animation will run.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setAddAnim(tv_fishaddanim);
                    }
                }, 500);
            }

            @Override
            public void done() {
                requestData(UserDao.getCurrentUser().getId());
            }
        });
    }

    /**
     * The state is stored in isSigned first so the skin toggle can replay it later. When signed,
     * the button is disabled and its text, skin attributes and left icon change. When not signed,
     * it is enabled again with the other text and icon. The icon gets explicit 21x17dp bounds
     * because setCompoundDrawables draws nothing for a drawable without bounds.
     */
    private void updateSign(boolean isSigned) {
        this.isSigned = isSigned;
        if (isSigned) {
            tv_sign.setEnabled(false);
            tv_sign.setText(getString(R.string.fish_hassigned));
            SkinManager.with(tv_sign).addViewAttrs("textColor", R.color.color_2e9fff_7fffffff)
                    .addViewAttrs("background", R.drawable.shape_personal_signed).applySkin(true);
            Drawable drawable = ContextCompat.getDrawable(getActivity(), R.mipmap.icon_fish_g_42);
            drawable.setBounds(0, 0, (int) DisplayUtil.dpToPx(21f), (int) DisplayUtil.dpToPx(17f));
            tv_sign.setCompoundDrawables(drawable, null, null, null);
        } else {
            tv_sign.setEnabled(true);
            tv_sign.setText(getString(R.string.fish_tosing));

            Drawable drawable = ContextCompat.getDrawable(getActivity(), R.mipmap.icon_fish_42);
            drawable.setBounds(0, 0, (int) DisplayUtil.dpToPx(21f), (int) DisplayUtil.dpToPx(17f));
            tv_sign.setCompoundDrawables(drawable, null, null, null);
            SkinManager.with(tv_sign).addViewAttrs("background", R.drawable.shape_personal_sign).applySkin(true);
        }
    }

    /**
     * Requires a loaded profile. A user with a non-empty phone number goes to the income screen;
     * otherwise the bind-phone dialog is shown.
     */
    private void gotoMyIncome() {
        if (mUser == null) {
            return;
        }
        if (mUser.getPhone() != null && !"".equals(mUser.getPhone())) {
            StatisticsUtil.onEvent(getActivity(), "me_click_income",
                    "\u6211\u7684-\u70b9\u51fb\u6211\u7684\u6536\u5165");
            RewardJumpUtils.goToMyIncomeActivity(getActivity());
            StatisticsUtil.onMobEvent("me_click_income");
        } else {
            showDialog();
        }
    }

    /**
     * The analytics event is logged before the login check, so it is recorded even when no user is
     * signed in and no screen opens.
     */
    public void gotoFansList() {
        StatisticsUtil.onMobEvent("me_clickfollower");
        StatisticsUtil.onEvent(getActivity(), "me_clickfollower", "\u6211\u7684\uff0d\u67e5\u770b\u7c89\u4e1d");
        if (UserDao.getCurrentUser() == null) {
            return;
        }
        Intent fansIntent = new Intent(getActivity(), MemberFansListActivity.class);
        startActivity(fansIntent);
    }

    /**
     * Same order as gotoFansList: the event is logged first, and the follow list opens only when a
     * cached user exists.
     */
    public void gotoFollowList() {
        StatisticsUtil.onMobEvent("me_clickfollow");
        StatisticsUtil.onEvent(getActivity(), "me_clickfollow", "\u6211\u7684\uff0d\u67e5\u770b\u5173\u6ce8");
        if (UserDao.getCurrentUser() == null) {
            return;
        }
        Intent followIntent = new Intent(getActivity(), AttentionUsersActivity.class);
        startActivity(followIntent);
    }

    /**
     * Signed-in users go to their own profile page; everyone else is sent to the login screen.
     */
    public void onClickPersonalInfo() {
        if (UserDao.isLogin()) {
            StatisticsUtil.onMobEvent("me_profile");
            jump2PersonalCenterPage();
        } else {
            jump2LoginPage();
        }
    }

    private void jump2PersonalCenterPage() {
        StatisticsUtil.onEvent(getActivity(), "me_profile", "\u6211\u7684-\u70b9\u51fb\u4e2a\u4eba\u8d44\u6599");
        Intent intent = new Intent(getActivity(), PersonalCenterActivity.class);
        intent.putExtra("key_column_name", "\u6211\u7684-\u70b9\u51fb\u4e2a\u4eba\u8d44\u6599");
        // The intent is built before this check, but nothing is started until a profile has been
        // loaded. The profile page needs the user id extra.
        if (mUser == null) {
            LogUtil.e(PersonalFragment.class, "mUser is null,so return");
            return;
        }
        intent.putExtra("key_intent_id", mUser.getId());
        startActivity(intent);
    }

    /**
     * Opens the user-system screen with fragment_type 0 and KEY_FROM 10. The receiving activity
     * reads those extras.
     */
    private void jump2LoginPage() {
        Intent intent = new Intent(getActivity(), UserSystemActivity.class);
        intent.putExtra("fragment_type", 0);
        intent.putExtra("KEY_FROM", 10);
        startActivity(intent);
    }


    public void onClickSetting() {
        StatisticsUtil.onMobEvent("me_clicksettings");
        StatisticsUtil.onEvent(getActivity(), "me_clicksettings", "\u6211\u7684-\u70b9\u51fb\u8bbe\u7f6e");
        Intent intent = new Intent(getActivity(), SettingActivity.class);
        startActivity(intent);
    }


    /**
     * This handler logs through MobclickAgent directly rather than through StatisticsUtil like the
     * other rows.
     */
    public void onClickSubscriptionBox() {
        MobclickAgent.onEvent(getActivity(), "me_clicksubscriptions");
        Intent intent = new Intent(getActivity(), AttentionTagsActivity.class);
        startActivity(intent);
    }


    public void onClickMyFollow() {
        Intent intent = new Intent(getActivity(), BookFollowActivity.class);
        startActivity(intent);
    }

    public void onClickNewHistory() {
        StatisticsUtil.onMobEvent("me_clickrecently");
        StatisticsUtil.onEvent(getActivity(), "me_clickrecently", "\u6211\u7684-\u6700\u8fd1\u9605\u8bfb");
        Intent intent = new Intent(getActivity(), MyBookShelfHistoryActivity.class);
        startActivity(intent);
    }


    public void onClickHelp() {
        StatisticsUtil.onMobEvent("me_clickfeedback");
        StatisticsUtil.onEvent(getActivity(), "me_clickfeedback", "\u6211\u7684-\u70b9\u51fb\u610f\u89c1\u53cd\u9988");
        Intent intent = new Intent(getActivity(), FeedbackActivity.class);
        startActivity(intent);
    }


    /**
     * The help page URL is built by appending a relative path to the base PHP address. The extras
     * also set the web screen's loading style and title.
     */
    public void onClickQusetion() {
        StatisticsUtil.onMobEvent("me_clickfaq");
        StatisticsUtil.onEvent(getActivity(), "me_clickfaq", "\u6211\u7684-\u5e38\u89c1\u95ee\u9898");
        Intent intent = new Intent(getActivity(), WebActivity.class);
        intent.putExtra("key_intent_url", UrlAddress.PHP_BASE_V2_URL + "help/help.html");
        intent.putExtra("SHOW_LOADING_TYPE", 1);
        intent.putExtra("web_title", "\u5e38\u89c1\u95ee\u9898");
        startActivity(intent);
    }

    public void onClickBilei() {
        StatisticsUtil.onMobEvent("me_clickmyshields");
        StatisticsUtil.onEvent(getActivity(), "me_clickmyshields",
                "\u6211\u7684\uff0d\u70b9\u51fb\u907f\u96f7\u6a21\u5f0f");
        Intent intent = new Intent(getActivity(), BookShieldActivity.class);
        startActivity(intent);
    }


    private void jump2HelpPage() {
        Intent intent = new Intent(getActivity(), HelpActivity.class);
        startActivity(intent);
    }

    /**
     * Login state is checked again every time the page returns, so signing in or out elsewhere
     * shows up here. The night toggle is synced to the active skin: it is on whenever the skin is
     * not the default one.
     */
    @Override
    public void onResume() {
        super.onResume();
        checkLoginState();
        if (mSkinBtn != null) {
            mSkinBtn.setToggleOnOff(!SkinChangeHelper.getInstance().isDefaultSkin());
        }
    }


    /**
     * Neither the success nor the failure callback uses its data. Only done() acts, logging the
     * count and dismissing the inherited loading dialog.
     */
    public void requestNoticeCount() {
        MessageApi messageApi = new MessageApi();
        messageApi.requestNoticeCount(new OnDataRequestListener<MessageCount>() {
            @Override
            public void onRequestDataSuccess(MessageCount messageCount) {

            }

            @Override
            public void onRequestDataFailed(int responseCode, String info) {

            }

            @Override
            public void done() {
                showCount();
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Returns early before the income views are bound. A non-null bean shows the current amount
     * after a fixed prefix and reveals the row.
     */
    public void requestIncomeData() {
        if (ll_income == null || tv_income_cnt == null) {
            return;
        }
        IonNetInterface.get().doRequest(PhpRequestPeremUtils.getAuthorWallet(),
                new RequestListner<AuthorWalletBean>(AuthorWalletBean.class) {
                    @Override
                    public boolean onSuccess(AuthorWalletBean bean) throws Exception {
                        if (bean != null) {
                            tv_income_cnt.setText("\u00a5" + bean.getCurrent_amount());
                            ll_income.setVisibility(View.VISIBLE);
                            return true;
                        }
                        return false;
                    }

                    @Override
                    public void onEnd(ResultMessage statusMessage) {
                        super.onEnd(statusMessage);
                        // Only failed requests change visibility here. State -710 hides the income
                        // row, and any other failure state makes it visible.
                        if (!statusMessage.isSuccess()) {
                            if (statusMessage.getState() == -710) {
                                ll_income.setVisibility(View.GONE);
                            } else {
                                ll_income.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
    }

    /**
     * Called from onResume, so the header and counters reflect the login state each time the page
     * is shown.
     */
    private void checkLoginState() {
        boolean isLogin = UserDao.isLogin();
        showUserInfo(isLogin);
    }

    /**
     * When signed in, the profile and notice requests run and refill the page asynchronously. When
     * signed out, mUser is cleared, the default avatar is restored, all counters read "0", the
     * badges are hidden and the signature line is removed.
     */
    private void showUserInfo(boolean isLogin) {
        if (isLogin) {
            requestAttentionCount();
        } else {
            mUser = null;
            loadUserHeader(null);
            mHeaderCiv.setImageDrawable(mDefaultHeader);
            tv_follow_cnt.setText("0");
            tv_fans_cnt.setText("0");
            tv_fish_cnt.setText("0");
            setLevel(null);
            mNameTv.setText(getString(R.string.clicktologin));
            mSignatureTv.setText("");
            mSignatureTv.setVisibility(View.GONE);
        }
    }

    /**
     * Logs the total from a newly constructed MessageCount. Nothing on screen changes here.
     */
    private void showCount() {
        MessageCount messageCount = new MessageCount();
        int count = messageCount.getTotalCount();
        LogUtil.d(getClass(), "total count:" + count);
    }


    /**
     * A null user leaves the header unchanged. With an icon URL, Glide loads the avatar into the
     * circle view with a sex-based image as placeholder and error fallback. It then loads the same
     * URL again as a bitmap to set the blurred background at level 96. getSex() must be non-null:
     * "M" picks the boy image and any other value picks the girl image.
     */
    private void loadUserHeader(User user) {
        if (user != null) {
            if (!TextUtils.isEmpty(user.getIcon())) {
                Glide.with(getActivity()).load(user.getIcon())
                        .error(user.getSex().equals("M") ? R.mipmap.boy_normal : R.mipmap.girl_normal)
                        .placeholder(user.getSex().equals("M") ? R.mipmap.boy_normal : R.mipmap.girl_normal)
                        .into(mHeaderCiv);
                Glide.with(getActivity()).load(user.getIcon()).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        if (resource != null) {
                            mAvatarBg.setBlurredImg(resource);
                            mAvatarBg.setBlurredLevel(96);
                        }
                    }
                });
            } else {
                mHeaderCiv.setImageResource(user.getSex().equals("M") ? R.mipmap.boy_normal : R.mipmap.girl_normal);
            }
        }
    }

    /**
     * Removes the receiver that onCreateView registered. The register and unregister calls must
     * stay paired, since unregistering a receiver that is not registered throws
     * IllegalArgumentException.
     */
    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    /**
     * Reacts only to the message-receive action and ignores any other action that reaches it.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil.d(getClass(), action);
            if (action.equals("com.app.zalmelin.message.receive")) {
                showCount();
            }
        }
    };

    /**
     * The receiver is registered on the host activity rather than the fragment's view, so it keeps
     * receiving until onDestroy removes it.
     */
    private void regisetBroadCast() {

        IntentFilter ir = new IntentFilter("com.app.zalmelin.message.receive");
        getActivity().registerReceiver(mBroadcastReceiver, ir);

    }


    /**
     * Both callbacks return early when isFragmentInvalid reports true, so a late reply never
     * touches views that are gone. On success the returned user fills the page, then the sign-in
     * button and income request follow, and the fresh fields are copied into the cached current
     * user. A null user or a failure falls back to initUserData(null), which shows the cached user
     * instead.
     */
    private void requestData(int userId) {
        MemberApi memberApi = new MemberApi();
        memberApi.requestUserData(userId, new OnDataRequestListener<User>() {
            @Override
            public void onRequestDataSuccess(final User user) {
                if (isFragmentInvalid()) {
                    return;
                }
                mUser = user;
                initUserData(mUser);
                if (mUser == null) {
                    return;
                }

                updateSign(mUser.getIs_sign() == 1);
                requestIncomeData();
                // These copies require UserDao.getCurrentUser() to be non-null. They let other
                // screens that read the cached user see the values just fetched.
                UserDao.getCurrentUser().setFish(mUser.getFish());
                UserDao.getCurrentUser().setIcon(mUser.getIcon());
                UserDao.getCurrentUser().setNickname(mUser.getNickname());
                UserDao.getCurrentUser().setBirthday(mUser.getBirthday());
                UserDao.getCurrentUser().setSex(mUser.getSex());
                UserDao.getCurrentUser().setIntro(mUser.getIntro());
                UserDao.getCurrentUser().setHaspasswd(mUser.getHaspasswd());

            }

            @Override
            public void onRequestDataFailed(int responseCode, String info) {
                if (isFragmentInvalid()) {
                    return;
                }
                initUserData(null);
            }

            @Override
            public void done() {

            }
        });
    }

    /**
     * Shows the given user, or the cached current user when null.
     *
     * @param user
     */
    public void initUserData(User user) {

        if (user == null) {
            user = UserDao.getCurrentUser();
        }
        if (user == null) {
            return;
        }

        loadUserHeader(user);
        mNameTv.setText(user.getNickname());
        mSignatureTv.setText(user.getIntro());
        mSignatureTv.setVisibility(View.VISIBLE);
        showCount();
        // user.getFollow() must be non-null here. Its follow and fans counts are shown as plain
        // integers.
        String text = user.getFollow().getFollowCnt() + "";
        tv_follow_cnt.setText(text);
        text = user.getFollow().getFansCnt() + "";
        tv_fans_cnt.setText(text);
        String str = user.getFish() + "";
        // Counts below 1,000,000 are shown as they are. From 1,000,000 upward, the value is
        // divided by 10,000 with one decimal and the bookdetail_tenthousand string is appended;
        // for example, 1,234,567 becomes "123.5" plus that suffix. A result longer than 6
        // characters shrinks the text to 12.
        if (user.getFish() >= 1000000) {
            str = String.format("%.1f", user.getFish() / 10000.0F) + getString(R.string.bookdetail_tenthousand);
            if (str.length() > 6) {
                tv_fish_cnt.setTextSize(12.0f);
            }
        }
        tv_fish_cnt.setText(str);
        // From 1,000,000,000 upward, the formatted text is replaced entirely by the
        // bookdetail_hundredmillion string.
        if (user.getFish() >= 1000000000) {
            tv_fish_cnt.setText(getString(R.string.bookdetail_hundredmillion));
        }
        setLevel(user.getLevel());
    }

    private void setLevel(String level) {
        // The tag, VIP and year badges are reset first; a null or empty level leaves them hidden.
        zalmelin_tag.setVisibility(View.GONE);
        iv_vip.setVisibility(View.GONE);
        iv_vip.setImageDrawable(mDefaultVip);
        mYearIcon.setVisibility(View.GONE);
        if (TextUtils.isEmpty(level)) return;
        // The level string is read as a set of digit flags using contains. "1" shows the tag badge
        // and "2" shows the VIP badge with its default image. "5" shows the alternate badge image
        // only when "2" is absent. For example, "125" shows the tag and the default VIP badge, and
        // the 5 is ignored. The year icon is then left to ImageHelper.
        if (level.contains("1")) {
            zalmelin_tag.setVisibility(View.VISIBLE);
        }
        boolean isVip = false;
        if (level.contains("2")) {
            isVip = true;
            //vip
            iv_vip.setVisibility(View.VISIBLE);
        }
        if (level.contains("5") && !isVip) {
            iv_vip.setVisibility(View.VISIBLE);
            iv_vip.setImageResource(R.drawable.ico_tinybear_14);
        }
        ImageHelper.setYearIcon(mYearIcon, level);
    }

    /**
     * Requires a cached current user, whose id drives the profile request. The notice request runs
     * alongside it.
     */
    public void requestAttentionCount() {
        requestData(UserDao.getCurrentUser().getId());
        requestNoticeCount();
    }

    /**
     * Returns early while an earlier dialog is still showing. The positive button opens phone
     * verification; the negative button and dismiss listener run no code of their own.
     */
    public void showDialog() {
        if (builder != null && builder.isShowing()) return;
        builder = new SimpleDialog(getActivity())
                .setTitle(getString(R.string.write_bindphonenumber))
                .setContent(getString(R.string.write_bindphonenumbercontent))
                .setPositiveButton(getString(R.string.write_gotobindphone), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(getActivity(), CheckPhoneActivity.class));
                    }
                })
                .setNegativeButton(getString(R.string.write_nexttobind), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        builder.show();
    }

    /**
     * Returns early before the counter view is bound. The balance uses the same formatting as the
     * fish count: for example, 1,500,000 coins show as "150.0" plus the tenthousand suffix, and
     * 1,000,000,000 or more shows the hundredmillion string. Any exception while reading or
     * formatting sets the counter to "0".
     */
    public void requestZalmelinCoin() {
        if (tv_zalmelin_cnt == null) {
            return;
        }
        IonNetInterface.get().doRequest(PhpRequestPeremUtils.getWallet(),
                new RequestListner<WalletBean>(WalletBean.class) {
                    @Override
                    public boolean onSuccess(WalletBean bean) throws Exception {
                        if (bean != null) {
                            try {
                                int coinNum = bean.getUser_coin();
                                String s = coinNum + "";
                                if (coinNum >= 1000000) {
                                    s = String.format("%.1f", coinNum / 10000.0F) + getString(R.string.bookdetail_tenthousand);
                                    if (s.length() > 6) {
                                        tv_zalmelin_cnt.setTextSize(12.0f);
                                    }
                                }
                                tv_zalmelin_cnt.setText(s);
                                if (coinNum >= 1000000000) {
                                    tv_zalmelin_cnt.setText(getString(R.string.bookdetail_hundredmillion));
                                }
                            } catch (Exception e) {
                                tv_zalmelin_cnt.setText("0");
                                e.printStackTrace();
                            }
                            return true;
                        }
                        return false;
                    }
                });
    }

    /**
     * Shared by all three tip images. Comparing the clicked view by identity picks which tip to
     * hide and which preference flag to clear.
     */
    public View.OnClickListener guideClickListener = new View.OnClickListener() {


        @Override
        public void onClick(View view) {
            if (view == iv_guide_tag) {
                iv_guide_tag.setVisibility(View.GONE);
                GuidePreferenceUtils.updateGuideData(getActivity(), (GuidePreferenceUtils.GUIDE_PERSONAL_TAG), false);
            } else if (view == iv_guide_booklist) {
                iv_guide_booklist.setVisibility(View.GONE);
                GuidePreferenceUtils.updateGuideData(getActivity(), (GuidePreferenceUtils.GUIDE_PERSONAL_BOOKLIST), false);
            } else if (view == iv_guide_mark) {
                iv_guide_mark.setVisibility(View.GONE);
                GuidePreferenceUtils.updateGuideData(getActivity(), (GuidePreferenceUtils.GUIDE_PERSONAL_MARK), false);
            }
        }
    };


    /**
     * The isSKining flag drops toggles that arrive while a switch is still running. Success clears
     * the flag and redraws the sign-in button from the stored isSigned, because updateSign applies
     * its own skin attributes. It also logs which mode is now active. An error clears the flag and
     * shows a toast. The one-second fade-in of the root view starts immediately and does not wait
     * for the switch to finish.
     */
    private void initSkinListener() {
        mSkinBtn.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean isOn) {
                if (isSKining) {
                    return;
                }
                isSKining = true;
                SkinChangeHelper.getInstance().switchSkinMode(new SkinChangeHelper.OnSkinChangeListener() {
                    @Override
                    public void onSuccess() {
                        isSKining = false;
                        updateSign(isSigned);
                        StatisticsUtil.onMobEvent("me_nightmode", (SkinChangeHelper.getInstance().isDefaultSkin() ? "NightOff" : "NightOn"));
                    }

                    @Override
                    public void onError() {
                        isSKining = false;
                        CommonTools.showToast(getActivity(), "\u5207\u6362\u5931\u8d25,\u8bf7\u91cd\u8bd5", false);
                    }
                });
                AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
                alphaAnimation.setInterpolator(new LinearInterpolator());
                alphaAnimation.setDuration(1000);
                mRootView.startAnimation(alphaAnimation);
            }
        });
    }

    /**
     * An existing child in R.id.frame is reused, for example one the child fragment manager
     * restored after recreation. This keeps a second message fragment from being added over it.
     */
    private void initMessage() {
        homeMessageFragment = (HomeMessageFragment) getChildFragmentManager().findFragmentById(R.id.frame);
        if (homeMessageFragment != null) {
            return;
        }
        homeMessageFragment = new HomeMessageFragment();
        getChildFragmentManager().beginTransaction().add(R.id.frame, homeMessageFragment).commit();
    }

    /**
     * Forwards to the child message fragment. Before initMessage has run the field is null and the
     * call does nothing.
     */
    public void loadMsgData() {
        if (homeMessageFragment != null) {
            homeMessageFragment.loadData();
        }
    }

    /**
     * Passes the total message count to the child fragment if it exists; otherwise the call does
     * nothing.
     */
    public void setMessageListCount(int count) {
        if (homeMessageFragment != null) {
            homeMessageFragment.setAllMsgCount(count);
        }
    }

    private void loadData() {
    }

}
