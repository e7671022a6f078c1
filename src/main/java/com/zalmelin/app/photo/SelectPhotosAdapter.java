/*
 * Binds image paths to grid cells that each show a thumbnail and a checkbox, and keeps a
 * selected-path list in step with those checkboxes. The list object comes from the caller and is
 * changed in place, so its owner sees additions and removals directly. Each change is reported as
 * the new count through OnAlbumItemSelectListener, and a selection limit stops new checks once the
 * list holds that many paths.
 */
package com.zalmelin.app.photo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalmelin.app.R;
import com.zalmelin.app.base.BaseListAdapter;
import com.zalmelin.app.base.BaseViewHolder;
import com.zalmelin.app.net.env.Constant;
import com.zalmelin.app.utils.DisplayUtils;
import com.zalmelin.app.utils.LoadImgUtils;
import com.zalmelin.app.widget.toast.BRToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择图片
 */
public class SelectPhotosAdapter extends BaseListAdapter<String> {

    private Context context;
    private List<String> selectList;//存储用户选择图片

    /**
     * Maximum number of selected paths; the constructor always overwrites this default with
     * maxSelect.
     */
    private int SELECT_IMG_NUM = 9;
    private int width, height;

    public SelectPhotosAdapter(Context context, List<String> list, List<String> selectList, int maxSelect) {
        super(context, list);
        this.context = context;
        this.selectList = selectList;
        int dp2Px = DisplayUtils.dip2px(10f);//4边
        // Three columns share the screen width after four 10dp gaps, and the height keeps a 4:3
        // ratio: if 10dp were 30px on a 1080px screen, width is (1080 - 120) / 3 = 320 and height
        // 240.
        this.width = (Constant.SCREEN_WIDTH - 4 * dp2Px) / 3;
        this.height = width * 3 / 4;
        this.SELECT_IMG_NUM = maxSelect;
    }

    public interface OnAlbumItemSelectListener {
        void onSelect(int size);
    }

    private OnAlbumItemSelectListener onAlbumItemSelectListener;

    public void setOnAlbumItemSelectListener(OnAlbumItemSelectListener onAlbumItemSelectListener) {
        this.onAlbumItemSelectListener = onAlbumItemSelectListener;
    }

    /**
     * Swaps in another selection list and redraws, so checkbox states are rebuilt from it.
     */
    public void setSelectList(ArrayList<String> selectList) {
        this.selectList = selectList;
        notifyDataSetChanged();
    }

    @Override
    protected BaseViewHolder getViewHolder() {
        return new ViewHolder();
    }


    @Override
    protected void setItem(BaseViewHolder viewHolder, int position) {
        final String image = getItem(position);
        if (viewHolder != null && viewHolder instanceof ViewHolder) {
            final ViewHolder holder = (ViewHolder) viewHolder;
            final CheckBox checkBox = holder.getCheckBox();
            if (checkBox != null) {
                // The listener is attached before the state is restored below, so those setChecked
                // calls report this row's image; restoring a checked row finds it already in the
                // list and adds nothing.
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {//选中监听
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            // With a limit of 9 and 9 paths held, checking a new image shows the
                            // warning and unchecks it; that uncheck re-enters this listener and
                            // calls removeItem for a path not in the list, which leaves the list
                            // as it was but still reports the count.
                            if (SELECT_IMG_NUM == getSelectSize() && !contains(image)) {
                                BRToast.showWarningToast(context.getResources().getString(R.string.base_has_select) + SELECT_IMG_NUM + context.getResources().getString(R.string.base_unit_zhang));
                                checkBox.setChecked(false);
                            } else {
                                if (!contains(image)) {
                                    addItem(image);
                                }
                            }
                        } else {
                            removeItem(image);
                        }
                    }
                });
                if (contains(image)) {
                    checkBox.setChecked(true);
                } else {
                    // Unchecking an unselected row also goes through removeItem, so binding such a
                    // row reports the unchanged count to the listener.
                    checkBox.setChecked(false);
                }
                setOnClickListener(holder.getImg(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (checkBox.isChecked()) {
                            checkBox.setChecked(false);
                        } else {//选中
                            // Tapping the image toggles the checkbox, which fires the listener
                            // above; the limit is tested here as well, so a full selection is
                            // refused before the box changes.
                            if (SELECT_IMG_NUM == getSelectSize()) {
                                BRToast.showWarningToast(context.getResources().getString(R.string.base_has_select) + SELECT_IMG_NUM + context.getResources().getString(R.string.base_unit_zhang));
                                checkBox.setChecked(false);
                            } else {
                                checkBox.setChecked(true);
                            }
                        }
                    }
                });//图片点击
            }
            LoadImgUtils.loadImage(holder.getImg(), image);
        }
    }

    private int getSelectSize() {
        // A null list counts as empty, and then addItem and removeItem do nothing.
        return selectList != null ? selectList.size() : 0;
    }

    private boolean contains(String image) {
        if (image != null && selectList != null) {
            return selectList.contains(image);
        }
        return false;
    }

    private void addItem(String image) {
        if (selectList != null) {
            selectList.add(image);
            if (onAlbumItemSelectListener != null) {
                onAlbumItemSelectListener.onSelect(selectList.size());
            }
        }
    }

    private void removeItem(String image) {
        if (selectList != null && image != null) {
            // Removes one matching entry by string equality; additions check contains first, so a
            // path is held at most once.
            selectList.remove(image);
            if (onAlbumItemSelectListener != null) {
                onAlbumItemSelectListener.onSelect(selectList.size());
            }
        }
    }

    private class ViewHolder extends BaseViewHolder {

        private ImageView img;
        private CheckBox checkBox;

        @Override
        public View getView() {
            if (view == null) {
                if (context != null) {
                    // Inflated once per holder and then kept in the base class field.
                    view = LayoutInflater.from(context).inflate(R.layout.album_list_item, null);
                }
            }
            return view;
        }

        public ImageView getImg() {
            if (img == null && view != null) {
                img = (ImageView) view.findViewById(R.id.album_list_item_img);
                // The size is applied once, when the image view is first looked up.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
                img.setLayoutParams(lp);
            }
            return img;
        }

        public CheckBox getCheckBox() {
            if (checkBox == null && view != null) {
                checkBox = (CheckBox) view.findViewById(R.id.album_list_item_checkBox);
            }
            return checkBox;
        }

    }

}
