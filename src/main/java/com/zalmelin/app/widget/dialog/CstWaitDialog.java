/*
 * Wraps a transparent, untitled Android Dialog that shows a message with either a spinning
 * progress bar or a static image. The first show call builds the dialog and inflates the layout;
 * later calls reuse it, show it again and update text, progress or image through setDialog. cancel
 * closes it, and delayCancel does the same later through a Handler, optionally calling a listener
 * afterwards. Nothing is shown while the activity is finishing, and with a null activity the
 * dialog is never built.
 */
package com.zalmelin.app.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.widget.loadview.AppProgressBar;

public class CstWaitDialog {
    private Activity activity;
    private Dialog dialog;
    private Handler handler;

    private ImageView image;
    private AppProgressBar progressBar;
    private TextView titleText;
    /**
     * When true, the key listener consumes every key event, including back, so the dialog can't be
     * closed by key; only the four-argument show writes it, and the three-argument show never
     * resets it.
     */
    private boolean isCancel = false;

    public CstWaitDialog(Activity activity) {
        this.activity = activity;
        // new Handler() binds to the current thread's Looper, so the constructor must run on a
        // thread that has one; delayCancel posts its runnables there.
        handler = new Handler();
    }

    /**
     * Builds nothing when activity is null and leaves dialog null, so show calls init again on
     * every later call.
     */
    private void init() {
        if (activity != null) {
            dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.cst_wait_dialog_layout, null);
            image = (ImageView) view.findViewById(R.id.cst_wait_dialog_img);
            progressBar = (AppProgressBar) view.findViewById(R.id.cst_wait_dialog_progressBar);
            titleText = (TextView) view.findViewById(R.id.cst_wait_dialog_text);
            progressBar.setProgressBarBackgroundColor(activity.getResources().getColor(R.color.halftransparent_black));

            dialog.setContentView(view);
            // The bar animates from build time on; setDialog stops and hides it when showPregress
            // is false.
            progressBar.startAnimation();

            // Reads isCancel when each key arrives, so a later change to the field applies without
            // a new listener.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                    return isCancel;
                }
            });
        }
    }

    public void show(String title, boolean showPregress, Integer resId) {
        if (dialog == null) {
            init();
        }

        // init has already run at this point, so a finishing activity still ends up with a built
        // dialog that is not shown.
        if (activity != null && activity.isFinishing()) {
            return;
        } else {
            if (dialog != null) {
                // An open dialog is cancelled and shown again instead of a second one being
                // opened, and its content is then updated in place.
                if (dialog.isShowing()) {
                    dialog.cancel();
                }

                dialog.show();
            }
            setDialog(title, showPregress, resId);
        }
    }

    /**
     * Also sets isCancel; if the dialog already exists, its key listener is replaced by one that
     * returns the isCance argument fixed at this call rather than reading the field.
     */
    public void show(String title, boolean showPregress, Integer resId, boolean isCance) {
        isCancel = isCance;
        if (dialog == null) {
            init();
        } else {
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                    return isCance;
                }
            });
        }
        if (activity != null && activity.isFinishing()) {
            return;
        } else {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.cancel();
                }

                dialog.show();
            }
            setDialog(title, showPregress, resId);
        }
    }

    /**
     * Updates only the views that exist. A null or empty title keeps the previous text,
     * showPregress switches between the bar and the image, and a null resId keeps the previous
     * image background. Example: show("", false, null) after show("Saving", true, x) keeps
     * "Saving", hides the bar and shows image x.
     */
    private void setDialog(String title, boolean showPregress, Integer resId) {
        if (titleText != null) {
            if (!TextUtils.isEmpty(title)) {
                titleText.setText(title);
            }
        }

        if (progressBar != null && image != null) {
            if (showPregress) {
                progressBar.setVisibility(View.VISIBLE);
                image.setVisibility(View.GONE);
                progressBar.startAnimation();
            } else {
                progressBar.stopAnimation();
                progressBar.setVisibility(View.GONE);
                image.setVisibility(View.VISIBLE);
            }
        }

        if (resId != null && image != null && activity != null) {
            image.setBackgroundDrawable(activity.getResources().getDrawable(resId));
        }
    }

    public void cancel() {
        // Does nothing when the activity is absent or finishing; the bar's animation is stopped
        // together with the dialog.
        if (dialog != null && activity != null && !activity.isFinishing()) {
            dialog.cancel();
            if(progressBar!=null) {
                progressBar.stopAnimation();
            }
        }
    }

    /**
     * time is in milliseconds; the queued runnable isn't removed if show is called again, so it
     * closes whatever showing is open when it fires.
     */
    public void delayCancel(int time) {
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                public void run() {
                    cancel();
                }
            }, time);
        }
    }

    /**
     * onDeal runs after cancel() whether or not anything was closed, for example also when the
     * activity is finishing.
     */
    public void delayCancel(int time, final DelayCancelListener listener) {
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                public void run() {
                    cancel();
                    if (listener != null) {
                        listener.onDeal();
                    }
                }
            }, time);

        }
    }

    /**
     * False before the first show, because the dialog only exists from then on.
     */
    public boolean isShowing() {
        if (dialog != null) return dialog.isShowing();
        else return false;
    }

    /**
     * Has no effect until the first show has built the dialog.
     */
    public void setCancelable(boolean flag) {
        if (dialog != null) {
            dialog.setCancelable(flag);
        }
    }

    public interface DelayCancelListener {
        public void onDeal();
    }
}
