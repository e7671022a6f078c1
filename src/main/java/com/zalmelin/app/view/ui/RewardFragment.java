/*
 * Shows a gift-sending screen for one book: rows of gifts with prices, a flipping strip of recent
 * senders, and a send button. Before asking RewardPresenter to send, the button checks the
 * selected gift, the network state and the cached coin balance. RewardPresenter and CoinPresenter
 * report back through the IRewardView and ICoinView callbacks, which rebuild the gift rows, fill
 * the strip, update the balance and record whether any send succeeded. Each send first flies the
 * gift icon to a target spot, then shows a counter of repeated sends of the same gift, and a
 * two-second timer hides that overlay; sending the same gift again inside that window restarts the
 * timer instead of replaying the flight. Tapping the empty area posts a book gift event when a
 * send succeeded and closes the activity.
 */
package com.zalmelin.app.view.ui;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.app.bookend.event.EventBookGift;
import com.zalmelin.app.R;
import com.zalmelin.app.base.BaseFragment;
import com.zalmelin.app.bean.BookReward;
import com.zalmelin.app.bean.RewardPoster;
import com.zalmelin.app.bean.RewardTable;
import com.zalmelin.app.bean.WalletBean;
import com.zalmelin.app.data.model.Author;
import com.zalmelin.app.dialog.SimpleDialog;
import com.zalmelin.app.interfac.PayResultCallBack;
import com.zalmelin.app.plugin.statistics.StatisticsUtil;
import com.zalmelin.app.presenter.CoinPresenter;
import com.zalmelin.app.presenter.RewardPresenter;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.skinloader.skinHelp.SkinChangeHelper;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.DisplayUtil;
import com.zalmelin.app.utils.DisplayUtils;
import com.zalmelin.app.utils.ImageHelper;
import com.zalmelin.app.utils.LogUtils;
import com.zalmelin.app.view.ICoinView;
import com.zalmelin.app.view.IRewardView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.engine.library.common.tools.CommonTools;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as both the reward view and the coin view, so both presenters deliver their results here.
 */
public class RewardFragment extends BaseFragment implements IRewardView, ICoinView
{
    private ImageView gift_location, gift_flash, anim_view, author_icon;
    private RelativeLayout layout_gift_count;
    private LinearLayout layout_gif_content;
    private TextView send, success_hint, author_name, author_desc;
    private View empty_view;
    private ImageView qian_number, bai_number, shi_number, ge_number;
    private ViewFlipper viewFlipper;

    private RewardPresenter presenter;
    private CoinPresenter coinPresenter;
    private WalletDialog walletDialog;

    /**
     * Digit images indexed by the digit value 0 to 9, used by showLianJiCount to draw each decimal
     * place of lianJiCount.
     */
    private int[] mLianjiArray = new int[]{
            R.mipmap.icon_number_0_rs, R.mipmap.icon_number_1_rs, R.mipmap.icon_number_2_rs,
            R.mipmap.icon_number_3_rs, R.mipmap.icon_number_4_rs, R.mipmap.icon_number_5_rs,
            R.mipmap.icon_number_6_rs, R.mipmap.icon_number_7_rs, R.mipmap.icon_number_8_rs,
            R.mipmap.icon_number_9_rs
    };
    /**
     * Gift icons indexed by gift row position and, in the poster strip, by gift tier minus one; it
     * holds eight entries.
     */
    private int[] mDonateArray = new int[]{
            R.mipmap.icon_donate_haoliang, R.mipmap.icon_donate_xiaoxinxin, R.mipmap.icon_donate_xihuan_b, R.mipmap.icon_donate_qiugengxin,
            R.mipmap.icon_donate_memeda_b, R.mipmap.icon_donate_666, R.mipmap.icon_donate_chuoxinle, R.mipmap.icon_donate_tianlalu
    };
    /**
     * Reused by showNoCoinDialog and created on its first use.
     */
    SimpleDialog dialog;
    /**
     * The flight animation from startPropertyAnim, kept so onDestroyView can cancel it while it
     * runs.
     */
    AnimatorSet set;
    /**
     * Screen target of the flight: the flash image position plus 30dp on each axis, set in
     * startPropertyAnim.
     */
    int locationX, locationY;
    /**
     * Cached balance from the last getCoin callback; the send button compares it with the gift
     * price, and it stays 0 until the first response.
     */
    private int coin = 0;
    /**
     * Number of sends of the same gift in a row; reset to 0 when a different gift is sent,
     * incremented before each request and decremented when a request fails.
     */
    private int lianJiCount = 0;
    //点的第几个赠送礼物
    private int checkPosition = -1;
    /**
     * Row position of the previous send, -1 before any send; when it equals checkPosition, the
     * send is a repeat.
     */
    private int lastCheckPosition = -1;
    //判断属性动画是否在运行
    private boolean isAnimation = false;
    /**
     * Gift tiers in row order, replaced whole by initGifTableViews; checkPosition indexes into
     * this list.
     */
    List<RewardTable> rewardTables = new ArrayList<>();
    private String bookId = "";
    private String rewardInfo;
    private Author author;
    /**
     * Window position of the selected gift's icon, recorded in initAnimView and used as the
     * flight's starting point.
     */
    int gifX = 0;
    int gifY = 0;
    /**
     * Set when any send in this fragment succeeds and never cleared, so postEvent fires if at
     * least one gift went through.
     */
    boolean isBookRewaed;

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_reward;
    }

    /**
     * 是否需要title
     */
    @Override
    protected boolean needToolBar()
    {
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The bundle, when present, supplies the book id, the reward text and the author shown in
        // the header.
        if (bundle != null)
        {
            bookId = bundle.getString("key-id");
            rewardInfo = bundle.getString("key-other");
            author = bundle.getParcelable("key-bean");
        }

        // The wallet dialog is built here, before initView runs, so its callbacks cannot rely on
        // coinPresenter existing yet.
        walletDialog = new WalletDialog(getActivity(), new PayResultCallBack()
        {
            @Override
            public void paySuccess()
            {
                showToast(getString(R.string.reward_rechargesuccess), true);
                // onCreate runs before initView creates coinPresenter, so a payment that finishes
                // first creates it here before the balance is refreshed.
                if (coinPresenter == null)
                {
                    coinPresenter = new CoinPresenter(RewardFragment.this);
                }
                //充值成功调用
                coinPresenter.getCoinData();
            }

            @Override
            public void payFailed(String err)
            {
                showToast(err, false);
            }

            @Override
            public void edit()
            {
                showToast(getString(R.string.reward_cancelreward), false);
            }
        });
    }

    @Override
    protected void initView(Bundle savedInstanceState)
    {
        // Both presenters call back into this fragment; the balance is requested at once so the
        // send button has something to compare prices against.
        presenter = new RewardPresenter(this);
        coinPresenter = new CoinPresenter(this);
        coinPresenter.getCoinData();

        layout_gift_count = (RelativeLayout) findViewById(R.id.layout_gift_count);
        layout_gif_content = (LinearLayout) findViewById(R.id.layout_gif_content);
        gift_location = ((ImageView) findViewById(R.id.gift_location));
        gift_flash = (ImageView) findViewById(R.id.gift_flash);
        send = (TextView) findViewById(R.id.send);
        anim_view = (ImageView) findViewById(R.id.anim_view);
        success_hint = (TextView) findViewById(R.id.success_hint);
        empty_view = findViewById(R.id.empty_view);
        author_name = (TextView) findViewById(R.id.author_name);
        author_desc = (TextView) findViewById(R.id.author_desc);
        author_icon = (ImageView) findViewById(R.id.author_icon);
        qian_number = (ImageView) findViewById(R.id.qian_number);
        bai_number = (ImageView) findViewById(R.id.bai_number);
        shi_number = (ImageView) findViewById(R.id.shi_number);
        ge_number = (ImageView) findViewById(R.id.ge_number);
        viewFlipper = (ViewFlipper) findViewById(R.id.view_flipper);

        // Gift rows and the poster strip are filled later, through getRewardTables and
        // getRewardPoster, not here.
        presenter.getRewardTables();
        presenter.getRewardPoster();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            //全屏
            this.getActivity().getWindow()
                    .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        initListener();
        // The reward text is hidden when it is empty, or when after trimming it is the literal
        // word null in lower or upper case; any other text is shown.
        if (TextUtils.isEmpty(rewardInfo))
        {
            author_desc.setVisibility(View.GONE);
        }
        else if ((!rewardInfo.trim()
                .equals("null")) && (!rewardInfo.trim()
                .equals("NULL")))
        {
            author_desc.setText(rewardInfo);
            author_desc.setVisibility(View.VISIBLE);
        }
        else
        {
            author_desc.setVisibility(View.GONE);
        }
        if (author != null)
        {
            author_name.setText(author.getName());
            AppUtils.setAuthorDefaultPhoto(getActivity(), author, author_icon);
        }
        // A non-default skin switches the root background to the night color.
        if (!SkinChangeHelper.getInstance()
                .isDefaultSkin())
        {
            findViewById(R.id.reward_layout).setBackgroundResource(R.color.set_bg_night);
        }
    }

    /**
     * 设置一些监听事件
     */
    private void initListener()
    {
        send.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Guards run in order: no gift selected, no network, balance below the gift price,
                // and a flight still running; each one returns without sending or counting.
                if (checkPosition < 0)
                {
                    return;
                }
                if (!AppUtils.isNetworkAvailable())
                {
                    CommonTools.showToast(getActivity(), R.string.err_network, false);
                    return;
                }

                // The price is stored as a string on the tier and parsed here; for example, a
                // price of 100 with a cached balance of 80 opens the top-up prompt.
                int rewardCount = Integer.parseInt(rewardTables.get(checkPosition)
                        .getCoin());
                if (coin < rewardCount)
                {
                    showNoCoinDialog();
                    return;
                }
                if (isAnimation)
                {
                    return;
                }

                // Repeating the last gift either replays the flight, when the timer has already
                // hidden the overlay, or keeps the visible overlay and restarts the two-second
                // timer so it stays up.
                if (lastCheckPosition == checkPosition)
                {
                    StatisticsUtil.onMobEvent("reward_present", "PresentAgain");
                    //连击打赏
                    if (gift_location.getVisibility() == View.INVISIBLE)
                    {
                        initAnimView();
                    }
                    else
                    {
                        //没有播放属性动画
                        timer.cancel();
                        timer.start();
                        send.setText(getString(R.string.reward_rewardagain));
                    }
                }
                else
                {
                    // Switching gifts clears the previous overlay and zeroes the counter, so after
                    // the increment below a new gift starts at 1.
                    gift_location.setVisibility(View.INVISIBLE);
                    gift_flash.setVisibility(View.INVISIBLE);
                    success_hint.setVisibility(View.GONE);
                    layout_gift_count.setVisibility(View.GONE);
                    initAnimView();
                    lianJiCount = 0;
                }
                // The counter is raised and drawn before the server answers; getBookReward takes
                // one back off on failure.
                lastCheckPosition = checkPosition;
                lianJiCount++;
                showLianJiCount();
                presenter.getBookReward(bookId, rewardTables.get(checkPosition)
                        .getTier());
            }
        });
        // Tapping outside the panel reports any successful send before closing the activity.
        empty_view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                postEvent();
                getActivity().finish();
            }
        });
        setClickZoomEffect(send);
    }

    /**
     * Centers the flying copy of the icon over the selected row's icon using margins, then starts
     * the flight. For example, an anim_view 120px tall over an 80px icon at window y 500 gives
     * heightY 20 and a top margin of 480. checkPosition must be a valid row index, and the views
     * must already be laid out so their sizes are non-zero.
     */
    public void initAnimView()
    {
        isAnimation = true;
        gift_location.setImageResource(mDonateArray[checkPosition]);
        anim_view.setImageResource(mDonateArray[checkPosition]);

        ImageView gif_view = (ImageView) layout_gif_content.getChildAt(checkPosition)
                .findViewById(R.id.gif_view);
        int[] loc = new int[2];
        gif_view.getLocationInWindow(loc);
        gifX = loc[0];
        gifY = loc[1];

        int heightY = (anim_view.getHeight() - gif_view.getHeight()) / 2;
        int widthX = (anim_view.getWidth() - gif_view.getWidth()) / 2;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) anim_view.getLayoutParams();
        layoutParams.topMargin = (gifY - heightY);
        layoutParams.leftMargin = (gifX - widthX);
        anim_view.setLayoutParams(layoutParams);
        startPropertyAnim();
    }

    /**
     * Rebuilds the gift rows from the server list: each row shows its title and price, uses the
     * icon at its own index, and selects itself on tap. The second row is preselected, so with two
     * or more tiers checkPosition starts at 1.
     */
    public void initGifTableViews(List<RewardTable> tList)
    {
        rewardTables = tList;
        layout_gif_content.removeAllViews();
        for (int i = 0, lenth = tList.size(); i < lenth; i++)
        {
            final RewardTable rewardTable = tList.get(i);
            View gifView = View.inflate(getActivity(), R.layout.item_reward_gif_content, null);
            TextView reward_coin = (TextView) gifView.findViewById(R.id.reward_coin);
            TextView gif_name = (TextView) gifView.findViewById(R.id.gif_name);
            final ImageView gif_view = (ImageView) gifView.findViewById(R.id.gif_view);
            final ImageView checkbox = (ImageView) gifView.findViewById(R.id.checkbox);
            gif_name.setText(rewardTable.getTitle());
            reward_coin.setText(rewardTable.getCoin());
            gif_view.setImageResource(mDonateArray[i]);
            setClickZoomEffect(gifView);

            final int position = i;
            gifView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // The button reads as a repeat when the tapped row is the last one sent, and
                    // as a first send otherwise.
                    if (lastCheckPosition == position)
                    {
                        send.setText(getString(R.string.reward_rewardagain));
                    }
                    else
                    {
                        send.setText(getString(R.string.reward_clicktoreward));
                    }
                    checkPosition = position;
                    // Every row's check mark is hidden and this row's is shown, leaving one
                    // visible.
                    for (int j = 0, lenth = layout_gif_content.getChildCount(); j < lenth; j++)
                    {
                        ImageView imageView = (ImageView) layout_gif_content.getChildAt(j)
                                .findViewById(R.id.checkbox);
                        imageView.setVisibility(View.GONE);
                        checkbox.setVisibility(View.VISIBLE);
                    }
                }
            });
            if (i == 1)
            {
                checkPosition = i;
                checkbox.setVisibility(View.VISIBLE);
            }
            layout_gif_content.addView(gifView);
        }
        // Skin attributes are applied after all rows exist so the newly inflated views pick up the
        // current theme.
        SkinManager.with(layout_gif_content)
                .applySkin(true);
    }

    /**
     * 属性动画设置
     */
    private void startPropertyAnim()
    {
        // Flies anim_view from its place over the chosen icon to the flash area while spinning it
        // once; all three animators share one second. Translation is the target minus the start: a
        // flash at x 300 with 30dp as 90px gives locationX 390, so an icon at x 100 moves 290px
        // right.
        anim_view.setVisibility(View.VISIBLE);
        int[] loc = new int[2];
        gift_flash.getLocationOnScreen(loc);
        locationX = loc[0] + (int) DisplayUtil.dpToPx(30);
        locationY = loc[1] + (int) DisplayUtil.dpToPx(30);

        ObjectAnimator rotation = ObjectAnimator.ofFloat(anim_view, "rotation", 0f, 360f);
        ObjectAnimator translationX = ObjectAnimator.ofFloat(anim_view, "translationX", 0f, locationX - gifX);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(anim_view, "translationY", 0f, locationY - gifY);

        set = new AnimatorSet();
        set.play(translationX)
                .with(rotation)
                .with(translationY);
        set.setDuration(1000);
        set.start();

        // On end, the hint, count, gift and flash overlay is shown, and the animated flash GIF
        // loads only while the activity still exists. The flying copy is then hidden and the
        // two-second hide timer starts. isAnimation is cleared here, so the send button accepts
        // taps again only after the flight lands.
        set.addListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animator)
            {

            }

            @Override
            public void onAnimationEnd(Animator animator)
            {
                success_hint.setVisibility(View.VISIBLE);
                isAnimation = false;
                layout_gift_count.setVisibility(View.VISIBLE);
                gift_location.setVisibility(View.VISIBLE);
                gift_flash.setVisibility(View.VISIBLE);
                if (ImageHelper.isContextExisted(getActivity()))
                {
                    Glide.with(getActivity())
                            .load(R.drawable.flash_donate)
                            .asGif()
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .into(gift_flash);
                }
                anim_view.setVisibility(View.INVISIBLE);
                timer.start();
                // getString needs an attached fragment, so the label changes only while the
                // fragment is added.
                if (isAdded())
                {
                    send.setText(getString(R.string.reward_rewardagain));
                }
            }

            @Override
            public void onAnimationCancel(Animator animator)
            {

            }

            @Override
            public void onAnimationRepeat(Animator animator)
            {

            }
        });
    }

    /**
     * Draws lianJiCount as one image per decimal digit for counts from 0 to 9999, first hiding the
     * higher places and then showing only as many as the number has. Every digit except the
     * leftmost gets a -10dp left margin so the images overlap. For 347, bai is 3, shi is 347 % 100
     * / 10 = 4 and ge is 7; for 1234 the four images read 1, 2, 3, 4. Each shown digit pulses
     * through scaleXYAnimator.
     */
    public void showLianJiCount()
    {
        int rightMargin = -(int) DisplayUtil.dpToPx(10);
        qian_number.setVisibility(View.GONE);
        bai_number.setVisibility(View.GONE);
        shi_number.setVisibility(View.GONE);

        if (lianJiCount < 10)
        {
            resetMargin(ge_number, 0);
            ge_number.setImageResource(mLianjiArray[lianJiCount]);
            scaleXYAnimator(ge_number);
        }
        else if (lianJiCount >= 10 && lianJiCount < 100)
        {
            resetMargin(ge_number, rightMargin);
            resetMargin(shi_number, 0);
            shi_number.setVisibility(View.VISIBLE);
            int shiWei = lianJiCount / 10;
            int geWei = lianJiCount % 10;
            shi_number.setImageResource(mLianjiArray[shiWei]);
            ge_number.setImageResource(mLianjiArray[geWei]);
            scaleXYAnimator(ge_number);
            scaleXYAnimator(shi_number);
        }
        else if (lianJiCount >= 100 && lianJiCount < 1000)
        {
            resetMargin(ge_number, rightMargin);
            resetMargin(shi_number, rightMargin);
            resetMargin(bai_number, 0);
            shi_number.setVisibility(View.VISIBLE);
            bai_number.setVisibility(View.VISIBLE);
            int baiWei = lianJiCount / 100;
            int shiWei = lianJiCount % 100 / 10;
            int geWei = lianJiCount % 100 % 10;
            bai_number.setImageResource(mLianjiArray[baiWei]);
            shi_number.setImageResource(mLianjiArray[shiWei]);
            ge_number.setImageResource(mLianjiArray[geWei]);
            scaleXYAnimator(ge_number);
            scaleXYAnimator(shi_number);
            scaleXYAnimator(bai_number);
        }
        else if (lianJiCount >= 1000 && lianJiCount < 10000)
        {
            resetMargin(ge_number, rightMargin);
            resetMargin(shi_number, rightMargin);
            resetMargin(bai_number, rightMargin);
            resetMargin(qian_number, 0);
            shi_number.setVisibility(View.VISIBLE);
            bai_number.setVisibility(View.VISIBLE);
            qian_number.setVisibility(View.VISIBLE);
            int qianWei = lianJiCount / 1000;
            int baiWei = lianJiCount % 1000 / 100;
            int shiWei = lianJiCount % 1000 % 100 / 10;
            int geWei = lianJiCount % 1000 % 100 % 10;
            qian_number.setImageResource(mLianjiArray[qianWei]);
            bai_number.setImageResource(mLianjiArray[baiWei]);
            shi_number.setImageResource(mLianjiArray[shiWei]);
            ge_number.setImageResource(mLianjiArray[geWei]);
            scaleXYAnimator(ge_number);
            scaleXYAnimator(shi_number);
            scaleXYAnimator(bai_number);
            scaleXYAnimator(qian_number);
        }
    }

    /**
     * Sets the left margin; callers pass their negative rightMargin value to pull a digit toward
     * its left neighbor, and the parent must use LinearLayout parameters for the cast to hold.
     */
    public void resetMargin(ImageView imageView, int marginLeft)
    {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.leftMargin = marginLeft;
        imageView.setLayoutParams(layoutParams);
    }

    /**
     * Reuses one dialog, closing it if already open, then resets title, text and buttons before
     * showing it. The positive button reopens the wallet dialog from scratch; the negative one
     * only closes this prompt.
     */
    public void showNoCoinDialog()
    {
        if (dialog == null)
        {
            dialog = new SimpleDialog(getActivity());
        }
        if (dialog.isShowing())
        {
            dialog.dismiss();
        }
        dialog.setTitle(getString(R.string.reward_bearcionnotenough));
        dialog.setContent(getString(R.string.reward_isgotocharge));
        dialog.setPositiveButton(getString(R.string.reward_gotocharge), new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (walletDialog.isShowing())
                {
                    walletDialog.dismiss();
                }
                walletDialog.show();
            }
        });
        dialog.setNegativeButton(getString(R.string.write_nexttobind), new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Fires once, two seconds after each start, because the interval equals the total length;
     * onFinish hides the hint, gift, flash and counter. Restarting it before it fires, as a repeat
     * send does, pushes the hide back by another two seconds.
     */
    private CountDownTimer timer = new CountDownTimer(2000, 2000)
    {
        @Override
        public void onTick(long l)
        {
        }

        @Override
        public void onFinish()
        {
            success_hint.setVisibility(View.GONE);
            gift_location.setVisibility(View.INVISIBLE);
            gift_flash.setVisibility(View.INVISIBLE);
            layout_gift_count.setVisibility(View.GONE);
        }
    };

    @Override
    public void getCoin(int code, WalletBean w)
    {
        // Stores the balance for the send button's price check; the code argument is not examined.
        coin = w.getUser_coin();
    }

    @Override
    public void getRewardTables(List<RewardTable> resours)
    {
        // The tier list both replaces rewardTables and rebuilds the rows.
        initGifTableViews(resours);
    }

    @Override
    public void getBookReward(int code, BookReward b)
    {
        // Code 1 counts as success: the coin balance is fetched again rather than reduced locally,
        // and the flag used by postEvent is set.
        if (code == 1)
        {
            UmengEvent();
            //成功重新获取分币
            coinPresenter.getCoinData();
            isBookRewaed = true;
        }
        else
        {
            //失败
            if (!isAdded())
            {
                return;
            }
            // Failure takes back the count added before the request, never going below 0; a
            // detached fragment returns earlier and keeps the count. The drawn digits are not
            // redrawn here, so the corrected value appears with the next send.
            showToast(getString(R.string.reward_rewardfailed), false);
            if (lianJiCount > 0)
            {
                lianJiCount--;
            }
            else
            {
                lianJiCount = 0;
            }
        }
    }

    /**
     * Posts EventBookGift(2) on the default EventBus only if some send succeeded; the flag is
     * logged either way.
     */
    public void postEvent()
    {
        if (isBookRewaed)
        {
            //关闭页面执行的发送事件
            EventBus.getDefault()
                    .post(new EventBookGift(2));
        }
        LogUtils.d("isBookRewaed---->" + isBookRewaed);
    }

    @Override
    public void getRewardPoster(List<RewardPoster> resours)
    {
        // A null list hides the strip; an empty list leaves it visible with no items.
        if (resours == null)
        {
            viewFlipper.setVisibility(View.GONE);
            return;
        }
        viewFlipper.setVisibility(View.VISIBLE);
        // Each poster becomes one flipper item. Its gift icon is chosen by tier minus one, so tier
        // 1 uses the first icon. The sender's avatar loads at 16dp square, or a default image is
        // used. The nickname is set when user info exists. The hint is built from the gift title,
        // "x", the count and the coin: a title T with count 3 gives "Tx3".
        for (int i = 0; i < resours.size(); i++)
        {
            View view = LayoutInflater.from(getActivity())
                    .inflate(R.layout.item_reward_viewflipper, null);
            // Any exception while filling an item is printed, and the item is still added,
            // possibly half filled.
            try
            {
                TextView author_name = (TextView) view.findViewById(R.id.author_name);
                TextView send_hint = (TextView) view.findViewById(R.id.send_hint);
                CircleImageView author_image = (CircleImageView) view.findViewById(R.id.author_image);
                ImageView gif_view = (ImageView) view.findViewById(R.id.gif_view);
                gif_view.setImageResource(mDonateArray[resours.get(i)
                        .getGift_info()
                        .getTier() - 1]);
                int dp_16 = DisplayUtils.dip2px(16);
                if (resours.get(i)
                        .getUser_info() != null && !TextUtils.isEmpty(resours.get(i)
                        .getUser_info()
                        .getIcon()))
                {
                    Picasso.with(getActivity())
                            .load(resours.get(i)
                                    .getUser_info()
                                    .getIcon())
                            .resize(dp_16, dp_16)
                            .into(author_image);
                }
                else
                {
                    Picasso.with(getActivity())
                            .load(R.mipmap.girl_normal)
                            .into(author_image);
                }
                if (resours.get(i)
                        .getUser_info() != null)
                {
                    author_name.setText(resours.get(i)
                            .getUser_info()
                            .getNickname());
                }
                send_hint.setText(getString(R.string.reward_send_hint1, resours.get(i)
                        .getGift_info()
                        .getTitle() + "x" + resours.get(i)
                        .getReward_count(), resours.get(i)
                        .getCoin()));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            viewFlipper.addView(view);
        }
        SkinManager.with(viewFlipper)
                .applySkin(true);
        // Flipping begins only after all items are added and skinned.
        viewFlipper.startFlipping();
    }

    /**
     * Reports a general success event, then a per-gift event for positions 0 to 5; positions 6 and
     * 7 get only the general one.
     */
    public void UmengEvent()
    {
        StatisticsUtil.onMobEvent("reward_present", "PresentSuccess");
        switch (checkPosition)
        {
            case 0:
                StatisticsUtil.onEvent(getActivity(), "present_gift1", "打赏弹窗-赠送第1个礼物成功");
                break;
            case 1:
                StatisticsUtil.onEvent(getActivity(), "present_gift2", "打赏弹窗-赠送第2个礼物成功");
                break;
            case 2:
                StatisticsUtil.onEvent(getActivity(), "present_gift3", "打赏弹窗-赠送第3个礼物成功");
                break;
            case 3:
                StatisticsUtil.onEvent(getActivity(), "present_gift4", "打赏弹窗-赠送第4个礼物成功");
                break;
            case 4:
                StatisticsUtil.onEvent(getActivity(), "present_gift5", "打赏弹窗-赠送第5个礼物成功");
                break;
            case 5:
                StatisticsUtil.onEvent(getActivity(), "present_gift6", "打赏弹窗-赠送第6个礼物成功");
                break;
        }
    }

    /**
     * Pulses a view to 1.2 times its size and back. setDuration on the set gives each step one
     * second, and the shrink pair runs after the grow pair, so one pulse lasts two seconds.
     */
    public void scaleXYAnimator(View view)
    {
        AnimatorSet s = new AnimatorSet();
        ObjectAnimator scaleX1 = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.2f);
        ObjectAnimator scaleY1 = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.2f);
        ObjectAnimator scaleX2 = ObjectAnimator.ofFloat(view, "scaleX", 1.2f, 1f);
        ObjectAnimator scaleY2 = ObjectAnimator.ofFloat(view, "scaleY", 1.2f, 1f);
        s.setDuration(1000);
        s.setInterpolator(new DecelerateInterpolator());
        s.play(scaleX1)
                .with(scaleY1);
        s.play(scaleX2)
                .with(scaleY2)
                .after(scaleX1);
        s.start();
    }

    /**
     * 给 View 设置点击吸附效果， 点击缩小到 90%， 点击取消恢复到 100%， 滑出后取消缩放
     *
     * @param v
     */
    public static void setClickZoomEffect(final View v)
    {
        if (v == null)
        {
            return;
        }
        // The touch handler returns false, so the view's own click listener still fires after the
        // zoom feedback.
        v.setOnTouchListener(new View.OnTouchListener()
        {
            // Bounds are read on the first move, in the view's own coordinates, matching getX and
            // getY.
            Rect rect = new Rect();
            // Set when a move leaves the bounds and the scale has already been restored, so the
            // following up or cancel only clears the flag instead of scaling again.
            boolean isUpCanceled = false;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent)
            {
                switch (motionEvent.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        scaleTo(v, 0.9f);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        if (!isUpCanceled)
                        {
                            scaleTo(v, 1f);
                        }
                        else
                        {
                            isUpCanceled = false;
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (rect.isEmpty())
                        {
                            v.getDrawingRect(rect);
                        }
                        int x = (int) motionEvent.getX();
                        int y = (int) motionEvent.getY();
                        if (!rect.contains(x, y))
                        {
                            scaleTo(v, 1f);
                            isUpCanceled = true;
                        }
                        break;
                }
                return false;
            }
        });
    }

    /**
     * From Honeycomb on, the view scale is set directly. Older platforms resize the layout width
     * and height instead, storing the last scale in the tag at key Integer.MIN_VALUE so the next
     * call can undo it: width 100 at 0.9 becomes 90, and a later call with 1 gives 90 / 0.9 * 1 =
     * 100.
     */
    @SuppressLint("NewApi")
    public static void scaleTo(View v, float scale)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            v.setScaleX(scale);
            v.setScaleY(scale);
        }
        else
        {
            float fromScale = 1.0f;
            if (v.getTag(Integer.MIN_VALUE) != null)
            {
                fromScale = (Float) v.getTag(Integer.MIN_VALUE);
            }
            ViewGroup.LayoutParams lp = v.getLayoutParams();

            lp.width = (int) (lp.width / fromScale * scale);
            lp.height = (int) (lp.height / fromScale * scale);
            v.setTag(Integer.MIN_VALUE, scale);
        }
    }

    /**
     * Required by IRewardView; this screen does nothing with it.
     */
    @Override
    public void getBookGifs()
    {

    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Stops the flight if it is still running when the view is torn down.
        if (set != null && set.isRunning())
        {
            set.cancel();
        }
    }
}
