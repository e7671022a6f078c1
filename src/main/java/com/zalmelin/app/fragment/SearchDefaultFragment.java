/*
 * Default search screen, showing hot-search and history labels that the presenter fills in through
 * the two updata* callbacks. Tapping either kind of label posts a SearchDefaultEvent carrying the
 * label text. Deleting one history label, or all of them, goes through the presenter. Each section
 * hides itself together with its title when its list is null or empty.
 */
package com.zalmelin.app.fragment;

import android.databinding.DataBindingUtil;
import android.view.View;

import com.zalmelin.app.R;
import com.zalmelin.app.databinding.FragmentSearchDefaultBinding;
import com.zalmelin.app.event.SearchDefaultEvent;
import com.zalmelin.app.fragment.base.MvpBaseFragment;
import com.zalmelin.app.mvp.contract.SearchDeaultContract;
import com.zalmelin.app.mvp.presenter.SearchDefaultPresenter;
import com.zalmelin.app.plugin.statistics.StatisticsUtil;
import com.zalmelin.app.view.FlowLayout;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 *  默认展示页面
 */
public class SearchDefaultFragment extends MvpBaseFragment<SearchDefaultPresenter> implements
        SearchDeaultContract.SearchDefaultView,View.OnClickListener , FlowLayout.OnLabelItemClickListener {

    FragmentSearchDefaultBinding binding;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_search_default;
    }

    @Override
    public void initView() {
        super.initView();
        // Attaches to the view that the base class inflated from getLayoutId.
        binding = DataBindingUtil.bind(getView());

        binding.deleteHistory.setOnClickListener(this);
        // Asks the presenter for both label lists, which come back through updataHotSearchView and
        // updataHistoryView.
        mPresenter.initData();
        initListener();
    }

    private void initListener(){
        binding.historySearch.setOnLabelClickListener(this);

        binding.hotSearch.setOnLabelClickListener(new FlowLayout.OnLabelItemClickListener() {
            @Override
            public void onLabelItemClick(int position, boolean isVisible, String data) {
                EventBus.getDefault().post(new SearchDefaultEvent(data));

                // The statistics label carries the tapped position, so a tap at position 3 logs
                // "SearchWord3".
                StatisticsUtil.onMobEvent("research_clickhotword","SearchWord"+position);
            }
        });
        binding.historySearch.setOnLabelItemDeleteClickListener(new FlowLayout.OnLabelItemDeleteClickListener() {
            @Override
            public void onDeleteClick(int position) {
               // Passes the label text at that position to the presenter, not its index.
               mPresenter.deleteWord( binding.historySearch.getContent(position));
            }

            @Override
            public void onItemClick(int position) {

            }
        });
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete_history:
                // Only the clear-history button is routed here.
                mPresenter.deleteAllWord();
                break;
        }
    }

    @Override
    public void updataHotSearchView(List<String> list) {
        // A null or empty list hides both the hot label area and its title.
        if (list != null && list.size() > 0) {
            binding.tvHot.setVisibility(View.VISIBLE);
            binding.hotSearch.setVisibility(View.VISIBLE);
            binding.hotSearch.changeUIRound(true);
            binding.hotSearch.addLableView(list);
        } else {
            binding.tvHot.setVisibility(View.GONE);
            binding.hotSearch.setVisibility(View.GONE);
        }
    }

    @Override
    public void updataHistoryView(List<String> list) {
        if (list != null && list.size() > 0) {
            binding.historySearch.setVisibility(View.VISIBLE);
            binding.deleteHistory.setVisibility(View.VISIBLE);
            binding.historyTitle.setVisibility(View.VISIBLE);
            // History labels get rounded styling and per-label delete buttons, and are limited to
            // two lines.
            binding.historySearch.changeUIRound(true);
            binding.historySearch.showDelView(true);
            binding.historySearch.setMaxLine(2);
            binding.historySearch.addLableView(list);
        } else {
            binding.historySearch.setVisibility(View.GONE);
            binding.deleteHistory.setVisibility(View.GONE);
            binding.historyTitle.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLabelItemClick(int position, boolean isVisible, String data) {
        StatisticsUtil.onEvent(getActivity(), "search_click_historywords",
                "搜索-点击任意一个搜索记录");
        EventBus.getDefault().post(new SearchDefaultEvent(data));
    }
}
