/*
 * Lets the user build a list of topics as spans in the etTag field and hands that list back over
 * EventBus. On start it registers for events, which delivers any pending sticky action-1
 * AddTopicEvent that seeds the selection, then asks the presenter for hot and normal topics shown
 * as tappable tag clouds. Typing an extra trailing token runs a presenter search whose results
 * fill the recycler view, while deleting spans prunes listSelect to match. Either title-bar button
 * posts an action-0 event with listSelect, so listSelect must stay in step with the spans in
 * etTag.
 */
package com.zalmelin.app.fragment.topic;

import android.databinding.DataBindingUtil;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.adapter.TopicAdapter;
import com.zalmelin.app.base.adapter.CommonAdapter;
import com.zalmelin.app.base.adapter.ViewHolder;
import com.zalmelin.app.bean.TopicBean;
import com.zalmelin.app.databinding.FragmentAddTopicBinding;
import com.zalmelin.app.event.AddTopicEvent;
import com.zalmelin.app.fragment.base.MvpBaseFragment;
import com.zalmelin.app.mvp.contract.AddTopicContract;
import com.zalmelin.app.mvp.presenter.AddTopicPresenter;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.utils.KeyboardUtils;
import com.zalmelin.app.widget.tagview.TagCloudLayout;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class AddTopicFragment extends MvpBaseFragment<AddTopicPresenter> implements View.OnClickListener, AddTopicContract.IView {
    private FragmentAddTopicBinding binding;
    /**
     * Selected topics, kept parallel to the spans in etTag; this instance is what both title-bar
     * buttons post back.
     */
    private List<TopicBean> listSelect = new ArrayList<>();
    /**
     * Last trailing token typed; set in afterTextChanged and read by searchTopic, which assumes it
     * is non-null.
     */
    private String key;
    private TopicAdapter topicAdapter;

    @Override
    public void initView() {
        binding = DataBindingUtil.bind(getView());
        binding.titleBar.titlebarLeftIb.setOnClickListener(this);
        binding.titleBar.titlebarTitleTv.setText(R.string.add_topic);
        binding.titleBar.titlebarRightTv.setText("添加");
        binding.titleBar.titlebarRightTv.setVisibility(View.VISIBLE);
        binding.titleBar.titlebarRightTv.setOnClickListener(this);
        topicAdapter = new TopicAdapter(getContext(), new ArrayList<TopicBean>(), this);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.recyclerView.setAdapter(topicAdapter);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        binding.etTag.setSpannView(inflater.inflate(R.layout.topic_view_item, null));

        // Sticky subscribers get the latest sticky event during register, so binding has to be set
        // above before receiveAddTopicEvent can run here.
        EventBus.getDefault().register(this);
        mPresenter.init();
        mPresenter.getHotTopicData();
        mPresenter.getNormalTopicData();
        initListener();
    }

    private void initListener() {


        binding.etTag.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // More tokens than selected topics means the last token is unconfirmed typed text;
                // e.g. two spans plus typed "ab" gives 3 tokens against 2 selections, so key
                // becomes "ab".
                ArrayList<String> allReturnStringList = (ArrayList<String>) binding.etTag.getAllReturnStringList();
                if (allReturnStringList.size() > listSelect.size()) {
                    key = allReturnStringList.get(allReturnStringList.size() - 1);
                    // An empty trailing token changes nothing, leaving whichever panel is showing.
                    if (!TextUtils.isEmpty(key)) {
                        mPresenter.searchTopic(key);
                        binding.topicShow.setVisibility(View.GONE);
                        binding.recyclerView.setVisibility(View.VISIBLE);
                    }
                } else {
                    // No unconfirmed token: hide search results and show the tag clouds again.
                    binding.topicShow.setVisibility(View.VISIBLE);
                    binding.recyclerView.setVisibility(View.GONE);
                }
            }
        });
        binding.etTag.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // No action check, so this runs on both press and release of delete; returning
                // false lets etTag still perform the deletion.
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    disposeList(binding.etTag.getSpanList());
                }
                return false;
            }
        });
    }

    /**
     * Only prunes when spans have become fewer than selections, dropping each selected bean whose
     * topic text matches no span; e.g. selected [A, B, C] with spans [A, C] leaves [A, C].
     */
    public void disposeList(List<String> list) {
        if (list.size() < listSelect.size()) {
            Iterator<TopicBean> iterator = listSelect.iterator();
            // keep only the selected topics whose span is still present
            outer:
            while (iterator.hasNext()) {
                TopicBean bean = iterator.next();
                for (int i = 0; i < list.size(); i++) {
                    if (bean.getTopic().equals(list.get(i))) {
                        // A match keeps the bean, skipping the removal below.
                        continue outer;
                    }
                }
                iterator.remove();
            }
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_add_topic;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both buttons hide the keyboard and post action 0, which SelectFormFragment's subscriber
        // turns into its new selection.
        if (id == R.id.titlebar_left_ib) {
            KeyboardUtils.hideSoftInput(getActivity());
            EventBus.getDefault().post(new AddTopicEvent(0, listSelect));
        } else if (id == R.id.titlebar_right_tv) {   //添加话题 另一种情况
            KeyboardUtils.hideSoftInput(getActivity());
            EventBus.getDefault().post(new AddTopicEvent(0, listSelect));
        }

    }

    /**
     * Takes only action-1 events with a list, replacing the selection and rebuilding one span per
     * topic; removing the sticky event keeps it from being delivered again on the next
     * registration.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void receiveAddTopicEvent(AddTopicEvent event) {
        if (event != null && event.getAction() == 1 && event.getList() != null) {
            EventBus.getDefault().removeStickyEvent(AddTopicEvent.class);
            listSelect.clear();
            listSelect.addAll(event.getList());
            binding.etTag.setText("");
            for (TopicBean bean: listSelect) {
                binding.etTag.addSpan(bean.getTopic(),bean.getTopic());
            }
        }
    }

    /**
     * A topic id of 0 is treated as a new topic: names over 15 characters are refused (16 fails,
     * 15 passes), otherwise the presenter is asked to create it. Other ids are refused if already
     * selected by id, or else added to listSelect and as a span; createtopic true, as the
     * tag-cloud taps pass, first clears the unspanned typed text.
     */
    @Override
    public void addTopic(TopicBean topic, boolean createtopic) {
        if (topic.getTopicId() == 0) {
            if (topic.getTopic().length()>15){
                showSuccess(getString(R.string.topic_size_limit));
                return;
            }
            mPresenter.createTopic(topic.getTopic());
        } else {
            for (TopicBean bean : listSelect) {
                if (bean.getTopicId() == topic.getTopicId()) {
                    showFaild("该标签已存在");
                    return;
                }
            }
            if (createtopic){
                binding.etTag.clearUnspan();
            }
            listSelect.add(topic);
            binding.etTag.addSpan(topic.getTopic(),topic.getTopic());
        }

    }

    /**
     * Reorders results so an exact match of key comes first, then puts a bean holding only key at
     * the top if none matched. E.g. key "cat": ["cats", "cat"] becomes ["cat", "cats"], while
     * ["cats"] becomes [new "cat", "cats"]. The list passed in is modified in place.
     */
    @Override
    public void searchTopic(List<TopicBean> list) {
        //如果 list 中有和key 相同的 ，将其调整到第一位
        for (int i = 0; i < list.size(); i++) {
            if (key.equals(list.get(i).getTopic())) {
                if (i != 0) {
                    Collections.swap(list, 0, i);
                }
            }
        }

        //是否列表的第一个不是key(列表为空也不等于key便会将输入key添加到列表最上)  此处的bean数据可用来判断是新建还是搜索
        if (list.size() <= 0 || !key.equals(list.get(0).getTopic())) {
            TopicBean bean = new TopicBean();
            bean.setTopic(key);
            list.add(0, bean);
        }
        topicAdapter.setData(list);
    }


    @Override
    public void showNormalTopic(final List<TopicBean> normalList) {
        // Binds normal topics into a tag cloud; a tap passes the bean at that position to addTopic
        // with createtopic true.
        CommonAdapter adapter = new CommonAdapter<TopicBean>(getActivity(), normalList,
                R.layout.topic_view_item_normal) {
            @Override
            public void convert(ViewHolder holder, TopicBean s, int position) {
                ((TextView) holder.getView(R.id.name)).setText(s.getTopic());
                SkinManager.getInstance().applySkin(holder.getConvertView(), true);
            }
        };
        binding.normalTopic.setAdapter(adapter);
        binding.normalTopic.setItemClickListener(new TagCloudLayout.TagItemClickListener() {

            @Override
            public void itemClick(int position) {
                addTopic(normalList.get(position),true);

            }

        });

    }

    @Override
    public void showHotTopic(final List<TopicBean> hotTopicList) {
        // Same as the normal-topic cloud but for hot topics.
        CommonAdapter adapter = new CommonAdapter<TopicBean>(getActivity(), hotTopicList,
                R.layout.topic_view_item_normal) {
            @Override
            public void convert(ViewHolder holder, TopicBean s, int position) {
                ((TextView) holder.getView(R.id.name)).setText(s.getTopic());
                SkinManager.getInstance().applySkin(holder.getConvertView(), true);
            }
        };
        binding.hotTopic.setAdapter(adapter);
        binding.hotTopic.setItemClickListener(new TagCloudLayout.TagItemClickListener() {

            @Override
            public void itemClick(int position) {
                addTopic(hotTopicList.get(position),true);

            }

        });
    }


    @Override
    public void onDestroyView() {
        // Drops any leftover sticky event and unregisters before the view goes away.
        EventBus.getDefault().removeStickyEvent(AddTopicEvent.class);
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
