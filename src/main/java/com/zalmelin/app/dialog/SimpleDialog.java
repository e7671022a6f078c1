/*
 * Generic confirm dialog whose layout is set and whose views are looked up in the constructor, so
 * the chainable setters work right after construction and before show(). Title and content views,
 * and the negative button with its divider, are only made visible by their setters. The positive
 * button keeps its layout visibility and only gets text and a listener. Each button handler
 * dismisses first and then calls the optional caller listener.
 */
package com.zalmelin.app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.zalmelin.app.R;

public class SimpleDialog extends Dialog {

    private View view_divider;
    private Button m_btn_positive;
    private Button m_btn_negative;
    private TextView m_tv_title;
    private TextView m_tv_content;

    public SimpleDialog(Context context) {
        super(context, R.style.DialogNormalStyle);
        // Setting content here rather than in onCreate is what lets findViewById below and every
        // setter run before the dialog is shown.
        setContentView(R.layout.dialog_simple);
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // For example 1080 px gives 864 px.
        lp.width = screenWidth * 4 / 5;
        dialogWindow.setAttributes(lp);

        view_divider     = findViewById(R.id.view_divider);
        m_btn_positive   = (Button)findViewById(R.id.btn_ok);
        m_btn_negative   = (Button)findViewById(R.id.btn_cancel);
        m_tv_title       = (TextView)findViewById(R.id.tv_title);
        m_tv_content     = (TextView)findViewById(R.id.tv_content);
    }

    @Override
    public void setTitle(int stringRes) {
        m_tv_title.setVisibility(View.VISIBLE);
        m_tv_title.setText(stringRes);
    }

    public SimpleDialog setTitle2(int stringRes) {
        m_tv_title.setVisibility(View.VISIBLE);
        m_tv_title.setText(stringRes);
        return this;
    }

    public SimpleDialog setTitle(String title) {
        // A null or empty title leaves the view unchanged, so an earlier title or the layout's
        // visibility stays in place.
        if (TextUtils.isEmpty(title)) {
            return this;
        }
        m_tv_title.setVisibility(View.VISIBLE);
        m_tv_title.setText(title);
        return this;
    }

    public SimpleDialog setContent(String content) {
        // Null or empty content leaves the content view as it is.
        if (TextUtils.isEmpty(content)) {
            return this;
        }
        m_tv_content.setVisibility(View.VISIBLE);
        m_tv_content.setText(content);
        return this;
    }

    public SimpleDialog setNegativeButton(final View.OnClickListener listener) {
        // Falls back to the cancel string as the label.
        return setNegativeButton(R.string.cancel, listener);
    }

    public SimpleDialog setNegativeButton(int stringRes, final View.OnClickListener listener) {
        view_divider.setVisibility(View.VISIBLE);
        m_btn_negative.setVisibility(View.VISIBLE);
        m_btn_negative.setText(stringRes);
        // Dismiss runs before the caller's listener, so the listener sees a closed dialog; a null
        // listener makes the button close-only.
        m_btn_negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        return this;
    }

    public SimpleDialog setNegativeButton(String name, final View.OnClickListener listener) {
        view_divider.setVisibility(View.VISIBLE);
        m_btn_negative.setVisibility(View.VISIBLE);
        m_btn_negative.setText(name);
        m_btn_negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        return this;
    }

    public SimpleDialog setNegativeButton(String name, int color, final View.OnClickListener listener) {
        view_divider.setVisibility(View.VISIBLE);
        m_btn_negative.setVisibility(View.VISIBLE);
        m_btn_negative.setText(name);
        // color is passed to setTextColor(int), so it is a color value rather than a resource id.
        m_btn_negative.setTextColor(color);
        m_btn_negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        return this;
    }

    public SimpleDialog setPositiveButton(final View.OnClickListener listener) {
        // Falls back to the confirm string as the label.
        return setPositiveButton(R.string.confirm, listener);
    }

    public SimpleDialog setPositiveButton(int stringRes, final View.OnClickListener listener) {
        // Unlike the negative setters, this does not change visibility, so whether the positive
        // button shows depends on the layout.
        m_btn_positive.setText(stringRes);
        m_btn_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        return this;
    }

    /**
     * Same dismiss-then-notify wrapper as the resource-id overload.
     */
    public SimpleDialog setPositiveButton(final String name, final View.OnClickListener listener) {
        m_btn_positive.setText(name);
        m_btn_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        return this;
    }
}
