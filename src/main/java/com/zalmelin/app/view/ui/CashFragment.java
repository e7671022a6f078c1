/*
 * Withdrawal screen for an author wallet: it takes the wallet passed under "key-bean", shows the
 * withdrawable balance and the linked Alipay account, and lets the user type an amount. A text
 * watcher clamps the amount to the balance and enables confirm only from 50 upward. Confirming
 * hands the amount to CashPresenter, whose onCashSuccess callback opens the withdrawal detail and
 * closes the screen. With no linked account the user is sent to the Alipay binding flow; when that
 * returns RESULE_CODE the wallet is reloaded and the account row redrawn. Going back returns the
 * current wallet to the caller with result 1.
 */
package com.zalmelin.app.view.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.CheckPhoneActivity;
import com.zalmelin.app.base.BaseFragment;
import com.zalmelin.app.bean.AuthorWalletBean;
import com.zalmelin.app.bean.CashIdBean;
import com.zalmelin.app.dialog.SimpleDialog;
import com.zalmelin.app.plugin.statistics.StatisticsUtil;
import com.zalmelin.app.presenter.CashPresenter;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.CashierInputFilter;
import com.zalmelin.app.utils.JumpUtils;
import com.zalmelin.app.utils.StatusBarUtil;
import com.zalmelin.app.view.CashViewCallBack;
import com.zalmelin.app.view.ContainsEmojiEditText;
import com.engine.library.common.tools.CommonTools;

public class CashFragment extends BaseFragment implements CashViewCallBack {

    /**
     * Result code the binding flow sets on success in CheckNameFragment.onBindSuccess;
     * onActivityResult reloads the wallet only for this value.
     */
    public static final int RESULE_CODE = 99;

    private RelativeLayout rl_back;
    private View status_view;

    private TextView tv_bind_alipay, tv_change_alipay;
    private TextView tv_author_name;

    private TextView tv_cursum;
    private TextView tv_cashall;
    private ContainsEmojiEditText et_sum;
    private TextView tv_confirm2cash;
    private TextView tv_warning;

    private AuthorWalletBean walletBean;
    /**
     * Last text of the amount field, written by the watcher after any clamping; getMoney sends it
     * as is and skips the request when it is empty.
     */
    public String inputMoney = "";
    /**
     * Withdrawable balance as formatted by AppUtils.convertString2Double; it is set only in
     * initData and stays empty when no wallet was passed.
     */
    private String currentMoney = "";

    /**
     * Phone-binding dialog kept in a field so showDialog can refuse to open a second one while it
     * is visible.
     */
    SimpleDialog builder;
    private InputFilter[] filters = {new CashierInputFilter()};
    /**
     * Created in onCreate with this fragment as its view; its results arrive in onWalletBack and
     * onCashSuccess.
     */
    private CashPresenter<CashFragment> presenter;

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // With no argument bundle walletBean stays null, and initData then leaves the balance and
        // account views untouched.
        if (this.bundle != null) {
            walletBean = this.bundle.getParcelable("key-bean");
        }

        presenter = new CashPresenter<>(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cash;
    }

    @Override
    protected boolean needToolBar() {
        return false;
    }

    @Override
    protected void initView(Bundle bundle) {

        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        status_view = findViewById(R.id.status_view);

        tv_bind_alipay = (TextView) findViewById(R.id.tv_bind_alipay);
        tv_author_name = (TextView) findViewById(R.id.tv_author_name);
        tv_change_alipay = (TextView) findViewById(R.id.tv_change_alipay);

        tv_cursum = (TextView) findViewById(R.id.tv_cursum);
        tv_cashall = (TextView) findViewById(R.id.tv_cashall);

        et_sum = (ContainsEmojiEditText) findViewById(R.id.et_sum);
        tv_confirm2cash = (TextView) findViewById(R.id.tv_confirm2cash);
        tv_warning = (TextView) findViewById(R.id.tv_warning);
        // Confirm starts disabled; only the amount watcher turns it on.
        tv_confirm2cash.setEnabled(false);

        // From KitKat on the status bar is made translucent, so status_view is sized to the bar
        // height to keep the layout below it; on older versions the strip is hidden instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            RelativeLayout.LayoutParams lllp = (RelativeLayout.LayoutParams) status_view.getLayoutParams();
            lllp.height = CommonTools.getStatusbarHeight(getActivity());
            status_view.setLayoutParams(lllp);
            // mutate() gives this view its own drawable state, so zeroing the alpha does not
            // change other views that share the same background resource.
            status_view.getBackground().mutate().setAlpha(0);
        } else {
            status_view.setVisibility(View.GONE);
        }

        // A light status bar (StatusBarLightMode above 0) gets a white strip, otherwise black; if
        // the check or the skinning throws, plain black is set.
        try {
            if (StatusBarUtil.StatusBarLightMode(getActivity()) > 0) {
                SkinManager.with(status_view).addViewAttrs("background", R.color.color_ffffff).applySkin(true);
            } else {
                SkinManager.with(status_view).addViewAttrs("background", R.color.color_000000).applySkin(true);
            }
        } catch (Exception e) {
            status_view.setBackgroundColor(Color.BLACK);
        }

        // Listeners are attached even when walletBean is null, because initData returns early only
        // for its own work.
        initData();
        initListener();

    }

    private void initData() {

        if (walletBean == null)
            return;

        checkAliCount();

        // The balance label is the localized prefix followed by currentMoney.
        currentMoney = AppUtils.convertString2Double(walletBean.getCurrent_amount());
        tv_cursum.setText(getString(R.string.reward_allowcashnum) + currentMoney);
        // The amount field accepts only digits and '.', and the CashierInputFilter array further
        // limits what may be typed.
        et_sum.setFilters(filters);
        et_sum.setKeyListener(DigitsKeyListener.getInstance("1234567890."));

    }

    /**
     * Switches between the bind prompt and the account nickname with its change link; requires
     * walletBean to be set, since checkAliPay reads it.
     */
    private void checkAliCount() {
        if (!checkAliPay()) {
            tv_bind_alipay.setVisibility(View.VISIBLE);
            tv_author_name.setVisibility(View.GONE);
            tv_change_alipay.setVisibility(View.GONE);
        } else {
            tv_bind_alipay.setVisibility(View.GONE);
            tv_author_name.setVisibility(View.VISIBLE);
            tv_change_alipay.setVisibility(View.VISIBLE);
            tv_author_name.setText(walletBean.getAlipay().getNick_name());
        }
    }

    /**************************
     * view listener
     **************************/
    private void initListener() {

        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns the wallet, which onWalletBack may have replaced after a binding, under
                // "key-bean" with result 1; without a wallet the fragment simply closes.
                if (walletBean != null) {
                    Intent data = new Intent();
                    data.putExtra("key-bean", walletBean);
                    finishAllWithResult(1, data);
                } else {
                    finishFragment();
                }
            }
        });

        et_sum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // The watcher detaches itself while it runs so the clamping setText below does not
                // re-enter it, and it reattaches at the end.
                et_sum.removeTextChangedListener(this);

                try {
                    double count = 0;

                    // Empty text counts as 0; text such as "." fails to parse and jumps to the
                    // catch, which leaves the button state unchanged.
                    if (!"".equals(editable.toString()))
                        count = Double.parseDouble(editable.toString());

                    // Amounts above the balance are replaced by the balance, with the cursor at
                    // its end; for example, balance 120.00 and input 150 give the text 120.00 and
                    // count 120.
                    if (count > Double.parseDouble(currentMoney)) {

                        et_sum.setText(currentMoney);
                        et_sum.setSelection(currentMoney.length());

                        count = Double.parseDouble(currentMoney);
                    }
                    // Withdrawal is allowed only from 50: input 120 enables confirm with dark
                    // text, while input 30 disables it, turns the text red and shows the warning;
                    // clearing the field disables it without a warning.
                    if (editable.toString().length() > 0 && count >= 50) {
                        tv_confirm2cash.setEnabled(true);
                        SkinManager.with(tv_confirm2cash)
                                .addViewAttrs("background", R.drawable.shape_bookdetail_read)
                                .applySkin(true);
                        tv_warning.setVisibility(View.GONE);
                        et_sum.setTextColor(Color.parseColor("#3A3D40"));
                    } else {
                        tv_confirm2cash.setEnabled(false);
                        SkinManager.with(tv_confirm2cash)
                                .addViewAttrs("background", R.drawable.shape_fishillustration_publish)
                                .applySkin(true);
                        et_sum.setTextColor(Color.parseColor("#F13841"));
                        if (editable.toString().length() == 0) {
                            tv_warning.setVisibility(View.GONE);
                        } else {
                            tv_warning.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Read from the field rather than from editable, so a clamped value is what gets
                // stored.
                inputMoney = et_sum.getText().toString();

                et_sum.addTextChangedListener(this);

            }
        });

        tv_cashall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting the text fires the watcher, which validates the full balance and updates
                // inputMoney.
                et_sum.setText(currentMoney);
            }
        });

        tv_change_alipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This shows an informational dialog only; its confirm handler does nothing
                // itself.
                SimpleDialog sp = new SimpleDialog(getActivity());
                sp.setTitle(getString(R.string.reward_connectplz));
                sp.setContent(getString(R.string.reward_connectqq));
                sp.setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
            }
        });

        tv_bind_alipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoBindAliPay();
            }
        });

        tv_confirm2cash.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getMoney();
            }
        });

    }

    /**
     * Linked means the wallet carries a non-null Alipay object; walletBean must be set before this
     * is called.
     */
    public boolean checkAliPay() {
        return walletBean.getAlipay() != null;
    }

    /**
     * 跳转到绑定支付宝页面
     */
    public void gotoBindAliPay() {
        // Checks connectivity first and shows a network error toast instead of opening the binding
        // page.
        if (!AppUtils.isNetworkAvailable()) {
            showToast(getResources().getString(R.string.err_network), false);
            return;
        }
        JumpUtils.gotoBindAliPay(getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Other result codes are ignored; the loading dialog opened here is closed in
        // onWalletBack.
        if (resultCode == RESULE_CODE) {
            showLoadingDialog();
            presenter.getIncomeWallet();
        }
    }

    /**************************
     * load data callback
     **************************/

    @Override
    public void onWalletBack(int code, AuthorWalletBean bean) {
        // Only the account row is redrawn here; the balance label and currentMoney keep the values
        // set in initData.
        walletBean = bean;
        checkAliCount();
        dismissLoadingDialog();
    }

    @Override
    public void onCashSuccess(CashIdBean bean) {
        if (getActivity() != null) {
            // The statistics event is sent only while the fragment is attached to an activity.
            StatisticsUtil.onEvent(getActivity(), "withdraw_apply_success", "提现页-申请提现成功");
        }
        // amid is turned into a string and passed under "key-id" to CashDetailActivity before this
        // screen closes.
        gotoCashDetail(bean.getAmid() + "");
        finishAll();
    }

    private void gotoCashDetail(String id) {
        Intent intent = new Intent();
        intent.putExtra("key-id", id);
        JumpUtils.toActivity(getActivity(), intent, CashDetailActivity.class);
    }

    /**
     * 获取提现
     */
    public void getMoney() {
        // Without a linked account a dialog offers binding: the negative button runs
        // gotoBindAliPay, and the positive one does nothing itself.
        if (!checkAliPay()) {
            SimpleDialog builder = new SimpleDialog(getActivity());
            builder.setTitle(getString(R.string.reward_bindalipay)).setContent(getString(R.string.reward_bindalipaytext));

            builder.setPositiveButton(getString(R.string.write_nexttobind), new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }).setNegativeButton(getString(R.string.write_gotobindphone), new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    gotoBindAliPay();
                }
            }).show();
        } else {

            // Confirm is enabled only for amounts of at least 50, but this method still returns
            // early on an empty amount.
            if (inputMoney == null || "".equals(inputMoney))
                return;

            StatisticsUtil.onEvent(getActivity(), "withdraw_apply", "提现页-点击确认提现");

            // inputMoney goes to the presenter as typed text, for example "120.5"; success comes
            // back through onCashSuccess.
            presenter.cashMoney(inputMoney);

        }
    }

    /********************************************
     * dialog asking to bind a phone number
     ***************************************/
    public void showDialog() {
        // Returns early while the previous dialog is showing, so repeated calls do not stack
        // dialogs.
        if (builder != null && builder.isShowing()) {
            return;
        }

        builder = new SimpleDialog(getActivity());

        builder.setTitle(getString(R.string.write_bindphonenumber))
                .setContent(getString(R.string.reward_bindphonetoident)).setPositiveButton(getString(R.string.write_gotobindphone), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The positive button opens CheckPhoneActivity; the negative and dismiss handlers
                // do nothing.
                startActivity(new Intent(getActivity(), CheckPhoneActivity.class));
            }
        }).setNegativeButton(getString(R.string.write_nexttobind), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });

        builder.show();
    }
}
