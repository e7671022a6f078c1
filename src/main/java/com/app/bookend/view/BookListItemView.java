/*
 * A list-row view that inflates item_booklist_view into itself, exposes the child views as public
 * fields and binds a BookListBean to them. initData fills in the name, an info line (item count,
 * then either a private marker or a follower count) and a cover image that falls back to a default
 * drawable. When isNeed is true, initData also attaches a click handler. The handler logs
 * statistics events chosen by getForUmeng and the event tag, then opens the list's detail screen
 * by favid. Call setNeedClick before initData, because the listener is attached only during
 * initData.
 */
package com.app.bookend.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.bookend.bean.BookListBean;
import com.zalmelin.app.R;
import com.zalmelin.app.plugin.statistics.StatisticsUtil;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.JumpUtils;
import com.squareup.picasso.Picasso;

public class BookListItemView extends RelativeLayout {
    public ImageView iv_booklist_cover;
    public TextView tv_booklist_name;
    public TextView tv_booklist_info;
    public LinearLayout ll_root;
    public TextView top_title;
    public View divider;
    public RelativeLayout layoutView;

    private Context context;
    private LayoutInflater inflater;
    /**
     * Read only inside initData, so setNeedClick(false) after binding does not remove a listener
     * that is already attached.
     */
    private boolean isNeed=true;
    public String eventTag;

    public BookListItemView(Context context) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(context);
        initView();
    }

    public BookListItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflater = LayoutInflater.from(context);
        initView();
    }

    public BookListItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        inflater = LayoutInflater.from(context);
        initView();
    }

    private void initView() {
        // With a non-null root, inflate attaches the layout to this view and returns the root.
        // layoutView is therefore this view itself, and the click listener covers the whole row.
        layoutView = (RelativeLayout) inflater.inflate(R.layout.item_booklist_view, this);
        iv_booklist_cover = (ImageView) layoutView.findViewById(R.id.iv_booklist_cover);
        tv_booklist_name = (TextView) layoutView.findViewById(R.id.tv_booklist_name);
        tv_booklist_info = (TextView) layoutView.findViewById(R.id.tv_booklist_info);
        ll_root = (LinearLayout) layoutView.findViewById(R.id.ll_root);
        top_title = (TextView) layoutView.findViewById(R.id.top_title);
        divider = layoutView.findViewById(R.id.divider);
    }
    public void setNeedClick(boolean isNeed){
        this.isNeed=isNeed;
    }

    public void initData(final BookListBean mListBean) {
        // An empty tag matches none of the tag checks in the click handler, so only the
        // getForUmeng event can fire.
        initData(mListBean, "");
    }
    public void initData(final BookListBean mListBean,String eventTag) {
        this.eventTag=eventTag;
        // With a null bean the views keep their previous content. The click listener is still
        // attached but returns early.
        if (mListBean != null) {
            tv_booklist_name.setText(mListBean.getName());
            String info = "";
            // A private list shows the private marker whatever its follow count. A public list
            // with 0 followers gets no suffix, so the row shows only the count followed by 篇.
            if (mListBean.getIssecret() == 1) {
                info = " | 私密书单";
            } else {
                if (mListBean.getFollowCount() > 0) {
                    info = " | " + AppUtils.getNum(mListBean.getFollowCount()) + "关注";
                }
            }
            tv_booklist_info.setText(AppUtils.getNum(mListBean.getNumbers()) + "篇" + info);
            // Both branches leave the cover visible. An empty cover URL loads the default drawable
            // directly, and a failed URL load falls back to the same drawable.
            if (!TextUtils.isEmpty(mListBean.getCover())) {
                iv_booklist_cover.setVisibility(View.VISIBLE);
                Picasso.with(context).load(mListBean.getCover()).error(R.mipmap.icon_booklist_default).into(iv_booklist_cover);
            } else {
                Picasso.with(context).load(R.mipmap.icon_booklist_default).error(R.mipmap.icon_booklist_default).into(iv_booklist_cover);
                iv_booklist_cover.setVisibility(View.VISIBLE);
            }
        }

        if(isNeed) {
            layoutView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mListBean==null){
                        return;
                    }
                    // Only a getForUmeng value of 2 logs an event here; every other value logs
                    // nothing in this block.
                    if (mListBean.getForUmeng() != 1) {
                        // 我关注的书单
                        if (mListBean.getForUmeng() == 2) {
                            // 我的书单页-点击任意一篇关注的书单
                            StatisticsUtil.onEvent(context, "mycollection_follow", "我的书单页-点击任意一篇关注的书单");
                        }
                    }
                    // Tags are matched as exact strings. The isEmpty guard also covers a null tag,
                    // so equals is never called on null.
                    if(!TextUtils.isEmpty(eventTag)&&eventTag.equals("单篇详情页-推荐书单")){
                        StatisticsUtil.onEvent(context, "spiece_recommend_collection", "单篇详情页-书单推荐模块，点击任意一组书单");
                    }
                    if(!TextUtils.isEmpty(eventTag)&&eventTag.equals("连载详情页-推荐书单")){
                        StatisticsUtil.onEvent(context, "serial_recommend_collection", "连载详情页-书单推荐模块，点击任意一组书单");
                    }
                    if(!TextUtils.isEmpty(eventTag)&&eventTag.equals("连载章节详情页-推荐书单")){
                        StatisticsUtil.onEvent(context, "serialinfor_recommend_collection", "连载章节详情页-书单推荐模块，点击任意一组书单");
                    }
                    if(!TextUtils.isEmpty(eventTag)&&eventTag.equals("我的书单")){
                        StatisticsUtil.onMobEvent("mycollection_collection", mListBean.getIsdefault() == 1 ? "MyFav" : "other");
                    }
                    if (!TextUtils.isEmpty(eventTag) && eventTag.equals("搜索综合")) {
                        StatisticsUtil.onMobEvent("research_all","Collections");
                    }

                    // The cast requires that the view was created with an Activity context; any
                    // other Context throws ClassCastException on click.
                    JumpUtils.jumpToBookendDetailActivity((Activity) context, mListBean.getFavid());

                }
            });
        }
    }

    /**
     * Nothing in this class hides the title again once it is shown.
     */
    public void setTop_title(String titile){
        top_title.setVisibility(View.VISIBLE);
        top_title.setText(titile);
    }
    public void setTop_title(){
        top_title.setVisibility(View.VISIBLE);
    }
    public void setTop_titleClickListenter(OnClickListener l){
        top_title.setOnClickListener(l);
    }

    /**
     * Also shows a second view with id divided, looked up anew on each call.
     */
    public void ShowDivider(){
        divider.setVisibility(View.VISIBLE);
        layoutView.findViewById(R.id.divided).setVisibility(View.VISIBLE);
    }
    /**
     * Both background setters act on ll_root, not on this view.
     */
    public void setBackground(int resid) {
        ll_root.setBackgroundResource(resid);
    }
    public void setBackgroundColor2(int color) {
        ll_root.setBackgroundColor(color);
    }
    public View getLLView(){
        return ll_root;
    }
}
