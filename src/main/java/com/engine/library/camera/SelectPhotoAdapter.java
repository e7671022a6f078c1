/*
 * Binds image items to grid cells, each loading one picture with Glide from its file path. The
 * list is the caller's own instance, so the caller changes it and calls notifyDataSetChanged. A
 * tap passes the bound position to the listener set through setOnItemClickListener, and with no
 * listener set, taps are ignored.
 */
package com.engine.library.camera;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.engine.library.analyze.R;
import com.zalmelin.app.interfac.OnItemClickListener;

import java.io.File;
import java.util.ArrayList;

public class SelectPhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Shared with the owning activity rather than copied.
     */
    private ArrayList<ImageItem> mDataList;

    private OnItemClickListener mOnItemClickListener;

    public SelectPhotoAdapter(Context context, ArrayList<ImageItem> dataList) {
        mContext = context;
        mDataList = dataList;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_photo, parent, false);
        return new NiceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        updateData((NiceViewHolder)holder, position);
    }

    private void updateData(NiceViewHolder holder, final int position) {
        ImageItem item = mDataList.get(position);
        loadImage(holder.imageView, item.getPath());
        // The position is captured when the cell is bound and updated each time the cell is bound
        // again.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position);
                }
            }
        });
    }

    /**
     * GIFs go through asBitmap, so a still frame shows instead of an animation, while other images
     * fade in. The cast means the context passed to the constructor must be an Activity.
     */
    private void loadImage(ImageView imageView, String path) {
        File file = new File(path);
        if (path.endsWith(".gif")) {
            Glide.with((Activity) mContext)
                    .load(file)
                    .asBitmap()
                    .centerCrop()
                    .placeholder(R.color.image_placeholder)
                    .into(imageView);

        } else {
            Glide.with((Activity) mContext)
                    .load(file)
                    .centerCrop()
                    .placeholder(R.color.image_placeholder)
                    .crossFade()
                    .into(imageView);

        }
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Holds the root view, which takes taps, and the image view found once at creation.
     */
    static class NiceViewHolder extends RecyclerView.ViewHolder {

        View view;
        ImageView imageView;

        public NiceViewHolder(View view) {
            super(view);
            this.view = view;
            imageView = (ImageView)view.findViewById(R.id.imageview);
        }

    }
}
