/*
 * Lets the user pick one origin tag by typing into a tag-aware editor whose text drives a remote
 * search. Each edit reaches the TextWatcher, which calls search and searchTags and shows the
 * results in the RecyclerView. Tapping a result calls addTag, which turns it into a span and
 * enables the next button. The next button opens the role fill screen with that tag's oid. An
 * EventBus subscription either adds a freshly created origin tag or closes this screen, so
 * registration in initContentView must be paired with unregistering in onDestroy.
 */
package com.zalmelin.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.adapter.BookRoleSubmitSearchAdapter;
import com.zalmelin.app.bean.CreateOriginTagResult;
import com.zalmelin.app.bean.CreateRoleTagResult;
import com.zalmelin.app.bean.TagCreateOrigin;
import com.zalmelin.app.net.ResultMessage;
import com.zalmelin.app.net.ion.IonNetInterface;
import com.zalmelin.app.net.request.RequestListner;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.utils.LogUtils;
import com.zalmelin.app.utils.PhpRequestPeremUtils;
import com.zalmelin.app.view.CloudEditText;
import com.zalmelin.app.widget.pullrecyclerview.OnRecyclerViewItemClickListener;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BookOriginSubmitActivity extends BaseActivity {
    private ImageButton back_type;
    private TextView next;
    private CloudEditText edit_origin;
    private TextView hint_view;
    private RecyclerView recycler_view;
    private RelativeLayout layout_no_data;
    private TextView help_submit;
    public static int max_count = 1;
    public static int tag_count = 0;
    private BookRoleSubmitSearchAdapter adapter;
    /**
     * Maps each tag name shown as a span to the bean it came from; the next button reads the oid
     * from here.
     */
    private HashMap<String, TagCreateOrigin> tagMap = new HashMap<>();
    /**
     * Backing list handed to the adapter; it is mutated in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private ArrayList<TagCreateOrigin> searchList = new ArrayList<>();
    /**
     * Ordered names of the tags currently shown as spans, kept at no more than one entry by
     * addTag.
     */
    private ArrayList<String> taglist = new ArrayList<>();
    /**
     * Set by the input filter when a deletion lands inside the tag area, and read by the watcher
     * so that such a deletion does not bring the hint back.
     */
    private boolean clickDeleteBeforeTag = false;
    private String pageName;
    private ProgressBar loadingPb;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_book_origin_submit);
        back_type = (ImageButton) findViewById(R.id.back_type);
        next = (TextView) findViewById(R.id.next);
        edit_origin = (CloudEditText) findViewById(R.id.edit_origin);
        hint_view = (TextView) findViewById(R.id.hint_view);
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        layout_no_data = (RelativeLayout) findViewById(R.id.layout_no_data);
        help_submit = (TextView) findViewById(R.id.help_submit);
        loadingPb = (ProgressBar) findViewById(R.id.loadingPb);
        // Must stay paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);

        LinearLayoutManager ms = new LinearLayoutManager(this);
        recycler_view.setLayoutManager(ms);
        adapter = new BookRoleSubmitSearchAdapter(this, searchList);
        recycler_view.setAdapter(adapter);

        pageName = getIntent().getStringExtra("pagename");
        back_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Starts disabled with the dimmed colour until a tag is added.
        next.setEnabled(false);
        SkinManager.with(next).addViewAttrs("textColor", R.color.color_772e9fff_772777ba).applySkin(true);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both guards are needed because the map and the list are cleared at different
                // points; the first name in taglist picks the bean whose oid is forwarded.
                if (tagMap.size() <= 0) {
                    return;
                }
                if (taglist.size() <= 0) {
                    return;
                }
                TagCreateOrigin bean = tagMap.get(taglist.get(0));
                Intent origin_fill = new Intent(BookOriginSubmitActivity.this, BookRoleFillActivity.class);
                origin_fill.putExtra("requestOid", bean.getOid());
                if (!TextUtils.isEmpty(pageName)) {
                    origin_fill.putExtra("pagename", pageName);
                }
                startActivity(origin_fill);
            }
        });
        help_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent origin_fill = new Intent(BookOriginSubmitActivity.this, BookOriginFillActivity.class);
                if (!TextUtils.isEmpty(pageName)) {
                    origin_fill.putExtra("pagename", pageName);
                }
                // Appending to an empty string turns the editor content, tag text included, into a
                // plain String for the extra.
                origin_fill.putExtra("fromName", edit_origin.getText() + "");
                startActivity(origin_fill);
            }
        });
        edit_origin.addTextChangedListener(watcher);
        edit_origin.setFilters(new InputFilter[]{
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                        LogUtils.e(source + ":" + start + ":" + end + ":" + dest + ":" + dstart + ":" + dend);

                        // Text typed inside the tag area is moved to the end of the input
                        int selectionEnd = edit_origin.getSelectionStart();
                        int maxlength = 0;
                        for (int i = 0; i < taglist.size(); i++) {
                            maxlength += taglist.get(i).length();
                        }
                        if (selectionEnd < maxlength - 1) {
                            // Typed text is appended at the end and the original insertion is
                            // dropped by returning the empty string. The selection is moved first,
                            // so the nested filter call fired by insert sees the cursor at the
                            // end.
                            if (!TextUtils.isEmpty(source)) {
                                Editable editable = edit_origin.getText();
                                edit_origin.setSelection(editable.length());
                                editable.insert(editable.length(), source);
                            } else {
                                // An empty source is a deletion; returning null lets it go through
                                // unchanged while the flag records where it happened.
                                clickDeleteBeforeTag = true;
                                return null;
                            }
                            return "";
                        }
                        clickDeleteBeforeTag = false;
                        return source;
                    }
                }
        });
        edit_origin.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key release is handled, and false is returned so the editor still
                // performs the delete itself.
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        List<String> tl = edit_origin.getAllReturnStringList();
                        if (taglist.size() > tl.size()) {
                            List<String> reduce = new ArrayList<>();
                            reduce.addAll(taglist);
                            reduce.removeAll(tl);
                            if (reduce.size()>0){
                                String s = reduce.get(0);
                            }
                        }
                        // Drops any tag whose span no longer appears in the editor, then enables
                        // or dims the next button according to whether a tag survives.
                        taglist.retainAll(tl);
                        if (taglist.size() > 0) {
                            next.setEnabled(true);
                            SkinManager.with(next).addViewAttrs("textColor", R.color.color_2e9fff).applySkin(true);
                        } else {
                            next.setEnabled(false);
                            SkinManager.with(next).addViewAttrs("textColor", R.color.color_772e9fff_772777ba).applySkin(true);
                        }
                    }
                }
                return false;
            }
        });

        adapter.setOnItemClickListener(new OnRecyclerViewItemClickListener<TagCreateOrigin>() {
            @Override
            public void onClick(int position, TagCreateOrigin bean) {
                // With no tag yet, the result list is cleared and the hint is restored before the
                // tapped item becomes the tag.
                if (taglist.size() < 1) {
                    clearView();
                }
                addTag(bean.getName(),bean);
            }
        });
    }
    /**
     * Adds the tag only when none is selected yet; otherwise it shows a toast saying at most one
     * tag can be chosen. The watcher is detached while spans and text are rebuilt, so these edits
     * neither start a search nor run the empty-text reset that would clear taglist.
     */
    private void addTag(String tagName,TagCreateOrigin bean) {
        ArrayList<String> allReturnStringList = (ArrayList<String>) edit_origin.getAllReturnStringList();
        if (taglist.size() < 1 && !taglist.contains(tagName)) {
            edit_origin.removeTextChangedListener(watcher);
            if (edit_origin.getText().length() == 0) {
                edit_origin.addSpan(tagName, tagName);
                taglist.add(tagName);
                tagMap.put(tagName, bean);
                next.setEnabled(true);
                SkinManager.with(next).addViewAttrs("textColor", R.color.color_2e9fff).applySkin(true);
            } else {
                // When the editor holds more entries than there are tags, the last entry is
                // treated as typed search text and discarded before the spans are rebuilt.
                if (allReturnStringList.size() > taglist.size()) {
                    allReturnStringList.remove(allReturnStringList.size() - 1);
                }
                // Clearing the text and re-adding each remaining tag as a span removes leftover
                // typed characters while keeping taglist in the same order as the spans.
                edit_origin.setText("");
                taglist.clear();
                for (int j = 0; j < allReturnStringList.size(); j++) {
                    edit_origin.addSpan(allReturnStringList.get(j), allReturnStringList.get(j));
                    taglist.add(allReturnStringList.get(j));
                }
                edit_origin.addSpan(tagName, tagName);
                taglist.add(tagName);
                tagMap.put(tagName, bean);

                next.setEnabled(true);
                SkinManager.with(next).addViewAttrs("textColor", R.color.color_2e9fff).applySkin(true);
            }
            edit_origin.addTextChangedListener(watcher);
        } else if (taglist.size() >= 1) {
            showToast("最多可以选择1个标签", false);
        } else if (taglist.contains(tagName)) {
            showToast("该标签已经添加过了", false);
        }
    }

    /**
     * Empty text resets everything to the hint state. An extra trailing entry beyond the known
     * tags is taken as the search key. Any other edit only restores the hint, unless the edit was
     * a deletion inside the tag area.
     */
    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reached, for example, when the onEventMainThread handler calls setText("") with the
            // watcher attached, which also empties taglist before addTag runs.
            if (s.length() == 0) {
                layout_no_data.setVisibility(View.GONE);
                recycler_view.setVisibility(View.GONE);
                hint_view.setVisibility(View.VISIBLE);
                tag_count = 0;
                taglist.clear();
                searchList.clear();
                adapter.notifyDataSetChanged();
            } else {
                ArrayList<String> list = (ArrayList<String>) edit_origin.getAllReturnStringList();
                if (list.size() > taglist.size()) {
                    String inputString = list.get(list.size() - 1);
                    search(inputString);
                } else {
                    if (!clickDeleteBeforeTag) {
                        layout_no_data.setVisibility(View.GONE);
                        hint_view.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    };

    /**
     * Calls stop on IonNetInterface before issuing the new request, and shows the no-data layout
     * until searchTags reports results.
     */
    private void search(String searchKey) {
        IonNetInterface.get().stop();
        hint_view.setVisibility(View.GONE);
        recycler_view.setVisibility(View.GONE);
        layout_no_data.setVisibility(View.VISIBLE);
        searchTags(searchKey);
    }

    /**
     * Returns the screen to its idle state: empty results, hint visible, list and no-data layout
     * hidden.
     */
    private void clearView() {
        searchList.clear();
        adapter.notifyDataSetChanged();
        hint_view.setVisibility(View.VISIBLE);
        recycler_view.setVisibility(View.GONE);
        layout_no_data.setVisibility(View.GONE);
    }

    /**
     * The listener is typed to TagCreateOrigin, so onSuccess receives parsed beans; the progress
     * bar is shown in onStart and hidden in onEnd.
     */
    private void searchTags(String searchKey) {
        IonNetInterface.get().doRequest(PhpRequestPeremUtils.searchOrigin(searchKey), new RequestListner<TagCreateOrigin>(TagCreateOrigin.class) {
            @Override
            public void onStart() {
                super.onStart();
                loadingPb.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean onSuccess(List<TagCreateOrigin> list) throws Exception {
                // A null list returns false and leaves the current results and views as they are;
                // an empty list shows the no-data layout instead.
                if (list != null) {
                    searchList.clear();
                    searchList.addAll(list);
                    adapter.notifyDataSetChanged();
                    if (searchList.size() == 0) {
                        hint_view.setVisibility(View.GONE);
                        recycler_view.setVisibility(View.GONE);
                        layout_no_data.setVisibility(View.VISIBLE);
                    } else {
                        hint_view.setVisibility(View.GONE);
                        layout_no_data.setVisibility(View.GONE);
                        recycler_view.setVisibility(View.VISIBLE);
                    }
                    return true;
                }
                return false;
            }

            @Override
            public void onEnd(ResultMessage resultMessage) {
                super.onEnd(resultMessage);
                // A failed result shows the no-data layout, and the spinner is hidden in either
                // case.
                if (!resultMessage.isSuccess()) {
                    hint_view.setVisibility(View.GONE);
                    recycler_view.setVisibility(View.GONE);
                    layout_no_data.setVisibility(View.VISIBLE);
                }
                loadingPb.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Receives every event type and acts only on the two result types below.
     */
    @Subscribe
    public void onEventMainThread(Object evt) {
        if (evt == null) {
            return;
        }
        if (evt instanceof CreateOriginTagResult) {
            CreateOriginTagResult r = (CreateOriginTagResult) evt;
            TagCreateOrigin o = new TagCreateOrigin();
            o.setOid(r.getId());
            o.setName(r.getName());
            // Both collections are cleared before addTag because it refuses to add when a tag is
            // already present; setText("") with the watcher attached also resets the search views.
            taglist.clear();
            tagMap.clear();
            edit_origin.setText("");
            addTag(r.getName(),o);
        } else if (evt instanceof CreateRoleTagResult) {
            // A created role tag means the flow started here is complete, so this screen closes.
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
