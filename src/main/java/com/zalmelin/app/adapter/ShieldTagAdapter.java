/*
 * Lists shielded tag entries in a RecyclerView. A row shows either two icons for a cp entry or one
 * icon for an origin, hint, role or tag entry. onBindViewHolder picks which layout to fill and
 * shows the hint only on the last row. It also wires two gestures. A long press opens one shared
 * confirm dialog; confirming sends a delete request through ShieldApi, and on success the host
 * BookShieldActivity is asked to refresh its tag list. A tap opens TagHomePageActivity with extras
 * taken from the entry's first non-null field.
 */
package com.zalmelin.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.BookShieldActivity;
import com.zalmelin.app.activity.TagHomePageActivity;
import com.zalmelin.app.bean.AllTag;
import com.zalmelin.app.bean.TagCp;
import com.zalmelin.app.data.api.ShieldApi;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.log.LogUtil;
import com.zalmelin.app.dialog.SimpleDialog;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.utils.DisplayUtils;
import com.engine.library.common.tools.CommonTools;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class ShieldTagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    private Context context;
    /**
     * Rows are read from this list by index and it is never copied, so the caller must notify the
     * adapter after changing it.
     */
    private List<AllTag> dataList;

    public ShieldTagAdapter(List<AllTag> dataList, Context context) {
        this.dataList = dataList;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // With no parent passed, the root element's layout_* attributes in the XML are not applied
        // to the row.
        View view = inflater.inflate(R.layout.layout_shield_tags, null);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // SkinManager is called on every bind because rows are recycled views.
        SkinManager.with(holder.itemView).applySkin(true);
        final AllTag data = dataList.get(position);
        ViewHolder holder1 = (ViewHolder) holder;

        // A cp entry takes priority: when getCp() is non-null the two-icon layout is used, even if
        // other fields are also set.
        if (data.getCp() != null)
            initData(holder1, data.getCp());
        else
            initData(holder1, data);

        // Only the last row shows the hint. With 5 entries, position 4 shows it and positions 0 to
        // 3 hide it.
        holder1.hint_view.setVisibility(position == dataList.size() - 1 ? View.VISIBLE : View.GONE);

        holder1.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The dialog is created once, on first use, and then shared by every row of this
                // adapter.
                if (dialog == null) {
                    dialog = new SimpleDialog(context);
                }
                // Returning false while the dialog is up leaves the long press unconsumed, so no
                // second dialog is stacked.
                if (dialog.isShowing()) return false;
                dialog.setTitle(context.getString(R.string.confirm_delete)).setPositiveButton(context.getString(R.string.base_ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(context, "me_clickshieldingbooks_delete");
                        LogUtil.e("MobclickAgent", "me_clickshieldingbooks_delete");
                        // Deletion is keyed by the entry's shid. The list is not edited here;
                        // refreshing is left to the host activity.
                        new ShieldApi().requestDeleteShield(data.getShid(), new OnDataRequestListener<String>() {
                            @Override
                            public void onRequestDataSuccess(String data) {
                                // The context must be a BookShieldActivity, because the success
                                // path casts it to call refreshTagFragment.
                                if (context == null)
                                    return;
                                ((BookShieldActivity)context).refreshTagFragment();
                                CommonTools.showToast(context,context.getString(R.string.delete_success),true);
                            }

                            @Override
                            public void onRequestDataFailed(int code, String msg) {
                                // On failure the server's message is shown as it is.
                                CommonTools.showToast(context, msg, false);
                            }

                            @Override
                            public void done() {

                            }
                        });
                    }
                }).setNegativeButton(context.getString(R.string.base_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
                // Returning true consumes the long press, so the click listener below does not
                // fire when the finger lifts.
                return true;
            }
        });

        holder1.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extras come from the first non-null field, checked in the order origin,
                // hint, tag, role, cp. Role and cp send no title, and role also adds subType
                // "all".
                Intent intent = new Intent(context,TagHomePageActivity.class);
                if(data.getOrigin()!=null){
                    intent.putExtra("title",data.getOrigin().getName());
                    intent.putExtra("originId",data.getOrigin().getId());
                    intent.putExtra("type","origin");
                }else if(data.getHint()!=null){
                    intent.putExtra("title",data.getHint().getName());
                    intent.putExtra("hintId",data.getHint().getId());
                    intent.putExtra("type","hint");
                }else if(data.getTag()!=null){
                    intent.putExtra("title",data.getTag().getName());
                    intent.putExtra("tId",data.getTag().getId());
                    intent.putExtra("type","tag");
                }else if(data.getRole()!=null){
                    intent.putExtra("roleId",data.getRole().getId());
                    intent.putExtra("subType","all");
                    intent.putExtra("type", "role");
                }else if(data.getCp()!=null){
                    intent.putExtra("cpId",data.getCp().getId());
                    intent.putExtra("type", "cp");
                }else{
                    // An entry with none of these fields opens nothing.
                    return;
                }
                context.startActivity(intent);

            }
        });
    }

    /**
     * Fills the two-icon cp layout from the pair's top and bottom members. getTop() and getBot()
     * must both be non-null, since each is dereferenced.
     */
    public void initData(ViewHolder holder1, TagCp data){
        holder1.tv_tagname.setText(data.getName());
        holder1.tv_tag_des.setText(data.getDescription());
        // The other initData sets these two visibilities the opposite way, so a recycled row that
        // last showed the other layout is switched over.
        holder1.rl_cpicon.setVisibility(View.VISIBLE);
        holder1.tag_icon.setVisibility(View.GONE);
        // A null or empty icon URL skips Picasso and shows the default avatar. A failed load falls
        // back to the same image, loaded at 40dp square.
        if (!TextUtils.isEmpty(data.getTop().getIcon())) {
            Picasso.with(context)
                    .load(data.getTop().getIcon())
                    .resize(DisplayUtils.dip2px(40), DisplayUtils.dip2px(40))
                    .placeholder(R.mipmap.icon_tag_avatar_80)
                    .error(R.mipmap.icon_tag_avatar_80)
                    .into(holder1.cp_icon1);
        } else {
            holder1.cp_icon1.setImageResource(R.mipmap.icon_tag_avatar_80);
        }
        if (!TextUtils.isEmpty(data.getBot().getIcon())) {
            Picasso.with(context)
                    .load(data.getBot().getIcon())
                    .resize(DisplayUtils.dip2px(40), DisplayUtils.dip2px(40))
                    .placeholder(R.mipmap.icon_tag_avatar_80)
                    .error(R.mipmap.icon_tag_avatar_80)
                    .into(holder1.cp_icon2);
        } else {
            holder1.cp_icon2.setImageResource(R.mipmap.icon_tag_avatar_80);
        }
    }

    /**
     * Fills the single-icon layout from the first non-null of origin, hint, role and tag, in that
     * order, with the same icon rule as the cp path.
     */
    public void initData(ViewHolder holder1, AllTag data ){

        if(data.getOrigin()!=null) {
            holder1.tv_tagname.setText(data.getOrigin().getName());
            holder1.tv_tag_des.setText(data.getOrigin().getDescription());
            if (!TextUtils.isEmpty(data.getOrigin().getIcon())) {
                Picasso.with(context)
                        .load(data.getOrigin().getIcon())
                        .resize(DisplayUtils.dip2px(40), DisplayUtils.dip2px(40))
                        .placeholder(R.mipmap.icon_tag_avatar_80)
                        .error(R.mipmap.icon_tag_avatar_80)
                        .into(holder1.tag_icon);
            } else {
                holder1.tag_icon.setImageResource(R.mipmap.icon_tag_avatar_80);
            }
        }else if(data.getHint()!=null){
            holder1.tv_tagname.setText(data.getHint().getName());
            holder1.tv_tag_des.setText(data.getHint().getDescription());
            if (!TextUtils.isEmpty(data.getHint().getIcon())) {
                Picasso.with(context)
                        .load(data.getHint().getIcon())
                        .resize(DisplayUtils.dip2px(40), DisplayUtils.dip2px(40))
                        .placeholder(R.mipmap.icon_tag_avatar_80)
                        .error(R.mipmap.icon_tag_avatar_80)
                        .into(holder1.tag_icon);
            } else {
                holder1.tag_icon.setImageResource(R.mipmap.icon_tag_avatar_80);
            }
        }else if(data.getRole()!=null){
            // subTag is the first sub_detail entry, or empty when the list or that entry is empty.
            // getSub_detail() must not be null.
            String sex = data.getRole().getSex();
            String subTag = "";
            if(data.getRole().getSub_detail().size()>0)
                subTag = data.getRole().getSub_detail().get(0);
            if(TextUtils.isEmpty(subTag)){
                subTag = "";
            }
            // A subTag of "A" keeps the bare role name with no suffix.
            if("A".equals(subTag)){
                holder1.tv_tagname.setText(data.getRole().getName());
            }else {
                holder1.tv_tagname.setText(data.getRole().getName());
                // role label suffix depends on the character's sex and the position sub tag
                switch (sex == null ? "" : sex) {
                    case "M": //男
                        switch (subTag) {
                            case "T":
                                holder1.tv_tagname.setText(data.getRole().getName() + "：攻");
                                break;
                            case "B":
                                holder1.tv_tagname.setText(data.getRole().getName() + "：受");
                                break;
                            case "BG":
                                holder1.tv_tagname.setText(data.getRole().getName() + "：BG");
                                break;
                        }
                        break;
                    case "F": //女
                        switch (subTag) {
                            case "T":
                                holder1.tv_tagname.setText(data.getRole().getName() + "：T");
                                break;
                            case "B":
                                holder1.tv_tagname.setText(data.getRole().getName() + "：P");
                                break;
                            case "BG":
                                holder1.tv_tagname.setText(data.getRole().getName() + "：BG");
                                break;
                        }
                        break;
                    case "O":
                        switch (subTag) {
                            case "T":
                                holder1.tv_tagname.setText(data.getRole().getName() + "：TOP");
                                break;
                            case "B":
                                holder1.tv_tagname.setText(data.getRole().getName() + "：BOTTOM");
                                break;
                            case "BG":
                                holder1.tv_tagname.setText(data.getRole().getName() + "：BG");
                                break;
                        }
                        break;
                }
            }
            // Description and icon are set the same way whatever suffix was chosen.
            holder1.tv_tag_des.setText(data.getRole().getDescription());
            if (!TextUtils.isEmpty(data.getRole().getIcon())) {
                Picasso.with(context)
                        .load(data.getRole().getIcon())
                        .resize(DisplayUtils.dip2px(40), DisplayUtils.dip2px(40))
                        .placeholder(R.mipmap.icon_tag_avatar_80)
                        .error(R.mipmap.icon_tag_avatar_80)
                        .into(holder1.tag_icon);
            } else {
                holder1.tag_icon.setImageResource(R.mipmap.icon_tag_avatar_80);
            }
        }else if(data.getTag()!=null){
            holder1.tv_tagname.setText(data.getTag().getName());
            holder1.tv_tag_des.setText(data.getTag().getDescription());
            if (!TextUtils.isEmpty(data.getTag().getIcon())) {
                Picasso.with(context)
                        .load(data.getTag().getIcon())
                        .resize(DisplayUtils.dip2px(40), DisplayUtils.dip2px(40))
                        .placeholder(R.mipmap.icon_tag_avatar_80)
                        .error(R.mipmap.icon_tag_avatar_80)
                        .into(holder1.tag_icon);
            } else {
                holder1.tag_icon.setImageResource(R.mipmap.icon_tag_avatar_80);
            }
        }
        // These run after every branch, so the single icon shows and the cp pair hides.
        holder1.rl_cpicon.setVisibility(View.GONE);
        holder1.tag_icon.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        // The row count is the list size read live, with no guard against a null list.
        return dataList.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id names a slot rather than a particular entry.
        return position;
    }

    /**
     * Shared by all rows; built on the first long press.
     */
    SimpleDialog dialog = null;

    /**
     * Looks up every row view once, so binding does not search the row's view tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {


        CircleImageView tag_icon;
        TextView tv_tagname;
        TextView tv_tag_des;
        RelativeLayout rl_cpicon;
        CircleImageView cp_icon1;
        CircleImageView cp_icon2;

        TextView hint_view;
        View itemView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            tag_icon = (CircleImageView) itemView.findViewById(R.id.tag_icon);
            tv_tagname = (TextView) itemView.findViewById(R.id.tv_tagname);
            tv_tag_des = (TextView) itemView.findViewById(R.id.tv_tag_des);
            rl_cpicon = (RelativeLayout) itemView.findViewById(R.id.rl_cpicon);
            cp_icon1 = (CircleImageView) itemView.findViewById(R.id.cp_icon1);
            cp_icon2 = (CircleImageView) itemView.findViewById(R.id.cp_icon2);
            hint_view = (TextView) itemView.findViewById(R.id.hint_view);
        }
    }
}
