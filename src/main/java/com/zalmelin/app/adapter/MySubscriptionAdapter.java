/*
 * Renders each subscription as a vertical row holding a title label, an update marker, a "more"
 * button and a horizontal nested list of its books. Binding builds the label from the subscription
 * item's show value plus localized suffixes for its type and sub-type. It then hands the book list
 * to the row's inner adapter and, 200 ms later, sets the inner list's height to its tallest
 * attached child. Tapping "more" clears a pending update flag, saves it through SubscribeItemDao
 * and passes the row position to the home-fragment listener. setOnItemObjectClickListener must be
 * called before rows are created, because each holder copies that listener into its inner adapter
 * only once.
 */
package com.zalmelin.app.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.data.db.SubscribeItemDao;
import com.zalmelin.app.data.model.OldBook;
import com.zalmelin.app.data.model.SubscribeItem;
import com.zalmelin.app.data.model.Subscription;
import com.zalmelin.app.interfac.HomeFragmentAdapterInterface;
import com.zalmelin.app.interfac.OnAvaterClickListener;
import com.zalmelin.app.interfac.OnItemObjectClickListener;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.view.DividerItemDecoration;

import java.util.ArrayList;

public class MySubscriptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<Subscription> mDataList;
    private Context mContext;
    private LayoutInflater mInflater;
    private OnItemObjectClickListener<OldBook> mOnItemClickListener;
    private OnAvaterClickListener mOnAvaterClickListener;
    /**
     * Also set through setHomeFragmentAdapterListener; while null, a "more" tap only clears the
     * update flag.
     */
    public HomeFragmentAdapterInterface mHomeAdapterListener;

    public MySubscriptionAdapter(Context context, ArrayList<Subscription> list) {
        mContext = context;
        mDataList = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_my_subscription, parent, false);
        return new BookVerticalViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BookVerticalViewHolder bookHolder = (BookVerticalViewHolder) holder;
        updateHolderData(bookHolder, position);
    }

    private void updateHolderData(BookVerticalViewHolder holder, int position) {
        Subscription model = mDataList.get(position);
        SubscribeItem subscribeItem = model.getInfo();
        if (subscribeItem != null) {
            if (subscribeItem.isUpdate()) {
                holder.update.setVisibility(View.VISIBLE);
            }else{
                holder.update.setVisibility(View.GONE);
            }
            // Example: show value "Ann", type "all" and sub-type "top" give "Ann", a space and
            // R.string.all, then a space and R.string.all_top2. Any other type or sub-type adds
            // nothing, and trim lets values padded with spaces still match.
            String showName = AppUtils.getSubscribeItemShowValue(subscribeItem);
            String type = subscribeItem.getType().trim();
            if ("all".equals(type)) {
                showName += (" " + mContext.getString(R.string.all));
            } else if ("crossover".equals(type)) {
                showName += (" " + mContext.getString(R.string.crossover));
            }
            String subType = subscribeItem.getSubType().trim();
            if ("bottom".equals(subType)) {
                showName += (" " + mContext.getString(R.string.all_bottom2));
            } else if ("top".equals(subType)) {
                showName += (" " + mContext.getString(R.string.all_top2));
            }
            holder.nameTv.setText(showName);
        }
        holder.updateData(model.getBook());
        // The tag carries the bind-time position so the one shared mMoreClickListener can find
        // this row's Subscription when tapped.
        holder.moreTv.setTag(position);
        holder.moreTv.setOnClickListener(mMoreClickListener);
        // Reapplied on every bind, so a new avatar listener reaches rows as they are rebound,
        // unlike the item listener fixed at holder creation.
        holder.adapter.setOnAvaterClickListener(mOnAvaterClickListener);
    }

    private View.OnClickListener mMoreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            Subscription model = mDataList.get(position);
            SubscribeItem subscribeItem = model.getInfo();
            // Only a row with a pending update is written back: the flag is set to 0 in memory and
            // the whole item is saved, so the marker stays hidden on later binds.
            if (subscribeItem != null && subscribeItem.isUpdate()) {
                subscribeItem.setIsUpdate(0);
                SubscribeItemDao subscribeItemDao = new SubscribeItemDao(mContext);
                subscribeItemDao.insertOrUpdate(subscribeItem);
            }
            if (mHomeAdapterListener != null) {
                mHomeAdapterListener.onClickMore(position);
            }
        }
    };

    public void setOnAvaterClickListener(OnAvaterClickListener listener) {
        mOnAvaterClickListener = listener;
    }

    public void setHomeFragmentAdapterListener(HomeFragmentAdapterInterface listener) {
        this.mHomeAdapterListener = listener;
    }


    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public class BookVerticalViewHolder extends RecyclerView.ViewHolder {

        View view;
        TextView nameTv;
        TextView moreTv;
        RecyclerView recyclerView;
        BookVeticalAdapter adapter;
        View update;

        public BookVerticalViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            nameTv = (TextView) itemView.findViewById(R.id.column_works_name_tv);
            moreTv = (TextView) itemView.findViewById(R.id.more_tv);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.item_book_rv);
            update = itemView.findViewById(R.id.view_update);
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            recyclerView.addItemDecoration(new DividerItemDecoration(mContext, LinearLayoutManager.VERTICAL, R.drawable.shape_book_list_divider));
            recyclerView.setLayoutManager(layoutManager);
            // dataList is already set here because Java runs field initializers before the rest of
            // the constructor body; the inner adapter keeps this holder-owned list for its whole
            // life.
            adapter = new BookVeticalAdapter(mContext, dataList);
            recyclerView.setAdapter(adapter);
            // Captures whatever listener is set at this moment; later calls to
            // setOnItemObjectClickListener do not reach existing holders.
            adapter.setOnItemObjectClickListener(mOnItemClickListener);
        }


        ArrayList<OldBook> dataList = new ArrayList<OldBook>();

        /**
         * Replaces the contents in place so the inner adapter keeps the same list reference. The
         * argument must be non-null because addAll is called on it.
         */
        public void updateData(ArrayList<OldBook> list) {
            dataList.clear();
            dataList.addAll(list);
            adapter.notifyDataSetChanged();
            // Resize after the inner list has laid out its children
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setListViewHeightBasedOnChildren(recyclerView);
                }
            }, 200);
        }

    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the adapter and
     * serves only the delayed resize.
     */
    private Handler mHandler = new Handler();

    public void setOnItemObjectClickListener(OnItemObjectClickListener<OldBook> listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * getChildAt sees only children the layout manager has attached, so indices past them return
     * null and are skipped. With no attached children the height becomes 0. Example: children
     * measuring 180, 210 and 195 px give a height of 210.
     */
    public void setListViewHeightBasedOnChildren(RecyclerView listView) {
        // 获取listview的adapter
        RecyclerView.Adapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {

            return;

        }
        int maxHeight = 0;

        for (int i = 0; i < listAdapter.getItemCount(); i++) {

            View listItem = listView.getLayoutManager().getChildAt(i);
            // 计算子项View 的宽高
            if (listItem != null) {

                // A MeasureSpec of 0 is UNSPECIFIED mode, so each child reports its natural size
                // regardless of current bounds.
                listItem.measure(0, 0);

                maxHeight = Math.max(maxHeight, listItem.getMeasuredHeight());
            }
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = maxHeight;
        listView.setLayoutParams(params);
    }
}
