/*
 * Fills a ListView with users, showing each one's avatar, nickname, intro and author level, and a
 * tap on a row opens that user's personal page. getView reuses the recycled row view, keeps its
 * ViewHolder in the view tag, and binds the user at that index. Avatars load through Picasso when
 * the URL passes AppUtils.isImageUrlValid; otherwise, or when loading fails, a default image
 * chosen by sex is used.
 */
package com.zalmelin.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.PersonalCenterActivity;
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.DisplayUtils;
import com.zalmelin.app.view.item.AuthorLevelView;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class FavoriteAdapter extends BaseAdapter {

    private List<User> dataList;
    private Context context;
    private LayoutInflater inflater;
    private RecyclerView recyclerView;

    public FavoriteAdapter(Context context, List<User> dataList){
        this.dataList = dataList;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int i) {
        return dataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the item id, so ids are not stable across data changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder mHolder = null;
        // A new row is inflated only when there is no recycled view. Its ViewHolder is stored in
        // the tag so later calls can read it back.
        if (view == null) {
            view = inflater.inflate(R.layout.item_favorite_list, null);
            mHolder = new ViewHolder(view);
            view.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) view.getTag();
        }
        final User item = dataList.get(i);
        loadAuthorIcon(mHolder.user_icon, item.getIcon(), item.getSex());
        mHolder.tv_desc.setText(item.getIntro());
        mHolder.tv_name.setText(item.getNickname());
        mHolder.layout_author_level.initData(item.getLevel(), null);
        // The listener is set again on every bind so a recycled row opens the user now at this
        // index.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoUser(item);
            }
        });
        // Skin attributes are applied to the row after its content is bound.
        SkinManager.with(view).applySkin(true);
        return view;
    }
    private void gotoUser(User user) {
        Intent intent = new Intent(context, PersonalCenterActivity.class);
        intent.putExtra("key_intent_id", user.getId());
        // key_column_name carries a fixed title string, and key_intent_id carries the user's id.
        intent.putExtra("key_column_name", "我收到的喜欢详情");
        context.startActivity(intent);
    }
    private void loadAuthorIcon(CircleImageView imageView, String url, String sex) {
        // sex must be non-null. Only "M" picks boy_normal; any other value, such as "F", picks
        // girl_normal.
        if (AppUtils.isImageUrlValid(url)) {
            // The 44dp size is converted to pixels, and the image is resized to that square.
            int width = DisplayUtils.dip2px(44);
            Picasso.with(context)
                    .load(url)
                    .resize(width, width)
                    .error(sex.equals("M") ? R.mipmap.boy_normal : R.mipmap.girl_normal)
                    .into(imageView);
        } else {
            Drawable drawable = ContextCompat.getDrawable(context, sex.equals("M") ? R.mipmap.boy_normal : R.mipmap.girl_normal);
            imageView.setImageDrawable(drawable);
        }
    }
    private class ViewHolder{

        TextView tv_name;
        TextView tv_desc;
        ImageView update_view;
        CircleImageView user_icon;
        AuthorLevelView layout_author_level;

        /**
         * Looks up the row's subviews once so getView does not repeat findViewById calls on reuse.
         */
        public ViewHolder(View view){
            tv_name = (TextView)view.findViewById(R.id.tv_name);
            tv_desc = (TextView)view.findViewById(R.id.tv_desc);
            user_icon = (CircleImageView)view.findViewById(R.id.user_icon);
            update_view = (ImageView)view.findViewById(R.id.update_view);
            layout_author_level = (AuthorLevelView)view.findViewById(R.id.layout_author_level);
        }

    }
}
