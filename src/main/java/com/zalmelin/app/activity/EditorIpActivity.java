/*
 * Lets the user change the server base address at run time. Saving with an empty field clears the
 * "ip_config" preferences and turns UrlAddress debug on; otherwise it stores the entry with a
 * trailing slash and sets debug from its prefix. Either way a toast is shown and the screen closes
 * two seconds later.
 */
package com.zalmelin.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.net.env.UrlAddress;
import com.zalmelin.app.utils.SharedPreferencesUtils;
import com.zalmelin.app.widget.topbanner.CstTopBanner;

public class EditorIpActivity extends BaseActivity{

    private EditText mIpEdit;
    private TextView mIpTv;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_ip_editor_layout);
        mIpEdit = (EditText)findViewById(R.id.ip_edit);
        mIpTv = (TextView)findViewById(R.id.ip_tv);
        setActionBar("java-ip地址更改", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, "保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = mIpEdit.getText().toString();

                // An empty entry drops any saved address instead of storing an empty one.
                if(TextUtils.isEmpty(url)) {
                    SharedPreferencesUtils.clearPreference(activity, "ip_config");
                    UrlAddress.setDebug(true);
                } else {
                    // A slash is always appended, so an entry that already ends in one is stored
                    // with two.
                    SharedPreferencesUtils.setPreferences(activity, "ip_config",
                            "ip_address", url+"/");
                    // Debug is on only when the entry starts with one of the two fixed prefixes.
                    // The label then shows both base URLs as UrlAddress reports them after the
                    // change.
                    UrlAddress.setDebug(url.startsWith("https://devapp") || url.startsWith("http://1"));
                    mIpTv.setText("当前java的地址为-->"+UrlAddress.JAVA_BASE_URL + "\n" + UrlAddress.NEW_JAVA_BASE_URL);
                }



                // The delay leaves the toast and the updated label on screen for two seconds
                // before the activity closes.
                mIpTv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 2000);
                showToast("保存成功",true);
            }
        });
    }

    /**
     * Fills the top banner with a back icon on the left, the title in the centre and a text button
     * on the right.
     */
    private void setActionBar(String title, View.OnClickListener backListener, String rightText,
                              View.OnClickListener rightListener) {
        CstTopBanner topBanner = (CstTopBanner) findViewById(R.id.ip_top_banner);
        topBanner.setLeft(R.drawable.icon_back_black, null, backListener);
        topBanner.setCentre(null, title, null);
        topBanner.setRight(null, rightText, rightListener);
    }
}
