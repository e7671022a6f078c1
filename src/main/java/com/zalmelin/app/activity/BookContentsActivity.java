/*
 * Table of contents for one book, built from chapters read through BookChapterDao by the id in the
 * intent. The row at the CHAPTER index is highlighted and scrolled into view. Tapping a row posts
 * a BookReadEvent carrying that position and closes the screen. While it is alive, the activity is
 * registered on the default EventBus, and any posted Event reloads the list through a Handler. It
 * unregisters in onDestroy.
 */
package com.zalmelin.app.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.data.db.BookChapterDao;
import com.zalmelin.app.data.model.BookChapter;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.List;

public class BookContentsActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Intent extra keys that callers use to pass the book id and the current chapter index.
     */
    public static final String BOOK_ID = "book_id";
    public static final String CHAPTER = "chapter";
    private String bookId;
    private int chapterIndex;
    private BookChapterDao chapterDao;
    private List<BookChapter> chapters;
    private BookContentAdapter adapter;
    private ListView listView;

    public BookContentsActivity(){
    }



    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_book_contents);
        bookId = getIntent().getStringExtra(BOOK_ID);
        // Without the extra the index defaults to 0, so the first chapter is highlighted.
        chapterIndex = getIntent().getIntExtra(CHAPTER, 0);
        chapterDao = new BookChapterDao(this);

        listView = (ListView) findViewById(R.id.list_view);

        listView.setOnItemClickListener(this);
        setDate();
        // Registered after the first load so an Event can only trigger a reload once the list
        // exists; onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    /**
     * Reloads the chapters and builds a new adapter each time, so an Event-driven reload replaces
     * the whole list. An index of -1 skips scrolling; for example, 5 scrolls the sixth row to the
     * top and highlights it.
     */
    private void setDate() {
        chapters = findChaptersByBookId(bookId);
        int chapterIndex = this.chapterIndex;
        adapter = new BookContentAdapter(chapters, chapterIndex);
        listView.setAdapter(adapter);
        if(chapterIndex != -1){
            listView.setSelection(chapterIndex);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped zero-based position goes in offset; for example, tapping the third row posts
        // offset 2.
        BookReadActivity.BookReadEvent event = new BookReadActivity.BookReadEvent(0);
        event.offset = position;
        EventBus.getDefault().post(event);
        finish();
    }

    @Subscribe
    public void onEvent(Event event) {
        // EventBus may call this on the posting thread; the handler was created by the thread that
        // built the activity, so setDate runs on that thread instead.
        handler.sendEmptyMessage(0);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            setDate();
        }
    };

    /**
     * Renders chapter rows numbered from 1. Only the row equal to selectIndex gets the icon, bold
     * text and highlight color.
     */
    public static class BookContentAdapter extends BaseAdapter {
        private List<BookChapter> chapters;
        private int selectIndex;

        public BookContentAdapter(List<BookChapter> chapters, int selectIndex) {
            this.chapters = chapters;
            this.selectIndex = selectIndex;
        }

        @Override
        public int getCount() {
            return chapters == null ? 0 : chapters.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // chapters is non-null here, because getCount reports 0 rows when it is null.
            BookChapter chapter = chapters.get(position);

            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.chapter_item, null);
            }

            TextView tv = (TextView) convertView.findViewById(R.id.chapter);
            String chapterName = "";
            // Pad chapter numbers 1-9 with a leading zero
            if(position > 8){
                chapterName += "";
            }else{
                chapterName += "0";
            }
            // Traced: position 0 gives "01 Name", position 8 gives "09 Name", and position 9 gives
            // "10 Name".
            chapterName += (position + 1) + " ";
                    chapterName += chapter.getName();
            tv.setText(chapterName);
            // Both the highlighted and the plain state are set on every call, because convertView
            // may be a recycled row that was previously highlighted.
            convertView.findViewById(R.id.icon).setVisibility(selectIndex == position ? View.VISIBLE : View.GONE);
            tv.getPaint().setFakeBoldText(selectIndex == position);
            // Highlight color for the current chapter
            tv.setTextColor(selectIndex == position ? 0xFFFA7088 : convertView.getResources().getColor(R.color.main_text_color));
            return convertView;
        }
    }

    private List<BookChapter> findChaptersByBookId(String bookId) {
        return chapterDao.findChapterByBookId(bookId);
    }




    /**
     * Takes a View to fit the click-handler signature; it closes the screen without posting a
     * BookReadEvent.
     */
    public void back(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initContentView so the destroyed activity no longer
        // receives Events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Empty marker type; posting any instance makes this screen reload its chapter list.
     */
    public static class Event{

    }
}
