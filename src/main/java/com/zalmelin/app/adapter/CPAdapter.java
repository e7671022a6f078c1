/*
 * Shows BookItem entries in a RecyclerView through the society_book_item data-binding layout. On
 * every bind, the layout's bookItem view is given the item, the hosting RecyclerView and the "cp"
 * marker, and the current skin is then applied. setData replaces the contents of the list passed
 * to the constructor in place and redraws all rows.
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

public class CPAdapter extends RecyclerView.Adapter<CPAdapter.BookViewHolder> {
    Context context;
    LayoutInflater inflate;
    List<BookItem> bookItems;
    RecyclerView recyclerView;

    public CPAdapter(Context context, List<BookItem> bookItems, RecyclerView recyclerView) {

        this.context = context;
        this.inflate = LayoutInflater.from(context);
        this.bookItems = bookItems;
        // The RecyclerView is stored only so that it can be handed to each bound cell.
        this.recyclerView = recyclerView;
    }

    @Override
    public BookViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SocietyBookItemBinding itemBinding = DataBindingUtil.inflate(inflate, R.layout.society_book_item, parent, false);
        return new BookViewHolder(itemBinding);
    }

    @Override
    public void onBindViewHolder(BookViewHolder holder, int position) {

        holder.binding.bookItem.initData(bookItems.get(position), recyclerView,"cp");
        // hideBottomLine and then showBottomLine1 run on every bind, in that order, so each reused
        // cell ends up in the same state.
        holder.binding.bookItem.hideBottomLine();
        holder.binding.bookItem.showBottomLine1();
        // The skin is applied after the data, so the views filled by initData also receive the
        // current skin.
        SkinManager.getInstance().applySkin(holder.itemView, true);
    }


    public void setData(List<BookItem> list) {
        // The constructor's list is cleared and refilled rather than replaced, so the caller's
        // list changes too. Passing that same list as the argument would empty it before addAll,
        // leaving no rows.
        bookItems.clear();
        bookItems.addAll(list);
        // notifyDataSetChanged rebinds every visible row, since no finer-grained change events are
        // sent.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, although setData still needs a non-null list to clear.
        return bookItems==null?0:bookItems.size();
    }

    public static class BookViewHolder extends RecyclerView.ViewHolder {
        SocietyBookItemBinding binding;

        public BookViewHolder(SocietyBookItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
