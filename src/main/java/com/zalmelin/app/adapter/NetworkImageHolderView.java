/*
 * Serves the ConvenientBanner page adapter as the holder for a page. createView builds one
 * centre-cropped ImageView and keeps it in a field. UpdateUI loads the banner image into that view
 * with Picasso, rounded by the given radius, and sets the tap handler. UpdateUI relies on
 * createView having run first for the same holder.
 */
package com.zalmelin.app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.CBPageAdapter;
import com.squareup.picasso.Picasso;
import com.zalmelin.app.interfac.OnItemObjectClickListener;
import com.zalmelin.app.data.model.Banner;
import com.zalmelin.app.transformation.RoundRectangleTransformation;

/**
 * A banner page: the banner's image with rounded corners; a tap reports the banner and its page.
 */
public class NetworkImageHolderView implements CBPageAdapter.Holder<Banner> {
    private OnItemObjectClickListener<Banner> listener;
    private float radius;
    /**
     * Set by createView and written by UpdateUI, so each holder serves exactly one page view.
     */
    private ImageView imageView;

    public NetworkImageHolderView(OnItemObjectClickListener<Banner> listener, float radius) {
        this.listener = listener;
        this.radius = radius;
    }

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, final int position, final Banner data) {
        Picasso.with(context).load(data.getImg()).transform(new RoundRectangleTransformation(radius)).into(imageView);
        // Replaced on every update, so a tap reports the banner and position bound last; with a
        // null listener taps do nothing.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(data, position);
                }
            }
        });
    }
}
