/*
 * Lets the user pick tags from a list the presenter loads for "1", collecting each checked tag.
 * The next button is enabled while at least one tag is selected. Tapping it submits the selected
 * tag ids. A successful submit ends the flow with result code 11. The presenter is created in
 * onCreate and reports back through onRequestListSuccess and onSubmitSuccess.
 */
package com.zalmelin.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.adapter.SexGuideAdapter;
import com.zalmelin.app.data.model.Tag;
import com.zalmelin.app.interfac.OnSubGuideCallBack;
import com.zalmelin.app.plugin.statistics.StatisticsUtil;
import com.zalmelin.app.presenter.SubGuidePresenter;

import java.util.ArrayList;

public class SubSexGuideFragment extends com.zalmelin.app.base.BaseFragment implements OnSubGuideCallBack {

    private TextView tv_next;
    private RecyclerView recycler_view;
    private SubGuidePresenter<SubSexGuideFragment> presenter;
    /**
     * The adapter holds this same list. onRequestListSuccess refills it in place rather than
     * replacing it, so the adapter sees the new tags.
     */
    private ArrayList<Tag> subTags = new ArrayList<>();
    /**
     * Selected tags in click order. Only their ids are submitted.
     */
    private ArrayList<Tag> tempList = new ArrayList<>();
    private SexGuideAdapter adapter;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate so it already exists when initView requests the tag list.
        this.presenter = new SubGuidePresenter<>(this);

    }

    @Override
    protected void initView(Bundle view) {
        tv_next = (TextView) findViewById(R.id.tv_next);
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);

        LinearLayoutManager mgr = new LinearLayoutManager(getActivity());
        recycler_view.setLayoutManager(mgr);
        adapter = new SexGuideAdapter(getActivity(), subTags);
        recycler_view.setAdapter(adapter);

        // SubStoryGuideFragment passes "2" instead and opens this fragment when its submit returns
        // "1".
        this.presenter.getSubData("1");

        initListener();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sub_guide;
    }

    @Override
    protected boolean needToolBar() {
        return false;
    }

    private void initListener() {

        adapter.setClickItemListener(new SexGuideAdapter.ClickItem() {
            @Override
            public void onClickItem(int pos, Tag tag) {
                // A checked tag is appended and an unchecked one removed, so tempList mirrors the
                // adapter's check state after each click. Removal relies on Tag equality.
                if (tag != null) {
                    if (tag.isChecked()) {
                        tempList.add(tag);

                        // Only these four names send analytics events. Any other name is still
                        // added to the selection.
                        if (tag.getName().equals("BG")) {
                            StatisticsUtil.onMobEvent("guide_choose_sex", "ChooseBG");
                            StatisticsUtil.onEvent(getActivity(),"guide_click_bg","引导关注-点击爱情中BG");
                        } else if (tag.getName().equals("BL")) {
                            StatisticsUtil.onMobEvent("guide_choose_sex", "ChooseBL");
                            StatisticsUtil.onEvent(getActivity(),"guide_click_bl","引导关注-点击爱情中BL");
                        } else if (tag.getName().equals("GL")) {
                            StatisticsUtil.onMobEvent("guide_choose_sex", "ChooseGL");
                            StatisticsUtil.onEvent(getActivity(),"guide_click_gl","引导关注-点击爱情中GL");
                        }else if (tag.getName().equals("ABO")) {
                            StatisticsUtil.onEvent(getActivity(),"guide_click_abo","引导关注-点击爱情中ABO");
                        }

                    } else {
                        tempList.remove(tag);
                    }
                }

                // Button state is recomputed after every click, including clicks that pass a null
                // tag. For example, 0 selected means disabled with the faded background.
                if (tempList.size() > 0) {
                    tv_next.setEnabled(true);
                    tv_next.setBackgroundResource(R.drawable.shape_round_fa7088_50dp);
                } else {
                    tv_next.setEnabled(false);
                    tv_next.setBackgroundResource(R.drawable.shape_round_fa7088_30_50dp);
                }
            }

        });


        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends only the ids of the tags currently selected.
                presenter.submitTags(convertData(tempList));
            }
        });
    }

    @Override
    public void onRequestListSuccess(ArrayList<Tag> result) {
        // Cleared and refilled in place so the adapter's reference stays valid.
        subTags.clear();
        subTags.addAll(result);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSubmitSuccess(String result) {
        finishAllWithResult(11, new Intent());
    }


    /**
     * Tags whose id is null or empty are skipped, so the result can be shorter. For example, three
     * selected tags, one with an empty id, give two ids.
     */
    private ArrayList<String> convertData(ArrayList<Tag> tags) {
        ArrayList<String> data = new ArrayList<>();
        for (int i = 0; i < tags.size(); i++) {
            if(!TextUtils.isEmpty(tags.get(i).getId())){
                data.add(tags.get(i).getId());
            }
        }
        return data;
    }

    @Override
    public boolean onFragmentBackPressd() {
        return true;
    }
}
