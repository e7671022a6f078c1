/*
 * Lists the favorited books of one category type, given through fragment arguments, in a vertical
 * list with a footer notice. On a fresh start the list is fetched once from SubscriptionApi. It is
 * kept while the instance lives and saved to instance state under the type string. The request
 * callbacks append results, dismiss the loading dialog and show errors, and they do nothing once
 * the fragment is invalid. A click listener must be set before the view is created to reach the
 * adapter.
 */
package com.zalmelin.app.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalmelin.app.R;
import com.zalmelin.app.adapter.SubscribeFavoriteAdapter;
import com.zalmelin.app.data.api.SubscriptionApi;
import com.zalmelin.app.data.interfaces.OnDataListRequestListener;
import com.zalmelin.app.data.model.OriginBook;
import com.zalmelin.app.object.FavCP;
import com.zalmelin.app.view.DividerItemDecoration;
import com.engine.library.common.tools.CommonTools;

import java.util.ArrayList;

/**
 * 收藏(Favorite Fragment)
 */
public class SubscribeFavoriteFragment extends BaseFragment implements OnDataListRequestListener<OriginBook> {
    /**
     * Argument key for the category type string.
     */
    private static final String KEY_TYPE = "key_type";

    public RecyclerView mRecyclerView;
    private FooterViewHolder mFooterViewHolder;
    private SubscribeFavoriteAdapter mAdapter;

    // 分类类型
    private String mType;

    /**
     * Created in the constructor so it exists before any view is built.
     */
    private SubscriptionApi mDataRequest;
    /**
     * The adapter is given this same list, so appending to it and then notifying is enough to
     * redraw.
     */
    private ArrayList<OriginBook> mDataList = new ArrayList<OriginBook>();
    private SubscribeFavoriteAdapter.OnClickSubscribeFavoriteListener mOnClickSubscribeListener;

    /**
     * Uses a public no-argument constructor. The type travels in the arguments, which are restored
     * when the fragment is recreated.
     */
    public SubscribeFavoriteFragment() {
        mDataRequest = new SubscriptionApi();
    }

    public static SubscribeFavoriteFragment newInstance(String typeId) {
        SubscribeFavoriteFragment fragment = new SubscribeFavoriteFragment();
        Bundle args = new Bundle();
        args.putString(KEY_TYPE, typeId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // mType stays null when no arguments were set.
            mType = getArguments().getString(KEY_TYPE);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: the RecyclerView is found, then the adapter is built, then the listener
        // is attached, and only then is data loaded.
        View view = inflater.inflate(R.layout.fragment_subscribe_favorite, container, false);
        initView(view);
        initWidget();
        setupListener(view);
        loadData(savedInstanceState);
        return view;
    }


    private void initView(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
    }

    private void initWidget() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(),
                LinearLayoutManager.VERTICAL, R.drawable.shape_divider_blue_big);
        dividerItemDecoration.bottomDecoration = true;
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        // The adapter receives mDataList itself plus the type.
        mAdapter = new SubscribeFavoriteAdapter(getActivity(), mDataList, mType);
        mRecyclerView.setAdapter(mAdapter);
        initFooterView();
    }

    private void setupListener(View view) {
        // Passes the listener stored at this moment. A listener set later reaches the adapter only
        // on the next view creation.
        mAdapter.setOnClickSubscribeListener(mOnClickSubscribeListener);
    }

    /**
     * Does nothing before the view and adapter exist. Otherwise it removes the given item's
     * selection and redraws.
     */
    public void notifyAdapterDataSetChanged(FavCP origin) {
        if (mAdapter != null) {
            mAdapter.removeSelect(origin);
            mAdapter.notifyDataSetChanged();
        }
    }

    private void loadData(Bundle savedInstanceState) {
        // The list survives a view rebuild while this instance lives, so it is only redrawn. A
        // fresh start fetches from the server, and a recreated one restores from the bundle and
        // fetches when the restored list is empty.
        if (mDataList.size() > 0) {
            mAdapter.notifyDataSetChanged();
        } else {
            if (savedInstanceState != null) {
                onRestoreInstance(savedInstanceState);
            }
            if (mDataList.isEmpty() && mDataRequest != null) {
                // mType must be a numeric string. For example, "3" requests category 3, and a
                // non-numeric value makes Integer.valueOf throw NumberFormatException.
                mDataRequest.getGuideListByCategory(Integer.valueOf(mType), this);
                // The dialog is dismissed in done().
                showLoadingDialog();
            }
        }
    }

    @Override
    protected void onRestoreInstance(Bundle savedInstanceState) {
        super.onRestoreInstance(savedInstanceState);
        // Each type restores its own list because the list is saved under the type string.
        ArrayList<OriginBook> result = savedInstanceState.getParcelableArrayList(mType);
        if (result != null) {
            mDataList.clear();
            mDataList.addAll(result);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the current list under the type string so onRestoreInstance can read it back.
        outState.putParcelableArrayList(mType, mDataList);
        super.onSaveInstanceState(outState);
    }

    private void initFooterView() {
        // The notice layout is inflated without a parent and given to the adapter through the
        // holder.
        View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_subscribe_footer_notice, null, false);
        mFooterViewHolder = new FooterViewHolder(footerView);
        mAdapter.setFooterViewHolder(mFooterViewHolder);
    }

    public void setOnClickSubscribeListener(SubscribeFavoriteAdapter
                                                    .OnClickSubscribeFavoriteListener listener) {
        mOnClickSubscribeListener = listener;
    }

    @Override
    public void onHasNoData() {

    }

    @Override
    public void onRequestDataSuccess(ArrayList<OriginBook> result) {
        // Results that arrive once isFragmentInvalid reports true are dropped without touching the
        // adapter.
        if (isFragmentInvalid()) {
            return;
        }
        if (result != null) {
            // Results are appended, not replaced. The redraw below runs even when the result is
            // null.
            mDataList.addAll(result);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void done() {
        if (isFragmentInvalid()) {
            return;
        }
        // Closes the dialog opened in loadData.
        dismissLoadingDialog();
    }

    @Override
    public void onRequestDataFailed(int errorCode, String errorMsg) {
        if (isFragmentInvalid()) {
            return;
        }
        // Shows the server's error message as a toast.
        CommonTools.showToast(getActivity(), errorMsg, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @SuppressWarnings("WeakerAccess")
    public class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }

    }

}
