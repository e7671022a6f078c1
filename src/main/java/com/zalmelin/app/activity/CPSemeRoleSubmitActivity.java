/*
 * Lets the user pick a single role for a CP by typing into a tag-style edit field, then passes
 * that role on to CpUkeRoleSubmitActivity. Text typed after the existing tags starts a network
 * search whose results fill the list; tapping a result, or receiving a matching
 * CreateRoleTagResult event, turns the role into a span in the field through addTag and stores it
 * in selectBean. taglist mirrors the tag texts in the field, and the input filter, delete-key
 * listener and TextWatcher keep it, selectBean and the visible panel (hint, result list or
 * no-data) in step with edits. EventBus registration in initContentView is paired with
 * unregistration in onDestroy.
 */
package com.zalmelin.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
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
import com.zalmelin.app.adapter.CpTagChoseAdapter;
import com.zalmelin.app.bean.CreateRoleTagResult;
import com.zalmelin.app.bean.SearchTag;
import com.zalmelin.app.net.ResultMessage;
import com.zalmelin.app.net.ion.IonNetInterface;
import com.zalmelin.app.net.request.RequestListner;
import com.zalmelin.app.utils.LogUtils;
import com.zalmelin.app.utils.PhpRequestPeremUtils;
import com.zalmelin.app.view.CloudEditText;
import com.zalmelin.app.widget.pullrecyclerview.OnRecyclerViewItemClickListener;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * cp攻方角色添加界面
 */

public class CPSemeRoleSubmitActivity extends BaseActivity {

    /**
     * Result rows shown by the adapter; searchTags clears and refills this same list so the
     * adapter, which holds the reference, sees the new rows.
     */
    private ArrayList<SearchTag> searchList = new ArrayList<SearchTag>();
    private CpTagChoseAdapter adapter;
    /**
     * Names of the tags currently shown as spans, in order; the filter sums their lengths to find
     * where tag text ends, and comparing it with the field's returned strings reveals deleted tags
     * or typed search text.
     */
    private ArrayList<String> taglist = new ArrayList<String>();
    private ImageButton back_type;
    private TextView next;
    private TextView tv_title;
    private CloudEditText edit_origin;
    private TextView hint_view;
    private RecyclerView recycler_view;
    private RelativeLayout layout_no_data;
    private TextView help_submit;
    /**
     * Written by the input filter when a deletion lands inside tag text and read by the watcher to
     * leave the current panel as it is.
     */
    private boolean clickDeleteBeforeTag = false;// 记录是否点击删除了tag前面的文字
    private ProgressBar loadingPb;
    /**
     * Static, so shared by every instance; the watcher resets it to 0 when the field is emptied.
     */
    public static int tag_count = 0;// 当前添加的角色数量
    /**
     * addTag shows the limit toast once taglist reaches this size, so only one role can be chosen.
     */
    public static int max_count = 1;// 最多添加的角色数量


    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_cp_role_submit);
        // Must happen before any CreateRoleTagResult or CpBean is posted for this screen to react
        // to it.
        EventBus.getDefault().register(this);
        initView();
    }

    private void initView() {
        back_type = (ImageButton) findViewById(R.id.back_type);
        next = (TextView) findViewById(R.id.next);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("该CP的攻方是？");
        edit_origin = (CloudEditText) findViewById(R.id.edit_origin);
        hint_view = (TextView) findViewById(R.id.hint_view);
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        layout_no_data = (RelativeLayout) findViewById(R.id.layout_no_data);
        help_submit = (TextView) findViewById(R.id.help_submit);
        loadingPb = (ProgressBar) findViewById(R.id.loadingPb);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CpTagChoseAdapter(this, searchList);
        adapter.setOnItemClickListener(new OnRecyclerViewItemClickListener<SearchTag>() {
            @Override
            public void onClick(int position, SearchTag tag) {
                // Tapping a result takes the same path as a role created on the help page.
                addTag(tag.getRole().getName(), tag.getRole());
            }
        });
        recycler_view.setAdapter(adapter);
        back_type.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }

        });

        next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CPSemeRoleSubmitActivity.this, CpUkeRoleSubmitActivity.class);
                // Null when no role is chosen or its tag was deleted.
                intent.putExtra("topBean", (Parcelable) selectBean);
                startActivity(intent);
            }

        });

        help_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CPSemeRoleSubmitActivity.this, BookOriginSubmitActivity.class);
                // The page name travels with the request so onEventMainThread can accept only
                // results meant for this screen.
                intent.putExtra("pagename", "CPSemeRoleSubmitActivity");
                startActivity(intent);
            }
        });
        // addTag removes and re-adds this watcher around its own edits.
        edit_origin.addTextChangedListener(watcher);
        edit_origin.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                LogUtils.e(source + ":" + start + ":" + end + ":" + dest + ":" + dstart + ":" + dend);
                int cursor = edit_origin.getSelectionStart();
                int i = 0;
                int length = 0;
                for (i = 0; i < taglist.size(); i++) {
                    length += taglist.get(i).length();
                }

                if (cursor < length - 1) {
                    if (!TextUtils.isEmpty(source)) {
                        Editable edit = edit_origin.getText();
                        // The cursor is moved to the end first so the filter, run again by the
                        // insert below, sees it past the tags and accepts the text.
                        edit_origin.setSelection(edit.length());
                        edit.insert(edit.length(), source);
                        return "";
                    } else {
                        clickDeleteBeforeTag = true;
                        return null;
                    }
                }
                clickDeleteBeforeTag = false;
                return source;
            }
        }});
        edit_origin.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, android.view.KeyEvent event) {
                // On delete key-up, if a name in taglist no longer appears in the field, its tag
                // was erased and the chosen role is dropped.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_UP) {
                    List<String> allReturnStringList = edit_origin.getAllReturnStringList();
                    if (!allReturnStringList.containsAll(taglist)) {
                        List<String> saveList = new ArrayList<>();
                        saveList.addAll(taglist);
                        saveList.removeAll(allReturnStringList);
                        if (saveList.size() > 0) {
                            String tagName = saveList.get(0);
                            selectBean = null;
                        }
                    }
                    // Keeps only tag names still present in the field.
                    taglist.retainAll(allReturnStringList);
                }
                // Returning false leaves the delete key to be handled normally.
                return false;
            }
        });
    }

    //搜索关联字符串
    private void search(String searchkey) {
        // Runs on each change to the untagged text, stopping the shared interface's pending
        // request before the next search.
        IonNetInterface.get().stop();
        searchTags(searchkey);
    }

    /**
     * Set by addTag; cleared when the field is emptied or the tag is deleted.
     */
    private SearchTag.RoleBean selectBean;//记录选中的角色

    //添加选中的tag
    private void addTag(String tag, SearchTag.RoleBean bean) {
        ArrayList<String> list = (ArrayList<String>) edit_origin.getAllReturnStringList();
        // Adding happens only while no tag exists; otherwise the limit or duplicate toast is
        // shown.
        if (taglist.size() == 0 && !taglist.contains(tag)) {
            // Detached so setText("") and addSpan below do not reach afterTextChanged, which would
            // clear taglist and selectBean or start another search.
            edit_origin.removeTextChangedListener(watcher);
            if (edit_origin.getText().length() == 0) {
                edit_origin.addSpan(tag, tag);
                taglist.add(tag);
                selectBean = bean;
                layout_no_data.setVisibility(View.GONE);
                hint_view.setVisibility(View.VISIBLE);
                recycler_view.setVisibility(View.GONE);
            } else {
                // Example: the user typed "Ali" with no tag yet, so list is ["Ali"], larger than
                // empty taglist; "Ali" is dropped and the field rebuilt with just the chosen tag.
                if (list.size() > taglist.size()) {//点击的是自己输入的tag
                    list.remove(list.size() - 1);//去除最后一个元素
                }
                edit_origin.setText("");
                taglist.clear();
                for (int i = 0; i < list.size(); i++) {
                    edit_origin.addSpan(list.get(i), list.get(i));
                    taglist.add(list.get(i));
                }
                edit_origin.addSpan(tag, tag);
                taglist.add(tag);
                selectBean = bean;
                layout_no_data.setVisibility(View.GONE);
                hint_view.setVisibility(View.VISIBLE);
                recycler_view.setVisibility(View.GONE);
            }
            edit_origin.addTextChangedListener(watcher);
        } else if (taglist.size() >= max_count) {
            showToast("最多可以选择1个标签", false);
        } else if (taglist.contains(tag)) {
            showToast("该标签已经添加过了", false);
        }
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
            // An empty field means nothing is chosen, so the selection, tags and counter are reset
            // and the hint shown.
            if (s.length() == 0) {
                selectBean = null;
                taglist.clear();
                layout_no_data.setVisibility(View.GONE);
                hint_view.setVisibility(View.VISIBLE);
                recycler_view.setVisibility(View.GONE);
                tag_count = 0;
                adapter.notifyDataSetChanged();
            } else {
                List<String> allReturnStringList = edit_origin.getAllReturnStringList();
                // More entries than tags means the last one is free text. Example: taglist empty
                // and "Ali" typed gives ["Ali"], so "Ali" becomes the search key.
                if (allReturnStringList.size() > taglist.size()) {//此时输入的是不是tag当中的文字
                    String searchkey = allReturnStringList.get(allReturnStringList.size() - 1);
                    search(searchkey);
                } else {
                    if (!clickDeleteBeforeTag) {
                        layout_no_data.setVisibility(View.GONE);
                        hint_view.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    };

    //搜索tag列表存到adapter中
    private void searchTags(String origin_name) {
        IonNetInterface.get().doRequest(PhpRequestPeremUtils.searchRoleTags(origin_name), new RequestListner<SearchTag.RoleBean>(SearchTag.RoleBean.class) {
            @Override
            public void onStart() {
                super.onStart();
                loadingPb.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean onSuccess(List<SearchTag.RoleBean> datas) throws Exception {
                // A null list makes onSuccess return false; otherwise each RoleBean is wrapped in
                // a SearchTag and an empty result shows the no-data panel.
                if (datas != null) {
                    searchList.clear();
                    for (int i = 0; i < datas.size(); i++) {
                        SearchTag tag = new SearchTag();
                        tag.setRole(datas.get(i));
                        searchList.add(tag);
                    }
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
                } else {
                    return false;
                }
            }

            @Override
            public void onEnd(ResultMessage message) {
                super.onEnd(message);
                // A failed request also shows the no-data panel; the spinner is hidden either way.
                if (!message.isSuccess()) {
                    hint_view.setVisibility(View.GONE);
                    recycler_view.setVisibility(View.GONE);
                    layout_no_data.setVisibility(View.VISIBLE);
                }
                loadingPb.setVisibility(View.GONE);
            }
        });
    }

    @Subscribe
    public void onEventMainThread(Object object) {
        if (object == null) {
            return;
        }
        if (object instanceof CreateRoleTagResult) {
            CreateRoleTagResult result = (CreateRoleTagResult) object;
            if (result.getPageName() != null && result.getPageName().equals("CPSemeRoleSubmitActivity")) {
                SearchTag.RoleBean bean = new SearchTag.RoleBean();
                bean.setId(result.getId());
                bean.setName(result.getName());
                bean.setSex(result.getSex());
                bean.setOrigin_name(result.getoName());
                bean.setOid(result.getOid());
                addTag(bean.getName(), bean);
            }
        }
        if (object instanceof SearchTag.CpBean) {
            finish();
        }
    }


    @Override
    protected void onDestroy() {
        // Unregistered before teardown so no events reach a destroyed screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
