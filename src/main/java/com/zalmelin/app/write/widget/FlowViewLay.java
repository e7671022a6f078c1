/*
 * Arranges child views left to right and wraps them onto new rows when the next one would pass the
 * available width. onMeasure measures every child, sums the row heights into the layout's own size
 * and calls the OnLineAddListener at each wrap. onLayout then splits the children into rows again,
 * keeps them in mAllViews and mLineHeight (which getRowCount reads), and places each row below the
 * last. The add*List methods replace all children with views inflated from a data list and hook up
 * taps to the click listeners, so those listeners must be set before a list is added.
 */
package com.zalmelin.app.write.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.bean.TypeTagChild;
import com.zalmelin.app.data.log.LogUtil;
import com.zalmelin.app.data.model.CP;
import com.zalmelin.app.data.model.Hint;
import com.zalmelin.app.data.model.OriginBook;
import com.zalmelin.app.data.model.Role;
import com.zalmelin.app.data.model.subscription.SubscribeFavTagClass;
import com.zalmelin.app.skinloader.SkinManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义流式布局
 */
public class FlowViewLay extends ViewGroup {

    /**
     * Pixel gaps between items in a row and between rows; the two margins are replaced from XML in
     * initAttrs. paddingWidth is taken off the measured width in onMeasure.
     */
    private int mItemWidthMargin = 4, mItemHeightMargin = 4, paddingWidth = 10;

    // 存放所有的行
    private List<List<View>> mAllViews = new ArrayList<>();
    // 每一行的行高
    private List<Integer> mLineHeight = new ArrayList<>();
    /**
     * Kept for the LayoutInflater in every add*List method.
     */
    private Context mContext;

    /**
     * Only this XML-inflation constructor exists, so margins always come from the FlowLayout
     * styleable attributes, or from the field defaults when those are absent.
     */
    public FlowViewLay(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initAttrs(context, attrs);
    }

    /**
     * Children get MarginLayoutParams, but measuring and placement below use only mItemWidthMargin
     * and mItemHeightMargin, never a child's own margins.
     */
    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Rows are rebuilt on each layout pass, so the lists are cleared first; otherwise
        // getRowCount would keep counting rows from earlier passes.
        mAllViews.clear();
        mLineHeight.clear();
        // 获取当前ViewGroup的宽度
        int width = getWidth();

        int lineWidth = 0; // 当前行累计的宽度
        int lineHeight = 0; // 当前行中View的最大高度

        List<View> lineViews = new ArrayList<>();

        int cCount = getChildCount();
        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);

            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            // 是否需要换行
            if (childWidth + lineWidth > width) {
                // If the very first child is wider than the layout, this records an empty row of
                // height 0, which still moves the next row down by mItemHeightMargin.
                mLineHeight.add(lineHeight);
                mAllViews.add(lineViews);

                lineViews = new ArrayList<>();

                lineWidth = childWidth + mItemWidthMargin;
                lineHeight = childHeight;
                lineViews.add(child);
            } else {
                lineWidth += childWidth + mItemWidthMargin;
                lineHeight = Math.max(lineHeight, childHeight);
                lineViews.add(child);
            }

            // 走到最后，记录最后一行
            if (i == cCount - 1) {
                mLineHeight.add(lineHeight);
                mAllViews.add(lineViews);
            }
        }

        // 记录一下所有的View的top值
        int top = 0;
        // 循环所有的行，
        int lineNumber = mAllViews.size();
        LogUtil.e("FlowViewLay", "  LineNumber:" + lineNumber);
        for (int i = 0; i < lineNumber; i++) {
            // 获取一行的View，以及当前行的高度
            lineViews = mAllViews.get(i);
            lineHeight = mLineHeight.get(i);

            // 循环这一行的所有View，lineLeft应该是当前行需要摆放View的left值
            int lineLeft = 0;
            int size = lineViews.size();
            for (int j = 0; j < size; j++) {
                View view = lineViews.get(j);

                // A GONE child still counted toward its row's width and height above; it is only
                // skipped when placed.
                if (view.getVisibility() == GONE) {
                    continue;
                }

                // 计算View应该摆放的位置
                // 第一个view不用加margin
                if (j != 0) {
                    lineLeft += mItemWidthMargin;
                }
                int childWidth = view.getMeasuredWidth();
                int childHeight = view.getMeasuredHeight();
                int lc = lineLeft;
                int tc = top;
                int rc = lc + childWidth;
                int bc = tc + childHeight;

                // 摆放View，为childView指定四个点的位置，从((lc,tc))->((rc,bc))
                view.layout(lc, tc, rc, bc);

                lineLeft = rc;
            }

            // 下一行的top值，应该是累加之前得到的height值
            top += lineHeight + mItemHeightMargin;
        }
    }

    /**
     * Reflects the last onLayout, so it is 0 before the first layout and counts an empty leading
     * row if one was recorded.
     */
    public int getRowCount() {
        return mLineHeight.size();
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        // Both margins are read from index 1 of the styleable, and the dimension is truncated to
        // whole pixels; recycle must follow the reads.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout);
        mItemWidthMargin = (int) ta.getDimension(1, mItemWidthMargin);
        mItemHeightMargin = (int) ta.getDimension(1, mItemHeightMargin);
        ta.recycle();
    }

    public boolean isWrap;

    /**
     * 调整控件的大小
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The superclass call sets a default size that setMeasuredDimension below overwrites; it
        // does not measure the children.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // 可用宽度，减去了paddingWidth
        int sizeW = MeasureSpec.getSize(widthMeasureSpec) - paddingWidth;
        // sizeW is the wrap limit. With an EXACTLY width of 400 and paddingWidth 10, rows wrap at
        // 390 and the layout reports 390 as its width, which is also what onLayout later gets from
        // getWidth.
        int sizeH = MeasureSpec.getSize(heightMeasureSpec);
        int modeW = MeasureSpec.getMode(widthMeasureSpec);
        int modeH = MeasureSpec.getMode(heightMeasureSpec);

        int lineW = 0; // 一行所占的宽度
        int lineH = 0; // 一行的高度
        int specH = 0; // 当前布局的所有行总长度
        int maxW = 0;
        int cCount = getChildCount();
        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);

            // 先测量一次child
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // 获取出child的宽高
            int cW = child.getMeasuredWidth();
            int cH = child.getMeasuredHeight();

            // This uses the same wrap rule as onLayout, gap included, so the row counts here and
            // there match when the widths match.
            if (lineW + cW > sizeW) {
                // 需要换行，则需要根据换行的数值调整布局的宽度和高度
                maxW = Math.max(maxW, Math.max(lineW, cW));
                // The finished row's height plus one vertical gap; the new row's height starts
                // from this child.
                specH = specH + lineH + mItemHeightMargin;
                // Under an UNSPECIFIED width, sizeW is 0 minus paddingWidth, every child wraps,
                // and no listener call is made. Otherwise the listener runs once per wrap in every
                // measure pass, and a view can be measured more than once before it is laid out.
                if (sizeW > 0) {
                    if (onLineAddListener != null) {
                        onLineAddListener.onLineAdd();
                    }
                }
                lineH = cH;
                lineW = cW + mItemWidthMargin;
            } else {
                lineW = lineW + cW + mItemWidthMargin;
                lineH = Math.max(lineH, cH);
            }
            // The last row adds no trailing vertical gap; with no children both totals stay 0.
            if (i == cCount - 1) {
                maxW = Math.max(maxW, lineW);
                specH += lineH;
            }
        }

        // Only an EXACTLY spec keeps the parent's size; AT_MOST and UNSPECIFIED use the content
        // size and are not clamped to the spec.
        setMeasuredDimension(modeW == MeasureSpec.EXACTLY ? sizeW : maxW,
                (modeH == MeasureSpec.EXACTLY) ? sizeH : specH);

    }

	/**
	 * A null or empty list returns before removeAllViews, so the current tags stay on screen
	 * instead of being cleared.
	 */
	public void addThemeList(ArrayList<TypeTagChild> themes) {
		if (themes == null || themes.size()==0) {
            return;
        }
		this.removeAllViews();
		LayoutInflater li = LayoutInflater.from(mContext);
		
		int count = themes.size();
		for (int i = 0; i < count; i++) {
			final TypeTagChild theme = themes.get(i);
            final int pos = i;
			View rl = li.inflate(R.layout.item_tat, this,
					false);
			// The tid is stored on the whole inflated item so callers can find the view for a tag
			// later.
			rl.setTag(theme.getTid());
			TextView tv = ((TextView) rl.findViewById(R.id.text));
			tv.setText(theme.getName());
			// The click handler is attached only if onItemClickListener is set now.
			// onItemClickListener2 is checked at tap time and also gets this layout's id, so one
			// listener can tell several layouts apart. pos is the index in the list.
			if (onItemClickListener != null) {
				tv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						onItemClickListener.onItemClick(v,theme,pos);
                        if (onItemClickListener2 != null) {
                            onItemClickListener2.onItemClick(v,theme,pos, getId());
                        }
					}
				});
			}
			this.addView(rl);
		}
		this.requestLayout();
	}

	/**
	 * Same as the one-list version, but tags whose tid appears in somethemes are drawn as
	 * selected.
	 */
	public void addThemeList(ArrayList<TypeTagChild> themes, ArrayList<TypeTagChild> somethemes,String category_theme) {
        if (themes == null || themes.size()==0) {
            return;
        }
        this.removeAllViews();
        LayoutInflater li = LayoutInflater.from(mContext);

        int count = themes.size();
        for (int i = 0; i < count; i++) {
            final TypeTagChild theme = themes.get(i);
            final int pos = i;
            View rl = li.inflate(R.layout.item_tat, this,
                    false);
            rl.setTag(theme.getTid());
            final TextView tv = ((TextView) rl.findViewById(R.id.text));
            tv.setText(theme.getName());
            if (onItemClickListener != null) {
                tv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickListener.onItemClick(v,theme,pos);
                        if (onItemClickListener2 != null) {
                            onItemClickListener2.onItemClick(v,theme,pos, getId());
                        }
                    }
                });
            }
            // Every item is checked against all of somethemes, and the styling runs once for each
            // match.
            for (int j = 0; j < somethemes.size(); j++) {
                if (theme.getTid().equals(somethemes.get(j).getTid())) {
                    // A selected tag whose tid equals category_theme gets the _50 check drawable
                    // and a fixed translucent text color that the skin does not change. Other
                    // selected tags get skinned background and text color through SkinManager.
                    if (theme.getTid().equals(category_theme)) {
                        SkinManager.with(tv).
                                addViewAttrs("background", R.drawable.shape_tat_check_50).applySkin(true);

                        tv.setTextColor(Color.parseColor("#80707376"));
                    } else {
                        SkinManager.with(tv).addViewAttrs("background", R.drawable.shape_tat_check3)
                                .addViewAttrs("textColor", R.color.color_2e9fff_ffffff).applySkin(true);
                    }
                    tv.setSelected(true);
                }
            }
            this.addView(rl);
        }

        this.requestLayout();
    }

    public void addSubfavList(ArrayList<SubscribeFavTagClass> themes) {
        if (themes == null || themes.size()==0) {
            return;
        }
        this.removeAllViews();
        LayoutInflater li = LayoutInflater.from(mContext);

        int count = themes.size();
        for (int i = 0; i < count; i++) {
            final SubscribeFavTagClass theme = themes.get(i);
            final int pos = i;
            View rl = li.inflate(R.layout.item_tat, this,
                    false);
            // This list stores getFid as the tag, not a tid.
            rl.setTag(theme.getFid());
            TextView tv = ((TextView) rl.findViewById(R.id.text));
            tv.setText(theme.getName());
            if (onItemClickListener != null) {
                tv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickListener.onItemClick(v,theme,pos);
                        if (onItemClickListener2 != null) {
                            onItemClickListener2.onItemClick(v,theme,pos, getId());
                        }
                    }
                });
            }
            this.addView(rl);
        }
        this.requestLayout();
    }

    /**
     * Uses the item_book_origin layout with " +" after each name and puts the click on the whole
     * item, not only its TextView. No tag is set on these items.
     */
    public void addOriList(final ArrayList<OriginBook> themes) {
        if (themes == null || themes.size()==0) {
            return;
        }
        this.removeAllViews();
        LayoutInflater li = LayoutInflater.from(mContext);

        int count = themes.size();
for(int i=0;i<count;i++){
            final OriginBook theme = themes.get(i);
            final int pos = i;
    View rl = li.inflate(R.layout.item_book_origin,
            this, false);
    TextView tv = ((TextView) rl.findViewById(R.id.book_origin));
    tv.setText(theme.getName() + " +");
    if (onItemClickListener != null) {
        rl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemClick(v,theme,pos);
                if (onItemClickListener2 != null) {
                    onItemClickListener2.onItemClick(v,theme,pos, getId());
                }
            }
        });
    }
    this.addView(rl);
}
this.requestLayout();
    }
    /**
     * Same pattern as addOriList, showing each CP's short name.
     */
    public void addCPList(final ArrayList<CP> cplist) {
        if (cplist == null || cplist.size()==0) {
            return;
        }
        this.removeAllViews();
        LayoutInflater li = LayoutInflater.from(mContext);

        int count = cplist.size();
        for (int i = 0; i < count; i++) {
            final CP theme = cplist.get(i);
            final int pos = i;
            View rl = li.inflate(R.layout.item_book_origin,
                    this, false);
            TextView tv = ((TextView) rl.findViewById(R.id.book_origin));
            tv.setText(theme.getShortName() + " +");
            if (onItemClickListener != null) {
                rl.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickListener.onItemClick(v,theme,pos);
                        if (onItemClickListener2 != null) {
                            onItemClickListener2.onItemClick(v,theme,pos, getId());
                        }
                    }
                });
            }
            this.addView(rl);
        }

        this.requestLayout();
    }

    /**
     * Same pattern as addOriList for Role names.
     */
    public void addRoleList(final ArrayList<Role> rolelist) {
        if (rolelist == null || rolelist.size()==0) {
            return;
        }
        this.removeAllViews();
        LayoutInflater li = LayoutInflater.from(mContext);

        int count = rolelist.size();
        for (int i = 0; i < count; i++) {
            final Role theme = rolelist.get(i);
            final int pos = i;
            View rl = li.inflate(R.layout.item_book_origin,
                    this, false);
            TextView tv = ((TextView) rl.findViewById(R.id.book_origin));
            tv.setText(theme.getName() + " +");
            if (onItemClickListener != null) {
                rl.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickListener.onItemClick(v,theme,pos);
                        if (onItemClickListener2 != null) {
                            onItemClickListener2.onItemClick(v,theme,pos, getId());
                        }
                    }
                });
            }
            this.addView(rl);
        }

        this.requestLayout();
    }



	/**
	 * Hint names in the item_book_origin style with " +", clickable on the whole item.
	 */
	public void addHintsList(final ArrayList<Hint> hitslist) {
		if (hitslist == null || hitslist.size()==0) {
            return;
        }
		this.removeAllViews();
		LayoutInflater li = LayoutInflater.from(mContext);
		
		int count = hitslist.size();
        for(int i=0;i<count;i++){
            final Hint hints = hitslist.get(i);
            final int pos = i;
		View rl = li.inflate(R.layout.item_book_origin,
				this, false);
		TextView tv = ((TextView) rl.findViewById(R.id.book_origin));
		tv.setText(hints.getHintName() + " +");
		if (onItemClickListener != null) {
			rl.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onItemClickListener.onItemClick(v,hints,pos);
                    if (onItemClickListener2 != null) {
                        onItemClickListener2.onItemClick(v,hints,pos, getId());
                    }
				}
			});
		}
		this.addView(rl);
        }
		this.requestLayout();
	}
	
	
	/**
	 * Hint names in the plain item_tat style without " +". The click is on the TextView only and
	 * no tag is set.
	 */
	public void addHintList(final ArrayList<Hint> alhint) {
		if (alhint == null || alhint.size()==0) {
            return;
        }
		this.removeAllViews();
		LayoutInflater li = LayoutInflater.from(mContext);

        int count = alhint.size();
        for(int i=0;i<count;i++){
            final Hint theme = alhint.get(i);
            final int pos = i;
            View rl = li.inflate(R.layout.item_tat, this,
                    false);
            TextView tv = ((TextView) rl.findViewById(R.id.text));
            tv.setText(theme.getHintName());
            if (onItemClickListener != null) {
                tv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickListener.onItemClick(v,theme,pos);
                        if (onItemClickListener2 != null) {
                            onItemClickListener2.onItemClick(v,theme,pos, getId());
                        }
                    }
                });
            }
            this.addView(rl);
        }
		this.requestLayout();
	}
	
	

    /**
     * Same as OnItemClickListener plus the id of the FlowViewLay that raised the tap.
     */
    public interface OnItemClickListener2<T>{
        void onItemClick(View view,T data,int pos, int id);
    }
    /**
     * data is the list element for the tapped item and pos is its index in the list passed to
     * add*List.
     */
    public interface OnItemClickListener<T>{
        void onItemClick(View view,T data,int pos);
    }
	
    private OnItemClickListener onItemClickListener;
    /**
     * Can be set after a list is added; it is read at tap time but only reached through handlers
     * that already exist.
     */
    public void setOnItemClickListener2(OnItemClickListener2 onItemClickListener2) {
		this.onItemClickListener2 = onItemClickListener2;
	}
    /**
     * Must be set before an add*List call, since items created while it is null get no click
     * handler.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
    	this.onItemClickListener = onItemClickListener;
	}

    private OnItemClickListener2 onItemClickListener2;

    private OnLineAddListener onLineAddListener;

    public interface OnLineAddListener {
        void onLineAdd();
    }

    /**
     * Called from onMeasure on each row wrap, not from onLayout.
     */
    public void setOnLineAddListener(OnLineAddListener onLineAddListener) {
        this.onLineAddListener = onLineAddListener;
    }

    public int getPaddingWidth() {
        return paddingWidth;
    }

    /**
     * Takes effect at the next measure; this setter does not request a layout itself.
     */
    public void setPaddingWidth(int paddingWidth) {
        this.paddingWidth = paddingWidth;
    }
}
