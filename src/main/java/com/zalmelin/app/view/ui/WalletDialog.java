/*
 * A bottom dialog for topping up the coin balance, with the available amounts shown as a
 * two-column grid of recharge tiers. Setup creates the grid adapter over the shared tableBean
 * list, then requests the balance and the tier table; a loaded table triggers getTopupActivity,
 * which merges promotional bonuses into the same tier objects. Picking a tier records
 * checkPosition and enables the pay buttons. The Alipay path runs requestPay, then pay on a worker
 * thread, then mHandler on the dialog's thread, then checkCoin with the saved cid. The WXPay path
 * runs payByWxPay, which places an order and hands it to the WXPay callbacks. Outcomes are
 * reported to the caller through PayResultCallBack's edit, payFailed and paySuccess.
 */
package com.zalmelin.app.view.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.zalmelin.app.R;
import com.zalmelin.app.base.BaseRecyclerViewAdapter;
import com.zalmelin.app.base.BaseRecyclerViewHolder;
import com.zalmelin.app.bean.AlipayResultBean;
import com.zalmelin.app.bean.RechargeBean;
import com.zalmelin.app.bean.RechargeTableBean;
import com.zalmelin.app.bean.UserCoinBean;
import com.zalmelin.app.bean.WalletBean;
import com.zalmelin.app.data.log.LogUtil;
import com.zalmelin.app.dialog.BaseDialog;
import com.zalmelin.app.dialog.TopUpRuleDialog;
import com.zalmelin.app.interfac.PayResultCallBack;
import com.zalmelin.app.net.ResultMessage;
import com.zalmelin.app.net.env.UrlAddress;
import com.zalmelin.app.net.ion.IonNetInterface;
import com.zalmelin.app.net.request.RequestListner;
import com.zalmelin.app.net.retrofit.RetrofitManager;
import com.zalmelin.app.net.retrofit.callback.RxResponseCallBack;
import com.zalmelin.app.net.retrofit.rx.RxHelper;
import com.zalmelin.app.pay.PayService;
import com.zalmelin.app.pay.wxpay.WXPay;
import com.zalmelin.app.pay.wxpay.WXPayCallBack;
import com.zalmelin.app.plugin.pay.PayResult;
import com.zalmelin.app.plugin.statistics.StatisticsUtil;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.utils.PhpRequestPeremUtils;
import com.zalmelin.app.utils.StringUtil;
import com.zalmelin.app.widget.pullrecyclerview.GridtemDecoration;
import com.zalmelin.app.widget.pullrecyclerview.OnRecyclerViewItemClickListener;
import com.zalmelin.app.dialog.LoadingDialog;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WalletDialog extends BaseDialog {

    private RecyclerView mRecyclerView;
    /**
     * The adapter receives this same list instance, so it is cleared and refilled in place rather
     * than replaced; that keeps the adapter's reference valid while resetPayLayoutView and
     * getTopupActivity mutate the entries.
     */
    private List<RechargeTableBean> tableBean = new ArrayList<>();
    private ItemCoinAdapter mItemCoinAdapter;
    private TextView iv_add_feed_count;
    private LinearLayout layout_add_feed;
    private RelativeLayout layout_pay;
    private RelativeLayout layout_pay_content;
    private RelativeLayout layout_alipay;
    private RelativeLayout mWxPayTv;
    private PayResultCallBack callBack;
    private TextView account;
    /**
     * A value of -1 means no tier is selected. Both pay click handlers return early while it is
     * negative, and each table reload resets it to -1.
     */
    private int checkPosition = -1;
    /**
     * Order id from the Alipay order response, sent with checkCoin so the server can report the
     * result of that specific order.
     */
    private String cid;
    private LoadingDialog mLoadingDialog;

    public WalletDialog(@NonNull Context context, PayResultCallBack callBack) {
        super(context);
        this.callBack = callBack;
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.dialog_wallet);
        mFirstPay = findViewById(R.id.first_pay);
        layout_add_feed = (LinearLayout) findViewById(R.id.layout_add_feed);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        iv_add_feed_count = (TextView) findViewById(R.id.iv_add_feed_count);
        layout_pay = (RelativeLayout) findViewById(R.id.layout_pay);
        layout_pay_content = (RelativeLayout) findViewById(R.id.layout_pay_content);
        layout_alipay = (RelativeLayout) findViewById(R.id.layout_alipay);
        account = (TextView) findViewById(R.id.account);
        mWxPayTv = (RelativeLayout) findViewById(R.id.layout_wx);

        // Both pay buttons start disabled; they are first enabled by resetPayLayoutView once a
        // tier is picked.
        layout_alipay.setEnabled(false);
        mWxPayTv.setEnabled(false);

        layout_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the outer layout counts as backing out: the dialog closes, the caller
                // gets edit(), and any animation still attached to the bonus badge is cancelled.
                dismiss();
                callBack.edit();
                if(layout_add_feed != null && layout_add_feed.getAnimation() != null){
                    layout_add_feed.getAnimation().cancel();
                }
            }
        });

        // An empty listener makes this view clickable, so a tap on the content panel is handled
        // here and does nothing instead of reaching layout_pay's dismiss handler if layout_pay
        // encloses it.
        layout_pay_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        layout_alipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkPosition < 0) {
                    return;
                }
                if (null != tableBean) {
                    StatisticsUtil.onMobEvent("me_click_recharge", "AliPay");
                    // The button is disabled before the request to block double submission. The
                    // failure paths in requestPay, or checkCoin after the SDK returns, enable it
                    // again.
                    layout_alipay.setEnabled(false);
                    requestPay(tableBean.get(checkPosition).getTier(),
                            tableBean.get(checkPosition).getActivityRechargeId());
                }

            }
        });
        // initRecyclerView must run before requestForTable, because the table callback calls
        // mItemCoinAdapter.setList and would otherwise hit a null adapter.
        initRecyclerView();
        requestZalmelinCoin();
        requestForTable();

        mWxPayTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkPosition < 0) {
                    return;
                }
                if (null != tableBean) {
                    StatisticsUtil.onMobEvent("me_click_recharge", "WeixinPay");
                    // The button stays disabled until a WXPay callback or an order error enables
                    // it again.
                    mWxPayTv.setEnabled(false);
                    payByWxPay(tableBean.get(checkPosition).getTier(),
                            tableBean.get(checkPosition).getActivityRechargeId());
                }
            }
        });

        // Removes the decor padding and stretches the window to full height, so the layout's own
        // full-screen background receives outside taps.
        Window dialogWindow = this.getWindow();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
    }

    private void initRecyclerView() {
        // Two columns with 9dp gaps; GridtemDecoration is given the span count and the layout
        // manager so it can place the spacing.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new GridtemDecoration(
                2, DensityUtil.dp2px(9), layoutManager));
        mItemCoinAdapter = new ItemCoinAdapter(context, tableBean);
        mRecyclerView.setAdapter(mItemCoinAdapter);
        mItemCoinAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener<RechargeTableBean>() {
            @Override
            public void onClick(int position, RechargeTableBean item) {
                if (position == 0) {
                    layout_add_feed.setBackgroundResource(R.drawable.ico_ac_blue_1);
                } else if (position == tableBean.size() - 1) {
                    layout_add_feed.setBackgroundResource(R.drawable.ico_ac_blue_3);
                } else {
                    layout_add_feed.setBackgroundResource(R.drawable.ico_ac_blue_2);
                }
                resetPayLayoutView(position);
            }
        });

        findViewById(R.id.top_rules).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new TopUpRuleDialog(context).show();
            }
        });
    }

    @Override
    public void show() {
        // The WXPay entry is shown only when WXPay.getInstance().check() passes. The skin is
        // applied after super.show() so it reaches the shown decor view. The table is fetched
        // again only if it is still empty, while the balance is refreshed on every show.
        super.show();
        if (WXPay.getInstance().check()) {
            mWxPayTv.setVisibility(View.VISIBLE);
        } else {
            mWxPayTv.setVisibility(View.GONE);
        }
        SkinManager.getInstance().applySkin(getWindow().getDecorView(), true);
        if (tableBean == null || tableBean.size() == 0) {
            requestForTable();
        }
        requestZalmelinCoin();
    }


    /**
     * Precondition: position must be a valid index, since the get at the next step runs outside
     * the try. All isCheck flags are cleared first, so at most one tier is ever marked. For
     * example, a tier whose getFish returns 20 shows the badge with "+20" at 15sp; a value of 0,
     * or an exception, leaves fish at 0 and hides it.
     */
    public void resetPayLayoutView(final int position) {
        for (RechargeTableBean bean : tableBean) {
            bean.setCheck(false);
        }
        tableBean.get(position).setCheck(true);
        int fish = 0;
        try {
            fish = tableBean.get(position).getFish();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (fish > 0) {
            layout_add_feed.setVisibility(View.VISIBLE);
            iv_add_feed_count.setText("+" + fish);
            iv_add_feed_count.setTextSize(15);
        } else {
            layout_add_feed.setVisibility(View.GONE);
        }
        checkPosition = position;

        layout_alipay.setEnabled(true);
        mWxPayTv.setEnabled(true);

        // Rebinding every row lets setItem push each isCheck value into the row's selected state,
        // so the previous selection is drawn unselected.
        mItemCoinAdapter.notifyDataSetChanged();
    }

    /**
     * Moves the view 12 pixels down and back over 800 ms, repeating forever; the animation only
     * starts when a view is given.
     */
    private void setFishAnima(View v) {
        TranslateAnimation animation = new TranslateAnimation(
                0f, 0f, 0f, 12f);
        animation.setDuration(800);// 设置动画持续时间
        animation.setRepeatCount(Animation.INFINITE);// 设置重复次数
        animation.setRepeatMode(Animation.REVERSE);// 定义重复的动画模式
        if (null != v) {
            v.setAnimation(animation);
            animation.startNow();
        }
    }

    /**
     * A non-null list replaces the tiers in place, clears the selection and shows the pay layout.
     * A null list hides layout_pay entirely.
     */
    public void requestForTable() {
        IonNetInterface.get().doRequest(PhpRequestPeremUtils.getRechargeTable(), new RequestListner<RechargeTableBean>(RechargeTableBean.class) {
            @Override
            public boolean onSuccess(List<RechargeTableBean> object) throws Exception {
                if (null != object) {
                    tableBean.clear();
                    checkPosition = -1;
                    tableBean.addAll(object);
                    mItemCoinAdapter.setList(tableBean);
                    layout_pay.setVisibility(View.VISIBLE);
                    // The promotion merge is requested only after the tiers are filled, because
                    // getTopupActivity skips the merge when tableBean is empty.
                    getTopupActivity();
                } else {
                    layout_pay.setVisibility(View.GONE);
                }
                return true;
            }

            @Override
            public void onEnd(ResultMessage result) {
                super.onEnd(result);
            }
        });
    }

    /**
     * Asks the server to create an Alipay order for the tier and the promotion id. The response
     * carries the signed pay string handed to the SDK and the cid later used by checkCoin.
     */
    public void requestPay(String tier, String activityRechargeId) {
        IonNetInterface.get().doRequest(PhpRequestPeremUtils.getAlipayResult(tier, activityRechargeId), new RequestListner<AlipayResultBean>(AlipayResultBean.class) {

            @Override
            public boolean onSuccess(AlipayResultBean object) throws Exception {
                if (null != object) {
                    // An empty pay string cannot be sent to the SDK, so the attempt fails here;
                    // onEnd then re-enables the Alipay button for a retry.
                    if (TextUtils.isEmpty(object.getPay())) {
                        layout_alipay.setEnabled(false);
                        callBack.payFailed(context.getString(R.string.reward_pay_failed));
                        return false;
                    }
                    // cid is stored before pay starts, so the checkCoin that follows the SDK
                    // result asks about this order.
                    cid = object.getCid();
                    pay(object.getPay(), false);

                } else {
                    layout_alipay.setEnabled(true);
                    callBack.payFailed(context.getString(R.string.reward_pay_failed));
                }
                return true;
            }

            @Override
            public void onEnd(ResultMessage result) {
                super.onEnd(result);
                // A failed request enables the Alipay button again and reports the generic payment
                // failure.
                if (!result.isSuccess()) {
                    layout_alipay.setEnabled(true);
                    callBack.payFailed(context.getString(R.string.reward_pay_failed));
                }
            }
        });
    }

    /**
     * PayTask.payV2 blocks until the user finishes in the Alipay SDK, so it runs on a new thread.
     * context must be an Activity, or the cast fails on that thread. The result map reaches the
     * handler as message 1.
     */
    private void pay(final String paySignInfo, final boolean isShowLoading) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask((Activity) context);
                Map<String, String> result = alipay.payV2(paySignInfo, isShowLoading);
                LogUtil.e("AlipayHelper", "Pay result = " + result.toString());

                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the dialog, so the
     * SDK result is handled there and can touch views and callbacks.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // checkCoin runs for every result status before the branching. The server
                    // confirmation therefore always happens, and the success report comes from
                    // checkCoin; the branches below only map statuses to failure messages.
                    checkCoin("1");
                    // The try also covers a null result status: the resulting exception is printed
                    // instead of crashing the handler.
                    try {
                        if (payResult.getResultStatus().equals("6001")) {
                            callBack.payFailed(context.getString(R.string.reward_already));

                        } else if (payResult.getResultStatus().equals("6002")) {
                            callBack.payFailed(context.getString(R.string.reward_pay_net_error));
                        } else if (payResult.getResultStatus().equals("6004")
                                || payResult.getResultStatus().equals("8000")) {
                            callBack.payFailed(context.getString(R.string.reward_pay_dispose));
                        } else if (payResult.getResultStatus().equals("4000")) {
                            callBack.payFailed(context.getString(R.string.reward_order_failed));
                        } else if (payResult.getResultStatus().equals("9000")) {

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }

                default:
                    break;
            }
        }
    };

    /**
     * Queries the server about the stored cid with the given type. A non-null response enables
     * Alipay again if a tier is still selected and always dismisses the dialog. Status "3"
     * additionally logs a statistics event, calls paySuccess and reloads the tiers. A null
     * response reports a network error.
     */
    private void checkCoin(final String type) {
        IonNetInterface.get().doRequest(PhpRequestPeremUtils.getCheckCoin(type, cid), new RequestListner<UserCoinBean>(UserCoinBean.class) {
            @Override
            public boolean onSuccess(UserCoinBean object) throws Exception {
                if (object != null) {
                    if (checkPosition >= 0) {
                        layout_alipay.setEnabled(true);
                    }
                    if (object.getStatus().equals("3")) {
                        StatisticsUtil.onEvent(context, "bearbi_recharge_success", "白熊币-充值成功");
                        callBack.paySuccess();
                        requestForTable();
                    }
                    dismiss();
                } else {
                    callBack.payFailed(context.getResources().getString(R.string.err_network));
                    return false;
                }
                return true;
            }

            @Override
            public void onEnd(ResultMessage result) {
                super.onEnd(result);
                if (!result.isSuccess()) {
                    callBack.payFailed(context.getResources().getString(R.string.err_network));
                }
            }
        });
    }

    /**
     * Binds each tier's coin, price and bonus. The bonus text is "+" plus the value, or empty when
     * absent. The bonus is hidden when parseEmpty yields "0"; otherwise it is visible only while
     * hasActivity is true. So "50" with an active promotion shows "+50", and "0" is always hidden.
     */
    class ItemCoinAdapter extends BaseRecyclerViewAdapter<RechargeTableBean> {

        public ItemCoinAdapter(Context context, List<RechargeTableBean> list) {
            super(context, list);
        }

        @Override
        protected RecyclerView.ViewHolder getViewHolder(Context context, ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_wallet_item_layout, parent, false);
            return new CoinViewHolder(view);
        }

        @Override
        protected void setItem(RecyclerView.ViewHolder holder, int position, RechargeTableBean item) {
            if (holder instanceof CoinViewHolder) {
                CoinViewHolder viewHolder = (CoinViewHolder) holder;
                viewHolder.coin.setText(item.getCoin());
                viewHolder.price.setText(item.getPrice());
                viewHolder.plus_coin.setText(TextUtils.isEmpty(item.getPlus_coin()) ? "" : "+" + item.getPlus_coin());

                if (StringUtil.parseEmpty(item.getPlus_coin()).equals("0")) {
                    viewHolder.plus_coin.setVisibility(View.GONE);
                } else {
                    viewHolder.plus_coin.setVisibility(hasActivity ? View.VISIBLE : View.GONE);
                }
                // The selected state mirrors isCheck, so the row's background can reflect the tier
                // chosen in resetPayLayoutView.
                holder.itemView.setSelected(item.isCheck());
            }
        }
    }

    /**
     * Caches the three TextViews of one tier row so setItem does not look them up on every bind.
     */
    class CoinViewHolder extends BaseRecyclerViewHolder<RechargeTableBean> {

        public TextView coin;
        public TextView price;
        public TextView plus_coin;

        public CoinViewHolder(View itemView) {
            super(itemView);
            coin = (TextView) itemView.findViewById(R.id.coin);
            price = (TextView) itemView.findViewById(R.id.price);
            plus_coin = (TextView) itemView.findViewById(R.id.plus_coin);
        }
    }

    /**
     * Fetches the wallet and formats getUser_coin into the reward_balance string. It runs at
     * setup, on every show and after a WXPay success. A null result returns false and leaves the
     * old text.
     */
    public void requestZalmelinCoin() {
        IonNetInterface.get().doRequest(PhpRequestPeremUtils.getWallet(), new RequestListner<WalletBean>(WalletBean.class) {
            @Override
            public boolean onSuccess(WalletBean object) throws Exception {
                if (object != null) {
                    account.setText(context.getString(R.string.reward_balance,
                            object.getUser_coin()));
                } else {
                    return false;
                }
                return true;
            }
        });
    }

    /**
     * The loading dialog is created lazily and reused across attempts. The order is placed through
     * PayService at JAVA_BASE_COMPONENT_URL with the tier, the fixed argument "2" and the
     * promotion id, and the pay field of the response is handed to WXPay.doPay.
     */
    private void payByWxPay(String tier, String activityRechargeId) {
        if (mLoadingDialog == null && getContext() != null) {
            mLoadingDialog = new LoadingDialog(getContext());
        }

        if (mLoadingDialog != null) {
            mLoadingDialog.show();
        }

        mLoadingDialog.show();
        PayService service = RetrofitManager.create(PayService.class, UrlAddress.JAVA_BASE_COMPONENT_URL);
        RxHelper.doPost(service.placeOrder(tier, "2",activityRechargeId),
                new RxResponseCallBack<AlipayResultBean>() {
                    @Override
                    public void onSuccess(AlipayResultBean data) {
                        // A null order enables the button again and reports a generic failure,
                        // without calling into WXPay.
                        if (null != data) {

                            WXPay.getInstance().doPay(data.getPay(), new WXPayCallBack() {
                                @Override
                                public void onSuccess() {
                                    // Unlike the Alipay path, there is no checkCoin here: the
                                    // balance and the tiers are refreshed directly before the
                                    // dialog closes and success is reported.
                                    requestZalmelinCoin();
                                    requestForTable();
                                    dismiss();
                                    callBack.paySuccess();
                                    mWxPayTv.setEnabled(true);
                                }

                                @Override
                                public void onError(int errCode, String errMsg) {
                                    callBack.payFailed(errMsg);
                                    mWxPayTv.setEnabled(true);
                                }

                                @Override
                                public void onCancel() {
                                    // A cancelled WXPay payment is reported as edit(), the same
                                    // signal as tapping outside the dialog.
                                    mWxPayTv.setEnabled(true);
                                    callBack.edit();
                                }
                            });
                        } else {
                            mWxPayTv.setEnabled(true);
                            callBack.payFailed(context.getString(R.string.reward_pay_failed));
                        }
                    }

                    @Override
                    public void onNext(boolean b) {
                        // Hides the loading dialog when RxHelper delivers onNext; the isShowing
                        // check makes a repeat call harmless.
                        if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
                            mLoadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(int code, String data) {
                        mWxPayTv.setEnabled(true);
                        // Error code 1 only enables the button again; every other code also
                        // reports a payment failure.
                        if (1 != code) {
                            callBack.payFailed(context.getString(R.string.reward_pay_failed));
                        }
                    }
                });

    }

    /**
     * A view found in initContentView that getTopupActivity shows only while a promotion applies
     * to a loaded tier table. hasActivity is read by ItemCoinAdapter when it decides whether to
     * show bonuses.
     */
    private View mFirstPay;
    private boolean hasActivity;

    /**
     * Fetches the promotional recharge list with argument "1". When both that list and the tier
     * table are non-empty, it shows the promotion view and the rules entry, sets hasActivity,
     * tells mActivitiesCallBack, and copies bonus data onto the matching tiers. Otherwise the
     * promotion is turned off.
     */
    public void getTopupActivity() {
        PayService service = RetrofitManager.create(PayService.class);
        RxHelper.doPost(service.getRechargeList("1"),
                new RxResponseCallBack<List<RechargeBean>>() {
                    @Override
                    public void onSuccess(List<RechargeBean> data) {
                        if (null != context
                                && null != data
                                && data.size() > 0
                                && null != tableBean
                                && tableBean.size() > 0
                                ) {
                            mFirstPay.setVisibility(View.VISIBLE);
                            findViewById(R.id.top_rules).setVisibility(View.VISIBLE);
                            hasActivity = true;
                            if (mActivitiesCallBack != null) {
                                mActivitiesCallBack.hasActivity(true);
                            }
                            for (RechargeBean bean : data) {
                                for (RechargeTableBean bean1 : tableBean) {
                                    // Tiers are matched as strings. A RechargeBean tier of 30
                                    // matches a table tier of "30", while "30.0" would not match
                                    // and that tier keeps its own bonus.
                                    if (String.valueOf(bean.getTier()).equals(StringUtil.parseEmpty(bean1.getTier()))) {
                                        bean1.setPlus_coin(bean.getPlusCoin() + "");
                                        bean1.setActivityTypeStr(bean.getActivityTypeStr());
                                        // The copied activityRechargeId is what the pay click
                                        // handlers later pass to requestPay and payByWxPay.
                                        bean1.setActivityRechargeId(bean.getActivityRechargeId() + "");
                                    }
                                }
                            }
                        } else {
                            hasActivity = false;
                            mFirstPay.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onNext(boolean b) {
                        // Rebinds the grid so the merged bonuses and the new hasActivity value
                        // become visible.
                        if (null != mItemCoinAdapter) {
                            mItemCoinAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(int code, String data) {
                        super.onError(code, data);
                        // On a request error the promotion is treated as absent, so the adapter
                        // hides the bonus labels.
                        hasActivity = false;
                        mFirstPay.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Optional listener set by the host; in this class it is only ever called with true.
     */
    private ActivitiesCallBack mActivitiesCallBack;

    public void setActivitiesCallBack(ActivitiesCallBack mActivitiesCallBack) {
        this.mActivitiesCallBack = mActivitiesCallBack;
    }

    public interface ActivitiesCallBack {
        void hasActivity(boolean isHas);
    }
}
