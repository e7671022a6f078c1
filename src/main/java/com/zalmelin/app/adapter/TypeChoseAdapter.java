/*
 * Binds Tag items to item_typechose rows showing each tag's trimmed name and description. Empty or
 * null text is set to "" so recycled rows do not keep old text. The holder resolves its two text
 * views lazily through its getters.
 */
package com.zalmelin.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.base.BaseRecyclerViewAdapter;
import com.zalmelin.app.base.BaseRecyclerViewHolder;
import com.zalmelin.app.bean.IncomeBean;
import com.zalmelin.app.data.model.Tag;

import java.util.List;

public class TypeChoseAdapter extends BaseRecyclerViewAdapter<Tag>{

    private LayoutInflater inflater;


    public TypeChoseAdapter(Context context, List<Tag> list) {
        super(context, list);
        inflater = LayoutInflater.from(context);
    }

    @Override
    protected RecyclerView.ViewHolder getViewHolder(Context context, ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_typechose,parent,false));
    }

    @Override
    protected void setItem(RecyclerView.ViewHolder holder, int position, Tag item) {
        ViewHolder holder1 = (ViewHolder) holder;
        // On a null holder or item the row keeps its previous contents.
        if(holder == null || item == null){
            return;
        }
        // TextUtils.isEmpty is true for null or "", so trim is never called on null; a value of
        // only spaces passes the check and shows as "".
        if (!TextUtils.isEmpty(item.getDescription())) {
            holder1.getTv_tagdes().setText(item.getDescription().trim());
        } else {
            holder1.getTv_tagdes().setText("");
        }
        if (!TextUtils.isEmpty(item.getName())) {
            holder1.getTv_tagname().setText(item.getName().trim());
        } else {
            holder1.getTv_tagname().setText("");
        }
    }

    public static class ViewHolder extends BaseRecyclerViewHolder<IncomeBean> {

        public TextView tv_tagname;
        public TextView tv_tagdes;

        public ViewHolder(View view) {
            super(view);
        }

        /**
         * Looks the view up when the base class's isNeedNew reports it is needed and caches it;
         * the description getter below works the same way.
         */
        public TextView getTv_tagname() {
            if(isNeedNew(tv_tagname)){
                tv_tagname = (TextView) findViewById(R.id.tv_tagname);
            }
            return tv_tagname;
        }

        public TextView getTv_tagdes() {
            if (isNeedNew(tv_tagdes)) {
                tv_tagdes = (TextView) findViewById(R.id.tv_tagdes);
            }
            return tv_tagdes;
        }
    }
}
