/*
 * Lets the user pick a User, either from a default list or by searching, and returns that user to
 * the caller. The presenter loads the default list of recent users and follows, which is tagged by
 * section and drawn with sticky headers. Typing text fires a search whose results fill a second
 * list. A tap in either adapter goes through atUser, which finishes with the user in the result
 * Intent.
 */
package com.zalmelin.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.AtUserListActivity;
import com.zalmelin.app.adapter.DefaultAtUserAdapter;
import com.zalmelin.app.adapter.UserAdapter;
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.data.model.subscription.AtUserListBean;
import com.zalmelin.app.interfac.OnAtUserListCallBack;
import com.zalmelin.app.presenter.AtUserListPresenter;
import com.engine.library.common.tools.CommonTools;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class AtUserListFragment extends com.zalmelin.app.base.BaseFragment implements OnAtUserListCallBack{
    private RecyclerView mRecyclerView;
    private RecyclerView recycler_search;
    private EditText search_et;
    private TextView tv_cancel;
    private RelativeLayout rl_search_result,no_data_rl;

    /**
     * Never reassigned in this class, so atUser always passes 0 as the first argument of
     * finishAllWithResult.
     */
    private int inputType = 0;
    private LinearLayoutManager mLayoutManager;
    private LinearLayoutManager mSearchLayoutManager;
    private DefaultAtUserAdapter defaultAdapter;
    /**
     * defaultUserList holds recent users and then follows, each tagged with its section name.
     * searchUserList is shared by reference with searchAdapter and changed in place.
     */
    private ArrayList<User> defaultUserList=new ArrayList<>();
    private ArrayList<User> searchUserList=new ArrayList<>();
    private UserAdapter searchAdapter;
    private AtUserListPresenter<AtUserListFragment> userListPresenter;

    @Override
    protected boolean needToolBar() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_at_userlist;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b=bundle;
        userListPresenter = new AtUserListPresenter<>(this);

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        search_et = (EditText) findViewById(R.id.search_et);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        rl_search_result = (RelativeLayout) findViewById(R.id.rl_search_result);
        recycler_search = (RecyclerView) findViewById(R.id.recycler_search);

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        no_data_rl = (RelativeLayout) findViewById(R.id.no_data_rl);

        // At this point defaultUserList is still empty. The real entries arrive later through
        // onDefaultUserListBack.
        defaultAdapter = new DefaultAtUserAdapter(getActivity());
        defaultAdapter.addAll(defaultUserList);
        mRecyclerView.setAdapter(defaultAdapter);

        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        search_et.setHorizontallyScrolling(true);
        // Sticky section headers come from the default adapter, so they apply only to the default
        // list and not to the search results.
        StickyRecyclerHeadersDecoration headersDecoration = new StickyRecyclerHeadersDecoration(defaultAdapter);
        mRecyclerView.addItemDecoration(headersDecoration);
        userListPresenter.getDefaultDataList(); //默认搜索列表

        // initSearchView must run before initListener, which registers a click listener on
        // searchAdapter and would otherwise find it null.
        initSearchView();
        initListener();
    }

    private void initListener() {
        search_et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonTools.closeInput(getActivity());
                MobclickAgent.onEvent(getActivity(), "refer_cancel");
                finishAll();
            }
        });
        defaultAdapter.setOnItemClickListener(new AtUserListActivity.OnClickUserItemListener() {
            @Override
            public void onItemClick(User user) {
                // The section tag set by addTag2User decides which analytics event is sent. The
                // user is picked either way.
                if (user.getTag().equals(getString(R.string.other_nearlyusers))) {
                    MobclickAgent.onEvent(getActivity(), "refer_choose_userofrecently");
                } else if (user.getTag().equals(getString(R.string.other_myfollow))) {
                    MobclickAgent.onEvent(getActivity(), "refer_choose_useroffollow");
                }
                atUser(user);
            }
        });
        searchAdapter.setOnItemClickListener(new AtUserListActivity.OnClickUserItemListener() {
            @Override
            public void onItemClick(User user) {
                MobclickAgent.onEvent(getActivity(), "refer_choose_userofsearch");
                atUser(user);
            }
        });

        search_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed, so input made only of spaces counts as empty.
                final String search = s.toString().trim();
                if (!TextUtils.isEmpty(search)) {
                    rl_search_result.setVisibility(View.VISIBLE);
                    // Drops the pending search before starting one for the latest text.
                    userListPresenter.cancelRequest(); //取消上个请求
                    userListPresenter.getSearchDataList(search);//搜索用户列表

                } else {
                    // Empty text clears the search results and hides their panel.
                    searchUserList.clear();
                    searchAdapter.notifyDataSetChanged();
                    rl_search_result.setVisibility(View.GONE);
                }

            }
        });
    }

    @Override
    public void onDefaultUserListBack(AtUserListBean accountBean) {
        // Rebuilds the list on each reply, with recent users first and then follows.
        defaultUserList.clear();
        defaultUserList.addAll(addTag2User(accountBean.getRecent_users(), getString(R.string.other_nearlyusers)));
        defaultUserList.addAll(addTag2User(accountBean.getFollows(), getString(R.string.other_myfollow)));
        defaultAdapter.addAll(defaultUserList);
    }

    @Override
    public void onSearchUserListBack(ArrayList<User> users) {
        // An empty result shows the no-data panel, and the cleared list leaves the search list
        // blank.
        searchUserList.clear();
        if (users.size()>0){
            searchUserList.addAll(users);
            no_data_rl.setVisibility(View.GONE);
        }else{
            no_data_rl.setVisibility(View.VISIBLE);
        }
        searchAdapter.notifyDataSetChanged();
    }

    /**
     * 添加用户搜索页数据
     */
    private void initSearchView() {
        searchAdapter = new UserAdapter(searchUserList,getActivity());
        mSearchLayoutManager = new LinearLayoutManager(getActivity());
        mSearchLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_search.setLayoutManager(mSearchLayoutManager);
        recycler_search.setAdapter(searchAdapter);
    }

    /**
     * Returns the chosen user to the caller in an Intent extra named user, then closes the soft
     * keyboard.
     */
    public void atUser(User user) {
        Intent data=new Intent();
        data.putExtra("user",user);
        finishAllWithResult(inputType, data);
        CommonTools.closeInput(getActivity());
    }

    /**
     * Sets the tag on each user in place and returns the same list, so the lists inside the bean
     * are changed too. The set call stores the same object back.
     */
    private ArrayList<User> addTag2User(ArrayList<User> users, String tag) {
        for (int i = 0; i < users.size(); i++) {
            User user = users.get(i);
            user.setTag(tag);
            users.set(i, user);
        }
        return users;
    }

}
