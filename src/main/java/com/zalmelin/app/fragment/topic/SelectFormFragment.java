/*
 * Screen for choosing a forum and topics for an existing post, then publishing. The launching
 * Intent, stored as an argument, supplies postId, forumId and initial topics; the presenter then
 * loads forums and hot topics. Tapping the added-topic area or hint posts a sticky action-1
 * AddTopicEvent with listSelect for AddTopicFragment, and action-0 events coming back replace the
 * selection. Publish stays disabled until a forum tap selects one, then sends postId, forumId and
 * listSelect to the presenter, and showPublishStatus navigates on the result.
 */
package com.zalmelin.app.fragment.topic;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.base.adapter.CommonAdapter;
import com.zalmelin.app.base.adapter.ViewHolder;
import com.zalmelin.app.bean.ForumListData;
import com.zalmelin.app.bean.PostStatusBean;
import com.zalmelin.app.bean.TopicBean;
import com.zalmelin.app.databinding.FragmentSelectForumBinding;
import com.zalmelin.app.event.AddTopicEvent;
import com.zalmelin.app.fragment.base.MvpBaseFragment;
import com.zalmelin.app.mvp.contract.SelectForumContract;
import com.zalmelin.app.mvp.presenter.SelectForumPresenter;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.utils.JumpUtils;
import com.zalmelin.app.view.FlowLayout;
import com.zalmelin.app.widget.tagview.TagCloudLayout;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

public class SelectFormFragment extends MvpBaseFragment<SelectForumPresenter> implements View.OnClickListener,
        SelectForumContract.IView, FlowLayout.OnLabelItemClickListener {


    private FragmentSelectForumBinding binding;

    private CommonAdapter<ForumListData.ForumBean> mTagAdapter;
    private List<ForumListData.ForumBean> forumBeanList;
    private List<TopicBean> listSelect = new ArrayList<>();
    /**
     * -1 means the Intent did not supply the value.
     */
    private int postId = -1;
    private int forumId = -1;
    /**
     * Hot topics kept so a label position can be mapped back to its bean; null until
     * showHotTopicView runs.
     */
    List<TopicBean> topicBeans;

    /**
     * Keeps the Intent as a Parcelable fragment argument, which initView reads back.
     */
    public static SelectFormFragment newInstance(Intent intent) {
        Bundle args = new Bundle();
        SelectFormFragment fragment = new SelectFormFragment();
        args.putParcelable("intent", intent);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_select_forum;
    }

    @Override
    public void initView() {
        binding = DataBindingUtil.bind(getView());
        binding.toolbar.titlebarLeftIb.setOnClickListener(this);
        binding.toolbar.titlebarRightTv.setText("发布");
        binding.toolbar.titlebarRightTv.setVisibility(View.VISIBLE);
        binding.toolbar.titlebarRightTv.setOnClickListener(this);
        binding.toolbar.topBarLine.setVisibility(View.GONE);

        // Any tap on an added label opens the add screen with the current selection, like tapping
        // the area itself.
        binding.addedTopic.setOnLabelClickListener(new FlowLayout.OnLabelItemClickListener() {
            @Override
            public void onLabelItemClick(int position, boolean isAdd, String label) {
                EventBus.getDefault().postSticky(new AddTopicEvent(1, listSelect));
            }
        });
        Intent intent = getArguments().getParcelable("intent");
        if (intent != null) {
            postId = intent.getIntExtra("postId", -1);
            forumId = intent.getIntExtra("forumId", -1);
            ArrayList<TopicBean> temp = intent.getParcelableArrayListExtra("topics");
            // The isEmpty check stops a repeat initView on the same instance from appending the
            // Intent's topics again.
            if (temp != null && listSelect.isEmpty()) {
                listSelect.addAll(temp);
            }
        }
        // Only shows a message; setup continues with postId -1.
        if (postId == -1) {
            showFaild("无效的贴子ID");
        }
        binding.addedTopic.setOnClickListener(this);
        binding.hint.setOnClickListener(this);
        // Publish starts disabled even when forumId came from the Intent; only a forum tap enables
        // it.
        setRightTextColor(false);
        // Registering twice throws in this EventBus, and onDestroy, not the view, pairs with this.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mPresenter.init();
        mPresenter.getForumList();
        mPresenter.getHotTopic();
        updateAddTopic();
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.titlebar_left_ib) {
            getActivity().finish();
        } else if (id == R.id.titlebar_right_tv) {
            publish();
        } else if (id == R.id.added_topic || id == R.id.hint) {
            //到添加 fragment
            EventBus.getDefault().postSticky(new AddTopicEvent(1, listSelect));
        }
    }

    public void publish() {
        // Nothing is sent while forumId is still -1.
        if (forumId > 0) {
            mPresenter.addForumAndTopic(postId, forumId, listSelect);
        }
    }

    /**
     * Filters on action 0 because postSticky also reaches this registered subscriber with the
     * action-1 events posted here.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void receiveAddTopicEvent(AddTopicEvent event) {
        if (event != null && event.getAction() == 0 && event.getList() != null) {

            resetSelectTopic(event.getList());

        }
    }

    /**
     * Rejects a topic whose id is already selected, otherwise appends it and refreshes the labels.
     */
    public void addTopic(TopicBean topic) {

        for (TopicBean bean : listSelect) {
            if (bean.getTopicId() == topic.getTopicId()) {
                showFaild("该标签已存在");
                return;

            }
        }
        listSelect.add(topic);
        updateAddTopic();
    }

    public void resetSelectTopic(List<TopicBean> list) {
        listSelect.clear();
        listSelect.addAll(list);
        updateAddTopic();
    }

    /**
     * Shows topic names as labels, or clears them and shows the hint when nothing is selected.
     */
    public void updateAddTopic() {
        if (listSelect.size() > 0) {
            binding.hint.setVisibility(View.GONE);
            List<String> list = new ArrayList<>();
            for (TopicBean bean : listSelect) {
                list.add(bean.getTopic());
            }

            binding.addedTopic.addLableView(list, R.layout.topic_view_item, new FlowLayout.BindViewListener() {
                @Override
                public void bindView(View view, String data) {
                    TextView textView = view.findViewById(R.id.name);
                    textView.setText(data);
                }
            });
        } else {
            binding.addedTopic.removeAllViews();
            binding.hint.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void showForumView(final List<ForumListData.ForumBean> list) {
        forumBeanList = list;
        // Marks the forum matching forumId as selected when its row is bound.
        mTagAdapter = new CommonAdapter<ForumListData.ForumBean>(getActivity(), forumBeanList, R.layout.forum_item) {
            @Override
            public void convert(ViewHolder holder, ForumListData.ForumBean s, int position) {
                ((TextView) holder.getConvertView()).setText(s.getForum());
                if (s.getForumId() == forumId) {
                    holder.getConvertView().setSelected(true);
                }
                SkinManager.getInstance().applySkin(holder.getConvertView(), true);
            }
        };
        binding.forum.setSelectEnable(true);
        binding.forum.setItemClickListener(new TagCloudLayout.TagItemClickListener() {

            @Override
            public void itemClick(int position) {
                // After the tap, if this position is now the selected one, take its forum id and
                // enable publish; a deselect only disables the button, leaving forumId at its last
                // value.
                if (position == binding.forum.getSelect()) {
                    //判断是否已选中
                    forumId = forumBeanList.get(position).getForumId();
                    setRightTextColor(true);
                } else {
                    setRightTextColor(false);
                }
            }

        });
        binding.forum.setAdapter(mTagAdapter);
    }

    @Override
    public void showHotTopicView(List<TopicBean> hotList) {
        // Labels are built in hotList order, so a label position indexes topicBeans directly.
        topicBeans = hotList;
        List<String> list = new ArrayList<>();
        for (TopicBean bean : hotList) {
            list.add(bean.getTopic());
        }
        binding.topic.addLableView(list, R.layout.topic_view_item_normal, new FlowLayout.BindViewListener() {
            @Override
            public void bindView(View view, String data) {
                TextView textView = view.findViewById(R.id.name);
                textView.setText(data);

            }
        });
        binding.topic.setOnLabelClickListener(this);
    }

    /**
     * Enables or disables publish and sets the matching text color together.
     */
    private void setRightTextColor(boolean is) {
        int rightColor;
        if (!is) {
            rightColor = getResources().getColor(R.color.main_color_5);
            binding.toolbar.titlebarRightTv.setEnabled(false);
        } else {
            rightColor = getResources().getColor(R.color.main_color);
            binding.toolbar.titlebarRightTv.setEnabled(true);

        }
        binding.toolbar.titlebarRightTv.setTextColor(rightColor);
    }

    @Override
    public void showPublishStatus(PostStatusBean bean) {
        JumpUtils.goPostPublish(getContext(), bean);

    }

    /**
     * Handles taps on the hot-topic labels only, as set in showHotTopicView.
     */
    @Override
    public void onLabelItemClick(int position, boolean isAdd, String label) {
        addTopic(topicBeans.get(position));
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);

        super.onDestroy();

    }
}
