/*
 * Shows a book's discount banner from a BookActivityBean and the book's chapter list, or hides
 * itself. updateView chooses by discount type between a countdown title with a message, a resource
 * title with a message, or a free-reading layout. It hides the view when the bean is missing, the
 * discount is inactive, or the offer would not lower the price. A listener set through
 * setClickListener gets buyClick from the buy button or from a tap on the whole view while that
 * button is visible.
 */
package com.zalmelin.app.view;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.constraint.ConstraintLayout;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.zalmelin.app.R;
import com.zalmelin.app.bean.BookActivityBean;
import com.zalmelin.app.data.tool.TimeUtil;
import com.zalmelin.app.databinding.ActivityInformationViewBinding;
import com.zalmelin.app.utils.PriceComputeUtils;
import com.zalmelin.app.write.moudle.chapter.bean.Chapter;

import java.util.List;

public class ActivityInformationView extends ConstraintLayout {

    private Context context;

    /**
     * May stay null; both click handlers check it before calling buyClick.
     */
    ActivityClickListener listener;


    public interface ActivityClickListener {
        void buyClick();
    }

    public void setClickListener(ActivityClickListener listener) {
        this.listener = listener;
    }

    private ActivityInformationViewBinding binding;

    public ActivityInformationView(Context context) {
        super(context);
        init(context);
    }

    public ActivityInformationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ActivityInformationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        this.context = context;
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.activity_information_view, this, true);
    }

    /**
     * Each call rewrites visibility, texts and click handlers from scratch. An unknown discount
     * type leaves group1 and the buy button visible with the title and message from the previous
     * call, and a null discount leaves every child view as it was.
     */
    public void updateView(BookActivityBean bean, List<Chapter> chapterList) {
        if (bean == null) {
            setVisibility(GONE);
            return;
        }
        if (bean.getDiscountStatus() != 1) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        StringBuilder title;

        BookActivityBean.DiscountBean discountBean = bean.getDiscount();
        if (discountBean != null) {
            // The rate is scaled to tenths for display; for example, 0.75 becomes 7.5 and 0.8
            // becomes 8.0, which formatDouble prints as "7.5" and "8".
            double showDiscountRate = discountBean.getDiscountRate() * 10;
            String time = TimeUtil.getCountDownHourTime(bean.getRemainingTime());
            binding.group1.setVisibility(VISIBLE);
            binding.group2.setVisibility(GONE);
            binding.buy.setVisibility(VISIBLE);
            switch (discountBean.getDiscountType()) {
                case 1: //章节折扣
                    title = new StringBuilder().append("限时");
                    title.append(formatDouble(showDiscountRate) + "折优惠");
                    int length1 = title.length();
                    title.append(time);
                    SpannableString spannableString = new SpannableString(title.toString());
                    // The two spans style characters 0-1 and 3-4 of the time text and skip the one
                    // character between them. With rate 8, "限时8折优惠" has length 6, so the spans
                    // cover 6-8 and 9-11. The time text needs at least five characters or setSpan
                    // throws.
                    spannableString.setSpan(new CountTimeSpan(getContext()), length1, length1 + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new CountTimeSpan(getContext()), length1 + 3, length1 + 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    binding.title.setText(spannableString);
                    binding.message.setText("优质连载作品，限时购买打" + formatDouble(showDiscountRate) + "折!");

                    break;
                case 2: //剩余章节折扣
                    // This banner shows only when the remaining chapters cost more than the
                    // discounted price. A null chapter list, or no saving, hides the view and
                    // returns before any click handler is set.
                    if (chapterList != null && PriceComputeUtils.computeRemainBookPrice(chapterList) > PriceComputeUtils.computeDiscountBookPrice(bean, chapterList)) {
                        title = new StringBuilder().append("限时");
                        title.append(formatDouble(showDiscountRate) + "折优惠");
                        int length = title.length();
                        title.append(time);
                        SpannableString spannable = new SpannableString(title.toString());
                        spannable.setSpan(new CountTimeSpan(getContext()), length, length + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannable.setSpan(new CountTimeSpan(getContext()), length + 3, length + 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        binding.title.setText(spannable);
                        binding.message.setText("优质连载作品，限时购买打" + formatDouble(showDiscountRate) + "折!");


                    } else {
                        setVisibility(GONE);
                        return;
                    }

                    break;
                case 3: //章节一口价
                    // A fixed-price offer is shown only when it is cheaper than buying the
                    // remaining chapters.
                    if (chapterList != null && PriceComputeUtils.computeRemainBookPrice(chapterList) > discountBean.getFixedPrice()) {
                        title = new StringBuilder().append("限时一口价");
                        int length = title.length();
                        title.append(time);
                        SpannableString spannable = new SpannableString(title.toString());
                        spannable.setSpan(new CountTimeSpan(getContext()), length, length + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannable.setSpan(new CountTimeSpan(getContext()), length + 3, length + 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        binding.title.setText(spannable);
                        binding.message.setText("一口价购买更优惠！");
                    } else {
                        setVisibility(GONE);
                        return;
                    }

                    break;
                case 4: //全部章节折扣
                    if (chapterList != null && PriceComputeUtils.computeRemainBookPrice(chapterList) > PriceComputeUtils.computeDiscountBookPrice(bean, chapterList)) {
                        // Types 4 and 5 show a string-resource title with no countdown span.
                        binding.title.setText(R.string.book_activity_end);
                        binding.message.setText(context.getString(R.string.book_activity_all_discount, formatDouble(showDiscountRate)));
                    } else {
                        setVisibility(GONE);
                        return;
                    }

                    break;
                case 5://全部章节一口价
                    if (chapterList != null && PriceComputeUtils.computeRemainBookPrice(chapterList) > discountBean.getFixedPrice()) {
                        binding.title.setText(R.string.book_activity_end);
                        binding.message.setText("一口价购买更优惠！");
                    } else {
                        setVisibility(GONE);
                        return;
                    }
                    break;
                case 6:
                    // Unlike the hiding branches above, this one breaks instead of returning, so
                    // the click handlers below are still attached to the hidden view.
                    setVisibility(GONE);
                    break;

                case 7: //限时免费
                    // Only this branch shows group2 instead of group1. Each update restores group1
                    // and the buy button before the switch.
                    binding.group1.setVisibility(GONE);
                    binding.group2.setVisibility(VISIBLE);
                    binding.middleTitle.setText("限时免费～ε-(´∀｀; )");
                    // Here the time text alone is the label, so the spans sit at offsets 0-2 and
                    // 3-5 directly.
                    SpannableString spannable = new SpannableString(time);
                    spannable.setSpan(new CountTimeSpan(getContext()), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannable.setSpan(new CountTimeSpan(getContext()), 3, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    binding.time.setText(spannable);
                    binding.buy.setVisibility(GONE);
                    break;
            }
        }
        // Both handlers read the listener field at click time, so a later setClickListener call
        // takes effect without another update.
        binding.buy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.buyClick();
                }
            }
        });


        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // This check depends on the buy button's visibility, so in the free-reading case,
                // where the button is gone, tapping the view does nothing.
                if (binding.buy.getVisibility() == View.VISIBLE && listener != null) {
                    listener.buyClick();
                }
            }
        });
    }

    /**
     * Whole numbers lose the fraction, so 8.0 gives "8"; any other value uses Double's default
     * text, so 7.5 gives "7.5".
     */
    public String formatDouble(double d) {
        if (d % 1.0 == 0.0) {
            return "" + (int) d;
        }

        return String.valueOf(d);
    }
}
