/*
 * Collects a contact phone number, a qq_number and an optional email, checks them in order, then
 * submits them with the "bids" extra through OldWriteApi. On submit, the phone must be non-empty
 * and match the mobile pattern, the qq_number must be non-empty, and the email must be empty or
 * valid. The first failed check shows a SimpleDialog and stops. A successful request logs an
 * analytics event and shows a dialog whose OK button finishes the activity; a failed one shows a
 * toast.
 */
package com.zalmelin.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.dialog.SimpleDialog;
import com.zalmelin.app.write.moudle.write.api.OldWriteApi;
import com.engine.library.common.tools.CommonTools;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AutherSignInfoActivity extends BaseActivity {

    private ImageButton titlebar_left_ib;
    public TextView mTitleTv;
    public EditText phone, qq_number,email_number;
    public Button submit;
    OldWriteApi writeApi = new OldWriteApi();
    /**
     * The submit handler fills the et_ fields and doRequest reads them afterwards. bids is read
     * from the intent only when the request is made.
     */
    String bids,et_phone,et_qq_number,et_email_number;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_auther_sign_info);
        initView();
        initWidget();
    }

    private void initView() {
        titlebar_left_ib = (ImageButton) findViewById(R.id.titlebar_left_ib);
        mTitleTv = (TextView) findViewById(R.id.titlebar_title_tv);
        phone = (EditText) findViewById(R.id.phone);
        qq_number = (EditText) findViewById(R.id.qq_number);
        email_number = (EditText) findViewById(R.id.email_number);
        submit = (Button) findViewById(R.id.submit);
    }

    private void initWidget() {
        mTitleTv.setText(getString(R.string.write_contact_data));
        titlebar_left_ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built for each click and used only for the first failed check.
                final SimpleDialog mSimpleDialog = new SimpleDialog(AutherSignInfoActivity.this);
                et_phone = phone.getText().toString();
                // Inputs are not trimmed. A phone of "  " passes this check but fails the pattern
                // below, while a qq_number of "  " is accepted.
                if (et_phone.equals("")) {
                    mSimpleDialog.setTitle(getString(R.string.contact_phone)).setContent(getString(R.string.contact_phone_null)).setPositiveButton(getString(R.string.base_ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
                    return;
                }
                if (!checkOutNumber(et_phone)) {
                    // An invalid phone number shows the same content text as an empty one.
                    mSimpleDialog.setTitle(getString(R.string.contact_phone)).setContent(getString(R.string.contact_phone_null)).setPositiveButton(getString(R.string.base_ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
                    return;
                }
                et_qq_number = qq_number.getText().toString();
                if (et_qq_number.equals("")) {
                    mSimpleDialog.setTitle(getString(R.string.qq_number_)).setContent(getString(R.string.qq_number_null)).setPositiveButton(getString(R.string.base_ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
                    return;
                }
                et_email_number = email_number.getText().toString();
                // An empty email is allowed; only a non-empty value must pass isEmail.
                if (!et_email_number.equals("") && !isEmail(et_email_number)) {
                    mSimpleDialog.setTitle(getString(R.string.email)).setContent(getString(R.string.email_null)).setPositiveButton(getString(R.string.base_ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
                    return;
                }
                doRequest();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private boolean checkOutNumber(String num) {
        // 验证手机号
        String REGEX_MOBILE = "^[1][0-9]{10}$";
        Pattern p = Pattern.compile(REGEX_MOBILE);
        Matcher m = p.matcher(num);
        return m.matches();
    }

    public boolean isEmail(String email) {
        String regex = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(email);
        return m.matches();
    }

    private void doRequest() {
        showLoadingDialog();
        // getStringExtra returns null when the extra is absent, and that null is passed to the
        // request as is.
        bids= getIntent().getStringExtra("bids");
        writeApi.submitSignBookList(bids, et_phone,et_qq_number,et_email_number, new OldWriteApi.DataResListener<String>() {
            @Override
            public void onRequestDataSuccess(String result) {
                // The analytics event is recorded before the dialog so that it is counted even if
                // the user leaves without pressing OK.
                MobclickAgent.onEvent(AutherSignInfoActivity.this, "me_submitsuccess");
                dismissLoadingDialog();
                final SimpleDialog mSimpleDialog = new SimpleDialog(AutherSignInfoActivity.this);
                mSimpleDialog.setTitle(getString(R.string.sign_book_hint1)).setContent(getString(R.string.sign_book_hint2)).setPositiveButton(getString(R.string.base_ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The activity closes only when OK is pressed in the success dialog. On
                        // failure it stays open so the user can retry.
                        AutherSignInfoActivity.this.finish();
                    }
                }).show();
            }

            @Override
            public void onRequestDataFailed(int state, String msg) {
                dismissLoadingDialog();
                // The server's failure message is not shown; a fixed hint string is used instead.
                CommonTools.showToast(AutherSignInfoActivity.this, getString(R.string.sign_book_hint3), false);
            }

            @Override
            public void done() {

            }
        });
    }
}
