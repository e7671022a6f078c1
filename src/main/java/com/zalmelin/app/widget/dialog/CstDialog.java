/*
 * Builds its layout in code: a vertical white panel with a title, a message and a row of two
 * equal-width buttons. Each button calls the listener when one is set and otherwise just dismisses
 * the dialog, so a listener must dismiss the dialog itself. The setters change text and visibility
 * after construction.
 */
package com.zalmelin.app.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmelin.app.R;

/**
 * A hint in the iOS alert style: a bold title, a message, and a cancel and a sure button side by
 * side.
 */
public class CstDialog extends Dialog {

    public interface CstDialogOnClickListener {
        void onClickSure();

        void onClickCancel();
    }

    private final TextView titleView;
    private final TextView messageView;
    private final TextView cancelView;
    private final TextView sureView;
    private CstDialogOnClickListener listener;

    public CstDialog(Context context) {
        // The window style comes from UiDialogStyle.
        super(context, R.style.UiDialogStyle);
        int padding = dp(context, 16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xffffffff);
        titleView = new TextView(context);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(padding, padding, padding, 0);
        root.addView(titleView);
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        // Half padding on top keeps the message close to the title.
        messageView.setPadding(padding, padding / 2, padding, padding);
        root.addView(messageView);
        LinearLayout buttons = new LinearLayout(context);
        cancelView = button(context, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a listener set, the dialog stays open until the listener dismisses it.
                if (listener != null) {
                    listener.onClickCancel();
                } else {
                    dismiss();
                }
            }
        });
        // Default labels come from resources; setCancel and setSure replace them.
        cancelView.setText(R.string.base_cancel);
        sureView = button(context, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickSure();
                } else {
                    dismiss();
                }
            }
        });
        sureView.setText(R.string.base_ok);
        buttons.addView(cancelView);
        buttons.addView(sureView);
        root.addView(buttons);
        setContentView(root);
    }

    private static int dp(Context context, int value) {
        // The cast truncates. Example: 16 dp at density 1.5 gives 24 pixels.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    private static TextView button(Context context, View.OnClickListener listener) {
        TextView button = new TextView(context);
        button.setGravity(Gravity.CENTER);
        // Zero width with weight 1 splits the row evenly between the visible buttons, each 48 dp
        // tall.
        button.setLayoutParams(new LinearLayout.LayoutParams(0, dp(context, 48), 1f));
        button.setOnClickListener(listener);
        return button;
    }

    public void setTitleImitateIos(String title, String message) {
        titleView.setText(title);
        // An empty or null part is hidden, so a dialog with only a message shows no blank title
        // area.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    public void setSure(String text) {
        // Empty text keeps the current label instead of blanking the button.
        if (!TextUtils.isEmpty(text)) {
            sureView.setText(text);
        }
    }

    public void setCancel(String text) {
        if (!TextUtils.isEmpty(text)) {
            cancelView.setText(text);
        }
    }

    public void setCancelGone() {
        // The sure button's weight then makes it span the whole row.
        cancelView.setVisibility(View.GONE);
    }

    public void setCstDialogOnClickListener(CstDialogOnClickListener listener) {
        this.listener = listener;
    }
}
