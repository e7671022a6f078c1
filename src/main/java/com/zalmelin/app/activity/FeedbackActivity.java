/*
 * Collects feedback text, capped at 800 characters by a TextWatcher, and sends it through
 * ReportApi.feedback when the title-bar commit button is tapped. While the request runs, the
 * loading dialog is shown and the commit button is disabled. done hides the dialog and enables the
 * button again. Success shows a toast and closes the screen, and failure shows the server's error
 * message. Each callback returns early if the activity is finishing.
 */
package com.zalmelin.app.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.data.api.ReportApi;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.engine.library.common.tools.CommonTools;
import com.umeng.analytics.MobclickAgent;

public class FeedbackActivity extends BaseActivity {

    public TextView mTitlebarTitleTv;
    public TextView mTitlebarRightTv;
    public EditText editText;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_feedback);
        mTitlebarTitleTv = (TextView) findViewById(R.id.titlebar_title_tv);
        mTitlebarRightTv = (TextView) findViewById(R.id.titlebar_right_tv);
        editText = (EditText) findViewById(R.id.edittext);
        findViewById(R.id.titlebar_left_ib).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTitlebarRightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickTitleBarRightTv();
            }
        });
        mTitlebarTitleTv.setText(R.string.feedback);
        mTitlebarRightTv.setText(R.string.commit);
        mTitlebarRightTv.setVisibility(View.VISIBLE);


        editText.addTextChangedListener(myTextWatcher);
    }

    /**
     * Enforces the length cap only after each edit, by replacing the text when it is too long.
     */
    private TextWatcher myTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString();
            int max = 800;
            // Text longer than 800 is cut back; pasting 900 characters keeps the first 800. The
            // setText call fires afterTextChanged again, but the length is then exactly 800, so no
            // further cut happens. The cursor moves to the end.
            if (text.length() - max > 0) {
                String _text = text.substring(0, max);
                editText.setText(_text);
                editText.setSelection(_text.length());
            }
        }


    };

    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Records an analytics event first; empty content then returns without sending anything.
     */
    public void clickTitleBarRightTv() {
        MobclickAgent.onEvent(FeedbackActivity.this,"feedback_clicksend");//友盟统计
        String content = editText.getText().toString();
        if (TextUtils.isEmpty(content)) {
            return;
        }
        showLoadingDialog();
        // Disabling the button keeps repeated taps from sending the same feedback again while the
        // request is pending.
        mTitlebarRightTv.setEnabled(false);
        ReportApi api = new ReportApi();
        api.feedback(content, new OnDataRequestListener<String>() {
            @Override
            public void onRequestDataSuccess(String data) {
                if (FeedbackActivity.this.isFinishing()){
                    return;
                }
                CommonTools.showToast(FeedbackActivity.this, R.string.submit_success, true);
                finish();
            }

            @Override
            public void done() {
                // The dialog and button are restored only while the activity is still open.
                if (FeedbackActivity.this.isFinishing()){
                    return;
                }
                dismissLoadingDialog();
                mTitlebarRightTv.setEnabled(true);
            }
            @Override
            public void onRequestDataFailed(int status, String errorMsg) {
                if (FeedbackActivity.this.isFinishing()){
                    return;
                }
                CommonTools.showToast(FeedbackActivity.this, errorMsg, false);
            }
        });
    }

}
