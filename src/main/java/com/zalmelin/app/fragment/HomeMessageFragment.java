package com.zalmelin.app.fragment;

import com.zalmelin.app.activity.HomeActivity;
import com.zalmelin.app.fragment.message.MessageFragment;

/**
 * The message sessions shown inside the personal tab.
 */
public class HomeMessageFragment extends MessageFragment {

    public void setAllMsgCount(int count) {
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).showHomeMsgCount(count);
        }
    }
}
