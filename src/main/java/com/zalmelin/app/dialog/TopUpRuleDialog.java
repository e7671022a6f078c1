/*
 * Shows the top-up rule text on white with 20 dp padding, in a dialog that closes on any tap of
 * the text.
 */
package com.zalmelin.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.zalmelin.app.R;

/**
 * The wallet's top-up rules; a tap closes it.
 */
public class TopUpRuleDialog extends Dialog {

    public TopUpRuleDialog(Context context) {
        super(context, R.style.UiDialogStyle);
        TextView rules = new TextView(context);
        // 20 dp converted with the display density, e.g. 60 px at density 3.0, applied on all four
        // sides.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics());
        rules.setPadding(padding, padding, padding, padding);
        rules.setBackgroundColor(0xffffffff);
        rules.setText(R.string.top_up_rule);
        rules.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(rules);
    }
}
