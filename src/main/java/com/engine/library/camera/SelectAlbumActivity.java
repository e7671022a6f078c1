/*
 * Shows image buckets in a two-column grid and returns the tapped bucket's images to the caller.
 * Buckets arrive through the static dataList field, which the caller fills before starting this
 * activity. initParams copies them into mDataList and clears the static field; the adapter shares
 * mDataList by reference. When the activity is recreated, the list comes from the saved Bundle
 * instead. A tap puts the bucket's image list under SelectPhotoActivity.KEY_INTENT_IMAGE_LIST,
 * sets RESULT_OK and finishes, while the close button finishes with no result.
 */
package com.engine.library.camera;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.engine.library.analyze.R;
import com.engine.library.analyze.base.BaseAnalyticsActivity;
import com.zalmelin.app.interfac.OnItemClickListener;

import java.util.ArrayList;

public class SelectAlbumActivity extends BaseAnalyticsActivity {

    public static final String KEY_SAVE_IMAGE_LIST = "key_save_image_list";

    private RecyclerView mRecyclerView;
    private SelectAlbumAdapter mAdapter;

    private ArrayList<ImageBucket> mDataList = new ArrayList<>();
    /**
     * Static handoff slot written by the launching activity, read once in initParams and then set
     * back to null.
     */
    public static ArrayList<ImageBucket> dataList;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_select_album);
        // Views, adapter and listeners must exist before loadData, because both loading paths call
        // notifyDataSetChanged on mAdapter.
        initView();
        initWidget();
        setupListener();
        loadData(savedInstanceState);
    }

    private void initView() {
        mRecyclerView = (RecyclerView)findViewById(R.id.recyclerview);
    }

    private void initWidget() {
        // The adapter keeps this same list instance, so later addAll calls appear after
        // notifyDataSetChanged without handing over a new list.
        mAdapter = new SelectAlbumAdapter(this, mDataList);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        mRecyclerView.setAdapter(mAdapter);
    }

    private void setupListener() {
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                handleItemClick(position);
            }
        });

        findViewById(R.id.close_ib).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing without setResult leaves the caller with no Intent data.
                finish();
            }
        });
    }

    private void handleItemClick(int position) {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra(SelectPhotoActivity.KEY_INTENT_IMAGE_LIST, mDataList.get(position).getDataList());
        setResult(RESULT_OK, intent);
        finish();
    }

    private void loadData(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            initParams();
        } else {
            onRestoreInstance(savedInstanceState);
        }
    }

    private void onRestoreInstance(Bundle savedInstanceState) {
        ArrayList<ImageBucket> bucketList = savedInstanceState.getParcelableArrayList(KEY_SAVE_IMAGE_LIST);
        mDataList.addAll(bucketList);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putParcelableArrayList(KEY_SAVE_IMAGE_LIST, mDataList);
        super.onSaveInstanceState(outState);
    }

    private void initParams() {
        Intent intent = getIntent();
        // If the static list was never set, the grid stays empty.
        if (intent != null && mDataList != null && dataList != null) {
            mDataList.clear();
            mDataList.addAll(dataList);
            mAdapter.notifyDataSetChanged();
            // Clearing the static reference means a later launch shows nothing unless the caller
            // sets the field again.
            dataList = null;
        }
    }
}
