/*
 * Shows the message screen by placing one MessageFragment in the frame container, adding it only
 * when the container is empty so a recreated activity keeps its restored fragment.
 */
package com.zalmelin.app.activity.message;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.base.MvpBaseActivity;
import com.zalmelin.app.fragment.message.MessageFragment;

public class MessageActivity extends MvpBaseActivity {
    @Override
    protected void initData() {
        if (getSupportFragmentManager().findFragmentById(R.id.frame) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.frame, new MessageFragment()).commit();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_layout;
    }
}
