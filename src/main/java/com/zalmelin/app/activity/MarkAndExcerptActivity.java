/*
 * Hosts two tabs for one book, bookmarks and excerpts, and sends the reader to a chosen position.
 * The book id and catalogue come from the BOOK_ID and CATALOG_LIST extras and are handed to both
 * fragments. Swiping is turned off on the pager, so pages change only through the tab strip, which
 * also logs an analytics event for each selected tab. When either fragment reports a tapped item,
 * the activity posts a BookReadEvent on the default EventBus and closes itself.
 */
package com.zalmelin.app.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.zalmelin.app.R;
import com.zalmelin.app.data.model.BookExcerpt;
import com.zalmelin.app.data.model.BookMark;
import com.zalmelin.app.fragment.BookExcerptFragment;
import com.zalmelin.app.fragment.BookMarkFragment;
import com.zalmelin.app.view.PagerSlidingTabStrip;
import com.zalmelin.app.widget.viewpager.NoScrollViewPager;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 书签和划线
 */
@Deprecated
public class MarkAndExcerptActivity extends BaseFragmentActivity implements
        View.OnClickListener, BookMarkFragment.OnFragmentInteractionListener, BookExcerptFragment.OnFragmentInteractionListener {

    /**
     * Intent extra keys that callers use to pass the chapter catalogue and the book id.
     */
    public static final String CATALOG_LIST = "catalog_list";
    public static final String BOOK_ID = "book_id";

    private NoScrollViewPager viewPager;
    private View back;

    /**
     * Order matters: index 0 is the bookmark fragment and index 1 the excerpt fragment, which page
     * titles and tab analytics both depend on.
     */
    private List<Fragment> fragments;


    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mark_and_excerpt);
        initUI();
    }

    private void initUI() {
        back = findViewById(R.id.iv_back);
        back.setOnClickListener(this);
        initViewPager();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_mark_and_excerpt, menu);
        return true;
    }

    /**
     * The settings item is consumed with no action; every other id falls through to the default
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * 初始化 viewPager
     */
    private void initViewPager() {

        String bookId = getIntent().getStringExtra(BOOK_ID);
        viewPager = (NoScrollViewPager) findViewById(R.id.view_pager);
        viewPager.setNoScroll(true);
        fragments = new ArrayList<>();
        // The catalogue extra is read once per fragment, and both fragments get the same book id.
        BookMarkFragment markFragment = BookMarkFragment.newInstance(bookId,
                getIntent().getParcelableArrayListExtra(CATALOG_LIST));
        BookExcerptFragment excerptFragment = BookExcerptFragment.newInstance(bookId,
                getIntent().getParcelableArrayListExtra(CATALOG_LIST));
        fragments.add(markFragment);
        fragments.add(excerptFragment);
        MyFragmentPagerAdapter pagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        PagerSlidingTabStrip tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabStrip.setViewPager(viewPager);
        // Set on the strip after setViewPager; it only logs analytics, one event for position 0
        // and another for any other position.
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if(position == 0){
                    MobclickAgent.onEvent(MarkAndExcerptActivity.this,"marks_clickbookmarks");
                }else{
                    MobclickAgent.onEvent(MarkAndExcerptActivity.this,"marks_clickextracts");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(BookMark mark) {
        // Builds an event with code 4 carrying the bookmark's chapter id and start offset, posts
        // it, then closes this screen and logs the click.
        BookReadActivity.BookReadEvent event = new BookReadActivity.BookReadEvent(4);
        event.chapterId = mark.getChapterId();
        event.offset = mark.getStart();
        EventBus.getDefault().post(event);
        finish();
        MobclickAgent.onEvent(this,"marks_clickabookmark");
    }

    @Override
    public void onItemClick(BookExcerpt excerpt) {
        // Same flow as the bookmark click, but the offset and chapter id come from the excerpt's
        // start and chapterId fields, and a different analytics event is logged.
        BookReadActivity.BookReadEvent event = new BookReadActivity.BookReadEvent(4);
        event.offset = excerpt.start;
        event.chapterId = excerpt.chapterId;
        EventBus.getDefault().post(event);
        finish();
        MobclickAgent.onEvent(this,"marks_clickanextract");
    }


    /**
     * Page count and order follow the given list directly, while titles are fixed by position: 0
     * gets the bookmark title and any other position the excerpt title.
     */
    private class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        List<Fragment> list;

        public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> list) {
            super(fm);
            this.list = list;
        }


        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position == 0 ? getResources().getString(R.string.bookmark_title) : getResources().getString(R.string.excerpt_title);
        }

        @Override
        public Fragment getItem(int item) {
            return list.get(item);
        }
    }

    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrolled(int position, float offset, int offsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
