/*
 * First-run hint dialog: a full-screen dialog of centred white text. A tap records in the guide
 * preferences that the mark guide is done, then closes the dialog.
 */
package com.zalmelin.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.utils.GuidePreferenceUtils;

/**
 * The first-run guide to marking text. Tapping it closes it for good.
 */
public class MarkGuideDialog extends Dialog {

    public MarkGuideDialog(final Context context) {
        super(context, R.style.UiDialogStyle);
        TextView guide = new TextView(context);
        guide.setText(R.string.mark_guide);
        guide.setTextColor(Color.WHITE);
        guide.setGravity(Gravity.CENTER);
        guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores false for the mark guide key before dismissing, so the hint stays off on
                // later runs.
                GuidePreferenceUtils.updateGuideData(context, GuidePreferenceUtils.GUIDE_MARK, false);
                dismiss();
            }
        });
        setContentView(guide, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The window is stretched as well, so the text fills the screen and not the dialog's
        // default size.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
