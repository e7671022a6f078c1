/*
 * Shows society book rows through data binding. Each row's bound book view is given the item, the
 * hosting RecyclerView and the label "society", then has its bottom line adjusted and the skin
 * applied. setData replaces the rows in place and redraws them all.
 */
package com.zalmelin.app.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zalmelin.app.R;
import com.zalmelin.app.bean.BookItem;
import com.zalmelin.app.databinding.SocietyBookItemBinding;
import com.zalmelin.app.skinloader.SkinManager;

import java.util.List;

public class SocietyAdapter extends RecyclerView.Adapter<SocietyAdapter.BookViewHolder> {

    Context context;
    LayoutInflater inflate;
    List<BookItem> bookItems;
    RecyclerView recyclerView;

    public SocietyAdapter(Context context, List<BookItem> bookItems, RecyclerView recyclerView) {
        this.context = context;
        this.inflate = LayoutInflater.from(context);
        this.bookItems = bookItems;
        this.recyclerView = recyclerView;
    }

    @Override
    public BookViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The binding is inflated with the parent but not attached, and the holder keeps it for
        // binding rows.
        SocietyBookItemBinding binding = DataBindingUtil.inflate(inflate,R.layout.society_book_item,parent,false);
        return new BookViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(BookViewHolder holder, int position) {
        // Each row gets the shared RecyclerView along with its item.
        holder.binding.bookItem.initData(bookItems.get(position),recyclerView,"society");
        holder.binding.bookItem.hideBottomLine();
        holder.binding.bookItem.showBottomLine1();
        SkinManager.getInstance().applySkin(holder.itemView,true);
    }

    /**
     * Replaces the rows in place: it clears the held list, adds the new items, then redraws
     * everything. Passing the held list itself would empty it before the copy.
     */
    public void setData(List<BookItem> bookItems){
        this.bookItems.clear();
        this.bookItems.addAll(bookItems);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows. setData has no such guard.
        return bookItems==null?0:bookItems.size();
    }

    /**
     * Keeps the generated binding so each bind reaches the row's book view without a lookup.
     */
    public static class BookViewHolder extends RecyclerView.ViewHolder{

        SocietyBookItemBinding binding;

        public BookViewHolder(SocietyBookItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
