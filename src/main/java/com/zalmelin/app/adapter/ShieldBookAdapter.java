/*
 * Shows shielded books in a RecyclerView, each row wrapping a newly built BookReleaseItemView
 * inside ll_book_info. Only the last row shows the hint text and the bottom view. Long-pressing a
 * book opens a single shared confirmation dialog. Confirming logs an analytics event and asks
 * ShieldApi to delete the book by its shid. On success, refreshing is left to the hosting
 * activity: the context is cast to BookShieldActivity and refreshBookFragment is called, and the
 * adapter's own list is never changed here.
 */
package com.zalmelin.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.BookShieldActivity;
import com.zalmelin.app.bean.BookItem;
import com.zalmelin.app.data.api.ShieldApi;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.log.LogUtil;
import com.zalmelin.app.dialog.SimpleDialog;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.view.item.BookReleaseItemView;
import com.engine.library.common.tools.CommonTools;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class ShieldBookAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<BookItem> dataList;
    private Context context;
    private LayoutInflater inflater;

    /**
     * Created on the first long press and reused for every later one.
     */
    SimpleDialog dialog = null;
    private RecyclerView recyclerView;

    public ShieldBookAdapter(List<BookItem> dataList,Context context, RecyclerView recyclerView) {
        this.dataList = dataList;
        this.context = context;
        this.recyclerView = recyclerView;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.layout_shield_books, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final BookItem data = dataList.get(position);
        ViewHolder viewHolder = (ViewHolder)holder;
        // A new book view is built on each bind, and the old children are removed first so a
        // reused row holds only one book view.
        BookReleaseItemView bookView = new BookReleaseItemView(context);
        bookView.initData(data.getBookInfo());
        viewHolder.ll_book_info.removeAllViews();
        viewHolder.ll_book_info.addView(bookView);

        // For example, with 3 books only position 2 shows the hint and bottom views; with an empty
        // list nothing is bound.
        viewHolder.hint_view.setVisibility(position == dataList.size() - 1 ? View.VISIBLE : View.GONE);
        viewHolder.bottom_view.setVisibility(position == dataList.size() - 1 ? View.VISIBLE : View.GONE);

        bookView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // The dialog is built from the adapter's context, which must be the
                // BookShieldActivity cast to in the success callback.
                if (dialog == null) {
                    dialog = new SimpleDialog(context);
                }
                // A long press while the dialog is open does nothing, so the same row cannot stack
                // a second dialog.
                if (dialog.isShowing()) {
                    return false;
                }

                // Title and buttons are set again on each long press so the OK button acts on this
                // row's book.
                dialog.setTitle(context.getString(R.string.confirm_delete))
                        .setPositiveButton(context.getString(R.string.base_ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MobclickAgent.onEvent(context, "me_clickshieldingbooks_delete");
                                LogUtil.e("MobclickAgent", "me_clickshieldingbooks_delete");
                                // An entry with no book info has no shid to send, so confirming
                                // does nothing.
                                if(data.getBookInfo() == null) {
                                    return ;
                                }

                                ShieldApi shieldApi = new ShieldApi();
                                shieldApi.requestDeleteShield(data.getBookInfo().getShid(), new OnDataRequestListener<String>() {
                                    @Override
                                    public void onRequestDataSuccess(String s) {
                                        // Only a non-null context can be cast to
                                        // BookShieldActivity to refresh the book list.
                                        if(context == null) {
                                            return;
                                        }
                                        ((BookShieldActivity)context).refreshBookFragment();

                                        CommonTools.showToast(context, context.getString(R.string.delete_success), true);
                                    }

                                    @Override
                                    public void onRequestDataFailed(int code, String msg) {
                                        // On failure the server's message is shown and the list
                                        // stays unchanged.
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
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

        // The skin is applied after the new book view is added, so it covers that view too.
        SkinManager.with(holder.itemView).applySkin(true);
    }


    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id follows the row's place in the list, not the book.
        return position;
    }

    /**
     * Looks up its three child views once, when the holder is created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        LinearLayout ll_book_info;
        TextView hint_view;
        View           bottom_view;
        public ViewHolder(View view) {
            super(view);
            ll_book_info = (LinearLayout)view.findViewById(R.id.ll_book_info);
            hint_view = (TextView)view.findViewById(R.id.hint_view);
            bottom_view = view.findViewById(R.id.bottom_view);
        }
    }
}
