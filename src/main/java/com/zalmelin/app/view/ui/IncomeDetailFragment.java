/*
 * Shows the detail of one reward income record. onCreate reads the IncomeBean that was passed
 * under "key-bean" and creates the presenter. initView binds the views, prepares the status bar
 * placeholder and, when a bean is present, asks the presenter for the detail by its amid. The
 * presenter's reply arrives in onIncomeDetailBack, where initData fills the views from both the
 * fetched IncomeDetailBean and the passed IncomeBean. Listeners close the page, offer to copy the
 * amid, or open the book.
 */
package com.zalmelin.app.view.ui;

import android.graphics.Color;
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

import com.app.booklibrary.utils.TimeUtil;
import com.zalmelin.app.R;
import com.zalmelin.app.base.BaseFragment;
import com.zalmelin.app.bean.IncomeBean;
import com.zalmelin.app.bean.IncomeDetailBean;
import com.zalmelin.app.dialog.SimpleDialog;
import com.zalmelin.app.presenter.IncomeDetailPresenter;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.skinloader.skinHelp.SkinChangeHelper;
import com.zalmelin.app.utils.AppUtil;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.DisplayUtil;
import com.zalmelin.app.utils.JumpUtils;
import com.zalmelin.app.utils.StatusBarUtil;
import com.zalmelin.app.view.IncomeDetailCallBack;
import com.engine.library.common.tools.CommonTools;

public class IncomeDetailFragment extends BaseFragment implements IncomeDetailCallBack {

    private TextView tv_income;
    private TextView tv_dec;
    private IncomeBean incomeBean;
    private TextView tv_other_amount;
    private TextView tv_income_sum;
    private TextView tv_update_time;
    private TextView tv_amid;
    private TextView tv_bookname;
    /**
     * Created in onCreate with this fragment as callback, so it exists before initView sends the
     * request.
     */
    private IncomeDetailPresenter<IncomeDetailFragment> presenter;
    /**
     * Holds the copy dialog currently shown; its button listeners read this field to dismiss it.
     */
    private SimpleDialog builder;
    private View status_view;
    private RelativeLayout layout_head;
    private RelativeLayout rl_back;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bundle is inherited; with no bean, incomeBean stays null and no detail request is made.
        if (bundle != null) {
            incomeBean = (IncomeBean) bundle.getParcelable("key-bean");
        }
        presenter = new IncomeDetailPresenter<>(this);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        status_view = findViewById(R.id.status_view);
        tv_income = (TextView) findViewById(R.id.tv_income);
        tv_dec = (TextView) findViewById(R.id.tv_dec);
        tv_other_amount = (TextView) findViewById(R.id.tv_other_amount);
        tv_income_sum = (TextView) findViewById(R.id.tv_income_sum);
        tv_update_time = (TextView) findViewById(R.id.tv_update_time);
        tv_amid = (TextView) findViewById(R.id.tv_amid);
        tv_bookname = (TextView) findViewById(R.id.tv_bookname);

        // Translucent status bar: size the placeholder view to the status bar height
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) status_view.getLayoutParams();
            params.height = CommonTools.getStatusbarHeight(getActivity());
            status_view.setLayoutParams(params);
            // mutate() gives this view its own drawable state, so the zero alpha does not fade
            // other views sharing the same background.
            status_view.getBackground().mutate().setAlpha(0);
        } else {
            status_view.setVisibility(View.GONE);
        }
        try {
            // A positive flag means light status bar mode took effect, so dark icons need a white
            // backdrop; otherwise black is used, as it is after any exception.
            int flag = StatusBarUtil.StatusBarLightMode(getActivity());
            if (flag > 0) {
                SkinManager.with(status_view).addViewAttrs("background", R.color.color_ffffff).applySkin(true);
            } else {
                SkinManager.with(status_view).addViewAttrs("background", R.color.color_000000).applySkin(true);
            }
        } catch (Exception e) {
            status_view.setBackgroundColor(Color.BLACK);
        }
        if (incomeBean != null) {
            presenter.getIncomeDetail(incomeBean.getAmid()+"");
        }
        initListener();
        // Only non-default skins inset the item row with 15dp side margins and 22dp horizontal
        // padding; the cast assumes its parent is a LinearLayout.
        if (!SkinChangeHelper.getInstance().isDefaultSkin()) {
            View view = findViewById(R.id.rl_item_bg);
            if (view != null) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                params.rightMargin = (int) DisplayUtil.dpToPx(15.0F);
                params.leftMargin = (int) DisplayUtil.dpToPx(15.0F);
                int padding = (int) DisplayUtil.dpToPx(22.0F);
                view.setPadding(padding, 0, padding, 0);
                view.setLayoutParams(params);
            }
        }

    }


    private void initData(IncomeDetailBean bean){
        String value = "¥ " + AppUtils.convertString2Double(bean.getAmount());
        Spannable spannable = new SpannableString(value);
        // The first two characters are "¥ ", drawn at 20dp, while the amount after them is drawn
        // larger at 30dp.
        spannable.setSpan(new AbsoluteSizeSpan((int) com.zalmelin.app.utils.DisplayUtil.dpToPx(20.0F)), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new AbsoluteSizeSpan((int) com.zalmelin.app.utils.DisplayUtil.dpToPx(30.0F)), 2, value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_income.setText(spannable, TextView.BufferType.SPANNABLE);
        try {
            // The other amount is total minus this record, e.g. total "100" and amount "30" give
            // "70.0"; an unparsable number leaves the view as laid out.
            setTextView(tv_other_amount,"¥ " + AppUtils.convertString2Double(Double.parseDouble(incomeBean.getTotal_amount())-Double.parseDouble(bean.getAmount())+"") );
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        setTextView(tv_income_sum,"¥ " + AppUtils.convertString2Double(bean.getRest_amount()) );
        // create_time is in seconds; multiplying by 1000L gives milliseconds in long arithmetic,
        // so large timestamps do not overflow int.
        setTextView(tv_update_time, TimeUtil.getTimeAll_3(bean.getCreate_time()*1000L));
        setTextView(tv_amid,bean.getAmid()+"");
        // Names are cut to 10 by getLimitSubstring, and "..." is appended only when the cut
        // changed the text.
        String bookname = AppUtil.getLimitSubstring(incomeBean.getBook_name(), 10);
        if (!incomeBean.getBook_name().equals(bookname)) {
            bookname = bookname + "...";
        }
        setTextView(tv_bookname,bookname);

        // Builds the description as the reward text followed by reward name, "x" and count, e.g.
        // name "Flower" and count 3 give "...Flowerx3".
        setTextView(tv_dec,getString(R.string.reward_hasget)+incomeBean.getReward_name()+"x"+incomeBean.getReward_count());
    }



    private void initListener() {
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishFragment();
            }
        });

        tv_amid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each tap and stored in builder so both buttons can
                // dismiss it.
                builder = new SimpleDialog(getActivity());
                builder.setTitle(getString(R.string.reward_copycode)).setPositiveButton(getString(R.string.reward_copy), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Copies the text shown in tv_amid, which initData set to the record's
                        // amid.
                        AppUtils.copy(tv_amid.getText().toString());
                        showToast(getString(R.string.reward_codehascopy),true);
                        builder.dismiss();
                    }
                }).setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        builder.dismiss();
                    }
                });
                builder.show();
            }
        });
        tv_bookname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the bean passed at creation, not the fetched detail, to pick book type, id
                // and chapter.
                JumpUtils.gotoBookDetail(getActivity(),incomeBean.getBook_type(),incomeBean.getBid(),incomeBean.getChapterId());
            }
        });
    }


    @Override
    public void onIncomeDetailBack(IncomeDetailBean bean) {
        // Presenter callback; all view filling happens here, after the request sent from initView.
        initData(bean);
    }

    @Override
    protected boolean needToolBar() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_income_detail;
    }

    /**
     * Left empty, so a reload request does nothing here.
     */
    public void onReloadData() {

    }

    /**
     * Returns the same layout as getLayoutId.
     */
    protected int getSuccessLayoutId() {
        return R.layout.fragment_income_detail;
    }
}
