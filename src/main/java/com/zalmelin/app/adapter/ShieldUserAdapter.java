/*
 * Lists shielded users, each row showing the user's nickname, intro and avatar, with the hint
 * shown only on the last row. A long press opens one dialog shared by all rows. Confirming deletes
 * the shield through ShieldApi by its shid, and on success calls refreshUsersFragment on the host,
 * which must be a BookShieldActivity. A tap opens PersonalCenterActivity with the user's id and a
 * column name.
 */
package com.zalmelin.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.BookShieldActivity;
import com.zalmelin.app.activity.PersonalCenterActivity;
import com.zalmelin.app.data.api.ShieldApi;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.log.LogUtil;
import com.zalmelin.app.data.model.UserShield;
import com.zalmelin.app.dialog.SimpleDialog;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.utils.AppUtils;
import com.engine.library.common.tools.CommonTools;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class ShieldUserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    private Context context;
    /**
     * Read by index and not copied; the caller must notify the adapter after changing it.
     */
    private List<UserShield> dataList;

    public ShieldUserAdapter(List<UserShield> dataList, Context context) {
        this.dataList = dataList;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated with no parent, so the root's XML layout params are not applied.
        View view = inflater.inflate(R.layout.layout_shield_users, null);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        SkinManager.with(holder.itemView).applySkin(true);
        final UserShield data = dataList.get(position);
        ViewHolder holder1 = (ViewHolder) holder;

        // Name, intro and avatar are set when the row has a user, and cleared otherwise.
        if (data.getUser() != null) {
            holder1.user_name.setText(data.getUser().getNickname());
            holder1.user_desc.setText(data.getUser().getIntro());

            AppUtils.setDefaultPhoto(context,data.getUser(),holder1.user_icon);
        } else {
            holder1.user_name.setText("");
            holder1.user_desc.setText("");
            // Clearing the image matters because a recycled holder may still show the previous
            // user's avatar.
            holder1.user_icon.setImageDrawable(null);
        }

        holder1.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent personIntent = new Intent(context, PersonalCenterActivity.class);
                personIntent.putExtra("key_intent_id", data.getUser().getId());
                context.startActivity(personIntent);
            }
        });

        // Only the last row shows the hint. For 3 users, position 2 shows it.
        holder1.hint_view.setVisibility(position == dataList.size() - 1 ? View.VISIBLE : View.GONE);

        holder1.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // Created on the first long press, then reused by every row.
                if (dialog == null) {
                    dialog = new SimpleDialog(context);
                }
                // While the dialog is showing, the long press is left unconsumed and no new dialog
                // opens.
                if (dialog.isShowing()) return false;
                dialog.setTitle(context.getString(R.string.confirm_delete)).setPositiveButton(context.getString(R.string.base_ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(context, "me_clickshieldingbooks_delete");
                        LogUtil.e("MobclickAgent", "me_clickshieldingbooks_delete");
                        // The list is not edited here; the host activity's refresh is what updates
                        // the rows.
                        new ShieldApi().requestDeleteShield(data.getShid(), new OnDataRequestListener<String>() {
                            @Override
                            public void onRequestDataSuccess(String data) {
                                // Success casts the context to BookShieldActivity, so this adapter
                                // must be hosted by one.
                                if (context == null)
                                    return;
                                ((BookShieldActivity)context).refreshUsersFragment();
                                CommonTools.showToast(context,context.getString(R.string.delete_success),true);
                            }

                            @Override
                            public void onRequestDataFailed(int code, String msg) {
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
                // Consuming the long press keeps the click listener from firing when the
                // finger lifts.
                return true;
            }
        });

        holder1.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows without a user ignore taps. Otherwise the user's id and a column name are
                // sent as extras.
                if (data.getUser() == null) return;
                Intent personIntent = new Intent(context, PersonalCenterActivity.class);
                personIntent.putExtra("key_intent_id", data.getUser().getId());
                personIntent.putExtra("key_column_name", "避雷设置");
                context.startActivity(personIntent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, not user ids.
        return position;
    }

    SimpleDialog dialog = null;

    /**
     * Finds the four row views once per holder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        CircleImageView user_icon;
        TextView user_name;
        TextView user_desc;
        TextView hint_view;

        public ViewHolder(View itemView) {
            super(itemView);
            user_icon = (CircleImageView) itemView.findViewById(R.id.user_icon);
            user_name = (TextView) itemView.findViewById(R.id.user_name);
            user_desc = (TextView) itemView.findViewById(R.id.user_desc);
            hint_view = (TextView) itemView.findViewById(R.id.hint_view);
        }
    }
}
