/*
 * Lets the user pick one image from a three-column grid and returns its path to the caller. On
 * first start a PhotoAsyncTask loads the images and album buckets and delivers them to
 * onLoadFinished. After recreation, both lists come back from the saved Bundle. The album button
 * hands the buckets to SelectAlbumActivity through its static dataList field, and the image list
 * it returns replaces the grid. mDataList is shared with the adapter by reference, so each change
 * is followed by notifyDataSetChanged.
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
import com.engine.library.common.tools.DebugTools;

import java.util.ArrayList;

public class SelectPhotoActivity extends BaseAnalyticsActivity implements PhotoAsyncTask.LoaderCallbacks, View.OnClickListener {

    /**
     * Request code that lets onActivityResult pick out the album page's result.
     */
    private static final int INTENT_RESULT_JUMP_ABLUM_PAGE = 101;
    public static final String KEY_SAVE_IMAGE_LIST = "key_save_image_list";
    public static final String KEY_SAVE_ALBUM_LIST = "key_save_album_list";
    public static final String KEY_INTENT_ALBUM_LIST = "key_intent_album_list";
    /**
     * Extra name shared with SelectAlbumActivity, which puts the chosen bucket's images under it.
     */
    public static final String KEY_INTENT_IMAGE_LIST = "key_intent_image_list";

    private RecyclerView mRecyclerView;

    private SelectPhotoAdapter mAdapter;

    private ArrayList<ImageItem> mDataList = new ArrayList<>();
    /**
     * Buckets are kept only to pass to the album page and to survive recreation, and the grid
     * never shows them.
     */
    private ArrayList<ImageBucket> mBucketList = new ArrayList<>();

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_select_photo);

        initView();
        initWidget();
        setupListener();
        // Called last because both branches of loadData use mAdapter.
        loadData(savedInstanceState);
    }

    private void initView() {
        mRecyclerView = (RecyclerView)findViewById(R.id.recyclerview);
    }

    private void initWidget() {
        mAdapter = new SelectPhotoAdapter(this, mDataList);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mRecyclerView.setAdapter(mAdapter);
    }

    private void setupListener() {
        findViewById(R.id.album_tv).setOnClickListener(this);
        findViewById(R.id.close_ib).setOnClickListener(this);

        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                handleItemClick(position);
            }
        });
    }

    private void handleItemClick(int position) {
        Intent intent = new Intent();
        // The chosen file path goes back under "intent_key_image_path" with RESULT_OK.
        intent.putExtra("intent_key_image_path", mDataList.get(position).getPath());
        setResult(RESULT_OK, intent);
        finish();
    }

    private void loadData(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            // This activity is both the context and the LoaderCallbacks receiver of the task.
            PhotoAsyncTask task = new PhotoAsyncTask(this, this);
            task.execute();
        } else {
            onRestoreInstance(savedInstanceState);
        }
    }

    private void onRestoreInstance(Bundle savedInstanceState) {
        // Both lists were written by onSaveInstanceState under these keys.
        ArrayList<ImageItem> imageList = savedInstanceState.getParcelableArrayList(KEY_SAVE_IMAGE_LIST);
        ArrayList<ImageBucket> bucketList = savedInstanceState.getParcelableArrayList(KEY_SAVE_ALBUM_LIST);

        DebugTools.d("save2 onRestoreInstance dataList size: " + imageList.size() + " bucketList size: " + bucketList.size());
        mDataList.addAll(imageList);
        mAdapter.notifyDataSetChanged();
        mBucketList.addAll(bucketList);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        DebugTools.d("save2 onSaveInstanceState");
        outState.putParcelableArrayList(KEY_SAVE_IMAGE_LIST, mDataList);
        outState.putParcelableArrayList(KEY_SAVE_ALBUM_LIST, mBucketList);
        // Both lists go into the Bundle, so recreation shows the same grid, including an album
        // chosen earlier, without reloading.
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onLoadFinished(ArrayList<ImageItem> imageList, ArrayList<ImageBucket> bucketList) {
        // The image list is replaced, while bucketList is appended to mBucketList.
        mDataList.clear();
        mDataList.addAll(imageList);
        mAdapter.notifyDataSetChanged();

        mBucketList.addAll(bucketList);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.album_tv) {
            handleClickAlbum();

        } else if (id == R.id.close_ib) {
            finish();
        }
    }

    private void handleClickAlbum() {
        jump2AlbumPage(mBucketList);
    }

    private void jump2AlbumPage(ArrayList<ImageBucket> bucketList) {
        Intent intent = new Intent(this, SelectAlbumActivity.class);
        // No extras are used; the album page reads this static field once and clears it, and the
        // list is passed by reference.
        SelectAlbumActivity.dataList = bucketList;
        startActivityForResult(intent, INTENT_RESULT_JUMP_ABLUM_PAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == INTENT_RESULT_JUMP_ABLUM_PAGE) {
            hanleActivityBackFromAblum(data);
        }

    }

    private void hanleActivityBackFromAblum(Intent data) {
        // Data is null when the album page closes without a result, as through its close button,
        // and the grid is then left as it was.
        if (data == null) {
            return;
        }
        // Once an album page returns data, the album button is hidden, so it cannot be opened
        // again from this screen.
        findViewById(R.id.album_tv).setVisibility(View.INVISIBLE);
        ArrayList<ImageItem> imageItemList = data.getParcelableArrayListExtra(KEY_INTENT_IMAGE_LIST);
        // A null or empty list keeps the current images.
        if (imageItemList != null && imageItemList.size() > 0) {
            mDataList.clear();
            mDataList.addAll(imageItemList);
            mAdapter.notifyDataSetChanged();
        }

    }


}
