/*
 * Lets the user pick up to max_count tags in a CloudEditText. A tag can come from typing a keyword
 * that is searched on the server, tapping a common tag, choosing tags in MaterialChoseActivity, or
 * creating one in AddOriginalTagActivity. Each path ends in addTag or addTags, which add the spans
 * and keep taglist (names in order) and tagMap (name to id) in step with them. A TextWatcher
 * starts a search when the edit reports one more entry than taglist, while an InputFilter moves
 * typing that lands inside existing tags to the end; both are switched off while spans are
 * rebuilt. The right title button returns tagMap to the caller.
 */
package com.zalmelin.app.activity;

import android.content.Context;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.adapter.TagChoseAdapter;
import com.zalmelin.app.bean.CommonTag;
import com.zalmelin.app.bean.TagListBean;
import com.zalmelin.app.data.model.Tag;
import com.zalmelin.app.net.RequestParem;
import com.zalmelin.app.net.ResultMessage;
import com.zalmelin.app.net.ion.IonNetInterface;
import com.zalmelin.app.net.request.RequestListner;
import com.zalmelin.app.utils.DisplayUtil;
import com.zalmelin.app.utils.LogUtils;
import com.zalmelin.app.utils.PhpRequestPeremUtils;
import com.zalmelin.app.utils.SerializableMap;
import com.zalmelin.app.view.CloudEditText;
import com.zalmelin.app.widget.pullrecyclerview.OnRecyclerViewItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 标签选择
 */
public class TagChoseActivity extends BaseActivity {
    /**
     * Request code for AddOriginalTagActivity; onActivityResult then reads a single Tag under
     * "key-bean".
     */
    public static final int CREATE_MATERIAL = 124;
    public static int TYPE_TONGREN = 24;
    //标签
    private LinearLayout layout_tag;
    private RelativeLayout rl_search_content;
    private RelativeLayout rl_addtag;
    /**
     * Public and static, so it keeps its value between instances; it is reset in initView and when
     * the edit is emptied, and set to taglist.size() before MaterialChoseActivity is launched.
     */
    public static int tag_count;
    //搜索结果
    private RecyclerView mRecyclerView;
    /**
     * Holds the current search results; searchTags replaces its contents and an item click clears
     * it, each followed by notifyDataSetChanged.
     */
    private ArrayList<TagListBean.Tag> searchList = new ArrayList<>();
    private TagChoseAdapter adapter;
    private LinearLayout topTaglay;
    private LinearLayout currTagLayout;
    private TextView tv_tagname;
    private TextView tv_gotoaddtag;
    private TextView tv_checktag;
    private TextView tv_tag;
    private CloudEditText et_tag;
    /**
     * Pixel width already used in the current common-tag row; addBookTag resets it to 0 whenever
     * it starts a new row.
     */
    int currAllTaglength;//记录当前总长
    /**
     * Request code for MaterialChoseActivity; its result holds a tag list under "key-bean" that
     * addTags merges in.
     */
    public static final int CHOSE_MATERIAL = 123;
    public static int TYPE_YUANCHUANG = 23;
    private Context context;
    /**
     * Maps each chosen tag name to its id. The finish button returns this map rather than taglist,
     * so a removal must be applied here too, as onKey does.
     */
    private HashMap<String, Object> tagMap = new HashMap<>();
    /**
     * Names of confirmed tags in edit order. A trailing typed keyword is never in it, which is how
     * the watcher and addTag tell the keyword apart from tags.
     */
    private ArrayList<String> taglist = new ArrayList<>();
    private ArrayList<TagListBean.Tag> checkedList = new ArrayList<>();
    private ProgressBar loadingPb;
    /**
     * Set by the filter when a deletion happens with the cursor inside the tags, so that the
     * watcher leaves the search panel as it is for that edit.
     */
    private boolean clickDeleteBeforeTag = false;
    //标题
    private ImageButton mTitleBarLeftIb;
    private TextView mTitleTv;
    private TextView titlebar_right_tv;
    public static int max_count = 5;
    /**
     * Turned off while addTag and addTags write text themselves, so the filter accepts those edits
     * unchanged.
     */
    private boolean needFilter = true;
    /**
     * Last keyword searched; it is passed to AddOriginalTagActivity so the user can create it as a
     * tag.
     */
    private String key = "";
    private TextView titlebar_line_tv;
    /**
     * Stays 0 when the intent lacks "key-int", and requestData treats that the same as any value
     * other than TYPE_YUANCHUANG.
     */
    private int searchType = 0;//搜索类型：TYPE_YUANCHUANG 或 TYPE_TONGREN

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tagchose);
        context = this;
        initView();
        intListener();
        checkParams();
        requestData();
    }

    /**
     * 初始化View
     */
    private void initView() {
        mTitleTv = (TextView) findViewById(R.id.titlebar_title_tv);
        mTitleBarLeftIb = (ImageButton) findViewById(R.id.titlebar_left_ib);
        titlebar_right_tv = (TextView) findViewById(R.id.titlebar_right_tv);
        topTaglay = (LinearLayout) findViewById(R.id.topTaglay);
        tv_tag = (TextView) findViewById(R.id.tv_tag);
        tv_checktag = (TextView) findViewById(R.id.tv_checktag);
        rl_search_content = (RelativeLayout) findViewById(R.id.rl_search_content);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        rl_addtag = (RelativeLayout) findViewById(R.id.rl_addtag);
        tv_gotoaddtag = (TextView) findViewById(R.id.tv_gotoaddtag);
        loadingPb = (ProgressBar) findViewById(R.id.loadingPb);
        titlebar_line_tv = (TextView) findViewById(R.id.titlebar_line_tv);
        titlebar_line_tv.setVisibility(View.GONE);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(manager);
        adapter = new TagChoseAdapter(this, searchList);
        mRecyclerView.setAdapter(adapter);
        //标题
        mTitleTv.setText("标签");
        titlebar_right_tv.setText("完成");
        titlebar_right_tv.setVisibility(View.VISIBLE);

        /******************标签*********************/
        et_tag = (CloudEditText) findViewById(R.id.et_tag);
        layout_tag = (LinearLayout) findViewById(R.id.layout_tag);
        tv_tagname = (TextView) findViewById(R.id.tv_tagname);
        tag_count = 0;
    }

    private void checkParams() {
        Intent intent = getIntent();
        if (intent != null) {
            // Without "key-int", searchType keeps the default 0.
            searchType = intent.getIntExtra("key-int", 0);
            if (intent.hasExtra("key-list")) {
                // Preselected tags go through addTags, which stops at max_count and skips names
                // already in the edit.
                ArrayList<TagListBean.Tag> list = intent.getParcelableArrayListExtra("key-list");
                if (list.size() > 0) {
                    addTags(list);
                }
            }
        }
    }

    /**
     * 请求常用标签
     */
    private void requestData() {
        RequestParem requestParem;
        // The search type picks which common-tag request is sent.
        if (searchType == TagChoseActivity.TYPE_YUANCHUANG) {
            requestParem = PhpRequestPeremUtils.getCommonTags("11");
        } else {
            requestParem = PhpRequestPeremUtils.getCommonTags_cp();
        }
        IonNetInterface.get().doRequest(requestParem,
                new RequestListner<CommonTag>(CommonTag.class) {

                    @Override
                    public boolean onSuccess(List<CommonTag> data) throws Exception {
                        // Null data returns false and leaves the common-tag area untouched.
                        if (data != null) {
                            addTagToView((ArrayList<CommonTag>) data);
                            return true;
                        } else {
                            return false;
                        }
                    }

                    @Override
                    public void onEnd(ResultMessage resultMessage) {
                        super.onEnd(resultMessage);
                        resultMessage.isSuccess();
                    }
                });
    }

    /**
     * Fetches tags matching the keyword for the current searchType and replaces the result list
     * with them. When the result is empty or the request fails, it shows the create-tag row.
     */
    private void searchTags(String tagName) {
        IonNetInterface.get().doRequest(PhpRequestPeremUtils.searchTags(tagName, searchType),
                new RequestListner<TagListBean.Tag>(TagListBean.Tag.class) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        loadingPb.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public boolean onSuccess(List<TagListBean.Tag> data) throws Exception {
                        if (data != null) {
                            searchList.clear();
                            searchList.addAll(data);
                            adapter.notifyDataSetChanged();
                            if (searchList.size() == 0) {//没有搜索结果，可以创建该标签
                                rl_addtag.setVisibility(View.VISIBLE);
                            } else {
                                rl_addtag.setVisibility(View.GONE);
                            }
                            return true;
                        } else {
                            return false;
                        }
                    }

                    @Override
                    public void onEnd(ResultMessage resultMessage) {
                        super.onEnd(resultMessage);
                        boolean success = resultMessage.isSuccess();
                        // A failed request also shows the create-tag row, so the keyword can still
                        // be created as a new tag.
                        if (!success) {
                            rl_addtag.setVisibility(View.VISIBLE);
                        }
                        loadingPb.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * 监听
     */
    private void intListener() {
        mTitleBarLeftIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideInput(context, et_tag);
                finish();
            }
        });
        titlebar_right_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideInput(context, et_tag);
                // The result is the tag map wrapped in a SerializableMap under "key-list"; tags
                // that are only typed as keywords are not included.
                SerializableMap serializableMap = new SerializableMap();
                serializableMap.setMap(tagMap);
                Bundle bundle = new Bundle();
                bundle.putSerializable("key-list", serializableMap);
                Intent data = new Intent();
                data.putExtras(bundle);
                setResult(108, data);
                finish();
            }
        });
        et_tag.addTextChangedListener(watcher);
        et_tag.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Runs on key-up of delete, after the text has changed. The removed tags are the
                // names in taglist that the edit no longer reports, and their ids are dropped
                // from tagMap. Returning false leaves the key unconsumed.
                if (keyCode == android.view.KeyEvent.KEYCODE_DEL && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    List<String> othertaglist = et_tag.getAllReturnStringList();
                    if (taglist.size() > othertaglist.size()) {//比原先标签少了，删除了标签
                        List<String> lists = new ArrayList<String>();
                        lists.addAll(taglist);
                        lists.removeAll(othertaglist);
                        // After removeAll, lists holds only the names the edit no longer has. For
                        // example, taglist [a,b,c] and an edit that reports [a,c] give lists [b],
                        // and b is dropped from tagMap.
                        for (String removed : lists) {
                            tagMap.remove(removed);
                        }
                    }
                    // This runs even when the sizes match, so taglist never keeps a name that the
                    // edit has dropped, and the remaining names keep their order.
                    taglist.retainAll(othertaglist);
                    return false;
                }
                return false;
            }
        });
        et_tag.setFilters(new InputFilter[]{new InputFilter() {
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                if (!needFilter) {
                    return null;
                }
                // Example: taglist ["abc","de"] gives allLength 5, so a cursor below 4 counts as
                // inside the tags. The sum counts each tag as taking as many characters as its
                // name.
                int currentCursor = et_tag.getSelectionStart();
                int allLength = 0;
                for (int i = 0; i < taglist.size(); i++) {
                    allLength = allLength + taglist.get(i).length();
                }
                if (currentCursor < allLength - 1) {
                    if (!TextUtils.isEmpty(source)) {//光标在已有标签内时，输入内容追加到末尾
                        Editable text = et_tag.getText();
                        // The selection is moved to the end first, so the nested insert, which
                        // passes through this filter again, lands in the last branch and is
                        // accepted. Returning "" drops the insertion at the original cursor.
                        et_tag.setSelection(text.length());
                        text.insert(text.length(), source);
                        return "";
                    } else {
                        // An empty source here is a deletion inside the tags, which is allowed.
                        clickDeleteBeforeTag = true;
                        return null;
                    }
                } else {
                    // With the cursor at or past the tags, typing is accepted as keyword text.
                    clickDeleteBeforeTag = false;
                    return source;
                }
            }
        }});

        adapter.setOnItemClickListener(new OnRecyclerViewItemClickListener<TagListBean.Tag>() {
            @Override
            public void onClick(int position, TagListBean.Tag tag) {
                // The results are cleared and hidden only when there is room left. addTag is still
                // called so it can show the limit or duplicate toast.
                if (taglist.size() < max_count) {
                    searchList.clear();
                    adapter.notifyDataSetChanged();
                    rl_search_content.setVisibility(View.GONE);
                }
                addTag(tag.getName(), tag.getId());
            }
        });
        tv_checktag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tag_count = taglist.size();
                LogUtils.e(tag_count + "");
                Intent intent = new Intent(TagChoseActivity.this, MaterialChoseActivity.class);
                // "key-string" is "0" for TYPE_YUANCHUANG and "1" for any other type.
                if (searchType == TYPE_YUANCHUANG) {
                    intent.putExtra("key-string", "0");
                } else {
                    intent.putExtra("key-string", "1");
                }
                startActivityForResult(intent, CHOSE_MATERIAL);
            }
        });
        tv_gotoaddtag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TagChoseActivity.this, AddOriginalTagActivity.class);
                intent.putExtra("key-string", key);
                startActivityForResult(intent, CREATE_MATERIAL);
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any change in scroll state hides the keyboard.
                hideInput(context, et_tag);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    TextWatcher watcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Clearing the text hides the results and resets tag_count, but taglist and tagMap are
            // not cleared here.
            if (s.length() == 0) {//被清空了
                rl_search_content.setVisibility(View.GONE);
                tag_count = 0;
                adapter.notifyDataSetChanged();
            } else {
                ArrayList<String> othertaglist = (ArrayList<String>) et_tag.getAllReturnStringList();
                // Example: taglist [a,b] and an edit that reports [a,b,ca] make "ca" the key to
                // search.
                if (othertaglist.size() > taglist.size()) {//输入了新的关键词
                    key = othertaglist.get(othertaglist.size() - 1);
                    search(key);
                    rl_search_content.setVisibility(View.VISIBLE);
                } else {
                    // A deletion made inside the tags leaves the panel as it was; any other edit
                    // that adds no entry hides it.
                    if (!clickDeleteBeforeTag) {
                        rl_search_content.setVisibility(View.GONE);
                    }
                }
            }
        }
    };

    /**
     * Calls stop on the shared network interface before the new search, and hides the create-tag
     * row until the new result arrives.
     */
    private void search(String content) {
        IonNetInterface.get().stop();
        rl_addtag.setVisibility(View.GONE);
        searchTags(content);
    }

    /**
     * Adds one tag if there is room and the name is new. The watcher is removed and needFilter
     * cleared while the text is written, so these edits neither start a search nor get moved by
     * the filter; both are restored afterwards.
     */
    private void addTag(String name, String tid) {
        ArrayList<String> othertaglist = (ArrayList<String>) et_tag.getAllReturnStringList();
        if (taglist.size() < max_count && !taglist.contains(name)) {
            et_tag.removeTextChangedListener(watcher);
            needFilter = false;
            if (et_tag.getText().length() == 0) {//添加的是第一个标签
                et_tag.addSpan(name, name);
                taglist.add(name);
                tagMap.put(name, tid);
            } else {//已经有标签了
                // If the edit reports one more entry than taglist, that extra last entry is the
                // typed keyword, and it is dropped so it does not become a tag.
                if (othertaglist.size() > taglist.size()) {//多出的最后一项是正在输入的关键词，去掉
                    othertaglist.remove(othertaglist.size() - 1);
                }
                // Clearing the text removes the keyword characters. The spans are then rebuilt
                // from othertaglist, and taglist is rebuilt in the same order.
                et_tag.setText("");
                taglist.clear();
                for (int i = 0; i < othertaglist.size(); i++) {
                    et_tag.addSpan(othertaglist.get(i), othertaglist.get(i));
                    taglist.add(othertaglist.get(i));
                }
                et_tag.addSpan(name, name);
                taglist.add(name);
                tagMap.put(name, tid);
            }
            et_tag.addTextChangedListener(watcher);
            needFilter = true;
            // The finish button is enabled and turned blue once a tag has been added.
            titlebar_right_tv.setEnabled(true);
            titlebar_right_tv.setTextColor(getResources().getColor(R.color.blue_2e9ffff));
        } else if (taglist.size() >= 5) {
            showToast("最多可以选择5个标签", false);
        } else if (taglist.contains(name)) {
            showToast("该标签已经添加过了", false);
        }
    }

    /**
     * Merges a list of tags into the edit, adding spans one by one without clearing the text,
     * until taglist reaches max_count. The name check uses the edit's list as it was before this
     * call.
     */
    private void addTags(ArrayList<TagListBean.Tag> tagArrayList) {
        checkedList.clear();
        checkedList.addAll(tagArrayList);
        ArrayList<String> othertaglist = (ArrayList<String>) et_tag.getAllReturnStringList();
        et_tag.removeTextChangedListener(watcher);
        needFilter = false;
        for (int i = 0; i < checkedList.size(); i++) {
            if (taglist.size() < max_count) {
                TagListBean.Tag tagBean = checkedList.get(i);
                if (!othertaglist.contains(tagBean.getName())) {
                    et_tag.addSpan(tagBean.getName(), tagBean.getName());
                    taglist.add(tagBean.getName());
                    tagMap.put(tagBean.getName(), tagBean.getId());
                }
            }
        }
        et_tag.addTextChangedListener(watcher);
        needFilter = true;
        titlebar_right_tv.setEnabled(true);
        titlebar_right_tv.setTextColor(getResources().getColor(R.color.blue_2e9ffff));
    }

    /********************************* 常用标签设置 *********************************************/
    private void addTagToView(ArrayList<CommonTag> list) {
        if (list.size() < 1) {
            tv_tag.setVisibility(View.GONE);
        } else {
            tv_tag.setVisibility(View.VISIBLE);
        }
        topTaglay.removeAllViews();
        currAllTaglength = 0;
        currTagLayout = new LinearLayout(context);
        topTaglay.addView(currTagLayout);
        for (int i = 0; i < list.size(); i++) {
            addBookTag(list.get(i).getName(), list.get(i).getId());
        }
        if (topTaglay.getChildCount() < 1) {
            topTaglay.setVisibility(View.GONE);
        } else {
            topTaglay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Measures each tag at its natural width and starts a new row when that width would not fit in
     * the screen width minus 30dp. Example: with a 990px limit, a row already at 900px and a 120px
     * tag gives 1020, so the tag starts a new row.
     */
    private void addBookTag(final String name, final String tid) {
        View tagview = LayoutInflater.from(context).inflate(R.layout.item_choseoftag, null);
        final TextView tv_tagname = (TextView) tagview.findViewById(R.id.tv_tagname);
        tv_tagname.setText(name);
        tagview.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));
        int width = tagview.getMeasuredWidth();
        int max_length = (int) (DisplayUtil.getScreenWidth() - DisplayUtil.dpToPx(30));
        if (currAllTaglength + width > max_length) {//一行排不下，换行
            currTagLayout = new LinearLayout(context);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // This margin is in pixels, because it is set directly on LayoutParams.
            lp.topMargin = 10;
            currTagLayout.setLayoutParams(lp);
            currAllTaglength = 0;
            currTagLayout.addView(tagview);
            currAllTaglength += width;
            topTaglay.addView(currTagLayout);
        } else {//排得下
            if (currTagLayout != null) {
                currTagLayout.addView(tagview);
            }
            currAllTaglength += width;
        }
        // Tapping a common tag goes through addTag, so the same limit and duplicate rules apply.
        tv_tagname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addTag(name, tid);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (requestCode == CHOSE_MATERIAL) {
                ArrayList<TagListBean.Tag> list = data.getParcelableArrayListExtra("key-bean");
                addTags(list);
            } else if (requestCode == CREATE_MATERIAL) {
                showToast("提交成功", true);
                // The created tag is added like a picked one, and the search panel is hidden
                // because the typed keyword is now a tag.
                Tag tagBean = data.getParcelableExtra("key-bean");
                addTag(tagBean.getName(), tagBean.getId());
                rl_search_content.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hides the soft keyboard for the window that holds the given view.
     */
    private void hideInput(Context context, View view) {
        InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
