/*
 * Builds and shows the app's modal dialogs and bottom-sheet dialogs from static helpers, and
 * reports taps back through OnDialogCallBackListener. Each helper creates a new dialog, wires
 * click handlers that dismiss it before notifying the listener, and then shows it. No dialog
 * instance is kept between calls. The argument given to clickSure depends on the helper: an
 * Integer share type from showCommentShareDialog, or a fixed action string from the book-end
 * menus. showUpdateVersionDialog uses the static ZalmelinApplication.isShowUpdate flag, which is
 * set before showing and cleared on dismiss, so a second call while one is open returns at once.
 */
package com.zalmelin.app.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.application.ZalmelinApplication;
import com.zalmelin.app.data.model.AppNewVersion;
import com.zalmelin.app.dialog.SimpleDialog;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.update.ApkDownloadDialog;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.widget.toast.BRToast;

public class DialogUtil {

    /**
     * showCommentShareDialog passes this share type to clickSure when the north row is tapped.
     * Receivers compare the boxed Integer against these values.
     */
    public static final int COMMENT_SHARE_TYPE_NORTH = 1;
    public static final int COMMENT_SHARE_TYPE_PIC = 2;

    /**
     * dialog回调监听
     */
    public interface OnDialogCallBackListener {
        /**
         * The argument's runtime type depends on the caller: an Integer share type, or a String
         * such as "edit", "sort" or "delete".
         */
        void clickSure(Object str);
        void cancel();
    }

    /**
     * 选择器回调
     */
    public interface OnDialogSelectListener {
        void selectBack(String date);
    }

    /**
     * @Title: showAppHintDialog
     * @Description: app提示Dialog
     */
    public static void showAppHintDialog(Context context, String sureText, String cancelText, String title, String message, final OnDialogCallBackListener callBackListener) {
        // The dialog is final so the anonymous click handlers can dismiss it. Because
        // canceled-on-touch-outside is turned off, an outside tap cannot close it without a
        // callback.
        final CstDialog mHintDialog = new CstDialog(context);
        mHintDialog.setSure(sureText);
        mHintDialog.setTitleImitateIos(title, message);
        // With no cancel text the cancel button is hidden, leaving a single-button hint.
        if (TextUtils.isEmpty(cancelText)) {
            mHintDialog.setCancelGone();
        }
        mHintDialog.setCancel(cancelText);
        mHintDialog.setCanceledOnTouchOutside(false);
        mHintDialog.setCstDialogOnClickListener(new CstDialog.CstDialogOnClickListener() {
            @Override
            public void onClickSure() {
                // Dismissing comes before the callback, so a listener that opens another dialog
                // does so after this one is gone. The isShowing check skips dismissing a dialog
                // that is already closed.
                if (mHintDialog.isShowing()) {
                    mHintDialog.dismiss();
                }
                // The listener is optional here; when it is null, the buttons only close the
                // dialog.
                if (callBackListener != null) {
                    callBackListener.clickSure("");
                }
            }

            @Override
            public void onClickCancel() {
                if (mHintDialog.isShowing()) {
                    mHintDialog.dismiss();
                }
                if (callBackListener != null) {
                    callBackListener.cancel();
                }
            }
        });

        mHintDialog.show();
    }

    /**
     * Shows a bottom sheet with two share kinds. Tapping a row reports COMMENT_SHARE_TYPE_NORTH
     * (1) or COMMENT_SHARE_TYPE_PIC (2), autoboxed into clickSure's Object argument.
     */
    public static void showCommentShareDialog(final Context context, final OnDialogCallBackListener listener){
        final MyDialog mSelectDialog = new MyDialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_comment_share, null);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        LinearLayout llNorth = (LinearLayout) view.findViewById(R.id.ll_north);
        LinearLayout llPic = (LinearLayout) view.findViewById(R.id.ll_pic);
        // Cancel only dismisses; neither clickSure nor cancel is called, so the caller gets no
        // callback on this path.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSelectDialog.dismiss();
            }
        });

        llNorth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSelectDialog.dismiss();
                listener.clickSure(COMMENT_SHARE_TYPE_NORTH);
            }
        });
        llPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSelectDialog.dismiss();
                listener.clickSure(COMMENT_SHARE_TYPE_PIC);
            }
        });
        // The listeners are all attached before showBottom displays the inflated view.
        mSelectDialog.showBottom(view);
    }

    /**
     * Shows a two-action bottom sheet that reports "edit" or "delete" as the clickSure argument.
     * Cancel dismisses without any callback.
     */
    public static void showBookEndMoreShareDialog(final Context mActivity,final OnDialogCallBackListener listener){
        final MyDialog mSelectDialog = new MyDialog(mActivity);
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_bookend_detail, null);
        View btn_cancel = view.findViewById(R.id.btn_cancel);
        View btn_edit = view.findViewById(R.id.btn_edit);
        View btn_del = view.findViewById(R.id.btn_del);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSelectDialog.dismiss();
            }
        });

        btn_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSelectDialog.dismiss();
                listener.clickSure("edit");
            }
        });
        btn_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSelectDialog.dismiss();
                listener.clickSure("delete");
            }
        });
        mSelectDialog.showBottom(view);
    }

    /**
     * Shows a three-action variant of the book-end menu that reports "edit", "sort" or "delete".
     * Cancel again gives no callback.
     */
    public static void showBookEndMoreDialog(final Context context, final OnDialogCallBackListener listener){
        final MyDialog mSelectDialog = new MyDialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_bookend_detail_more, null);

        // Skinning is applied to the freshly inflated tree before its buttons are looked up and
        // the sheet is shown.
        SkinManager.with(view).applySkin(true);

        View cancelButton = view.findViewById(R.id.btn_cancel);
        View editButton = view.findViewById(R.id.ll_edit);
        View sortButton = view.findViewById(R.id.ll_sort);
        View delButton = view.findViewById(R.id.ll_delete);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSelectDialog.dismiss();
            }
        });

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSelectDialog.dismiss();
                listener.clickSure("edit");
            }
        });

        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSelectDialog.dismiss();
                listener.clickSure("sort");
            }
        });

        delButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSelectDialog.dismiss();
                listener.clickSure("delete");
            }
        });
        mSelectDialog.showBottom(view);
    }

    public static void showUpdateVersionDialog(final Context context, String msg, String downloadUrl) {
        // Returns at once while the static flag is true, so repeated calls do not stack update
        // dialogs.
        if(ZalmelinApplication.isShowUpdate)return;
        // Only the download URL and the message are known here; the middle field of AppNewVersion
        // is left empty.
        final AppNewVersion appNewVersion = new AppNewVersion(downloadUrl, "", msg);
        ApkDownloadDialog mDialog = new ApkDownloadDialog(context, appNewVersion);
        // Clearing the flag on dismiss lets a later call show the dialog again. Without this,
        // every later call would return early.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                ZalmelinApplication.isShowUpdate = false;
            }
        });

        mDialog.setUpdateListener(new ApkDownloadDialog.UpdateListener() {
            @Override
            public void onUnLoadCallBack() {
                // With no network only a toast is shown. Otherwise a second dialog offers to open
                // the download URL outside the app.
                if (!AppUtils.isNetworkAvailable()) {
                    BRToast.show(context.getString(R.string.app_download_hint2));
                } else {
                    SimpleDialog dialog = new SimpleDialog(context)
                            .setTitle(context.getString(R.string.bookdetail_downloadfailed))
                            .setContent(context.getString(R.string.app_download_hint1));
                    dialog.setNegativeButton(context.getString(R.string.base_cancel), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                    dialog.setPositiveButton(context.getString(R.string.go_download), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Opens the URL held by appNewVersion with ACTION_VIEW so
                                    // another app handles it. No FLAG_ACTIVITY_NEW_TASK is added,
                                    // so context is expected to be an Activity.
                                    Intent intent = new Intent();
                                    intent.setAction("android.intent.action.VIEW");
                                    Uri content_url = Uri.parse(appNewVersion.getApk());
                                    intent.setData(content_url);
                                    context.startActivity(intent);
                                }
                            });

                    dialog.show();
                }
            }
        });
        // The flag is set before show(), so a call arriving while this dialog is appearing already
        // sees it.
        ZalmelinApplication.isShowUpdate = true;
        mDialog.show();
    }
}
