/*
 * Shows a full-screen two-column grid of tags loaded for "2", with a header above and a spacer
 * footer below, each spanning both columns. The user may select one to four tags. The selection
 * list is shared with the adapter, which reports attempts past the limit through onCheckLimit. The
 * next button submits the selected ids. The response decides whether SubSexGuideFragment follows
 * or the flow ends with result code 11. An entry event is logged each time the view is set up.
 */
package com.zalmelin.app.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.adapter.StoryGuideAdapter;
import com.zalmelin.app.data.model.Tag;
import com.zalmelin.app.interfac.OnSubGuideCallBack;
import com.zalmelin.app.plugin.statistics.StatisticsUtil;
import com.zalmelin.app.presenter.SubGuidePresenter;
import com.zalmelin.app.utils.DisplayUtils;
import com.zalmelin.app.utils.LogUtils;

import java.util.ArrayList;

public class SubStoryGuideFragment extends com.zalmelin.app.base.BaseFragment implements OnSubGuideCallBack {

    private TextView tv_next;
    private RecyclerView recycler_view;
    private GridLayoutManager mgr;
    private SubGuidePresenter<SubStoryGuideFragment> presenter;
    private ArrayList<Tag> subTags = new ArrayList<>();
    /**
     * Handed to the adapter in initListener, so both sides read and change the same selection.
     */
    public ArrayList<Tag> tempList = new ArrayList<>();
    private StoryGuideAdapter adapter;
    private View status_view;
    /**
     * Created in onCreate and used by addHeader to inflate the top view.
     */
    private LayoutInflater inflater;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.presenter = new SubGuidePresenter<>(this);
        inflater = LayoutInflater.from(getActivity());
    }

    @Override
    protected void initView(Bundle view) {

        StatisticsUtil.onEvent(getActivity(),"guide_enter","引导关注-进入");

        tv_next = (TextView) findViewById(R.id.tv_next);
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        status_view = findViewById(R.id.status_view);

        adapter = new StoryGuideAdapter(getActivity(), subTags);
        // Sets full-screen flags on the host activity's window. Nothing in this class clears them.
        setFullScreen();
        recycler_view.setAdapter(adapter);
        // The header is added once here. The footer is only added after the tag list has loaded.
        addHeader();

        // Two columns. The lookup gives header and footer positions the full span of 2, and every
        // tag position gets 1, so tags sit in pairs below the header.
        mgr = new GridLayoutManager(getActivity(), 2);
        mgr.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapter.isHeader(position)) {
                    return mgr.getSpanCount();
                }
                if (adapter.isFooter(position)) {
                    return mgr.getSpanCount();
                }
                return 1;
            }
        });
        recycler_view.setLayoutManager(mgr);
        // Requests the tag list for "2". onRequestListSuccess fills the grid when it returns.
        this.presenter.getSubData("2");

        initListener();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sub_story_guide;
    }

    @Override
    protected boolean needToolBar() {
        return false;
    }

    private void initListener() {

        // Passing tempList lets the adapter check the current count before allowing another
        // selection.
        adapter.setClickItemListener(tempList, new StoryGuideAdapter.ClickItem() {

            @Override
            public void onClickItem(int pos, final Tag tag) {
                if (tag != null) {
                    if (tag.isChecked()) {
                        // Checked tags are appended and unchecked ones removed, matching the
                        // adapter's state.
                        tempList.add(tag);

                        // Each known name sends both analytics events. Other names are selected
                        // without any event.
                        if (tag.getName().equals("爱情")) {
                            StatisticsUtil.onEvent(getActivity(),"guide_click_love","引导关注-点击爱情");
                            StatisticsUtil.onMobEvent("guide_choose_story", "ChooseLove");
                        } else if (tag.getName().equals("剧情")) {
                            StatisticsUtil.onEvent(getActivity(),"guide_click_drama","引导关注-点击剧情");
                            StatisticsUtil.onMobEvent("guide_choose_story", "ChoosePlot");
                        } else if (tag.getName().equals("幻想")) {
                            StatisticsUtil.onEvent(getActivity(),"guide_click_fantasy","引导关注-点击幻想");
                            StatisticsUtil.onMobEvent("guide_choose_story", "ChooseFantasy");
                        }else if (tag.getName().equals("喜剧")) {
                            StatisticsUtil.onEvent(getActivity(),"guide_click_comedy","引导关注-点击喜剧");
                            StatisticsUtil.onMobEvent("guide_choose_story", "ChooseComedy");
                        } else if (tag.getName().equals("悬疑")) {
                            StatisticsUtil.onEvent(getActivity(),"guide_click_suspense","引导关注-点击悬疑");
                            StatisticsUtil.onMobEvent("guide_choose_story", "ChooseSuspense");
                        } else if (tag.getName().equals("文艺")) {
                            StatisticsUtil.onEvent(getActivity(),"guide_click_art","引导关注-点击文艺");
                            StatisticsUtil.onMobEvent("guide_choose_story", "ChooseLiterature");
                        }else if (tag.getName().equals("真实")) {
                            StatisticsUtil.onEvent(getActivity(),"guide_click_real","引导关注-点击真实");
                            StatisticsUtil.onMobEvent("guide_choose_story", "ChooseTure");
                        }

                    } else {
                        tempList.remove(tag);
                    }
                }

                // Next is enabled only for 1 to 4 selections. For example, 0 or 5 selected
                // disables it and shows the inactive background.
                if (tempList.size() > 0 && tempList.size() <=4) {
                    tv_next.setEnabled(true);
                    tv_next.setBackgroundResource(R.drawable.shape_bookdetail_read);
                } else {
                    tv_next.setEnabled(false);
                    tv_next.setBackgroundResource(R.drawable.shape_fishillustration_publish);
                }

                LogUtils.e(""+tempList.size());
            }

            @Override
            public void onCheckLimit() {
                // Shown when the user tries to go past the four-item limit.
                showToast("至多选择4项",false);
            }
        });


        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the ids of the selected tags. onSubmitSuccess then decides the next step.
                presenter.submitTags(convertData(tempList));
            }
        });
    }

    @Override
    public void onRequestListSuccess(ArrayList<Tag> result) {
        subTags.clear();
        subTags.addAll(result);
        // The list was refilled in place, so a full redraw shows the new tags.
        adapter.notifyDataSetChanged();

        // Adds a 130dp spacer after the tags each time a list load succeeds.
        addFooter();
    }

    @Override
    public void onSubmitSuccess(String nextType) {
        // Only "1" leads to SubSexGuideFragment. Any other response closes the flow with result
        // code 11.
        if (nextType.equals("1")) {//性向
            Bundle bundle = new Bundle();
            // Instantiated with an empty argument bundle and pushed as the next step.
            SubSexGuideFragment fragment = (SubSexGuideFragment) Fragment.instantiate(getActivity(), SubSexGuideFragment.class.getName(), bundle);
            turnNextFragment(fragment);
        } else {
            finishAllWithResult(11, new Intent());
        }
    }

    private void setFullScreen() {
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
    private int setSpanSize(int position){
        if (position == 0){
            return 1;
        }
        return 2;
    }

    @SuppressLint("InflateParams")
    private void addHeader() {
        // Inflated without a parent, so the header's root layout attributes are not resolved
        // against a parent here.
        View headerView = inflater.inflate(R.layout.item_storyguide_top, null);
        adapter.addHeaderView(headerView);
    }
    private void addFooter(){
        View view = new View(getActivity());
        // Full width, and 130dp converted to pixels by DisplayUtils.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(130));
        view.setLayoutParams(params);
        adapter.addFooterView(view);
    }

    /**
     * Tags whose id is null or empty are left out. For example, four selected tags with one empty
     * id give three ids.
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
