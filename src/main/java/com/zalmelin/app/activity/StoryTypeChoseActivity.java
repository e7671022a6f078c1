/*
 * Loads the list of story type tags from the server into a vertical list and returns the tag the
 * user taps to the calling screen. When the launching intent carries a "choseAll" extra, the
 * tapped tag is kept and SexChoseActivity is opened with request code 106. The tag that screen
 * returns under "key-bean" is appended, and both tags go back under "key-list". Without the extra,
 * only the tapped tag goes back under "key-bean". Both paths use result code 107, and the reset
 * button repeats the load after a failure.
 */
package com.zalmelin.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.adapter.TypeChoseAdapter;
import com.zalmelin.app.data.model.Tag;
import com.zalmelin.app.net.ResultMessage;
import com.zalmelin.app.net.ion.IonNetInterface;
import com.zalmelin.app.net.request.RequestListner;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.PhpRequestPeremUtils;
import com.zalmelin.app.widget.pullrecyclerview.OnRecyclerViewItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class StoryTypeChoseActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private TypeChoseAdapter adapter;
    /**
     * Shared by reference with the adapter, so the load replaces its contents in place and then
     * notifies the adapter.
     */
    private List<Tag> tagList = new ArrayList<>();
    /**
     * In "choseAll" mode this holds the tapped type at index 0 and, once SexChoseActivity returns
     * a tag, that tag at index 1.
     */
    public ArrayList<Tag> chosedTags = new ArrayList<>();//选中的
    public RelativeLayout tag_empty;
    public Button reset;

    private TextView mTitleTv;
    private ImageButton mTitleBarLeftIb;


    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_typechose);
        mTitleTv = (TextView) findViewById(R.id.titlebar_title_tv);
        mTitleBarLeftIb = (ImageButton) findViewById(R.id.titlebar_left_ib);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        tag_empty = (RelativeLayout) findViewById(R.id.tag_empty);
        reset = (Button) findViewById(R.id.reset);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        mTitleTv.setText("类型选择");
        adapter = new TypeChoseAdapter(this, tagList);
        recyclerView.setAdapter(adapter);
        // The adapter must exist before initListener registers its item click listener.
        requestData();
        initListener();
    }

    private void initListener() {
        mTitleBarLeftIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestData();
            }
        });
        adapter.setOnItemClickListener(new OnRecyclerViewItemClickListener<Tag>() {
            @Override
            public void onClick(int position, Tag tag) {
                // Only the presence of the extra matters; its value is never read.
                if (getIntent().hasExtra("choseAll")) {//选择类型和受众
                    // Cleared so that tapping again after backing out of SexChoseActivity starts
                    // over rather than piling up types.
                    chosedTags.clear();
                    chosedTags.add(tag);
                    Intent intent = new Intent(StoryTypeChoseActivity.this, SexChoseActivity.class);
                    startActivityForResult(intent, 106);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("key-bean", (Parcelable) tag);
                    setResult(107, intent);
                    finish();
                }
            }
        });
    }


    /**
     * The loading dialog is shown in onStart and dismissed in onEnd. A non-null result replaces
     * the list and hides the empty panel, while an unsuccessful ResultMessage shows the panel with
     * its reset button.
     */
    private void requestData() {
        IonNetInterface.get().doRequest(PhpRequestPeremUtils.getStoryTypeList(), new RequestListner<Tag>(Tag.class) {
            @Override
            public void onStart() {
                super.onStart();
                showLoadingDialog();
            }

            @Override
            public boolean onSuccess(List<Tag> results) throws Exception {
                if (results != null) {
                    showNotConnectNet(false);
                    tagList.clear();
                    tagList.addAll(results);
                    adapter.notifyDataSetChanged();
                    return true;
                }
                return false;
            }

            @Override
            public void onEnd(ResultMessage resultMessage) {
                super.onEnd(resultMessage);
                dismissLoadingDialog();
                if (!(resultMessage.isSuccess())) {
                    showNotConnectNet(true);
                }
            }
        });

    }


    /**
     * Passing true shows the empty panel and adds a toast only when no network is available.
     * Passing false hides the panel, and the visibility checks skip redundant updates.
     */
    private void showNotConnectNet(boolean tag) {
        if (tag_empty == null) {
            return;
        }
        if (tag) {
            if (tag_empty.getVisibility() != View.VISIBLE) {
                tag_empty.setVisibility(View.VISIBLE);
            }
            if (!AppUtils.isNetworkAvailable()) {
                showToast(getString(R.string.data_err_connect_service), false);
            }

        } else {
            if (tag_empty.getVisibility() != View.GONE) {
                tag_empty.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is null when SexChoseActivity closes without a result intent. The screen then stays
        // open, with chosedTags still holding the tapped type.
        if (data != null) {
            switch (requestCode) {
                case 106:
                    Tag bean = data.getParcelableExtra("key-bean");
                    if (bean != null) {
                        chosedTags.add(bean);
                        Intent intent = new Intent();
                        // This call compiles only because Tag implements Parcelable, which is what
                        // lets the ArrayList<Tag> be stored as a parcelable list.
                        intent.putParcelableArrayListExtra("key-list", chosedTags);
                        setResult(107, intent);
                        finish();
                    }
                    break;
            }
        }
    }
}
