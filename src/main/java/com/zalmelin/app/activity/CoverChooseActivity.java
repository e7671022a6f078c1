/*
 * Lets the user pick one of six placeholder covers in a swipeable carousel and returns the chosen
 * page index to the caller. TubatuAdapter supplies a CoverItemView per drawable, and
 * ScalePageTransformer shrinks pages as they move off center. A ViewPagerIndicator, given the dot
 * container, the page count and the cover images, listens for page changes. The set button returns
 * result code 105 with extra "index"; cancel finishes without setting a result.
 */
package com.zalmelin.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalmelin.app.R;
import com.zalmelin.app.view.CoverChooseViewPager;
import com.zalmelin.app.view.CoverItemView;
import com.zalmelin.app.view.ViewPagerIndicator;
import com.bigkoo.convenientbanner.salvage.RecyclingPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class CoverChooseActivity extends BaseActivity {
    private CoverChooseViewPager mViewPager;
    private ImageView cancel;
    private Button btn_set;
    private ImageView bg_cover;
    private ImageView bg_cover1;
    private LinearLayout ll;
    private TubatuAdapter mPagerAdapter;
    private ImageView topCoverImg;


    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.coverchoose_activity);
        mViewPager = (CoverChooseViewPager) findViewById(R.id.viewpager);
        ll = (LinearLayout) this.findViewById(R.id.ll);
        topCoverImg = (ImageView) this.findViewById(R.id.topCoverImg);
        btn_set = (Button) this.findViewById(R.id.btn_set);
        cancel = (ImageView) this.findViewById(R.id.imageView4);
        bg_cover = (ImageView) this.findViewById(R.id.bg_cover);
        bg_cover1 = (ImageView) this.findViewById(R.id.bg_cover1);
        mViewPager.setPageTransformer(true, new ScalePageTransformer());

        // Touches anywhere in page_container go to the pager, so swipes outside the pager's own
        // bounds still move it.
        findViewById(R.id.page_container).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mViewPager.dispatchTouchEvent(event);
            }
        });
        initData();
    }

    private void initData() {
        mPagerAdapter = new TubatuAdapter(this);
        mViewPager.setAdapter(mPagerAdapter);
        List<Integer> tubatuBeen = new ArrayList<>();
        tubatuBeen.add(R.mipmap.cover_placeholder_1);
        tubatuBeen.add(R.mipmap.cover_placeholder_2);
        tubatuBeen.add(R.mipmap.cover_placeholder_3);
        tubatuBeen.add(R.mipmap.cover_placeholder_4);
        tubatuBeen.add(R.mipmap.cover_placeholder_5);
        tubatuBeen.add(R.mipmap.cover_placeholder_6);
        // An offscreen limit equal to the page count keeps all six pages attached instead of
        // destroying and rebuilding them while swiping.
        mViewPager.setOffscreenPageLimit(tubatuBeen.size());
        mPagerAdapter.addAll(tubatuBeen);
        // Starts on the first cover, matching page 0 shown on open.
        topCoverImg.setImageResource(R.mipmap.cover_placeholder_1);
        bg_cover.setVisibility(View.GONE);
        bg_cover1.setVisibility(View.GONE);
        mViewPager.setOnPageChangeListener(new ViewPagerIndicator(this, mViewPager, ll, tubatuBeen.size(), topCoverImg, bg_cover, bg_cover1));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Zero-based page index, 0 to 5 in the order the drawables were added above.
                intent.putExtra("index", mViewPager.getCurrentItem());
                // The caller must check for result code 105, not RESULT_OK.
                setResult(105, intent);
                finish();
            }
        });
    }

    /**
     * ViewPage滚动动画
     */
    public class ScalePageTransformer implements ViewPager.PageTransformer {
        /**
         * 缩放的最大值和最小值
         */
        public static final float MAX_SCALE = 1.0f;
        public static final float MIN_SCALE = 0.8f;

        @Override
        public void transformPage(View view, float position) {
            // position is clamped to [-1, 1], tempScale becomes 1 - |position| and the scale is
            // 0.8 + 0.2 * tempScale. Example: the centered page (0) gets 1.0, a half-offset page
            // (0.5) gets 0.9, and any page one or more pages away gets 0.8.
            if (position < -1) {
                position = -1;
            } else if (position > 1) {
                position = 1;
            }

            float tempScale = position < 0 ? 1 + position : 1 - position;

            float slope = (MAX_SCALE - MIN_SCALE);
            //一次函数y=kx+b
            float scaleValue = MIN_SCALE + tempScale * slope;
            view.setScaleX(scaleValue);
            view.setScaleY(scaleValue);
            //此版本适用于低版本
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                view.getParent().requestLayout();
            }
        }
    }

    /**
     * Pages over a list of drawable resource ids. addAll appends to that list and notifies the
     * pager, so getCount follows the list size.
     */
    public static class TubatuAdapter extends RecyclingPagerAdapter {

        public CoverItemView coverItemView = null;

        private final Context mContext;
        private final List<Integer> mList = new ArrayList<>();

        public TubatuAdapter(Context context) {
            this.mContext = context;
        }

        public void addAll(List<Integer> list) {
            mList.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A CoverItemView is built for the drawable at this position only when no recycled
            // view is passed in; otherwise the passed view is reused.
            if (convertView == null) {
                coverItemView = new CoverItemView(mContext, mList.get(position));
            } else {
                coverItemView = (CoverItemView) convertView;
            }
            // The tag records the page position the view was last bound to.
            coverItemView.setTag(position);
            return coverItemView;
        }
    }

}
