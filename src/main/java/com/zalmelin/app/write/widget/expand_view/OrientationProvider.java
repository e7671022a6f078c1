package com.zalmelin.app.write.widget.expand_view;

import android.support.v7.widget.RecyclerView;

/**
 * Reads orientation and the reverse flag from a RecyclerView, so header placement can follow the
 * list's layout direction.
 */
public interface OrientationProvider {
    /**
     * @param recyclerView  The {@link RecyclerView} for which to get the layout orientation.
     * @return The {@link RecyclerView}'s layout orientation.
     */
    int getOrientation(RecyclerView recyclerView);

    /**
     * @param recyclerView  The {@link RecyclerView} for which to get the layout direction.
     * @return The {@link RecyclerView}'s layout direction is reversed.
     */
    boolean isReverseLayout(RecyclerView recyclerView);
}
