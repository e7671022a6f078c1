/*
 * Final step of Alipay binding: it collects the account holder's real name and binds it together
 * with the SMS code passed under "key-bean". Submitting stores the name on AliBindActivity and
 * calls requestBind on RequestBindPresenter. onAuthorCodeBeanBack starts Alipay authorisation with
 * the returned URL through AlipayHelper. onPayCallBack takes the auth code from an AuthResult and
 * sends it with the name and SMS code to bindAliPay. On success the activity result is set to
 * CashFragment.RESULE_CODE so the wallet screen reloads; on failure the server message is shown.
 */
package com.zalmelin.app.view.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.base.BaseFragment;
import com.zalmelin.app.bean.AuthorCodeBean;
import com.zalmelin.app.net.ResultMessage;
import com.zalmelin.app.plugin.pay.AlipayHelper;
import com.zalmelin.app.plugin.pay.AuthResult;
import com.zalmelin.app.plugin.pay.IPayView;
import com.zalmelin.app.presenter.RequestBindPresenter;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.view.ContainsEmojiEditText;
import com.zalmelin.app.view.ICheckNameCallBack;
import com.engine.library.common.tools.CommonTools;

public class CheckNameFragment extends BaseFragment implements IPayView,
        ICheckNameCallBack {
    private ContainsEmojiEditText et_name;
    private TextView tv_commit;
    private RelativeLayout rl_back;
    private View status_view;
    private RequestBindPresenter requestBindPresenter;

    /**
     * SMS code from CheckCodeFragment; if it is empty, onPayCallBack never calls bindAliPay.
     */
    private String phoneCode = "";
    private String realName = "";
    /**
     * Auth code taken from the AuthResult in onPayCallBack.
     */
    private String authorCode = "";

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        if (this.bundle != null) {
            phoneCode = this.bundle.getString("key-bean");
        }
        requestBindPresenter = new RequestBindPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_checkname;
    }

    @Override
    protected boolean needToolBar() {
        return false;
    }

    @Override
    protected void initView(Bundle bundle) {

        SkinManager.getInstance().applySkin(cacheView, true);
        et_name = (ContainsEmojiEditText) findViewById(R.id.et_name);
        tv_commit = (TextView) findViewById(R.id.tv_commit);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        status_view = findViewById(R.id.status_view);
        tv_commit.setEnabled(false);

        RelativeLayout.LayoutParams lllp = (RelativeLayout.LayoutParams) status_view.getLayoutParams();
        lllp.height = CommonTools.getStatusbarHeight(getActivity());
        status_view.setLayoutParams(lllp);

        initData();

        initListener();
    }

    private void initData() {
        // A name kept on AliBindActivity is restored, so coming back to this step keeps what was
        // entered before.
        if (getActivity() instanceof AliBindActivity) {
            realName = ((AliBindActivity) getActivity()).authorRealName;
        }
        et_name.setFocusable(true);
        et_name.requestFocus();

        // The button is enabled by hand here because the text watcher is attached later in
        // initListener, so the setText above does not reach it.
        if (!TextUtils.isEmpty(realName)) {
            et_name.setText(realName);
            et_name.setSelection(realName.length());
            tv_commit.setEnabled(true);
            tv_commit.setBackgroundResource(R.drawable.shape_bookdetail_read);
        }
    }

    /*******************
     * view listener
     **********************/
    private void initListener() {

        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finishFragment();
            }
        });

        tv_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is saved on the activity before the request, so initData can restore it
                // the next time this step is built.
                if (getActivity() instanceof AliBindActivity) {
                    ((AliBindActivity) getActivity()).authorRealName =
                            et_name.getText().toString();
                }
                requestBindPresenter.requestBind();

            }
        });

        et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                et_name.removeTextChangedListener(this);
                try {

                    // Any non-empty name enables submit; no other check is made.
                    if (editable.toString().length() > 0) {

                        tv_commit.setEnabled(true);
                        SkinManager.with(tv_commit)
                                .addViewAttrs("background", R.drawable.shape_bookdetail_read)
                                .applySkin(true);
                    } else {
                        tv_commit.setEnabled(false);
                        SkinManager.with(tv_commit)
                                .addViewAttrs("background", R.drawable.shape_fishillustration_publish)
                                .applySkin(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                et_name.addTextChangedListener(this);

            }
        });

    }

    /**********************
     * callback
     ****************************/

    @Override
    public void onPayCallBack(int code, int resultCode, Object object) {
        // Only AuthResult payloads are handled; anything else is ignored.
        if (object instanceof AuthResult) {
            authorCode = ((AuthResult) object).getAuthCode();
            realName = et_name.getText().toString();
            // Binding is requested only when the auth code, the current name and the SMS code are
            // all non-empty.
            if (!"".equals(authorCode) && !"".equals(realName) && !"".equals(phoneCode)) {

                requestBindPresenter.bindAliPay(authorCode, realName, phoneCode);
            }
        }
    }

    /**
     * to alipay bind auth
     */
    @Override
    public void onAuthorCodeBeanBack(int code, AuthorCodeBean bean) {
        // This fragment is handed to AlipayHelper as its IPayView together with the authorisation
        // URL from the bean.
        AlipayHelper alipayHelper = new AlipayHelper(CheckNameFragment.this);
        alipayHelper.alipayAuth(bean.getUrl(), true);
    }

    /**
     * bind success
     */
    @Override
    public void onBindSuccess() {
        // RESULE_CODE is the value CashFragment.onActivityResult waits for before it reloads the
        // wallet.
        getActivity().setResult(CashFragment.RESULE_CODE);
        finishAll();
    }

    @Override
    public void onBindFailed(ResultMessage message) {
        // Failure only shows the server message, and the form stays as it is for another try.
        showToast(message.getMessage(), false);
    }
}
