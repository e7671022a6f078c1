/*
 * Shows the payment panel for a locked chapter and carries out the purchase of either that chapter
 * or the whole book. The panel draws only when three values have been set from outside (chapter
 * details, chapter list, book activity data) and the user's coin balance has been fetched; until
 * then the pay button is disabled. refreshView picks the pricing layout from the discount status
 * and type. Purchases and top-ups go through PayDialog when the balance is too low, otherwise
 * straight to ChapterService. Results reach the registered PaymentListener, and the view's own
 * visibility changes are forwarded to it as well.
 */
package com.zalmelin.app.view;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.zalmelin.app.R;
import com.zalmelin.app.api.ChapterService;
import com.zalmelin.app.api.UserService;
import com.zalmelin.app.bean.BookActivityBean;
import com.zalmelin.app.bean.WalletBean;
import com.zalmelin.app.databinding.ChapterPayViewBinding;
import com.zalmelin.app.dialog.PayDialog;
import com.zalmelin.app.model.ChapterMode;
import com.zalmelin.app.net.env.UrlAddress;
import com.zalmelin.app.net.retrofit.RetrofitManager;
import com.zalmelin.app.net.retrofit.callback.RxResponseCallBack;
import com.zalmelin.app.net.retrofit.rx.RxHelper;
import com.zalmelin.app.plugin.statistics.StatisticsUtil;
import com.zalmelin.app.utils.PriceComputeUtils;
import com.zalmelin.app.write.moudle.chapter.bean.Chapter;

import java.util.List;

public class ChapterPayView extends LinearLayout implements View.OnClickListener, PayMsgView.OnStateCallBack,PayDialog.PaymentListener {
    ChapterPayViewBinding binding;
    ChapterMode.DetailBean detailBean;
    List<Chapter> chapters;
    BookActivityBean bookActivityBean;
    PaymentListener paymentListener;
    /**
     * Coin balance from the wallet request; -1 means not fetched yet, and refreshView treats any
     * negative value as not ready.
     */
    int coins=-1;
    public ChapterPayView(Context context) {
        this(context, null);
    }

    public ChapterPayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChapterPayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.chapter_pay_view, this, true);

        binding.buyBoook.setOnClickListener(this);
        binding.buyChapter.setOnClickListener(this);
        binding.payMsgView.setOnStateCallBack(this);
        binding.payMsgView.hideTitle().hideDivider();
        binding.payMsgView.isDownload = false;
        binding.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The auto-buy message's selected state mirrors the checkbox, so toggling through
                // llAuto updates both.
                binding.autoBuyMessage.setSelected(b);
            }
        });
        // Auto-buy starts checked, so buy_chapter sends "1" unless the user unchecks it.
        binding.checkbox.setChecked(true);
        binding.llAuto.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                binding.checkbox.setChecked(!binding.checkbox.isChecked());
            }
        });
    }

    public void setDetailBean(ChapterMode.DetailBean detailBean) {
        this.detailBean = detailBean;
        // Only a paid chapter that has not been bought (pay 1, paid 0) shows the panel and
        // triggers the balance fetch; any other combination hides it.
        if (detailBean.getPay() == 1 && detailBean.getPaid() == 0) {
            setVisibility(VISIBLE);
            getUserCoin();
        } else {
            setVisibility(GONE);
        }
    }


    public void setBookActivityData(BookActivityBean bookActivityBean) {
        this.bookActivityBean = bookActivityBean;
        refreshView();
    }

    public void setChapterList(List<Chapter> chapters) {
        this.chapters = chapters;
        refreshView();
    }

    /**
     * 获取用户钱包等数据
     */
    private void getUserCoin() {
        // On success the balance is stored and the panel redrawn. On error it redraws with the old
        // balance, so a first fetch that fails leaves coins at -1 and the button disabled.
        RxHelper.doPost(RetrofitManager.create(UserService.class).getUserCoin(UrlAddress.getWallet()), true, new RxResponseCallBack<WalletBean>() {
            @Override
            public void onSuccess(WalletBean bean) {
                if (bean != null) {
                    coins = bean.getUser_coin();
                    refreshView();
                }
            }

            @Override
            public void onError(int code, String msg) {
                refreshView();
            }
        });
    }


    public void refreshView() {
        // The panel stays in its waiting state until all four inputs exist, whatever order the
        // setters and the wallet callback arrive in.
        if (chapters == null || bookActivityBean == null || detailBean == null || coins < 0) {
            binding.showDiscount.setVisibility(GONE);
            binding.payMsgView.setVisibility(VISIBLE);
            binding.payMsgView.setBtnClickable(false);
            return;
        }
        binding.payMsgView.showAutoBuyMessage("以后不再提醒我，并自动购买下一章",0);
        // Discount status 0 means no activity: the normal price is shown at rate 1.0 with discount
        // type 0.
        if (bookActivityBean.getDiscountStatus() == 0) {
            binding.showDiscount.setVisibility(GONE);
            binding.payMsgView.setUserCoin(coins);
            binding.payMsgView.setNormalPrice(detailBean.getPrice(), true, 0, detailBean.getPrice(), 1.0D);
            binding.payMsgView.hideTitle();
        } else {
            BookActivityBean.DiscountBean discountBean = bookActivityBean.getDiscount();
            if (discountBean == null) return;
            // Rate times ten gives the discount figure for labels; rate 0.5 gives 5.0, which
            // formatDouble turns into "5".
            double zhe = discountBean.getDiscountRate() * 10;
            switch (discountBean.getDiscountType()) {
                case 1:
                    binding.showDiscount.setVisibility(GONE);
                    // The discounted chapter price is truncated toward zero: price 15 at rate 0.5
                    // gives 7.5, stored as 7.
                    int price = (int) (detailBean.getPrice() * discountBean.getDiscountRate());
                    binding.payMsgView.setUserCoin(coins);
                    binding.payMsgView.setNormalPrice(detailBean.getPrice(), true, discountBean.getDiscountType(), price, discountBean.getDiscountRate());
                    binding.payMsgView.hideTitle();
                    break;
                case 2:
                case 4:
                    // Here discountBookPrice holds the remaining full price and remainBookPrice
                    // the discounted whole-book price. When the full price is no higher than the
                    // offer, the offer is skipped and the plain chapter price is shown.
                    int discountBookPrice =PriceComputeUtils.computeRemainBookPrice(chapters);
                    int remainBookPrice = PriceComputeUtils.computeDiscountBookPrice(bookActivityBean, chapters);
                    if (discountBookPrice <= remainBookPrice) {
                        binding.showDiscount.setVisibility(View.GONE);
                        binding.payMsgView.setVisibility(View.VISIBLE);
                        binding.payMsgView.setUserCoin(coins);
                        binding.payMsgView.setNormalPrice(detailBean.getPrice(), true, 0, detailBean.getPrice(), 1d);
                        binding.payMsgView.hideTitle();
                        return;
                    }
                    // The whole-book button recomputes the discounted price, the same value held
                    // in remainBookPrice.
                    binding.buyBoook.setText("全本" + formatDouble(zhe) + "折 " + PriceComputeUtils.computeDiscountBookPrice(bookActivityBean, chapters) + " 白熊币");
                    binding.buyChapter.setText("购买本章仅" + detailBean.getPrice() + "白熊币");
                    binding.showDiscount.setVisibility(View.VISIBLE);
                    binding.payMsgView.setVisibility(View.GONE);
                    break;
                case 3:
                case 5:
                    // Same comparison as types 2 and 4, but a fixed whole-book price is offered in
                    // place of a percentage discount.
                    int remainBookPrice1 = PriceComputeUtils.computeRemainBookPrice(chapters);
                    int discountBookPrice1 = PriceComputeUtils.computeDiscountBookPrice(bookActivityBean, chapters);
                    if (remainBookPrice1 <= discountBookPrice1) {
                        binding.showDiscount.setVisibility(GONE);
                        binding.payMsgView.setVisibility(VISIBLE);
                        binding.payMsgView.setUserCoin(coins);
                        binding.payMsgView.setNormalPrice(detailBean.getPrice(), true, 0, detailBean.getPrice(), 1d);
                        binding.payMsgView.hideTitle();
                        return;
                    }
                    binding.buyBoook.setText("全本一口价 " + discountBookPrice1 + " 白熊币");
                    binding.buyChapter.setText("购买本章仅 " + detailBean.getPrice()  + " 白熊币");
                    binding.showDiscount.setVisibility(View.VISIBLE);
                    binding.payMsgView.setVisibility(View.GONE);
                    break;
                case 6:
                    binding.showDiscount.setVisibility(GONE);
                    int price1 = (int) (detailBean.getPrice() * discountBean.getDiscountRate());
                    binding.payMsgView.setUserCoin(coins);
                    binding.payMsgView.setNormalPrice(detailBean.getPrice(), true, discountBean.getDiscountType(), price1, discountBean.getDiscountRate());
                    binding.payMsgView.hideTitle();
                    // Type 6 uses the type 1 pricing and also sets the auto-buy message to
                    // advertise the discount figure, passing type 6 to showAutoBuyMessage.
                    binding.payMsgView.showAutoBuyMessage("开启自动购买，享"+formatDouble(zhe)+"折优惠",6);
                    break;

                case 7:
                    // Type 7 hides the whole panel, which onVisibilityChanged reports to the
                    // listener. A type not listed leaves the views as they were.
                    this.setVisibility(View.GONE);
                    break;
            }
        }
    }

    public void resetView() {
        // With detailBean cleared, refreshView drops to the disabled waiting state until
        // setDetailBean is called again.
        detailBean = null;
        refreshView();
    }
    public String formatDouble(double d) {
        // Whole values lose the ".0": 8.0 gives "8", while 8.5 stays "8.5".
        if ((d % 1) == 0) {
            return String.valueOf((int) d);
        } else {
            return String.valueOf(d);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buy_boook:
                StatisticsUtil.onMobEvent("serialinfor_purchase","PurchaseAll");
                // If the discounted book price is more than the balance, PayDialog takes over for
                // the whole book; otherwise the book is bought directly with the activity's
                // discount id.
                if(PriceComputeUtils.computeDiscountBookPrice(bookActivityBean, chapters) > coins ){
                    PayDialog payDialog = new PayDialog(getContext(),bookActivityBean,chapters,detailBean.getBid());
                    payDialog.setPaymentListener(this).show();
                    return;
                }
                buyBook(detailBean.getBid(), bookActivityBean.getDiscount().getDiscountId());
                break;
            case R.id.buy_chapter:
                StatisticsUtil.onMobEvent("serialinfor_purchase","PurchaseChapter");
                // The undiscounted chapter price is checked against the balance; if it is short, a
                // PayDialog set to close after a successful recharge is shown.
                if(detailBean.getPrice() > coins ){
                    PayDialog payDialog = new PayDialog(getContext(),detailBean,bookActivityBean);
                    payDialog.rechargeSuccessClose(true).setPaymentListener(this).show();
                    return;
                }
                buyChapter(binding.checkbox.isChecked()?"1":"0",bookActivityBean.getDiscount().getDiscountId());
                break;
        }
    }

    public void buyChapter(String autoBuy,Integer discountId){
        // The chapter id goes in square brackets as a one-item list, so cid 42 is sent as "[42]";
        // only success is forwarded to the listener.
        RxHelper.post(RetrofitManager.create(ChapterService.class).payChapter(detailBean.getBid(), "[" + detailBean.getCid() + "]",autoBuy,discountId), new RxResponseCallBack<String>() {
            @Override public void onSuccess(String result) {
                if (paymentListener != null) {
                    paymentListener.payChapterSuccess();
                }
            }
        });
    }

    @Override
    public void onClickDownload() {

    }

    @Override
    public void onClickPay() {
        // Pay taps from PayMsgView may come without an activity or discount, so the discount id
        // falls back to null.
        Integer discountId;
        if(bookActivityBean == null || bookActivityBean.getDiscount()==null){
            discountId = null;
        }else {
            discountId = bookActivityBean.getDiscount().getDiscountId();
        }
        buyChapter(binding.payMsgView.getAutoBuyCheck()?"1":"0",discountId);
    }

    @Override
    public void onTopUpSuccess() {
        // After a top-up the balance is fetched again, and that fetch redraws the panel with the
        // new amount.
        getUserCoin();
    }

    /**
     * 设置支付回调
     *
     * @param paymentListener
     */
    public void setPaymentListener(PaymentListener paymentListener) {
        this.paymentListener = paymentListener;
    }

    @Override
    public void payBookSuccess() {

    }

    @Override
    public void payChapterSuccess() {


    }

    @Override
    public void rechargeSuccess() {
        getUserCoin();
    }

    public interface PaymentListener {
        void payBookSuccess();
        void payChapterSuccess();
        void payViewVisibility(int visibility);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        // onVisibilityChanged also fires when an ancestor changes visibility, so only changes to
        // this view itself are forwarded.
        if (changedView == this&&paymentListener != null){
            paymentListener.payViewVisibility(visibility);
        }
    }

    public void buyBook(String bookId,int discountId){
        RxHelper.post(RetrofitManager.create(ChapterService.class).payBook(bookId,discountId), new RxResponseCallBack<String>() {
            @Override public void onSuccess(String result) {
                if (paymentListener != null) {
                    paymentListener.payBookSuccess();
                }
            }
        });
    }
}
