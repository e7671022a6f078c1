package com.zalmelin.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.base.BaseRecyclerViewAdapter;
import com.zalmelin.app.base.BaseRecyclerViewHolder;
import com.zalmelin.app.bean.MessageHeadBean;
import com.zalmelin.app.data.db.SystemMessageDao;
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.utils.AppUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * Lists message conversations. Each row shows the sender, the time, a tag-stripped preview and an
 * unread badge.
 */
public class HomeListMessageAdapter extends BaseRecyclerViewAdapter<MessageHeadBean> {

    private LayoutInflater mInflater;

    public HomeListMessageAdapter(Context context, List<MessageHeadBean> list) {
        super(context, list);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    protected RecyclerView.ViewHolder getViewHolder(Context context, ViewGroup parent, int postion) {
        View view = mInflater.inflate(R.layout.item_home_msg_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void setItem(final RecyclerView.ViewHolder holder, final int position, MessageHeadBean item) {
        // A null item returns before any view is touched, so a recycled row keeps its old content.
        if (item == null) {
            return;
        }
        ViewHolder viewHolder = (ViewHolder) holder;
        User user = new User();
        user.setId(Integer.valueOf(item.getUid()));
        user.setNickname(item.getNickName());
        user.setIcon(item.getIcon());
        user.setSex(item.getSex());
        //头像
        AppUtils.setDefaultPhoto(context, user, viewHolder.getmIconIv());
        //官方推荐
        viewHolder.getmOfficalFlagTv().setVisibility(item.getLevel() ==1 ? View.VISIBLE : View.GONE);
        setText(viewHolder.getmUserNameTv(), item.getNickName());
        setText(viewHolder.getmSengTimeTv(), AppUtils.formatTime(item.getLastTime()));
        // The preview removes anything shaped like a tag, so "<b>Hi</b>" becomes "Hi". A null
        // preview leaves the text unset, so a recycled row keeps the previous preview.
        if(item.getPremeg() != null){
            String msg = item.getPremeg();
            msg = (msg.replaceAll("<[^>]+>", ""));
            viewHolder.getmContentTv().setText(msg);
        }
        // The badge shows only for a count above zero. Zero or a negative count hides it.
        if(item.getNoReads() >0){
            viewHolder.getmUnReadCountTv().setVisibility(View.VISIBLE);
            viewHolder.getmUnReadCountTv().setText(item.getNoReads()+"");
        }else {
            viewHolder.getmUnReadCountTv().setVisibility(View.GONE);
        }

        // The divider is hidden only under the last row, judged by the list size at bind time.
        // After items are appended, the old last row must be rebound to show its divider.
        viewHolder.getmBottomLine().setVisibility((position != list.size() - 1) ? View.VISIBLE : View.GONE);
    }

    private void initHtmlStyleTxt(String html,TextView tv,String color){
        tv.setText(SystemMessageDao.getStyle(html,null,color));
    }


    /**
     * Each getter finds its view by id on first use and caches it. It looks again whenever
     * isNeedNew reports that the cached field needs it.
     */
    public static class ViewHolder extends BaseRecyclerViewHolder<MessageHeadBean> {

        private CircleImageView mIconIv;
        private TextView mUserNameTv;
        private TextView mOfficalFlagTv;
        private TextView mSengTimeTv;
        private TextView mContentTv;
        private TextView mUnReadCountTv;
        private View mBottomLine;

        public ViewHolder(View itemView) {
            super(itemView);
        }


        public CircleImageView getmIconIv() {
            if (isNeedNew(mIconIv)) {
                this.mIconIv = (CircleImageView) findViewById(R.id.imageView);
            }
            return mIconIv;
        }

        public TextView getmUserNameTv() {
            if (isNeedNew(mUserNameTv)) {
                this.mUserNameTv = (TextView) findViewById(R.id.tv_name);
            }
            return mUserNameTv;
        }

        public TextView getmOfficalFlagTv() {
            if (isNeedNew(mOfficalFlagTv)) {
                this.mOfficalFlagTv = (TextView) findViewById(R.id.tv_official_flag);
            }
            return mOfficalFlagTv;
        }

        public TextView getmSengTimeTv() {
            if (isNeedNew(mSengTimeTv)) {
                this.mSengTimeTv = (TextView) findViewById(R.id.tv_time);
            }
            return mSengTimeTv;
        }

        public TextView getmContentTv() {
            if (isNeedNew(mContentTv)) {
                this.mContentTv = (TextView) findViewById(R.id.tv_content);
            }
            return mContentTv;
        }

        public TextView getmUnReadCountTv() {
            if (isNeedNew(mUnReadCountTv)) {
                this.mUnReadCountTv = (TextView) findViewById(R.id.tv_count);
            }
            return mUnReadCountTv;
        }

        public View getmBottomLine() {
            if (isNeedNew(mBottomLine)) {
                this.mBottomLine =  findViewById(R.id.msg_bottom_line);
            }
            return mBottomLine;
        }
    }
}
