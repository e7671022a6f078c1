/*
 * Shows a small subscription screen for a tag or role named in the intent and returns the user's
 * choice to the caller. Two toggles set flags. The confirm button sends back fid and fType with
 * isCheckAll, and when only the second toggle is on it also returns the caller's position. With
 * neither toggle on, or on cancel, the screen closes without setting a result.
 */
package com.zalmelin.app.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zcw.togglebutton.ToggleButton;

/**
 * 标签订阅
 */

public class TagSubActivity extends BaseActivity {

    /**
     * Used as the result code passed to setResult, not as a request code.
     */
    public static final int REQUEST_CODE_TAG_SUB = 2;
    private ImageView icon;
    private TextView nameTxt;
    private TextView sureTxt;
    private TextView all_txt, origin_txt;
    private ToggleButton all_tb, origin_tb;
    private ImageView cancelImg;
    /**
     * Both flags start false and change only through the toggle callbacks below.
     */
    private boolean isCheckAllType = false;
    private boolean isCheckOriginType = false;
    private String name = "";
    private String fid, fType;//标签id或者角色id

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_tagsub);
        initView();
        setupListener();
    }

    private void initView() {
        // Fullscreen is requested only on KitKat and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        try {
            name = getIntent().getStringExtra("name");
            fid = getIntent().getStringExtra("fid");
            fType = getIntent().getStringExtra("fType");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        icon = (ImageView) findViewById(R.id.imageView);
        nameTxt = (TextView) findViewById(R.id.name);
        sureTxt = (TextView) findViewById(R.id.sure);
        all_txt = (TextView) findViewById(R.id.all_txt);
        origin_txt = (TextView) findViewById(R.id.origin_txt);
        all_tb = (ToggleButton) findViewById(R.id.all_tb);
        origin_tb = (ToggleButton) findViewById(R.id.origin_tb);
        cancelImg = (ImageView) findViewById(R.id.cancel);
        nameTxt.setText(TextUtils.isEmpty(name) ? "" : name);

    }

    private void setupListener() {

        all_tb.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                if (on) {
                    isCheckAllType = true;
                } else {
                    isCheckAllType = false;
                }
            }
        });

        origin_tb.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                if (on) {
                    isCheckOriginType = true;
                } else {
                    isCheckOriginType = false;
                }
            }
        });

        sureTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intnet = new Intent();
                intnet.putExtra("fid", fid);
                intnet.putExtra("fType", fType);
                // When both toggles are on, the first branch wins, so isCheckAll is true and no
                // position is returned.
                if (isCheckAllType || isCheckOriginType) {
                    if (isCheckAllType) {
                        intnet.putExtra("isCheckAll", true);
                        TagSubActivity.this.setResult(REQUEST_CODE_TAG_SUB, intnet);
                        finish();
                    } else {
                        intnet.putExtra("isCheckAll", false);
                        // Passes back the position the caller supplied, or 0 if none was given.
                        intnet.putExtra("position", getIntent().getIntExtra("position", 0));
                        TagSubActivity.this.setResult(REQUEST_CODE_TAG_SUB, intnet);
                        finish();
                    }
                } else {
                    finish();
                }
            }
        });


        cancelImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
