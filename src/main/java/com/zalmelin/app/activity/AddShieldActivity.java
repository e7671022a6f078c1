/*
 * Lets the user pick tags to shield by typing into a tag editor, searching for matching tags on
 * the server, confirming each pick with a check request, and then submitting the whole set. Text
 * typed after the confirmed chips drives a paged search, and its results fill the RecyclerView.
 * Tapping a result sends a check request, and only a "0" reply turns it into a chip. Confirmed
 * chips are kept in three places that must stay in step: as spans in the editor, as labels in
 * taglist, and as label-to-tag entries in tagMap. The right title-bar action serializes tagMap to
 * a JSON array and submits it, and on success the activity returns RESULT_OK.
 */
package com.zalmelin.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.adapter.AddShieldAdapter;
import com.zalmelin.app.bean.AllTag;
import com.zalmelin.app.bean.ITag;
import com.zalmelin.app.bean.TagRole;
import com.zalmelin.app.data.tool.GsonUtil;
import com.zalmelin.app.data.tool.JsonParser;
import com.zalmelin.app.net.ResultMessage;
import com.zalmelin.app.net.ion.IonNetInterface;
import com.zalmelin.app.net.request.RequestListner;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.LogUtils;
import com.zalmelin.app.utils.PhpRequestPeremUtils;
import com.zalmelin.app.view.ChoseRoleSexTypePopupWindow;
import com.zalmelin.app.view.CloudEditText;
import com.zalmelin.app.widget.pullrecyclerview.OnRecyclerViewItemClickListener;
import com.engine.swiperefresh.layout.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddShieldActivity extends BaseActivity {

    private TextView mTitleTv;//标题
    private ImageButton mTitleBarLeftIb;//返回按钮
    private TextView titlebar_right_tv;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;

    private ChoseRoleSexTypePopupWindow choseSexTypePopupWindow;
    private ProgressBar loadingPb;
    private Context context;
    private AddShieldAdapter adapter;
    private RelativeLayout tag_empty;
    public Button reset;
    private RelativeLayout rl_addtag;

    private CloudEditText et_tag;

    private RelativeLayout rl_search_content;

    /**
     * Maps each chip's displayed label (tag name plus any role sub-type suffix) to its ITag. Its
     * values are what gets submitted, and its size is sent with each check request.
     */
    private HashMap<String, Object> tagMap = new HashMap<>();
    /**
     * Labels of confirmed chips, in the order they appear in the editor. The input filter uses
     * their summed length to find where the free text begins.
     */
    private ArrayList<String> taglist = new ArrayList<>();
    /**
     * Search results shown by the adapter. It is changed in place and then followed by
     * notifyDataSetChanged.
     */
    private ArrayList<ITag> searchList = new ArrayList<>();
    /**
     * Set by the input filter when a deletion lands inside the chip area, so afterTextChanged does
     * not clear the search results for that edit.
     */
    private boolean clickDeleteBeforeTag = false;
    /**
     * Turned off while addTag rebuilds the editor's spans, so the filter passes those programmatic
     * edits through unchanged.
     */
    private boolean needFilter = true;
    /**
     * Next search page to request. It is reset to 1 on every text change and refresh, and advanced
     * after each successful response.
     */
    private int page = 1;
    /**
     * Static, so it is shared by every instance of this activity. It is reset here and again
     * whenever the editor becomes empty.
     */
    public static int tag_count = 0;
    /**
     * Last search text, reused by pull-to-refresh and load-more.
     */
    private String key = "";
    private TextView titlebar_line_tv;

    @Override
    protected void initContentView(Bundle bundle) {
        setContentView(R.layout.activity_addshield);
        context = this;
        initView();
        intListener();
    }

    private void initView() {
        mTitleTv = (TextView) findViewById(R.id.titlebar_title_tv);
        mTitleBarLeftIb = (ImageButton) findViewById(R.id.titlebar_left_ib);
        titlebar_right_tv = (TextView) findViewById(R.id.titlebar_right_tv);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        rl_addtag = (RelativeLayout) findViewById(R.id.rl_addtag);
        rl_search_content = (RelativeLayout) findViewById(R.id.rl_search_content);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        loadingPb = (ProgressBar) findViewById(R.id.loadingPb);
        tag_empty = (RelativeLayout) findViewById(R.id.tag_empty);
        reset = (Button) findViewById(R.id.reset);
        titlebar_line_tv = (TextView) findViewById(R.id.titlebar_line_tv);
        titlebar_line_tv.setVisibility(View.GONE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(layoutManager);
        adapter = new AddShieldAdapter(this,searchList);
        mRecyclerView.setAdapter(adapter);
        mTitleTv.setText("新增避雷项");
        titlebar_right_tv.setText("完成");
        titlebar_right_tv.setVisibility(View.VISIBLE);
        et_tag = (CloudEditText) findViewById(R.id.et_tag);
		// Returning early when offline skips the automatic keyboard popup.
		tag_count = 0;
		if (!AppUtils.isNetworkAvailable()) {
            showNotConnectNet(true);
            return;
        } else {
            showNotConnectNet(false);
        }
		openKeyBoard(300);

    }

    private void intListener() {
        // Only re-checks connectivity and toggles the offline view. It does not start a search.
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtils.isNetworkAvailable()) {
                    showNotConnectNet(true);
                    return;
                } else {
                    showNotConnectNet(false);
                }
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts at page 1 so that onSuccess clears the old results before
                // adding new ones.
                page = 1;
                searchList(key);
            }

            @Override
            public void onLoadMore() {
                searchList(key);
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
                LogUtils.e("json:"+convertData(tagMap));

                // With no chips the screen closes without a request. Otherwise it closes only
                // after a successful submit.
                if (tagMap.size() > 0){
                    submitTags(convertData(tagMap));
                }else{
                    finish();
                }
            }
        });

        et_tag.addTextChangedListener(watcher);
        et_tag.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-up of delete is handled. By then the editor has already removed any
                // chip, so the strings it reports show which chip disappeared.
                if ((keyCode == KeyEvent.KEYCODE_DEL) && event.getAction() == KeyEvent.ACTION_UP) {
                    List<String> allReturnStringList = et_tag.getAllReturnStringList();
                    String tag = "";
                    // Finds the first confirmed label no longer present in the editor. For
                    // example, taglist [a, b] and editor strings [a] give list [b], so b is
                    // removed from tagMap.
                    if (!allReturnStringList.containsAll(taglist)){
                        List<String> list = new ArrayList<>();
                        list.addAll(taglist);
                        list.removeAll(allReturnStringList);
                        if (list.size()>0){
                            tag = list.get(0);
                        }
                    }
                    // Brings taglist back in line with the editor even when no single removed tag
                    // was found.
                    taglist.retainAll(allReturnStringList);
                    if (!TextUtils.isEmpty(tag)){
                        tagMap.remove(tag);
                    }
                    // Returning false lets the delete key continue through normal handling.
                    return false;
                }
                return false;
            }
        });
        et_tag.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start,
                                       int end, Spanned dest, int dstart, int dend) {


                if (needFilter)
                {


                    // c is the summed chip length minus one. For example, chips "Alice" (5) and
                    // "Bob" (3) give c = 7, so a cursor at 3 counts as inside the chips.
                    int end_pos = et_tag.getSelectionStart();
                    int c = 0;
                    for (int i = 0; i < taglist.size(); i++) {
                        c += taglist.get(i).length();
                    }
                    c -= 1;
                    if (end_pos < c) {
                        // Typed text inside the chip area is moved to the end of the text. The
                        // selection is moved there first, so the nested insert sees a cursor past
                        // the chips and the filter accepts it.
                        if (!TextUtils.isEmpty(source))
                        {
                            Editable text = et_tag.getText();
                            et_tag.setSelection(text.length());
                            text.insert(text.length(), source);
                        }else{
                            clickDeleteBeforeTag = true;
                            // null keeps the deletion as requested, but the flag stops
                            // afterTextChanged from clearing the search results.
                            return null;
                        }
                        // Returning "" drops the original insert at the cursor, since the same
                        // text was just added at the end.
                        return "";
                    }else{
                        clickDeleteBeforeTag = false;
                    }

                    return source;

                }else{
                    // null accepts the change unchanged while addTag is rebuilding spans.
                    return null;
                }

            }
        }});

        adapter.setOnItemClickListener(new OnRecyclerViewItemClickListener<ITag>() {
            @Override
            public void onClick(int pos, final ITag bean) {
                // Role tags first ask for a sub-type in a popup. Other tags are checked directly
                // with an empty sub_detail.
                if(bean.getTagType().equals("role"))
                {
                    if (bean instanceof TagRole){
                        hideInput(context, et_tag);
                        showChoseTagWindow((TagRole) bean);
                    }
                }else{
                    requestCheckShield(bean,"");
                }
                LogUtils.e(bean.toString()+":"+bean.getTagType());
            }

        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any scroll state change hides the keyboard so the results are not covered.
                hideInput(context, et_tag);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * Fetches page `page` of tags matching key. The parameter shadows the field of the same name.
     */
    private void searchList(final String key) {
        IonNetInterface.get().doRequest(PhpRequestPeremUtils.search2ShieldTag(key,page+""), new RequestListner<AllTag>(AllTag.class) {

            @Override
            public void onStart() {
                super.onStart();
                loadingPb.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean onSuccess(List<AllTag> responseResult) throws Exception {
                if(responseResult!=null){
                    // Page 1 replaces the list, and later pages append to it.
                    if (page == 1) {
                        searchList.clear();
                    }
                    searchList.addAll(AppUtils.objectToInterface(responseResult));
                    adapter.notifyDataSetChanged();
                    page ++;
                    // An empty page after the first marks the end of the data. Since page has just
                    // been incremented, this check holds for every response.
                    if (page > 1 && responseResult.size() == 0) {
                        mSwipeRefreshLayout.setHasNoMoreData();
                    }
				// The add-tag panel is shown only when there are no results at all.
				if(searchList.size()==0)
				{
					rl_addtag.setVisibility(View.VISIBLE);
				}else{
					rl_addtag.setVisibility(View.GONE);
				}
                    return true;
                }
                return false;
            }

            @Override
            public void onEnd(ResultMessage result) {
                super.onEnd(result);
                // A failed request with nothing on screen also shows the add-tag panel. The
                // progress bar and both refresh indicators are reset in every case.
                if(result.isSuccess() == false && searchList.size()==0)
                {
                    rl_addtag.setVisibility(View.VISIBLE);
                }
                loadingPb.setVisibility(View.GONE);

                mSwipeRefreshLayout.setRefreshing(false);
                mSwipeRefreshLayout.setLoadingMore(false);
            }
        });
    }

    /**
     * @param object
     */
    private void requestCheckShield(final ITag object, final String sub_detail) {
        // Sends the tag's id and type, the current number of chosen tags as a string, and the role
        // sub-type ("" for non-role tags).
        IonNetInterface.get().doRequest(PhpRequestPeremUtils.checkShieldTag(object.getTagId(),object.getTagType(),tagMap.size()+"",sub_detail), new RequestListner<String>(String.class) {

            @Override
            public void onStart() {
                super.onStart();
                loadingPb.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean onSuccess(String responseResult) throws Exception {
                if(!TextUtils.isEmpty(responseResult)){
                    JSONObject obj = null;
                    try {
                        // If parsing fails, obj stays null and is still passed to the key lookup
                        // with a default of "".
                        obj = new JSONObject(responseResult);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String shield = JsonParser.getStringValueByKey(obj, "shield", "");
                    checkShield(shield,object,sub_detail);
                    return true;
                }
                return false;
            }

            @Override
            public void onEnd(ResultMessage result) {
                super.onEnd(result);
                // Only failures show the server message. The progress bar is hidden in every case.
                if(result.isSuccess() == false)
                {
                    showToast(result.getMessage(),false);
                }
                loadingPb.setVisibility(View.GONE);

            }
        });
    }

    /**
     * 提交标签，进行避雷
     * @param shieldTags
     */
    private void submitTags(String shieldTags) {
        IonNetInterface.get().doRequest(PhpRequestPeremUtils.submitShieldTags(shieldTags), new RequestListner<String>(String.class) {

            @Override
            public void onStart() {
                super.onStart();
                showLoadingDialog();
            }

            @Override
            public void onEnd(ResultMessage result) {
                super.onEnd(result);
                // On success the screen closes with RESULT_OK and an empty intent. On failure it
                // stays open and shows the server message.
                if(result.isSuccess() == false)
                {
                    showToast(result.getMessage(),false);
                }else{
                    Intent intent = new Intent();
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Acts on the server's shield code. "0" adds the chip and clears the results, while "1", "2"
     * and "3" only show a toast (already shielded, at most 20 items, followed and cannot be
     * shielded). Any other value does nothing.
     */
    private void checkShield(String shield, ITag object, String sub_detail) {

        switch (shield){
            case "0":
                if (object instanceof TagRole){
                    TagRole role = (TagRole) object;
                    String _str  = "";

                    ArrayList<String> sub_detailList = new ArrayList<>();

                    // The suffix depends on sub-type and sex. For example, a role "X" with sex "F"
                    // and TYPE_T becomes "X:T", with sex "M" it becomes "X:攻", and otherwise
                    // "X:Top". TYPE_A adds no suffix.
                    switch (sub_detail){
                        case TYPE_A://全部
                            sub_detailList.add(TYPE_A);
                            break;
                        case TYPE_BG:
                            _str = ":BG";
                            sub_detailList.add(TYPE_BG);
                            break;
                        case TYPE_T:
                            _str = role.getSex().equals("F") ? ":T" : role.getSex().equals("M") ? ":攻" : ":Top";
                            sub_detailList.add(TYPE_T);
                            break;
                        case TYPE_B:
                            _str = role.getSex().equals("F") ? ":P" : role.getSex().equals("M") ? ":受" : ":Bottom";
                            sub_detailList.add(TYPE_B);
                            break;
                    }
                    // Only one sub-type is stored, and convertData later sends its first element.
                    role.setSub_detail(sub_detailList);

                    // Since the label includes the suffix, the same role can be added once per
                    // sub-type, but never twice with the same one.
                    String tag = role.getTagName()+_str;
                    addTag(tag,object);
                }else{
                    addTag(object.getTagName(),object);
                }
                clearView();
                break;
            case "1":
                showToast("已经屏蔽了～",false);
                break;
            case "2":
                showToast("至多避雷20项哦～",false);
                break;
            case "3":
                showToast("已关注无法屏蔽～",false);
                break;
        }
        
    }

    private void search(String key) {
        // Calls stop on the shared request interface before starting the new search, and hides the
        // add-tag panel until results arrive.
        IonNetInterface.get().stop();
        rl_addtag.setVisibility(View.GONE);
        searchList(key);
    }

    private void clearView() {
        searchList.clear();
        adapter.notifyDataSetChanged();
        rl_search_content.setVisibility(View.GONE);
    }

    private void addTag(String tag,ITag object) {
        // The editor's strings are confirmed chips, possibly followed by one entry of typed search
        // text.
        List<String> allReturnStringList = et_tag.getAllReturnStringList();
        ArrayList<String> tag_list = (ArrayList<String>) allReturnStringList;
        if(!taglist.contains(tag))
        {
            // The watcher and the filter are disabled during the rebuild. Otherwise setText and
            // addSpan would start searches or be rewritten by the filter.
            et_tag.removeTextChangedListener(watcher);
            needFilter = false;
            if(et_tag.getText().length() == 0)
            {
                et_tag.addSpan(tag, tag);
                taglist.add(tag);
                tagMap.put(tag,object);
            }else{
                // An extra entry beyond the confirmed chips is the typed search text. It is
                // dropped so only chips are rebuilt before the new one is appended.
                if(allReturnStringList.size() > taglist.size())
                {
                    tag_list.remove(tag_list.size() - 1);
                }
                et_tag.setText("");
                taglist.clear();
                for (int i=0;i<tag_list.size();i++){
                    et_tag.addSpan(tag_list.get(i), tag_list.get(i));
                    taglist.add(tag_list.get(i));
                }

                et_tag.addSpan(tag, tag);
                taglist.add(tag);
                tagMap.put(tag,object);
            }
            et_tag.addTextChangedListener(watcher);
            needFilter = true;
            // Resets paging so the next typed text searches from page 1.
            page = 1;
        }else{
            showToast("已添加过此标签",false);
        }

    }

    TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Each edit restarts paging at page 1.
            page = 1;
            if(s.length() == 0)
            {
                clearView();
                tag_count = 0;
            }else{
                List<String> allReturnStringList = et_tag.getAllReturnStringList();
                // More editor strings than chips means free text follows the chips. The last
                // string becomes the search key, and the result area is shown.
                if(allReturnStringList.size() > taglist.size())
                {
                    key = allReturnStringList.get(allReturnStringList.size() - 1);
                    search(key);
                    rl_search_content.setVisibility(View.VISIBLE);

                }else{
                    // With no free text the results are cleared, unless this edit was a deletion
                    // inside the chip area that the filter flagged.
                    if(!clickDeleteBeforeTag)
                    {
                        clearView();
                    }

                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Role sub-type codes sent as sub_detail. A means the whole role, and the others match the
     * popup's BG, top and bottom options.
     */
    public final static String TYPE_A = "A";
    public final static String TYPE_BG = "BG";
    public final static String TYPE_T = "T";
    public final static String TYPE_B = "B";


    /**
     * Shows the sub-type popup for a role. Each option starts a check with its code, and any click
     * then dismisses the popup if it is still showing.
     */
    public void showChoseTagWindow(final TagRole role) {
        choseSexTypePopupWindow = new ChoseRoleSexTypePopupWindow(AddShieldActivity.this, role, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_all:
                        requestCheckShield(role,TYPE_A);
                        break;
                    case R.id.tv_bg:
                        requestCheckShield(role,TYPE_BG);
                        break;
                    case R.id.tv_top:
                        requestCheckShield(role,TYPE_T);
                        break;
                    case R.id.tv_bottom:
                        requestCheckShield(role,TYPE_B);
                        break;
                    case R.id.tv_cancel:
                        choseSexTypePopupWindow.dismiss();
                        break;
                }

                if (choseSexTypePopupWindow != null && choseSexTypePopupWindow.isShowing()) {
                    choseSexTypePopupWindow.dismiss();
                }
            }
        });
        choseSexTypePopupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        // Centered, then moved up by the navigation bar's height.
        choseSexTypePopupWindow.showAtLocation((View) findViewById(R.id.view_main), Gravity.CENTER, 0, -(0+ AppUtils.getNavigationBarSize(context).y));
    }

    private void hideInput(Context context, View v) {
        InputMethodManager mInputMethodManager = (InputMethodManager) context.getSystemService(context.INPUT_METHOD_SERVICE);
        mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Gson serializes these fields as the submitted keys id, type and sub_detail.
     */
    class TempTag{

        String id;
        String type;
        String sub_detail;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getSub_detail() {
            return sub_detail;
        }

        public void setSub_detail(String sub_detail) {
            this.sub_detail = sub_detail;
        }
    }

    /**
     * Builds a JSON array with one TempTag per ITag in tagMap, in HashMap iteration order. For
     * example, two tags give "[{...},{...}]" and an empty map gives "[]".
     */
    private String convertData(HashMap<String, Object> tagMap) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("[");
        Iterator<Map.Entry<String, Object>> iterator = tagMap.entrySet().iterator();
        while (iterator.hasNext()){
            Map.Entry<String, Object> entry = iterator.next();
            if (entry.getValue() instanceof ITag){
                TempTag tempTag = new TempTag();
                ITag tag = (ITag) entry.getValue();
                tempTag.setId(tag.getTagId());
                tempTag.setType(tag.getTagType());
                if (tag instanceof TagRole){
                    TagRole tagRole = (TagRole) tag;
                    // Only roles with a chosen sub-type get sub_detail set, and only its first
                    // element is used.
                    if (tagRole.getSub_detail() != null && tagRole.getSub_detail().size()>0){
                        tempTag.setSub_detail(tagRole.getSub_detail().get(0));
                    }
                }

                stringBuffer.append(GsonUtil.GsonString(tempTag) + ",");
            }
        }
        if (tagMap.size() > 0){
            // Removes the comma after the last element. Each appended element ends with one.
            stringBuffer.deleteCharAt(stringBuffer.length() - 1);
        }
        stringBuffer.append("]");

        return stringBuffer.toString();
    }

    /**
     * 网络异常
     */
    private void showNotConnectNet(boolean mark) {
        // The guard covers calls made before initView has found the view.
        if (tag_empty == null) {
            return;
        }

        if (mark) {
            if (tag_empty.getVisibility() != View.VISIBLE) {
                tag_empty.setVisibility(View.VISIBLE);
            }

            // Connectivity is checked again here, so the toast appears only while still offline.
            if (!AppUtils.isNetworkAvailable()) {
                showToast(getString(R.string.data_err_connect_service), false);
            }

        } else {
            if (tag_empty.getVisibility() != View.GONE) {
                tag_empty.setVisibility(View.GONE);
            }
        }
    }


    /**
     * 延迟弹出软键盘
     * @param millis
     */
    public void openKeyBoard(int millis) {
        // The Handler is created on the thread calling this method. The toggle runs after the
        // delay, once the layout has had time to settle.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                toggleInput();
            }
        }, millis);
    }

    private void toggleInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
