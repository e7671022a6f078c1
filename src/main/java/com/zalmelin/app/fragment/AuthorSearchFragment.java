/*
 * Shows author search results in a vertical list and fetches more pages as the user scrolls.
 * requestSearchData resets paging and calls serUser, which sends the keyword with offset, limit
 * and page. On success it parses the JSON array into authors and appends them to
 * mAuthorSearchDataList, the same list the adapter renders. Scrolling to the bottom while idle
 * fetches the next page using the key stored on SearchActivity, and the reset button reruns the
 * first page. After each response, checkHasDataState chooses between the no-network panel, the
 * empty-result panel and the list.
 */
package com.zalmelin.app.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.SearchActivity;
import com.zalmelin.app.adapter.AuthorAdapter;
import com.zalmelin.app.data.api.SearchApi;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.data.db.AuthorDao;
import com.zalmelin.app.data.interfaces.OnDataListRequestListener;
import com.zalmelin.app.data.model.Author;
import com.zalmelin.app.data.tool.JsonArrayParser;
import com.zalmelin.app.net.ResultMessage;
import com.zalmelin.app.net.ion.IonNetInterface;
import com.zalmelin.app.net.request.RequestListner;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.JavaRequestParemUtils;
import com.zalmelin.app.utils.PhpRequestPeremUtils;
import com.engine.library.common.tools.CommonTools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AuthorSearchFragment extends BaseFragment {

    private RecyclerView rv_result;
    private RelativeLayout hasnullresult;
    private RelativeLayout rl_cover;
    private ProgressBar progressBar;
    /**
     * Shared by reference with the adapter built in initView, so changes here appear after
     * notifyDataSetChanged. It is cleared only when a response arrives for offset 0.
     */
    private ArrayList<Author> mAuthorSearchDataList = new ArrayList<>();
    private AuthorAdapter mAuthorAdapter;
    private LinearLayoutManager mLayoutManager;
    private RelativeLayout rl_nowifi;
    private Button reset;
    private TextView tv_no_data;
    private ImageView im_no_data;

    public static AuthorSearchFragment newInstance() {
        return new AuthorSearchFragment();
    }

    private SearchApi mDataRequest = new SearchApi();
    private String mKey;
    /**
     * Set when the scroll listener starts a page request and cleared in both onSuccess and onEnd,
     * so a second bottom-of-list scroll during a request does not send another one.
     */
    private boolean isLoadData = false;
    /**
     * Turns false once a page returns fewer than limit authors; requestSearchData sets it back to
     * true.
     */
    private boolean hasMoreData = true;
    /**
     * offset grows by limit after each parsed page, and page grows by one on each scroll request,
     * so the two advance together. The first request sends offset 0, page 1; after a full page of
     * 20 the next scroll sends offset 20, page 2.
     */
    private int offset = 0;
    private int limit = 20;
    private int page = 1;
    private int mLastVisibleItemPosition;

    private OnDataListRequestListener<Author> authorListner = new OnDataListRequestListener<Author>() {
        @Override
        public void onRequestDataSuccess(ArrayList<Author> datas) {
            isLoadData = false;
            if (isFragmentInvalid()) {
                return;
            }
            if (datas.size() < 20) {
                hasMoreData = false;
            }
            mAuthorSearchDataList.addAll(datas);
            mAuthorAdapter.notifyDataSetChanged();
        }

        @Override
        public void done() {
            dismissLoadingDialog();
            if (isFragmentInvalid()) {
                return;
            }
            //加载完成，检查状况
            checkHasDataState();
            if (getActivity() instanceof SearchActivity) {
                ((SearchActivity) getActivity()).hideSoftInput();
            }
            isLoadData = false;
        }

        @Override
        public void onRequestDataFailed(int code, String message) {
            if (isFragmentInvalid()) {
                return;
            }
            if (code == 9999) {
                //直接显示后台返回的消息
                CommonTools.showToast(getActivity(), message, false);
            } else {
                if (AppUtils.isNetworkAvailable()) {
                    if (isFragmentInvalid()) {
                        return;
                    }
                    CommonTools.showToast(getActivity(), message, false);
                }
            }
        }

        @Override
        public void onHasNoData() {
            if (isFragmentInvalid()) {
                return;
            }
            if (offset == 0) {
                mAuthorSearchDataList.clear();
                if (mAuthorAdapter != null) {
                    mAuthorAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.search_list_author, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Applies the current skin to the inflated view before its children are looked up and
        // bound.
        SkinManager.with(view).applySkin(true);
        initView(view);
        initListener();
    }

    private void initView(View view) {
        rv_result = (RecyclerView) view.findViewById(R.id.rv_result);
        hasnullresult = (RelativeLayout) view.findViewById(R.id.view_no_data);
        tv_no_data = (TextView) view.findViewById(R.id.tv_no_data);
        // The shared no-data layout is reused here with author-specific text and a placeholder
        // image.
        tv_no_data.setText(getResources().getString(R.string.author_not_data));
        im_no_data = (ImageView) view.findViewById(R.id.im_no_data);
        im_no_data.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.mipmap.placeholder_none));
        rl_cover = (RelativeLayout) view.findViewById(R.id.rl_cover);
        progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
        rl_nowifi = (RelativeLayout) view.findViewById(R.id.rl_nowifi);
        reset = (Button) view.findViewById(R.id.reset);
        mAuthorAdapter = new AuthorAdapter(mAuthorSearchDataList, getActivity());
        mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_result.setLayoutManager(mLayoutManager);
        rv_result.setAdapter(mAuthorAdapter);
    }

    /**
     * Starts a fresh search; an empty key or a missing view does nothing. Paging is reset here,
     * but the old results stay on screen until the response for offset 0 clears them.
     */
    public void requestSearchData(String key) {
        if (TextUtils.isEmpty(key) || getView() == null) {
            return;
        }
        showLoadingDialog();
        hasMoreData = true;
        offset = 0;
        page = 1;
        serUser(key);
        // Also reports the keyword with the current user id and the fixed type and module values;
        // its response is not handled.
        uploadDaguanAction(key, "2","3");
    }

    //    提交搜索关键字的行为数据
    private void uploadDaguanAction(String keyWord, String type,String module) {


        IonNetInterface.get().doRequest(JavaRequestParemUtils.getDaguanAction(UserDao.getCurrentUserId()+"",
                keyWord, type,module), new RequestListner<String>(String.class) {
        });
    }

    /**
     * Requests one page for key using the current offset, limit and page fields, so callers set
     * those before calling.
     */
    private void serUser(String key) {
        IonNetInterface.get().doRequest(PhpRequestPeremUtils.getSearcUser(key, offset, limit, page), new RequestListner<String>(String.class) {
            @Override
            public boolean onSuccess(String data) throws Exception {
                isLoadData = false;
                if (isFragmentInvalid()) {
                    return false;
                }
                // An empty body leaves the list, offset and hasMoreData unchanged and returns
                // false.
                if (!TextUtils.isEmpty(data)) {

                    JSONArray jsonArray = new JSONArray(data);
                    ArrayList<Author> authors = new JsonArrayParser<Author>() {
                        @Override
                        public Author parse(JSONObject obj) {
                            return AuthorDao.parseNewAuthor(obj);
                        }
                    }.parseJsonArray(jsonArray);
                    // Clearing only at offset 0 means a new search replaces the list, while later
                    // pages append to it.
                    if (offset == 0) {
                        mAuthorSearchDataList.clear();
                    }
                    // A short page marks the end: with limit 20, a reply of 7 authors sets
                    // hasMoreData to false.
                    if (authors.size() < limit) {
                        hasMoreData = false;
                    }
                    mAuthorSearchDataList.addAll(authors);
                    mAuthorAdapter.notifyDataSetChanged();
                    // Advanced after the append so the next scroll request starts after the rows
                    // already shown.
                    offset += limit;
                    return true;
                }

                return false;
            }

            @Override
            public void onEnd(ResultMessage resultMessage) {
                super.onEnd(resultMessage);
                // Dismisses the loading dialog opened in requestSearchData and refreshes the empty
                // and no-network panels once the request ends.
                dismissLoadingDialog();
                if (isFragmentInvalid()) {
                    return;
                }
                //加载完成，检查状况
                checkHasDataState();
                isLoadData = false;
            }
        });
    }

    /**
     * 加载完成，检查状况
     */
    private void checkHasDataState() {
        // Without network the no-network panel wins and the empty panel is hidden; with network
        // the empty panel shows only when no author is listed.
        if (AppUtils.isNetworkAvailable()) {
            rl_nowifi.setVisibility(View.GONE);
            if (mAuthorSearchDataList.size() < 1) {
                hasnullresult.setVisibility(View.VISIBLE);
            } else {
                hasnullresult.setVisibility(View.GONE);
            }
        } else {
            rl_nowifi.setVisibility(View.VISIBLE);
            hasnullresult.setVisibility(View.GONE);
        }
    }

    private void initListener() {
        rv_result.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Paging uses the static key on SearchActivity, not a key stored in this fragment;
                // with no key the scroll is ignored.
                if (TextUtils.isEmpty(SearchActivity.mKey)) {
                    return;
                }

                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                mLastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();

                // Fires only when scrolling stops with the last item visible: with 20 rows, a last
                // visible position of 19 meets totalItemCount - 1 = 19.
                if (visibleItemCount > 0 && newState == RecyclerView.SCROLL_STATE_IDLE && mLastVisibleItemPosition >= totalItemCount - 1) {
                    //加载更多数据
                    if (!isLoadData) {
                        // The toast text depends on hasMoreData; the flag, page increment and
                        // request below follow in either case.
                        if (hasMoreData) {
                            CommonTools.showToast(getActivity(), getString(R.string.other_loading), false);
                        } else {
                            CommonTools.showToast(getActivity(), getString(R.string.other_hasnomore), false);
                        }
                        isLoadData = true;
                        page += 1;
                        serUser(SearchActivity.mKey);
                    }
                }

            }
        });

        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying from the no-network or empty state reruns the first page with the key
                // stored on SearchActivity.
                requestSearchData(SearchActivity.mKey);
            }
        });


    }
}
