/*
 * Shows a list of original books for a type given at creation, fetched from OriginBookApi, in a
 * RecyclerView with sticky headers and a divider. onCreateView builds the views and adapter,
 * attaches the item and side-bar listeners, then calls loadData, which requests only while
 * mDataList is still empty. A successful response drops nameless entries, sorts the rest with
 * PinyinComparator and hands them to the adapter. Tapping a letter on the side bar scrolls to the
 * first book with that first letter, and tapping a book opens SelectSubscriptionActivity with it.
 * A failure with code 9999 shows an error panel whose button reruns loadData.
 */
package com.zalmelin.app.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.SelectSubscriptionActivity;
import com.zalmelin.app.adapter.OriginBookAdapter;
import com.zalmelin.app.data.api.OriginBookApi;
import com.zalmelin.app.data.base.BaseAPI;
import com.zalmelin.app.data.base.ListResponseResult;
import com.zalmelin.app.data.db.OriginBookDao;
import com.zalmelin.app.data.model.OriginBook;
import com.zalmelin.app.data.tool.PinyinComparator;
import com.zalmelin.app.interfac.OnItemClickListener;
import com.zalmelin.app.view.DividerDecoration;
import com.zalmelin.app.view.SideBar;
import com.engine.library.common.tools.CommonTools;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 描述：原著书单
 */
public class OrignBookFragment extends BaseFragment {

    /**
     * Argument key under which newInstance stores the type and onCreate reads it back.
     */
    private static final String KEY_TYPE = "key_type";

    /**
     * Request mode, sent as its decimal string (type 2 is sent as "2"); stays 0 when the fragment
     * has no arguments.
     */
    private int mType = 0;

    private LinearLayoutManager mLayoutManager;
    private OriginBookApi bookApi = new OriginBookApi();

    public RecyclerView mRecyclerView;
    public SideBar mSideBar;
    public TextView mCharIndexTv;

    private OriginBookAdapter mAdapter;
    /**
     * Item clicks and letter lookups index straight into this list, so its order must match the
     * order the adapter shows.
     */
    private ArrayList<OriginBook> mDataList = new ArrayList<>();
    private RelativeLayout tag_empty;
    private TextView errorHint;
    private Button reset;

    /**
     * The type goes into the arguments bundle, which Android keeps when it re-creates the
     * fragment, rather than into a field.
     */
    public static OrignBookFragment newInstance(int type) {
        OrignBookFragment fragment = new OrignBookFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    public OrignBookFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mType = getArguments().getInt(KEY_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the container attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_orign_book, container, false);

        // initView must run first: setupListener attaches to mAdapter and mSideBar, which initView
        // creates.
        initView(view);
        initWidget();
        setupListener(view);
        loadData();
        return view;
    }

    private void initView(View view) {
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mSideBar = view.findViewById(R.id.sidebar);
        mCharIndexTv = view.findViewById(R.id.char_index_tv);
        tag_empty = view.findViewById(R.id.tag_empty);
        errorHint = view.findViewById(R.id.hint);

        reset = view.findViewById(R.id.reset);
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry only sends a request while no books have been loaded, because of the guard
                // in loadData.
                loadData();
            }
        });


        // The adapter starts with the current mDataList, which is empty on a first creation.
        mAdapter = new OriginBookAdapter(getActivity());
        mAdapter.addAll(mDataList);
        mRecyclerView.setAdapter(mAdapter);


        // Portrait gives a vertical list; any other orientation gives a horizontal one.
        int orientation = getLayoutManagerOrientation(getResources().getConfiguration().orientation);
        mLayoutManager = new LinearLayoutManager(getActivity(), orientation, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // 分割线
        final StickyRecyclerHeadersDecoration decoration = new StickyRecyclerHeadersDecoration(mAdapter);
        mRecyclerView.addItemDecoration(decoration);
        mRecyclerView.addItemDecoration(new DividerDecoration(getActivity(), R.drawable.shape_divider_origin_book));

        // Gives the side bar the TextView it uses to show the touched letter.
        mCharIndexTv = view.findViewById(R.id.char_index_tv);
        mSideBar.setTextView(mCharIndexTv);
    }

    private void setupListener(View view) {
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // 友盟统计
                MobclickAgent.onEvent(getActivity(), "library_clickanoriginal");
                // The adapter position is used directly as an index into mDataList.
                jump2SelectSubscriptionActivity(mDataList.get(position));
            }
        });

        mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                handleTouchingLetter(s);
            }
        });
    }

    /**
     * 处理字母选择改变监听
     *
     * @param s 字母
     */
    private void handleTouchingLetter(String s) {
        // -1 means the letter was empty or no book starts with it, and then the list does not
        // move.
        int letter = getLetterIndex(s);
        if (letter > -1) {
            // An offset of 0 puts the matching item at the top edge of the list.
            mLayoutManager.scrollToPositionWithOffset(letter, 0);
        }
    }

    /**
     * 获取指定名称的首字母索引的项目
     *
     * @param name 首字母
     * @return 列表中的位置
     */
    private int getLetterIndex(String name) {
        if (TextUtils.isEmpty(name)) {
            return -1;
        }
        // Linear scan that returns the first match; with first letters A, A, B, the letter "B"
        // gives 2.
        for (int i = 0, n = mDataList.size(); i < n; i++) {
            if (name.equals(mDataList.get(i).getFirstLetter())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 跳转到SelectSubscriptionActivity
     *
     * @param originBook 原著书bean对象
     */
    private void jump2SelectSubscriptionActivity(OriginBook originBook) {
        Intent intent = new Intent(getActivity(), SelectSubscriptionActivity.class);
        intent.putExtra("key_intent_obj", originBook);
        getActivity().startActivity(intent);
    }


    private void initWidget() {

    }

    /**
     * 请求数据
     */
    private void loadData() {
        // Once books are loaded, further calls (such as the retry button) do nothing.
        if (mDataList.size() > 0) {
            return;
        }

        showLoadingDialog();
        // The int type is turned into the string mode the API takes.
        requestList(mType + "");
    }

    private void requestList(final String mode) {

        bookApi.requestOriginList(mode,  new BaseAPI.ResponseResultListener<ListResponseResult>() {
            @Override
            public void onRequestDataSuccess(boolean fromCache, ListResponseResult result) {
                // The response can arrive after the fragment is gone, so its views are not touched
                // then.
                if (isFragmentInvalid()) {
                    return;
                }
                showNotConnectNet(false, "");

                // A null parse result leaves the current list and adapter unchanged.
                List<OriginBook> datas = (List<OriginBook>) OriginBookDao.parseOriginsNew(result.getData());
                if (datas == null) {
                    return;
                }

                // 过滤掉名称为空的项目
                mDataList.clear();
                for (int i = 0; i < datas.size(); i++) {
                    // Entries whose name is null or empty are dropped.
                    if (!TextUtils.isEmpty(datas.get(i).getName())) {
                        mDataList.add(datas.get(i));
                    }
                }
                // Sorting before the adapter gets the list keeps adapter positions and
                // getLetterIndex in the same order.
                Collections.sort(mDataList, new PinyinComparator());

                mAdapter.addAll(mDataList);
                mAdapter.notifyDataSetChanged();
            }


            @Override
            public void done() {
                // Closes the loading dialog opened in loadData.
                dismissLoadingDialog();
            }

            @Override
            public void onRequestDataFailed(int code, String msg) {
                if (isFragmentInvalid()) {
                    return;
                }
                // Only code 9999 shows the error panel and a toast; other failure codes change
                // nothing but the dialog.
                if (code == 9999) { // 网络问题
                    showNotConnectNet(true, msg);
                    CommonTools.showToast(getActivity(), msg, false);
                }
            }
        });
    }

    /**
     * 显示网络断开连接
     */
    private void showNotConnectNet(boolean notConnectNet, String msg) {
        // tag_empty is null until initView has run.
        if (tag_empty == null) {
            return;
        }
        if (notConnectNet) {
            if (tag_empty.getVisibility() != View.VISIBLE) {
                tag_empty.setVisibility(View.VISIBLE);
            }
            if (errorHint != null) {
                // The server message is formatted into the base_service_error_hint string.
                errorHint.setText(getString(R.string.base_service_error_hint, msg));
            }
        } else {
            if (tag_empty.getVisibility() != View.GONE) {
                tag_empty.setVisibility(View.GONE);
            }
        }
    }

    private int getLayoutManagerOrientation(int configurationOrientation) {
        if (configurationOrientation ==  Configuration.ORIENTATION_PORTRAIT) {
            return LinearLayoutManager.VERTICAL;
        } else {
            return LinearLayoutManager.HORIZONTAL;
        }
    }
}
