package com.zalmelin.app.write.moudle.chapter.drag;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.app.bookend.adapter.BookendManagerAdapter;
import com.zalmelin.app.adapter.AttentionTagsAdapter;
import com.zalmelin.app.write.moudle.chapter.adapter.ChapterManagerAdapter;

/**
 * Vertical drag of the rows of a manager list; swipe is off. Moves go to the CallbackItemTouch,
 * and when a row is let go its background is set back. type says whose rows they are: 0 the
 * chapter manager, 1 the attention tags, 2 the book list manager.
 */
public class MyItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private CallbackItemTouch callbackItemTouch;
    private int type;

    public MyItemTouchHelperCallback(CallbackItemTouch callbackItemTouch) {
        this(callbackItemTouch, 0);
    }

    public MyItemTouchHelperCallback(CallbackItemTouch callbackItemTouch, int type) {
        this.callbackItemTouch = callbackItemTouch;
        this.type = type;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        callbackItemTouch.itemTouchOnMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (type == 1 && viewHolder instanceof AttentionTagsAdapter.ViewHolder) {
            ((AttentionTagsAdapter.ViewHolder) viewHolder).setBackground();
        } else if (type == 2 && viewHolder instanceof BookendManagerAdapter.ViewHolder) {
            ((BookendManagerAdapter.ViewHolder) viewHolder).setBackground();
        } else if (viewHolder instanceof ChapterManagerAdapter.ViewHolder) {
            ((ChapterManagerAdapter.ViewHolder) viewHolder).setBackground();
        }
    }
}
