/*
 * First-run tag picker: a three-column grid of tags that the user toggles, then commits. The
 * presenter loads the tags into taglist through onTagListCallBack. Each tap flips the tapped
 * item's checked flag and keeps the fid list in tags in step with it. Commit sends tags as a
 * JSON-style string array. With nothing chosen it skips the request and calls onCommitSuccess
 * directly. onCommitSuccess finishes with result code 999 in both cases.
 */
package com.zalmelin.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.adapter.CheckTagAdapter;
import com.zalmelin.app.bean.UserGuideTagBean;
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.interfac.OnGuideCallBack;
import com.zalmelin.app.presenter.UserGuidePresenter;
import com.zalmelin.app.widget.pullrecyclerview.GridSpacingItemDecoration;
import com.zalmelin.app.widget.pullrecyclerview.OnRecyclerViewItemClickListener;

import java.util.ArrayList;

public class CheckTagFragment extends com.zalmelin.app.base.BaseFragment implements OnGuideCallBack {


    private RecyclerView recycler_view;
    private TextView tv_commit;

    /**
     * Chosen fids in the order they were tapped; it is filled only through grid clicks.
     */
    private ArrayList<String> tags = new ArrayList<>();
    public ArrayList<UserGuideTagBean> taglist = new ArrayList<>();
    private UserGuidePresenter<CheckTagFragment> presenter;
    private CheckTagAdapter adapter;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new UserGuidePresenter<>(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_checktag;
    }

    @Override
    protected boolean needToolBar() {
        return false;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        tv_commit = (TextView) findViewById(R.id.tv_commit);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        recycler_view.setLayoutManager(gridLayoutManager);
        // The first argument matches the grid's span count of 3.
        recycler_view.addItemDecoration(new GridSpacingItemDecoration(3, 28, false));
        adapter = new CheckTagAdapter(getActivity(), taglist);
        recycler_view.setAdapter(adapter);
        // The request is sent before the click listener is set; this is fine, since the list is
        // only filled later through the callback.
        presenter.getTagList();

        adapter.setOnItemClickListener(new OnRecyclerViewItemClickListener<UserGuideTagBean>() {
            @Override
            public void onClick(int position, UserGuideTagBean dataBean) {
                // The flag is flipped on the stored item at position, and only that cell is
                // redrawn. remove drops only the first entry equal to the fid.
                if (dataBean.getChecked() == 1) {
                    taglist.get(position).setChecked(0);
                    adapter.notifyItemChanged(position);
                    tags.remove(dataBean.getFid());
                } else {
                    taglist.get(position).setChecked(1);
                    adapter.notifyItemChanged(position);
                    tags.add(dataBean.getFid());
                }
            }
        });

        tv_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no tags chosen, no request is sent and the screen closes as if the commit
                // had succeeded.
                if (tags.size() == 0) {
                    onCommitSuccess();
                } else {
                    presenter.commitTags(convertTag2String(tags));
                }
            }
        });


    }

    /**
     * Wraps each tag in double quotes, joins them with commas and puts square brackets around the
     * result. Tags a and b give ["a","b"], one tag x gives ["x"], and an empty list gives []. Tag
     * text is inserted exactly as given.
     */
    public String convertTag2String(ArrayList<String> tags) {
        String result = "[";
        String temp = "";
        if (tags.size() == 1) {
            temp = "\"" + tags.get(0) + "\"";
        } else if (tags.size() > 1) {

            for (int i = 0; i < tags.size(); i++) {
                if (i == 0) {
                    temp = temp + "\"" + tags.get(i) + "\"";
                } else {
                    temp = temp + ",\"" + tags.get(i) + "\"";
                }
            }
        }
        result = result + temp + "]";
        return result;
    }

    @Override
    public void onUpdateSuccess(User user) {

    }

    @Override
    public void onTagListCallBack(ArrayList<UserGuideTagBean> list) {
        // taglist is replaced in place because the adapter was built with this same list object.
        taglist.clear();
        taglist.addAll(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCommitSuccess() {


        Intent intent = new Intent();
        finishAllWithResult(999, intent);
    }
}
