package com.zalmelin.app.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.engine.library.common.tools.CommonTools;

public class ToolUtils {

    public static String getLimitSubstring(String text, int limit) {
        return CommonTools.getLimitSubstring(text, limit);
    }

    public static void hideSoftInputFromWindow(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * The caller has shown the hint and highlighted its row; the next tap anywhere closes the
     * hint and clears the highlight.
     */
    public static void showPopupWindow(Context context, ImageView hintView, View layout) {
        showHintWindow(context, hintView, layout, true);
    }

    // As showPopupWindow, leaving the row's background alone
    public static void showPopupWindowButtom(Context context, ImageView hintView, View layout) {
        showHintWindow(context, hintView, layout, false);
    }

    private static void showHintWindow(Context context, final ImageView hintView, final View layout, final boolean clearBackground) {
        final PopupWindow popupWindow = new PopupWindow(new View(context), ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                hintView.setVisibility(View.GONE);
                if (clearBackground) {
                    layout.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        });
        popupWindow.showAtLocation(layout, Gravity.NO_GRAVITY, 0, 0);
    }
}
