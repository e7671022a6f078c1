/*
 * Lists chapters so one can be picked as the chapter whose reviews are shown. The row whose sort
 * equals the static CommentListActivity.index gets a skinned blue text color and a visible check
 * mark. Every other row gets grey text and a hidden check. BaseRecyclerViewAdapter calls
 * getViewHolder and setItem. The holder looks up each child view on demand in its getter.
 */
package com.zalmelin.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.CommentListActivity;
import com.zalmelin.app.base.BaseRecyclerViewAdapter;
import com.zalmelin.app.base.BaseRecyclerViewHolder;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.utils.DisplayUtil;
import com.zalmelin.app.write.moudle.chapter.bean.Chapter;

import java.util.List;

public class ReviewsChapterChoseAdapter extends BaseRecyclerViewAdapter<Chapter>{

    private LayoutInflater inflater;

    public ReviewsChapterChoseAdapter(Context context, List<Chapter> dataList) {
        super(context, dataList);
        inflater = LayoutInflater.from(context);
    }


    @Override
    protected RecyclerView.ViewHolder getViewHolder(Context context, ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_chapter_chose, parent, false));
    }

    @Override
    protected void setItem(RecyclerView.ViewHolder holder, int position, Chapter data) {
        if(holder ==null ||data ==null){
            return;
        }
        ViewHolder viewHolder = (ViewHolder) holder;

        // index must be non-null, because equals is called on it. Both branches set color and
        // check visibility, so a recycled holder never keeps the previous row's selection.
        if(CommentListActivity.index.equals(data.getSort())){
            // The selected color goes through SkinManager so it follows the active skin. The
            // unselected color is set directly from resources.
            SkinManager.with( viewHolder.getTv_chaptername()).addViewAttrs("textColor", R.color.blue_2e9ffff).applySkin(true);
            SkinManager.with( viewHolder.getTv_cnt()).addViewAttrs("textColor", R.color.blue_2e9ffff).applySkin(true);
            viewHolder.getIv_check().setVisibility(View.VISIBLE);
        }else {
            viewHolder.getTv_chaptername().setTextColor( context.getResources().getColor(R.color.text_707376));
            viewHolder.getTv_cnt().setTextColor( context.getResources().getColor(R.color.text_707376));
            viewHolder.getIv_check().setVisibility(View.INVISIBLE);
        }
        // getReview_cnt() must be non-null. A count of "0" shows nothing. A count of "12" shows "
        // (12)" after the name.
        String countText = data.getReview_cnt().equals("0") ? "": "  (" + data.getReview_cnt()+")";
        // Caps the name at three quarters of the screen width, for example 810 px on a 1080 px
        // screen, which leaves room for the count and check.
        viewHolder.getTv_chaptername().setMaxWidth(DisplayUtil.getScreenWidth()*3/4);
        setText( viewHolder.getTv_chaptername(), context.getString(R.string.write_chapterindexreview, data.getSort()+"", data.getName().trim()));
        setText( viewHolder.getTv_cnt(),  countText);
    }

    public static class ViewHolder extends BaseRecyclerViewHolder<Chapter>{
        public RelativeLayout rl_chapter_item;
        public TextView tv_chaptername;
        public TextView tv_cnt;

        public ImageView iv_check;
        public View itemView;
        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
        }

        public RelativeLayout getRl_chapter_item() {
           // The view is looked up only when isNeedNew reports it is needed, and the result is
           // kept in the field for later calls.
           if(isNeedNew(rl_chapter_item)){
               rl_chapter_item = (RelativeLayout) findViewById(R.id.rl_chapter_item);
           }
            return rl_chapter_item;
        }

        public TextView getTv_chaptername() {
            if(isNeedNew(tv_chaptername)){
                tv_chaptername = (TextView) findViewById(R.id.tv_chaptername);
            }
            return tv_chaptername;
        }

        public TextView getTv_cnt() {
            if(isNeedNew(tv_cnt)){
                tv_cnt = (TextView) findViewById(R.id.tv_cnt);
            }
            return tv_cnt;
        }

        public ImageView getIv_check() {
            if(isNeedNew(iv_check)){
                 iv_check = (ImageView) findViewById(R.id.iv_check);
            }
            return iv_check;
        }
    }
}
