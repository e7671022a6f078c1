/*
 * Builds a full-screen ViewPager from a list of parcelable photos passed in the intent extras, and
 * opens it at the given index. Each page is a new zoomable image view that Picasso fills from the
 * photo's URL. Pages are added to and removed from the pager as the pager asks for them.
 */
package com.zalmelin.app.widget.photos;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;
import com.zalmelin.app.activity.BaseActivity;
import com.zalmelin.app.view.DoubleScaleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows photos full screen, one page each, from "key-list" starting at "key-int"; a tap closes it.
 */
public class PhotosActivity extends BaseActivity {

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        final List<Photos> photos = new ArrayList<>();
        int position = 0;
        // With no extras the pager is empty and starts at index 0. A missing list under the key
        // also leaves the list empty, while the index is still read.
        if (bundle != null) {
            ArrayList<Photos> list = bundle.getParcelableArrayList("key-list");
            if (list != null) {
                photos.addAll(list);
            }
            position = bundle.getInt("key-int");
        }
        ViewPager pager = new ViewPager(this);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Pages are matched by the view itself, because instantiateItem returns the image
                // view as its key object.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                DoubleScaleImageView image = new DoubleScaleImageView(PhotosActivity.this);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                // The position here is the page index from the pager, which shadows the start
                // index read above.
                Picasso.with(PhotosActivity.this).load(photos.get(position).getUrl()).into(image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        setContentView(pager);
        // Called after the adapter is set so the pager has pages to move to.
        pager.setCurrentItem(position);
    }
}
