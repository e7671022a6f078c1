/*
 * Lets the user build a list of work tags as chips in a CloudEditText, choosing from a row of
 * common tags, live search results or tags created in other screens, and returns the choice to the
 * caller. Two structures stay in step: taglist holds the chip names in field order, and tagMap
 * maps each name to its SearchTag. addTag is the single entry point: it checks per-category
 * limits, then rebuilds the chips with the text watcher and input filter switched off. For
 * original works storyTag and sexTag track the single story-type and orientation tags, and the
 * continue button routes to picker screens until both are set. finishResult sends tagMap back
 * under "key-list", the same key that checkPamars reads on entry.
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
import android.view.Gravity;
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
import com.zalmelin.app.adapter.CpTagChoseAdapter;
import com.zalmelin.app.bean.CreateRoleTagResult;
import com.zalmelin.app.bean.SearchTag;
import com.zalmelin.app.data.model.Tag;
import com.zalmelin.app.net.ResultMessage;
import com.zalmelin.app.net.ion.IonNetInterface;
import com.zalmelin.app.net.request.RequestListner;
import com.zalmelin.app.plugin.statistics.StatisticsUtil;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.DisplayUtil;
import com.zalmelin.app.utils.JavaRequestParemUtils;
import com.zalmelin.app.utils.LogUtils;
import com.zalmelin.app.utils.PhpRequestPeremUtils;
import com.zalmelin.app.utils.SerializableMap;
import com.zalmelin.app.view.ChoseTagTypePopupWindow;
import com.zalmelin.app.view.CloudEditText;
import com.zalmelin.app.widget.pullrecyclerview.OnRecyclerViewItemClickListener;
import com.engine.swiperefresh.layout.SwipeRefreshLayout;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 支持标签选择
 */
public class CpTagChoseActivity extends BaseActivity {

    private TextView mTitleTv;
    private ImageButton mTitleBarLeftIb;
    private TextView titlebar_right_tv;
    private LinearLayout topTaglay;
    private TextView tv_checktag;
    private RelativeLayout rl_addtag;
    private TextView tv_tag;
    private TextView tv_gotoaddtag;

    /**
     * Mode of the screen, TYPE_YUANCHUANG or TYPE_TONGREN; checkPamars overwrites this default
     * with the "key-int" extra.
     */
    private int searchType = TYPE_YUANCHUANG;//默认是原创
    public static int TYPE_TONGREN=1;//同人
    public static int TYPE_YUANCHUANG=2;//原创
    /**
     * Chip name to its SearchTag; every count and limit in addTag and checkTagForCp is derived
     * from these values, and this map is what finishResult returns.
     */
    private HashMap<String,Object> tagMap = new HashMap<>();
    /**
     * Chip names in the order they appear in et_tag; compared with getAllReturnStringList() to
     * tell typed search text from committed chips.
     */
    private ArrayList<String> taglist = new ArrayList<>();
    private ArrayList<SearchTag> searchList = new ArrayList<>();
    private ChoseTagTypePopupWindow choseTagTypePopupWindow;

    private CloudEditText et_tag;
    private LinearLayout layout_tag;
    private TextView tv_tagname;

    /**
     * Running pixel width of the current row in addBookTag; reset to 0 whenever a new row starts.
     */
    int currAllTaglength;

    /**
     * Set by the input filter when a delete happens inside committed chip text, so the watcher
     * keeps the search results shown.
     */
    private boolean clickDeleteBeforeTag = false;//是否点击删除前一个字符
    /**
     * Cleared by addTag while it rewrites the field, so the filter does not move the text it
     * inserts.
     */
    private boolean needFilter = true;

    private RelativeLayout rl_search_content;//搜索提示控件

    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private CpTagChoseAdapter adapter;
    private ProgressBar loadingPb;

    /**
     * Overall chip limit: 7 for original works and 11 otherwise, set in checkPamars.
     */
    public int tag_maxcnt = 0;// tag最多允许选取个数
    public static int tag_count = 0;

    /**
     * Next page to request; searchTags increments it after each successful page, and a new key or
     * pull-to-refresh resets it to 1.
     */
    public int pageIndex = 1;//当前加载的页码
    /**
     * The search text, taken from the last chip when the field holds more chips than taglist;
     * reused for paging and passed to the tag-creation screen.
     */
    private String key;//当前输入的关键字

    private Context context;
    private TextView  titlebar_line_tv;


    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_cptagchose);
        context = this;
        EventBus.getDefault().register(this);
        initView();
        intListener();
        checkPamars();
        requestData();
    }

    @Override
    protected void onDestroy() {
        // Unregisters from EventBus, pairing the register call in initContentView.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initView() {
        mTitleTv = (TextView) findViewById(R.id.titlebar_title_tv);
        mTitleBarLeftIb = (ImageButton) findViewById(R.id.titlebar_left_ib);
        titlebar_right_tv = (TextView) findViewById(R.id.titlebar_right_tv);
        topTaglay = (LinearLayout) findViewById(R.id.topTaglay);
        tv_checktag = (TextView) findViewById(R.id.tv_checktag);

        rl_addtag = (RelativeLayout) findViewById(R.id.rl_addtag);
        tv_tag = (TextView) findViewById(R.id.tv_tag);
        tv_gotoaddtag = (TextView) findViewById(R.id.tv_gotoaddtag);
        rl_search_content = (RelativeLayout) findViewById(R.id.rl_search_content);

        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        loadingPb = (ProgressBar) findViewById(R.id.loadingPb);
        titlebar_line_tv = (TextView) findViewById(R.id.titlebar_line_tv);
        titlebar_line_tv.setVisibility(View.GONE);

        LinearLayoutManager manager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(manager);
        adapter = new CpTagChoseAdapter(this,searchList);
        mRecyclerView.setAdapter(adapter);

        mTitleTv.setText("标签");
        titlebar_right_tv.setText("继续");
        titlebar_right_tv.setVisibility(View.VISIBLE);
        // Continue stays disabled in its faded colour until addTag accepts a first chip.
        titlebar_right_tv.setEnabled(false);
        titlebar_right_tv.setTextColor(getResources().getColor(R.color.blue_882e9ffff));

        et_tag = (CloudEditText) findViewById(R.id.et_tag);
        layout_tag = (LinearLayout) findViewById(R.id.layout_tag);
        tv_tagname = (TextView) findViewById(R.id.tv_tagname);

        tag_count = 0;
    }

    private void checkPamars(){
        Intent intent = getIntent();
        // A missing extra gives 0, which is not TYPE_YUANCHUANG, so it takes the else branch with
        // a limit of 11 and the fan-work hints.
        searchType = intent.getIntExtra("key-int", 0);
        if(searchType==TYPE_YUANCHUANG){
            tag_maxcnt = 7;
            tv_checktag.setText("-添加的标签需符合作品本身的属性，以帮助作品更好的露出\n" +
                    "-原创作品不能添加同人角色、CP等标签");
        }else{
            tag_maxcnt = 11;
            tv_checktag.setText("-白熊会根据你添加的角色和CP标签，自动匹配对应的原作标签\n" +
                    "-如果填写的角色或CP来自于不同的原作，将自动打上“crossover”标签\n" +
                    "-同人作品必须要添加至少1个角色或CP或非CP类角色组合标签\n" +
                    "-同人作品也可以添加符合作品本身的题材口味等标签");
        }
        Bundle bundle = intent.getExtras();
        if(bundle!=null){
            // The bundle holds the SerializableMap that a prior finishResult produced, so earlier
            // picks are restored as chips.
            SerializableMap map = (SerializableMap) bundle.get("key-list");
            if(map!=null){
                addTags(map.getMap());
            }
        }
    }

    private void requestData(){
        // Fetches the common tag row, sending 11 for original works and 21 for any other mode.
        int tag_type = searchType==TYPE_YUANCHUANG?11:21;
        IonNetInterface.get().doRequest(PhpRequestPeremUtils.getCommonTags(tag_type + ""), new RequestListner<SearchTag>(SearchTag.class) {
            @Override
            public boolean onSuccess(List<SearchTag> list) throws Exception {
                if(list!=null){
                    addTagToView((ArrayList<SearchTag>)list);
                    return true;
                }
                return false;
            }

            @Override
            public void onEnd(ResultMessage message) {
                super.onEnd(message);
                message.isSuccess();
            }
        });

    }

    private void searchTags(final String key){
        // Sends a paged search for key in the current mode; each successful page is appended to
        // searchList, which backs the adapter.
        IonNetInterface.get().doRequest(JavaRequestParemUtils.searchCpTags(key,searchType,pageIndex), new RequestListner<SearchTag>(SearchTag.class) {
            @Override
            public void onStart() {
                super.onStart();
                loadingPb.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean onSuccess(List<SearchTag> list) throws Exception {
                if(list!=null){
                    // Page 1 starts a new result set, so earlier results are cleared; later pages
                    // append.
                    if(pageIndex==1){
                        searchList.clear();
                    }
                    searchList.addAll(list);
                    adapter.notifyDataSetChanged();
                    pageIndex++;
                    // When nothing has matched so far, the "add this tag" prompt replaces the
                    // result header so the user can request a new tag.
                    if(searchList.size()==0) {
                        tv_tag.setVisibility(View.INVISIBLE);
                        rl_addtag.setVisibility(View.VISIBLE);
                        tv_checktag.setVisibility(View.GONE);
                    }
                    else{
                        tv_tag.setVisibility(View.VISIBLE);
                        rl_addtag.setVisibility(View.GONE);
                        tv_checktag.setVisibility(View.VISIBLE);
                    }

                    // An empty page means the end of the results, so load-more is switched off;
                    // otherwise it stays available for the next pageIndex.
                    if(list.size() == 0){
                        mRefreshLayout.setHasNoMoreData();
                    }else {
                        mRefreshLayout.setHasMoreData();
                    }
                    return true;
                }
                return false;
            }

            @Override
            public void onEnd(ResultMessage message) {
                super.onEnd(message);
                // Runs on success and on failure alike, so the refresh and load-more spinners
                // never stay on; on failure the add-tag prompt is shown.
                mRefreshLayout.setRefreshing(false);
                mRefreshLayout.setLoadingMore(false);
                if(!message.isSuccess()){
                    rl_addtag.setVisibility(View.VISIBLE);
                }
                loadingPb.setVisibility(View.GONE);

            }
        });

    }

    private void intListener(){

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts from page 1 with the same key; load more keeps the pageIndex
                // left by the last successful page.
                pageIndex = 1;
                search(key);
            }

            @Override
            public void onLoadMore() {
                search(key);
            }
        });

        mTitleBarLeftIb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideInput(context, et_tag);
                finish();
            }
        });

        titlebar_right_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Original works need both a story-type and an orientation tag before returning.
                // Only the missing picker is opened, or the story picker with "choseAll" when both
                // are missing; onActivityResult then adds the chosen tags and finishes.
                if(searchType==TYPE_YUANCHUANG){
                    if(sexTag==null&&storyTag!=null){
                        Intent intent = new Intent(CpTagChoseActivity.this,SexChoseActivity.class);
                        startActivityForResult(intent,REQUEST_CODE_SEX_CHOOSE);
                    }else if(sexTag!=null&&storyTag==null){
                        Intent intent = new Intent(CpTagChoseActivity.this,StoryTypeChoseActivity.class);
                        startActivityForResult(intent,REQUEST_CODE_STORY_CHOOSE);
                    }else if(sexTag==null&&storyTag==null) {
                        Intent intent = new Intent(CpTagChoseActivity.this,StoryTypeChoseActivity.class);
                        intent.putExtra("choseAll","");
                        startActivityForResult(intent,REQUEST_ALL_CHOOSE);
                    }else{
                        finishResult();
                    }
                }else if(searchType==TYPE_TONGREN){
                    // Fan works need at least one CP, role, hint or origin tag; any other mode
                    // returns at once.
                    if(checkTagForCp()<1){
                       showToast("最少选择1个同人标签",false);
                    }else{
                        finishResult();
                    }
                }else{
                    finishResult();
                }
            }
        });

        et_tag.addTextChangedListener(watcher);

        et_tag.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_UP) {
                    // On release of Delete, every name in taglist that no longer appears in
                    // the field is taken as a removed chip. Then taglist is cut back to what the
                    // field still holds.
                    List<String> listtagname = et_tag.getAllReturnStringList();
                    String deletetagname = "";
                    if(taglist.size() > listtagname.size())
                    {
                        List<String> mlist = new ArrayList<>();
                        mlist.addAll(taglist);
                        mlist.removeAll(listtagname);
                        if( mlist.size() > 0 )
                        {
                            deletetagname = mlist.get(0);
                        }
                        // Index 0 is removed after retainAll below, so together with this loop
                        // every vanished name leaves tagMap and, in original mode, frees its limit
                        // tag. Example: taglist [A,B,C] and field [A] give mlist [B,C]; C goes
                        // here and B below.
                        for(int i = 1; i < mlist.size(); i++){
                            tagMap.remove(mlist.get(i));
                            if(searchType==TYPE_YUANCHUANG){
                                deleteLimitTag(mlist.get(i));
                            }
                        }
                    }

                    // Cuts taglist back to the chips still in the field, so the watcher's size
                    // comparison stays correct.
                    taglist.retainAll(listtagname);
                    if(!TextUtils.isEmpty(deletetagname)){
                        tagMap.remove(deletetagname);
                        if(searchType==TYPE_YUANCHUANG){
                            deleteLimitTag(deletetagname);
                        }
                    }
                }

                return false;
            }
        });

        // Keeps typing out of committed chips: text typed with the caret inside the chips is moved
        // to the end of the field. Example: taglist [ab,cde] gives taglength 5, and caret 2 < 4,
        // so a typed "x" is appended at the end instead.
        inputFilters =  new InputFilter[] { new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (!needFilter) {
                    return null;
                }
                int digitPos = et_tag.getSelectionStart();// 记录插入符的数值
                int taglength = 0;
                for (String s : taglist) {
                    taglength += s.length();
                }
                // Only positions before the last character of the combined chip names count as
                // inside the chips; positions at or after it pass input through unchanged.
                if (digitPos < taglength - 1) {
                    if (!TextUtils.isEmpty(source)) {
                        // Filters are cleared around the insert so this filter does not run again
                        // on its own append; returning "" then drops the original insertion.
                        et_tag.setFilters(new InputFilter[]{});
                        Editable edit = et_tag.getText();
                        et_tag.setSelection(edit.length());
                        edit.insert(edit.length(), source);
                        et_tag.setFilters(inputFilters);
                        return "";
                    } else {
                        // Empty source means a deletion; it is allowed, and the flag tells
                        // afterTextChanged not to clear the results list.
                        clickDeleteBeforeTag = true;
                        return null;
                    }
                } else {
                    clickDeleteBeforeTag = false;
                    return source;
                }
            }
        }, };

        et_tag.setFilters(inputFilters);

        adapter.setOnItemClickListener(new OnRecyclerViewItemClickListener<SearchTag>() {
            @Override
            public void onClick(int position, SearchTag searchTag) {
                // A result's display name is picked in the order cp, role, hint, origin, plain
                // tag; the same order is used in addTags and addTagToView.
                if(searchTag.getCp()!=null){
                    addTag(searchTag.getCp().getName(),searchTag);
                }else if(searchTag.getRole()!=null) {
                    addTag(searchTag.getRole().getName(),searchTag);
                }else if(searchTag.getHint()!=null){
                    addTag(searchTag.getHint().getName(),searchTag);
                }else if(searchTag.getOrigin()!=null){
                    addTag(searchTag.getOrigin().getName(),searchTag);
                }else if(searchTag.getTag()!=null){
                    addTag(searchTag.getTag().getName(), searchTag);
                    // Only if addTag stored this very object under the name, meaning it was
                    // accepted and not rejected as a duplicate or over a limit, is it recorded as
                    // the story or orientation tag.
                    if(tagMap.get(searchTag.getTag().getName())==searchTag){
                        addLimitTag(searchTag.getTag());
                    }
                }
            }
        });

        tv_gotoaddtag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInput(context,et_tag);
                StatisticsUtil.onEvent(CpTagChoseActivity.this, "bookinfo_cp_clickapply", "书籍基本资料-同人标签填写-点击帮助白熊收录");
                showChoseTagWindow();
            }
        });

        // Any change of scroll state closes the keyboard so it does not cover the results.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                hideInput(context,et_tag);
            }
        });
    }

    private void search(String key){
        // Calls stop on the shared request interface before issuing the new search, and hides the
        // add-tag prompt until the new results decide whether it is needed.
        IonNetInterface.get().stop();
        rl_addtag.setVisibility(View.GONE);
        searchTags(key);
    }

    /**清空当前选择，字符保存下来若有变更则更新**/
    private void clearView(){
        // Empties the result list and hides the search panel; the chips and taglist are left
        // unchanged.
        searchList.clear();
        adapter.notifyDataSetChanged();
        rl_search_content.setVisibility(View.GONE);
    }

    private void addTag(final String tag, SearchTag searchTag){
        // Snapshot of the field before the rewrite; it may end with uncommitted search text that
        // is not in taglist.
        ArrayList<String> listtagname = (ArrayList<String>) et_tag.getAllReturnStringList();

        // Counts the existing chips by category: cp, role, hint and origin entries are fan tags;
        // plain tags of type 1 count as orientation, type 2 as story, and any other type as
        // flavor.
        int sexTagCnt=0,storyTagCnt=0,flavorTagCnt=0,tongrenTagCnt=0;

        Set<Map.Entry<String, Object>> set = tagMap.entrySet();
        for (Map.Entry<String, Object> entry : set) {
            if(entry.getValue() instanceof  SearchTag){
                SearchTag ittag = (SearchTag)entry.getValue();
                if(ittag.getCp()!=null){
                    tongrenTagCnt++;
                    continue;
                }else if(ittag.getRole()!=null){
                    tongrenTagCnt++;
                    continue;
                }else if(ittag.getHint()!=null){
                    tongrenTagCnt++;
                    continue;
                }else if(ittag.getOrigin()!=null){
                    tongrenTagCnt++;
                    continue;
                }

                if(ittag.getTag()!=null){
                    if(ittag.getTag().getType()==1)
                        sexTagCnt++;
                    else if(ittag.getTag().getType()==2)
                        storyTagCnt++;
                    else
                        flavorTagCnt++;
                }
            }
        }

        // Per-category limits for the new tag. Original works allow 1 orientation, 1 story and 5
        // flavor tags. Other modes drop the orientation limit and allow up to 5 CP, role, hint or
        // origin tags. Example: with 5 flavor chips, a plain tag of type 3 is refused and nothing
        // changes.
        if(searchType==TYPE_YUANCHUANG){
            if(sexTagCnt>0&&searchTag.getTag()!=null&&searchTag.getTag().getType()==1){
                showToast("最多选择1个感情性向标签",false);
                return;
            }
            if(storyTagCnt>0&&searchTag.getTag()!=null&&searchTag.getTag().getType()==2){
                showToast("最多选择1个故事类型标签",false);
                return;
            }
            if(flavorTagCnt>=5&&searchTag.getTag()!=null&&searchTag.getTag().getType()!=2&&searchTag.getTag().getType()!=1){
                showToast("最多选择5个题材口味标签",false);
                return;
            }
        }else {
            //同人不限制感情性向的限制
            if(storyTagCnt>0&&searchTag.getTag()!=null&&searchTag.getTag().getType()==2){
                showToast("最多选择1个故事类型标签",false);
                return;
            }
            if(flavorTagCnt>=5&&searchTag.getTag()!=null&&searchTag.getTag().getType()!=2&&searchTag.getTag().getType()!=1){
                showToast("最多选择5个题材口味标签",false);
                return;
            }
            if(tongrenTagCnt>=5&&(searchTag.getCp()!=null||searchTag.getRole()!=null||searchTag.getHint()!=null||searchTag.getOrigin()!=null)){
                showToast("最多选择5个CP、角色标签",false);
                return;
            }
        }

        // The overall cap is checked before duplicates, so at the limit a duplicate gets the limit
        // message.
        if(taglist.size()>=tag_maxcnt || taglist.contains(tag)){
            if(taglist.size()>=tag_maxcnt){
                showToast("最多可以选择" + tag_maxcnt + "个标签",false);
            }else if(taglist.contains(tag)){
                showToast("该标签已经添加过了",false);
            }
            return;
        }
        // Watcher and filter are off during the rebuild, so the programmatic setText and addSpan
        // calls neither start a search nor get moved by the filter.
        et_tag.removeTextChangedListener(watcher);
        needFilter = false;
        if(et_tag.getText().length()==0){
            et_tag.addSpan(tag,tag);
            taglist.add(tag);
            tagMap.put(tag,searchTag);
        }
        else{
            // An extra trailing entry is the typed search text; it is dropped so the chosen tag
            // replaces it. Example: taglist [A], field [A,"bo"]; picking "Bob" rebuilds [A,Bob].
            if(listtagname.size() > taglist.size()){
                int iremove = listtagname.size() - 1;
                listtagname.remove(iremove);
            }
            et_tag.setText("");
            taglist.clear();

            for(int i = 0; i < listtagname.size(); i++){
                et_tag.addSpan(listtagname.get(i), listtagname.get(i));
                taglist.add(listtagname.get(i));
            }
            et_tag.addSpan(tag,tag);
            taglist.add(tag);
            tagMap.put(tag,searchTag);
        }
        et_tag.addTextChangedListener(watcher);
        needFilter = true;

        // Any accepted tag enables continue; the watcher disables it again when the field becomes
        // empty.
        titlebar_right_tv.setEnabled(true);
        titlebar_right_tv.setTextColor(getResources().getColor(R.color.blue_2e9ffff));
        clearView();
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
            // An empty field resets the search view, the story and orientation tags, and the
            // continue button.
            if(s.length() == 0){// 控制确定按钮是否可点击
                clearView();
                tag_count = 0;
                storyTag=null;
                sexTag=null;
                titlebar_right_tv.setEnabled(false);
                titlebar_right_tv.setTextColor(getResources().getColor(R.color.blue_882e9ffff));
            }else{
                List<String> listtagname = et_tag.getAllReturnStringList();
                // More chips in the field than in taglist means the user has typed new text at the
                // end, so that text becomes the key and a search starts from page 1.
                if(listtagname.size() > taglist.size())
                {
                    // 有新的数据，搜索。现在只支持从尾巴上进行插入
                    key = listtagname.get(listtagname.size() - 1);
                    pageIndex = 1;
                    search(key);
                    rl_search_content.setVisibility(View.VISIBLE);
                }else if(!clickDeleteBeforeTag){
                    clearView();
                }
            }

        }
    };

    /**
     * Held in a field so the filter can remove itself and then reinstall the same array.
     */
    private InputFilter[] inputFilters;

    private void finishResult(){
        LogUtils.e("taglist:" + taglist.toString());
        // Packs tagMap with result code 104 under "key-list", the key and type that checkPamars
        // reads, so the choice can be passed back in later.
        SerializableMap serializableMap = new SerializableMap();
        serializableMap.setMap(tagMap);
        Bundle bundle = new Bundle();
        bundle.putSerializable("key-list", serializableMap);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(104, intent);
        hideInput(context,et_tag);
        finish();
    }

    //添加已有的标签
    private void addTags(HashMap<String,Object> map){
        Set<Map.Entry<String, Object>> set = map.entrySet();
        for (Map.Entry<String, Object> entry : set) {
            if(entry.getValue() instanceof  SearchTag){
                SearchTag searchTag = (SearchTag)entry.getValue();
                if(searchTag.getCp()!=null){
                    addTag(searchTag.getCp().getName(),searchTag);
                }else if(searchTag.getRole()!=null){
                    addTag(searchTag.getRole().getName(),searchTag);
                }else if(searchTag.getHint()!=null){
                    addTag(searchTag.getHint().getName(),searchTag);
                }else if(searchTag.getOrigin()!=null){
                    addTag(searchTag.getOrigin().getName(),searchTag);
                }else if(searchTag.getTag()!=null){
                    addTag(searchTag.getTag().getName(), searchTag);
                    // Unlike the item click, this records the story or orientation tag without
                    // checking whether addTag accepted it.
                    addLimitTag(searchTag.getTag());
                }
            }
        }
    }

    /*全部一同人标签的数量*/
    private int checkTagForCp(){
        Set<Map.Entry<String, Object>> set = tagMap.entrySet();
        int tongrenTagCnt=0;
        for (Map.Entry<String, Object> entry : set) {
            if(entry.getValue() instanceof  SearchTag){
                SearchTag ittag = (SearchTag)entry.getValue();
                if(ittag.getCp()!=null){
                    tongrenTagCnt++;
                    continue;
                }else if(ittag.getRole()!=null){
                    tongrenTagCnt++;
                    continue;
                }else if(ittag.getHint()!=null){
                    tongrenTagCnt++;
                    continue;
                }else if(ittag.getOrigin()!=null){
                    tongrenTagCnt++;
                    continue;
                }

                if(ittag.getTag()!=null){
                }
            }
        }

        return tongrenTagCnt;
    }

    /**
     * The single story-type (type 2) and orientation (type 1) tags for original works; null means
     * not yet chosen, which drives the continue button routing.
     */
    private Tag storyTag,sexTag;

    private void addLimitTag(Tag tag){
        // Types other than 1 and 2 leave both fields unchanged.
        if(tag.getType()==2){
            storyTag = tag;
        }else if(tag.getType()==1){
            sexTag = tag;
        }
    }

    /**
     * Matches by name, and at most one of the two fields is cleared per call.
     */
    private void deleteLimitTag(String tag){
        if(storyTag!=null&&storyTag.getName().equals(tag)){
            storyTag  =null;
        }else if(sexTag!=null&&sexTag.getName().equals(tag)){
            sexTag=null;
        }
    }

    /**
     * Fills topTaglay with the common tags as tappable chips, wrapping into rows; the header is
     * hidden when the list is empty.
     */
    private void addTagToView(ArrayList<SearchTag> tagArray){
        if(tagArray.size()<1){
            tv_tag.setVisibility(View.GONE);
        }else{
            tv_tag.setVisibility(View.VISIBLE);
        }

        topTaglay.removeAllViews();

        currAllTaglength = 0;
        // The first row is added before any chip, so addBookTag always has a row to fill.
        currTagLayout = new LinearLayout(context);

        topTaglay.addView(currTagLayout);
        for (int i = 0; i < tagArray.size(); i++) {
            SearchTag tag = tagArray.get(i);
            if(tag.getCp()!=null){
                addBookTag(tag.getCp().getName(),tag);
            }else if(tag.getRole()!=null){
                addBookTag(tag.getRole().getName(),tag);
            }else if(tag.getHint()!=null){
                addBookTag(tag.getHint().getName(),tag);
            }else if(tag.getOrigin()!=null){
                addBookTag(tag.getOrigin().getName(),tag);
            }else if(tag.getTag()!=null){
                addBookTag(tag.getTag().getName(),tag);
            }
        }

        if(topTaglay.getChildCount()<1){
            topTaglay.setVisibility(View.GONE);
        }else{
            topTaglay.setVisibility(View.VISIBLE);
        }
    }

    private LinearLayout currTagLayout;

    private void addBookTag(final String tagname, final SearchTag SearchTag){
        // Measured with UNSPECIFIED specs so the chip's natural width is known before it is
        // attached.
        View view = LayoutInflater.from(context).inflate(R.layout.item_choseoftag, null);
        SkinManager.with(view).applySkin(true);
        TextView tv_tagname = (TextView) view.findViewById(R.id.tv_tagname);
        tv_tagname.setText(tagname);
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = view.getMeasuredWidth();

        // Available row width is the screen width minus 30dp. Example: widths 400, 400, 300
        // against 1050 fill a row to 800, then 1100 > 1050 starts a new row with a 10px top
        // margin, and the row width resets to 300.
        int parentwidth = (int) (DisplayUtil.getScreenWidth() - DisplayUtil.dpToPx(30.0F));

        if(currAllTaglength + width > parentwidth){
            currTagLayout = new LinearLayout(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = 10;
            currTagLayout.setLayoutParams(params);
            currAllTaglength = 0;
            currTagLayout.addView(view);
            currAllTaglength += width;
            topTaglay.addView(currTagLayout);
        }else{
            if(currTagLayout!=null){
                currTagLayout.addView(view);
            }
            currAllTaglength += width;
        }

        tv_tagname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a common tag goes through addTag like a search result, but it does not
                // record story or orientation tags.
                addTag(tagname, SearchTag);
            }
        });
    }

    /**
     * Request codes that pair with the startActivityForResult calls in this class.
     */
    public static final int REQUEST_CODE_SEX_CHOOSE=106;
    public static final int REQUEST_CODE_STORY_CHOOSE=107;
    public static final int REQUEST_ALL_CHOOSE=108;
    public static final int CHOSE_MATERIAL = 0x7b;
    public static final int CREATE_MATERIAL = 0x7c;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result intent is ignored. The single-pick codes add the returned tag and return
        // at once, whether or not addTag accepted it.
        if(data!=null){
            if(requestCode==REQUEST_CODE_SEX_CHOOSE){
                Tag tag = data.getParcelableExtra("key-bean");
                if(tag!=null){
                    addTagForResult(tag);
                    finishResult();
                }
            }else if(requestCode==REQUEST_CODE_STORY_CHOOSE){
                Tag tag = data.getParcelableExtra("key-bean");
                if(tag!=null){
                    addTagForResult(tag);
                    finishResult();
                }
            }else if(requestCode == REQUEST_ALL_CHOOSE){
                // The "choose all" picker returns a list; each tag is added in order before
                // returning.
                ArrayList<Tag> tag = data.getParcelableArrayListExtra("key-list");
                if(tag!=null){
                    for (int i = 0; i < tag.size(); i++) {
                        addTagForResult(tag.get(i));
                    }
                    finishResult();
                }
            }else if(requestCode == CREATE_MATERIAL){//来自创建标签的返回
                showToast("提交成功",true);
                Tag tag = data.getParcelableExtra("key-bean");
                if(tag!=null){
                    SearchTag searchTag = new SearchTag();
                    searchTag.setTag(tag);
                    addTag(tag.getName(), searchTag);
                    rl_search_content.setVisibility(View.GONE);
                }
            }
        }
    }

    private void addTagForResult(Tag tag){
        // Wraps a plain Tag so it passes through the same limits as other tags, then records it as
        // story or orientation if its type is 2 or 1.
        SearchTag searchTag = new SearchTag();
        searchTag.setTag(tag);
        addTag(searchTag.getTag().getName(), searchTag);
        addLimitTag(searchTag.getTag());
    }

    /*------------------------2次提交\添加-----------------------------*/
    @Subscribe
    public void onEventMainThread(Object event) {
        // Receives every posted object and acts only on the two types below.
        if (event == null) {
            return;
        }

        if(event instanceof CreateRoleTagResult){
            CreateRoleTagResult roleTagResult = (CreateRoleTagResult)event;
            // Only role results whose page name matches the "pagename" extra sent by the role
            // button are added; they are rebuilt as a role SearchTag.
            if(roleTagResult.getPageName()!=null&&roleTagResult.getPageName().equals("CpTagChoseActivity")){
                SearchTag role = new SearchTag();
                SearchTag.RoleBean roleBean = new SearchTag.RoleBean();
                roleBean.setName(roleTagResult.getName());
                roleBean.setId(roleTagResult.getId());
                roleBean.setOid(roleTagResult.getOid());
                roleBean.setOrigin_name(roleTagResult.getoName());
                role.setRole(roleBean);
                addTag(roleTagResult.getName(), role);
                rl_search_content.setVisibility(View.GONE);
            }
        }

        // CP beans are added with no page check.
        if(event instanceof SearchTag.CpBean){
            SearchTag role = new SearchTag();
            role.setCp((SearchTag.CpBean) event);
            addTag(role.getCp().getName(), role);
            rl_search_content.setVisibility(View.GONE);
        }

    }



    public void showChoseTagWindow() {
        choseTagTypePopupWindow = new ChoseTagTypePopupWindow(this, searchType, choseTagListener);
        choseTagTypePopupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        // Centred on the main view, moved up by the navigation bar height.
        choseTagTypePopupWindow.showAtLocation((View) findViewById(R.id.view_main), Gravity.CENTER, 0, -AppUtils
                .getNavigationBarSize(context).y);
    }

    /**
     * 收录角色、CP、题材口味标签弹框的点击事件
     */
    private View.OnClickListener choseTagListener = new View.OnClickListener() {
        // The role and CP screens are started without a request code, so onActivityResult never
        // sees their results; flavor uses CREATE_MATERIAL and passes the current key.
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_cancel: {
                    choseTagTypePopupWindow.dismiss();
                }
                break;
                case R.id.tv_roletag: {//角色
                    Intent intent = new Intent(CpTagChoseActivity.this,BookOriginSubmitActivity.class);
                    intent.putExtra("pagename","CpTagChoseActivity");
                    startActivity(intent);

                }
                break;
                case R.id.tv_cptag: {//CP
                    Intent intent = new Intent(CpTagChoseActivity.this,CPSemeRoleSubmitActivity.class);
                    startActivity(intent);
                }
                break;
                case R.id.tv_ticaikouwei: {//题材口味
                    Intent intent = new Intent(CpTagChoseActivity.this,AddOriginalTagActivity.class);
                    intent.putExtra("key-string",key);
                    startActivityForResult(intent,CREATE_MATERIAL);
                }
                break;
            }

            // Closes the popup after any button; after cancel it is already closed, so this check
            // skips it.
            if (choseTagTypePopupWindow != null && choseTagTypePopupWindow.isShowing()) {
                choseTagTypePopupWindow.dismiss();
            }
        }
    };

    private void hideInput(Context context, View view){
        // Closes the soft keyboard bound to view's window.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

}
