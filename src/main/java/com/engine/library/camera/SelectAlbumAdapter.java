/*
 * Binds image buckets to grid cells. Each cell shows the bucket name, its image count and a cover
 * loaded with Glide from the first image's file path. The list is the caller's own instance, so
 * the caller changes it and then calls notifyDataSetChanged. Taps pass the cell position to a
 * listener set through setOnItemClickListener, and with no listener a tap does nothing.
 */
package com.engine.library.camera;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.engine.library.analyze.R;
import com.zalmelin.app.interfac.OnItemClickListener;

import java.io.File;
import java.util.ArrayList;

public class SelectAlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Shared with the owning activity, not copied.
     */
    private ArrayList<ImageBucket> mDataList;

    private OnItemClickListener mOnItemClickListener;

    public SelectAlbumAdapter(Context context, ArrayList<ImageBucket> dataList) {
        mContext = context;
        mDataList = dataList;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_album, parent, false);
        return new NiceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        updateData((NiceViewHolder)holder, position);
    }

    private void updateData(NiceViewHolder holder, int position) {
        ImageBucket bucket = mDataList.get(position);
        holder.nameTv.setText(bucket.getName());
        // Concatenating with "" turns the int count into text, since passing the int itself to
        // setText would be read as a string resource id.
        holder.countTv.setText("" + bucket.getCount());
        // The first image is the cover, so every bucket must hold at least one item or get(0)
        // throws.
        loadImage(holder.imageView, bucket.getDataList().get(0).getPath());
        setListener(holder, position);
    }

    /**
     * The position is fixed when the cell is bound and refreshed each time the cell is bound
     * again.
     */
    private void setListener(NiceViewHolder holder, final int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position);
                }
            }
        });
    }

    /**
     * GIF paths are decoded with asBitmap, so only a still frame shows, while other files fade in.
     * Both paths use centre crop and a colour placeholder while loading. The context must be an
     * Activity because of the cast.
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
     * Finds the cell's views once at creation so binding does not repeat findViewById.
     */
    static class NiceViewHolder extends RecyclerView.ViewHolder {

        View itemView;
        ImageView imageView;
        TextView nameTv;
        TextView countTv;

        public NiceViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            imageView = (ImageView)itemView.findViewById(R.id.imageview);
            nameTv = (TextView)itemView.findViewById(R.id.name_tv);
            countTv = (TextView)itemView.findViewById(R.id.count_tv);
        }

    }
}
