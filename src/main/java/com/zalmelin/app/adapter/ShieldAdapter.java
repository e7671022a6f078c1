/*
 * Lists shielded items of four kinds in a SwipeListView, with the row layout chosen from each
 * entry's shield_type. "cp" rows show two round icons for the top and bottom roles. "origin",
 * "user" and "role" rows show a single centre icon through loadIcon or loadUser, and "role" rows
 * also get a label built by typeFormat. A row's delete button logs an analytics event and closes
 * and dismisses the row in the list view. It then asks ShieldApi to delete the entry by its shid,
 * and on success removes that entry from the shared list and redraws.
 */
package com.zalmelin.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.PersonalCenterActivity;
import com.zalmelin.app.data.api.ShieldApi;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.log.LogUtil;
import com.zalmelin.app.data.model.CPShield;
import com.zalmelin.app.data.model.OriginShield;
import com.zalmelin.app.data.model.RoleShield;
import com.zalmelin.app.data.model.Shields;
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.data.model.UserShield;
import com.zalmelin.app.fragment.PersonalFragment;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.view.swipelistview.SwipeListView;
import com.engine.library.common.tools.CommonTools;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class ShieldAdapter extends BaseAdapter {

    /**
     * The caller's list is used directly, so a successful delete also removes the entry from the
     * caller's list.
     */
    private List<Shields> dataList;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Used by the delete handler to close the swiped row and dismiss it.
     */
    private SwipeListView listView;

    /**
     * One API object serves every delete request from this adapter.
     */
    ShieldApi shieldApi = new ShieldApi();

    public ShieldAdapter(List<Shields> dataList, Context context,
                         SwipeListView listView) {
        this.dataList = dataList;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.listView = listView;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        // getView reads entries straight from dataList, so no object is returned here.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A reused row is kept, but its child views are looked up again on each call because no
        // holder is stored.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_shield, parent, false);
        }
        CircleImageView iconLeft = (CircleImageView) convertView.findViewById(R.id.icon_left);
        CircleImageView iconRight = (CircleImageView) convertView.findViewById(R.id.icon_right);
        CircleImageView iconCenter = (CircleImageView) convertView.findViewById(R.id.icon_center);
        TextView name = (TextView) convertView.findViewById(R.id.name);
        View delete = convertView.findViewById(R.id.delete);

        final Shields data = dataList.get(position);

        // A null entry gets a blank new View in place of the inflated row.
        if (data == null) {
            return new View(context);
        }

        // The type string decides which subclass the entry is cast to, so each case relies on the
        // type matching the object's real class.
        final String shield_type = data.getShield_type();
        // The click is cleared first so that a reused row last bound as "user" stops opening a
        // profile; only the "user" case sets it again.
        iconCenter.setOnClickListener(null);
        iconCenter.setClickable(false);
        switch (shield_type) {
            case "cp":
                final CPShield cpShield = (CPShield) data;
                iconLeft.setVisibility(View.VISIBLE);
                iconRight.setVisibility(View.VISIBLE);
                iconCenter.setVisibility(View.GONE);
                name.setText(cpShield.getName());

                // Each side gets the default grey avatar when its role is null or its URL fails
                // isImageUrlValid; if Picasso's load fails later, the same avatar is shown as the
                // error image.
                if (cpShield.getTop_role() != null) {
                    if (AppUtils.isImageUrlValid(cpShield.getTop_role().getIcon())) {
                        Picasso.with(context).load(cpShield.getTop_role().getIcon())
                                .error(R.mipmap.default_grey_small_avater).into(iconLeft);
                    } else {
                        iconLeft.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.default_grey_small_avater));
                    }
                } else {
                    iconLeft.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.default_grey_small_avater));
                }
                if (cpShield.getBot_role() != null) {
                    if (AppUtils.isImageUrlValid(cpShield.getBot_role().getIcon())) {
                        Picasso.with(context).load(cpShield.getBot_role().getIcon())
                                .error(R.mipmap.default_grey_small_avater).into(iconRight);
                    } else {
                        iconRight.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.default_grey_small_avater));
                    }
                } else {
                    iconRight.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.default_grey_small_avater));
                }
                break;
            case "origin":
                final OriginShield originShield = (OriginShield) data;
                // Origin and role rows use the single centre icon, with the two side icons hidden.
                loadIcon(iconCenter, iconLeft, iconRight, originShield.getOriginBook().getIcon());
                name.setText(originShield.getOriginBook().getName());
                break;
            case "user":
                final UserShield userShield = (UserShield) data;
                loadUser(iconCenter, iconLeft, iconRight, userShield.getUser());
                name.setText(userShield.getUser().getNickname());
                // Only user rows make the centre icon open the user's personal page.
                iconCenter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        jump2PersonalCenterPage(userShield.getUser());
                    }
                });
                break;
            case "role":
                final RoleShield roleShield = (RoleShield) data;
                loadIcon(iconCenter, iconLeft, iconRight, roleShield.getRole().getIcon());

                // Each detail code is mapped by typeFormat using the role's sex and followed by a
                // space. For example, sex "M" with details {"T", "BG"} gives the role name, ":",
                // the role_top text, " BG ".
                String[] shield_details = roleShield.getShield_detail();
                StringBuffer stringBuffer = new StringBuffer();
                for (String shield_detail : shield_details) {
                    stringBuffer.append(typeFormat(roleShield.getRole().getSex(), shield_detail));
                    stringBuffer.append(" ");
                }
                name.setText(roleShield.getRole().getName() + ":" + stringBuffer.toString());
                break;
        }

        // Rebuilt on each bind so it captures this row's entry, type and position.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //item delete button event
                switch (shield_type) {
                    case "origin":
                        MobclickAgent.onEvent(context, "shields_original_deleteashield");
                        LogUtil.e("MobclickAgent", "shields_original_deleteashield");
                        break;
                    case "user":
                        MobclickAgent.onEvent(context, "shields_user_deleteashield");
                        LogUtil.e("MobclickAgent", "shields_user_deleteashield");
                        break;
                    case "role":
                        MobclickAgent.onEvent(context, "shields_role_deleteashield");
                        LogUtil.e("MobclickAgent", "shields_role_deleteashield");
                        break;
                    case "cp":
                        MobclickAgent.onEvent(context, "shields_cp_deleteashield");
                        LogUtil.e("MobclickAgent", "shields_cp_deleteashield");
                        break;
                }
                // The row is closed and dismissed right away, before the server answers.
                listView.closeAnimate(position);
                listView.dismiss(position);

                shieldApi.requestDeleteShield(data.getShid(), new OnDataRequestListener<String>() {
                    @Override
                    public void onRequestDataSuccess(String s) {
                        // Removes the shield that was bound to this row.
                        dataList.remove(data);
                        CommonTools.showToast(context, context.getString(R.string.delete_success), true);
                        // The list is redrawn only after the entry is removed from dataList, so
                        // positions after it shift down by one.
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onRequestDataFailed(int code, String msg) {
                        // On failure the server's message is shown and dataList stays unchanged.
                        CommonTools.showToast(context, msg, false);
                    }

                    @Override
                    public void done() {

                    }
                });
            }
        });

        return convertView;
    }

    /**
     * Switches the row to the single-icon layout and shows the default grey avatar when the URL
     * fails isImageUrlValid.
     */
    private void loadIcon(CircleImageView iconCenter, CircleImageView iconLeft, CircleImageView iconRight, String iconUrl) {
        iconLeft.setVisibility(View.GONE);
        iconRight.setVisibility(View.GONE);
        iconCenter.setVisibility(View.VISIBLE);
        if (AppUtils.isImageUrlValid(iconUrl)) {
            Picasso.with(context).load(iconUrl).error(R.mipmap.default_grey_small_avater).into(iconCenter);
        } else {
            iconCenter.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.default_grey_small_avater));
        }
    }

    /**
     * Same layout as loadIcon, but the fallback picture depends on sex: "M" gives boy_normal and
     * any other value gives girl_normal.
     */
    private void loadUser(CircleImageView iconCenter, CircleImageView iconLeft, CircleImageView iconRight, User mUser) {

        iconLeft.setVisibility(View.GONE);
        iconRight.setVisibility(View.GONE);
        iconCenter.setVisibility(View.VISIBLE);

        if (mUser != null) {
            if (AppUtils.isImageUrlValid(mUser.getIcon())) {
                Picasso.with(context).load(mUser.getIcon())
                        .error(mUser.getSex().equals("M") ? R.mipmap.boy_normal : R.mipmap.girl_normal).into(iconCenter);
            } else {
                iconCenter.setImageDrawable(ContextCompat.getDrawable(context, mUser.getSex().equals("M") ? R.mipmap.boy_normal : R.mipmap.girl_normal));
            }
        }
    }

    /**
     * 跳转到个人中心页面
     */
    private void jump2PersonalCenterPage(User mUser) {
        Intent intent = new Intent(context, PersonalCenterActivity.class);
        // With no user, the problem is logged and no activity is started.
        if (mUser == null) {
            LogUtil.e(PersonalFragment.class, "mUser is null,so return");
            return;
        }
        // Passes the user's id and a fixed column name under the keys key_intent_id and
        // key_column_name.
        intent.putExtra("key_intent_id", mUser.getId());
        intent.putExtra("key_column_name", "屏蔽页面");
        context.startActivity(intent);
    }

    /**
     * Maps a detail code to a label according to the role's sex. "M" maps T and B to the role_top
     * and role_bot texts, and "F" maps T to "T" and B to "P". "O" maps T to "TOP" and B to
     * "BOTTOM" and has no BG case. A maps to all_relate for all three sexes, and any other sex or
     * code gives "".
     */
    private String typeFormat(String sex, String type) {
        String typeStr = "";
        switch (sex) {
            case "M":
                if ("BG".equals(type)) {
                    typeStr = "BG";
                } else if ("T".equals(type)) {
                    typeStr = context.getString(R.string.role_top);
                } else if ("B".equals(type)) {
                    typeStr = context.getString(R.string.role_bot);
                } else if ("A".equals(type)) {
                    typeStr = context.getString(R.string.all_relate);
                }
                break;
            case "F":
                if ("BG".equals(type)) {
                    typeStr = "BG";
                } else if ("T".equals(type)) {
                    typeStr = "T";
                } else if ("B".equals(type)) {
                    typeStr = "P";
                } else if ("A".equals(type)) {
                    typeStr = context.getString(R.string.all_relate);
                }
                break;
            case "O":
                if ("T".equals(type)) {
                    typeStr = "TOP";
                } else if ("B".equals(type)) {
                    typeStr = "BOTTOM";
                } else if ("A".equals(type)) {
                    typeStr = context.getString(R.string.all_relate);
                }
                break;
        }
        return typeStr;
    }
}
