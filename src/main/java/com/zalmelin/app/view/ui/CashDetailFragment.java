/*
 * Displays one cash record identified by the id passed in the key-id argument. onCreate reads the
 * id and builds the presenter. initSuccessView finds the views, adjusts margins for non-default
 * skins, sets up the status-bar strip and, when an id is present, asks the presenter for the
 * record. The presenter answers through onCashDetailBack, which hands the bean to initData to fill
 * in amounts, times, ids and a status-dependent block. Tapping the record id, or the order id when
 * status is 3, opens a dialog that copies that text to the clipboard.
 */
package com.zalmelin.app.view.ui;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.utils.DisplayUtil;
import com.app.booklibrary.utils.TimeUtil;
import com.zalmelin.app.R;
import com.zalmelin.app.base.BaseLodingFragment;
import com.zalmelin.app.bean.CashDetailBean;
import com.zalmelin.app.dialog.SimpleDialog;
import com.zalmelin.app.presenter.CashDetailPresenter;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.skinloader.skinHelp.SkinChangeHelper;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.DisplayUtils;
import com.zalmelin.app.utils.StatusBarUtil;
import com.zalmelin.app.view.CashDetailCallBack;
import com.engine.library.common.tools.CommonTools;

public class CashDetailFragment extends BaseLodingFragment implements CashDetailCallBack {
    private RelativeLayout rl_back;
    private TextView tv_cash_time;
    private TextView tv_cashid;
    private CashDetailPresenter<CashDetailFragment> presenter;
    private View status_view;
    private RelativeLayout layout_head;
    private TextView tv_cashnum;
    private TextView tv_cashdec;
    private TextView tv_realcount;
    private TextView tv_income_sum;
    private TextView tv_paycount;
    private TextView tv_curstatus;
    private TextView tv_gettime;
    private TextView tv_arrivetime;
    /**
     * Stays empty unless the arguments carry key-id; Bundle.getString returns null for a missing
     * key, which is why the fetch check tests for both null and empty.
     */
    private String amid = "";
    /**
     * Holds the most recently opened copy dialog; the buttons of both dialogs dismiss through this
     * field, so it is reassigned each time a dialog opens.
     */
    SimpleDialog builder;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bundle is inherited from the base fragment; when it is null, amid stays empty and no
        // fetch is made.
        if (bundle != null) {
            amid = bundle.getString("key-id");
        }
        presenter = new CashDetailPresenter<>(this);
    }

    @Override
    protected int getSuccessLayoutId() {
        return R.layout.fragment_cash_detail;
    }

    @Override
    protected boolean needToolBar() {
        return false;
    }

    @Override
    protected void initSuccessView(Bundle savedInstanceState) {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        status_view = findViewById(R.id.status_view);
        tv_cashnum = (TextView) findViewById(R.id.tv_cashnum);
        tv_cashdec = (TextView) findViewById(R.id.tv_cashdec);
        tv_realcount = (TextView) findViewById(R.id.tv_realcount);
        tv_income_sum = (TextView) findViewById(R.id.tv_income_sum);
        tv_paycount = (TextView) findViewById(R.id.tv_paycount);
        tv_curstatus = (TextView) findViewById(R.id.tv_curstatus);
        tv_cash_time = (TextView) findViewById(R.id.tv_cash_time);
        tv_gettime = (TextView) findViewById(R.id.tv_gettime);
        tv_arrivetime = (TextView) findViewById(R.id.tv_arrivetime);
        tv_cashid = (TextView) findViewById(R.id.tv_cashid);
        // With a non-default skin, the item_bg card is inset by 15dp on the left, right and bottom
        // and padded 20dp horizontally. The cast assumes the card sits in a LinearLayout, and the
        // null check covers layouts that have no item_bg.
        if (!SkinChangeHelper.getInstance().isDefaultSkin()) {
            RelativeLayout item_bg = (RelativeLayout) findViewById(R.id.item_bg);
            if (item_bg != null) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) item_bg.getLayoutParams();
                int padding = DisplayUtils.dip2px(15);
                layoutParams.leftMargin = padding;
                layoutParams.rightMargin = padding;
                layoutParams.bottomMargin = padding;
                item_bg.setLayoutParams(layoutParams);
                padding = DisplayUtils.dip2px(20);
                item_bg.setPadding(padding, 0, padding, 0);
            }
        }
        // On KitKat and later, the status bar becomes translucent and status_view takes the bar's
        // height so the header starts below it; earlier versions hide the strip.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) status_view.getLayoutParams();
            int height = CommonTools.getStatusbarHeight(getActivity());
            params.height = height;
            status_view.setLayoutParams(params);
            // mutate() keeps the zero alpha on this view's own drawable instead of on a background
            // shared with other views.
            status_view.getBackground().mutate().setAlpha(0);
        } else
            status_view.setVisibility(View.GONE);

        try {
            // A positive result gives a white strip, otherwise black; any exception falls back to
            // opaque black.
            int result = StatusBarUtil.StatusBarLightMode(getActivity());
            if (result > 0)
                SkinManager.with(status_view).addViewAttrs("background", R.color.color_ffffff).applySkin(true);
            else
                SkinManager.with(status_view).addViewAttrs("background", R.color.color_000000).applySkin(true);
        } catch (Exception e) {
            status_view.setBackgroundColor(0xff000000);
        }
        // Without an id no request is made from here, and the views keep whatever text the layout
        // sets.
        if (amid != null && !"".equals(amid)) {
            presenter.getCashDetail(amid);
        }
        initListener();
    }

    @Override
    public void onReloadData() {
    }

    private void initData(CashDetailBean data) {
        // The first two characters (the currency sign and a space) are drawn at 20dp and the rest
        // at 30dp; for an 8-character cost, span2 covers indexes 2 to 8.
        String cost = "¥ " + AppUtils.convertString2Double(data.getAmount());
        SpannableString spanString = new SpannableString(cost);
        AbsoluteSizeSpan span1 = new AbsoluteSizeSpan((int) DisplayUtil.dpToPx(20));
        AbsoluteSizeSpan span2 = new AbsoluteSizeSpan((int) DisplayUtil.dpToPx(30));
        spanString.setSpan(span1, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(span2, 2, cost.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_cashnum.setText(spanString, TextView.BufferType.SPANNABLE);
        setTextView(tv_income_sum, "¥ " + AppUtils.convertString2Double(data.getRest_amount()));
        // create_time is treated as seconds; multiplying by 1000L gives milliseconds in long
        // arithmetic, so 1500000000 becomes 1500000000000, a value too large for an int.
        setTextView(tv_cash_time, TimeUtil.getTimeAll_3(data.getCreate_time() * 1000L));
        // Appending an empty string turns the id into a String whatever its declared type.
        setTextView(tv_cashid, data.getAmid() + "");
        // Status "3" takes the completed branch: real amount, update time as the arrival time and
        // the order id, all in the neutral color. Any other status shows the in-progress text in
        // the highlight color.
        if (data.getStatus().equals("3")) {
            setTextView(tv_realcount, AppUtils.convertString2Double(data.getReal_pay()));
            SkinManager.with(tv_realcount).addViewAttrs("textColor", R.color.color_3a3d40_707376).applySkin(true);
            setTextView(tv_curstatus, getString(R.string.reward_hascash));
            SkinManager.with(tv_curstatus).addViewAttrs("textColor", R.color.color_3a3d40_707376).applySkin(true);
            setTextView(tv_gettime, getString(R.string.reward_realcashtime));
            setTextView(tv_arrivetime, TimeUtil.getTimeAll_3(data.getUpdate_time() * 1000L));
            setTextView(tv_paycount, data.getOrder_id());
            SkinManager.with(tv_paycount).addViewAttrs("textColor", R.color.color_3a3d40_707376).applySkin(true);
            // setTextSize(float) uses scaled pixels, so the order id is shown at 8sp.
            tv_paycount.setTextSize(8);
            // The order id gets its copy listener only in this branch; for other statuses
            // tv_paycount receives no click listener from this code.
            copyAliNumber();
        } else {
            setTextView(tv_realcount, getString(R.string.reward_cashing));
            setTextView(tv_curstatus, getString(R.string.reward_cashing));
            SkinManager.with(tv_realcount).addViewAttrs("textColor", R.color.color_fa7088_cd5e72).applySkin(true);
            SkinManager.with(tv_curstatus).addViewAttrs("textColor", R.color.color_fa7088_cd5e72).applySkin(true);
            setTextView(tv_gettime, getString(R.string.reward_willgettime));
            setTextView(tv_arrivetime, getString(R.string.reward_tendays));
        }
    }

    private void initListener() {
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishFragment();
            }
        });
        tv_cashid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // builder is assigned before show(), and the button listeners read it only when
                // tapped, so they dismiss this dialog and not an earlier one.
                builder = new SimpleDialog(getActivity())
                        .setTitle(getString(R.string.reward_copycode))
                        .setPositiveButton(getString(R.string.reward_copy), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Copies whatever tv_cashid shows; until onCashDetailBack has run,
                                // that is the layout's own text.
                                AppUtils.copy(tv_cashid.getText().toString());
                                showToast(getString(R.string.reward_codehascopy), true);
                                builder.dismiss();

                            }
                        })
                        .setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                builder.dismiss();
                            }
                        });
                builder.show();
            }
        });
    }

    private void copyAliNumber() {
        tv_paycount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder = new SimpleDialog(getActivity())
                        .setTitle(getString(R.string.reward_copynum))
                        .setPositiveButton(getString(R.string.reward_copy), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Copies the order id set by initData in the status-3 branch, the
                                // only place this listener is attached.
                                AppUtils.copy(tv_paycount.getText().toString());
                                showToast(getString(R.string.reward_numhascopy), true);
                                builder.dismiss();
                            }
                        })
                        .setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                builder.dismiss();
                            }
                        });
                builder.show();
            }
        });
    }

    @Override
    public void onCashDetailBack(CashDetailBean data) {
        // The presenter delivers the fetched record here, and initData does all of the display
        // work.
        initData(data);
    }
}
