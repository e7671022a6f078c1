/*
 * Checks the Bookends adapter wrapper with a three-item inner adapter that records each position
 * it binds. One header and one footer are added, so the wrapper counts five rows: row 0 creates
 * the header's own view, row 4 the footer's, and rows 1 to 3 bind the inner adapter at their
 * position minus one. A change that the inner adapter reports is relayed to the wrapper's
 * observers shifted by that one header.
 */
package com.zalmelin.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/**
 * The detail screens wrap their adapter in Bookends to show a footer after the items; the wrapped items keep their
 * own binding and their changes arrive moved by the headers.
 */
@RunWith(RobolectricTestRunner.class)
public class BookendsTest {

    /**
     * Always has three items. Its views are plain, so any binding shows up only in bound.
     */
    private static class Items extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        final List<Integer> bound = new ArrayList<>();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(new View(parent.getContext())) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bound.add(position);
        }

        @Override
        public int getItemCount() {
            return 3;
        }
    }

    @Test
    public void headersAndFootersSurroundTheWrappedItems() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.application);
        Items items = new Items();
        Bookends<Items> bookends = new Bookends<>(items);
        View header = new View(RuntimeEnvironment.application);
        View footer = new View(RuntimeEnvironment.application);
        bookends.addHeader(header);
        bookends.addFooter(footer);

        // One header plus three items plus one footer make five.
        assertEquals(5, bookends.getItemCount());
        assertEquals(1, bookends.getFooterCount());
        assertSame(header, bookends.onCreateViewHolder(parent, bookends.getItemViewType(0)).itemView);
        assertSame(footer, bookends.onCreateViewHolder(parent, bookends.getItemViewType(4)).itemView);

        RecyclerView.ViewHolder holder = bookends.onCreateViewHolder(parent, bookends.getItemViewType(1));
        // With one header in front, wrapper positions 1 and 3 reach the inner adapter as 0 and 2.
        bookends.onBindViewHolder(holder, 1);
        bookends.onBindViewHolder(holder, 3);
        assertEquals(0, (int) items.bound.get(0));
        assertEquals(2, (int) items.bound.get(1));

        final List<Integer> changed = new ArrayList<>();
        bookends.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                changed.add(positionStart);
            }
        });
        // Inner position 2 reaches the wrapper's observer as 3, one past the header.
        items.notifyItemChanged(2);
        assertEquals(3, (int) changed.get(0));

        bookends.removeFooterView(footer);
        assertEquals(0, bookends.getFooterCount());
        // After the footer is removed, the count is one header plus three items.
        assertEquals(4, bookends.getItemCount());
    }
}
