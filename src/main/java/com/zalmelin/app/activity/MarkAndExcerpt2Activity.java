/*
 * Builds a two-page pager of bookmark and excerpt fragments. Both fragments get the same book id
 * and catalog list from the intent. A tab strip is bound to the pager. The fragments report a
 * selection through the two listener interfaces this activity implements. Each selection is turned
 * into one event, posted, and the activity then finishes.
 */
package com.zalmelin.app.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.app.booklibrary.model.Bookmark;
import com.app.booklibrary.model.Excerpt;
import com.app.booklibrary.view.CustomViewPager;
import com.app.booklibrary.view.PagerSlidingTabStrip;
import com.zalmelin.app.R;
import com.zalmelin.app.fragment.BookmarkListFragment;
import com.zalmelin.app.fragment.ExcerptListFragment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Two tabs of bookmarks and excerpts for one book. Selecting either posts a BookReadEvent(4) with
 * its chapter and start offset and closes.
 */
public class MarkAndExcerpt2Activity extends FragmentActivity implements View.OnClickListener, BookmarkListFragment.OnBookmarkActionListener, ExcerptListFragment.OnExcerptActionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mark_and_excerpt);

        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        // Read as an int here, falling back to 0 when absent.
        int bookId = getIntent().getIntExtra("book_id", 0);
        viewPager = (CustomViewPager) findViewById(R.id.view_pager);
        viewPager.setEnabled(false);
        fragments = new ArrayList<>();
        // Both fragments receive the same catalog_list extra, read from the intent once for each.
        ExcerptListFragment fragment1 = ExcerptListFragment.newInstance(bookId, getIntent().getParcelableArrayListExtra("catalog_list"));
        BookmarkListFragment fragment2 = BookmarkListFragment.newInstance(bookId, getIntent().getParcelableArrayListExtra("catalog_list"));
        // This order fixes the page positions used by getItem and getPageTitle: 0 is bookmarks and 1 is excerpts.
        fragments.add(fragment2);
        fragments.add(fragment1);
        // The adapter keeps this same list, so its positions follow the add order above.
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), fragments));
        viewPager.setCurrentItem(0);
        // Every callback of this listener is empty, so changing pages triggers nothing here.
        viewPager.setOnPageChangeListener(new TabPageChangeListener());

        PagerSlidingTabStrip tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        // Bound after the adapter is set, so the strip can take its tab titles from getPageTitle.
        tabStrip.setViewPager(viewPager);
    }

    /**
     * Fixed at two entries once onCreate has run.
     */
    private List<Fragment> fragments;

    private View back;

    private CustomViewPager viewPager;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_mark_and_excerpt, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only the back view is handled; clicks from any other id are ignored.
        switch (id) {
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * Implements the page-change interface with no behavior in any of its three callbacks.
     */
    private final class TabPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public final void onPageSelected(int position) {

        }

        @Override
        public final void onPageScrollStateChanged(int position) {

        }
    }

    /**
     * Serves the prebuilt fragment instances instead of creating new ones in getItem.
     */
    private final class TabPagerAdapter extends FragmentPagerAdapter {

        List<Fragment> fragments;

        public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public final int getCount() {
            return fragments.size();
        }

        @Override
        public final CharSequence getPageTitle(int position) {
            // Any position other than 0 gets the excerpt title; with two pages, position 1 is the
            // excerpt tab.
            return position == 0 ? getResources().getString(R.string.bookmark_title) : getResources().getString(R.string.excerpt_title);
        }

        @Override
        public final Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

    @Override
    public final void onBookmarkSelected(Bookmark bookmark) {
        BookRead2Activity.BookReadEvent bookReadEvent = new BookRead2Activity.BookReadEvent(4);
        bookReadEvent.chapterId = bookmark.chapterId;
        bookReadEvent.offset = bookmark.start;
        EventBus.getDefault().post(bookReadEvent);
        finish();
    }

    @Override
    public final void onExcerptSelected(Excerpt excerpt) {
        // Sets the same two fields as onBookmarkSelected in the other order; the order has no
        // effect because posting happens only after both are set.
        BookRead2Activity.BookReadEvent bookReadEvent = new BookRead2Activity.BookReadEvent(4);
        bookReadEvent.offset = excerpt.start;
        bookReadEvent.chapterId = excerpt.chapterId;
        EventBus.getDefault().post(bookReadEvent);
        finish();
    }
}
