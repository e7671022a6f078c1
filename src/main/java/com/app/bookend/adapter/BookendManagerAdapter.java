/*
 * Drives a reorderable, selectable list of a book list's books for editing. Each row shows a
 * cover, a name, a one-line review and a checkbox whose state is written back into the bean. Its
 * drag handle, on touch-down, asks the outer OnStartDragListener to start a drag and tints the
 * row. Tapping the review text reports the row's current position through onActionListener so the
 * caller can act on that review. dataList is public and held by reference, so the item count and
 * binds follow the caller's list.
 */
package com.app.bookend.adapter;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.bookend.bean.EndDetailBookBean;
import com.zalmelin.app.R;
import com.zalmelin.app.bean.Book;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.DisplayUtils;
import com.zalmelin.app.write.moudle.chapter.drag.OnStartDragListener;
import com.squareup.picasso.Picasso;

import java.util.List;

public class BookendManagerAdapter extends RecyclerView.Adapter<BookendManagerAdapter.ViewHolder> implements OnStartDragListener {

    public List<EndDetailBookBean> dataList;
    private Context context;
    /**
     * Receives the holder when a drag handle is pressed; it is called without a null check, so it
     * must be set.
     */
    private OnStartDragListener dragStartListener;
    private onActionListener onActionListener;

    public BookendManagerAdapter(List<EndDetailBookBean> dataList, Context context
            ,OnStartDragListener dragStartListener, onActionListener listener) {
        this.dataList = dataList;
        this.context = context;
        this.dragStartListener = dragStartListener;
        this.onActionListener = listener;

    }

    @Override
    public BookendManagerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bookend_book_manager, parent, false);
        return new BookendManagerAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final BookendManagerAdapter.ViewHolder holder, final int position) {
        final EndDetailBookBean bookItem = dataList.get(position);
        Book bookInfo = bookItem.getBookInfo();

        // Without a cover URL the image is set GONE, so the row collapses its cover slot.
        if (bookInfo != null && !TextUtils.isEmpty(bookInfo.getCover())){
            holder.iv_book_cover.setVisibility(View.VISIBLE);
            // The thumbnail suffix is appended to the URL, and the image is resized to 55 by 80 dp
            // converted to pixels.
            Picasso.with(context).load(bookInfo.getCover() + AppUtils.getThumbStr()).resize(DisplayUtils.dip2px(55),DisplayUtils.dip2px(80)).into(holder.iv_book_cover);
        }else {
            holder.iv_book_cover.setVisibility(View.GONE);
        }

        holder.tv_book_name.setText(bookInfo != null ? bookInfo.getName() : "");
        holder.tv_book_praise.setText(!TextUtils.isEmpty(bookItem.getBookDes()) ?
                bookItem.getBookDes() :
                "点击编辑一句话点评"   );

        // The listener reports the row's current adapter position.
        holder.tv_book_praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time rather than captured at bind, so it stays right
                // after moves; NO_POSITION means the row is being removed or not yet laid out, and
                // the tap is then dropped.
                int currentPosition = holder.getAdapterPosition();
                if (onActionListener != null && currentPosition != RecyclerView.NO_POSITION) {
                    onActionListener.onAddBookFav(currentPosition);
                }
            }
        });

        setControlListener(holder);

        // The listener is replaced before setChecked so that the callback fired by setChecked
        // writes to this row's bean, not to the bean last bound to a recycled holder.
        holder.select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                bookItem.setSelected(isChecked);
            }
        });
        holder.root.setTag(position);
        holder.select.setChecked(bookItem.isSelected());
        if (holder.select.isChecked()) {
            bookItem.setSelected(true);
        } else {
            bookItem.setSelected(false);

        }
        SkinManager.with(holder.itemView).applySkin(true);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        private View root;
        private RelativeLayout rl_root;
        private ImageView drag;
        private CheckBox select;
        private ImageView iv_book_cover;
        private TextView tv_book_name;
        private TextView tv_book_praise;

        public ViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            rl_root = (RelativeLayout) itemView.findViewById(R.id.rl_root);
            drag = (ImageView) itemView.findViewById(R.id.drag_icon);
            select = (CheckBox) itemView.findViewById(R.id.select);
            iv_book_cover = (ImageView) itemView.findViewById(R.id.iv_book_cover);
            tv_book_name = (TextView) itemView.findViewById(R.id.tv_book_name);
            tv_book_praise = (TextView) itemView.findViewById(R.id.tv_book_praise);
        }
        public void setBackground(){
            // Sets rl_root's skinned background to color_ffffff, the counterpart of the tint
            // applied when a drag starts.
            SkinManager.with(rl_root).addViewAttrs("background", R.color.color_ffffff).applySkin(true);

        }
    }

    private void setControlListener(final ViewHolder holder){
        // The handle and checkbox are made visible on every bind, so recycled rows show both.
        holder.select.setVisibility(View.VISIBLE);
        holder.drag.setVisibility(View.VISIBLE);
        holder.drag.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEventCompat.getActionMasked(event) ==
                        MotionEvent.ACTION_DOWN) {
                    // Only ACTION_DOWN starts the drag; the row is then tinted with
                    // color_eef1f3_1a1a1a through the skin manager.
                    dragStartListener.onStartDrag(holder);
                    SkinManager.with(holder.rl_root).addViewAttrs("background",R.color.color_eef1f3_1a1a1a).applySkin(true);
                }
                // Returning false leaves the touch unconsumed, so the handle's other touch
                // handling still sees it.
                return false;
            }
        });
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {

    }

    public interface onActionListener{
        /**
         * Called with the adapter position of the row whose review text was tapped.
         */
        void onAddBookFav(int position);

    }
}
