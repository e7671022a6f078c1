/*
 * Links a social sign-in to an existing account. The user enters an account and password, and bind
 * sends them with the stored SocialUser to MemberApi.ssoLoginForBind. The fragment is its own
 * request listener: success opens HomeActivity and finishes the host, failure shows a warning, and
 * done closes the loading dialog. Cancel instead hands off to the host's toBindNew.
 */
package com.zalmelin.app.usersystem.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.HomeActivity;
import com.zalmelin.app.data.api.MemberApi;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.model.SocialUser;
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.usersystem.activity.UserSystemActivity;
import com.zalmelin.app.utils.VerifyUtils;
import com.umeng.analytics.MobclickAgent;

public class BindOldAccountFragment extends BaseUserSystemFragment implements OnDataRequestListener<User>, View.OnClickListener {

	public EditText mAccountEt;

	public EditText mPasswordEt;

	public Button mOKBtn;

	public TextView mTitleBarTitleTv;

	public TextView mWarningTv;

	/**
	 * Social identity set by newInstance and sent with every bind request.
	 */
	protected SocialUser socialUser;

	private MemberApi memberApi = new MemberApi();

	public static BindOldAccountFragment newInstance(String fragmentName, SocialUser socialUser) {
		BindOldAccountFragment fragment = new BindOldAccountFragment();
		fragment.mFragmentName = fragmentName;
		fragment.socialUser = socialUser;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_bindoldaccount, container, false);
		mAccountEt = (EditText) contentView.findViewById(R.id.account);
		mPasswordEt = (EditText) contentView.findViewById(R.id.password);
		mWarningTv = (TextView) contentView.findViewById(R.id.warning);
		mOKBtn = (Button) contentView.findViewById(R.id.btn_bind);
		mTitleBarTitleTv = (TextView) contentView.findViewById(R.id.titlebar_title_tv);

		mOKBtn.setOnClickListener(this);
		contentView.findViewById(R.id.btn_cancel).setOnClickListener(this);

		mTitleBarTitleTv.setText(R.string.fragment_bind_oldaccount);
		mAccountEt.addTextChangedListener(mTextWatcher);
		mPasswordEt.addTextChangedListener(mTextWatcher);

		return contentView;
	}

	@Override
	protected void handleTextChange() {
		// OK is enabled only when both fields hold text; unlike the phone and email binding
		// screen, there is no trim or minimum length rule.
		if (isInputDataEmpty()) {
			if (mOKBtn.isEnabled()) {
				mOKBtn.setEnabled(false);
			}
		} else {
			if (!mOKBtn.isEnabled()) {
				mOKBtn.setEnabled(true);
			}
		}
	}

	private boolean isInputDataEmpty() {
		return (TextUtils.isEmpty(mAccountEt.getText().toString()) || TextUtils.isEmpty(mPasswordEt.getText().toString()));
	}

	public void bind() {
		MobclickAgent.onEvent(getActivity(), "bind_clickbind");
		String account = mAccountEt.getText() == null ? null : mAccountEt.getText().toString();
		// The account must look like an email address or a mobile number before any request is
		// made; otherwise only the warning is shown.
		boolean rightNumberFmt = (account != null && ((VerifyUtils.isEmail(account) || VerifyUtils.isMobile(account))));
		if (!rightNumberFmt) {
			mWarningTv.setVisibility(View.VISIBLE);
			mWarningTv.setText(R.string.account_is_wrong);
		} else {
			mWarningTv.setVisibility(View.GONE);
			showLoadingDialog();
			// Passing this as the listener routes the result to onRequestDataSuccess,
			// onRequestDataFailed and done below.
			memberApi.ssoLoginForBind(this.socialUser, mAccountEt.getText().toString(), mPasswordEt.getText().toString(), this);
		}
	}

	public void cancel() {
		MobclickAgent.onEvent(getActivity(), "bind_clickquitbinding");
		// The host must be a UserSystemActivity, or this cast throws.
		UserSystemActivity activity = (UserSystemActivity) getActivity();
		activity.toBindNew();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_bind:
			bind();
			break;
		case R.id.btn_cancel:
			cancel();
			break;
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onRequestDataSuccess(User data) {
		if (isFragmentInvalid()) {
			return;
		}
		MobclickAgent.onEvent(getActivity(), "bind_success");
		// Opens the home screen and finishes the host so the back button does not return to the
		// bind flow.
		startActivity(new Intent(getActivity(), HomeActivity.class));
		getActivity().finish();
	}

	@Override
	public void done() {
		if (isFragmentInvalid()) {
			return;
		}
		dismissLoadingDialog();
	}

	@Override
	public void onRequestDataFailed(int statusCode, String errorMsg) {
		if (isFragmentInvalid()) {
			return;
		}
		// Status -104 is replaced with the local account-not-exist string and -105 with the
		// wrong-password string; any other code shows the server's message as given.
		if (statusCode == -104)
			errorMsg = getString(R.string.account_notexist);
		else if (statusCode == -105)
			errorMsg = getString(R.string.password_is_wrong);

		mWarningTv.setVisibility(View.VISIBLE);
		mWarningTv.setText(errorMsg);
	}
}
