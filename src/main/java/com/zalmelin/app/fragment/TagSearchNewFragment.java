/*
 * Shows tag search results for a keyword in a pull-to-refresh list and lets the user open or
 * follow a tag. requestSearchData starts a fresh search, while pull-down and load-more reuse the
 * stored keyword. searchList pages through results with the shared offset, page and limit fields
 * and adds them to list, which the adapter shows. Following a plain tag calls the subscribe API
 * directly; a role tag first passes a shield check, opens RoleSubActivity so the user can pick
 * types, and subscribes from onActivityResult. After each search, the list, no-data or offline
 * view is chosen from the list size and network state.
 */
package com.zalmelin.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.RoleSubActivity;
import com.zalmelin.app.activity.SearchActivity;
import com.zalmelin.app.adapter.AllTagAdapter;
import com.zalmelin.app.bean.AllTag;
import com.zalmelin.app.bean.ITag;
import com.zalmelin.app.data.api.MySubscriptionApi;
import com.zalmelin.app.data.api.ShieldApi;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.log.LogUtil;
import com.zalmelin.app.data.model.Role;
import com.zalmelin.app.interfac.IShieldCheckCallBack;
import com.zalmelin.app.net.ResultMessage;
import com.zalmelin.app.net.ion.IonNetInterface;
import com.zalmelin.app.net.request.RequestListner;
import com.zalmelin.app.plugin.statistics.StatisticsUtil;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.JavaRequestParemUtils;
import com.zalmelin.app.utils.JumpUtils;
import com.zalmelin.app.utils.PhpRequestPeremUtils;
import com.zalmelin.app.widget.pullrecyclerview.OnRecyclerViewItemClickListener;
import com.engine.library.common.tools.CommonTools;
import com.engine.swiperefresh.layout.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class TagSearchNewFragment extends BaseFragment implements View.OnClickListener{
    /**
     * Backing list shared with tagAdapter, so every change here is followed by a notify call. It
     * is cleared only when a first-page response arrives, which is why the subscribe callbacks
     * check stillShows before indexing into it.
     */
    private List<ITag> list = new ArrayList<>();
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView recyclerView;
    private AllTagAdapter tagAdapter;
    private Button reset;
    private String keyWord = "";
    private RelativeLayout view_no_data;
    private RelativeLayout rl_nowifi;

    private TextView tv_no_data;
    private ImageView im_no_data;

    /**
     * Paging state: offset grows by limit after each accepted response, and page is bumped before
     * a load-more request. Both go back to 0 and 1 for a new search or a pull-down. Example: the
     * first search sends offset 0, page 1; after 20 results offset is 20, and load-more then sends
     * offset 20, page 2.
     */
    private int offset = 0;
    private int limit = 20;
    private int page = 1;
    // Only the most recent search request may change the list.
    private int searchSeq = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_tag_search_new, container, false);
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        SkinManager.with(v).applySkin(true);
        initView(v);
        super.onViewCreated(v, savedInstanceState);
    }

    private void initView(View v) {
        v.findViewById(R.id.rl_search).setVisibility(View.GONE);
        mSwipeRefreshLayout = v.findViewById(R.id.swipe_refresh_layout);
        recyclerView = v.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        tagAdapter = new AllTagAdapter(getActivity(),list);
        // Tapping a row opens that tag's home page and sends up to two reports whose listeners
        // ignore the reply: a click report when the tag has an index id, and an action report when
        // it has a tag id.
        tagAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener<ITag>() {
            @Override
            public void onClick(int position, ITag tag) {
                StatisticsUtil.onEvent(getActivity(), "search_clickbooktag","搜索-点击TAG");
                JumpUtils.toTagHomePageActivity(getActivity(), tag.getTagName(),tag.getTagType(),tag.getTagId(),tag.getSubType());
                if (!TextUtils.isEmpty(tag.getTagIndexId())) {
                    IonNetInterface.get().doRequest(PhpRequestPeremUtils.searchTagClick(tag.getTagIndexId()), new RequestListner<String>(String.class) {

                    });
                }
                if(!TextUtils.isEmpty(tag.getTagId())) {
                    IonNetInterface.get().doRequest(JavaRequestParemUtils.getDaguanAction("" + UserDao.getCurrentUserId(), "" + tag.getTagId() , "1" , "2"), new RequestListner<String>(String.class) {

                    });
                }
            }
        });
        // The follow button in a row goes through addFoucsTag, which picks the direct or the
        // role-based subscription path.
        tagAdapter.setiTagAddFoucs(new AllTagAdapter.ITagAddFoucs() {
            @Override
            public void addFocus(int position, ITag tag) {
                addFoucsTag(position,tag);
            }
        });
        recyclerView.setAdapter(tagAdapter);

        rl_nowifi = (RelativeLayout) v.findViewById(R.id.rl_nowifi);
        view_no_data = v.findViewById(R.id.view_no_data);
        tv_no_data = v.findViewById(R.id.tv_no_data);
        tv_no_data.setText(getResources().getString(R.string.tag_not_data));
        im_no_data = v.findViewById(R.id.im_no_data);
        im_no_data.setImageResource(R.mipmap.placeholder_none);
        reset = (Button) v.findViewById(R.id.reset);
        reset.setOnClickListener(this);

        // Pull-down restarts paging from the first page. Load-more only increments page and keeps
        // offset, because the last accepted response already advanced it.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                offset = 0;
                page = 1;
                searchList(keyWord);
            }

            @Override
            public void onLoadMore() {
                page++;
                searchList(keyWord);
            }
        });

        // The first search uses the keyword held by SearchActivity, so results load as soon as the
        // view is built.
        requestSearchData(SearchActivity.mKey);
    }

    /**
     * Only the exact type "role" takes the picker path; any other type is subscribed at once with
     * no extra input.
     */
    private void addFoucsTag(int position, ITag tag) {
        if(tag.getTagType().equals("role")){
            showSubscribeDialog(position,tag);
        }else {
            subscribeTag(position,tag.getTagId(),tag.getTagType());
        }
    }

    private void showSubscribeDialog(int position, ITag tagBean) {
        // The picker opens only from the noShielding callback. The row position travels in the
        // intent so that it comes back with the chosen types under request code 1.
        new ShieldApi().requestShieldRoleSex(tagBean.getTagId(), new IShieldCheckCallBack() {
            @Override
            public void noShielding() {
                Intent intent = new Intent(getActivity(), RoleSubActivity.class);
                Role role = new Role();
                role.setId(tagBean.getTagId());
                role.setName(tagBean.getTagName());
                role.setIcon(tagBean.getTagImgOne());
                role.setSex(tagBean.getRoleSex());
                intent.putExtra("role", role);
                intent.putExtra("position", position);
                startActivityForResult(intent, 1);
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A picker that returns no intent or no extras subscribes nothing.
        if (intent == null) {
            return;
        }
        if (intent.getExtras() == null) {
            return;
        }
        
        if (requestCode == 1) {
            ArrayList<String> types = (ArrayList<String>) intent.getExtras().getSerializable("types");
            final String roleId = intent.getExtras().getString("roleId");
            int position = intent.getExtras().getInt("position");
            // The role id must still match the row at that position, because the list may have
            // been reloaded while the picker was open. An index past the current list size is skipped.
            if (types != null && types.size() > 0 && !TextUtils.isEmpty(roleId) && stillShows(position, roleId)) {
                subscribeRole(position,roleId, types);
            }
        }

    }

    /**
     * Whether the row at position still holds the tag tagId: the list may have been reloaded
     * meanwhile.
     */
    private boolean stillShows(int position, String tagId) {
        return position < list.size() && tagId.equals(list.get(position).getTagId());
    }

    /**
     * position is used against the list as it stands when the response arrives. On success the row
     * is marked followed (focusType 1) if it still holds that tag.
     */
    private void subscribeTag(final int position, String tagId, String tagType){
        // The loading dialog is dismissed in done(). The success toast shows even when the row has
        // since changed and is left untouched.
        showLoadingDialog();
        MySubscriptionApi mySubscriptionApi = new MySubscriptionApi();
        mySubscriptionApi.requestSubscribe(tagId, tagType, null, new OnDataRequestListener<String>() {
            @Override
            public void onRequestDataSuccess(String t) {
                CommonTools.showToast(getActivity(), getString(R.string.notice_subscribe_favorite_role_success), true);
                if (stillShows(position, tagId)) {
                    list.get(position).setFocusType(1);
                    tagAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void done() {
                dismissLoadingDialog();
            }

            @Override
            public void onRequestDataFailed(int code, String msg) {
                CommonTools.showToast(getActivity(), msg, false);
                LogUtil.d("subscribe", "errormsg:" + msg);
            }
        });
    }

    /**
     * Works like subscribeTag but sends the types picked in RoleSubActivity. On success it also
     * stores them on the row as its sub type.
     */
    private void subscribeRole(final int position, String tagId, final ArrayList<String> type){
        showLoadingDialog();
        MySubscriptionApi mySubscriptionApi = new MySubscriptionApi();
        mySubscriptionApi.requestSubscribeRole(tagId, "role", type, new OnDataRequestListener<String>() {
            @Override
            public void onRequestDataSuccess(String t) {
                CommonTools.showToast(getActivity(), getString(R.string.notice_subscribe_favorite_role_success), true);
                if (stillShows(position, tagId)) {
                    list.get(position).setFocusType(1);
                    list.get(position).setSubType(type);
                    tagAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void done() {
                dismissLoadingDialog();
            }

            @Override
            public void onRequestDataFailed(int code, String msg) {
                CommonTools.showToast(getActivity(), msg, false);
                LogUtil.d("subscribe", "errormsg:" + msg);
            }
        });
    }

    /**
     * Returns without searching if the fragment has no view yet, since searchList and the
     * empty-state handling use views built in initView. Otherwise it stores the keyword for later
     * refresh and load-more, resets paging, and reports the keyword through the action upload.
     */
    public void requestSearchData(String keyWord) {
        if (getView() == null) {
            return;
        }
        this.keyWord = keyWord;
        showLoadingDialog();
        offset = 0;
        page = 1;
        searchList(this.keyWord);

        uploadDaguanAction(keyWord, "2", "2");
    }

    private void uploadDaguanAction(String keyWord,String actiontype, String sourceType) {
        IonNetInterface.get().doRequest(JavaRequestParemUtils.getDaguanAction("" + UserDao.getCurrentUserId(), keyWord , actiontype , sourceType), new RequestListner<String>(String.class) {

        });
    }

    private void searchList(String keyWord) {
        // Each request takes a new sequence number. A response whose number is no longer the
        // latest is ignored, so a slow earlier search cannot clear or extend the results of a
        // newer one.
        final int seq = ++searchSeq;
        IonNetInterface.get().doRequest(PhpRequestPeremUtils.getSearchTag(keyWord, offset, limit, page), new RequestListner<AllTag>(AllTag.class) {
            @Override
            public boolean onSuccess(List<AllTag> t) throws Exception {
                if (seq != searchSeq) {
                    return true;
                }
                if (t != null ) {
                    // A response for offset 0 replaces the list, and later pages are appended.
                    // offset advances only here, after a response is accepted.
                    if(offset == 0){
                        list.clear();
                    }
                    list.addAll(AppUtils.objectToInterface(t));
                    tagAdapter.notifyDataSetChanged();
                    offset = offset + limit;

                    // A short page marks the end. With limit 20, a page of 7 rows turns load-more
                    // off, while a full page of 20 keeps it on.
                    if(t.size() < limit) {
                        mSwipeRefreshLayout.setHasNoMoreData();
                    } else {
                        mSwipeRefreshLayout.setHasMoreData();
                    }
                } else {
                    // A null body adds nothing and leaves offset unchanged, so the next load-more
                    // asks for the same offset again.
                    return false;
                }
                return true;
            }
            @Override
            public void onEnd(ResultMessage message) {
                super.onEnd(message);
                dismissLoadingDialog();
                checkHasDataState();
                mSwipeRefreshLayout.setRefreshing(false);
                mSwipeRefreshLayout.setLoadingMore(false);
            }
        });
    }

    /**
     * Online, the list is shown when it has rows and the no-data view when it has none. Offline,
     * the no-network view replaces the list only when the list is empty; with rows already loaded
     * nothing changes, and the old results stay visible.
     */
    private void checkHasDataState() {
        if (AppUtils.isNetworkAvailable()) {
            rl_nowifi.setVisibility(View.GONE);
            if (list.size() > 0) {
                mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                view_no_data.setVisibility(View.GONE);
            } else {
                mSwipeRefreshLayout.setVisibility(View.GONE);
                view_no_data.setVisibility(View.VISIBLE);
            }
        } else {
            if (list.size() == 0) {
                mSwipeRefreshLayout.setVisibility(View.GONE);
                rl_nowifi.setVisibility(View.VISIBLE);
                view_no_data.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }
}
