/*
 * Lets the user pick exactly one role as a tag inside a CloudEditText and pairs it with the
 * "topBean" passed in the intent. Text typed after the held tag is sent as a role search, and the
 * results fill searchList for the RecyclerView. Tapping a result turns it into a span tag and
 * stores it as selectBean. taglist mirrors the tags shown in the edit text, and the text watcher,
 * the input filter and the delete-key listener all keep it and selectBean in step with the text.
 * Next checks the pair and forwards both beans to CpTagCompleteActivity. While registered on
 * EventBus, a CreateRoleTagResult addressed to this page adds the created role as the tag, and a
 * CpBean closes the screen.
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

public class CpUkeRoleSubmitActivity extends BaseActivity {

    private ImageButton back_type;
    private TextView next;
    private TextView tv_title;
    private CloudEditText edit_origin;
    private TextView hint_view;
    private RecyclerView recycler_view;
    private RelativeLayout layout_no_data;
    private TextView help_submit;
    private CpTagChoseAdapter adapter;
    private ProgressBar loadingPb;
    /**
     * Holds the current search results wrapped as SearchTag; the adapter shares this same list, so
     * it is changed in place and then the adapter is notified.
     */
    private ArrayList<SearchTag> searchList = new ArrayList<>();
    /**
     * Holds the text of each tag span in the edit text, compared against getAllReturnStringList to
     * find deletions and the trailing search query.
     */
    private ArrayList<String> taglist = new ArrayList<>();
    private SearchTag.RoleBean selectBean;
    private SearchTag.RoleBean topBean;
    /**
     * The tag limit checked in addTag's rejection branch; with 1, a second pick shows the limit
     * toast.
     */
    public static int max_count = 1;
    public static int tag_count = 0;
    /**
     * Set by the input filter when a deletion lands inside the tag region, so the watcher leaves
     * the result views as they are.
     */
    private boolean clickDeleteBeforeTag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            topBean = getIntent().getParcelableExtra("topBean");
        }
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_cp_role_submit);
        // Registration is paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        back_type = (ImageButton) findViewById(R.id.back_type);
        next = (TextView) findViewById(R.id.next);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("该CP的受方是？");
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
            public void onClick(int i, SearchTag searchTag) {
                addTag(searchTag.getRole().getName(), searchTag.getRole());
            }
        });
        recycler_view.setAdapter(adapter);
        back_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // topBean comes from the intent and may be null, so at least one of the two sides
                // must be set.
                if (selectBean==null&&topBean==null){
                    showToast("攻方和受方需要至少填写一个", false);
                    return;
                }
                // Picking the same role on both sides is rejected; if either id is null, no
                // comparison is made and the user may continue.
                if (selectBean!=null&&topBean!=null&&selectBean.getId()!=null&&topBean.getId()!=null&&selectBean.getId().equals(topBean.getId())){
                    showToast("攻方和受方不能选择同一个角色", false);
                    return;
                }
                Intent intent = new Intent(CpUkeRoleSubmitActivity.this, CpTagCompleteActivity.class);
                // The casts pick the Parcelable overload of putExtra; a null bean is passed as a
                // null extra and read back as null by getParcelableExtra.
                intent.putExtra("botBean", (Parcelable) selectBean);
                intent.putExtra("topBean", (Parcelable) topBean);
                startActivity(intent);
            }
        });
        help_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CpUkeRoleSubmitActivity.this, BookOriginSubmitActivity.class);
                // This page name is what the event handler below checks on CreateRoleTagResult, so
                // results meant for other pages are ignored.
                intent.putExtra("pagename", "CpUkeRoleSubmitActivity");
                startActivity(intent);
            }
        });
        edit_origin.addTextChangedListener(watcher);
        edit_origin.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                LogUtils.e(source + ":" + start + ":" + end + ":" + dest + ":" + dstart + ":" + dend);
                int curPos = edit_origin.getSelectionStart();
                // Sums the lengths of the held tags. With one tag "Alice" the total is 5, so a
                // cursor at positions 0 to 3 counts as inside the tag.
                int totalLenght = 0;
                for (int j = 0; j < taglist.size(); j++) {
                    totalLenght += taglist.get(j).length();
                }
                // Typing inside the existing tags is moved to the end of the text
                if (curPos < totalLenght - 1) {
                    // An empty source is a deletion; returning null keeps the change, and the flag
                    // records that it happened inside the tags.
                    if (TextUtils.isEmpty(source)) {
                        clickDeleteBeforeTag = true;
                        return null;
                    }
                    // The cursor is moved to the end before the insert, so the nested filter call
                    // sees the cursor past the tags and lets the text through. The original
                    // insertion is replaced by "".
                    Editable sourceEdit = edit_origin.getText();
                    edit_origin.setSelection(sourceEdit.length());
                    sourceEdit.insert(sourceEdit.length(), source);
                    return "";
                } else {
                    clickDeleteBeforeTag = false;
                    return source;
                }
            }
        }});

        edit_origin.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Runs once per delete-key release, after the text has already changed.
                if (i == KeyEvent.KEYCODE_DEL && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    List<String> resultlist = edit_origin.getAllReturnStringList();
                    // Fewer strings than held tags means a tag span was deleted, so the selected
                    // role is cleared.
                    if (taglist.size() > resultlist.size()) {//删除标签操作
                        List<String> tmpList = new ArrayList<>();
                        tmpList.addAll(taglist);
                        tmpList.removeAll(resultlist);
                        if (tmpList.size() > 0) {
                            String removeTag = tmpList.get(0);
                            selectBean = null;
                        }
                    }
                    // Drops deleted tags from taglist so it matches the text again.
                    taglist.retainAll(resultlist);
                }
                // Returning false lets the edit text handle the key as usual.
                return false;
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
            // Clearing the text drops the selection, the held tags and the count and shows the hint again.
            if (s.length() == 0) {
                selectBean = null;
                taglist.clear();
                layout_no_data.setVisibility(View.GONE);
                hint_view.setVisibility(View.VISIBLE);
                recycler_view.setVisibility(View.GONE);
                tag_count = 0;
                adapter.notifyDataSetChanged();
            } else {
                // More strings than tags means untagged text follows the tags, and its last entry
                // is the query. With taglist ["Alice"] and strings ["Alice","Bo"], "Bo" is
                // searched.
                List<String> resultlist = edit_origin.getAllReturnStringList();
                if (resultlist.size() > taglist.size()) {
                    String curinput = resultlist.get(resultlist.size() - 1);
                    search(curinput);
                } else {
                    // After a deletion inside the tags, the current result views stay visible
                    // instead of reverting to the hint.
                    if (!clickDeleteBeforeTag) {
                        layout_no_data.setVisibility(View.GONE);
                        hint_view.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    };

    private void search(String name) {
        // Every watcher-triggered search calls stop on the shared interface before issuing the new
        // request.
        IonNetInterface.get().stop();
        searchTags(name);
    }


    /**
     * 添加标签
     *
     * @param tag
     */
    private void addTag(String tag, SearchTag.RoleBean tagbean) {

        // The string list is read before any setText so the existing tags and typed text can be
        // rebuilt.
        List<String> tmplist = edit_origin.getAllReturnStringList();
        // A tag is added only while none is held, which matches max_count of 1.
        if (taglist.size() == 0 && !taglist.contains(tag)) {
            // The watcher is detached while the text is rebuilt, so setText("") and addSpan
            // neither clear the selection nor start a search. It is re-attached after both
            // branches.
            edit_origin.removeTextChangedListener(watcher);
            if (edit_origin.getText().length() == 0) {
                edit_origin.addSpan(tag, tag);
                taglist.add(tag);
                selectBean = tagbean;
                layout_no_data.setVisibility(View.GONE);
                hint_view.setVisibility(View.VISIBLE);
                recycler_view.setVisibility(View.GONE);

            } else {
                // Drops the trailing typed query before rebuilding. For example, strings ["Bo"]
                // with no tags become [], and then only the picked tag is added.
                if (tmplist.size() > taglist.size()) {//不是在末端添加
                    tmplist.remove(tmplist.size() - 1);
                }

                edit_origin.setText("");
                taglist.clear();

                for (int i = 0; i < tmplist.size(); i++) {
                    edit_origin.addSpan(tmplist.get(i), tmplist.get(i));
                    taglist.add(tmplist.get(i));
                }
                edit_origin.addSpan(tag, tag);
                taglist.add(tag);
                selectBean = tagbean;
                layout_no_data.setVisibility(View.GONE);
                hint_view.setVisibility(View.VISIBLE);
                recycler_view.setVisibility(View.GONE);
            }
            edit_origin.addTextChangedListener(watcher);
        } else {
            // Explains the rejection: the limit is reached, or the same tag text is already held.
            if (taglist.size() >= max_count) {
                showToast("最多可以选择1个标签", false);
            } else if (taglist.contains(tag)) {
                showToast("该标签已经添加过了", false);
            }
        }
    }


    private void searchTags(String name) {
        IonNetInterface.get().doRequest(PhpRequestPeremUtils.searchRoleTags(name),
                new RequestListner<SearchTag.RoleBean>(SearchTag.RoleBean.class) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        loadingPb.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public boolean onSuccess(List<SearchTag.RoleBean> roleBeanList) throws Exception {
                        if (roleBeanList != null) {
                            searchList.clear();
                            for (int i = 0; i < roleBeanList.size(); i++) {
                                SearchTag searchTag = new SearchTag();
                                searchTag.setRole(roleBeanList.get(i));
                                searchList.add(searchTag);
                            }
                            adapter.notifyDataSetChanged();
                            // An empty result shows the no-data layout in place of both the hint
                            // and the list.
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
                        // A null list returns false and leaves the views unchanged here.
                        return false;
                    }

                    @Override
                    public void onEnd(ResultMessage resultMessage) {
                        super.onEnd(resultMessage);
                        // On failure the no-data layout is shown; the progress bar is hidden after
                        // every request, whether it succeeded or failed.
                        if (!resultMessage.isSuccess()) {
                            hint_view.setVisibility(View.GONE);
                            recycler_view.setVisibility(View.GONE);
                            layout_no_data.setVisibility(View.VISIBLE);
                        }
                        loadingPb.setVisibility(View.GONE);
                    }
                });
    }


    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    /**
     * The parameter is Object, so every posted event arrives here and is filtered by type.
     */
    @Subscribe
    public void onEventMainThread(Object object) {
        if (object == null) return;
        if (object instanceof CreateRoleTagResult) {
            CreateRoleTagResult createTagResult = (CreateRoleTagResult) object;
            if (createTagResult.getPageName() != null && createTagResult.getPageName().equals("CpUkeRoleSubmitActivity")) {
                // Rebuilds a RoleBean from the result and adds it as if it had been tapped in the
                // list. addTag's rules still apply, so it is rejected with a toast if a tag is
                // already held.
                SearchTag.RoleBean bean = new SearchTag.RoleBean();
                bean.setId(createTagResult.getId());
                bean.setName(createTagResult.getName());
                bean.setSex(createTagResult.getSex());
                bean.setOrigin_name(createTagResult.getoName());
                bean.setOid(createTagResult.getOid());
                addTag(bean.getName(), bean);
            }
        }
        // CpTagCompleteActivity posts the created CpBean before finishing, so this screen closes
        // with it.
        if (object instanceof SearchTag.CpBean) {
            finish();
        }
    }
}
