/*
 * A self-inflating menu with three option rows and a cancel row. Clicks are turned into positions
 * 0, 1 and 2 for a registered OnItemClickListener. The view hides itself after any of those
 * options or cancel. isSelf only switches the third row's label between delete and report.
 */
package com.zalmelin.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;

public class ReviewLay extends RelativeLayout implements View.OnClickListener {
    private boolean isSelf = false;

    private Context context;
    private RelativeLayout shieldLay;
    private TextView txt1;
    private TextView txt2;
    private TextView txt3;
    private TextView txtCancel;

    /**
     * Only the attribute constructors inflate view_review and wire the clicks. An instance made
     * here has no child views and null fields, so isSelf must not be called on it.
     */
    public ReviewLay(Context context) {
        super(context);
    }

    public ReviewLay(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ReviewLay(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_review, this, true);
        shieldLay = (RelativeLayout) findViewById(R.id.reviewLay);
        txt1 = (TextView) findViewById(R.id.txt1);
        txt2 = (TextView) findViewById(R.id.txt2);
        txt3 = (TextView) findViewById(R.id.txt3);
        txtCancel = (TextView) findViewById(R.id.cancel);

        txt1.setOnClickListener(this);
        txt2.setOnClickListener(this);
        txt3.setOnClickListener(this);
        txtCancel.setOnClickListener(this);
        shieldLay.setOnClickListener(this);
    }

    /**
     * Changes only the label. A tap on the third row still reports position 2 either way, so the
     * listener must know which action the label currently shows.
     */
    public void isSelf(boolean isSelf) {
        this.isSelf = isSelf;
        if (isSelf) {
            txt3.setText(context.getString(R.string.btn_delete));
        } else {
            txt3.setText(context.getString(R.string.report));
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    OnItemClickListener onItemClickListener;

    @Override
    public void onClick(View v) {
        // With no listener registered, every tap is ignored, including cancel. The menu then stays
        // visible.
        if (onItemClickListener == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.txt1:
                onItemClickListener.onItemClick(0);
                setVisibility(GONE);
                break;
            case R.id.txt2:
                onItemClickListener.onItemClick(1);
                setVisibility(GONE);
                break;
            case R.id.txt3:
                onItemClickListener.onItemClick(2);
                setVisibility(GONE);
                break;
            // Cancel hides the menu without notifying the listener.
            case R.id.cancel:
                setVisibility(GONE);
                break;
            // Taps on the reviewLay container land here. They are consumed without hiding the menu
            // and do not pass through to the views underneath.
            default:
                break;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

}
