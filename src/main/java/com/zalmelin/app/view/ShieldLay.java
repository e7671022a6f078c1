/*
 * A panel of block options for a role. setRole words four option texts around the role's name
 * according to its sex code. A tap on an option hands the listener a short type code, and cancel
 * hides the panel. Only the constructors that take an AttributeSet inflate the layout and look up
 * the views, so setRole and the taps need an instance built through one of them.
 */
package com.zalmelin.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.data.model.Role;

/**
 * 屏蔽角色
 *
 */

public class ShieldLay extends RelativeLayout implements View.OnClickListener {
    private RelativeLayout shieldLay;
    private TextView txt1, txt2, txt3, txt4, txtCancel;
    private View line;
    private Context context;
    /**
     * While this is null, onClick returns before its switch, so option taps and also cancel do
     * nothing.
     */
    OnItemClickListener onItemClickListener;

    /**
     * These three codes are matched exactly against Role.getSex() in setRole. Any other value
     * falls to the default branch.
     */
    public static final String SEX_B = "M";//男
    public static final String SEX_G = "F";//女
    public static final String SEX_O = "O";//其他

    public ShieldLay(Context context) {
        super(context);
    }

    public ShieldLay(Context context, AttributeSet attrs) {
        // Passes -1 as defStyleAttr so that both attrs constructors share the inflation and wiring
        // below.
        this(context, attrs, -1);
    }

    public ShieldLay(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // The layout is attached to this view, so its views are found with this.findViewById.
        LayoutInflater.from(context).inflate(R.layout.view_shield, this, true);
        shieldLay = (RelativeLayout) this.findViewById(R.id.shieldLay);
        txt1 = (TextView) this.findViewById(R.id.txt1);
        txt2 = (TextView) this.findViewById(R.id.txt2);
        txt3 = (TextView) this.findViewById(R.id.txt3);
        txt4 = (TextView) this.findViewById(R.id.txt4);
        txtCancel = (TextView) this.findViewById(R.id.cancel);
        line = this.findViewById(R.id.line);

        txt1.setOnClickListener(this);
        txt2.setOnClickListener(this);
        txt3.setOnClickListener(this);
        txt4.setOnClickListener(this);
        txtCancel.setOnClickListener(this);
        // shieldLay's id matches no case in onClick, so a tap on the panel background is taken and
        // has no effect.
        shieldLay.setOnClickListener(this);
    }

    /**
     * A null sex throws in the string switch. An unknown sex leaves all texts as they were. For
     * "O", txt1 and the divider are hidden; "M" and "F" make them visible again.
     */
    public void setRole(Role role) {
        String name = role.getName();
        String sex = role.getSex();
        switch (sex) {
            case SEX_B: // 男
                txt1.setVisibility(View.VISIBLE);
                line.setVisibility(VISIBLE);
                // For "M" and "F", txt1 and txt4 get the same strings; only txt2 and txt3 differ
                // by sex.
                txt1.setText(context.getString(R.string.shield_role_sex1, name));
                txt2.setText(context.getString(R.string.shield_role_sex2, name));
                txt3.setText(context.getString(R.string.shield_role_sex3, name));
                txt4.setText(context.getString(R.string.shield_role_sex8, name));
                break;
            case SEX_G: // 女
                txt1.setVisibility(View.VISIBLE);
                line.setVisibility(VISIBLE);
                txt1.setText(context.getString(R.string.shield_role_sex1, name));
                txt2.setText(context.getString(R.string.shield_role_sex4, name));
                txt3.setText(context.getString(R.string.shield_role_sex5, name));
                txt4.setText(context.getString(R.string.shield_role_sex8, name));
                break;
            case SEX_O: // 其他
                txt2.setText(context.getString(R.string.shield_role_sex6, name));
                txt3.setText(context.getString(R.string.shield_role_sex7, name));
                txt4.setText(context.getString(R.string.shield_role_sex8, name));
                // For "O" only three options remain, since the first option and its divider are
                // hidden.
                txt1.setVisibility(View.GONE);
                line.setVisibility(GONE);
                break;
            default:
                break;
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onClick(View v) {
        if (onItemClickListener == null) {
            return;
        }
        // Each option sends a fixed code: txt1 "BG", txt2 "T", txt3 "B", txt4 "A". An option tap
        // leaves the panel visible; only cancel hides it.
        switch (v.getId()) {
            case R.id.txt1:
                onItemClickListener.onItemClick("BG");
                break;
            case R.id.txt2:
                onItemClickListener.onItemClick("T");
                break;
            case R.id.txt3:
                onItemClickListener.onItemClick("B");
                break;
            case R.id.txt4:
                onItemClickListener.onItemClick("A");
                break;
            case R.id.cancel:
                setVisibility(GONE);
                break;
        }
    }


    /**
     * Gets one of the four type codes sent by onClick.
     */
    public interface OnItemClickListener {
        public void onItemClick(String type);
    }
}
