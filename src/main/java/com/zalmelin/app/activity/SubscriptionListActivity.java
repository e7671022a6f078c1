/*
 * Shows a pageable list of books for one subscribable item (a CP, a Role or an Other) passed in
 * the launching intent, and lets the user subscribe to it. onCreate reads the item, binds views,
 * sets the title and subscribe button from the item's type and subscribed flag, sets the refresh
 * listener, then turns on the refresh indicator. Swipe refresh and load-more call
 * requestBooksBySub with mPageIndex, mData and subType, and this activity receives the results as
 * the list listener, appending pages and switching between the list and an empty-state panel. Role
 * items also get a title popup that switches subType between all, top and bottom.
 */
package com.zalmelin.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalmelin.app.R;
import com.zalmelin.app.adapter.RecentAdapter;
import com.zalmelin.app.data.api.MySubscriptionApi;
import com.zalmelin.app.data.db.SubscribeItemDao;
import com.zalmelin.app.data.interfaces.OnDataListRequestListener;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.log.Logger;
import com.zalmelin.app.data.model.OldBook;
import com.zalmelin.app.data.model.CP;
import com.zalmelin.app.data.model.Other;
import com.zalmelin.app.data.model.Role;
import com.zalmelin.app.dialog.MyListPopupWindow;
import com.zalmelin.app.fragment.SubscriptionFragment;
import com.zalmelin.app.view.DividerItemDecoration;
import com.engine.library.common.tools.CommonTools;
import com.engine.swiperefresh.layout.SwipeRefreshLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own list-request listener, so the callbacks below share mDataList and mPageIndex
 * with the refresh listener.
 */
public class SubscriptionListActivity extends BaseActivity implements OnDataListRequestListener<OldBook> {


    /**
     * Seeded from the item's subscribed flag and set true by subdone; once it is true, clicks on
     * the subscribe button do nothing.
     */
    private boolean isSub = false;
    private LinearLayout subBtn;
    private TextView subscribe_tv;

    private RecentAdapter mAdapter;
    /**
     * The same list instance is handed to RecentAdapter and is only cleared and refilled in place,
     * so the adapter always sees the current rows.
     */
    private ArrayList<OldBook> mDataList = new ArrayList<OldBook>();

    private MySubscriptionApi mSubscripRequest;

    @Bind(R.id.book_rv)
    public RecyclerView mRecyclerView;
    @Bind(R.id.swipe_refresh_layout)
    public SwipeRefreshLayout mRefreshLayout;
    @Bind(R.id.no_data_ll)
    public LinearLayout mNoDataLl;
    @Bind(R.id.m_tv_title)
    public TextView m_tv_title;
    @Bind(R.id.titlebar_left_ib)
    public ImageButton ib_back;
    /**
     * Next page to request, starting at 1. onRefresh resets it to 1 and each successful page
     * increments it, so load-more asks for the page after the last one received.
     */
    private int mPageIndex = 1;
    
    public static final String KEY_SUBTYPE ="subtype";
    /**
     * Role sub-filter sent with requests: all, top or bottom. currentIndex is its position in the
     * popup (0, 1, 2), so picking the entry already shown does not reload.
     */
    private String subType = "all";
    private int currentIndex=0;

    /**
     * The item from KEY_SUBCRIPITEM; the code below checks for CP, then Role, and casts anything
     * else to Other.
     */
    private Object mData;
    public static final String KEY_SUBCRIPITEM = "subcripitem";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription_list);
        mData = getIntent().getParcelableExtra(KEY_SUBCRIPITEM);
        mSubscripRequest = new MySubscriptionApi();

        // initView must run first because ButterKnife.bind fills the fields that initWidget and
        // setupListener use; requestData runs last, after the refresh listener is in place.
        initView();
        initWidget();
        setupListener();

        requestData();
    }

    private void initView() {
        ButterKnife.bind(this);

        subscribe_tv = (TextView) findViewById(R.id.subscribe_tv);
        subBtn = (LinearLayout) findViewById(R.id.subscribe_btn);

        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Fills the empty-state panel's image and text and hides its action button.
        updateNoDataInfo();
    }

    private void updateNoDataInfo() {
        ImageView iv = (ImageView) mNoDataLl.findViewById(R.id.no_data_iv);
        TextView noticeTv = (TextView) mNoDataLl.findViewById(R.id.no_data_notice_tv);
        Button actionBtn = (Button) mNoDataLl.findViewById(R.id.no_data_action_btn);
        iv.setImageResource(R.mipmap.no_data_notice_blue);
        noticeTv.setText(R.string.notice_has_nothing);
        actionBtn.setText(R.string.notice_subscribe_cp_now);
        actionBtn.setVisibility(View.INVISIBLE);
    }

    private void initWidget() {
        initTitle();
        initBookWidget();
    }

    /**
     * Derives isSub from the item, then sets the title: for a Role from subType and then the role
     * name, for a CP its short name, for an Other the hint name when the type is hint and
     * otherwise the name. It then updates the subscribe label and sets the button's click handler.
     */
    private void initTitle(){
    	
    	//订阅状态初始化
        SubscribeItemDao dao =new SubscribeItemDao(SubscriptionListActivity.this);
        SharedPreferences sharedPreferences = getSharedPreferences("subscribeID", Context.MODE_PRIVATE); 
        String key="";
        if(mData instanceof CP){
        	CP data = (CP) mData;
    		key = data.getId();
    		// isSub is true only when getSubscribed() returns exactly 1; any other value means not
    		// subscribed.
    		isSub =  data.getSubscribed()==1 ? true :false ;
        }else if(mData instanceof Role){
        	Role data = (Role) mData;
        	key = data.getId();
        	isSub =  data.getSubscribed()==1 ? true :false ;
        }else if(mData instanceof Other){
        	Other other =(Other)mData;
        	key=other.getType();
        	isSub =  other.getSubscribed()==1 ? true :false ;
       }

    	// Only Role items get a clickable title that opens the subtype popup, and the intent may
    	// preselect subType.
    	if(mData instanceof Role){
    		if(getIntent().hasExtra(KEY_SUBTYPE))
    			subType = getIntent().getStringExtra(KEY_SUBTYPE);
    		   m_tv_title.setVisibility(View.VISIBLE);
        	m_tv_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	
                	popUpWindow(m_tv_title);
                }
        	});
			// A missing or empty value falls back to all. Any value other than all or top counts
			// as bottom, so subType "x" gives currentIndex 2.
			if (TextUtils.isEmpty(subType)) {
				subType = "all";
			}
			if (subType.equals("all")) {
				m_tv_title.setText(R.string.subcrib_role_all);
			} else if (subType.equals("top")) {
				m_tv_title.setText(R.string.subcrib_role_top);
				currentIndex = 1;
				
			} else {
				m_tv_title.setText(R.string.subcrib_role_bottom);
				currentIndex = 2;
			}
			
		 // The role name replaces the subtype label just set, while currentIndex keeps the chosen
		 // subtype position for the popup.
		 m_tv_title.setText((((Role)mData).getName()));
		
        }else if(mData instanceof CP){
        	m_tv_title.setText(((CP)mData).getShortName());
        }else{
        	Other other =(Other)mData;
             if(other.getType().equalsIgnoreCase("hint")){
            	 m_tv_title.setText(other.getHintName());
             }else{
            	 m_tv_title.setText(other.getName());
             }
        }
        // checkIsSub reads the title text, so it has to run after the title is set above.
        checkIsSub();
        subBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled before the request so a second tap cannot send a
                // duplicate subscribe; onRequestDataFailed enables it again.
                if (!isSub) {
                	subBtn.setEnabled(false);
                    addSubscribe();
                }
            }
        });
    }

    /**
     * Marks the item subscribed, hides the subscribe button and posts a refresh SubScriptionEvent
     * on the default EventBus.
     */
    private void subdone(){
    	isSub =true;
    	subscribe_tv.setText(R.string.already_subscribe);
    	subBtn.setVisibility(View.GONE);
    	EventBus.getDefault().post(new SubscriptionFragment.SubScriptionEvent(SubscriptionFragment.SubScriptionEvent.TYPE_REFRESH));
    }
    
    /**
     * Sends the subscribe request with a type matching the item: cp, role together with subType,
     * or hint for every Other. It writes the key as true to the subscribeID preferences without
     * waiting for the response.
     */
    private void addSubscribe() {
        showLoadingDialog();
        String key="";
        if(mData instanceof CP){
        	String mIdTemp = ((CP)mData).getId();
        	mSubscripRequest.requestSubscribe(mIdTemp,"cp","",subcribe());
        	key = mIdTemp;
        }else if(mData instanceof Role){
        	 String mRoleIdTemp = ((Role)mData).getId();
             mSubscripRequest.requestSubscribe(mRoleIdTemp,"role",subType,subcribe());
             key = mRoleIdTemp;
        }else{
        	String id ="";
        	Other other =(Other)mData;
        	
        	  // For CP and Role the key is the id. For an Other it is hintID plus hintName for
        	  // hint, or originID, an underscore and the type for crossover, origin and all, e.g.
        	  // originID 42 of type origin gives 42_origin.
        	  if(other.getType().equalsIgnoreCase("hint")){
        		  id =other.getHintID();
        		  key=(id+other.getHintName());
        		 
        	  }else if (other.getType().equalsIgnoreCase("crossover")) {
        		  id =other.getOriginID();
        		  key=(id+"_"+other.getType());
	          }else if(other.getType().equalsIgnoreCase("origin")){
	        	  id =other.getOriginID();
	        	  key=(id+"_"+other.getType());
    		  }else if(other.getType().equalsIgnoreCase("all")){
    			   id =other.getOriginID();
    			   key=(id+"_"+other.getType());
    		  }
	        	
	        	  mSubscripRequest.requestSubscribe(id,"hint","",subcribe());
        }
      
    	 SharedPreferences sharedPreferences = getSharedPreferences("subscribeID", Context.MODE_PRIVATE); 
    	 SharedPreferences.Editor editor = sharedPreferences.edit();
    	 editor.putBoolean(key,true);
    	 // commit writes the preference synchronously before analyse runs.
    	 editor.commit();
    	
        analyse(getString(R.string.analyse_subscribe));
    }

    /**
     * Builds a new callback for each request, and every branch checks isFinishing before touching
     * views. On success it runs subdone and shows a toast, done dismisses the loading dialog that
     * addSubscribe showed, and on failure it enables the button again and shows the returned
     * message.
     */
    private OnDataRequestListener subcribe(){
    	
    	return new OnDataRequestListener<String>() {
            @Override
            public void onRequestDataSuccess(String data) {
                if (!isFinishing()) {
                	subdone();
                    EventBus.getDefault().post(new SubscriptionFragment.SubScriptionEvent(SubscriptionFragment.SubScriptionEvent.TYPE_REFRESH));
                    CommonTools.showToast(SubscriptionListActivity.this, R.string.subscribe_success);
                  
                }
            }

            @Override
            public void done() {
                if (!isFinishing()) {
                	dismissLoadingDialog();
                }
            }

            @Override
            public void onRequestDataFailed(int code, String errormsg) {
                if (!isFinishing()) {
                	subBtn.setEnabled(true);
                    CommonTools.showToast(SubscriptionListActivity.this, errormsg);
                }
            }
        };
    }
    
    /**
     * Lists the three subtypes from getData. Picking a different position updates subType, the
     * title label and currentIndex, then calls requestData; picking the current position only
     * updates the subscribe label and closes the popup.
     */
    private void popUpWindow(View v){

    	MyListPopupWindow lpw = new MyListPopupWindow(this, v);
        List<Map<String, String>> data = getData();
        SimpleAdapter adapter = new SimpleAdapter(this, data,R.layout.popmenu_item, new String[] {"name"}, new int[] { R.id.tv_name});
        lpw.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,long id) {

            	Logger.d(getClass(), currentIndex + ","+position);
            	// Cases 0, 1 and 2 must follow the order in which getData adds its entries.
            	if(currentIndex != position){
            		currentIndex = position;
            		switch(position){
                	case 0:
                		subType = "all";
                		m_tv_title.setText(R.string.subcrib_role_all);
                		requestData();
                		break;
                	case 1:
                		subType = "top";
                  		m_tv_title.setText(R.string.subcrib_role_top);
                  		requestData();
                		break;
                	case 2:
                		subType = "bottom";
                		m_tv_title.setText(R.string.subcrib_role_bottom);
                		requestData();
                		break;
                	}
            	}
            	// Runs on every pick so the subscribe label follows the new subType; for example,
            	// choosing top adds the top suffix for a Role.
            	checkIsSub();
                lpw.dismiss();
            }
        });
        lpw.setAdapter(adapter);
        lpw.show();
    }

    /**
     * Each map has the single key name, which the SimpleAdapter in popUpWindow binds to tv_name.
     */
    private List<Map<String, String>> getData() {
        List<Map<String, String>> result = new ArrayList<Map<String, String>>();
        Map<String, String> item = new HashMap<>();
        item.put("name", getString(R.string.subcrib_role_all));
        result.add(item);
        item = new HashMap<>();
        item.put("name", getString(R.string.subcrib_role_top));
        result.add(item);
        item = new HashMap<>();
        item.put("name", getString(R.string.subcrib_role_bottom));
        result.add(item);
        return result;
    }
    
    private void setupListener() {
        setupRefreshListener();
    }

    /**
     * Turns on the refresh indicator only when both the API object and the bound refresh layout
     * exist; the page request itself is made in the refresh listener.
     */
    private void requestData() {
        if (mSubscripRequest != null && mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(true);
        }
    }

    /**
     * Because the adapter holds mDataList, later changes to that list appear once
     * notifyDataSetChanged is called.
     */
    private void initBookWidget() {
        mAdapter = new RecentAdapter(this, mDataList);
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, R.drawable.shape_list_divider));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Both callbacks pass mPageIndex, mData, subType and this activity as the listener to
     * requestBooksBySub, and refresh first goes back to page 1. checkIsSub then updates the
     * subscribe label for the current subType.
     */
    private void setupRefreshListener() {
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPageIndex = 1;
                mSubscripRequest.requestBooksBySub(mPageIndex, mData,subType,SubscriptionListActivity.this);
                checkIsSub();
            }
            @Override
            public void onLoadMore() {
                mSubscripRequest.requestBooksBySub(mPageIndex, mData,subType,SubscriptionListActivity.this);
                checkIsSub();
            }
        });
    }

    /**
     * When isSub is true, runs subdone again, which also posts another refresh event. Otherwise
     * the label is the subscribe string, a space and the current title, and for a Role with
     * subType top or bottom a fixed suffix is added.
     */
    private void checkIsSub(){
    	String name = m_tv_title.getText().toString();
    	if(isSub){
	        subdone();
	    }else{
	    		subscribe_tv.setText(getString(R.string.subscribe)+" "+name);
	    	if(mData instanceof Role){
	    		if(subType.equals("top"))
	    		subscribe_tv.setText(getString(R.string.subscribe)+" "+name+" 攻向");
	    		 else if(subType.equals("bottom"))
		    	 subscribe_tv.setText(getString(R.string.subscribe)+" "+name+" 受向");
	    	}
	    }
    }

	/**
	 * Page 1 replaces the list and later pages append. A null list adds nothing but still advances
	 * mPageIndex; after pages 1 and 2 arrive, mPageIndex is 3, which the next load-more requests.
	 */
	@Override
	public void onRequestDataSuccess(ArrayList<OldBook> dataList) {
		if (!isFinishing()) {
            if (mPageIndex == 1) {
                mDataList.clear();
            }
            if (dataList != null) {
                mDataList.addAll(dataList);
            }
            mAdapter.notifyDataSetChanged();
            dismissLoading();
            mPageIndex++;
            checkoutHasData();
        }
	}

	@Override
	public void onRequestDataFailed(int code, String msg) {
		if (!isFinishing()) {
    		dismissLoading();
    		checkoutHasData();
    	}
	}

	/**
	 * Left empty because the success, failure and no-data callbacks each clear the loading state
	 * themselves.
	 */
	@Override
	public void done() {
		
	}

	@Override
	public void onHasNoData() {
		if (!isFinishing()) {
			if (mPageIndex == 1) {
				mDataList.clear();
				mAdapter.notifyDataSetChanged();
			}
			CommonTools.showToast(this, R.string.notice_no_data);
			dismissLoading();
			mRefreshLayout.setHasNoMoreData();
			checkoutHasData();
		}
	}

	/**
	 * Opens BookDetailsActivity with the book's id under the extra key book_id.
	 */
	private void jump2BookDetail(OldBook book) {
        Intent intent = new Intent(this, BookDetailsActivity.class);
        intent.putExtra("book_id", book.getId());
        startActivity(intent);
    }

    /**
     * Stops the loading dialog together with both the refresh and the load-more indicators.
     */
    private void dismissLoading() {
        dismissLoadingDialog();
        mRefreshLayout.setRefreshing(false);
        mRefreshLayout.setLoadingMore(false);
    }

    /**
     * Shows the refresh layout and list when mDataList has rows and the empty panel otherwise, and
     * changes a view's visibility only when it differs. INVISIBLE rather than GONE keeps the
     * hidden views' layout space.
     */
    private void checkoutHasData() {
        if (mDataList != null && mDataList.size() > 0) {
            if (mRefreshLayout.getVisibility() != View.VISIBLE) {
                mRefreshLayout.setVisibility(View.VISIBLE);
            }
            if (mRecyclerView.getVisibility() != View.VISIBLE) {
                mRecyclerView.setVisibility(View.VISIBLE);
            }
            if (mNoDataLl.getVisibility() != View.INVISIBLE) {
                mNoDataLl.setVisibility(View.INVISIBLE);
            }
        } else {
            if (mRefreshLayout.getVisibility() != View.INVISIBLE) {
                mRefreshLayout.setVisibility(View.INVISIBLE);
            }
            if (mRecyclerView.getVisibility() != View.INVISIBLE) {
                mRecyclerView.setVisibility(View.INVISIBLE);
            }
            if (mNoDataLl.getVisibility() != View.VISIBLE) {
                mNoDataLl.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Clears the bound view fields through ButterKnife before the base class teardown runs.
     */
    @Override
    public void onDestroy() {
        ButterKnife.unbind(this);
        super.onDestroy();
    }
}
