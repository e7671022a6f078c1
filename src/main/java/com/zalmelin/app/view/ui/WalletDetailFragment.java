/*
 * Shows the detail page for one coin-wallet record, which arrives as a UserCoinBean in the
 * fragment's bundle under "key-bean". onCreate reads the record, initView binds the views and
 * insets the item card for non-default skins, then initData fills the fields and initListener
 * wires the back and copy actions. initData parses the record type and switches on it to choose
 * the title, labels, status row and description. The purchase types build a SpannableString whose
 * book-name part is clickable and opens the book detail page. The coinBean field is read by every
 * later step.
 */
package com.zalmelin.app.view.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.booklibrary.utils.TimeUtil;
import com.zalmelin.app.R;
import com.zalmelin.app.base.BaseFragment;
import com.zalmelin.app.bean.UserCoinBean;
import com.zalmelin.app.dialog.SimpleDialog;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.skinloader.skinHelp.SkinChangeHelper;
import com.zalmelin.app.utils.AppUtil;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.DisplayUtil;
import com.zalmelin.app.utils.JumpUtils;
import com.zalmelin.app.utils.NumberUtil;
import com.zalmelin.app.utils.StringUtil;

public class WalletDetailFragment extends BaseFragment {

    private RelativeLayout rl_back;
    private TextView title_tv;
    private RelativeLayout layout_head;
    private RelativeLayout mItemView;
    /**
     * Value views and their *_hint label views; consumption branches relabel the hints, and the
     * pay_status pair is shown only by the recharge-like branches.
     */
    private TextView type_desc, coin_count, pay_desc_hint, pay_desc, pay_date_hint, pay_date, pay_status_hint, pay_status, pay_num_hint, pay_num;
    /**
     * Record being displayed; it stays null when the bundle is missing, and initData then closes
     * the host activity.
     */
    private UserCoinBean coinBean;
    /**
     * Copy dialog for the order number; it is held in a field so its own button listeners can
     * dismiss it.
     */
    SimpleDialog builder;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a bundle coinBean stays null, which initData handles by showing an error toast
        // and finishing the activity.
        if (bundle != null)
            coinBean = bundle.getParcelable("key-bean");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_wallet_detail;
    }

    @Override
    protected boolean needToolBar() {
        return false;
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        title_tv = (TextView) findViewById(R.id.title_tv);
        layout_head = (RelativeLayout) findViewById(R.id.layout_head);
        mItemView = (RelativeLayout) findViewById(R.id.item_bg);
        // Non-default skins draw the item as an inset card with 15dp side margins and 22dp
        // horizontal padding; the cast requires the item's parent to give LinearLayout params, or
        // a ClassCastException is thrown.
        if (!SkinChangeHelper.getInstance().isDefaultSkin()) {
            LinearLayout.LayoutParams margin3 = (LinearLayout.LayoutParams) mItemView.getLayoutParams();
            margin3.rightMargin = (int) DisplayUtil.dpToPx(15);
            margin3.leftMargin = (int) DisplayUtil.dpToPx(15);
            int padding = (int) DisplayUtil.dpToPx(22);
            mItemView.setPadding(padding, 0, padding, 0);
            mItemView.setLayoutParams(margin3);
        }
        type_desc = (TextView) findViewById(R.id.type_desc);
        coin_count = (TextView) findViewById(R.id.coin_count);
        pay_desc_hint = (TextView) findViewById(R.id.pay_desc_hint);
        pay_date_hint = (TextView) findViewById(R.id.pay_date_hint);
        pay_num_hint = (TextView) findViewById(R.id.pay_num_hint);
        pay_status_hint = (TextView) findViewById(R.id.pay_status_hint);
        pay_desc = (TextView) findViewById(R.id.pay_desc);
        pay_date = (TextView) findViewById(R.id.pay_date);
        pay_num = (TextView) findViewById(R.id.pay_num);
        pay_status = (TextView) findViewById(R.id.pay_status);

        // Data and listeners are set up only after every view reference above is bound, because
        // both read these fields.
        initData();
        initListener();
    }

    private void initData() {
        // With no record, the activity is finished instead of showing an empty page; the return
        // skips the setters below, which would dereference null.
        if (coinBean == null) {
            showToast(getString(R.string.un_know_error), false);
            getActivity().finish();
            return;
        }

        // This amount is replaced by coin plus plus_coin for type 1 records that carry a fid.
        coin_count.setText(coinBean.getCoin());
        // Default label for income; each consumption branch overwrites it together with the two
        // hint labels.
        type_desc.setText(getString(R.string.reward_recharge));
        pay_date.setText(TimeUtil.getTimeAll_3(coinBean.getCreate_time()));
        pay_num.setText(coinBean.getCid());

        // A null or non-numeric type makes parseInt throw, so type falls back to 0 and reaches the
        // default branch, where is_add decides.
        int type = 0;
        try {
            type = Integer.parseInt(coinBean.getType());
        } catch (Exception e) {
            type = 0;
        }

        // The status row starts hidden; only type 1, type 7 and the default branch with is_add "1"
        // make it visible.
        pay_status_hint.setVisibility(View.GONE);
        pay_status.setVisibility(View.GONE);
        switch (type) {
            case 1:
                title_tv.setText(getString(R.string.reward_recharge_detail));
                pay_status_hint.setVisibility(View.VISIBLE);
                pay_status.setVisibility(View.VISIBLE);
                // Status "-1" maps to failed, "1" or "2" to in progress and "3" to success; any
                // other value leaves the text as the layout set it.
                if (coinBean.getStatus().equals("-1")) {
                    pay_status.setText(getString(R.string.reward_recharge_failed));
                } else if (coinBean.getStatus().equals("1") || coinBean.getStatus().equals("2")) {
                    pay_status.setText(getString(R.string.reward_recharging));
                } else if (coinBean.getStatus().equals("3")) {
                    pay_status.setText(getString(R.string.reward_rechargesuccess));
                }

                pay_desc.setText(coinBean.getDetail());

                if (!TextUtils.isEmpty(coinBean.getFid())) {
                    // The shown total is the integer sum of coin and plus_coin as converted by
                    // NumberUtil.toInt; the discount row then shows info as its label and the
                    // bonus amount with the currency suffix.
                    String totalCoin = "" + (NumberUtil.toInt(coinBean.getCoin()) + NumberUtil.toInt(coinBean.getPlus_coin()));
                    coin_count.setText(totalCoin);
                    TextView mDiscountHint = (TextView) findViewById(R.id.discount_desc_hint);
                    mDiscountHint.setVisibility(View.VISIBLE);
                    TextView mDiscount = (TextView) findViewById(R.id.discount_desc);
                    mDiscount.setVisibility(View.VISIBLE);
                    mDiscountHint.setText(StringUtil.parseEmpty(coinBean.getInfo()));
                    mDiscount.setText(coinBean.getPlus_coin() + "白熊币");
                }


                break;
            case 2:
                pay_desc.setText(getString(R.string.reward_from_system));
                break;
            // Reward purchase: the description names the book, with a link, followed by the reward
            // name and count.
            case 3:

                title_tv.setText(getString(R.string.reward_buy_detail));
                String bookStr = coinBean.getBook_name();
                // The book name is cut by getLimitSubstring with limit 10; if that changed it,
                // "..." is appended, and the ellipsis is counted in the span length below.
                bookStr = AppUtil.getLimitSubstring(bookStr, 10);
                if (!coinBean.getBook_name().equals(bookStr))
                    bookStr += "...";

                String content = getString(R.string.reward_book) + bookStr + " " + coinBean.getReward_name() + "x" + coinBean.getReward_count();

                SpannableString spanableInfo = new SpannableString(content);
                // The span offset 5 assumes the reward_book prefix is exactly five characters, so
                // the link covers the book name and nothing else.
                int start = 5;

                spanableInfo.setSpan(new ClickableSpan() {

                    @Override
                    public void onClick(View widget) {

                        JumpUtils.gotoBookDetail(getActivity(), coinBean.getBook_type(), coinBean.getFid(), coinBean.getChapterId());
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {//去除超链接的下划线
                        ds.setColor(getResources().getColor(R.color.subscribe_btn));
                        ds.setUnderlineText(false);
                    }

                }, start, start + bookStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Without LinkMovementMethod the ClickableSpan gets no taps; the transparent
                // highlight color means a pressed link shows no highlight.
                pay_desc.setMovementMethod(LinkMovementMethod.getInstance());
                pay_desc.setText(spanableInfo);
                pay_desc.setHighlightColor(getResources().getColor(android.R.color.transparent));
                type_desc.setText(getString(R.string.reward_consume));
                pay_desc_hint.setText(getString(R.string.reward_consume_detail));
                pay_date_hint.setText(getString(R.string.reward_consume_time));
                setItemViewBg();
                break;
            case 4:
                pay_desc.setText(getString(R.string.reward_conversion));
                break;
            case 5:
                pay_desc.setText(getString(R.string.reward_refund));
                break;
            // Type 6 has no break and runs into case 11, so both render the chapter-purchase
            // layout.
            case 6:

            case 11:
                buyBookChapterStyle();

                break;

            // Same recharge status handling as type 1, but with no bonus or discount row.
            case 7:
                title_tv.setText(getString(R.string.reward_recharge_detail));
                pay_desc.setText(coinBean.getDetail());
                pay_status_hint.setVisibility(View.VISIBLE);
                pay_status.setVisibility(View.VISIBLE);
                if (coinBean.getStatus().equals("-1")) {
                    pay_status.setText(getString(R.string.reward_recharge_failed));
                } else if (coinBean.getStatus().equals("1") || coinBean.getStatus().equals("2")) {
                    pay_status.setText(getString(R.string.reward_recharging));
                } else if (coinBean.getStatus().equals("3")) {
                    pay_status.setText(getString(R.string.reward_rechargesuccess));
                }

                break;
            // Plain consumption record: consumption labels and background, with the server detail
            // text as the description.
            case 8:
                type_desc.setText(getString(R.string.reward_consume));
                pay_desc_hint.setText(getString(R.string.reward_consume_detail));
                pay_date_hint.setText(getString(R.string.reward_consume_time));
                setItemViewBg();
                pay_desc.setText(coinBean.getDetail());
                break;

            default:
                // For unlisted types, including 0 from a failed parse, is_add "1" is shown as a
                // recharge with status; any other value is shown as consumption.
                if (coinBean.getIs_add().equals("1")) {
                    title_tv.setText(getString(R.string.reward_recharge_detail));
                    pay_desc.setText(coinBean.getDetail());
                    pay_status_hint.setVisibility(View.VISIBLE);
                    pay_status.setVisibility(View.VISIBLE);
                    if (coinBean.getStatus().equals("-1")) {
                        pay_status.setText(getString(R.string.reward_recharge_failed));
                    } else if (coinBean.getStatus().equals("1") || coinBean.getStatus().equals("2")) {
                        pay_status.setText(getString(R.string.reward_recharging));
                    } else if (coinBean.getStatus().equals("3")) {
                        pay_status.setText(getString(R.string.reward_rechargesuccess));
                    }
                } else {
                    type_desc.setText(getString(R.string.reward_consume));
                    pay_desc_hint.setText(getString(R.string.reward_consume_detail));
                    pay_date_hint.setText(getString(R.string.reward_consume_time));
                    setItemViewBg();
                    pay_desc.setText(coinBean.getDetail());
                }

                break;
        }
    }

    @NonNull
    public String getChapterStr(UserCoinBean coinBean) {
        if (coinBean.getCids() == null)
            return "";
        if (coinBean.getCids().size() == 0)
            return "";
        String str = getString(R.string.reward_di);
        int count = 0;
        for (int i = 0; i < coinBean.getCids().size(); i++) {
            if (i == 0)
                str = str + coinBean.getCids().get(i) + "" + "-";
            count++;

            // count reaches 20 at indexes 19, 39 and so on, and is reset so the next group of 20
            // is counted afresh.
            if (count == 20) {
                count = 0;
                str = str + coinBean.getCids().get(i) + getString(R.string.reward_zhang);
            }


            if (i == coinBean.getCids().size() - 1) {
                // When the last index has just closed a group of 20, count is already 0, and this
                // check stops the same id being appended twice.
                if (count != 0) {
                    count = 0;
                    str = str + coinBean.getCids().get(i) + getString(R.string.reward_zhang);
                }
            }
        }
        return str;
    }

    /**
     * Chapter purchase layout for types 6 and 11: a clickable book name plus chapter ranges,
     * consumption labels, and an optional discount row.
     */
    private void buyBookChapterStyle() {
        title_tv.setText(getString(R.string.reward_buy_detail));
        String bookStr = coinBean.getBook_name();
        bookStr = AppUtil.getLimitSubstring(bookStr, 10);
        if (!coinBean.getBook_name().equals(bookStr))
            bookStr += "...";
        String template = bookStr + getChapterStr(coinBean);
        String content = getString(R.string.reward_buy, template);
        SpannableString spanableInfo = new SpannableString(content);
        // Offset 3 assumes reward_buy places its argument after a three-character prefix; the span
        // covers only bookStr, not the chapter text after it.
        int start = 3;

        spanableInfo.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                JumpUtils.gotoBookDetail(getActivity(), coinBean.getBook_type(), coinBean.getFid(), coinBean.getChapterId());
            }

            @Override
            public void updateDrawState(TextPaint ds) {//去除超链接的下划线
                // The default skin uses the regular link color and other skins use the night
                // color; either way the underline is removed below.
                if (SkinChangeHelper.getInstance().isDefaultSkin())
                    ds.setColor(getResources().getColor(R.color.subscribe_btn));
                else
                    ds.setColor(getResources().getColor(R.color.color_2e9fff_night));
                ds.setUnderlineText(false);
            }

        }, start, start + bookStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        pay_desc.setMovementMethod(LinkMovementMethod.getInstance());
        pay_desc.setText(spanableInfo);
        pay_desc.setHighlightColor(getResources().getColor(android.R.color.transparent));
        type_desc.setText(getString(R.string.reward_consume));
        pay_desc_hint.setText(getString(R.string.reward_consume_detail));
        pay_date_hint.setText(getString(R.string.reward_consume_time));
        if (!TextUtils.isEmpty(coinBean.getDiscount_info())) {
            TextView mDiscountHint = (TextView) findViewById(R.id.discount_desc_hint);
            TextView mDiscount = (TextView) findViewById(R.id.discount_desc);
            // Only the text before the first space is shown as the discount; an all-space string
            // splits to an empty array, which the length check skips, leaving the layout text.
            String[] split = coinBean.getDiscount_info().split(" ");
            if (split.length > 0)
                mDiscount.setText(split[0]);
            mDiscountHint.setVisibility(View.VISIBLE);
            mDiscount.setVisibility(View.VISIBLE);
        }
        // The skin background is applied on every path through this method, including when there
        // is no discount.
        setItemViewBg();
    }

    private void initListener() {
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finishFragment is provided by BaseFragment; the back row uses it rather than
                // finishing the activity directly.
                finishFragment();
            }
        });

        pay_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each tap and stored in builder, so the button callbacks
                // below dismiss the dialog from the most recent tap.
                builder = new SimpleDialog(getActivity())
                        .setTitle(getString(R.string.reward_copycode))
                        .setPositiveButton(getString(R.string.reward_copy), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Copies the text currently shown in pay_num, which initData set
                                // from the record's cid.
                                AppUtils.copy(pay_num.getText()
                                        .toString());
                                showToast(getString(R.string.reward_codehascopy),
                                        true);
                                builder.dismiss();
                            }
                        })
                        .setNegativeButton(getString(R.string.base_cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                builder.dismiss();
                            }
                        });
                builder.show();
            }
        });
    }

    private void setItemViewBg() {
        // Registers bg_detail_r as the skinnable background of layout_head and applies it; only
        // the consumption and purchase branches call this.
        SkinManager.with(layout_head).addViewAttrs("background", R.drawable.bg_detail_r).applySkin(true);
    }
}
