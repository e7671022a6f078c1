/*
 * Bottom-sheet dialog with two full-width rows, shield and cancel, built in code on a white
 * vertical layout. The shield row forwards to the listener set through setOnShieldClickListener
 * and does not dismiss the dialog itself. The cancel row only dismisses.
 */
package com.zalmelin.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmelin.app.R;

/**
 * The more-menu of a book cell at the bottom of the screen: shield the book, or cancel.
 */
public class ShieldDialog extends Dialog {

    public interface OnShieldClickListener {
        void onShieldClick();
    }

    /**
     * May stay null, and a shield tap then does nothing.
     */
    private OnShieldClickListener onShieldClickListener;

    public ShieldDialog(Context context) {
        super(context, R.style.UiDialogStyle);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(0xffffffff);
        layout.addView(item(context, R.string.shield_dialog_shield, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so one set after construction still applies.
                if (onShieldClickListener != null) {
                    onShieldClickListener.onShieldClick();
                }
            }
        }));
        layout.addView(item(context, R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        }));
        setContentView(layout);
        // Pinned to the bottom edge at full width, with a height that fits the two rows.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Builds one centred 16 sp row of full width and fixed height, wired to the given listener.
     */
    private static TextView item(Context context, int text, View.OnClickListener listener) {
        TextView item = new TextView(context);
        item.setText(text);
        item.setGravity(Gravity.CENTER);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // 50 dp converted to pixels for the device; at a density of 2.0 this gives 100 px rows.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, context.getResources().getDisplayMetrics());
        item.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        item.setOnClickListener(listener);
        return item;
    }

    public void setOnShieldClickListener(OnShieldClickListener onShieldClickListener) {
        this.onShieldClickListener = onShieldClickListener;
    }
}
