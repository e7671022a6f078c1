/*
 * Arranges child views in rows from left to right, starting a new row when the next child would
 * not fit, and fills itself with inflated impression items bound from ImpressionNew data. The
 * addImpression overloads inflate one item for each non-null entry, bind it through
 * initImpression, then call requestLayout. onMeasure then sizes the group row by row, and onLayout
 * regroups the children into mAllViews and mLineHeight and positions them. Item clicks go to the
 * listener given to setImpressionClick, and it must be set before items are bound for them to use
 * it.
 */
package com.zalmelin.app.write.moudle.write.bookdetail;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.data.model.ImpressionNew;
import com.zalmelin.app.data.model.Shield;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class FlowLayout extends ViewGroup {

    /**
     * Kept from the constructor and used for inflation, Picasso loads and drawable lookups.
     */
    private Context mContext;


    // 子View(XXItemVIew)每次换行的时候，需要记录的View集合,根据layout方法传递的left，top，right，bottom，
    // 来放置子View
    private List<List<View>> mAllViews = new ArrayList<List<View>>();

    // 每行的高度
    private List<Integer> mLineHeight = new ArrayList<Integer>();

    // 水平margin
    private int mItemWidthMargin = 4;
    // 垂直margin
    private int mItemHeightMargin = 4;

    private OnLabelItemClickListener mOnLabelClickListener;
    private OnLabelItemDeleteClickListener mOnLabelItemDeleteClickListener;

    /**
     * The clicked view's tag must be an Integer position, because the unboxing cast throws on a
     * tag of any other type and on a null tag.
     */
    private View.OnClickListener mItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mOnLabelClickListener != null) {
                int pos = (Integer) v.getTag();
                mOnLabelClickListener.onLabelItemClick(pos, true);
            }
        }
    };


    /**
     * Only the XML-inflation constructor exists, so attributes are read here through initAttrs.
     */
    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initAttrs(context, attrs);
    }

    /**
     * These overrides give every child MarginLayoutParams, whether it is added in code, inflated
     * from XML, or added without params.
     */
    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new ViewGroup.MarginLayoutParams(p);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new ViewGroup.MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // A child added without params fills the parent in both dimensions.
        return new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }


    /**
     * The item is prepended at index 0, so every existing child's position shifts up by one.
     */
    public void addImpression(ImpressionNew impressionNew) {
        addImpressionItem(LayoutInflater.from(mContext), impressionNew, true);
        requestLayout();
    }

    public void addImpression(ArrayList<ImpressionNew> impressionNewList) {
        addImpression(impressionNewList, false);
    }

    public void addImpression(ArrayList<ImpressionNew> impressionNewList, boolean clean) {
        // A null or empty list returns before removeAllViews, so with clean set to true the
        // existing children stay.
        if (impressionNewList == null || impressionNewList.size() == 0) {
            return;
        }
        if (clean) {
            removeAllViews();
        }
        LayoutInflater from = LayoutInflater.from(mContext);
        int size = impressionNewList.size();
        for (int i = 0; i < size; i++) {
            ImpressionNew impressionNew = impressionNewList.get(i);
            addImpressionItem(from, impressionNew, false);
        }
        requestLayout();
    }

    /**
     * At most maxNumber entries are bound, counted by list index. Null entries use up a slot but
     * add no view, so the list [a, null, b, c] with maxNumber 3 adds only a and b. A maxNumber of
     * zero adds nothing, although clean still clears the children.
     */
    public void addImpression(ArrayList<ImpressionNew> impressionNewList, boolean clean, int maxNumber) {
        if (impressionNewList == null || impressionNewList.size() == 0) {
            return;
        }
        if (clean) {
            removeAllViews();
        }
        LayoutInflater from = LayoutInflater.from(mContext);
        int size = impressionNewList.size();
        for (int i = 0; i < size; i++) {
            if (i < maxNumber) {
                ImpressionNew impressionNew = impressionNewList.get(i);
                addImpressionItem(from, impressionNew, false);
            } else {
                break;
            }
        }
        requestLayout();
    }

    /**
     * Read by initImpression at bind time, so setting a new listener does not reach items that are
     * already bound until they are refreshed.
     */
    private View.OnClickListener impressionClick;

    public void setImpressionClick(View.OnClickListener impressionClick) {
        this.impressionClick = impressionClick;
    }

    /**
     * Inflating against this group without attaching gives the item MarginLayoutParams from
     * generateLayoutParams, and the item is then added explicitly at the head or the tail.
     */
    private void addImpressionItem(LayoutInflater from, ImpressionNew impressionNew, boolean addToHead) {
        if (impressionNew == null) {
            return;
        }
        View view = from.inflate(R.layout.item_impression, this, false);
        initImpression(view, impressionNew);
        if (addToHead) {
            this.addView(view, 0);
        } else {
            this.addView(view);
        }
    }

    /**
     * pos is a child index. getChildAt returns null outside 0 to childCount minus 1, and
     * initImpression then dereferences that null.
     */
    public void refreshImpression(int pos, ImpressionNew impressionNew) {
        View view = this.getChildAt(pos);
        initImpression(view, impressionNew);
        requestLayout();
    }

    /**
     * Removing a child shifts every later child's index down by one.
     */
    public void deleteImpression(int pos) {
        removeViewAt(pos);
        requestLayout();
    }

    private void initImpression(View view, ImpressionNew impressionNew) {

        CircleImageView imgIcon = (CircleImageView) view.findViewById(R.id.fav_author_icon);
        TextView fav = (TextView) view.findViewById(R.id.fav_tv_content);
        ImageView favImg = (ImageView) view.findViewById(R.id.fav_iv_like);
        TextView cnt = (TextView) view.findViewById(R.id.fav_tv_cnt);

        // The avatar loads the URL through Picasso when it is valid and falls back to a sex-based
        // image on error, or sets that image directly. getSex must be non-null: "M" picks the boy
        // image and any other value picks the girl image.
        if (AppUtils.isImageUrlValid(impressionNew.getIcon())) {
            Picasso.with(mContext)
                    .load(impressionNew.getIcon())
                    .error(impressionNew.getSex().equals("M") ? R.mipmap.boy_normal : R.mipmap.girl_normal)
                    .into(imgIcon);
        } else {

            imgIcon.setImageDrawable(ContextCompat.getDrawable(mContext, impressionNew.getSex().equals("M") ? R.mipmap.boy_normal : R.mipmap.girl_normal));
        }
        fav.setText(impressionNew.getContent());
        // The count is shown only when it is positive. Zero or a negative value shows two spaces.
        if (impressionNew.getFavCnt() > 0) {
            cnt.setText(impressionNew.getFavCnt() + "");
        } else {
            cnt.setText("  ");
        }
        // The faved state switches the background, the content text colour and the like icon,
        // while the count colour is the same in both branches.
        if (impressionNew.isFaved()) {
            view.setBackgroundResource(R.drawable.shape_impression_fav);
            fav.setTextColor(0xFF2E9FFF);
            favImg.setImageResource(R.mipmap.like_blue);
            cnt.setTextColor(0xFFABAEB0);
        } else {
            view.setBackgroundResource(R.drawable.shape_impression);
            fav.setTextColor(0xFF3A3D40);
            favImg.setImageResource(R.mipmap.like);
            cnt.setTextColor(0xFFABAEB0);
        }
        View likeCount = view.findViewById(R.id.fav_ll_count);
        // The three clickable views carry the ImpressionNew itself as their tag, so the shared
        // listener identifies the item by data rather than by position.
        fav.setTag(impressionNew);
        imgIcon.setTag(impressionNew);
        likeCount.setTag(impressionNew);
        fav.setOnClickListener(impressionClick);
        imgIcon.setOnClickListener(impressionClick);
        likeCount.setOnClickListener(impressionClick);
    }


    /**
     * When both texts are set, returns top if isAdd and bottom otherwise. When only one is set,
     * isAdd returns that one and otherwise a fixed single-character string. When neither is set,
     * returns empty. For example, top "A" with an empty bottom and isAdd true gives "A".
     */
    private String getShieldShowResult(Shield shield, boolean isAdd) {
        if (!TextUtils.isEmpty(shield.getTop()) && !TextUtils.isEmpty(shield.getBottom())) {
            if (isAdd) {
                return shield.getTop();
            } else {
                return shield.getBottom();
            }
        } else if (!TextUtils.isEmpty(shield.getTop()) && TextUtils.isEmpty(shield.getBottom())) {
            if (isAdd) {
                return shield.getTop();
            } else {
                return "攻";
            }
        } else if (TextUtils.isEmpty(shield.getTop()) && !TextUtils.isEmpty(shield.getBottom())) {
            if (isAdd) {
                return shield.getBottom();
            } else {
                return "受";
            }
        } else {
            return "";
        }
    }

    /**
     * Selects the child at pos and deselects every other child, then notifies the click listener
     * with isSelfAdd true. An out-of-range pos leaves every child deselected.
     */
    public void selectSubscribeItem(int pos) {
        handleSingleChoose(pos);
        if (mOnLabelClickListener != null) {
            mOnLabelClickListener.onLabelItemClick(pos, true);
        }
    }

    //单选
    private void handleSingleChoose(int p) {
        int n = getChildCount();
        for (int i = 0; i < n; i++) {
            View subChild = getChildAt(i);
            if (i == p) {
                subChild.setSelected(true);
            } else {
                subChild.setSelected(false);
            }
        }
    }

    public interface OnLabelItemClickListener {
        void onLabelItemClick(int pos, boolean isSelfAdd);
    }

    public void setOnLabelItemDeleteClickListener(OnLabelItemDeleteClickListener listener) {
        mOnLabelItemDeleteClickListener = listener;
    }

    public void setOnLabelClickListener(OnLabelItemClickListener onLabelClickListener) {
        mOnLabelClickListener = onLabelClickListener;
    }

    /**
     * Stored through setOnLabelItemDeleteClickListener, and its callbacks take child positions.
     */
    public interface OnLabelItemDeleteClickListener {
        void onDeleteClick(int position);

        void onItemClick(int pos);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size set by the super call is replaced by setMeasuredDimension at the end.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // 获得它的父容器为它设置的测量模式和大小
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec)-10 ;
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

        // 如果是warp_content情况下，记录宽和高
        int width = 0;
        int height = 0;
        /**
         * 记录每一行的宽度，width不断取最大宽度
         */
        int lineWidth = 0;
        /**
         * 每一行的高度，累加至height
         */
        int lineHeight = 0;

        int cCount = getChildCount();

        // 遍历每个子元素
        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            // 测量每一个child的宽和高
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // 当前子空间实际占据的宽度
            int childWidth = child.getMeasuredWidth();
            // 当前子空间实际占据的高度
            int childHeight = child.getMeasuredHeight();
            /**
             * 如果加入当前child，则超出最大宽度，则的到目前最大宽度给width，累加height 然后开启新行
             */
            if (lineWidth + childWidth  > sizeWidth) {
                width = Math.max(width, lineWidth);// 取最大的
                lineWidth =  childWidth + mItemWidthMargin; // 重新开启新行，开始记录
                // 叠加当前高度，
                height += lineHeight + mItemHeightMargin ;
                // 开启记录下一行的高度
                lineHeight = childHeight;
            } else
            // 否则累加值lineWidth,lineHeight取最大高度
            {
                lineWidth += childWidth + mItemWidthMargin ;
                lineHeight = Math.max(lineHeight, childHeight);
            }
            // 如果是最后一个，则将当前记录的最大宽度和当前lineWidth做比较
            if (i == cCount - 1) {
                width = Math.max(width, lineWidth);
                height += lineHeight ;
            }

        }

        // Under AT_MOST or UNSPECIFIED the computed content size is used as it is, without
        // clamping it to the spec size.
        setMeasuredDimension((modeWidth == MeasureSpec.EXACTLY) ? sizeWidth : width, (modeHeight == MeasureSpec.EXACTLY) ? sizeHeight
                : height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Cleared first so that the rows of earlier passes do not pile up.
        mAllViews.clear();
        mLineHeight.clear();

        int width = getWidth();

        int lineWidth = 0;
        int lineHeight = 0;

        List<View> lineViews = new ArrayList<View>();
        int cCount = getChildCount();

        // 遍历所有的孩子
        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            int childWidth = child.getMeasuredWidth() ;
            int childHeight = child.getMeasuredHeight() ;
            // 如果已经需要换行

            if (childWidth + lineWidth  > width) {
                // 记录这一行所有的View以及最大高度
                mLineHeight.add(lineHeight);
                // 记录当前行的views
                mAllViews.add(lineViews);
                // 重置行宽
                lineWidth = 0 ;
                lineWidth += childWidth + mItemWidthMargin ;
                lineHeight = childHeight;
                // 重置View集合
                lineViews = new ArrayList<View>();


                lineViews.add(child);
            } else
            // 否则累加
            {
                lineWidth += childWidth + mItemWidthMargin ;
                lineHeight = Math.max(lineHeight, childHeight);
                lineViews.add(child);
            }
            // 如果是最后一个
            if (i == cCount - 1) {
                mLineHeight.add(lineHeight);
                mAllViews.add(lineViews);
            }
        }

        int left = 0;
        int top = 0;
        // 得到总行数
        int lineNums = mAllViews.size();
        for (int i = 0; i < lineNums; i++) {
            // 每一行的所有的views
            lineViews = mAllViews.get(i);
            // 当前行的最大高度
            lineHeight = mLineHeight.get(i);


            int viewSize = lineViews.size();
            // left resets for each row, and the margin goes before every child except index 0.
            // GONE children are skipped, but the next child still gets the margin. Children are
            // aligned to the row's top edge.
            left = 0;

            for (int j = 0; j < viewSize; j++) {
                View child = lineViews.get(j);
                if (child.getVisibility() == GONE) {

                    continue;
                }
                if(j!=0){
                    left += mItemWidthMargin ;
                }
                int right = left + child.getMeasuredWidth() ;
                int bottom = top + child.getMeasuredHeight() ;
                child.layout(left, top, right, bottom);
                left = right;


            }
            // The next row starts below this row's tallest child plus the vertical margin.
            top += lineHeight + mItemHeightMargin ;

        }

    }

    // 获取有多少行
    public int getRowCount() {
        // Reflects the most recent onLayout, so it returns 0 before the first layout pass.
        return mLineHeight.size();
    }



    private void initAttrs(Context context, AttributeSet attrs) {
        // getDimension returns the passed default when the attribute is absent, and the int cast
        // drops fractional pixels. The TypedArray is recycled once it has been read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout);
        mItemWidthMargin = (int) (typedArray.getDimension(1, mItemWidthMargin));
        mItemHeightMargin = (int) (typedArray.getDimension(1, mItemHeightMargin));
        typedArray.recycle();
    }


}
