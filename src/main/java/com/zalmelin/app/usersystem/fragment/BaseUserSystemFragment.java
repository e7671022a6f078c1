/*
 * Base for the account screens. It binds the host activity as the callback target for navigation
 * and server actions, and it offers text and focus listeners that forward to hooks subclasses can
 * override. onAttach casts the host to UserSystemFragmentInterface and onDetach clears it, so
 * subclasses null-check the field before each call. Subclasses attach mTextWatcher, or call
 * getTextWatcher and getIsFocus on their fields, then override handleTextChange or isOnFocus to
 * react; the hooks here do nothing.
 */
package com.zalmelin.app.usersystem.fragment;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.zalmelin.app.data.model.SocialUser;
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.fragment.BaseFragment;

public class BaseUserSystemFragment extends BaseFragment {

    /**
     * Message codes for subclass handlers; they are distinct so one Handler can dispatch both and
     * cancel each by its code.
     */
    protected static final int MSG_SHARE_SDK_SMS = 100;
    protected static final int MSG_SMS_TIME_COUNT_DOWN = 101;

    protected static final String KEY_SHARE_SDK_SMS = "YOUR_SHARE_SDK_APP_KEY";
    protected static final String SECRECT_SHARE_SDK_SMS = "YOUR_SHARE_SDK_APP_SECRET";

    /**
     * Host activity used as the callback target; null before attach, after detach, or when the
     * host does not implement the interface.
     */
    protected UserSystemFragmentInterface mUserSystemFragmentInterface;

    /**
     * One watcher instance shared by every field it is added to; it calls the no-argument
     * handleTextChange on each edit, so that hook must re-read all fields rather than rely on the
     * changed text.
     */
    protected TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            handleTextChange();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // If the host does not implement the interface the cast throws, the exception is
            // swallowed, and the field stays null.
            mUserSystemFragmentInterface = (UserSystemFragmentInterface) activity;
        } catch (ClassCastException e) {
        }
    }

    /**
     * addTextChangedListener
     */
    protected void getTextWatcher(final EditText editText) {
        // Unlike mTextWatcher, this adds a new watcher per field that fires after the edit is
        // applied and passes the field, so one override can tell the fields apart.
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                handleTextChange(editText);
            }
        });
    }

    /**
     * setOnFocusChangeListener
     */
    protected void getIsFocus(final EditText editText) {
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                isOnFocus(editText, hasFocus);
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that late callbacks, which subclasses guard with null checks, no longer reach
        // a detached host.
        mUserSystemFragmentInterface = null;
    }

    protected void handleTextChange() {

    }

    protected void handleTextChange(EditText editText) {

    }

    protected void isOnFocus(EditText editText, boolean isFocus) {

    }

    /**
     * Implemented by the host activity; the fragments only collect and validate input and hand
     * each action to it.
     */
    public interface UserSystemFragmentInterface {

        void ssoLogin(SocialUser socialUser);

        /**
         * @brief send SMS verification code
         */
        void toSendPhoneCode(User user, String fromClass);

        /**
         * @brief send email verification code
         */
        void toSendEmailCode(User user, String fromClass);

        /**
         * @brief for user verification operate
         */
        void toVerification(User user);

        /**
         * @brief jump to login guide page
         */
        void toLoginGuide();

        void toLogin2Server(String account, String pwd);

        void toRegister2Server(String account, String nickname, String pwd, String verifyCode);

        void toForgetPwd();

        /**
         * @brief jump to login fragment page
         */
        void toLogin();

        /**
         * @brief jump to register fragment page
         */
        void toRegister();

        /**
         * @brief reset user password
         */
        void toResetPwd(String account, String verCode, String pwd, boolean isPhone);

        /**
         * @brief bind phone or email account
         */
        void bindAccount(String account, String verCode, String pwd, boolean isPhone);

        /**
         * @brief Intent to the prior page, finish current Activity
         */
        void onClickTitleBarBack();
    }

}
