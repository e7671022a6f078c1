/*
 * Finishes a social-account sign-in by creating a new member with a chosen nickname. The OK button
 * is enabled only while the nickname field has text. Pressing it shows a loading dialog and sends
 * the stored social user and the nickname to MemberApi, with this fragment as the result listener.
 * On success it records a registration and opens HomeActivity; on failure it shows the returned
 * message; done() closes the dialog. Each callback checks isFragmentInvalid() before touching
 * views or the activity.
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
import com.zalmelin.app.manager.AnalyseRegisterControl;

public class BindNickNameFragment extends BaseUserSystemFragment implements OnDataRequestListener<User> {
    public EditText mNickNameEt;
    public TextView mWarningTv;
    public Button mOKBtn;
    public TextView mTitleBarTitleTv;

    /**
     * Each fragment instance owns its own MemberApi, and bind() issues every request through it.
     */
    private MemberApi memberApi = new MemberApi();
    protected SocialUser socialUser;

    /**
     * Sets the name and social account straight on the instance; bind() later sends this
     * socialUser unchanged.
     */
    public static BindNickNameFragment newInstance(String fragmentName, SocialUser socialUser) {
        BindNickNameFragment fragment = new BindNickNameFragment();
        fragment.mFragmentName = fragmentName;
        fragment.socialUser = socialUser;
        return fragment;
    }

    public BindNickNameFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bindnickname, container, false);
        mNickNameEt = (EditText) view.findViewById(R.id.nickname);
        mWarningTv = (TextView) view.findViewById(R.id.warning);
        mOKBtn = (Button) view.findViewById(R.id.btn_finish);
        mTitleBarTitleTv = (TextView) view.findViewById(R.id.titlebar_title_tv);

        // The listener goes on btn_finish, the same view held in mOKBtn, so a disabled mOKBtn also
        // blocks bind().
        view.findViewById(R.id.btn_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bind();
            }
        });
        mTitleBarTitleTv.setText(R.string.fragment_bind_new);

        // mTextWatcher comes from the base fragment, and handleTextChange below is the hook this
        // class overrides to react to edits.
        mNickNameEt.addTextChangedListener(mTextWatcher);

        return view;
    }

    @Override
    protected void handleTextChange() {
        // An empty string disables the button and any text enables it; the isEnabled checks skip
        // redundant setEnabled calls.
        boolean isEmpty = TextUtils.isEmpty(mNickNameEt.getText().toString());
        if (isEmpty) {
            if (mOKBtn.isEnabled()) {
                mOKBtn.setEnabled(false);
            }
        } else {
            if (!mOKBtn.isEnabled()) {
                mOKBtn.setEnabled(true);
            }
        }
    }


    public void bind() {
        // This dialog is closed only in done(), not in the success or failure callbacks.
        showLoadingDialog();
        memberApi.ssoLoginForAddNew(socialUser, mNickNameEt.getText().toString(), this);
    }


    @Override
    public void onRequestDataSuccess(User data) {
        // A response may arrive after the fragment has left the screen, so navigation runs only
        // while it is still valid.
        if (!isFragmentInvalid()) {
            AnalyseRegisterControl.register();

            Intent intent = new Intent(getActivity(), HomeActivity.class);
            startActivity(intent);
            // Finishing the current activity takes the sign-in screens off the back stack behind
            // HomeActivity.
            getActivity().finish();
        }
    }

    @Override
    public void done() {
        if (!isFragmentInvalid()) {
            dismissLoadingDialog();
        }
    }

    @Override
    public void onRequestDataFailed(int code, String msg) {
        if (!isFragmentInvalid()) {
            // The server's msg is shown as given, with no mapping of the code.
            mWarningTv.setVisibility(View.VISIBLE);
            mWarningTv.setText(msg);
        }
    }


}
