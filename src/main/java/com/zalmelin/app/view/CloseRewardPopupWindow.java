/*
 * Builds a full-width popup with update, close-reward and cancel rows that all report to one
 * caller-supplied listener. The constructor inflates the layout, sets up the PopupWindow, dims the
 * host activity window and wires the taps. Showing the popup is left to the caller, who should do
 * it right after construction. A tap on the backdrop rl_bg dismisses, and the dismiss override
 * undoes the dimming.
 */
package com.zalmelin.app.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;

public class CloseRewardPopupWindow extends PopupWindow {

    private View view;
    private TextView tv_cancel;
    private LinearLayout pop_layout;
    private int height = 0;
    /**
     * Host activity whose window attributes are lowered here and restored in dismiss, so it must
     * outlive the popup.
     */
    private Activity context;
    private RelativeLayout rl_bg;
    private TextView tv_update;
    private TextView tv_closereward;

    @SuppressWarnings("deprecation")
    public CloseRewardPopupWindow(final Activity context,OnClickListener itemsOnClick) {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout must provide tv_cancel, tv_update, tv_closereward, pop_layout and rl_bg,
        // since each is used without a null check.
        view = inflater.inflate(R.layout.closereward_layout, null);
        tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_update = (TextView) view.findViewById(R.id.tv_update);
        tv_closereward = (TextView) view.findViewById(R.id.tv_closereward);
        pop_layout = (LinearLayout) view.findViewById(R.id.pop_layout);
        rl_bg = (RelativeLayout) view.findViewById(R.id.rl_bg);

        tv_cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                WindowManager.LayoutParams localLayoutParams = context.getWindow().getAttributes();
                localLayoutParams.alpha = 1f;
                context.getWindow().setAttributes(localLayoutParams);
                CloseRewardPopupWindow.this.dismiss();
            }
        });

        setContentView(view);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));

        // Lowering alpha here means the activity looks dimmed from construction onward, even
        // before the popup appears.
        WindowManager.LayoutParams localLayoutParams = context.getWindow().getAttributes();
        localLayoutParams.alpha = 0.5f;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(localLayoutParams);
        rl_bg.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        pop_layout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // consume clicks so they don't reach rl_bg
            }
        });
        // The caller's listener handles all three rows and receives the tapped view, so it decides
        // what update, close reward and cancel each do.
        tv_cancel.setOnClickListener(itemsOnClick);
        tv_update.setOnClickListener(itemsOnClick);
        tv_closereward.setOnClickListener(itemsOnClick);
    }

    @Override
    public void dismiss() {
        // Restores alpha to 1 after closing; every close, including backdrop taps, passes through
        // here.
        super.dismiss();
        WindowManager.LayoutParams localLayoutParams = context.getWindow().getAttributes();
        localLayoutParams.alpha = 1f;
        context.getWindow().setAttributes(localLayoutParams);

    }
}
