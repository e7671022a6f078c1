/*
 * Lists the folders that hold the device's images, one row per folder, and hands a chosen folder
 * to the photo-selection screen. On creation it queries MediaStore for jpg, jpeg and png rows and
 * walks them newest first. It keeps one AlbumItem per distinct parent directory, with a count and
 * a cover path read from that folder on disk. When arguments are present, a recent-photos row
 * built from them goes on top. A tapped row starts SelectPhotosActivity with the folder name and
 * the current selection, and cancel either returns to a given activity class or calls finishAll.
 */
package com.zalmelin.app.photo;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalmelin.app.R;
import com.zalmelin.app.base.BaseFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 相册目录
 */
public class PhotosCatalogueFragment extends BaseFragment {

    private List<AlbumItem> list;
    private ListView listView;
    private PhotosCatalogueAdapter adapter;
    /**
     * Activity class to return to on cancel, read from key-other; when it is absent the cancel
     * button calls finishAll instead.
     */
    private Class<Activity> cls;
    /**
     * Paths already chosen, passed through to the selection screen so its checkboxes can be
     * restored there.
     */
    private ArrayList<String> selectList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The scan runs before the arguments are read; it returns null when no image rows exist,
        // and the list stays null if there are no arguments either.
        list = getAllImgByContentProvider();//最近照片目录需要一个路径
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("key-other")) {
                cls = (Class<Activity>) bundle.getSerializable("key-other");
            }
            selectList = bundle.getStringArrayList("key-list");
            if (list == null) {
                list = new ArrayList<>();
            }
            // Index 0 is reserved for the recent-photos row, so folder rows start at 1; its count
            // and cover come from key-int and key-string rather than from a directory scan.
            list.add(0, new AlbumItem(getStringByRes(R.string.base_recently_photo), bundle.getInt("key-int"), bundle.getString("key-string")));
        }
    }


    @Override
    public void initToolBar() {
        super.initToolBar();
        if (topBanner != null) {
            topBanner.setVisibility(View.VISIBLE);
            topBanner.setCentre(null, getStringByRes(R.string.base_album_select), null);
            topBanner.setRight(null, getStringByRes(R.string.base_cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // CLEAR_TOP with SINGLE_TOP brings an existing instance of that activity back
                    // to the top and drops the screens above it instead of starting a new copy.
                    if (cls != null) {
                        Intent intent = new Intent(mActivity, cls);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        mActivity.startActivity(intent);
                        mActivity.overridePendingTransition(R.anim.left_in, R.anim.right_out);
                    } else {
                        finishAll();
                    }
                }
            });
            setCenterTextColor(R.color.black3);
            setRightTextColor(R.color.black3);
            setToolBarBg(getResources().getColor(R.color.gray_fafafa));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_listview;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        listView = (ListView) findViewById(R.id.listview);
        adapter = new PhotosCatalogueAdapter(getActivity(), list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The bounds and null checks guard the lookup, so a tap on a missing row does
                // nothing.
                int index = (int) id;
                if (index > -1 && list != null && list.size() > index && list.get(index) != null) {
                    Intent intent = new Intent(getActivity(), SelectPhotosActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);//这里复用上一个Activity
                    // The receiving activity hands key-title on to
                    // SelectPhotosFragment.setNewBundle, which reloads the grid from that folder,
                    // or loads the newest images when the title equals the recent-photos label.
                    intent.putExtra("key-title", list.get(position).getPathName());
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("key-list", selectList);
                    intent.putExtras(bundle);
                    mActivity.startActivity(intent);
                    mActivity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
                }
            }
        });
    }

    /**
     * 利用ContentProvider扫描手机中的图片
     */
    private List<AlbumItem> getAllImgByContentProvider() {
        // Rows are sorted by DATE_MODIFIED ascending, so starting at the last row and moving
        // backward visits the newest image first, and folders appear in the order of their newest
        // image.
        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver mContentResolver = getActivity().getContentResolver();
        if (mContentResolver != null) {
            Cursor cursor = mContentResolver.query(mImageUri, new String[]{MediaStore.Images.Media.DATA},
                    MediaStore.Images.ImageColumns.MIME_TYPE + "=? OR " + MediaStore.Images.ImageColumns.MIME_TYPE + "=? OR " + MediaStore.Images.ImageColumns.MIME_TYPE + "=?",
                    new String[]{"image/jpg", "image/jpeg", "image/png"},
                    MediaStore.Images.ImageColumns.DATE_MODIFIED);
            if (cursor != null) {
                try {
                    if (cursor.moveToLast()) {
                        // Remembers parent paths already turned into rows, so a folder with many
                        // images yields one AlbumItem: paths a/1.jpg, b/2.png, a/3.jpg read newest
                        // first give rows a then b.
                        HashSet<String> album = new HashSet<>();
                        List<AlbumItem> list = new ArrayList<>();
                        do {
                            String path = cursor.getString(0);
                            File file = new File(path);
                            File parentFile = file.getParentFile();
                            String parentFilePath = parentFile.getAbsolutePath();
                            if (!album.contains(parentFilePath)) {
                                // Each new folder is listed from disk twice, once to count its
                                // images and once to pick the cover.
                                list.add(new AlbumItem(parentFilePath, getImgCount(parentFile), getFirstImgPath(parentFile)));
                                album.add(parentFilePath);
                            }
                        } while (cursor.moveToPrevious());
                        return list;
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        // Null when the resolver is missing, the query returns no cursor, or no rows match.
        return null;
    }

    // counts the image entries of the folder
    private int getImgCount(File parentFile) {
        int count = 0;
        if (parentFile != null) {
            File[] files = parentFile.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    // Only regular files with an image suffix count, so subfolders are skipped; an
                    // unreadable folder gives a null listing and a count of 0.
                    if (file.isFile() && isImgByName(file)) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    /**
     * Walks the listing from its last entry backward and returns the absolute path of the first
     * name with an image suffix, so the result depends on the order listFiles returns; null when
     * the folder is null, unreadable, empty or has no such name.
     */
    private String getFirstImgPath(File parentFile) {
        if (parentFile != null) {
            File[] files = parentFile.listFiles();
            if (files != null) {
                int length = files.length;
                if (length > 0) {
                    for (int i = (length - 1); i > -1; i--) {
                        File file = files[i];
                        if (isImgByName(file)) {
                            return file.getAbsolutePath();
                        }
                    }
                }
            }
        }
        return null;
    }

    private boolean isImgByName(File file) {
        if (file != null) {
            String fileName = file.getName();
            if (!TextUtils.isEmpty(fileName)) {
                // The suffix test is case-sensitive and includes no dot, so photo.JPG is rejected
                // while a name such as notjpg is accepted.
                if (fileName.endsWith("jpg") || fileName.endsWith("png") || fileName.endsWith("jpeg")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Replaces the list later passed to the selection screen; the adapter rows are not touched.
     */
    public void setSelectList(ArrayList<String> selectList) {
        this.selectList = selectList;
    }
}
