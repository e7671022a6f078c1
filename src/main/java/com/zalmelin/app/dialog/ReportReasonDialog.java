/*
 * Offers five report reasons. Ad, illegal and unkind dismiss and submit the matching localized
 * reason text immediately, while crib and other dismiss and open ReportActivity to collect
 * details. A submission goes to the community post-report endpoint when a ReportPostBean was set,
 * and otherwise to ReportApi with type and targetId. Dismissing also closes an optional
 * PopupWindow passed to the constructor, so the menu that launched this dialog disappears with it.
 */
package com.zalmelin.app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.ReportActivity;
import com.zalmelin.app.api.CommunityPostService;
import com.zalmelin.app.bean.community.ReportPostBean;
import com.zalmelin.app.data.api.ReportApi;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.net.retrofit.RetrofitManager;
import com.zalmelin.app.net.retrofit.callback.RxResponseCallBack;
import com.zalmelin.app.net.retrofit.rx.RxHelper;
import com.engine.library.common.tools.CommonTools;

public class ReportReasonDialog extends Dialog implements View.OnClickListener{
    private Context mContext;
    /**
     * Optional; when present it is closed together with this dialog in dismiss().
     */
    private PopupWindow popupWindow = null;
    /**
     * Used for non-post reports and forwarded to ReportActivity; both are null with the
     * one-argument constructor.
     */
    private String type, targetId;
    /**
     * When non-null it takes precedence over type and targetId in report().
     */
    private ReportPostBean reportPostBean;


    /**
     * Leaves type and targetId null, so it is meant for the post case, with the bean supplied
     * through setPostReportBean.
     */
    public ReportReasonDialog(@NonNull Context context) {
        super(context, R.style.DialogNormalStyle);
        mContext = context;
    }

    public ReportReasonDialog(Context context, String type, String targetId) {
        super(context, R.style.DialogNormalStyle);
        this.type = type;
        this.targetId = targetId;
        mContext = context;
    }

    public ReportReasonDialog(Context context, String type, String targetId, PopupWindow popupWindow) {
        super(context, R.style.DialogNormalStyle);
        this.type = type;
        this.targetId = targetId;
        this.popupWindow = popupWindow;
        mContext = context;
    }

    /**
     * Must be called before a reason is tapped, since report() checks the bean at click time.
     */
    public void setPostReportBean(ReportPostBean reportPostBean) {
        this.reportPostBean = reportPostBean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_reportreason, null);
        setContentView(view);
        initView(view);
        initWidget();
    }

    private void initView(View view) {
        view.findViewById(R.id.btn_other).setOnClickListener(this);
        view.findViewById(R.id.btn_unkind).setOnClickListener(this);
        view.findViewById(R.id.btn_illegal).setOnClickListener(this);
        view.findViewById(R.id.btn_crib).setOnClickListener(this);
        view.findViewById(R.id.btn_ad).setOnClickListener(this);
    }

    private void initWidget() {
        initWidthHeight();
    }

    private void initWidthHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // For example 1080 px gives 864 px.
        lp.width = screenWidth * 4 / 5;

        dialogWindow.setAttributes(lp);
    }

    /**
     * The dialog closes before the request, which keeps running; its toast is shown through
     * mContext.
     */
    public void onClickAd() {
        dismiss();
        report(mContext.getString(R.string.report_reason_ad));
    }

    /**
     * Crib and other have no fixed reason text, so both open the detailed report screen instead of
     * submitting.
     */
    public void onClickCrib() {
        dismiss();
        gotoReport();
    }

    public void onClickIllegal() {
        dismiss();
        report(mContext.getString(R.string.report_reason_illegal));
    }

    public void onClickUnkind() {
        dismiss();
        report(mContext.getString(R.string.report_reason_unkind));
    }

    public void onClickOther() {
        dismiss();
        gotoReport();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_ad:
                onClickAd();
                break;
            case R.id.btn_crib:
                onClickCrib();
                break;
            case R.id.btn_illegal:
                onClickIllegal();
                break;
            case R.id.btn_other:
                onClickOther();
                break;
            case R.id.btn_unkind:
                onClickUnkind();
                break;
        }
    }

    /**
     * All three extras are put even when null; in the post case type and targetId are null, and in
     * the generic case "post" is null.
     */
    private void gotoReport() {
        Intent report = new Intent(mContext, ReportActivity.class);
        report.putExtra("KEY_INTENT_REPORT_TYPE", type);
        report.putExtra("post", reportPostBean);
        report.putExtra("KEY_INTENT_REPORT_TARGET_ID", targetId);
        mContext.startActivity(report);
    }
    private void reportPost(String desc){
        // The fid is turned into a string by concatenation, and the bean's own type is passed as
        // the third argument. Only success is overridden, so errors get the base callback's
        // default handling.
        RxHelper.post(RetrofitManager.create(CommunityPostService.class).reportPostOrReply(reportPostBean.getFid()+"",desc, reportPostBean.getType()), new RxResponseCallBack() {
            @Override
            public void onSuccess(Object object) {
                if(mContext!=null) {
                    CommonTools.showToast(mContext, R.string.submit_success, true);
                }
            }
        });
    }
    /**
     * The post branch is chosen whenever a ReportPostBean was set, even if type and targetId are
     * also present.
     */
    private void report(String desc) {
        if(reportPostBean!=null){
            //举报动态
            reportPost(desc);
        }else{
            ReportApi api = new ReportApi();
            api.report(type, targetId, desc, new OnDataRequestListener<String>() {
                @Override
                public void onRequestDataSuccess(String result) {
                    CommonTools.showToast(mContext, R.string.submit_success, true);
                }

                @Override
                public void onRequestDataFailed(int error, String message) {
                    // A failure shows the message returned by the API rather than a fixed string;
                    // done() has nothing to clean up.
                    CommonTools.showToast(mContext, message, false);
                }

                @Override
                public void done() {

                }
            });
        }
    }

    /**
     * Every reason handler calls dismiss, so the launching popup also closes on any choice.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }
}
