/*
 * Shows a row of badge icons driven by a comma-separated code string. initView inflates the layout
 * once into this view. initData, initDataHideYear and initDataWithoutV each hide every badge first
 * and then turn on the ones whose codes appear. In initData, codes 1, 2 and 3 show their own icon,
 * and 5 shows yellow_tag unless the code-2 icon is shown. The whole view stays hidden unless a
 * handled code is present. Tapping the code-1 icon passes the hint image and the given view to
 * ToolUtils.showPopupWindow.
 */
package com.zalmelin.app.view.item;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalmelin.app.R;
import com.zalmelin.app.utils.ImageHelper;
import com.zalmelin.app.utils.ToolUtils;

/**
 * Configure user icon
 */
public class AuthorLevelView extends RelativeLayout {

    private ImageView user_level;
    private ImageView zalmelin_tag;
    private ImageView years_2;
    /**
     * Never shown or hidden in this class; it is only handed to the popup call when zalmelin_tag
     * is tapped.
     */
    private ImageView zalmelin_hint;
    private LayoutInflater inflater;
    private Context context;
    private View layoutView;
    private ImageView yellow_tag;

    public AuthorLevelView(Context context) {
        super(context);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        initView();
    }

    public AuthorLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        initView();
    }

    public AuthorLevelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        initView();
    }

    /**
     * Inflates view_author_level with this view as parent, so the badges become its children.
     * Every constructor calls this, and it must run before any initData call uses the fields.
     */
    private void initView() {
        layoutView = inflater.inflate(R.layout.view_author_level, this);
        user_level = (ImageView) layoutView.findViewById(R.id.user_level);
        years_2 = (ImageView) layoutView.findViewById(R.id.years_2);
        zalmelin_tag = (ImageView) layoutView.findViewById(R.id.zalmelin_tag);
        zalmelin_hint = (ImageView) layoutView.findViewById(R.id.zalmelin_hint);
        yellow_tag = (ImageView) layoutView.findViewById(R.id.yellow_tag);
    }

    /**
     * init data
     */
    public void initData(String str, final View recyclerView) {
        // Everything is reset to hidden first, so a reused view keeps no badges from its previous
        // string.
        zalmelin_tag.setVisibility(GONE);
        user_level.setVisibility(GONE);
        years_2.setVisibility(GONE);
        yellow_tag.setVisibility(GONE);
        this.setVisibility(GONE);
        if (TextUtils.isEmpty(str)) {
            return;
        }
        String temps[] = new String[0];
        try {
            temps = str.split(",");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Split drops trailing empty tokens, so a string made only of commas, such as ",,", gives
        // an empty array and returns here with everything hidden.
        if (temps.length <= 0) {
            return;
        }

        // allVisible records whether any code from 1 to 5 appeared; code 4 shows no icon but still
        // makes the view visible. show_blv holds code 5 until the loop ends, because code 2 may
        // come later in the string.
        boolean allVisible = false;
        boolean show_blv = false;
        for (int i = 0; i < temps.length; i++) {
            String temp = temps[i];
            // Tokens are matched whole, so " 2" with a leading space matches nothing.
            if ("1".equals(temp)) {
                zalmelin_tag.setVisibility(VISIBLE);
                allVisible = true;
            }
            if ("2".equals(temp)) {
                user_level.setVisibility(View.VISIBLE);
                allVisible = true;
            }
            if ("3".equals(temp)) {//Years 2
                years_2.setVisibility(View.VISIBLE);
                allVisible = true;
            }
            if ("4".equals(temp)) {
                allVisible = true;
            }
            if ("5".equals(temp)) {//Yellow mark, shown only without user_level
                allVisible = true;
                show_blv = true;
            }
        }
        // Checked after the loop, so order does not matter: both "5,2" and "2,5" leave yellow_tag
        // hidden, while "5" alone shows it.
        if (user_level.getVisibility() != View.VISIBLE && show_blv) {
            yellow_tag.setVisibility(VISIBLE);
        }

        // With a null recyclerView, no listener is set, and one set by an earlier call stays on
        // zalmelin_tag.
        if (recyclerView != null) {
            zalmelin_tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToolUtils.showPopupWindow(context, zalmelin_hint, recyclerView);
                }
            });
        }
        //Years 2
        ImageHelper.setYearIcon(years_2, str);
        // The view is shown only here, after the badges are set; "4" alone gives a visible view
        // with no badge icon.
        if (allVisible)
            this.setVisibility(VISIBLE);
    }

    /**
     * Init data hide years
     *
     * @param str
     * @param recyclerView
     */
    public void initDataHideYear(String str, View recyclerView) {
        // initData runs in full and years_2 is hidden afterwards. Code 3 therefore still makes the
        // view visible: "3" alone gives a visible view with no icon.
        initData(str, recyclerView);
        years_2.setVisibility(View.GONE);
    }


    /**
     * init data
     */
    public void initDataWithoutV(String str, View recyclerView) {
        // Only codes 1 and 3 are handled here. Codes 2, 4 and 5 are ignored, yellow_tag stays
        // hidden, and no click listener is set.
        zalmelin_tag.setVisibility(GONE);
        user_level.setVisibility(GONE);
        years_2.setVisibility(GONE);
        this.setVisibility(GONE);
        yellow_tag.setVisibility(GONE);
        if (TextUtils.isEmpty(str)) {
            return;
        }
        String temps[] = new String[0];
        try {
            temps = str.split(",");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (temps.length <= 0) {
            return;
        }

        for (int i = 0; i < temps.length; i++) {
            String temp = temps[i];
            if ("1".equals(temp)) {
                zalmelin_tag.setVisibility(View.VISIBLE);
            }
            if ("3".equals(temp)) {
                years_2.setVisibility(View.VISIBLE);
            }
        }
        // Unlike initData, the view is shown for any string that yields at least one token, even
        // one with no known code such as "9".
        this.setVisibility(VISIBLE);
        ImageHelper.setYearIcon(years_2, str);

    }


}
