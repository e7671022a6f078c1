/*
 * Binds items implementing ITag to tag rows that can be followed, under sticky headers grouped by
 * first letter. setItem picks a two-avatar or one-avatar layout by tag type and shows a followed
 * or not-followed state on the subscribe button. It also formats the tag's two counts through
 * getNum. Taps on the subscribe button go to the ITagAddFoucs callback set by setiTagAddFoucs.
 * Taps on the row open the tag's home page through JumpUtils. ViewHolder looks up its child views
 * lazily and caches them.
 */
package com.zalmelin.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.base.BaseRecyclerViewAdapter;
import com.zalmelin.app.base.BaseRecyclerViewHolder;
import com.zalmelin.app.bean.ITag;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.utils.JumpUtils;
import com.squareup.picasso.Picasso;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DecimalFormat;
import java.util.List;

public class FanAllTagAdapter<K extends ITag>  extends BaseRecyclerViewAdapter<K> implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder>{
    // 生成一个布局填充器
    private  LayoutInflater inflater;

    /**
     * This callback is optional. While it is null, taps on the subscribe button do nothing.
     */
    private ITagAddFoucs iTagAddFoucs;


    public FanAllTagAdapter(Activity context, List<K> data) {
        super(context, data);
        this.inflater = LayoutInflater.from(context);

    }

    public void setiTagAddFoucs(ITagAddFoucs iTagAddFoucs) {
        this.iTagAddFoucs = iTagAddFoucs;
    }

    @Override
    protected RecyclerView.ViewHolder getViewHolder(Context context, ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_tag_view,parent,false);
        return new ViewHolder(view);
    }

    @Override
    protected void setItem(RecyclerView.ViewHolder holder, final int position, final K tagBean) {
        // A null holder or item returns before any view is touched, so a recycled row keeps
        // showing its previous content.
        if(holder == null){
            return;
        }
        if(tagBean == null){
            return;
        }
        ViewHolder holderTag = (ViewHolder) holder;
        // getTagType must be non-null here. The type "cp" shows the paired left and right avatars
        // and hides the single avatar, and any other type does the opposite. Both branches set
        // both visibilities, so a recycled row never keeps the other layout.
        if(tagBean.getTagType().equals("cp")){
            holderTag.getIv_tag_one().setVisibility(View.GONE);
            holderTag.getRl_tag_two().setVisibility(View.VISIBLE);
            // An empty URL is never handed to Picasso, which rejects empty paths. The default
            // avatar is set directly instead, which also replaces an image left over from a
            // recycled row.
            if(!TextUtils.isEmpty(tagBean.getTagImgLeft())){
                Picasso.with(context).load(tagBean.getTagImgLeft())
                        .error(R.mipmap.icon_tag_avatar_80)
                        .placeholder(R.mipmap.icon_tag_avatar_80).into(holderTag.getIv_tag_left());
            }else{
                holderTag.getIv_tag_left().setImageResource(R.mipmap.icon_tag_avatar_80);
            }

            if(!TextUtils.isEmpty(tagBean.getTagImgRight())){
                Picasso.with(context).load(tagBean.getTagImgRight())
                        .error(R.mipmap.icon_tag_avatar_80)
                        .placeholder(R.mipmap.icon_tag_avatar_80).into(holderTag.getIv_tag_right());
            }else{
                holderTag.getIv_tag_right().setImageResource(R.mipmap.icon_tag_avatar_80);
            }
        }else{
            holderTag.getIv_tag_one().setVisibility(View.VISIBLE);
            holderTag.getRl_tag_two().setVisibility(View.GONE);

            if(!TextUtils.isEmpty(tagBean.getTagImgOne())){
                Picasso.with(context).load(tagBean.getTagImgOne())
                        .error(R.mipmap.icon_tag_avatar_80)
                        .placeholder(R.mipmap.icon_tag_avatar_80).into(holderTag.getIv_tag_one());
            }else{
                holderTag.getIv_tag_one().setImageResource(R.mipmap.icon_tag_avatar_80);
            }
        }
        // Focus type 1 is the followed state: gray background, the cancel label shown, the add
        // layout hidden, and the button disabled so it takes no taps. Any other value gives the
        // follow state with the button enabled.
        if(tagBean.getFocusType() == 1){
            SkinManager.with(holderTag.getSubscribe_btn())
                    .addViewAttrs("background",R.drawable.shape_tab_round_radius_bg_transparent_gray)
                    .applySkin(true);
            holderTag.getTv_cancel_sub().setVisibility(View.VISIBLE);
            holderTag.getLl_add_focus().setVisibility(View.GONE);
            holderTag.getSubscribe_btn().setEnabled(false);
        }else{
            SkinManager.with(holderTag.getSubscribe_btn())
                    .addViewAttrs("background",R.drawable.shape_tab_round_radius_bg_transparent)
                    .applySkin(true);
            holderTag.getTv_cancel_sub().setVisibility(View.GONE);
            holderTag.getLl_add_focus().setVisibility(View.VISIBLE);
            holderTag.getSubscribe_btn().setEnabled(true);
        }

        setText(holderTag.getTv_tag_name(),tagBean.getTagName());

        // When both counts are zero, the count line is hidden and the description shows in
        // tv_tag_des_duan. Otherwise the count line shows and the description appears in
        // tv_tag_des. Both views receive the same text below, so visibility alone decides which
        // one appears.
        if(tagBean.getTagSubCount()==0&&tagBean.getTagBookCount()==0){
            holderTag.getTv_info().setVisibility(View.GONE);
            holderTag.getTv_tag_des_duan().setVisibility(View.VISIBLE);
            holderTag.getTv_tag_des().setVisibility(View.GONE);
        }else{
            holderTag.getTv_info().setVisibility(View.VISIBLE);
            holderTag.getTv_tag_des_duan().setVisibility(View.GONE);
            holderTag.getTv_tag_des().setVisibility(View.VISIBLE);
        }


        // Both counts pass through getNum. For example, counts of 12345 and 800 give "1.2" plus
        // the ten-thousand string, then "800", each followed by its label.
        setText(holderTag.getTv_info(),
                getNum(tagBean.getTagSubCount())+"关注"+" "+
                getNum(tagBean.getTagBookCount())+"篇文");
        setText(holderTag.getTv_tag_des(),tagBean.getTagDes());
        setText(holderTag.getTv_tag_des_duan(),tagBean.getTagDes());

        // The callback receives the position captured at bind time together with the item.
        holderTag.getSubscribe_btn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(iTagAddFoucs!=null){
                    iTagAddFoucs.addFocus(position,tagBean);
                }
            }
        });

        holderTag.getLl_root().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This cast relies on the constructor taking an Activity.
                JumpUtils.toTagHomePageActivity((Activity)context,tagBean.getTagName(),tagBean.getTagType(),tagBean.getTagId(),tagBean.getSubType());
            }
        });
    }

    /**
     * The first character of getFirstLetter is the header id, so consecutive items with the same
     * character share one header. getFirstLetter must be non-empty.
     */
    @Override
    public long getHeaderId(int position) {
        return getItem(position).getFirstLetter().charAt(0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_origin_book_header, parent, false);
        SkinManager.with(view).applySkin(true);
        // Header rows reuse OriginBookAdapter's layout and HeaderViewHolder, so
        // onBindHeaderViewHolder must cast to that same class.
        return new OriginBookAdapter.HeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        OriginBookAdapter.HeaderViewHolder headerViewHolder = (OriginBookAdapter.HeaderViewHolder) holder;
        headerViewHolder.nameTv.setText(getItem(position).getFirstLetter());
    }

    // 10000及以上按万显示一位小数，否则按千分位格式显示
    private String getNum(int letterNum){
        // From 10000 up, the value is divided by 10000 and printed with one decimal in the default
        // locale; for example, 12345 gives 1.2 plus the bookdetail_tenthousand string. Below
        // 10000, the pattern groups thousands with the locale's separator, so 9876 gives 9,876,
        // and the trailing 0 makes zero print as 0.
        String ret = letterNum + "";
        if(letterNum >= 10000) {
            ret = String.format("%.1f", letterNum / 10000f) + context.getString(R.string.bookdetail_tenthousand);
        } else {
            DecimalFormat myformat = new DecimalFormat();
            myformat.applyPattern("#,##0");
            ret = myformat.format(letterNum);
        }
        return ret;
    }
    /**
     * This callback handles subscribe taps. It receives the bind-time position and that row's
     * item.
     */
    public interface ITagAddFoucs{
        void addFocus(int position,ITag data);
    }

    /**
     * Child views are looked up on first use rather than in the constructor.
     */
    public static  class ViewHolder<K extends ITag> extends BaseRecyclerViewHolder<K> {
        private LinearLayout ll_root;
        private CircleImageView iv_tag_one;
        private RelativeLayout rl_tag_two;
        private CircleImageView iv_tag_left;
        private CircleImageView iv_tag_right;
        private TextView tv_tag_name;// 标签名称
        private TextView tv_info;
        private RelativeLayout subscribe_btn;
        private LinearLayout ll_add_focus;
        private TextView tv_cancel_sub;

        private TextView tv_tag_des;//标签描述内容1
        private TextView tv_tag_des_duan;//标签描述内容2

        private View line_bottom;

        public ViewHolder(View itemView) {
            super(itemView);
        }


        /**
         * Each getter calls findViewById only when isNeedNew returns true for the cached field,
         * then returns the cached view. Every getter below follows the same pattern.
         */
        public LinearLayout getLl_root() {
            if (isNeedNew(ll_root)) {
                ll_root = (LinearLayout)findViewById(R.id.ll_root);
            }
            return ll_root;
        }
        public CircleImageView getIv_tag_one() {
            if (isNeedNew(iv_tag_one)) {
                iv_tag_one = (CircleImageView)findViewById(R.id.iv_tag_one);
            }
            return iv_tag_one;
        }

        public RelativeLayout getRl_tag_two() {
            if (isNeedNew(rl_tag_two)) {
                rl_tag_two = (RelativeLayout)findViewById(R.id.rl_tag_two);
            }
            return rl_tag_two;
        }

        public CircleImageView getIv_tag_left() {
            if (isNeedNew(iv_tag_left)) {
                iv_tag_left = (CircleImageView)findViewById(R.id.iv_tag_left);
            }
            return iv_tag_left;
        }

        public CircleImageView getIv_tag_right() {
            if (isNeedNew(iv_tag_right)) {
                iv_tag_right = (CircleImageView)findViewById(R.id.iv_tag_right);
            }
            return iv_tag_right;
        }

        public TextView getTv_tag_name() {
            if (isNeedNew(tv_tag_name)) {
                tv_tag_name = (TextView)findViewById(R.id.tv_tag_name);
            }
            return tv_tag_name;
        }

        public TextView getTv_info() {
            if (isNeedNew(tv_info)) {
                tv_info = (TextView)findViewById(R.id.tv_info);
            }
            return tv_info;
        }

        public RelativeLayout getSubscribe_btn() {
            if (isNeedNew(subscribe_btn)) {
                subscribe_btn = (RelativeLayout)findViewById(R.id.subscribe_btn);
            }
            return subscribe_btn;
        }

        public LinearLayout getLl_add_focus() {
            if (isNeedNew(ll_add_focus)) {
                ll_add_focus = (LinearLayout)findViewById(R.id.ll_add_focus);
            }
            return ll_add_focus;
        }

        public TextView getTv_cancel_sub() {
            if (isNeedNew(tv_cancel_sub)) {
                tv_cancel_sub = (TextView)findViewById(R.id.tv_cancel_sub);
            }
            return tv_cancel_sub;
        }

        public TextView getTv_tag_des() {
            if (isNeedNew(tv_tag_des)) {
                tv_tag_des = (TextView)findViewById(R.id.tv_tag_des);
            }
            return tv_tag_des;
        }

        public TextView getTv_tag_des_duan() {
            if (isNeedNew(tv_tag_des_duan)) {
                tv_tag_des_duan = (TextView)findViewById(R.id.tv_tag_des_duan);
            }
            return tv_tag_des_duan;
        }

        public View getLine_bottom() {
            if (isNeedNew(line_bottom)) {
                line_bottom = findViewById(R.id.line_bottom);
            }
            return line_bottom;
        }
    }

}
