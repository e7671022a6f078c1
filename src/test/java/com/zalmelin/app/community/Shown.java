package com.zalmelin.app.community;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalmelin.app.start.StartTestBase;

/** What a reader sees of a screen: the texts of the views that show, each followed by a line break. */
public final class Shown {

    private Shown() {
    }

    /** The row of a list that holds the view. */
    public static View row(View view) {
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Whether the list under the view holds the row with the first words above the row with the second. */
    public static boolean before(View view, String first, String second) {
        View row = row(StartTestBase.withText(view, first));
        int above = ((RecyclerView) row.getParent()).getChildAdapterPosition(row);
        row = row(StartTestBase.withText(view, second));
        return above < ((RecyclerView) row.getParent()).getChildAdapterPosition(row);
    }
}
