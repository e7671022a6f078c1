/*
 * Shows a bottom-anchored, full-width action sheet for one post with edit, report, delete and
 * cancel entries; edit and delete are hidden unless the post's uid equals the current user id.
 * Choosing delete swaps the menu panel for a confirmation panel and recenters the window;
 * confirming sends a delete request for the ReportPostBean's fid and calls the Listener only on
 * success. Choosing report closes this dialog and opens ReportReasonDialog with the same
 * ReportPostBean. onCreate reads postBean, so it must be non-null by the time the dialog is first
 * shown.
 */
package com.zalmelin.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.zalmelin.app.R;
import com.zalmelin.app.api.CommunityPostService;
import com.zalmelin.app.bean.PostBean;
import com.zalmelin.app.bean.community.ReportPostBean;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.net.retrofit.RetrofitManager;
import com.zalmelin.app.net.retrofit.callback.RxResponseCallBack;
import com.zalmelin.app.net.retrofit.rx.RxHelper;
import com.zalmelin.app.utils.JumpUtils;
import com.engine.library.common.tools.CommonTools;

public class PostMoreDialog extends Dialog implements View.OnClickListener{
    private Context mContext;
    private LinearLayout report_post;
    private LinearLayout del_hint;
    /**
     * Drives the ownership check in initView and is handed to the create-post screen when editing.
     */
    private PostBean postBean;
    /**
     * Supplies the fid for the delete request and is passed on to ReportReasonDialog so it takes
     * its post-report path.
     */
    ReportPostBean reportPostBean;
    private Listener listener;

    public PostMoreDialog(@NonNull Context context) {
        super(context, R.style.DialogNormalStyle);
        mContext = context;
    }

    public PostMoreDialog(Context context, PostBean postBean, ReportPostBean reportPostBean) {
        super(context, R.style.DialogNormalStyle);
        mContext = context;
        this.postBean = postBean;
        this.reportPostBean = reportPostBean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_report_more, null);
        setContentView(view);
        initView(view);
        initWidget();
    }

    private void initView(View view) {
        // GONE rather than INVISIBLE, so the hidden entries take no space in the sheet.
        if (postBean.getUid() != UserDao.getCurrentUserId()){
            view.findViewById(R.id.edit).setVisibility(View.GONE);
            view.findViewById(R.id.del).setVisibility(View.GONE);
        }
        // These two panels are swapped by showDelHint: report_post holds the menu, del_hint holds
        // the delete confirmation.
        report_post = (LinearLayout) view.findViewById(R.id.report_post);
        del_hint = (LinearLayout) view.findViewById(R.id.del_hint);
        // Listeners are attached even to entries hidden above; a GONE view receives no clicks, so
        // non-owners cannot reach edit or delete.
        view.findViewById(R.id.edit).setOnClickListener(this);
        view.findViewById(R.id.report).setOnClickListener(this);
        view.findViewById(R.id.del).setOnClickListener(this);
        view.findViewById(R.id.cancel).setOnClickListener(this);
        //取消
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        //确认
        view.findViewById(R.id.btn_ok).setOnClickListener(this);
    }

    private void initWidget() {
        initWidthHeight();
    }

    /**
     * Full width plus bottom gravity gives the sheet look; showDelHint later overrides the gravity
     * to centre for the confirmation.
     */
    private void initWidthHeight() {
        DisplayMetrics dm = new DisplayMetrics();

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;

        dialogWindow.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        // btn_cancel in the confirmation closes the whole dialog rather than returning to the
        // menu.
        switch (v.getId()){
            //编辑
            case R.id.edit:
                editPost();
                break;
            //取消
            case R.id.cancel:
                dismiss();
                break;
            //报告
            case R.id.report:
                gotoReport();
                break;
            //删除
            case R.id.del:
                showDelHint();
                break;
            //删除提示-取消
            case R.id.btn_cancel:
                dismiss();
                break;
            //删除提示-确认
            case R.id.btn_ok:
                deletePost();
                break;
        }
    }

    /**
     * Dismissing first leaves only the reason dialog on screen; because reportPostBean is set on
     * it, its report() takes the post branch instead of ReportApi.
     */
    private void gotoReport() {
        dismiss();
        ReportReasonDialog dlg = new ReportReasonDialog(mContext);
        dlg.setPostReportBean(reportPostBean);
        dlg.show();
    }


    /**
     * Reuses the same window: the menu panel is hidden, the prompt shown, and the window moved
     * from the bottom to the centre.
     */
    public void showDelHint(){
        del_hint.setVisibility(View.VISIBLE);
        report_post.setVisibility(View.GONE);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;

        lp.gravity = Gravity.CENTER;

        dialogWindow.setAttributes(lp);

    }

    /**
     * The dialog closes before the request, so the result is reported by toast through mContext
     * after the window is gone; the Listener fires only in onSuccess.
     */
    private void deletePost() {
        dismiss();
        RxHelper.post(RetrofitManager.create(CommunityPostService.class).deletePost(reportPostBean.getFid()), new RxResponseCallBack() {
            @Override
            public void onSuccess(Object object) {
                if(listener!=null){
                    listener.deleteListener();
                }
                if(mContext!=null) {
                    CommonTools.showToast(mContext, R.string.delete_success, true);
                }
            }

            @Override
            public void onError(int code, String msg) {
                // The base callback's error handling runs before the toast is shown.
                super.onError(code, msg);
                if(mContext!=null) {
                    CommonTools.showToast(mContext, R.string.delete_error_net, true);
                }
            }
        });
    }
    /**
     * A null postBean just closes the dialog without opening the editor.
     */
    public void editPost(){
        dismiss();
        if(postBean!=null){
            JumpUtils.goCreatePost(mContext,postBean);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Called after a successful delete so the host can remove the post from its own view.
     */
    public interface Listener{
        void deleteListener();
    }
}
