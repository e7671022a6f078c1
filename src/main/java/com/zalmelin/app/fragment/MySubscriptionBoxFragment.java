/*
 * Shows the signed-in user's subscriptions as labels in a flow layout, with an empty-state panel
 * that offers to subscribe. onCreateView creates a SubscriptionPresenter and gives it a data
 * callback and a delete callback. onResume asks the presenter for the user's subscriptions on
 * every resume, and the static helpers update the list, the views and the delete bookkeeping from
 * outside an instance. Each removal queues a SimpleIdRecord just before its delete request, and
 * handleDeleteSubscriptionSuccess takes the records back in that same order to save them.
 */
package com.zalmelin.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.SubscriptionMaskActivity;
import com.zalmelin.app.g.UserHelper;
import com.zalmelin.app.h.SubscriptionPresenter;
import com.zalmelin.app.j.SubscribeItemHelper;
import com.zalmelin.app.pojo.SimpleIdRecord;
import com.zalmelin.app.pojo.SubscribeItem;
import com.zalmelin.app.pojo.User;
import com.zalmelin.app.view.FlowLayout;
import com.engine.library.common.tools.ToastUtils;

import java.util.ArrayList;
import java.util.LinkedList;

public class MySubscriptionBoxFragment extends BaseFragment {
    @Bind(R.id.label_fl)
    public FlowLayout mFlowLayout;

    @Bind(R.id.titlebar_right_ib)
    public ImageButton mTitleRightIb;

    /**
     * This is the one list shown by mFlowLayout, and setItems refills it in place instead of
     * replacing it.
     */
    public ArrayList<SubscribeItem> subscribeItems = new ArrayList<>();
    @Bind(R.id.no_data_ll)
    public LinearLayout mNoDataLl;
    User user;
    /**
     * Holds the record removeItem built most recently, and serves as the fallback when the queue
     * is empty.
     */
    SimpleIdRecord deleteRecord = new SimpleIdRecord();
    /**
     * First-in, first-out: removeItem adds one record for each delete request sent, and each
     * success polls one from the head.
     */
    LinkedList<SimpleIdRecord> pendingDeleteRecords = new LinkedList<>();
    SubscriptionPresenter presenter;

    /**
     * A non-empty list shows the labels and hides the panel, and an empty list does the reverse;
     * INVISIBLE keeps the hidden view's space.
     */
    static void updateEmptyView(MySubscriptionBoxFragment fragment) {
        if (fragment.subscribeItems != null && fragment.subscribeItems.size() > 0) {
            fragment.mNoDataLl.setVisibility(View.INVISIBLE);
            fragment.mFlowLayout.setVisibility(View.VISIBLE);
        } else {
            fragment.mNoDataLl.setVisibility(View.VISIBLE);
            fragment.mFlowLayout.setVisibility(View.INVISIBLE);
        }
    }

    static void removeItem(MySubscriptionBoxFragment fragment, int index) {
        // remove throws for an index outside the list, and the refresh right after makes the
        // removed label disappear at once.
        SubscribeItem item = fragment.subscribeItems.remove(index);
        fragment.mFlowLayout.refresh();
        if (item != null) {
            String postId = SubscribeItemHelper.getPostId(item);
            fragment.deleteRecord = new SimpleIdRecord();
            fragment.deleteRecord.setPostId(postId);
            // The type is matched case-insensitively: "All" gives 2 and "CROSSOVER" gives 1, while
            // any other type leaves the record's type as constructed.
            if ("all".equals(item.getType().toLowerCase())) {
                fragment.deleteRecord.setType(2);
            } else if ("crossover".equals(item.getType().toLowerCase())) {
                fragment.deleteRecord.setType(1);
            }
            // Only a user with a non-empty id gets a delete request, and the record is queued just
            // before it so the queue order matches the request order.
            if (fragment.user != null && !TextUtils.isEmpty(fragment.user.getUserid())) {
                fragment.pendingDeleteRecords.add(fragment.deleteRecord);
                fragment.presenter.deleteSubscription(fragment.user.getUserid(), item.getID());
            }
            // The broadcast goes out even when no delete request was sent.
            Intent intent = new Intent("subscribe_shield_change");
            fragment.getActivity().sendBroadcast(intent);
        }
    }

    /**
     * Clearing and refilling keeps the same list object that is passed to the flow layout.
     */
    static void setItems(MySubscriptionBoxFragment fragment, ArrayList list) {
        fragment.subscribeItems.clear();
        fragment.subscribeItems.addAll(list);
        fragment.mFlowLayout.setLabels(fragment.subscribeItems);
    }

    /**
     * Saves the record of the oldest delete request still awaiting confirmation.
     */
    static void handleDeleteSubscriptionSuccess(MySubscriptionBoxFragment fragment) {
        ToastUtils.showToast(fragment.getActivity(), R.string.delete_success);
        SimpleIdRecord record = fragment.pendingDeleteRecords.isEmpty() ? fragment.deleteRecord : fragment.pendingDeleteRecords.poll();
        new StringBuilder("simple2 handleDeleteSubscriptionSuccess mIdTemp: ").append(record.getId());
        UserHelper.saveIdRecord(fragment.getActivity(), record);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_my_subscription_box, container, false);
        ButterKnife.bind(this, view);

        // A new presenter is made for each view, so the callbacks below and the load in onResume,
        // which runs after onCreateView, all use this one.
        presenter = new SubscriptionPresenter(getActivity());

        mFlowLayout.setOnLabelListener(new SubscriptionFlowListener(this));

        presenter.setDataCallback(new SubscriptionDataCallback(this));
        presenter.setDeleteCallback(new SubscriptionDeleteCallback(this));

        return view;
    }

    @OnClick(R.id.titlebar_right_ib)
    public void onClickTitlebarRightIb() {
        openSubscriptionMask();
    }

    @OnClick(R.id.no_data_action_btn)
    public void onClickSubscribeCp() {
        openSubscriptionMask();
    }

    /**
     * Opens the subscription mask screen.
     */
    private void openSubscriptionMask() {
        startActivity(new Intent(getActivity(), SubscriptionMaskActivity.class));
    }

    @Override
    public void onResume() {
        super.onResume();

        // The user is read again on each resume, so returning from the subscription mask screen
        // reloads the list, and removeItem uses this same value.
        user = UserHelper.getUser(getActivity());
        if (user != null) {
            if (!TextUtils.isEmpty(user.getUserid())) {
                presenter.loadSubscriptions(user.getUserid());
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This runs after onCreateView, so mNoDataLl is already bound. The action button stays
        // visible with a subscribe label, and the binder routes its click to onClickSubscribeCp.
        ImageView no_data_iv = (ImageView) mNoDataLl.findViewById(R.id.no_data_iv);
        TextView no_data_notice_tv = (TextView) mNoDataLl.findViewById(R.id.no_data_notice_tv);
        Button no_data_action_btn = (Button) mNoDataLl.findViewById(R.id.no_data_action_btn);

        no_data_iv.setImageResource(R.mipmap.no_data_notice_blue);
        no_data_notice_tv.setText(R.string.notice_has_nothing);
        no_data_action_btn.setText(R.string.notice_subscribe_cp_now);
    }

    @Override
    public void onDestroy() {
        // Nulls the three bound fields, while the click listeners stay on their views.
        ButterKnife.unbind(this);
        super.onDestroy();
    }
}
