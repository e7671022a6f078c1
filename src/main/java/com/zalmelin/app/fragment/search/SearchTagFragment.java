/*
 * Lists tag search results with load-more paging and lets the user follow a tag from its row. A
 * sticky SearchEvent supplies the keyword; search resets the page, asks the presenter and posts an
 * action report, and the presenter answers through refreshTag. A follow tap goes to addFoucsTag:
 * non-role tags are subscribed at once, while for role tags the row position and tag are stored in
 * fields before the presenter is queried. showSubscribeDialog uses those stored values to open
 * RoleSubActivity for a result, and onActivityResult subscribes the chosen types only if the row
 * still matches. subscribeTagSuccess marks the row as followed, and onDestroyView undoes the
 * EventBus registration.
 */
package com.zalmelin.app.fragment.search;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.RoleSubActivity;
import com.zalmelin.app.adapter.AllTagAdapter;
import com.zalmelin.app.bean.AllTag;
import com.zalmelin.app.bean.ITag;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.data.model.Role;
import com.zalmelin.app.databinding.ZalmelinListMainLayoutBinding;
import com.zalmelin.app.event.SearchEvent;
import com.zalmelin.app.fragment.base.MvpBaseFragment;
import com.zalmelin.app.mvp.contract.SearchTagContract;
import com.zalmelin.app.mvp.presenter.SearchTagPresenter;
import com.zalmelin.app.net.ion.IonNetInterface;
import com.zalmelin.app.net.request.RequestListner;
import com.zalmelin.app.plugin.statistics.StatisticsUtil;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.JavaRequestParemUtils;
import com.zalmelin.app.utils.JumpUtils;
import com.zalmelin.app.utils.PhpRequestPeremUtils;
import com.zalmelin.app.widget.pullrecyclerview.OnRecyclerViewItemClickListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchTagFragment extends MvpBaseFragment<SearchTagPresenter> implements SearchTagContract.SearchTagView {
    private ZalmelinListMainLayoutBinding bind;
    /**
     * Shared with the adapter and refilled in place; it holds ITag items because the AllTag
     * results are converted before they are added.
     */
    private ArrayList<ITag> mData = new ArrayList<>();

    private AllTagAdapter mAllTagAdapter;
    private String key = "";

    @Override
    public int getLayoutId() {
        return R.layout.zalmelin_list_main_layout;
    }

    @Override
    public void initView() {
        bind = DataBindingUtil.bind(mRootView);
        setEmptyOrErrorLayout(bind.llLayout);
        TextView noData = mLoadingAndRetryManager.getEmptyView().findViewById(R.id.tv_no_data);
        noData.setText(getResources().getString(R.string.other_hasnoutag));
        bind.refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()));
        mAllTagAdapter = new AllTagAdapter(getActivity(), mData);
        bind.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        bind.recyclerView.setAdapter(mAllTagAdapter);
        mPresenter.init();
        initListener();
        // Registration comes after the adapter, presenter init and listeners are set up, so a
        // keyword delivered on registration or later finds them ready.
        EventBus.getDefault().register(this);
    }

    private void initListener() {
        bind.refreshLayout.setEnableLoadmore(true);
        bind.refreshLayout.setEnableRefresh(false);
        bind.refreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                mPresenter.loadMoreTag();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                mPresenter.refreshTag();
            }
        });

        // The adapter's follow callback carries the row position, which later keys subscribeTag
        // and subscribeTagSuccess.
        mAllTagAdapter.setiTagAddFoucs(new AllTagAdapter.ITagAddFoucs() {
            @Override
            public void addFocus(int position, ITag t) {
                addFoucsTag(position, t);
            }
        });

        mAllTagAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener<ITag>() {
            @Override
            public void onClick(int position, ITag ttag) {
                // A row tap logs a statistics event and opens the tag's home page, then sends up
                // to two reports: a click report keyed by the tag index id, and an action report
                // keyed by the tag id with fixed codes. Each report is sent only when its id is
                // non-empty, and the replies are not handled here.
                StatisticsUtil.onEvent(getActivity(), "search_clickbooktag", "搜索-点击TAG");
                JumpUtils.toTagHomePageActivity(getActivity(), ttag.getTagName(), ttag.getTagType(), ttag.getTagId(), ttag.getSubType());
                if(!TextUtils.isEmpty(ttag.getTagIndexId())){
                    IonNetInterface.get().doRequest(PhpRequestPeremUtils.searchTagClick(ttag.getTagIndexId()), new RequestListner<String>(String.class) {
                    });
                }
                if (!TextUtils.isEmpty(ttag.getTagId())) {
                    String tagId = "" + ttag.getTagId();
                    IonNetInterface.get().doRequest(JavaRequestParemUtils.getDaguanAction(UserDao.getCurrentUserId() + "", tagId, "1","2"), new RequestListner<String>(String.class) {
                    });
                }
            }
        });
    }

    /**
     * Resets paging to page 1 before querying, then posts the keyword action report with this
     * fragment's fixed codes.
     */
    public void search(String keyWord){
        mPresenter.page = 1;
        mPresenter.getTagListByKey(keyWord);
        uploadDaguanAction(keyWord);
    }
    private void uploadDaguanAction(String keyword) {
        String userId = UserDao.getCurrentUserId()+"";
        IonNetInterface.get().doRequest(JavaRequestParemUtils.getDaguanAction(userId, keyword, "2", "2"), new RequestListner<String>(String.class) {
        });
    }

    @Override
    public void refreshTag(List<AllTag> list) {
        // Closes both indicators because this callback serves the first page and load-more alike.
        // The list is replaced wholesale, so the presenter must supply all the rows to show.
        bind.refreshLayout.finishRefresh().finishLoadmore();
        mData.clear();
        mData.addAll(AppUtils.objectToInterface(list));
        mAllTagAdapter.notifyDataSetChanged();
        if (mData.size() == 0) {
            mLoadingAndRetryManager.showEmpty();
        } else {
            mLoadingAndRetryManager.showContent();
        }
        // The loading dialog is dismissed after the empty or content view has been chosen.
        dismissLoadingDialog();
    }

    @Override
    public void showSubscribeDialog() {
        // tagBean and position are the values stored by the last role follow in addFoucsTag; if no
        // role follow has happened, nothing opens. The Role carries the tag's id, name, first
        // image and sex, and the position travels with it so the result can be matched back to its
        // row.
        if (tagBean != null) {
            Intent intent = new Intent(getActivity(), RoleSubActivity.class);
            Role role = new Role();
            role.setId(tagBean.getTagId());
            role.setName(tagBean.getTagName());
            role.setIcon(tagBean.getTagImgOne());
            role.setSex(tagBean.getRoleSex());
            intent.putExtra("role", role);
            intent.putExtra("position", position);
            // Request code 1 is the code onActivityResult checks for.
            startActivityForResult(intent, 1);
            getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    @Override
    public void subscribeTagSuccess(int position) {
        // Setting focus type 1 marks the row as followed and redraws only that row. The position
        // must still index the same tag in mData; if the list has been replaced since, another row
        // is changed.
        mData.get(position).setFocusType(1);
        mAllTagAdapter.notifyItemChanged(position);
    }

    @Override
    public void onRetry() {
        // Re-queries with the stored keyword without resetting the page, and repeats the action
        // report.
        showLoading();
        mPresenter.getTagListByKey(key);
        uploadDaguanAction(key);
    }

    /**
     * Hold the pending role follow between addFoucsTag and showSubscribeDialog; each role follow
     * overwrites them.
     */
    private int position;
    private ITag tagBean;

    private void addFoucsTag(int position, ITag tag) {

        // The tag type must be non-null. For a role, the position and tag are stored and the
        // presenter is asked about the role via getRoleTagShield, so subscribing waits for the
        // role sheet. Other types build subscribe params with an empty third argument and
        // subscribe at once for this row.
        if (tag.getTagType().equals("role")) {
            this.position = position;
            this.tagBean = tag;
            mPresenter.getRoleTagShield(tag.getTagId());
        } else {
            Map<String, String> params = mPresenter.requestSubscribe(tag.getTagId(), tag.getTagType(), "");
            mPresenter.subscribeTag(params, position);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with no intent or no extras are ignored.
        if (data == null) {
            return;
        }
        if (data.getExtras() == null) {
            return;
        }
        // Code 1 matches showSubscribeDialog. The activity returns types, roleId and position, and
        // a missing position reads as 0.
        if (requestCode == 1) {
            ArrayList types = (ArrayList) data.getExtras().getSerializable("types");
            String roleId = data.getExtras().getString("roleId");
            int position = data.getExtras().getInt("position");
            // A subscription is made only when types and roleId are non-empty and the row at
            // position still holds that role id. For example, if a role was opened from row 3 but
            // a new search has put another tag there, nothing is subscribed. A position beyond the
            // current list size throws.
            if (types != null && types.size() > 0 && !TextUtils.isEmpty(roleId) && mData.get(position).getTagId().equals(roleId)) {
                Map<String, String> params = mPresenter.requestSubscribeRole(roleId, "role", types);
                mPresenter.subscribeTag(params, position);
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MainThread,sticky = true)
    public void receiveSearchKeyWord(SearchEvent event) {
        if(event != null && !TextUtils.isEmpty(event.getKeyWord())) {
            key = event.getKeyWord();
            search(event.getKeyWord());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call at the end of initView.
        EventBus.getDefault().unregister(this);
    }
}
