/*
 * Shows the chapter list of one book and lets the reader jump to a chapter. onCreate reads the
 * book id and current chapter from the intent, builds the list through loadChapters, then
 * registers with EventBus. Tapping a row posts a BookReadEvent whose offset is the row position,
 * then closes the screen. A RefreshEvent only sends an empty message to the handler. onDestroy
 * unregisters from EventBus.
 */
package com.zalmelin.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.app.booklibrary.data.ChapterRepository;
import com.app.booklibrary.model.Chapter2;
import com.zalmelin.app.R;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.List;

public class BookContents2Activity extends Activity implements AdapterView.OnItemClickListener {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_contents);
        // The book id is read as a String, and the chapter index falls back to 0 when the extra is
        // absent.
        bookId = getIntent().getStringExtra("book_id");
        chapterIndex = getIntent().getIntExtra("chapter", 0);
        chapterRepository = new ChapterRepository(this);
        listView = (ListView) findViewById(R.id.list_view);
        listView.setOnItemClickListener(this);
        loadChapters();
        EventBus.getDefault().register(this);
    }

    /**
     * Builds a new adapter from the repository on every call and scrolls to the current chapter;
     * -1 skips the scroll, so with index 5 row 5 (the sixth chapter) is brought into view.
     */
    final void loadChapters() {
        chapters = chapterRepository.getChapters(bookId);
        adapter = new ChapterAdapter(chapters, chapterIndex);
        listView.setAdapter(adapter);
        if (chapterIndex != -1) {
            listView.setSelection(chapterIndex);
        }
    }

    private ListView listView;

    private String bookId;

    private int chapterIndex;

    /**
     * May be null; ChapterAdapter.getCount treats that as zero rows.
     */
    private List<Chapter2> chapters;

    private ChapterRepository chapterRepository;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position is zero-based, so tapping the first chapter sends offset 0.
        BookRead2Activity.BookReadEvent bookReadEvent = new BookRead2Activity.BookReadEvent(0);
        bookReadEvent.offset = position;
        EventBus.getDefault().post(bookReadEvent);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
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

    @Subscribe
    public void onEvent(RefreshEvent refreshEvent) {
        // Only an empty message with what 0 is sent; nothing from the event itself is read.
        handler.sendEmptyMessage(0);
    }

    private Handler handler = new ChapterHandler(this);

    private ChapterAdapter adapter;

    public void back(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register call in onCreate so the closed activity stops receiving events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Carries no data; its type alone is the signal.
     */
    public static final class RefreshEvent {

    }

    /**
     * Draws each chapter row with a two-digit number and highlights the row equal to chapterIndex.
     */
    public static final class ChapterAdapter extends BaseAdapter {

        private List<Chapter2> chapters;

        private int chapterIndex;

        public ChapterAdapter(List<Chapter2> chapters, int chapterIndex) {
            this.chapters = chapters;
            this.chapterIndex = chapterIndex;
        }

        @Override
        public final int getCount() {
            // A null list gives an empty list view instead of an exception.
            return chapters == null ? 0 : chapters.size();
        }

        @Override
        public final Object getItem(int position) {
            return null;
        }

        @Override
        public final long getItemId(int position) {
            return 0;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            Chapter2 chapter = chapters.get(position);
            // Recycled rows are reused, so every state set below must be set for both the
            // highlighted and the plain case.
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.chapter_item, null);
            }
            TextView tv = (TextView) convertView.findViewById(R.id.chapter);
            // Positions 0 to 8 get a leading zero, so position 0 shows "01 : name", position 8
            // shows "09", and position 9 shows "10".
            tv.setText((position > 8 ? ( ""+ ( position + 1)) : ("0" + (1 + position))) + " : " + chapter.Name);
            // The icon, bold text and color all use the same test, so a recycled row that was
            // highlighted is reset when it shows another chapter.
            convertView.findViewById(R.id.icon).setVisibility(chapterIndex == position ? View.VISIBLE : View.GONE);
            tv.getPaint().setFakeBoldText(chapterIndex == position);
            tv.setTextColor(chapterIndex == position ? -364408 : convertView.
                    getResources().getColor(R.color.main_text_color));
            return convertView;
        }
    }

}
