/*
 * Binds each TopicBean's topic text into a row's name view and reapplies the skin, since rows are
 * reused.
 */
package com.zalmelin.app.fragment.community.adapter;

import android.content.Context;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.base.adapter.CommonAdapter;
import com.zalmelin.app.base.adapter.ViewHolder;
import com.zalmelin.app.bean.TopicBean;
import com.zalmelin.app.skinloader.SkinManager;

import java.util.List;

public class CommunityTagAdapter extends CommonAdapter<TopicBean> {
    public CommunityTagAdapter(Context context, List<TopicBean> datas, int 布局内容) {
        super(context, datas, 布局内容);
    }

    @Override
    public void convert(ViewHolder holder, TopicBean item, int position) {
        TextView textView = (TextView) holder.getView(R.id.name);
        textView.setText(item.getTopic());
        SkinManager.with(holder.getConvertView()).applySkin(true);
    }
}
