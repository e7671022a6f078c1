/*
 * Lays out child views left to right in rows that wrap when the next child would pass the
 * available width, and builds those children itself from plain string labels, subscription items,
 * masked role entries, role names and impression cards. Most add methods clear the children,
 * inflate one layout per usable entry, tag each view with its index in the source list, and wire
 * click handlers that report that index to one of the listener interfaces before requesting a
 * layout. onMeasure and onLayout then repeat the same row-breaking walk over the children, using
 * the horizontal and vertical gap fields, and give no size or position to rows past the maxLine
 * limit. The style flags, listeners and impression click handler are read while views are built,
 * so they must be set before the matching add call to affect those views.
 */
package com.zalmelin.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.LayoutRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.application.ZalmelinApplication;
import com.zalmelin.app.data.log.LogUtil;
import com.zalmelin.app.data.model.ImpressionNew;
import com.zalmelin.app.data.model.Shield;
import com.zalmelin.app.data.model.SubscribeItem;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.utils.AppUtils;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class FlowLayout extends ViewGroup {
    /**
     * Shared by every impression card; initImpression attaches the value current at bind time to
     * three views per card, so replacing it later leaves existing cards with the old handler.
     */
    private View.OnClickListener impressionClick;

    /**
     * Receives taps on label views; position is the entry's index in the list that built the
     * views, not its child index, and every caller in this class passes isCancel as true, with
     * select holding either a label from getContent or an empty string.
     */
    public interface OnLabelItemClickListener {

        /**
         * 选中之后的结果 获取选中条目的数据
         *
         * @param position
         */
        void onLabelItemClick(int position, boolean isCancel, String select);
    }

    /**
     * Lets a caller fill a custom item layout with one label string; the three-argument
     * addLableView calls it once per non-null label, after the view has been tagged with its
     * index.
     */
    public interface BindViewListener {
        void bindView(View holder, String content);
    }

    /**
     * onDeleteClick is fired by delete icons and onItemClick by whole-row taps on no-shield role
     * views; both receive the source list index.
     */
    public interface OnLabelItemDeleteClickListener {
        void onDeleteClick(int postion);

        void onItemClick(int postion);
    }

    private OnLabelItemDeleteClickListener mOnLabelItemDeleteClickListener;
    private OnLabelItemClickListener mOnLabelClickListener;
    /**
     * Horizontal gap in pixels, added after each child when rows are measured and between
     * neighbours when they are placed; initAttrs may replace the default of 4.
     */
    private int mItemWidthMargin = 4;
    /**
     * Vertical gap in pixels added between stacked rows; initAttrs may replace the default of 4.
     */
    private int mItemHeightMargin = 4;
    /**
     * Labels from the last addLableView call; getContent reads from it, so it has to line up with
     * the index tags on the label views.
     */
    private List<String> tagList;
    /**
     * When true, addLableView hides the leading icon, darkens the text and applies a skinned
     * rounded background; read only while views are being built.
     */
    boolean isChangeUIStyle = false;
    /**
     * When true, addLableView shows each item's delete icon and drops the text's right padding.
     */
    boolean isVisiableDelView = false;
    /**
     * Maximum number of rows measured and placed; the default Integer.MAX_VALUE means no limit in
     * practice.
     */
    private int maxLine = Integer.MAX_VALUE;


    /***********************
     * 订阅箱里面的数据    ***
     *******************/
    private ArrayList<SubscribeItem> mSubscribeBoxDataList = new ArrayList<>();

    /***********************
     * 屏蔽攻受内数据    ***
     *******************/
    private ArrayList<Shield> mMaskedDataList = new ArrayList<>();


    /**
     * Reads the Integer tag set at build time as the position; every view given this listener was
     * tagged with its list index, so the cast holds.
     */
    private OnClickListener mItemClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mOnLabelClickListener != null) {
                int position = (int) v.getTag();
                mOnLabelClickListener.onLabelItemClick(position, true, getContent(position));
            }
        }
    };

    // 存储所有的View，按行记录
    private List<List<View>> mAllViews = new ArrayList<>();
    // 记录每一行的最大高度
    private List<Integer> mLineHeight = new ArrayList<>();
    private Context mContext;

    /**
     * Attributes are read right away, so the gap fields hold their final values before any child
     * is added.
     */
    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initAttrs(context, attrs);
    }

    /**
     * All three overrides give children MarginLayoutParams so XML margins parse; measurement goes
     * through measureChild, which does not count those margins, so spacing between items comes
     * only from the gap fields.
     */
    @Override
    protected LayoutParams generateLayoutParams(LayoutParams lp) {
        return new MarginLayoutParams(lp);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * 展现
     *
     * @param tagList
     */
    public void addLableView(List<String> tagList) {
        // A null list leaves the current children untouched, while an empty list clears them; the
        // list reference itself is stored, so getContent sees later changes the caller makes to
        // it.
        if (tagList == null)
            return;
        this.tagList = tagList;
        removeAllViews();//移除所有view
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        /**
         * 根据标签的多少动态加载相应的个数
         */
        for (int i = 0, len = tagList.size(); i < len; i++) {
            String label = tagList.get(i);
            // Null labels are skipped without shifting indices: later views keep their list index
            // as tag, so child position and tag can differ.
            if (label == null) {
                continue;
            }
            View tagView = mInflater.inflate(R.layout.layout_flow_label_item, this, false);  //加载布局
            TextView tv = (TextView) tagView.findViewById(R.id.flow_layout_label_tv);
            ImageView iv = (ImageView) tagView.findViewById(R.id.flow_layout_label_iv);
            ImageView delIV = (ImageView) tagView.findViewById(R.id.del_layout_label_iv);
            LinearLayout linearLayout = (LinearLayout) tagView.findViewById(R.id.layout_content);
            // The icon rule uses the list index, so with labels [null, a, b, c] only a and b show
            // it, being at indices 1 and 2.
            if (i < 3) {
                iv.setVisibility(VISIBLE);
            } else {
                iv.setVisibility(GONE);
            }
            // Runs after the icon rule, so the round style hides the icon even for the first three
            // items.
            if (isChangeUIStyle) {
                iv.setVisibility(GONE);
                tv.setTextColor(getResources().getColor(R.color.text_black_2));
                SkinManager.with(linearLayout).addViewAttrs("background", R.drawable.shape_round_seacher_hot_border).applySkin(true);
            }
            if (isVisiableDelView) {
                // The right padding is cleared so the text runs up to the visible delete icon.
                tv.setPadding(tv.getPaddingLeft(), tv.getPaddingTop(), 0, tv.getPaddingBottom());
                delIV.setVisibility(VISIBLE);
            }
            tv.setText(label);
            // Both tags hold the list index; a row tap goes through mItemClick and the delete icon
            // reports the same index to onDeleteClick.
            tagView.setTag(i);
            delIV.setTag(i);
            tagView.setOnClickListener(mItemClick);
            delIV.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int tag = (int) v.getTag();
                    if (mOnLabelItemDeleteClickListener != null) {
                        mOnLabelItemDeleteClickListener.onDeleteClick(tag);
                    }
                }
            });
            addView(tagView);
        }
        requestLayout();
    }

    /**
     * Same build as the first overload but with a caller-chosen layout; bindViewListener is called
     * without a null check, so it must be supplied whenever the list holds a non-null label, and
     * the skin is applied after binding.
     */
    public void addLableView(List<String> tagList, @LayoutRes int layoutId, BindViewListener bindViewListener) {
        if (tagList == null)
            return;
        this.tagList = tagList;
        removeAllViews();//移除所有view
        LayoutInflater mInflater = LayoutInflater.from(mContext);

        /**
         * 根据标签的多少动态加载相应的个数
         */
        for (int i = 0, len = tagList.size(); i < len; i++) {
            String label = tagList.get(i);
            if (label == null) {
                continue;
            }
            View tagView = mInflater.inflate(layoutId, this, false);  //加载布局
            tagView.setTag(i);
            bindViewListener.bindView(tagView, label);
            SkinManager.getInstance().applySkin(tagView,true);
            tagView.setOnClickListener(mItemClick);
            addView(tagView);
        }
        requestLayout();
    }

    /**
     * Returns the label at a list index, or an empty string when no labels were set or the index
     * is out of range, because the exception from get is caught and printed before falling
     * through.
     */
    public String getContent(int position) {
        if (tagList != null) {
            try {
                return tagList.get(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Only sets the flag; existing children are not restyled, so call it before addLableView.
     */
    public void changeUIRound(boolean isRound) {
        this.isChangeUIStyle = isRound;
    }

    /**
     * Only sets the flag; it takes effect on the next addLableView build.
     */
    public void showDelView(boolean flag) {
        this.isVisiableDelView = flag;
    }

    /**
     * Takes a child index, not a list index, and reads the text of that child's top label view.
     */
    private String getTextValue(int position) {
        View ll = getChildAt(position);
        TextView tagTv = (TextView) ll.findViewById(R.id.top_label_tv);
        return tagTv.getText().toString();
    }

    /********************************
     * @param mSubscribeBoxDataList 订阅箱里面的数据list
     ***************************/
    public void addSubscriptionBoxView(ArrayList<SubscribeItem> mSubscribeBoxDataList) {
        // A null list keeps the previous data and views; otherwise the list is stored so
        // notifyDataSetChanged can rebuild from it.
        if (mSubscribeBoxDataList == null)
            return;
        this.mSubscribeBoxDataList = mSubscribeBoxDataList;
        removeAllViews();//移除所有view
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        /**
         * 根据标签的多少动态加载相应的个数
         */
        for (int i = 0, len = mSubscribeBoxDataList.size(); i < len; i++) {
            SubscribeItem subscribeItem = mSubscribeBoxDataList.get(i);
            // Entries that are null or have an empty type are skipped, but the click index of the
            // rest is still i, their position in the full list.
            if (subscribeItem != null) {
                if (TextUtils.isEmpty(subscribeItem.getType())) {
                    continue;
                }
            } else {
                continue;
            }
            // The type is trimmed before comparison, so " all " is treated the same as "all".
            String type = subscribeItem.getType().trim();
            String topName = subscribeItem.getName();
            View tagView = mInflater.inflate(R.layout.layout_subcription_box, this, false);  //加载布局
            TextView topTv = (TextView) tagView.findViewById(R.id.top_label_tv);
            TextView bottomTv = (TextView) tagView.findViewById(R.id.bottom_label_tv);
            LinearLayout ll_bt = (LinearLayout) tagView.findViewById(R.id.ll_bt);
            TextView tv_bt = (TextView) tagView.findViewById(R.id.tv_bt);
            // "all" and "crossover" show the name above a fixed word; any other type hides the top
            // text and shows only the name below.
            if ("all".equals(type)) {
                topTv.setText(topName);
                topTv.setVisibility(VISIBLE);
                bottomTv.setText(ZalmelinApplication.getInstance().getString(R.string.all));
            } else if ("crossover".equals(type)) {
                topTv.setText(topName);
                topTv.setVisibility(VISIBLE);
                bottomTv.setText(ZalmelinApplication.getInstance().getString(R.string.crossover));
            } else {
                topTv.setVisibility(GONE);
                bottomTv.setText(topName);
            }
            // After trimming, "bottom" or "top" shows the badge with matching text, and any other
            // sub-type hides it.
            String subType = subscribeItem.getSubType().trim();
            if ("bottom".equals(subType)) {
                ll_bt.setVisibility(VISIBLE);
                tv_bt.setText(ZalmelinApplication.getInstance().getString(R.string.subcrib_role_bottom));
            } else if ("top".equals(subType)) {
                ll_bt.setVisibility(VISIBLE);
                tv_bt.setText(ZalmelinApplication.getInstance().getString(R.string.subcrib_role_top));
            } else {
                ll_bt.setVisibility(GONE);
            }
            // The index is captured per view rather than read from a tag, and the listener gets an
            // empty select string, so getContent is not used here.
            final int index = i;
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnLabelClickListener != null) {
                        mOnLabelClickListener.onLabelItemClick(index, true, "");
                    }
                }
            });
            addView(tagView);
        }

        requestLayout();
    }


    /**
     * Inserts one card at the front without clearing; a null item adds nothing, yet a layout is
     * still requested.
     */
    public void addImpression(ImpressionNew data) {
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        addImpressionItem(mInflater, data, true);
        requestLayout();
    }

    /**
     * Appends cards after the existing children without clearing them.
     */
    public void addImpression(ArrayList<ImpressionNew> datas) {
        addImpression(datas, false);
    }

    public void addImpression(ArrayList<ImpressionNew> datas, boolean isClearOldData) {
        // The null or empty check runs before the clear, so isClearOldData true with no data keeps
        // the old cards.
        if (datas == null || datas.size() == 0)
            return;
        if (isClearOldData)
            removeAllViews();//移除所有view
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        for (int i = 0, len = datas.size(); i < len; i++) {
            ImpressionNew imp = datas.get(i);
            addImpressionItem(mInflater, imp, false);
        }
        requestLayout();
    }

    public void addImpression(ArrayList<ImpressionNew> datas, boolean isClearOldData, int count) {
        if (datas == null || datas.size() == 0)
            return;
        if (isClearOldData)
            removeAllViews();//移除所有view
        LayoutInflater mInflater = LayoutInflater.from(mContext);

        // Stops at the smaller of the list size and count, so 10 items with count 3 add items 0 to
        // 2; a count of 0 or less adds nothing but may still clear.
        for (int i = 0, len = datas.size(); i < len && i < count; i++) {
            ImpressionNew imp = datas.get(i);
            addImpressionItem(mInflater, imp, false);
        }
        requestLayout();
    }

    public void setImpressionClick(View.OnClickListener lsn) {
        impressionClick = lsn;
    }

    /**
     * Null items are ignored. Adding at child index 0 shifts every other card up by one, which
     * changes the positions later passed to refreshImpression and deleteImpression.
     */
    private void addImpressionItem(LayoutInflater mInflater, ImpressionNew imp, boolean isAddToFirstView) {
        if (imp == null) return;
        View tagView = mInflater.inflate(R.layout.item_impression, this, false);  //加载布局
        initImpression(tagView, imp);
        if (isAddToFirstView)
            addView(tagView, 0);
        else
            addView(tagView);
    }

    /**
     * position must be a valid child index; the existing card is rebound in place rather than
     * replaced.
     */
    public void refreshImpression(int position, ImpressionNew imp) {
        View tagView = getChildAt(position);
        initImpression(tagView, imp);
        requestLayout();
    }

    /**
     * Cards after the removed one move down by one child index.
     */
    public void deleteImpression(int position) {
        removeViewAt(position);
        requestLayout();
    }

    /**
     * getSex must be non-null because equals is called on it; any value other than "M" selects the
     * girl placeholder.
     */
    private void initImpression(View view, ImpressionNew imp) {
        CircleImageView iv_header = view.findViewById(R.id.fav_author_icon);
        TextView tv_content = view.findViewById(R.id.fav_tv_content);
        ImageView iv_like = view.findViewById(R.id.fav_iv_like);
        TextView tv_cnt = view.findViewById(R.id.fav_tv_cnt);
        // A valid URL loads through Picasso with the sex-based placeholder as the error image;
        // otherwise that placeholder is set directly.
        if (AppUtils.isImageUrlValid(imp.getIcon())) {
            Picasso.with(mContext)
                    .load(imp.getIcon())
                    .error(imp.getSex().equals("M") ? R.mipmap.boy_normal : R.mipmap.girl_normal)
                    .into(iv_header);
        } else {
            iv_header.setImageDrawable(ContextCompat.getDrawable(mContext, imp.getSex().equals("M") ? R.mipmap.boy_normal : R.mipmap.girl_normal));
        }
        tv_content.setText(imp.getContent());
        // Counts of zero or below show two spaces instead of a number.
        if (imp.getFavCnt() > 0) {
            tv_cnt.setText("" + imp.getFavCnt());
        } else {
            tv_cnt.setText("  ");
        }
        // Faved and plain cards differ in background, content colour and like icon; the count
        // colour is the same in both branches.
        if (imp.isFaved()) {
            view.setBackgroundResource(R.drawable.shape_impression_fav);
            tv_content.setTextColor(0xff2e9fff);
            iv_like.setImageResource(R.mipmap.like_blue);
            tv_cnt.setTextColor(0xffabaeb0);
        } else {
            view.setBackgroundResource(R.drawable.shape_impression);
            tv_content.setTextColor(0xff3a3d40);
            iv_like.setImageResource(R.mipmap.like);
            tv_cnt.setTextColor(0xffabaeb0);
        }
        // The ImpressionNew goes into the tag of the content text, avatar and count row, so the
        // shared impressionClick can tell which item was tapped from whichever of the three it
        // receives.
        View ll_count = view.findViewById(R.id.fav_ll_count);
        tv_content.setTag(imp);
        iv_header.setTag(imp);
        ll_count.setTag(imp);
        tv_content.setOnClickListener(impressionClick);
        iv_header.setOnClickListener(impressionClick);
        ll_count.setOnClickListener(impressionClick);
    }

    /**
     * 数据源发生变化刷新
     */
    public void notifyDataSetChanged() {
        // Rebuilds every subscription view from the stored list; before any addSubscriptionBoxView
        // call that list is empty, so this just clears the layout.
        addSubscriptionBoxView(mSubscribeBoxDataList);
    }

    /**
     * 数据源发生变化刷新
     */
    public void notifyMaskedDataSetChanged() {
        // Rebuilds the masked views from the stored list, which is empty until addMaskedDataView
        // has run, giving a cleared layout.
        addMaskedDataView(mMaskedDataList);
    }

    /********************************
     * @param mMaskedDataList 掩掉攻受后剩余的数据源集合
     ***************************/
    public void addMaskedDataView(ArrayList<Shield> mMaskedDataList) {
        // Same null and storing rules as addSubscriptionBoxView; the stored reference is what
        // notifyMaskedDataSetChanged rebuilds from.
        if (mMaskedDataList == null)
            return;
        this.mMaskedDataList = mMaskedDataList;
        removeAllViews();//移除所有view
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        /**
         * 根据标签的多少动态加载相应的个数
         */
        for (int i = 0, len = mMaskedDataList.size(); i < len; i++) {
            Shield shield = mMaskedDataList.get(i);
            // An entry is shown when at least one of bottom, top or short name is non-empty.
            if (shield == null ||
                    (TextUtils.isEmpty(shield.getBottom()) &&
                            TextUtils.isEmpty(shield.getTop()) &&
                            TextUtils.isEmpty(shield.getShortName()))
                    ) {
                continue;
            }
            /**
             *   shortname != null 显示shortname
             *   否则 判断 top 为空不空,bottom 为空不空来处理
             */
            View tagView = mInflater.inflate(R.layout.layout_item_masked, this, false);  //加载布局
            TextView topTv = (TextView) tagView.findViewById(R.id.flow_layout_label_tv);
            TextView blowTv = (TextView) tagView.findViewById(R.id.flow_layout_label_tv2);
            TextView lineTv = (TextView) tagView.findViewById(R.id.divider_line_tv);
            // A non-empty short name gives a single line; otherwise both lines and the divider
            // come from getShieldShowResult.
            if (!TextUtils.isEmpty(shield.getShortName())) {
                topTv.setText(shield.getShortName());
                blowTv.setVisibility(GONE);
                lineTv.setVisibility(GONE);
            } else {
                blowTv.setVisibility(VISIBLE);
                lineTv.setVisibility(VISIBLE);
                topTv.setText(getShieldShowResult(shield, true));
                blowTv.setText(getShieldShowResult(shield, false));
            }
            addView(tagView);
            // The tag is the index in mMaskedDataList and the tap goes through mItemClick, which
            // passes getContent(position) from tagList as the select string.
            tagView.setTag(i);
            tagView.setOnClickListener(mItemClick);
        }
        requestLayout();
    }

    /**
     * Picks the text for one line of a two-line masked label. With top "A" and bottom empty it
     * gives "A" for the top line and "攻" below; with top empty and bottom "B" it gives "B" on top
     * and "受" below; both empty returns an empty string.
     */
    private String getShieldShowResult(Shield shield, boolean isTop) {
        String value = "";
        if (!TextUtils.isEmpty(shield.getTop()) && !TextUtils.isEmpty(shield.getBottom())) {
            value = isTop ? shield.getTop() : shield.getBottom();
        } else if (!TextUtils.isEmpty(shield.getTop()) && TextUtils.isEmpty(shield.getBottom())) {
            value = isTop ? shield.getTop() : "攻";
        } else if (TextUtils.isEmpty(shield.getTop()) && !TextUtils.isEmpty(shield.getBottom())) {
            value = isTop ? shield.getBottom() : "受";
        }
        return value;
    }


    /***********************************
     * @param dataList 不屏蔽角色列表
     ***********************************/
    public void addNoShieldRolelView(ArrayList<String> dataList) {
        // The list is not stored, so no notify method can rebuild these rows; a null list keeps
        // the current views.
        if (dataList == null)
            return;
        removeAllViews();//移除所有view
        LayoutInflater mInflater = LayoutInflater.from(mContext);

        /**
         * 根据标签的多少动态加载相应的个数
         */
        for (int i = 0, len = dataList.size(); i < len; i++) {
            String name = dataList.get(i);
            if (name == null) {
                continue;
            }
            View tagView = mInflater.inflate(R.layout.layout_item_no_shield_role, this, false);  //加载布局
            TextView nameTv = (TextView) tagView.findViewById(R.id.name_tv);
            ImageView delIV = (ImageView) tagView.findViewById(R.id.label_iv);
            nameTv.setText(name);
            tagView.setTag(i);
            delIV.setTag(i);
            // A row tap reports onItemClick and the delete icon reports onDeleteClick, each with
            // the list index held in its tag.
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int tag = (int) v.getTag();
                    if (mOnLabelItemDeleteClickListener != null) {
                        mOnLabelItemDeleteClickListener.onItemClick(tag);
                    }
                }
            });
            delIV.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int tag = (int) v.getTag();
                    if (mOnLabelItemDeleteClickListener != null) {
                        mOnLabelItemDeleteClickListener.onDeleteClick(tag);
                    }
                }
            });
            addView(tagView);
        }
        requestLayout();
    }

    /***********************************
     * @param list 已选订阅箱产生的角色列表
     ***********************************/
    public void addSelectRoleLabelView(ArrayList<SubscribeItem> list) {
        // Same skip rules and type branches as addSubscriptionBoxView, but the text comes from
        // AppUtils.getSubscribeItemShowValue and the list is not stored.
        if (list == null)
            return;
        removeAllViews();//移除所有view
        LayoutInflater mInflater = LayoutInflater.from(mContext);

        /**
         * 根据标签的多少动态加载相应的个数
         */
        for (int i = 0, len = list.size(); i < len; i++) {
            SubscribeItem subscribeItem = list.get(i);
            if (subscribeItem != null) {
                if (TextUtils.isEmpty(subscribeItem.getType())) {
                    continue;
                }
            } else {
                continue;
            }
            String type = subscribeItem.getType().trim();
            String name = AppUtils.getSubscribeItemShowValue(subscribeItem);
            View tagView = mInflater.inflate(R.layout.layout_item_select_role, this, false);  //加载布局
            TextView topTv = (TextView) tagView.findViewById(R.id.top_label_tv);
            TextView bottomTv = (TextView) tagView.findViewById(R.id.bottom_label_tv);
            if ("all".equals(type)) {
                topTv.setText(name);
                topTv.setVisibility(VISIBLE);
                bottomTv.setText(ZalmelinApplication.getInstance().getString(R.string.all));
            } else if ("crossover".equals(type)) {
                topTv.setText(name);
                topTv.setVisibility(VISIBLE);
                bottomTv.setText(ZalmelinApplication.getInstance().getString(R.string.crossover));
            } else {
                topTv.setVisibility(GONE);
                bottomTv.setText(name);
            }
            tagView.setTag(i);
            // Taps go through selectSubscribeItem, so the selected state is updated before the
            // listener is told.
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int tag = (int) v.getTag();
                    selectSubscribeItem(tag);
                }
            });
            addView(tagView);
        }
        requestLayout();
    }

    /**
     * 已选订阅箱产生的角色列表
     **/
    public void selectSubscribeItem(int position) {
        // Can also be called directly to preselect an index; selection changes first, then the
        // listener gets isCancel true and an empty select.
        handleSingleChoose(position);
        if (mOnLabelClickListener != null) {
            mOnLabelClickListener.onLabelItemClick(position, true, "");
        }
    }

    /**
     * 已选订阅箱产生的角色列表
     **/
    private void handleSingleChoose(int position) {
        // Children whose tag equals position become selected and all others are cleared, so an
        // index that matches no tag clears every child.
        int numberCount = getChildCount();
        for (int i = 0; i < numberCount; i++) {
            View tagView = getChildAt(i);
            // Selection is matched against each child's tag, which holds the list index set in
            // addSelectRoleLabelView.
            if (Integer.valueOf(position).equals(tagView.getTag())) {
                tagView.setSelected(true);
            } else {
                tagView.setSelected(false);
            }
        }
    }

    public void setOnLabelItemDeleteClickListener(OnLabelItemDeleteClickListener listener) {
        this.mOnLabelItemDeleteClickListener = listener;
    }

    public void setOnLabelClickListener(OnLabelItemClickListener listener) {
        mOnLabelClickListener = listener;
    }

    /**
     * 负责设置子控件的测量模式和大小 根据所有子控件设置自己的宽和高
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure sets a provisional size that the setMeasuredDimension call at the end
        // replaces.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 獲取ViewGroup的宽度模式
        // 父控件传过来的宽度的值和高度的值
        int widhtSize = MeasureSpec.getSize(widthMeasureSpec) - 10;
        // In EXACTLY mode the spec height is reported; in any other mode the summed row height is
        // reported without being clamped to this size.
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // 如果当前viewGruop的高或者宽是wrap_content 的情况下
        // 那么它的计算公式:
        // width：所有子view中最宽的哪一个的宽。 height：所有子view高的和。
        // 用于记录当前ViewGroup的宽高
        int width = 0;
        int height = 0;
        int count = getChildCount();
        // 已换行的次数
        int lineCount = 0;
        // 记录每一行的宽和高
        int lineWidth = 0;
        int lineHeight = 0;
        // 遍历所有的子控件
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // Every child is measured, even past maxLine, because onLayout groups rows from the
            // measured widths of all children.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // 超过最大行数后的子控件不参与计算
            if (maxLine > lineCount) {
                // With row width 300, gap 4 and three children 100 wide, lineWidth goes to 104,
                // then 208, then 208 + 100 > 300 wraps: width becomes 208, height gains the first
                // row plus 4, and the third child opens a new row at 104.
                if (lineWidth + childWidth > widhtSize) {
                    lineCount++;
                    width = Math.max(width, Math.max(lineWidth, childWidth));// 取最大值
                    lineWidth = childWidth + mItemWidthMargin;
                    // 叠加行高
                    height += lineHeight + mItemHeightMargin;
                    lineHeight = childHeight;
                } else {// 否则累加值lineWidth,lineHeight取最大高度
                    lineWidth += childWidth + mItemWidthMargin;
                    lineHeight = Math.max(lineHeight, childHeight);
                }
                // 如果是最后一个,则将当前记录的最大宽度和当前lineWidth做比较
                if (maxLine > lineCount && i == count - 1) {
                    width = Math.max(width, lineWidth);
                    height += lineHeight;
                }
            }
        }
        // 如果宽高都是精确值
        setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? widhtSize : width,
                heightMode == MeasureSpec.EXACTLY ? heightSize : height);
    }

    /**
     * 存储所有子view,主要是为了onlayout时重新调整他们的位置
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Rows are regrouped from scratch on every layout pass; getRowCount reads the result.
        mAllViews.clear();
        mLineHeight.clear();
        // 当前ViewGroup的宽度
        int width = getWidth();
        int lineWidth = 0;
        int lineHeight = 0;
        // 记录当前行的所有view
        List<View> lineViews = new ArrayList<>();
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // 如果需要换行，重置控制变量
            if (childWidth + lineWidth > width) {
                mLineHeight.add(lineHeight);
                mAllViews.add(lineViews);
                lineWidth = childWidth + mItemWidthMargin;
                lineHeight = childHeight;
                lineViews = new ArrayList<>();
                lineViews.add(child);
            } else {// 如果不需要换行，则累加
                lineViews.add(child);
                lineWidth += childWidth + mItemWidthMargin;
                lineHeight = Math.max(lineHeight, childHeight);
            }
            // 如果到了最后一个，则直接记录当前行
            if (i == count - 1) {
                mLineHeight.add(lineHeight);
                mAllViews.add(lineViews);
            }
        }
        // 到这里所有子view的位置和高度都已经保存下来了，可以对其进行摆放了
        int left = 0;
        int top = 0;
        for (int i = 0, s = mAllViews.size(); i < s; i++) {
            LogUtil.e("RENJIE", maxLine + "<=" + mAllViews.size());
            // Rows at index maxLine or beyond get no layout call, so their children keep their
            // previous bounds; rows within the limit stack downward with the vertical gap.
            if (maxLine > i) {
                List<View> views = mAllViews.get(i);
                lineHeight = mLineHeight.get(i);
                left = 0;
                for (int j = 0, size = views.size(); j < size; j++) {
                    View child = views.get(j);

                    // GONE children are skipped without advancing left; the gap goes before every
                    // other child except the one at index 0 of the row.
                    if (child.getVisibility() == View.GONE) {
                        continue;
                    } else {
                        if (j != 0) {
                            left += mItemWidthMargin;
                        }
                        int cr = left + child.getMeasuredWidth();
                        int cb = top + child.getMeasuredHeight();
                        child.layout(left, top, cr, cb);
                        left = cr;
                    }
                }
                top += lineHeight + mItemHeightMargin;
            }
        }
    }

    /**
     * Counts rows from the last onLayout, including rows beyond maxLine; it is 0 before the first
     * layout.
     */
    public int getRowCount() {
        return mLineHeight.size();
    }

    /**
     * Index 1 of the FlowLayout styleable sets the horizontal gap and index 0 the vertical gap;
     * getDimension returns pixels and the cast truncates, so 4.7 becomes 4, and the TypedArray is
     * recycled after both reads.
     */
    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout);
        mItemWidthMargin = (int) typedArray.getDimension(1, mItemWidthMargin);
        mItemHeightMargin = (int) typedArray.getDimension(0, mItemHeightMargin);
        typedArray.recycle();
    }

    /**
     * 设置行数
     *
     * @param maxLine
     */
    public void setMaxLine(int maxLine) {
        // No new layout is requested here; the limit applies on the next measure and layout pass.
        this.maxLine = maxLine;
    }
}
