/*
 * Confirmation dialog for a delete. onCreate inflates the delete layout, binds its two buttons
 * through ButterKnife and sizes the window to four fifths of the screen width. OK calls the
 * optional ConfirmListener and then dismisses; cancel only dismisses. setConfirmListener can be
 * called before or after the dialog is shown, because the listener is read at click time.
 */
package com.zalmelin.app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalmelin.app.R;

public class DeleteDialog extends Dialog {

    private Context context;

    public DeleteDialog(Context context) {
        super(context, R.style.DialogNormalStyle);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_delete, null);
        setContentView(contentView);

        ButterKnife.bind(this, contentView);

        DisplayMetrics dm = new DisplayMetrics();
        // The context must be an Activity, or this cast throws ClassCastException.
        Activity activity = (Activity) context;
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // Multiplying before dividing keeps integer precision: a 1080 px wide screen gives 864 px.
        p.width = screenWidth * 4 / 5;
        dialogWindow.setAttributes(p);
    }

    @OnClick(R.id.btn_cancel)
    public void onClickCancel() {
        dismiss();
    }

    @OnClick(R.id.btn_ok)
    public void onClickReportMethod() {

        // With no listener set, OK acts like cancel.
        if (confirmListener != null) {
            confirmListener.onConfirm();
        }
        dismiss();
    }

    // 确认监听器
    private ConfirmListener confirmListener;
    //确认按钮监听接口
    public interface ConfirmListener {
        void onConfirm();
    }
    //设置确认监听器
    public final void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }
}
