/*
 * Lists recommended specials in a RecyclerView, each row a background image with a title. Tapping
 * the image opens the seminar page for that special. Rows are read by position straight from the
 * list passed to the constructor, so the caller's later changes to that list show only after a
 * notify call.
 */
package com.zalmelin.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.BookSeminarActivity;
import com.zalmelin.app.data.model.RecommendSpecial;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SpecialAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<RecommendSpecial> dataList;
    public SpecialAdapter(Context context,List<RecommendSpecial> dataList){
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the width and height set on the item layout's root are not
        // applied as layout parameters.
        return new SpecialViewHolder(LayoutInflater.from(context).inflate(R.layout.item_special,null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from onCreateViewHolder, which only creates SpecialViewHolder, so
        // this cast matches.
        final  SpecialViewHolder specialViewHolder = (SpecialViewHolder)holder;
        final RecommendSpecial item =dataList.get(position);
        // A null or empty image URL skips the load and clears the recycled ImageView.
        if(item.getImg() != null && !item.getImg().equals("")){
            Picasso.with(context).load(item.getImg()).into(specialViewHolder.background_image);
        } else {
            Picasso.with(context).cancelRequest(specialViewHolder.background_image);
            specialViewHolder.background_image.setImageDrawable(null);
        }
        // A null or empty title still overwrites the recycled row's text, because setText runs on
        // every bind.
        specialViewHolder.title_view.setText(item.getTitle());
        // Only the image responds to taps, and the special's bsid is sent to BookSeminarActivity
        // under the "id" key.
        specialViewHolder.background_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, BookSeminarActivity.class);
                intent.putExtra("id",item.getBsid());
                context.startActivity(intent);
            }
        });

    }
    /**
     * Finds the image and title views once, when the holder is created, and keeps them for later
     * binds.
     */
    public class SpecialViewHolder extends RecyclerView.ViewHolder{
        private ImageView background_image;
        private TextView title_view;
        public SpecialViewHolder(View itemView) {
            super(itemView);
            background_image=(ImageView) itemView.findViewById(R.id.background_image);
            title_view=(TextView) itemView.findViewById(R.id.title_view);
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
