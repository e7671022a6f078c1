/*
 * Lists chapter drafts grouped by book. It merges drafts from the server with drafts kept in the
 * local ChapterDraftDao database, and lets the user switch category, delete a draft or open one
 * for editing. refresh reloads localList from the database, then either rebuilds the local-only
 * group (when DRAFT is "-2") or requests the drafts of category DRAFT, and always requests the
 * category list for the title dropdown. Server responses go through disPoseData, which stamps each
 * draft with its group's bid and name, sorts each group and, for category "0", puts the local
 * group first; an offline state, empty body, unparsable body or empty list falls back to
 * showLocalData. dataList is the adapter's backing list, so every change clears and refills it and
 * then notifies the adapter.
 */
package com.zalmelin.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.booklibrary.utils.IOUtil;
import com.zalmelin.app.R;
import com.zalmelin.app.adapter.ChapterDraftAdapter;
import com.zalmelin.app.bean.ChapterDraftItem;
import com.zalmelin.app.bean.ChapterDraftList;
import com.zalmelin.app.bean.ChapterDraftSort;
import com.zalmelin.app.data.api.WriteApi;
import com.zalmelin.app.data.base.BaseAPI;
import com.zalmelin.app.data.base.ResponseResult;
import com.zalmelin.app.data.db.ChapterDraftDao;
import com.zalmelin.app.data.model.ChapterDraft;
import com.zalmelin.app.data.tool.CalendarComparator;
import com.zalmelin.app.dialog.SimpleDialog;
import com.zalmelin.app.net.env.UrlAddress;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.FileUtil;
import com.zalmelin.app.utils.GuidePreferenceUtils;
import com.zalmelin.app.write.widget.expand_view.StickyRecyclerHeadersDecoration;
import com.zalmelin.app.write.widget.expand_view.TouchableRecyclerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChapterDraftActivity extends BaseActivity
{
	private ChapterDraftAdapter	adapter;
	/**
	 * Bid of the category on screen: "0" requests all drafts and adds the local group, "-2" shows
	 * only local drafts without a request, and any other value is sent to the server as bid.
	 */
	private String	DRAFT = "0";
	private TextView title_name;
	private ScrollView sort_scrollview;
	private LinearLayout layout_title_sort;
	private List<ChapterDraftList> dataList = new ArrayList<>();
	private List<ChapterDraft> localList = new ArrayList<>();
	private TextView tv_no_data;
	private RelativeLayout view_no_data;
	private ImageButton back_icon;
	private ChapterDraftDao chapterDraftDao;
	/**
	 * Lets the first onResume after creation skip its refresh, because initContentView has already
	 * run one.
	 */
	private boolean isFristRefresh = true;
	private ImageView iv_guide_follow;
	private SimpleDialog dialog;
	private TouchableRecyclerView touchableRecyclerView;

	@Override
	protected void initContentView(Bundle savedInstanceState)
	{
		setContentView(R.layout.activity_chapter_draft);
		chapterDraftDao  = new ChapterDraftDao(this);

		initView();
		initAdapter();
		initListener();
		isFristRefresh = true;
		refresh();
	}

	private void refresh()
	{
		// Local drafts are reloaded first, so the local group and the count added to category "0"
		// match the database at this moment.
		getLocalChapterDraftData();
		if("-2".equals(DRAFT)){
			createLocalChapterDraft();
		}else{
			requestGetChapterDraft(DRAFT);
		}
		// Runs on every refresh, whichever branch ran above, so the category dropdown is rebuilt
		// each time.
		requestGetChapterDraftCondition();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		if(isFristRefresh){
			isFristRefresh = false;
			return;
		}
		// On every later resume, such as after CreateChapterActivity closes, the refresh runs
		// after 1000 ms rather than at once.
		new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				refresh();
			}
		},1000);
	}

	private void initView()
	{
		title_name = (TextView) findViewById(R.id.title_name);
		back_icon = (ImageButton) findViewById(R.id.back_icon);
		view_no_data = (RelativeLayout) findViewById(R.id.layout_empty);
		touchableRecyclerView = (TouchableRecyclerView) findViewById(R.id.touchableRecyclerView);
		layout_title_sort = (LinearLayout) findViewById(R.id.layout_title_sort);
		sort_scrollview = (ScrollView) findViewById(R.id.sort_scrollview);
		iv_guide_follow = (ImageView) findViewById(R.id.iv_guide_follow);
		tv_no_data = (TextView) view_no_data.findViewById(R.id.tv_no_data);
		tv_no_data.setText("没有更多草稿");
	}
	public void showGuide(){
		// The guide shows while the GUIDE_DRAFT_FOLLOW flag is true; dismissing it stores false,
		// so later calls keep it hidden.
		if(GuidePreferenceUtils.getGuideData(ChapterDraftActivity.this,GuidePreferenceUtils.GUIDE_DRAFT_FOLLOW)){
			iv_guide_follow.setVisibility(View.VISIBLE);
			iv_guide_follow.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View view){
					iv_guide_follow.setVisibility(View.GONE);

					GuidePreferenceUtils.updateGuideData(ChapterDraftActivity.this,GuidePreferenceUtils.GUIDE_DRAFT_FOLLOW,false);
				}
			});
		}else{
			iv_guide_follow.setVisibility(View.GONE);
		}
	}
	private void initAdapter()
	{
		LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		touchableRecyclerView.setLayoutManager(manager);
		adapter = new ChapterDraftAdapter(this,dataList);
		touchableRecyclerView.setAdapter(adapter);
		final StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(adapter);
		touchableRecyclerView.addItemDecoration(headersDecor);
		// notifyDataSetChanged reaches observers as onChanged, so each full refill of dataList
		// also makes the sticky headers recompute; item-range notifications would not reach this
		// callback.
		adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver()
		{
			@Override
			public void onChanged()
			{
				headersDecor.invalidateHeaders();
			}
		});
	}

	private void initListener()
	{
		title_name.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Opening the dropdown also dismisses the guide and stores the flag, just as
				// tapping the guide does.
				if(iv_guide_follow.getVisibility() == View.VISIBLE) {
					iv_guide_follow.setVisibility(View.GONE);
					GuidePreferenceUtils.updateGuideData(ChapterDraftActivity.this, GuidePreferenceUtils.GUIDE_DRAFT_FOLLOW, false);
				}

				// Toggles the category panel and flips the arrow drawable to match its new state.
				if (sort_scrollview.getVisibility() == View.GONE){
					sort_scrollview.setVisibility(View.VISIBLE);
					title_name.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.icon_arrows_up_xs), null);
				}else{
					sort_scrollview.setVisibility(View.GONE);
					title_name.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.icon_arrows_down_xs), null);
				}
			}
		});

		findViewById(R.id.back_icon).setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0)
			{
				finish();
			}
		});
		adapter.setOnItemLongClickListener(new ChapterDraftAdapter.OnItemLongClickListener(){
			@Override
			public void onItemLongClick(final ChapterDraft chapterDraft){

				// One dialog is created lazily and reused; a long-click while it is already
				// showing is ignored.
				if(dialog == null){
					dialog = new SimpleDialog(ChapterDraftActivity.this);
				}
				if(dialog.isShowing()){
					return;
				}
				dialog.setTitle(getString(R.string.write_deletewarningtitle))
						.setPositiveButton(getString(R.string.confirm), new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								// Local drafts are removed from the database and the list
								// refreshes at once; server drafts go through deleteDraft with
								// their cid, which refreshes only on success.
								if(chapterDraft.isLocalData()){
									//删除
									chapterDraftDao.deleteById(chapterDraft.getId());
									showToast("删除成功",true);
									refresh();
								}else{
									deleteDraft(chapterDraft.getCid());
								}
							}
						})
						.setNegativeButton(getString(R.string.cancel), new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
							}
						})
						.show();
			}
		});

		findViewById(R.id.sort_back).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Reuses the title handler, so closing the panel also resets the arrow and the
				// guide.
				title_name.performClick();
			}
		});

	}

	/**
	 * Fetches the drafts of category bid and hands them to disPoseData; with no network, an empty
	 * or unparsable body, or an empty list, it shows local drafts instead. The loading dialog is
	 * dismissed first in the callback, before any of these checks.
	 */
	public void requestGetChapterDraft(final String bid) {
		if(!AppUtils.isNetworkAvailable()){
			//从本地获取数据
			showLocalData();
			return;
		}

		showLoadingDialog();
		Map<String, String> map = new HashMap<String, String>();
		map.put("bid", bid);
		Ion.with(this.getApplicationContext())
				.load(BaseAPI.getUrl(UrlAddress.getChapterDraft(), map, false))
				.asString()
				.setCallback(new FutureCallback<String>()
				{
					@Override
					public void onCompleted(Exception e, String result) {
						dismissLoadingDialog();
						if (!TextUtils.isEmpty(result)) {
							ChapterDraftItem chapterDraftItem = null;
							// Parse errors are swallowed; chapterDraftItem stays null and the
							// check below falls back to local data.
							try {
								JSONObject data = new JSONObject(result).optJSONObject("data");
								if (null != data) {
									Gson gson = new Gson();
									chapterDraftItem = gson.fromJson("" + data.toString(), ChapterDraftItem.class);
								}
							} catch (Exception e2) {
							}
							if(chapterDraftItem == null){
								showLocalData();
								return;
							}
							if(chapterDraftItem.getList() == null){
								showLocalData();
								return;
							}
							if(chapterDraftItem.getList().size() == 0){
								showLocalData();

								return;
							}
							disPoseData(bid,chapterDraftItem);

						}else{
							showLocalData();
						}
					}
				});
	}

	private void disPoseData(String draft,ChapterDraftItem chapterDraftItem){
		// Each draft gets its group's bid and name, then each group's drafts are sorted with
		// CalendarComparator.
		for(int i=0;i<chapterDraftItem.getList().size();i++){
			ChapterDraftList childChapterDraftList = chapterDraftItem.getList().get(i);
			String childName = childChapterDraftList.getBid();
			String selfName = childChapterDraftList.getName();
			for(int j=0;j<childChapterDraftList.getData().size();j++){
				childChapterDraftList.getData().get(j).setBid(childName);
				childChapterDraftList.getData().get(j).setBookName(selfName);
			}
			//排序
			Collections.sort(childChapterDraftList.getData(), new CalendarComparator());
		}

		// Only for category "0" is the local group (bid "-2") put first: server groups [A, B] with
		// 2 local drafts become [local(2), A, B]. Other categories leave local drafts out.
		if("0".equals(draft)){//全部草稿,需要添加本地的
			//排序
			Collections.sort(localList, new CalendarComparator());
			ChapterDraftList chapterDraftList = new ChapterDraftList();
			chapterDraftList.setBid("-2");
			chapterDraftList.setName("本地草稿");
			chapterDraftList.setCount(localList.size()+"");
			chapterDraftList.setData(localList);
			if(chapterDraftItem.getList().size()>0){
				chapterDraftItem.getList().add(0,chapterDraftList);
			}else{
				chapterDraftItem.getList().add(chapterDraftList);
			}
		}
		// The list here always has at least one group, so the empty view is hidden.
		view_no_data.setVisibility(View.GONE);
		dataList.clear();
		dataList.addAll(chapterDraftItem.getList());
		adapter.notifyDataSetChanged();
		showGuide();
	}

	/**
	 * Fetches the category list for the dropdown; a failed request, a parse error or an empty list
	 * leaves the current dropdown as it is.
	 */
	public void requestGetChapterDraftCondition() {
		WriteApi writeApi = new WriteApi();
		writeApi.getChapterDraftCondition(new BaseAPI.ResponseResultListener<ResponseResult>()
		{
			@Override
			public void onRequestDataSuccess(boolean cache, ResponseResult data) {
				List<ChapterDraftSort> chapterDraftSorts = null;
				try {
					JSONArray chapterDraftList = data.getData().getJSONArray("list");
					Gson gson = new Gson();
					Type type = new TypeToken<List<ChapterDraftSort>>() {
					}.getType();
					chapterDraftSorts = gson.fromJson("" + chapterDraftList, type);
				}catch (Exception e){
					e.printStackTrace();
				}
				if (chapterDraftSorts == null) {
					return;
				}
				if (chapterDraftSorts.size() == 0) {
					return;
				}
				// The local category goes in at index 1, after the first server entry, only when
				// local drafts exist; the size check above keeps index 1 valid. For example [All,
				// A] with 3 local drafts becomes [All, local(3), A].
				if(localList.size()>0){
					ChapterDraftSort chapterDraftSort = new ChapterDraftSort();
					chapterDraftSort.setBid("-2");
					chapterDraftSort.setCount(localList.size()+"");
					chapterDraftSort.setName("本地草稿");
					chapterDraftSorts.add(1,chapterDraftSort);
				}
				initTitleSortView(chapterDraftSorts);
			}
			@Override
			public void onRequestDataFailed(int errorCode, String msg) {
			}
			@Override
			public void done() {
			}
		});
	}


	//上部 草稿分类显示
	private void initTitleSortView(final List<ChapterDraftSort> list) {

		// Rows are rebuilt from scratch each time, and the first row starts selected.
		layout_title_sort.removeAllViews();

		for(int i=0;i<list.size();i++){
			View view = LayoutInflater.from(this).inflate(R.layout.item_chapter_draft_title_sort,null);
			TextView tv_sort_name = (TextView)view.findViewById(R.id.sort_name);
			ImageView check_image = (ImageView)view.findViewById(R.id.sort_check);
			// Adds the local drafts to the bid "0" count: "5" with 3 local drafts displays 8. The
			// list is parsed fresh for each response, so the sum is applied once per list.
			if("0".equals(list.get(i).getBid())){
				list.get(i).setCount((Integer.parseInt(list.get(i).getCount()) + localList.size())+"");   //草稿总数
			}
			tv_sort_name.setText(list.get(i).getName()+" ("+list.get(i).getCount()+"篇)");
			check_image.setVisibility(View.GONE);
			tv_sort_name.setSelected(false);
			// The bid is stored as the row's tag, and the click handler reads it back to choose
			// the category.
			tv_sort_name.setTag(list.get(i).getBid());
			if(i==0){
				check_image.setVisibility(View.VISIBLE);
				tv_sort_name.setSelected(true);
			}
			final int finalI = i;
			view.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					// Clears the highlight on every row before marking the tapped one.
					resetAllSortViewStyle();
					TextView tv_sort_name = (TextView) view.findViewById(R.id.sort_name);
					tv_sort_name.setTextColor(getResources().getColor(R.color.blue_2e9ffff));
					View check_image = view.findViewById(R.id.sort_check);
					check_image.setVisibility(View.VISIBLE);
					title_name.setText(list.get(finalI).getName());
					if(tv_sort_name.getTag() != null){
						// The local category is built from localList without a request, and DRAFT
						// is set to "-2" so that refresh rebuilds the local list.
						if("-2".equals(tv_sort_name.getTag())){
							DRAFT = "-2";
							dataList.clear();
							createLocalChapterDraft();
							sort_scrollview.setVisibility(View.GONE);
							return;
						}
						// Any other bid becomes DRAFT, so later refreshes reload this category.
						DRAFT = tv_sort_name.getTag()+"";
						requestGetChapterDraft(DRAFT);
						sort_scrollview.setVisibility(View.GONE);
					}
				}
			});
			layout_title_sort.addView(view);
		}
		SkinManager.getInstance().applySkin(layout_title_sort, true);
	}
	/**
	 * Shows localList alone as one group, sorted with CalendarComparator, and sets the title; it
	 * does not query the database, so it uses localList as getLocalChapterDraftData last loaded
	 * it.
	 */
	private void createLocalChapterDraft(){
		List<ChapterDraftList> list = new ArrayList<>();
		//排序
		Collections.sort(localList, new CalendarComparator());
		ChapterDraftList chapterDraftList = new ChapterDraftList();
		chapterDraftList.setBid("-2");
		chapterDraftList.setName("本地草稿");
		chapterDraftList.setCount(localList.size()+"");
		chapterDraftList.setData(localList);
		list.add(chapterDraftList);
		title_name.setText("本地草稿");
		dataList.clear();
		dataList.addAll(list);
		adapter.notifyDataSetChanged();
	}
	/**
	 * Deletes a server draft by cid. On success it reloads local drafts and refreshes; done
	 * dismisses the loading dialog.
	 */
	public void deleteDraft(String cid){
		showLoadingDialog();
		WriteApi writeApi = new WriteApi();
		writeApi.deleteDraft(cid,new BaseAPI.ResponseResultListener<ResponseResult>()
		{
			@Override
			public void onRequestDataSuccess(boolean cache, ResponseResult data) {
				showToast("删除成功",true);
				getLocalChapterDraftData();
				refresh();
			}
			@Override
			public void onRequestDataFailed(int errorCode, String msg) {
			}
			@Override
			public void done() {
				dismissLoadingDialog();
			}
		});
	}

	//全部设置为未选中颜色
	private void resetAllSortViewStyle() {
		// Sets every dropdown row to the unselected grey colour and hides its check mark.
		for(int i=0;i<layout_title_sort.getChildCount();i++){
			View view = layout_title_sort.getChildAt(i);
			TextView tv_sort_name = (TextView)view.findViewById(R.id.sort_name);
			tv_sort_name.setTextColor(getResources().getColor(R.color.gray_707376));
			View check_image = view.findViewById(R.id.sort_check);
			check_image.setVisibility(View.GONE);
		}
	}

	//显示本地数据
	private void showLocalData(){
		// Reloads from the database; with no local drafts only the empty view is shown and
		// dataList is left as it was.
		getLocalChapterDraftData();
		if(localList == null){
			view_no_data.setVisibility(View.VISIBLE);
			return;
		}
		if(localList.size()<=0){
			view_no_data.setVisibility(View.VISIBLE);
			return;
		}
		createLocalChapterDraft();
	}

	/**
	 * Loads one draft from the server and opens CreateChapterActivity with it; a failed request
	 * shows the server message as a toast.
	 */
	public void getChapterDraftInfo(String chapterDraftId){
		showLoadingDialog();
		WriteApi writeApi = new WriteApi();
		writeApi.getChapterDraftInfo(chapterDraftId,new BaseAPI.ResponseResultListener<ResponseResult>()
		{
			@Override
			public void onRequestDataSuccess(boolean cache, ResponseResult data){
				Gson gson = new Gson();
				ChapterDraft chapterDraft = gson.fromJson(""+data.getData(),ChapterDraft.class);
				chapterDraft.setUpdate(false);
				// The content is written to a file named by the current time in milliseconds and
				// cleared from the draft, so the Intent carries only the file id. If the save
				// fails, an error message is shown and the editor does not open.
				chapterDraft.setContentPathId(System.currentTimeMillis() + "");
				Intent intent = new Intent(ChapterDraftActivity.this, CreateChapterActivity.class);
				try
				{
					FileUtil.saveFile("" + chapterDraft.getContent(), IOUtil.getDraftPath(ChapterDraftActivity.this) + chapterDraft.getContentPathId());
				}catch (Exception e){
					e.printStackTrace();
					showToast("草稿保存失败",false);
					return;
				}
				chapterDraft.setContent("");
				intent.putExtra("chapterDraft",chapterDraft);
				startActivity(intent);
			}
			@Override
			public void onRequestDataFailed(int errorCode, String msg){
				showToast(msg,false);
			}
			@Override
			public void done(){
				dismissLoadingDialog();
			}
		});
	}

	/**
	 * Replaces localList with a new list from the database; groups built earlier still hold the
	 * previous list object.
	 */
	private void getLocalChapterDraftData(){
		localList = chapterDraftDao.getAll();
	}

}
