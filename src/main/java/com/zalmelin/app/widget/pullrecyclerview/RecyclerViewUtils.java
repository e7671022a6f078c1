package com.zalmelin.app.widget.pullrecyclerview;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

public class RecyclerViewUtils {
    private static final Map<RecyclerView, WeakReference<LoadingFooter>> FOOTERS = new WeakHashMap<>();

    /**
     * Registers the list's loading footer, which RecyclerViewStateUtils then switches.
     */
    public static void setFooterView(RecyclerView recyclerView, LoadingFooter footer) {
        FOOTERS.put(recyclerView, new WeakReference<>(footer));
    }

    static LoadingFooter getFooterView(RecyclerView recyclerView) {
        WeakReference<LoadingFooter> ref = recyclerView == null ? null : FOOTERS.get(recyclerView);
        return ref == null ? null : ref.get();
    }

    /**
     * True when the list cannot scroll further up.
     */
    public static boolean isTop(RecyclerView recyclerView) {
        return recyclerView == null || !recyclerView.canScrollVertically(-1);
    }

    /**
     * Whether the comment row can be scrolled to: the list must hold at least minCount rows, so
     * the row at commentPosition is there.
     */
    public static boolean canScrollToComment(LinearLayoutManager layoutManager, int commentPosition, int minCount) {
        return layoutManager != null && layoutManager.getItemCount() >= minCount && commentPosition < layoutManager.getItemCount();
    }
}
