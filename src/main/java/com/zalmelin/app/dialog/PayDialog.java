/*
 * Bottom-docked purchase dialog for either a whole book at a discount or a single chapter. On
 * creation it inflates a PayMsgView, applies the skin and fetches the wallet balance, and only
 * when the balance arrives does initView fill in the title and prices. A pay click goes to buyBook
 * or buyChapter depending on the same book and chapters state; on success the dialog dismisses and
 * the PaymentListener hears which purchase finished. A top-up either closes the dialog or fetches
 * the balance again so the view shows the new amount.
 */
package com.zalmelin.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.zalmelin.app.R;
import com.zalmelin.app.api.ChapterService;
import com.zalmelin.app.api.UserService;
import com.zalmelin.app.bean.BookActivityBean;
import com.zalmelin.app.bean.WalletBean;
import com.zalmelin.app.model.ChapterMode;
import com.zalmelin.app.net.env.UrlAddress;
import com.zalmelin.app.net.retrofit.RetrofitManager;
import com.zalmelin.app.net.retrofit.callback.RxResponseCallBack;
import com.zalmelin.app.net.retrofit.rx.RxHelper;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.utils.PriceComputeUtils;
import com.zalmelin.app.view.PayMsgView;
import com.zalmelin.app.write.moudle.chapter.bean.Chapter;

import java.util.List;

public class PayDialog extends Dialog implements PayMsgView.OnStateCallBack {
    private Context mContext;
    ChapterMode.DetailBean detailBean;
    BookActivityBean bookActivityBean;
    List<Chapter> chapters;
    private String bid;
    private PayMsgView payMsgView;
    private int coins;
    private boolean rechargeSuccessClose = false;

    /**
     * Whole-book mode: the book id and the chapter list drive both the price and the pay route.
     */
    public PayDialog(Context context, BookActivityBean bookActivityBean, List<Chapter> chapters, String bid) {
        super(context, R.style.DialogNormalStyle);
        this.mContext = context;
        this.bookActivityBean = bookActivityBean;
        this.chapters = chapters;
        this.bid = bid;
    }

    /**
     * Single-chapter mode: chapters stays null, so initView and onClickPay take the chapter
     * branch.
     */
    public PayDialog(@NonNull Context context, ChapterMode.DetailBean detailBean, BookActivityBean bookActivityBean) {
        super(context, R.style.DialogNormalStyle);
        this.mContext = context;
        this.detailBean = detailBean;
        this.bookActivityBean = bookActivityBean;
    }

    /**
     * 充值后自动关闭弹窗
     */
    public PayDialog rechargeSuccessClose(boolean rechargeSuccessClose) {
        this.rechargeSuccessClose = rechargeSuccessClose;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        payMsgView = (PayMsgView) LayoutInflater.from(mContext).inflate(R.layout.dialog_pay, null);
        payMsgView.isDownload = false;
        SkinManager.getInstance().applySkin(payMsgView, true);
        setContentView(payMsgView);
        initWidget();
        getUserCoin();
    }

    private void initView(PayMsgView payMsgView) {
        // The whole-book branch runs only with activity data and a non-empty chapter list. Inside
        // it, only discount status 1 with a discount object does anything: types 2 to 5 fill the
        // view, type 7 closes the dialog, and any other type leaves the view unfilled.
        if (bookActivityBean != null && chapters != null && chapters.size() > 0) {
            if (bookActivityBean.getDiscountStatus() == 1) {
                if (bookActivityBean.getDiscount() != null) {
                    BookActivityBean.DiscountBean discountBean = bookActivityBean.getDiscount();
                    switch (discountBean.getDiscountType()) {
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                            payMsgView.setPayTitle("全本购买优惠");
                            payMsgView.setOnStateCallBack(this);
                            payMsgView.setUserCoin(coins);
                            // The original price comes from the chapter list; the discounted price
                            // and the rate are passed with it so the view can show both.
                            int mNormalPrice = PriceComputeUtils.computeOriginalBookPrice(chapters);
                            payMsgView.setNormalPrice(mNormalPrice, true, discountBean.getDiscountType(), PriceComputeUtils.computeDiscountBookPrice(bookActivityBean, chapters), discountBean.getDiscountRate());
                            break;
                        case 7:
                            dismiss();
                            break;
                    }
                }
            }
        } else {
            payMsgView.setPayTitle("仅购买本章");
            payMsgView.setOnStateCallBack(this);
            payMsgView.setUserCoin(coins);
            // For one chapter, the same price is passed as both normal and discounted price, with
            // type 0 and rate 1, so no discount is shown.
            payMsgView.setNormalPrice(detailBean.getPrice(), true, 0, detailBean.getPrice(), 1);
        }
    }

    /**
     * Runs on create and after each top-up that keeps the dialog open; a success rebuilds the view
     * with the fresh balance. An error or a null wallet leaves the view as it was.
     */
    private void getUserCoin() {
        RxHelper.doPost(RetrofitManager.create(UserService.class).getUserCoin(UrlAddress.getWallet()), new RxResponseCallBack<WalletBean>() {
            @Override
            public void onSuccess(WalletBean walletBean) {
                if (walletBean != null) {
                    coins = walletBean.getUser_coin();
                    initView(payMsgView);
                }
            }

            @Override
            public void onError(int code, String errorEvent) {

            }
        });
    }

    private void initWidget() {
        initWidthHeight();
    }

    private void initWidthHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Full width with bottom gravity docks the dialog to the bottom edge of the screen.
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT; // 宽度
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClickPay() {
        // Uses the same test as initView, plus a non-null book id, so a dialog shown in whole-book
        // mode pays for the whole book.
        if (bookActivityBean != null && chapters != null && chapters.size() > 0 && bid != null) {
            buyBook(bid, bookActivityBean.getDiscount().getDiscountId());
        } else {
            // The discount id stays null when there is no activity data or discount, so the
            // chapter request is sent without one.
            Integer discountID = null;
            if (bookActivityBean != null && bookActivityBean.getDiscount() != null) {
                discountID = bookActivityBean.getDiscount().getDiscountId();
            }
            buyChapter(payMsgView.getAutoBuyCheck() ? "1" : "0", discountID);
        }
    }

    public void buyChapter(String autoBuyChapter, Integer discountId) {
        // The chapter id is wrapped in brackets as a one-element list, for example cid 57 becomes
        // "[57]". Only success is handled; the listener is notified after the dismiss.
        RxHelper.post(RetrofitManager.create(ChapterService.class).payChapter(detailBean.getBid(), "[" + detailBean.getCid() + "]", autoBuyChapter, discountId), new RxResponseCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                dismiss();
                if (paymentListener != null) {
                    paymentListener.payChapterSuccess();
                }
            }
        });
    }


    public void buyBook(String bid, int discountId) {
        RxHelper.post(RetrofitManager.create(ChapterService.class).payBook(bid, discountId), new RxResponseCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                //购买全书成功
                dismiss();
                if (paymentListener != null) {
                    paymentListener.payBookSuccess();
                }
            }

        });
    }

    @Override
    public void onClickDownload() {

    }

    /**
     * With rechargeSuccessClose set, the listener is told about the recharge and the dialog
     * closes; otherwise the balance is fetched again and the view is rebuilt.
     */
    @Override
    public void onTopUpSuccess() {
        if (rechargeSuccessClose) {
            if (paymentListener != null) {
                paymentListener.rechargeSuccess();
            }
            dismiss();
        } else {
            getUserCoin();
        }
    }

    private PaymentListener paymentListener;

    public PayDialog setPaymentListener(PaymentListener paymentListener) {
        this.paymentListener = paymentListener;
        return this;
    }

    /**
     * Reports which purchase or recharge finished; each callback comes after the dialog has been
     * told to dismiss.
     */
    public interface PaymentListener {
        void payBookSuccess();

        void payChapterSuccess();

        void rechargeSuccess();
    }
}
