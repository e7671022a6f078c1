package com.zalmelin.app.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.zalmelin.app.R;

/**
 * A dialog that shows a given view as a sheet along the bottom of the screen.
 */
public class MyDialog extends Dialog {

    public MyDialog(Context context) {
        super(context, R.style.UiDialogStyle);
    }

    public void showBottom(View view) {
        setContentView(view);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        show();
    }
}
