/*
 * Builds a bottom sheet in code, with no layout file: three full-width text rows, each 50dp high,
 * on a white vertical layout. Each tap is forwarded to the one OnWriteBackListener. The save and
 * leave-without-saving rows never close the dialog themselves, so closing it is left to the
 * listener. The cancel row closes the dialog itself only when no listener has been set.
 */
package com.zalmelin.app.write.common.dialog;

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
 * Asked when leaving the editor with changes: save them, leave without saving, or stay.
 */
public class WriteBackDialog extends Dialog {

    /**
     * Each method maps to one row. Implementations must dismiss the dialog themselves when they
     * want it gone.
     */
    public interface OnWriteBackListener {
        void onClickSave();

        void onClickNoEdit();

        void onClickCancel();
    }

    /**
     * Null until setOnWriteBackListener is called; while it is null, save and leave taps do
     * nothing.
     */
    private OnWriteBackListener onWriteBackListener;

    public WriteBackDialog(Context context) {
        super(context, R.style.UiDialogStyle);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(0xffffffff);
        layout.addView(item(context, R.string.write_back_save, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onWriteBackListener != null) {
                    onWriteBackListener.onClickSave();
                }
            }
        }));
        layout.addView(item(context, R.string.write_back_no_edit, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onWriteBackListener != null) {
                    onWriteBackListener.onClickNoEdit();
                }
            }
        }));
        layout.addView(item(context, R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onWriteBackListener != null) {
                    onWriteBackListener.onClickCancel();
                } else {
                    // Without a listener, cancel still closes the dialog, so it works before a
                    // listener is attached.
                    dismiss();
                }
            }
        }));
        setContentView(layout);
        // Anchors the window to the bottom edge at full width, with its height wrapping the rows
        // (3 × 50dp).
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private static TextView item(Context context, int text, View.OnClickListener listener) {
        TextView item = new TextView(context);
        item.setText(text);
        item.setGravity(Gravity.CENTER);
        // 50dp converted to pixels for this screen: at density 2.0 that is 100px, at 3.0 it is
        // 150px.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, context.getResources().getDisplayMetrics());
        item.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        item.setOnClickListener(listener);
        return item;
    }

    public void setOnWriteBackListener(OnWriteBackListener onWriteBackListener) {
        this.onWriteBackListener = onWriteBackListener;
    }
}
