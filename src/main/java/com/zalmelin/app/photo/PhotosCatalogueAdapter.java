/*
 * Binds AlbumItem entries to list rows that show the album's first image and its folder name with
 * the file count. Each ViewHolder inflates its row once and looks up its two views on first
 * access.
 */
package com.zalmelin.app.photo;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.base.BaseListAdapter;
import com.zalmelin.app.base.BaseViewHolder;
import com.zalmelin.app.utils.LoadImgUtils;

import java.io.File;
import java.util.List;

public class PhotosCatalogueAdapter extends BaseListAdapter<AlbumItem> {

    public PhotosCatalogueAdapter(Context context, List<AlbumItem> listItem) {
        super(context, listItem);
    }

    @Override
    protected BaseViewHolder getViewHolder() {
        return new ViewHolder();
    }

    @Override
    protected void setItem(BaseViewHolder holder, int position) {
        AlbumItem albumItem = getItem(position);
        // Null items and holders of another type are left unbound.
        if (albumItem == null || holder == null || !(holder instanceof ViewHolder)) {
            return;
        }
        ViewHolder viewHolder = (ViewHolder) holder;
        LoadImgUtils.loadImage(viewHolder.getImg(), albumItem.getFirstImagePath());
        // For example, a path ending "/DCIM/Camera" holding 12 files shows as "Camera(12)".
        setTextView(viewHolder.getName(), getPathName(albumItem.getPathName()) + "(" + albumItem.getFileCount() + ")");

    }

    private String getPathName(String path) {
        if (!TextUtils.isEmpty(path)) {
            // With no separator, lastIndexOf gives -1, so the whole string is returned; a trailing
            // separator gives an empty name.
            return path.substring(path.lastIndexOf(File.separator) + 1);
        }
        return "";
    }

    private class ViewHolder extends BaseViewHolder {
        private ImageView img;
        private TextView name;

        @Override
        public View getView() {
            if (view == null) {
                // Inflated once per holder with no parent; later calls return the same view.
                view = LayoutInflater.from(PhotosCatalogueAdapter.this.context).inflate(R.layout.photos_catalogue_item_layout, null);
            }
            return view;
        }

        public ImageView getImg() {
            // Lookups only succeed after getView has inflated the row; before that, null is
            // returned and nothing is cached.
            if (img == null && view != null) {
                img = (ImageView) view.findViewById(R.id.photos_catalogue_item_img);
            }
            return img;
        }

        public TextView getName() {
            if (name == null && view != null) {
                name = (TextView) view.findViewById(R.id.photos_catalogue_item_name);
            }
            return name;
        }
    }
}
