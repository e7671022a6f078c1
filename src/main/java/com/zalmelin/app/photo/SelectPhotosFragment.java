/*
 * Shows a three-column grid of image paths to pick from and reports the picked paths when the
 * right toolbar button is pressed. It starts with the newest images from MediaStore and reloads
 * for a folder whenever setNewBundle gets a key-title from SelectPhotosActivity.onNewIntent. The
 * selected-path list is owned here and shared by reference with SelectPhotosAdapter, whose count
 * callback rewrites the right button label. Back opens the folder list with the selection and a
 * cover path; the right button posts the selection on EventBus when a return class was given, then
 * closes the picker screens.
 */
package com.zalmelin.app.photo;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.zalmelin.app.R;
import com.zalmelin.app.base.BaseFragment;
import com.zalmelin.app.utils.ActivityManager;
import com.zalmelin.app.utils.DisplayUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;

/**
 * 图片选择
 */
public class SelectPhotosFragment extends BaseFragment {

    private GridView gridView;
    private SelectPhotosAdapter adapter;
    /**
     * Recent-photos label, set in onCreate; a key-title equal to it loads the newest images
     * instead of a folder.
     */
    public String LAST_PHOTOS_TITLE = "";//最近照片
    /**
     * Cap on rows read from MediaStore for the recent list.
     */
    private final int MAX_LASTEST_NUM = 60;//最近图片查询最大值
    private int dp2Px5;
    private ArrayList<String> list;
    private ArrayList<String> selectList;
    /**
     * Read from key-other; when null the right button closes the screens without posting an event.
     */
    private Class<Activity> cls;
    private int maxSelect = 9;//可供选择的总数

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LAST_PHOTOS_TITLE = getStringByRes(R.string.base_recently_photo);
        if (getArguments() != null) {
            if (getArguments().containsKey("key-other")) {
                cls = (Class<Activity>) getArguments().getSerializable("key-other");
            }
            if (getArguments().containsKey("key-int")) {
                maxSelect = getArguments().getInt("key-int");
            }
            // May be null here; setNewBundle replaces a missing list with an empty one once the
            // view is built.
            selectList = getArguments().getStringArrayList("key-list");//第一次创建Fragment时绑定
        }
    }

    @Override
    public void initToolBar() {
        super.initToolBar();
        if (topBanner != null) {
            topBanner.setVisibility(View.VISIBLE);
            topBanner.setLeft(R.drawable.icon_back_black, getStringByRes(R.string.base_album), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toPhotosCatalogueActivity();
                }
            });
            setCentre();
            if (selectList != null) {
                setRightCount(selectList.size());
            } else {
                setRightCount(0);
            }
            setCenterTextColor(R.color.black3);
            setRightTextColor(R.color.black3);
            setToolBarBg(getResources().getColor(R.color.gray_fafafa));
        }
    }

    public void setCentre() {
        if (topBanner != null) {
            topBanner.setCentre(null, LAST_PHOTOS_TITLE, null);//title
        }
    }

    /**
     * A count above zero shows the confirm text with the count, such as 3 giving the ok label
     * followed by (3); zero shows cancel, and both labels share one listener.
     */
    public void setRightCount(int selectSize) {
        if (topBanner != null) {
            if (selectSize > 0) {
                topBanner.setRight(null, getStringByRes(R.string.base_ok) + "(" + selectSize + ")", onRightClickListener);
            } else {
                topBanner.setRight(null, getStringByRes(R.string.base_cancel), onRightClickListener);
            }
        }
    }

    private View.OnClickListener onRightClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Posts the current selection, which is empty when the button reads cancel.
            if (cls != null) {
                EventBus.getDefault().post(new PhotoEvent().setPhoto(getSelectList()));//发布数据
            }
            // Finishes the folder list activity as well, then this screen through finishAll.
            ActivityManager.getInstance().finishActivity(PhotosCatalogueActivity.class);
            finishAll();
        }
    };


    @Override
    protected int getLayoutId() {
        // Returns 0 because the view is built in code by the initView overload below.
        return 0;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        // Runs before the adapter exists, so here it only sets selectList, creating an empty list
        // when the key is missing, and loads no folder; the adapter then receives that same list.
        setNewBundle(getArguments());
        gridView = new GridView(getActivity());
        gridView.setNumColumns(3);
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        dp2Px5 = DisplayUtils.dip2px(3f);
        gridView.setHorizontalSpacing(dp2Px5);
        gridView.setVerticalSpacing(dp2Px5);
        // The grid first shows up to 60 newest images, whatever key-title the arguments hold.
        list = getLastestPhotos(MAX_LASTEST_NUM);
        adapter = new SelectPhotosAdapter(getActivity(), list, selectList, maxSelect);
        adapter.setOnAlbumItemSelectListener(onAlbumItemSelectListener);
        gridView.setAdapter(adapter);
        return gridView;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    //最新图片
    private ArrayList<String> getLastestPhotos(int limitNum) {
        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver mContentResolver = getActivity().getContentResolver();
        if (mContentResolver != null) {
            // Sorted ascending by DATE_MODIFIED, so moveToLast starts at the newest image.
            Cursor cursor = mContentResolver.query(mImageUri, new String[]{MediaStore.Images.Media.DATA},
                    MediaStore.Images.ImageColumns.MIME_TYPE + "=? OR " + MediaStore.Images.ImageColumns.MIME_TYPE + "=? OR " + MediaStore.Images.ImageColumns.MIME_TYPE + "=?",
                    new String[]{"image/jpg", "image/jpeg", "image/png"},
                    MediaStore.Images.ImageColumns.DATE_MODIFIED);
            if (cursor != null) {
                if (cursor.moveToLast()) {//有图片
                    ArrayList<String> arrays = new ArrayList<>();
                    // The size test runs after each add, so at most limitNum paths are
                    // collected; with 60 that is 60.
                    do {
                        String path = cursor.getString(0);
                        arrays.add(path);
                    } while (arrays.size() < limitNum && cursor.moveToPrevious());//cursor默认位置在ImageColumns.DATE_MODIFIED排序后的最后一个,moveToPrevious前一个
                    // Closed before either return; a cursor with no rows is closed below and the
                    // method yields null.
                    cursor.close();
                    return arrays;
                }
                cursor.close();
            }
        }
        return null;
    }

    public void toPhotosCatalogueActivity() {
        Intent intent = new Intent(mActivity, PhotosCatalogueActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // Extras are added only when list has paths; list holds the first-loaded newest images, so
        // list.get(0) is the newest one and becomes the cover of the folder list's recent row.
        if (list != null && !list.isEmpty()) {
            // The arguments bundle itself is updated and sent, so the key-int and key-other it
            // already holds travel with it.
            Bundle bundle = getArguments();//获取当前Fragment的绑定对象
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putStringArrayList("key-list", selectList);
            bundle.putString("key-string", list.get(0));//获取缩略图
            intent.putExtras(bundle);
        }
        mActivity.startActivity(intent);
        mActivity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    private SelectPhotosAdapter.OnAlbumItemSelectListener onAlbumItemSelectListener = new SelectPhotosAdapter.OnAlbumItemSelectListener() {
        @Override
        public void onSelect(int size) {
            // Keeps the right button label in step with each add or remove in the adapter.
            setRightCount(size);
        }
    };

    public ArrayList<String> getSelectList() {
        return selectList;
    }

    public void setNewBundle(Bundle intentBundle) {
        if (intentBundle != null) {
            // A bundle without key-list resets the selection to a new empty list, and the adapter
            // is pointed at that same object so both keep sharing it.
            selectList = intentBundle.getStringArrayList("key-list");
            if (selectList == null) {
                selectList = new ArrayList<>();
            }
            if (adapter != null) {
                // A null or empty key-title makes the lookup return null, which is what setList
                // then receives.
                adapter.setList(getAllImagePathsByFolder(intentBundle.getString("key-title")));
                adapter.setSelectList(selectList);
            }
        }
    }

    private ArrayList<String> getAllImagePathsByFolder(String folder) {
        if (!TextUtils.isEmpty(folder)) {
            // Checked against the recent-photos label before the title is treated as a directory
            // path.
            if (LAST_PHOTOS_TITLE.equals(folder)) {
                return getLastestPhotos(MAX_LASTEST_NUM);
            }
            File file = new File(folder);
            String[] files = file.list();
            if (files != null) {
                int length = files.length;
                if (length >= 1) {
                    ArrayList<String> arrays = new ArrayList<>();
                    // Names are taken from the end of File.list() backward and joined to the
                    // folder: a listing a.jpg, b.txt, c.png in /sdcard/DCIM yields
                    // /sdcard/DCIM/c.png, then /sdcard/DCIM/a.jpg.
                    for (int i = (length - 1); i >= 0; i--) {
                        String image = files[i];
                        if (isImgByName(image)) {
                            arrays.add(folder + File.separator + image);
                        }
                    }
                    return arrays;
                }
            }
        }
        // Null also when the folder cannot be listed or is empty.
        return null;
    }

    private boolean isImgByName(String image) {
        if (!TextUtils.isEmpty(image)) {
            // Case-sensitive suffix test without a dot, the same rule the folder list applies.
            if (image.endsWith("jpg") || image.endsWith("png") || image.endsWith("jpeg")) {
                return true;
            }
        }
        return false;
    }

}
