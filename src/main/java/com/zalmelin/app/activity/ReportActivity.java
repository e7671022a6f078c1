/*
 * Collects a free-text reason and submits a report in one of two ways: for a community post
 * through a Retrofit service run by RxHelper when a ReportPostBean extra is present, otherwise for
 * a typed target through ReportApi. initContentView finds the views, reads the Intent extras and
 * fills the title bar, in that order. The title bar's right button is the submit action. The
 * fields read from the Intent decide which request path it takes and which inputs it checks.
 */
package com.zalmelin.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.api.CommunityPostService;
import com.zalmelin.app.application.ZalmelinApplication;
import com.zalmelin.app.bean.community.ReportPostBean;
import com.zalmelin.app.data.api.ReportApi;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.net.retrofit.RetrofitManager;
import com.zalmelin.app.net.retrofit.callback.RxResponseCallBack;
import com.zalmelin.app.net.retrofit.rx.RxHelper;
import com.zalmelin.app.view.ReportPopupWindow;
import com.engine.library.common.tools.CommonTools;

public class ReportActivity extends BaseActivity {

    // type
    public static final String REPORT_TYPE_BOOK = "book";
    public static final String REPORT_TYPE_USER = "user";
    public static final String REPORT_TYPE_REVIEW = "review"; //评论
    public static final String REPORT_TYPE_REPLY = "reply"; //回复

    /**
     * Extra keys that initParams reads; callers put the report type and the target id under these
     * keys.
     */
    public static final String KEY_INTENT_REPORT_TYPE = "KEY_INTENT_REPORT_TYPE";
    public static final String KEY_INTENT_REPORT_TARGET_ID = "KEY_INTENT_REPORT_TARGET_ID";

    public ImageButton mTitlebarLeftIb;
    public TextView mTitlebarTitleTv;
    public TextView mTitlebarRightTv;
    public EditText mContentEt;
    /**
     * Both are used only on the ReportApi path, where each must be non-empty unless reportPostBean
     * is set.
     */
    private String mTargetId;
    private String mType;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        // initView must run before loadData, because updateTitleBarInfo writes into the title bar
        // views it looks up; initParams, run by initWidget, fills the fields before any tap can
        // submit.
        setContentView(R.layout.activity_report);
        initView();
        initWidget();
        setupListener();
        loadData();
    }

    /**
     * Popup handed in as a serializable extra; the ReportApi success callback dismisses it when it
     * is non-null.
     */
    private ReportPopupWindow showReportView = null;

    private void initView() {
        mContentEt = (EditText) findViewById(R.id.content_et);
        mTitlebarLeftIb = (ImageButton) findViewById(R.id.titlebar_left_ib);
        mTitlebarTitleTv = (TextView) findViewById(R.id.titlebar_title_tv);
        mTitlebarRightTv = (TextView) findViewById(R.id.titlebar_right_tv);
        mTitlebarLeftIb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitlebarRightTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clickTilebarRightTv();
            }
        });
    }

    private void initWidget() {
        initParams();
    }

    /**
     * When non-null, selects the post path and makes the type and target id optional.
     */
    private ReportPostBean reportPostBean;

    private void loadData() {
        updateTitleBarInfo();
    }

    private void setupListener() {

    }

    private void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            mType = intent.getStringExtra(KEY_INTENT_REPORT_TYPE);
            mTargetId = intent.getStringExtra(KEY_INTENT_REPORT_TARGET_ID);
            // These two extras use the literal keys "showReportView" and "post" rather than the
            // constants above.
            showReportView = (ReportPopupWindow) intent.getSerializableExtra("showReportView");
            reportPostBean = intent.getParcelableExtra("post");
        }
    }

    private void updateTitleBarInfo() {
        mTitlebarLeftIb.setImageResource(R.mipmap.fork_blue);
        mTitlebarTitleTv.setText(R.string.report_reason);
        mTitlebarRightTv.setText(R.string.commit);
        mTitlebarRightTv.setVisibility(View.VISIBLE);
    }

    /**
     * 提交举报信息
     */
    public void clickTilebarRightTv() {
        // Example: bean null, type "user", target id empty shows the err_data toast and sends
        // nothing.
        if (reportPostBean == null && (TextUtils.isEmpty(mType) || TextUtils.isEmpty(mTargetId))) {
            CommonTools.showToast(this, getString(R.string.err_data), false);
            return;
        }
        String content = mContentEt.getText().toString();
        // TextUtils.isEmpty is true only for null or zero length, so a reason made only of spaces
        // still passes.
        if (TextUtils.isEmpty(content)) {
            CommonTools.showToast(this, R.string.hint_report, false);
            return;
        }
        // The button is disabled and the loading dialog shown to block repeat taps while a request
        // is in flight. The ReportApi path turns the button back on in done(), the post path in
        // onError() after a failure.
        mTitlebarRightTv.setEnabled(false);
        showLoadingDialog();
        // The post path returns early, so closeInput below runs only on the ReportApi path.
        if (reportPostBean != null) {
            reportPost(content);
            return;
        } else {
            new ReportApi().report(mType, mTargetId, content, new OnDataRequestListener<String>() {

                @Override
                public void onRequestDataSuccess(String data) {
                    // Each callback leaves the UI alone once the activity is finishing, so nothing
                    // runs against a closing screen.
                    if (isFinishing()) {
                        return;
                    }
                    CommonTools.showToast(ReportActivity.this, R.string.submit_success, true);
                    if (showReportView != null)
                        showReportView.dismiss();
                    ReportActivity.this.finish();
                }

                @Override
                public void onRequestDataFailed(int errCode, String desc) {
                    if (isFinishing()) {
                        return;
                    }
                    CommonTools.showToast(ReportActivity.this, desc, false);
                }

                @Override
                public void done() {
                    if (isFinishing()) {
                        return;
                    }
                    mTitlebarRightTv.setEnabled(true);
                    dismissLoadingDialog();
                }
            });
        }
        CommonTools.closeInput(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void reportPost(String content) {
        // The post id is turned into a String by joining it with ""; the post type comes from the
        // same bean.
        RxHelper.post(RetrofitManager.create(CommunityPostService.class)
                .reportPostOrReply("" + reportPostBean.getFid(), content, reportPostBean.getType()),
                new RxResponseCallBack() {
            @Override
            public void onSuccess(Object result) {
                if (activity != null) {
                    ReportActivity.this.finish();
                    // The toast uses the application context because the activity has just been
                    // asked to finish.
                    CommonTools.showToast(ZalmelinApplication.getInstance(), R.string.submit_success, true);
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                // On failure the server message is shown and the button and dialog are restored so
                // the user can submit again.
                CommonTools.showToast(ReportActivity.this, message, false);
                mTitlebarRightTv.setEnabled(true);
                dismissLoadingDialog();
            }
        });
    }
}
