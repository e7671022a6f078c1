/*
 * Deprecated bookshelf list that shows one row per saved OldMyBook plus an optional footer row.
 * Each book row is a BookShelfItemView fed by initData and, when the book has chapters, by
 * buyAndDownBook. A long press opens one shared confirmation dialog. Its OK button asks
 * MySubscriptionApi to remove the book from the server shelf, deletes the local record through
 * OldMyBookDao and drops the book from the list. The footer appears only after setFooterView, and
 * getItemCount and getItemViewType both check mFooterView to place it last. OnDelBookShelfListener
 * receives the server reply and marks any remaining local record as out of the shelf.
 */
package com.zalmelin.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.HomeActivity;
import com.zalmelin.app.data.api.MySubscriptionApi;
import com.zalmelin.app.data.db.OldMyBookDao;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.model.BookChapter;
import com.zalmelin.app.data.model.OldMyBook;
import com.zalmelin.app.dialog.SimpleDialog;
import com.zalmelin.app.view.item.BookShelfItemView;
import com.engine.library.common.tools.CommonTools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * @class describe 书架列表适配器
 *
 */
@Deprecated
public class NewBookShelfAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds the caller's own list, so removals here change it for the caller too.
     */
    private List<OldMyBook> dataList;
    private Context context;
    private OldMyBookDao bookDao;
    /**
     * Created lazily on the first long press and reused for every row after that.
     */
    private SimpleDialog dialog;
    /**
     * View type for the footer; every other position uses TYPE_NORMAL.
     */
    public static final int TYPE_FOOTER = 1;
    public static final int TYPE_NORMAL = 2;
    public NewBookShelfAdapter(Context context, List<OldMyBook> mData) {
        this.dataList =mData;
        this.context=context;
        bookDao=new OldMyBookDao(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A TYPE_FOOTER request without a footer view falls through to a normal book row.
        if (mFooterView != null && viewType == TYPE_FOOTER) {
            return new BookShelfFooterViewHolder(mFooterView);
        }
        // Book rows are built in code rather than inflated, so MATCH_PARENT width must be set here
        // for them to fill the list.
        BookShelfItemView view=new BookShelfItemView(context);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new BookShelfViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (getItemViewType(position)==TYPE_FOOTER){
            if (holder instanceof BookShelfFooterViewHolder) {
                BookShelfFooterViewHolder footerViewHolder = (BookShelfFooterViewHolder) holder;
                // The footer text is formatted with getItemCount() - 1, the number of books; for
                // example, 5 books plus the footer give 5.
                footerViewHolder.tv_hint.setText(context.getString(R.string.book_shelf_read,getItemCount()-1));
                footerViewHolder.sub_finish.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both footer buttons act only when hosted in HomeActivity, logging an
                        // Umeng event and switching it to the recommendation or discovery page.
                        if (context instanceof HomeActivity) {
                            MobclickAgent.onEvent(context, "go_homepage");
                            ((HomeActivity) context).showHomeRecommentPage();
                        }
                    }
                });
                footerViewHolder.tv_see.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (context instanceof HomeActivity) {
                            MobclickAgent.onEvent(context, "go_discovery");
                            ((HomeActivity) context).showRecommendFragmentPage();
                        }
                    }
                });
            }
            return;
        }else {
            if (holder instanceof BookShelfViewHolder) {
                BookShelfViewHolder viewHolder=(BookShelfViewHolder) holder;
                // position is captured as final for the listeners below; the delete ends with
                // notifyDataSetChanged, so the remaining rows are rebound with their new
                // positions.
                viewHolder.bookCellItemView.initData(dataList.get(position),position);
                final ArrayList<BookChapter> bookChapters = dataList.get(position).getBookChapters();
                if (bookChapters!=null && bookChapters.size()>0){
                    viewHolder.bookCellItemView.buyAndDownBook(dataList.get(position),bookChapters);
                }
                viewHolder.bookCellItemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (dialog == null){
                            dialog = new SimpleDialog(context);
                        }
                        // A second long press while the dialog is open is ignored.
                        if (dialog.isShowing()){
                            return false;
                        }
                        dialog.setTitle(context.getString(R.string.confirm_delete))
                                .setPositiveButton(context.getString(R.string.base_ok),  new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        MySubscriptionApi api = new MySubscriptionApi();
                                        // Sends the remote delete and removes the local record and
                                        // the row at once, before the server answers.
                                        api.requestDeleteBookShelf(dataList.get(position).getBook().getId(), new OnDelBookShelfListener(dataList.get(position).getBook().getId()));
                                        bookDao.deleleByBookId(dataList.get(position).getBook().getId());
                                        // Removing by index shifts every later book up one
                                        // position; the full refresh below rebinds them.
                                        dataList.remove(position);

                                        if (context instanceof HomeActivity) {
                                            MobclickAgent.onEvent(context, "deleteabook");
                                        }
                                        NewBookShelfAdapter.this.notifyDataSetChanged();
                                    }
                                })
                                .setNegativeButton(context.getString(R.string.base_cancel),  new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                    }
                                })
                                .show();
                        // Returns false, so the long press is not reported as consumed.
                        return false;
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // Reserves one slot past the books for the footer once it is set: 5 books give 6 items,
        // footer at position 5.
        return dataList.size() + (mFooterView == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (mFooterView == null) {
            return TYPE_NORMAL;
        }
        // With a footer, the last position is always the footer; for example, position 5 when 5
        // books are shown.
        if (position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        return TYPE_NORMAL;
    }

    /**
     * 内部类
     * 底布局
     */
    public class BookShelfFooterViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_hint;
        private Button sub_finish;
        private TextView tv_see;

        public BookShelfFooterViewHolder(View itemView) {
            super(itemView);
            // These views are looked up in the footer view that was passed to setFooterView.
            tv_hint=(TextView) itemView.findViewById(R.id.tv_hint);
             sub_finish=(Button) itemView.findViewById(R.id.sub_finish);
             tv_see=(TextView) itemView.findViewById(R.id.tv_see);
        }
    }

    /**
     * 内部类
     * ItemView
     */
    public class BookShelfViewHolder extends RecyclerView.ViewHolder {
        private BookShelfItemView bookCellItemView;
        public BookShelfViewHolder(View itemView) {
            super(itemView);
            bookCellItemView= (BookShelfItemView) itemView;
        }
    }

    private View mFooterView;

    public void setFooterView(View footerView) {
        mFooterView = footerView;
        // Announces the footer at the last index, which getItemCount now counts.
        notifyItemInserted(getItemCount() - 1);
    }

    /**
     * Callback for one delete request; it keeps the book id it was created with so that it can
     * find the local record afterwards.
     */
    public class OnDelBookShelfListener implements OnDataRequestListener {

        private String bookId;

        public OnDelBookShelfListener(String bookId) {
            this.bookId = bookId;
        }

        @Override
        public void onRequestDataSuccess(Object result) {
            CommonTools.showToast(context, context.getString(R.string.delete_success), true);
            // On success a fresh DAO looks the book up again; a missing record ends here,
            // otherwise the record is kept with its in-shelf flag cleared.
            OldMyBookDao dao = new OldMyBookDao(context);
            OldMyBook myBook = dao.findBook(bookId);
            if(myBook == null){
                return;
            }
            myBook.setInshelf(false);
            dao.insertOrUpdate(myBook);
        }

        @Override
        public void onRequestDataFailed(int retCode, String retMsg) {
            // On failure the toast shows the server's message; the local delete and list removal
            // done on OK are not undone.
            CommonTools.showToast(context, retMsg, false);
        }

        @Override
        public void done() {

        }
    }
}
