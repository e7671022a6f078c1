/*
 * Hosts a pager that starts with only the follow page and adds the hot page once a server switch
 * says so. onViewCreated registers the fragment with EventBus and requests the switch, and the
 * Boolean reply is posted as an ArcticCircleEvent. showHot receives that event on the main thread,
 * reveals the tab strip, appends the hot fragment once and jumps to it. setHintCount shows an
 * update banner that the shared handler hides 2000 ms later. getUserTagCount moves to the second
 * page when the user follows neither tags nor users.
 */
package com.zalmelin.app.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.adapter.IconAndTextTabFragmentPagerAdapter;
import com.zalmelin.app.api.MainService;
import com.zalmelin.app.data.api.NorthCircleApi;
import com.zalmelin.app.data.base.BaseAPI;
import com.zalmelin.app.data.base.ResponseResult;
import com.zalmelin.app.event.ArcticCircleEvent;
import com.zalmelin.app.net.logapi.LogApi;
import com.zalmelin.app.net.retrofit.RetrofitManager;
import com.zalmelin.app.net.retrofit.rx.RxHelper;
import com.zalmelin.app.net.retrofit.callback.RxResponseCallBack;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.utils.LogUtils;
import com.zalmelin.app.view.PagerSlidingTabStrip;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;

public class FollowFragment extends BaseFragment implements ViewPager.OnPageChangeListener{
    private View view;
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private IconAndTextTabFragmentPagerAdapter mAdapter;
    /**
     * Titles are matched by index to the order in which fragments are appended to mFragmentList:
     * follow first, then hot.
     */
    private String[] mTitleArr = new String[] { "关注", "热门"};
    private int[] mResId = new int[]{0, 0};
    private ArrayList<Fragment> mFragmentList= new ArrayList<>();
    public LinearLayout layout_filter_content;
    public LinearLayout layout_filter_background;
    private Fragment hotFragment;
    private Fragment bookFollowFragment;
    private long mSystemmillis;
    private LogApi logApi;

    private TextView hintText;
    public static FollowFragment newInstance(){
        return new FollowFragment();
    }
    public FollowFragment() {
        logApi = new LogApi();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_follow, null);
        initView();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The guard keeps a second onViewCreated on the same instance from registering twice,
        // because EventBus rejects a duplicate registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        SkinManager.getInstance().applySkin(view, true);
        // The server's north-circle switch decides whether the hot page joins the follow page.
        RxHelper.doPost(RetrofitManager.create(MainService.class).getArcticCircleConfig(1), new RxResponseCallBack<Boolean>() {
            @Override
            public void onSuccess(Boolean showHot) {
                // Boolean.TRUE.equals turns a null reply into false, so a missing value keeps the
                // hot tab hidden.
                EventBus.getDefault().post(new ArcticCircleEvent(Boolean.TRUE.equals(showHot)));
            }
        });
    }

    public void initView() {
        tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.tab);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        layout_filter_content = (LinearLayout) view.findViewById(R.id.layout_filter_content);
        layout_filter_background = (LinearLayout) view.findViewById(R.id.layout_filter_background);
        hintText = (TextView) view.findViewById(R.id.shield_txt);

        hotFragment = NorthHotFragment.newInstance();
        bookFollowFragment = new BookFollowFragment();
        ((BookFollowFragment) bookFollowFragment).hideBackBt();

        // Only the follow page is shown until a hot-tab event arrives
        mFragmentList.clear();
        mFragmentList.add(bookFollowFragment);

        mAdapter = new IconAndTextTabFragmentPagerAdapter(getChildFragmentManager(),mFragmentList,mTitleArr, mResId);
        viewPager.setAdapter(mAdapter);
        viewPager.setOffscreenPageLimit(1);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                // The log receives a 1-based page number: position 0 (follow) is sent as 1 and
                // position 1 (hot) as 2.
                logApi.pageNorthView(position+1,"",-1);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tabStrip.setScrollSmooth(false);
        tabStrip.setViewPager(viewPager);
        // The strip stays hidden while there is only one page, until showHot makes it visible.
        tabStrip.setVisibility(View.GONE);
        tabStrip.setTypeface(null, Typeface.BOLD);

        mAdapter.notifyDataSetChanged();
        tabStrip.notifyDataSetChanged();
        tabStrip.setOnPageChangeListener(this);

        // The list has just been reset to the follow page alone, so the count here is 1 and this
        // jump is skipped.
        if (viewPager.getAdapter().getCount() > 1) {
            viewPager.setCurrentItem(1, false);
        }
    }

    public Handler handler = new Handler();

    /**
     * Counts of zero or below are ignored. The banner appears only if the given position is the
     * page now on screen.
     */
    public void setHintCount(int count,int position) {
        if(count<=0){
            return;
        }
        if(viewPager.getCurrentItem() == position){
            hintText.setText("已更新" +count+ "条内容");
            hintText.setVisibility(View.VISIBLE);
            // Cancelling the pending hide before posting a new one restarts the 2000 ms window. A
            // second update then extends the banner instead of being cut short by the earlier
            // timer.
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, 2000);
        }
    }

    public Runnable runnable = new Runnable() {
        @Override
        public void run() {
            hintText.setVisibility(View.GONE);
        }
    };

    public void getUserTagCount() {
        NorthCircleApi api = new NorthCircleApi();
        api.getUserTagCount(new BaseAPI.ResponseResultListener<ResponseResult>() {
            @Override
            public void onRequestDataSuccess(boolean success, ResponseResult data) {
                // Any exception while reading the two counts is caught and printed, which leaves
                // the current page unchanged.
                try{
                    int tagCount = data.getData().getInt("followTagSize");
                    int followUserSize = data.getData().getInt("followUserSize");
                    LogUtils.e("FollowFragment", "tag:"+tagCount+"     user:"+followUserSize);
                    // If either count is above zero, the user stays on the current page. Only when
                    // both are zero (for example 0 tags and 0 users) does the pager move to index
                    // 1, the hot page.
                    if(tagCount>0||followUserSize>0){
                    }else{
                        viewPager.setCurrentItem(1);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestDataFailed(int code, String message) {

            }

            @Override
            public void done() {

            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public int getCurrentPosition(){
        // Returns -1 while no view has been built yet.
        return viewPager==null ? -1 : viewPager.getCurrentItem();
    }
    public void resultTagData(String tag, String topname, boolean isEdit, int pos) {
    }

    public void setHotFragment() {
        // Index 1 is the hot page. While only the follow page exists, ViewPager clamps this to 0.
        viewPager.setCurrentItem(1);
    }

    public void subscript(ArrayList<String> topTags, String title, int topId) {
    }

    public void clearRefresh(){

    }
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void showHot(ArcticCircleEvent event){
        // Only a non-null event with showHot set changes anything. A false value leaves the
        // single-page layout as it is.
        if(event!=null){
            if(event.isShowHot()){
                tabStrip.setVisibility(View.VISIBLE);
                ((BookFollowFragment)bookFollowFragment).hideTitlBar();
                // Every show-hot event reaches this fragment, so the hot page is added only once.
                if (!mFragmentList.contains(hotFragment)) {
                    mFragmentList.add(hotFragment);
                }
                mAdapter.notifyDataSetChanged();
                tabStrip.notifyDataSetChanged();
                // Once the hot page is in the list, the count is 2, so the pager switches to the
                // hot page without animation.
                if (viewPager.getAdapter().getCount() > 1) {
                    viewPager.setCurrentItem(1, false);
                }
            }
        }
    }
    @Override
    public void onDestroy() {
        // Unregistering here rather than when the view is destroyed keeps the subscription across
        // view rebuilds of the same fragment instance.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
