/*
 * Shows, one row per AuthorLike, who liked which book: the liker's avatar and nickname, when the
 * like was made, the book title in 《》 and a line of tags built from the book. onBindViewHolder
 * first fills the user part through loadHeadIcon and setUserName. It then clears the book fields
 * and click listeners before refilling them, so a recycled row does not keep an earlier item's
 * book data. Tapping the avatar opens PersonalCenterActivity for the book's first author, and
 * tapping the title opens BookDetailActivity for that book.
 */
package com.zalmelin.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.BookDetailActivity;
import com.zalmelin.app.activity.PersonalCenterActivity;
import com.zalmelin.app.data.model.AuthorLike;
import com.zalmelin.app.data.model.OldBook;
import com.zalmelin.app.data.tool.TimeUtil;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.DisplayUtils;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class AuthorLikesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    private Context context;
    /**
     * Held by reference, not copied; getItemCount and every bind read whatever this list holds at
     * the time.
     */
    private ArrayList<AuthorLike> dataList;

    public AuthorLikesAdapter(Context context, ArrayList<AuthorLike> dataList) {
        this.context = context;
        this.dataList = dataList;
        this.inflater = LayoutInflater.from(context);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_author_like, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        // The user part comes before the try below, so a failure while reading the book does not
        // stop the avatar or nickname from being set.
        loadHeadIcon(position, viewHolder);
        setUserName(position, viewHolder);


        // Reset before the try so that a row reused from another item shows blanks rather than
        // that item's text if reading the book fails.
        viewHolder.publish_date.setText("");
        viewHolder.book_name.setText("");
        viewHolder.book_tag.setText("");
        viewHolder.icon_head.setOnClickListener(null);
        viewHolder.book_name.setOnClickListener(null);
        // Any exception from the book fields is printed and ends binding of this row, so the
        // fields and listeners after it keep the cleared values set above.
        try {
            // The date text is the like's create time, formatted by TimeUtil, followed directly by
            // the like_hint1 string.
            viewHolder.publish_date.setText(TimeUtil.getLastModifiedFomatNoY(dataList.get(position).getCreate_time()) + context.getString(R.string.like_hint1));
            viewHolder.book_name.setText("《" + dataList.get(position).getBook().getName() + "》");
            viewHolder.book_tag.setText(getTagName(dataList.get(position).getBook()));

            viewHolder.icon_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(context, "message_likes_clickauser");
                    Intent intent = new Intent(context, PersonalCenterActivity.class);
                    // The column title is a fixed string; the id below is what selects the person
                    // shown.
                    intent.putExtra("key_column_name", "作品收到的喜欢");
                    // The id sent is that of the first author in the book's author list, read at
                    // tap time from the position captured when the row was bound.
                    intent.putExtra("key_intent_id", dataList.get(position).getBook().getAuthors().get(0).getId());
                    context.startActivity(intent);
                }
            });
            viewHolder.book_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both extras are read from the list when tapped, so they reflect the item at
                    // the bound position at that moment.
                    context.startActivity(new Intent(context, BookDetailActivity.class)
                            .putExtra("book_id", dataList.get(position).getBook().getId())
                            .putExtra("book_name", dataList.get(position).getBook().getName()));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }


    /**
     * 设置用户昵称
     */
    private void setUserName(int position, ViewHolder holder) {
        // A missing user leaves the nickname blank instead of keeping a recycled value.
        if (dataList.get(position).getUserInfo() != null) {
            holder.user_name.setText(dataList.get(position).getUserInfo().getNickname());
        } else {
            holder.user_name.setText("");
        }
    }

    /**
     * A valid icon URL is loaded by Picasso into a 30 dp square, falling back on error to the boy
     * image when sex is exactly "M" and the girl image otherwise. Without a valid URL the same sex
     * rule picks a local image, and a missing user gets the girl image.
     */
    private void loadHeadIcon(int position, ViewHolder viewHolder) {
        if (dataList.get(position).getUserInfo() != null) {
            if (AppUtils.isImageUrlValid(dataList.get(position).getUserInfo().getIcon())) {
                Picasso.with(context).load(dataList.get(position).getUserInfo().getIcon()).resize(DisplayUtils.dip2px(30), DisplayUtils.dip2px(30))
                        .error(dataList.get(position).getUserInfo().getSex().equals("M") ? R.mipmap.boy_normal : R.mipmap.girl_normal)
                        .into(viewHolder.icon_head);
            } else if (dataList.get(position).getUserInfo().getSex().equals("M")) {
                viewHolder.icon_head.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.boy_normal));
            } else {
                viewHolder.icon_head.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.girl_normal));
            }
        } else {
            viewHolder.icon_head.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.girl_normal));
        }
    }

    /**
     * 获取标签列表
     */
    private String getTagName(OldBook book) {
        // Joins the trimmed origin name, each CP short name, each single name, then the allpeople
        // string and "Crossover" when those flags are set, with single spaces between them. For
        // origin "X", CPs "A" and "B" and Crossover set, the result is "X A B Crossover". With an
        // empty origin the string starts with a space, as in " A B".
        String tag = "";
        if (!TextUtils.isEmpty(book.getOrigin().getName().trim())) {
            tag += book.getOrigin().getName().trim();
        }
        for (int i = 0; i < book.getCps().size(); i++) {
            tag += " " + book.getCps().get(i).getShortName().trim();
        }

        for (int i = 0; i < book.getSingles().size(); i++) {
            tag += " " + book.getSingles().get(i).getName().trim();
        }

        if (book.isAllMember()) {
            tag += " " + context.getString(R.string.allpeople);
        }
        if (book.isCrossover()) {
            tag += " " + "Crossover";
        }

        return tag;
    }

    /**
     * Finds the five child views once per created row, so later binds reuse them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView icon_head;
        TextView user_name, publish_date, book_name, book_tag;

        public ViewHolder(View itemView) {
            super(itemView);
            icon_head = itemView.findViewById(R.id.icon_head);
            user_name = itemView.findViewById(R.id.user_name);
            publish_date = itemView.findViewById(R.id.publish_date);
            book_name = itemView.findViewById(R.id.book_name);
            book_tag = itemView.findViewById(R.id.book_tag);
        }
    }
}
