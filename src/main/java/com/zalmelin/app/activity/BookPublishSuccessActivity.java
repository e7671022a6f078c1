/*
 * After a book or chapter is published, this screen offers ways to share it. On start it loads the
 * book through WriteApi and the share-reward text through ShareApi. Each share button then builds
 * a title, a message and a link from the loaded book and passes them to ShareUtils or
 * SharePicActivity. Weibo sharing first draws the book into a bitmap with BookPicView and keeps it
 * in sharePic for later taps. The share-complete listener clears the in-progress flag and, once
 * per tap, reports the share to the server to learn whether fish were awarded.
 */
package com.zalmelin.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.bean.Book;
import com.zalmelin.app.data.api.ShareApi;
import com.zalmelin.app.data.api.WriteApi;
import com.zalmelin.app.data.base.BaseAPI;
import com.zalmelin.app.data.base.ResponseResult;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.model.AddFishInfo;
import com.zalmelin.app.interfac.OnShareCompleteListener;
import com.zalmelin.app.net.env.UrlAddress;
import com.zalmelin.app.plugin.statistics.StatisticsUtil;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.LogUtils;
import com.zalmelin.app.utils.ShareUtils;
import com.zalmelin.app.view.BookPicView;
import com.zalmelin.app.utils.NumberUtil;
import com.engine.library.common.tools.CommonTools;
import com.google.gson.Gson;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONException;
import org.json.JSONObject;

public class BookPublishSuccessActivity extends BaseActivity implements View.OnClickListener {
	private TextView share_tv;
	private LinearLayout share_sina;
	private LinearLayout share_qzone;
	private LinearLayout share_qq;
	private LinearLayout share_wechat;
	private LinearLayout share_friend;
	private LinearLayout share_copy;
	private LinearLayout share_img;

	/**
	 * Comes from the intent and defaults to 6. The value 2 selects the book-level share page and
	 * book cid; 1 selects the chapter log code and chapter picture type.
	 */
	private int bookType;
	private String bid;
	private String cid;
	private Book book;
	
	/**
	 * Rebuilt on every accepted click and read later by the copy action and by both Weibo bitmap
	 * paths, so those paths always use the link of the most recent tap.
	 */
	String targerUlr = "";
	
	/**
	 * Blocks a second Weibo share while one is running. It is reset by the completion listener,
	 * when Weibo is not installed, or when the drawn bitmap comes back null.
	 */
	boolean isShareStart = false;

	private BookPicView createPicView;
	private LinearLayout ll_createpic;
	
	/**
	 * Cached Weibo bitmap; once it is drawn, later Weibo taps share it directly instead of
	 * building a new BookPicView.
	 */
	private Bitmap sharePic = null;
	
	/**
	 * Set by every accepted click and cleared by the first successful completion, so
	 * requestShareFish runs at most once per tap even if the SDK reports success more than once.
	 */
	private boolean isShareCompleteEndTag = false;
	
	@Override
	protected void initContentView(Bundle state) {
		
		setContentView(R.layout.activity_chaper_publish_success);
		share_tv = (TextView) findViewById(R.id.share_desc);
		share_sina = (LinearLayout) findViewById(R.id.share_sina);
		share_qzone = (LinearLayout) findViewById(R.id.share_qzone);
		share_qq = (LinearLayout) findViewById(R.id.share_qq);
		share_wechat = (LinearLayout) findViewById(R.id.share_wechat);
		share_friend = (LinearLayout) findViewById(R.id.share_friend);
		share_copy = (LinearLayout) findViewById(R.id.share_copy);
		share_img = (LinearLayout) findViewById(R.id.share_img);
		ll_createpic = (LinearLayout) findViewById(R.id.ll_createpic);
		
		bookType = getIntent().getIntExtra("bookType", 6);
		bid = getIntent().getStringExtra("bid");
		cid = getIntent().getStringExtra("cid");

		// Both requests run at the same time. book stays null until getBookInfo parses, and until
		// then onClick ignores every tap.
		getBookInfo();
		// The empty id and platform ask for the generic book reward info shown in share_tv.
		requestShareData("book", "", "");

		findViewById(R.id.finish).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent1 = new Intent(BookPublishSuccessActivity.this, ShovelActivity.class);
				// FLAG_ACTIVITY_CLEAR_TOP brings an existing ShovelActivity forward and finishes
				// the activities above it, this one included.
				intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent1);
			}
		});

		share_tv.setOnClickListener(this);
		share_sina.setOnClickListener(this);
		share_qzone.setOnClickListener(this);
		share_qq.setOnClickListener(this);
		share_wechat.setOnClickListener(this);
		share_friend.setOnClickListener(this);
		share_copy.setOnClickListener(this);
		share_img.setOnClickListener(this);
	}

	public void getBookInfo() {
		WriteApi api = new WriteApi();
		api.getBookInfo2(bid, new BaseAPI.ResponseResultListener<ResponseResult>() {
			@Override
			public void onRequestDataSuccess(boolean flag, ResponseResult result) {
				try {
					// Appending "" turns the data into a string (a null becomes "null"). If the
					// parse fails, book stays null and the share buttons remain inert.
					book = new Gson().fromJson(result.getData() + "", Book.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				long cacheDate = System.currentTimeMillis();
			}

			@Override
			public void done() {
				dismissLoadingDialog();
			}

			@Override
			public void onRequestDataFailed(int code, String msg) {
				LogUtils.d("code-->" + code + "  msg--->" + msg);

			}
		});
	}

	public void requestShareData(String type, String id, String platform) {
		ShareApi api = new ShareApi();
		api.requestShareInfo(type, id, platform, new OnDataRequestListener<String>() {

			/**
			 * 数据成功回调
			 *
			 * @param response
			 */
			@Override
			public void onRequestDataSuccess(String response) {
				int add_fish = 0;
				int set_fish = 0;
				AddFishInfo addInfo = null;
				try {
					JSONObject jsonObject = new JSONObject(response);

					// The reward sits two levels deep: data is a JSON string whose own data field
					// holds add_fish_info. Any missing key throws JSONException, which leaves
					// addInfo null and both counts at 0.
					JSONObject dataObject = new JSONObject(jsonObject.getString("data"));
					JSONObject subObject = new JSONObject(dataObject.getString("data"));
					String addFishInfo = subObject.getString("add_fish_info");
					Gson gson = new Gson();
					addInfo = gson.fromJson(addFishInfo, AddFishInfo.class);
					add_fish = addInfo.getRest_count();
					set_fish = addInfo.getSet_fish();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Example: rest_count 3 and set_fish 5 fill the template with "5" and "3". A zero
				// rest count keeps set_fish but shows "0".
				if (addInfo != null && add_fish > 0) {
					share_tv.setText(getString(R.string.other_sharesuccessaddfish, String.valueOf(set_fish),
							String.valueOf(add_fish)));
				} else {
					share_tv.setText(getString(R.string.other_sharesuccessaddfish, String.valueOf(set_fish), "0"));
				}

			}

			/**
			 * 数据失败或者异常回调，注：这里往往是请求没成功
			 *
			 * @param code
			 * @param msg
			 */
			@Override
			public void onRequestDataFailed(int code, String msg) {
				// On request failure the same template is shown with blanks in place of both
				// numbers.
				share_tv.setText(getString(R.string.other_sharesuccessaddfish, " ", " "));
			}

			/**
			 * 请求结束回调，无论成功还是失败
			 */
			@Override
			public void done() {

			}


		});
	}

	@Override
	public void onClick(View v) {
		if (book == null) return;
		String desc = "";

		isShareCompleteEndTag = true;
		
		// Type 2 links to sharedp.php with the book's own cid. Every other type links to
		// sharezj.php with the cid from the intent.
		if (bookType == 2) {
			targerUlr = UrlAddress.SHARE_BASE_URL + "sharedp.php?bid=" + book.getBid() + "&cid="
					+ book.getCid();
		} else {
			targerUlr = UrlAddress.SHARE_BASE_URL + "sharezj.php?" + "bid=" + book.getBid() + "&cid=" + cid;
		}

		String tag = "";
        // Wraps each tag name in its own pair of hashes; for example, tags A and B give "#A##B#".
        for (int i = 0; i < book.getTags().size(); i++) {
            tag += '#' + book.getTags().get(i).getName() + '#';
        }
		String sinaContent = getString(R.string.share_content_hint7,
				UserDao.getCurrentUser().getNickname(),
				book.getName(),
				tag,
				targerUlr);
		String title = "安利《"+book.getName()+"》-"+ UserDao.getCurrentUser().getNickname()+"-白熊阅读";
		
		// Types other than 2 share a single chapter. A missing or zero count extra means the next
		// chapter, for example book count 9 gives chapter 10.
		if (bookType != 2) {
			desc = getIntent().getStringExtra("title");
			int count = getIntent().getIntExtra("count", 0);
			if (count == 0) {
				count = book.getCount() + 1;
			} else {
				count = getIntent().getIntExtra("count", 1);
			}
			sinaContent = getString(R.string.share_content_hint8,
					UserDao.getCurrentUser().getNickname(),
					book.getName(), count + "",
					TextUtils.isEmpty(desc) ? "" : desc,
                    tag,
					targerUlr);
			title = "安利《"+book.getName()+"》"+"第" +count+"章 "+ desc+"-"+ UserDao.getCurrentUser().getNickname()+"-白熊阅读";
		}
		
		
		// Analytics label for the tapped target. It stays empty for ids with no case, such as
		// share_desc.
		String Tcount = "";
		switch (v.getId()) {
		case R.id.share_sina:
			
			// Log code 7 is used for bookType 1 and 5 otherwise; each platform case repeats this
			// choice before sharing.
			if(bookType == 1){
				AppUtils.sendUserShareLog(7, 0, bid, "");
			}else{
				AppUtils.sendUserShareLog(5, 0, bid, "");
			}
			
			// The share log above is already sent before this guard drops a repeated tap.
			if(this.isShareStart == true){
				return;
			}
			this.isShareStart = true;
			
			//判断微博是否安装
			if(UMShareAPI.get(this).isInstall(this,SHARE_MEDIA.SINA) && UMShareAPI.get(this).isSupport(this, SHARE_MEDIA.SINA) ){
				showLoadingDialog();
				showToast("正在跳转，请稍候...", true);
				// Passes the intent bid, while the link and reward request use the book's bid.
				this.sharePic(title, bid, sinaContent, book.getDescription());
			}else{
				dismissLoadingDialog();
				
				this.isShareStart = false;
				
				showToast(getString(R.string.member_sina_install), false);
			}

			Tcount = "ShareWeibo";
			break;
		case R.id.share_qzone:
			
			if(bookType == 1){
				AppUtils.sendUserShareLog(7, 0, bid, "");
			}else{
				AppUtils.sendUserShareLog(5, 0, bid, "");
			}
			
			
			CommonTools.showToast(this, getString(R.string.share_intent_ing), true);
			ShareUtils.shareUrlByRelease(this, SHARE_MEDIA.QZONE, title,
					sinaContent, book.getDescription(), targerUlr, null,
					book.getCover(), this.onShareCompleteListener);

			Tcount = "ShareQQzone";
			break;
		case R.id.share_qq:
			
			if(bookType == 1){
				AppUtils.sendUserShareLog(7, 0, bid, "");
			}else{
				AppUtils.sendUserShareLog(5, 0, bid, "");
			}
			
			ShareUtils.shareUrlByRelease(this, SHARE_MEDIA.QQ, title,
					sinaContent, book.getDescription(), targerUlr, null,
					book.getCover(), this.onShareCompleteListener);

			Tcount = "ShareQQ";
			break;
		case R.id.share_wechat:
			
			if(bookType == 1){
				AppUtils.sendUserShareLog(7, 0, bid, "");
			}else{
				AppUtils.sendUserShareLog(5, 0, bid, "");
			}
			
			ShareUtils.shareUrlByRelease(this, SHARE_MEDIA.WEIXIN, title,
					sinaContent, book.getDescription(), targerUlr, null,
					book.getCover(), this.onShareCompleteListener);

			Tcount = "ShareWechat";
			break;
		case R.id.share_friend:
			
			if(bookType == 1){
				AppUtils.sendUserShareLog(7, 0, bid, "");
			}else{
				AppUtils.sendUserShareLog(5, 0, bid, "");
			}
			
			ShareUtils.shareUrlByRelease(this, SHARE_MEDIA.WEIXIN_CIRCLE,
					title, sinaContent, book.getDescription(),
					targerUlr, null, book.getCover(), this.onShareCompleteListener);

			Tcount = "ShareWechatmoments";
			break;
		case R.id.share_copy:
			// Copies only the link, not the message text, and triggers no share callback or
			// reward.
			AppUtils.copy(targerUlr);
			CommonTools.showToast(this, getString(R.string.contenthascopy), true);

			Tcount = "ShareLink";
			break;
		case R.id.share_img:
			// Type 1 opens the chapter picture with the intent cid; other types open the single
			// picture with the book's cid.
			if(bookType == 1){
				Intent i = new Intent(this,SharePicActivity.class);
				i.putExtra("bid", bid);
				i.putExtra("sinaContent", sinaContent);
				i.putExtra("cid", cid);
				i.putExtra("key-int", SharePicActivity.TYPE_CHAPTER);
				this.startActivity(i);
			}else{
				Intent i = new Intent(this,SharePicActivity.class);
				i.putExtra("bid", bid);
				i.putExtra("sinaContent", sinaContent);
				i.putExtra("cid", book.getCid());
				i.putExtra("key-int", SharePicActivity.TYPE_SINGLE);
				this.startActivity(i);
			}
			

			Tcount = "SharePrint";
			break;
		default:
			break;
		}
		
		
		// Reported for every click that passed the null book check, even when Tcount is empty.
		StatisticsUtil.onMobEvent("sendcommet_share",Tcount);
	}

	/**
	 * Shared by the Weibo, QZone, QQ, WeChat and Moments shares; an eCode of 200 is treated as
	 * success.
	 */
	private OnShareCompleteListener onShareCompleteListener = new OnShareCompleteListener() {
		@Override
		public void onShareComplete(SHARE_MEDIA share_media, int eCode) {
			if (eCode == 200) {
				
				dismissLoadingDialog();
				isShareStart = false;
				
				if(isShareCompleteEndTag == false) return;
				
				//防止重复提交
				isShareCompleteEndTag = false;
				
				// Uses the bid parsed from the book, not the intent extra.
				requestShareFish(share_media, book.getBid());
				CommonTools.showToast(BookPublishSuccessActivity.this,
						R.string.share_success,true);

			} else {
				
				dismissLoadingDialog();
				isShareStart = false;
				
				CommonTools.showToast(BookPublishSuccessActivity.this,
						getString(R.string.share_failed),false);
			}
		}
	};

	
	/**
	 * Shares the cached bitmap if one exists; otherwise it draws one first through share, which
	 * then performs the share.
	 */
	private void sharePic(final String title,final String bid,final String sinaContent,final String desc){
		if(sharePic != null){
			
			
			dismissLoadingDialog();
			ShareUtils.shareUrlByRelease(BookPublishSuccessActivity.this, SHARE_MEDIA.SINA, title,
					sinaContent, desc, targerUlr, sharePic,"", BookPublishSuccessActivity.this.onShareCompleteListener);
			
		}else{
			this.share(title,desc,sinaContent);
			
		}
		
	}
	
	/**
	 * Builds a BookPicView and adds it to ll_createpic so it gets laid out and drawn.
	 * onDrawComplete then captures the bitmap and shares it to Weibo.
	 */
	private void share(final String title,final String desc,final String sinaContent){
		//生成分享图片
		createPicView = new BookPicView(this,book.getBid(),cid,this.bookType,new BookPicView.DrawListener(){
			
			@Override
			public void onDrawComplete() {
				dismissLoadingDialog();
				sharePic = createPicView.getBitmapByView();
				
				if(sharePic != null){
					// The container is hidden through runOnUiThread once a bitmap exists, so the
					// drawn view no longer shows on screen.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ll_createpic.setVisibility(View.GONE);
						}
					});
					
					ShareUtils.shareUrlByRelease(BookPublishSuccessActivity.this, SHARE_MEDIA.SINA, title,
							sinaContent, desc, targerUlr, sharePic,"", BookPublishSuccessActivity.this.onShareCompleteListener);
					
				}else{
					// With no bitmap, only the flag is reset, so the next Weibo tap draws again.
					// The loading dialog was already dismissed above.
					isShareStart = false;
				}
			}
			
		});
		
		ll_createpic.addView(createPicView);
	}
	
	public void requestShareFish(SHARE_MEDIA platform, String bid) {
		ShareApi api = new ShareApi();
		// The platform is sent as its enum string form.
		api.requestAfterShare("book", bid, platform + "",new OnDataRequestListener<String>() {

			/**
			 * 数据成功回调
			 *
			 * @param response
			 */
			@Override
			public void onRequestDataSuccess(String response) {
				AddFishInfo addInfo = null;
				try {
					JSONObject jsonObject = new JSONObject(response);
					JSONObject dataObject = new JSONObject(jsonObject.getString("data"));
					// Unlike requestShareData, add_fish_info sits directly under the first data
					// object here.
					String addFishInfo = dataObject.getString("add_fish_info");
					Gson gson = new Gson();
					addInfo = gson.fromJson(addFishInfo, AddFishInfo.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (addInfo != null) {
					// NumberUtil.toInt falls back to 0 for unparsable text. For example, "2" shows
					// the added-fish message followed by 2; 0 shows the plain success message.
					int add_fish = NumberUtil.toInt(addInfo.getAdd_fish(), 0);
					if (add_fish > 0) {
						CommonTools.showToast(BookPublishSuccessActivity.this,
								getString(R.string.bookdetail_sharedaddfish) + add_fish,true);
						return;
					}
				}
				CommonTools.showToast(BookPublishSuccessActivity.this,
						getString(R.string.bookdetail_sharesuccess),true);
			}

			/**
			 * 数据失败或者异常回调，注：这里往往是请求没成功
			 *
			 * @param code
			 * @param msg
			 */
			@Override
			public void onRequestDataFailed(int code, String msg) {

			}

			/**
			 * 请求结束回调，无论成功还是失败
			 */
			@Override
			public void done() {
				dismissLoadingDialog();
			}
		});
	}
	/**点击返回,跳转到ShovelActivity并清除其上的页面*/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key takes the same route as the finish button, returning to ShovelActivity
		// instead of the previous screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			Intent intent1 = new Intent(this, ShovelActivity.class);
			intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent1);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards results to ShareUtils so the share SDK can deliver its callback after the
		// external app returns.
		ShareUtils.onShareActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Lets ShareUtils release share resources tied to this activity.
		ShareUtils.onShareActivityDestory(this);
	}

}
