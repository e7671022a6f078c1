/*
 * Lists BookLike entries, each showing who liked it, when and the like's content. Each row shows
 * the liker's avatar and nickname, the favourite time from TimeUtil followed by a hint string, and
 * the content text. The shared item layout also has book name and tag views, which are hidden on
 * every bind. Avatars are loaded with Picasso when the URL passes AppUtils.isImageUrlValid;
 * otherwise a drawable chosen by the user's sex is used. getTagName joins an OldBook's origin, cp,
 * single and flag labels into one space-separated string.
 */
package com.zalmelin.app.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.data.model.BookLike;
import com.zalmelin.app.data.model.OldBook;
import com.zalmelin.app.data.tool.TimeUtil;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.DisplayUtils;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class BookLikesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<BookLike> dataList;
    private LayoutInflater inflater;

    public BookLikesAdapter(Context context, ArrayList<BookLike> list) {
        this.context = context;
        this.dataList = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View viewItem = inflater.inflate(R.layout.item_author_like, null);
        return new ViewHolder(viewItem);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only ever creates this ViewHolder type, so the cast holds for every
        // row.
        ViewHolder bookHolder = (ViewHolder) holder;
        loadHeadIcon(position, bookHolder);
        setUserName(position, bookHolder);

        // The formatted time is joined directly to the like_hint2 string, with no separator added
        // here.
        String text = TimeUtil.getLastModifiedFomatNoY(dataList.get(position).getFav_time());
        bookHolder.publish_date.setText(text + context.getString(R.string.like_hint2));
        // Book name and tag are hidden and content shown on every bind, so a reused row always
        // ends in the same layout.
        bookHolder.book_name.setVisibility(View.GONE);
        bookHolder.book_content.setVisibility(View.VISIBLE);
        bookHolder.book_content.setText(dataList.get(position).getContent());
        bookHolder.book_tag.setVisibility(View.GONE);

    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView icon_head;
        TextView publish_date;
        TextView user_name, book_name, book_tag, book_content;

        public ViewHolder(View itemView) {
            super(itemView);
            icon_head = itemView.findViewById(R.id.icon_head);
            user_name = itemView.findViewById(R.id.user_name);
            publish_date = itemView.findViewById(R.id.publish_date);
            book_name = itemView.findViewById(R.id.book_name);
            book_tag = itemView.findViewById(R.id.book_tag);
            book_content = itemView.findViewById(R.id.book_content);
        }
    }
    /**
     * A missing user info clears the text rather than leaving the name from a previously bound
     * item.
     */
    private void setUserName(int position, ViewHolder holder) {
        if(dataList.get(position).getUserInfo() != null) {
            holder.user_name.setText(dataList.get(position).getUserInfo().getNickname());
        } else {
            holder.user_name.setText("");
        }
    }
    /**
     * Three cases. With user info and a valid URL, Picasso loads the icon resized to a 30dp
     * square, with a sex-based error image. With user info and an invalid URL, the sex-based
     * drawable is set directly. Without user info, girl_normal is set. Only sex "M" picks
     * boy_normal; any other value gives girl_normal.
     */
    private void loadHeadIcon(int position, ViewHolder holder) {

        if (dataList.get(position).getUserInfo() != null) {
            if (AppUtils.isImageUrlValid(dataList.get(position).getUserInfo().getIcon())) {
                Picasso.with(context).load(dataList.get(position).getUserInfo().getIcon()).resize(DisplayUtils.dip2px(30), DisplayUtils.dip2px(30)).error(dataList.get(position).getUserInfo().getSex().equals("M") ? R.mipmap.boy_normal : R.mipmap.girl_normal).into(holder.icon_head);
            } else {
                // A pending load started for this view by an earlier bind is cancelled first, so
                // it cannot later replace the drawable set on the next line.
                Picasso.with(context).cancelRequest(holder.icon_head);
                holder.icon_head.setImageDrawable(ContextCompat.getDrawable(context, dataList.get(position).getUserInfo().getSex().equals("M") ? R.mipmap.boy_normal : R.mipmap.girl_normal));
            }
        } else {
            // no user info: fall back to the default head icon
            Picasso.with(context).cancelRequest(holder.icon_head);
            holder.icon_head.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.girl_normal));
        }

    }

    /**
     * Builds the label in a fixed order: origin name, each cp short name, each single name, the
     * allpeople string, then "Crossover", each after the first joined by one space. Example:
     * origin "A", cps ["X"], no singles, crossover true gives "A X Crossover". With an empty
     * origin the result starts with a space, e.g. " X".
     */
    private String getTagName(OldBook oldBook) {

        String name = "";
        // The name is trimmed before the check, so an origin name made only of spaces is skipped.
        if (!TextUtils.isEmpty(oldBook.getOrigin().getName().trim())) {
            name = name + oldBook.getOrigin().getName().trim();
        }

        for (int i = 0; i < oldBook.getCps().size(); i++) {
            name = name + " " + oldBook.getCps().get(i).getShortName().trim();
        }

        for (int i = 0; i < oldBook.getSingles().size(); i++) {
            name = name + " " + oldBook.getSingles().get(i).getName().trim();
        }

        if (oldBook.isAllMember()) {
            name = name + " " + context.getString(R.string.allpeople);
        }

        if (oldBook.isCrossover()) {
            name = name + " " + "Crossover";
        }

        return name;
    }
}
