package com.zalmelin.app.usersystem.fragment;

/**
 * Password change: the reset form flagged as coming from the change-password flow.
 */
public class ChangePwdFragment extends ForgetPwdFragment {

    public static ChangePwdFragment newInstance(String fragmentName) {
        ChangePwdFragment f = new ChangePwdFragment();
        f.mFragmentName = fragmentName;
        f.setIsFromChangePwd(true);
        return f;
    }
}
