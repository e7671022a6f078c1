/*
 * Menu of block settings. Each of the four category rows records an analytics event, logs the same
 * event name, and opens BLSettingActivity with that category's constant in the "BLTAG" extra. The
 * mask row instead opens ShieldbookActivity through onClickMaskSetting, and the title-bar button
 * closes the screen. All six views share this activity as their single click listener, and onClick
 * branches on the view id.
 */
package com.zalmelin.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.data.log.LogUtil;
import com.umeng.analytics.MobclickAgent;

public class BileiActivity extends BaseActivity implements View.OnClickListener {

    private ImageView back;
    private TextView title;
    private RelativeLayout cpLay;
    private RelativeLayout roleLay;
    private RelativeLayout originLay;
    private RelativeLayout userLay;
    private RelativeLayout maskLay;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bilei);
        initView();
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.titlebar_left_ib);
        title = (TextView) findViewById(R.id.titlebar_title_tv);
        cpLay = (RelativeLayout) findViewById(R.id.cp);
        roleLay = (RelativeLayout) findViewById(R.id.role);
        originLay = (RelativeLayout) findViewById(R.id.origin);
        userLay = (RelativeLayout) findViewById(R.id.user);
        maskLay = (RelativeLayout) findViewById(R.id.mask);

        // Each of these ids needs a matching case in onClick; an id without one falls into the
        // default case and does nothing.
        cpLay.setOnClickListener(this);
        roleLay.setOnClickListener(this);
        originLay.setOnClickListener(this);
        userLay.setOnClickListener(this);
        maskLay.setOnClickListener(this);
        back.setOnClickListener(this);
        title.setText(getString(R.string.bilei_setting));

    }

    @Override
    public void onClick(View v) {
        // Created on every click but used only by the four category cases; the mask and back cases
        // ignore it.
        Intent intent = new Intent(this, BLSettingActivity.class);
        switch (v.getId()) {
            case R.id.cp:
                // Every category case follows the same steps: record the MobclickAgent event, log
                // its name, put the category constant, and start the activity. Only the event name
                // and the constant differ.
                MobclickAgent.onEvent(this, "shields_cp");
                LogUtil.e("MobclickAgent", "shields_cp");
                intent.putExtra("BLTAG", BLSettingActivity.BL_CP);
                startActivity(intent);
                break;
            case R.id.role:
                MobclickAgent.onEvent(this, "shields_role");
                LogUtil.e("MobclickAgent", "shields_role");
                intent.putExtra("BLTAG", BLSettingActivity.BL_ROLE);
                startActivity(intent);
                break;
            case R.id.origin:
                MobclickAgent.onEvent(this, "shields_original");
                LogUtil.e("MobclickAgent", "shields_original");
                intent.putExtra("BLTAG", BLSettingActivity.BL_ORIGIN);
                startActivity(intent);
                break;
            case R.id.user:
                MobclickAgent.onEvent(this, "shields_user");
                LogUtil.e("MobclickAgent", "shields_user");
                intent.putExtra("BLTAG", BLSettingActivity.BL_USER);
                startActivity(intent);
                break;
            case R.id.mask:
                onClickMaskSetting();
                break;
            case R.id.titlebar_left_ib:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Public, so it can be called outside onClick; it starts ShieldbookActivity with no extras
     * after recording its own analytics event.
     */
    public void onClickMaskSetting() {
        MobclickAgent.onEvent(this, "me_clickshieldingbooks");
        LogUtil.e("MobclickAgent", "me_clickshieldingbooks");
        startActivity(new Intent(this, ShieldbookActivity.class));
    }
}
