package com.zalmelin.app.fragment;

import android.os.Bundle;
import android.view.View;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.HomeActivity;
import com.zalmelin.app.fragment.message.MessageFragment;

/**
 * The message sessions shown inside the personal tab.
 */
public class HomeMessageFragment extends MessageFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // inside the tab there is no screen to go back from: the list's back would close the home screen
        view.findViewById(R.id.titlebar_left_ib).setVisibility(View.GONE);
    }

    public void setAllMsgCount(int count) {
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).showHomeMsgCount(count);
        }
    }
}
