/*
 * Shows a price panel with an optional discount row, the user's coin balance and one buy button
 * whose action depends on whether the balance covers the effective price. Callers set the balance
 * with setUserCoin and then call setNormalPrice. That call fills the price rows through
 * setDiscoutPrice and stores one of three click states. The button listener reads that state and
 * either opens a top-up dialog or calls the host through OnStateCallBack. The top-up dialog
 * reports success back through the same callback, and onProgress rewrites the button text while a
 * download runs.
 */
package com.zalmelin.app.view;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.zalmelin.app.R;
import com.zalmelin.app.databinding.ItemPayMsgLayoutBinding;
import com.zalmelin.app.interfac.PayResultCallBack;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.utils.NumberUtil;
import com.zalmelin.app.view.ui.WalletDialog;
import com.engine.library.common.tools.CommonTools;

public class PayMsgView extends RelativeLayout {

    private ItemPayMsgLayoutBinding mBinding;
    /**
     * Button action chosen by setNormalPrice: 1 means download, which is also the value before any
     * price is set; 2 means pay; 3 means open the top-up dialog.
     */
    private int mClickState = 1;

    private OnStateCallBack mOnStateCallBack;
    /**
     * Read by setNormalPrice; when false, a zero price leads to the pay state instead of the
     * free-download state.
     */
    public boolean isDownload = true;

    /**
     * Created on the first top-up click and reused on every later one.
     */
    private WalletDialog walletDialog;
    /**
     * Balance compared against the price in setNormalPrice; it stays 0 until setUserCoin is
     * called, so that call must come first.
     */
    private int mUserCoin;
    private Context context;

    public PayMsgView(Context context) {
        this(context, null);
    }

    public PayMsgView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PayMsgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initView runs before context is stored, which works because context is only read later,
        // from click handlers and onProgress.
        initView(context);
        this.context = context;
    }

    public void setPayTitle(String title){
        mBinding.payTitle.setText(title);
    }

    public PayMsgView hideTitle(){
        mBinding.payTitle.setVisibility(GONE);
        return this;
    }

    private void initView(Context context) {
        // Attaches the inflated layout to this view, so every child is reached through mBinding.
        mBinding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.item_pay_msg_layout, this, true);

        mBinding.btnBuy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // States 1 and 2 need a host callback and do nothing when none is set; state 3 is
                // handled here without one.
                if (mClickState == 3) {
                    showTopUpDialog();
                } else {
                    if (null != mOnStateCallBack) {
                        if (mClickState == 2) {
                            mOnStateCallBack.onClickPay();
                        } else {
                            mOnStateCallBack.onClickDownload();
                        }
                    }
                }
            }
        });

        // Keeps the button unclickable until setNormalPrice has chosen an action.
        setBtnClickable(false);
    }

    public void setUserCoin(int userCoin) {
        mUserCoin = userCoin;
    }

    public PayMsgView setNormalPrice(int price, boolean isEnable, int discount_type, int discount_price,
                                     double discount_rate) {
        mBinding.normalPrice.setText("" + price);
        setDiscoutPrice(price, discount_type, discount_price, discount_rate);
        mBinding.btnBuy.setClickable(true);

        // Worked example: price 100, discount_price 80 and balance 50 give realPrice 80, state 3
        // and a shortfall of 30 shown in the balance line.
        int realPrice = discount_price == -1 ? price : discount_price;//优惠价格为-1为默认价格

        mBinding.userCoin.setText("可用余额:  " + mUserCoin + "  白熊币");
        if (mUserCoin >= realPrice) {
            // The free path returns early, so ivBear stays hidden as setBtnClickableAndBg leaves
            // it, and isEnable false can still leave the button unclickable.
            if (realPrice == 0 && isDownload) {
                mBinding.btnBuy.setText("免费下载");
                mClickState = 1;
                setBtnClickableAndBg(isEnable);
                return this;
            } else {
                mClickState = 2;
                mBinding.btnBuy.setText("确认购买");
                SkinManager.with(mBinding.btnBuy)
                        .addViewAttrs("background", R.drawable.selector_btn_blue_round)
                        .applySkin(true);
            }
        } else {
            mClickState = 3;
            mBinding.btnBuy.setText("余额不足,去充值");
            // The balance text set above is replaced here by the shortfall text.
            int sc = realPrice - mUserCoin;
            mBinding.userCoin.setText("还差" + sc + "个" + "白熊币/(ㄒoㄒ)/~~");

            SkinManager.with(mBinding.btnBuy)
                    .addViewAttrs("background", R.drawable.shape_common_buttom_sliod_pink_radio)
                    .applySkin(true);
        }

        // Reached only by the pay and top-up states.
        mBinding.ivBear.setVisibility(View.VISIBLE);

        return this;
    }

    private void setDiscoutPrice(int price,int discount_type, int discount_price,
                                 double discount_rate) {
        // The discount row's visibility then drives the price title, the divider line and the
        // early return below.
        if (discount_type == 0 || discount_price == -1) {//类型为0或优惠价为-1则没有优惠价格
            mBinding.discountLayout.setVisibility(GONE);
        } else {
            mBinding.discountLayout.setVisibility(VISIBLE);
        }

        setNormalPriceTitle(mBinding.discountLayout.getVisibility() == VISIBLE);

        if (mBinding.discountLayout.getVisibility() == GONE) {
            return;
        }

        String normalTitleStr = "";
        String discountTitleStr = "优惠价:";//优惠标题
        // The rate is multiplied by ten before formatting, so a rate of 0.8 is passed as 8.0.
        String disStr = NumberUtil.rate2String(discount_rate * 10);
        if (discount_type == 1) {//限时
            normalTitleStr = "限时" + disStr + "折";
        } else if (discount_type == 2 || discount_type == 4) {//全本
            normalTitleStr = "全本" + disStr + "折";
        } else if (discount_type == 3 || discount_type == 5) {
            normalTitleStr = "全本一口价";
            discountTitleStr = "一口价:";
        }

        // Type 6 leaves normalTitleStr empty, so the type label below is hidden and only the price
        // title changes; other unlisted nonzero types also hide that label and keep the default
        // title.
        if (discount_type == 6){
            discountTitleStr="自动购买价:";
        }

        mBinding.discountType.setVisibility(TextUtils.isEmpty(normalTitleStr) ? View.GONE : View.VISIBLE);
        mBinding.discountType.setText(normalTitleStr);
        mBinding.discountPrice.setText("" + discount_price);
        mBinding.discountTypeTitle.setText(discountTitleStr);

    }

    private void setNormalPriceTitle(boolean discountVisibility) {
        String title = "";
        if (discountVisibility) {
            title = "原价:";
        } else {
            title = "价格:";
        }
        // The divider line follows the discount row's visibility.
        showLine(discountVisibility);
        mBinding.normalPriceTitle.setText(title);
    }

    public boolean getAutoBuyCheck() {
        return mBinding.checkbox.isChecked();
    }

    public void showAutoBuyMessage(String message,final int discountType) {
        mBinding.llAuto.setVisibility(VISIBLE);
        mBinding.autoBuyMessage.setText(message);
        // For discountType 6, checking shows viewLine and hides viewLineDiscount, and unchecking
        // swaps them back. The listener is set before setChecked(true) so that the initial check
        // runs it. A CompoundButton only notifies on a change, so a box that is already checked
        // does not rerun it here.
        mBinding.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mBinding.autoBuyMessage.setSelected(isChecked);
                if (discountType == 6) {
                    if (isChecked){
                        mBinding.viewLine.setVisibility(VISIBLE);
                        mBinding.viewLineDiscount.setVisibility(GONE);
                    }else {
                        mBinding.viewLineDiscount.setVisibility(VISIBLE);
                        mBinding.viewLine.setVisibility(GONE);
                    }
                }
            }
        });
        mBinding.checkbox.setChecked(true);
        // Tapping anywhere on the row toggles the box, which goes through the same listener.
        mBinding.llAuto.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mBinding.checkbox.setChecked(!mBinding.checkbox.isChecked());
            }
        });
    }

    public void hideAutoBuyMessage() {
        mBinding.llAuto.setVisibility(GONE);
    }

    /**
     * isRead false greys the button and blocks clicks, and true restores the blue background with
     * clicks allowed; in both cases ivBear is hidden.
     */
    private void setBtnClickableAndBg(boolean isRead) {
        if (!isRead) {
            mBinding.btnBuy.setClickable(false);
            SkinManager.with(mBinding.btnBuy)
                    .addViewAttrs("background", R.drawable.shape_big_round_grey_blue)
                    .applySkin(true);
        } else {
            mBinding.btnBuy.setClickable(true);
            SkinManager.with(mBinding.btnBuy)
                    .addViewAttrs("background", R.drawable.selector_btn_blue_round)
                    .applySkin(true);
        }
        mBinding.ivBear.setVisibility(View.GONE);
    }

    /**
     * Changes clickability only; the background and mClickState are untouched.
     */
    public void setBtnClickable(boolean isRead) {
        mBinding.btnBuy.setClickable(isRead);
    }

    private void showLine(boolean discountVisibility){
        if (discountVisibility){
            mBinding.viewLine.setVisibility(VISIBLE);
        }else {
            mBinding.viewLine.setVisibility(GONE);
        }
    }

    public void hideDivider(){
        mBinding.divider.setVisibility(GONE);
    }

    private void showTopUpDialog() {
        // The dialog's callbacks read mOnStateCallBack when they fire, so top-up success is
        // forwarded to whichever callback is set at that moment.
        if (walletDialog == null) {
            walletDialog = new WalletDialog(context, new PayResultCallBack() {
                @Override
                public void paySuccess() {
                    if (context != null) {
                        CommonTools.showToast(context, context.getString(R.string.recharge_success), true);
                    }
                    if (mOnStateCallBack != null) {
                        mOnStateCallBack.onTopUpSuccess();
                    }
                }

                @Override
                public void payFailed(String errMsg) {
                    CommonTools.showToast(context, errMsg, false);
                }

                @Override
                public void edit()
                {
                    if (context != null) {
                        CommonTools.showToast(context, context.getString(R.string.recharge_cancel), false);
                    }
                }
            });
        }

        // A dialog that is already showing is dismissed first and then shown again.
        if (walletDialog.isShowing()) {
            walletDialog.dismiss();
        }
        walletDialog.show();
    }

    public void setOnStateCallBack(OnStateCallBack onStateCallBack) {
        mOnStateCallBack = onStateCallBack;
    }

    public interface OnStateCallBack {
        void onClickPay();
        void onClickDownload();
        void onTopUpSuccess();
    }

    public void onProgress(int prgress) {
        // 100 switches to the finished text; any other value is formatted into the downloading
        // string from resources, with a percent sign appended.
        if (prgress == 100) {
            mBinding.btnBuy.setText("下载成功");
        } else {
            mBinding.btnBuy.setText(context.getString(R.string.book_detail_shelf_downloading, prgress) + "%");
        }
    }

}
