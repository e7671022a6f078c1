/*
 * Lets the user enter a reward text of at most 20 characters. Submitting it opens a reward for the
 * id passed in the bundle or, when the mode is "update", replaces the existing text. onCreate
 * reads the arguments and creates the presenter, initView fills the form for update mode and hooks
 * up the listeners, and onViewCreated focuses the field and opens the keyboard after a delay. The
 * text watcher keeps the length limit, counter color and commit button state in step with the
 * field. The presenter answers through the OpenRewardCallBack methods, which close the screen with
 * the OPENREWARD_BACK result.
 */
package com.zalmelin.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.interfac.OpenRewardCallBack;
import com.zalmelin.app.presenter.OpenRewardPresenter;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.skinloader.skinHelp.SkinChangeHelper;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.write.moudle.main.MainActivity;

public class OpenRewardFragment extends com.zalmelin.app.base.BaseFragment implements OpenRewardCallBack {
    private TextView title_tv;
    private ImageView back_iv;
    private EditText ev_authortext;
    private TextView tv_commit;
    private TextView tv_textcnt;
    private OpenRewardPresenter<OpenRewardFragment> presenter;
    private String bid = "";
    private String type = "";
    private String rewardInfo = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When bundle is null, bid and type stay empty strings. getString can also leave either of
        // them null, and later checks go through TextUtils.isEmpty, which accepts null. The
        // earlier reward text is read only in update mode.
        if (bundle != null) {
            bid = bundle.getString("key-id");
            type = bundle.getString("key-string");
            if(!TextUtils.isEmpty(type) && type.equals("update")){
                //更新奖励
                rewardInfo = bundle.getString("key-title");
            }
        }
        presenter = new OpenRewardPresenter<>(this);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        back_iv = (ImageView) findViewById(R.id.back_iv);
        title_tv = (TextView) findViewById(R.id.title_tv);
        ev_authortext = (EditText) findViewById(R.id.ev_authortext);
        tv_commit = (TextView) findViewById(R.id.tv_commit);
        tv_textcnt = (TextView) findViewById(R.id.tv_textcnt);
        // A null or empty type is replaced with "", so the click handler can call type.equals
        // without a null check.
        if(!TextUtils.isEmpty(type)) {
            if (type.equals("update")) {
                ev_authortext.setText(rewardInfo);
                tv_commit.setText(getString(R.string.write_updateconfirm));
                title_tv.setText(getString(R.string.write_toreader));
            }
        }else{
            type = "";
        }
        // The commit button starts disabled even in update mode. The watcher is added later in
        // initListener, so the prefilled setText never reaches it, and the user must edit before
        // submitting.
        tv_commit.setEnabled(false);
        SkinManager.with(tv_textcnt).addViewAttrs("textColor",R.color.color_fa7088_b75667).
                applySkin(true);
        initListener();
    }

    private void initListener() {
        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAll();
            }
        });
        ev_authortext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The watcher detaches itself while it runs so that its own setText on overlong
                // input does not re-enter afterTextChanged. Both return paths attach it again.
                ev_authortext.removeTextChangedListener(this);
                String input = s.toString();
                // A two-character input that AppUtils reports as containing an emoji returns
                // early, leaving the counter, its color and the commit button as they were.
                if (!TextUtils.isEmpty(input) && input.length() == 2) {
                    if (AppUtils.containsEmoji(input)) {
                        ev_authortext.addTextChangedListener(this);
                        return;
                    }
                }
                // Input over 20 characters is cut to its first 20 and the cursor is moved to the
                // end. Pasting 23 characters leaves 20, and the counter shows 20.
                if (!TextUtils.isEmpty(input) && input.length() > 20) {
                    ev_authortext.setText(input.substring(0, 20));
                    ev_authortext.setSelection(ev_authortext.length());
                }
                int color = 0;
                // The counter uses the red color when the field is empty and gray otherwise. Each
                // has a day and a night variant, chosen by whether the default skin is active.
                if (ev_authortext.length() == 0) {
                    color = SkinChangeHelper.getInstance().isDefaultSkin() ? getResources().getColor(R.color.red_fa7088) :
                            getResources().getColor(R.color.color_fa7088_b75667_night);
                } else {
                    color = SkinChangeHelper.getInstance().isDefaultSkin() ? getResources().getColor(R.color.gray_A8B0B5) :
                            getResources().getColor(R.color.color_abaeb0_a5a9ad_night);
                }
                tv_textcnt.setTextColor(color);
                tv_textcnt.setText(ev_authortext.length() > 20 ? "20" : "" + ev_authortext.length());
                // The button follows input, the text as it was before truncation, so any non-empty
                // field enables it. Text made only of spaces also enables it, but it is trimmed to
                // empty on submit.
                if (input.length() > 0) {
                    tv_commit.setEnabled(true);
                } else {
                    tv_commit.setEnabled(false);
                }
                ev_authortext.addTextChangedListener(this);
            }
        });

        tv_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Update mode calls updateRewardInfo and any other mode calls openReward, each
                // only when bid is non-empty. The text is trimmed before it is sent.
                if(type.equals("update")){
                    if(!TextUtils.isEmpty(bid)){
                        presenter.updateRewardInfo(bid,ev_authortext.getText().toString().trim());
                    }
                }else{
                    if(!TextUtils.isEmpty(bid)){
                        presenter.openReward(bid,ev_authortext.getText().toString().trim());
                    }
                }
            }
        });

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The keyboard toggle is posted with a delay in milliseconds, while focus is requested at
        // once.
        openKeyBoard(798);
        ev_authortext.requestFocus();
    }

    public void openKeyBoard(int delay) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The delayed task may run after the fragment has left its activity; in that case
                // it does nothing.
                if (getActivity() == null) {
                    return;
                }
                toggleInput();
            }
        }, delay);
    }

    private void toggleInput() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput shows the keyboard if it is hidden and hides it if it is shown. If the
        // keyboard is already up when the delay ends, it closes instead.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onOpenRewardSuccess() {
        // Skipped when the activity is already finishing; otherwise the screen closes with the
        // OPENREWARD_BACK result and an empty Intent.
        if(getActivity().isFinishing()){
            return;
        }
        finishAllWithResult(MainActivity
                .OPENREWARD_BACK,new Intent());
    }

    @Override
    public void updateRewardInfo() {
        if(getActivity().isFinishing()){
            return;
        }
        finishAllWithResult(MainActivity
                .OPENREWARD_BACK,new Intent());
    }

    @Override
    public void closeRewardSuccess() {

    }

    @Override
    protected boolean needToolBar() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_openreward;
    }
}
