/*
 * Static helpers that look up a list's registered LoadingFooter through RecyclerViewUtils and set
 * or read its state. A list with no registered footer is ignored by the setters and reads as
 * Normal.
 */
package com.zalmelin.app.widget.pullrecyclerview;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecyclerViewStateUtils {

    /**
     * Sets the footer's state; a list shorter than one page shows no footer, since it has no next
     * page to load.
     */
    public static void setFooterViewState(Activity activity, RecyclerView recyclerView, int pageSize, LoadingFooter.State state, View.OnClickListener errorListener) {
        // Does nothing for a finishing activity or a list without an adapter, so a state set after
        // the screen closes is dropped.
        if (activity == null || activity.isFinishing() || recyclerView == null || recyclerView.getAdapter() == null) {
            return;
        }
        LoadingFooter footer = RecyclerViewUtils.getFooterView(recyclerView);
        if (footer == null) {
            return;
        }
        // One row less than the adapter's count is compared to pageSize. With pageSize 10 and 8
        // rows, 7 < 10, so Loading or Error hide the footer while End is still shown.
        if (recyclerView.getAdapter().getItemCount() - 1 < pageSize && state != LoadingFooter.State.End) {
            footer.setState(LoadingFooter.State.Normal);
            return;
        }
        footer.setState(state);
        // The given listener replaces the retry handler that the footer installs for Error.
        if (state == LoadingFooter.State.Error && errorListener != null) {
            footer.setOnClickListener(errorListener);
        }
    }

    public static void setFooterViewState(RecyclerView recyclerView, LoadingFooter.State state) {
        LoadingFooter footer = RecyclerViewUtils.getFooterView(recyclerView);
        if (footer != null) {
            footer.setState(state);
        }
    }

    public static LoadingFooter.State getFooterViewState(RecyclerView recyclerView) {
        LoadingFooter footer = RecyclerViewUtils.getFooterView(recyclerView);
        return footer == null ? LoadingFooter.State.Normal : footer.getState();
    }
}
