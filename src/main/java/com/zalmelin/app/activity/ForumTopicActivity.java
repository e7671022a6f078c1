/*
 * Hosts the forum picker and the add-topic screen in one container and swaps them with fragment
 * transactions. initView binds the layout, shows the picker first and registers for AddTopicEvent,
 * whose action value picks FORUM (0) or TOPIC (1) through switchFragment. The back key pops the
 * topic screen and forgets it, and onDestroy clears the sticky event and unregisters.
 */
package com.zalmelin.app.activity;

import android.databinding.DataBindingUtil;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.base.MvpBaseActivity;
import com.zalmelin.app.databinding.ActivitySelectForumBinding;
import com.zalmelin.app.event.AddTopicEvent;
import com.zalmelin.app.fragment.topic.AddTopicFragment;
import com.zalmelin.app.fragment.topic.SelectFormFragment;
import com.zalmelin.app.mvp.BasePresenter;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class ForumTopicActivity extends MvpBaseActivity<BasePresenter> implements View.OnClickListener {
    private static final int FORUM = 0;
    private static final int TOPIC = 1;

    ActivitySelectForumBinding binding;
    private SelectFormFragment selectFormFragment;
    private AddTopicFragment addTopicFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_forum;
    }

    @Override
    protected void initView() {
        binding = DataBindingUtil.bind(getContentView());
        switchFragment(FORUM);
        EventBus.getDefault().register(this);
    }

    /**
     * 显示切换fragment
     */
    public void switchFragment(int type) {
        // The first display of each fragment adds it and records a back-stack entry, and later
        // calls only hide one and show the other; any other type commits an empty transaction.
        // Committing with state loss allowed means a switch made after state is saved is not kept
        // if the activity is recreated.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        switch (type) {
            case FORUM:
                if (selectFormFragment == null) {
                    selectFormFragment = SelectFormFragment.newInstance(getIntent());
                    transaction.add(R.id.content, selectFormFragment);
                    transaction.addToBackStack(null);
                } else {
                    if (addTopicFragment != null) {
                        transaction.hide(addTopicFragment);
                    }
                    transaction.show(selectFormFragment);
                }
                break;
            case TOPIC:
                if (addTopicFragment == null) {
                    addTopicFragment = new AddTopicFragment();
                    if (selectFormFragment != null) {
                        transaction.hide(selectFormFragment);
                    }
                    // The picker is hidden rather than removed, so it stays under the topic screen
                    // and keeps its state.
                    transaction.add(R.id.content, addTopicFragment);
                    transaction.addToBackStack(null);
                } else {
                    if (selectFormFragment != null) {
                        transaction.hide(selectFormFragment);
                    }
                    transaction.show(addTopicFragment);
                }
                break;
        }
        transaction.commitAllowingStateLoss();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void receiveAddTopicEvent(AddTopicEvent event) {
        if (event != null) {
            switchFragment(event.getAction());
        }
    }

    @Override
    public void onBackPressed() {
        // With the picker's entry plus the topic's the count is 2, so popping undoes the topic
        // transaction, and clearing addTopicFragment makes the next TOPIC switch build a new one;
        // with only the picker's entry the activity finishes.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
            addTopicFragment = null;
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // 清除粘性事件 并移除该订阅者
        EventBus.getDefault().removeStickyEvent(AddTopicEvent.class);
        // The stored sticky AddTopicEvent is removed and the subscriber unregistered before
        // super.onDestroy.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
    }
}
