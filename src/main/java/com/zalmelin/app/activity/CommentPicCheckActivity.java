/*
 * Turns a comment passed in the launching Intent into a shareable image and lets the user save it
 * or send it to one of five share targets. Setup runs in a fixed order: the comment is read, views
 * are bound, the reward hint is fetched and the book card is built. The image is made only after a
 * "LOAD_PIC_FINISH" EventBus string arrives. makePicture then fills in the text and QR code and
 * renders the whole ScrollView into the shared bitmap field. The save and share handlers do
 * nothing until that bitmap exists, and a successful share asks the server for a reward.
 */
package com.zalmelin.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.zalmelin.app.R;
import com.zalmelin.app.data.api.ShareApi;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.log.Logger;
import com.zalmelin.app.data.model.AddFishInfo;
import com.zalmelin.app.data.model.Comment;
import com.zalmelin.app.write.moudle.chapter.bean.Chapter;
import com.zalmelin.app.interfac.OnShareCompleteListener;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.CommentShareUtils;
import com.zalmelin.app.utils.DisplayUtil;
import com.zalmelin.app.utils.ShareUtils;
import com.zalmelin.app.utils.TimeUtils;
import com.zalmelin.app.view.item.BookReleaseItemView;
import com.engine.library.common.tools.CommonTools;
import com.google.gson.Gson;
import com.google.zxing.WriterException;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentPicCheckActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Used as the Context for toasts, inflation and analytics calls, including from the anonymous
	 * callbacks below.
	 */
	private Context context = this;
	private TextView tv_tip, tv_save;
 	private TextView tv_text, tv_name, tv_time, tv_excerptin;
	private TextView tv_loading;
 	private ImageView iv_2dcode;
	private TextView share_tv;
	/**
	 * Rendered picture of the ScrollView, set by getBitmapByView. It stays null until rendering
	 * succeeds, and save and share are no-ops until then. onDestroy recycles it.
	 */
	Bitmap bitmap = null;
 	/**
 	 * Set only after a successful save, so later taps on save show an "already saved" toast
 	 * instead of writing another file.
 	 */
 	boolean isSaveSuccess = false;
	private CircleImageView mHeaderIv;
	private TextView mUserNameTv;
	private TextView mCommentTimeTv;
	/**
	 * Created only in showCommentInfo when the comment and its book are present; if it stays null,
	 * every share button does nothing.
	 */
	private CommentShareUtils shareUtils;

	@Subscribe
 	public void onEventMainThread(String message) {
		// Any other posted string is ignored; on a match, makePicture runs 200 ms later through a
		// Handler.
		if (message != null && message.equals("LOAD_PIC_FINISH")) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					makePicture();
				}
			}, 200);
		}
	}

	@Override
	protected void initContentView(Bundle savedInstanceState) {
		// Order matters: initData must run before initView, which reads mComment for the avatar
		// and book id. initView must run before showCommentInfo, which needs layout_content and
		// the tf2 typeface.
		setContentView(R.layout.comment_piccheck_activity);
		EventBus.getDefault().register(this);
		initData();
 		initView();
		initListener();
		showCommentInfo(mComment);
	}

	private void initData() {
 		mComment = getIntent().getParcelableExtra("comment");
	}

	private ScrollView scrollView;
	private ImageView iv_back;
	private ImageView iv_pic;
	private TextView tv_sina, tv_qzone, tv_qq, tv_wechat, tv_frends;
	private LinearLayout layout_content;
	private Comment mComment;
	private Typeface tf2;

	private void initView() {
		this.layout_content = ((LinearLayout) findViewById(R.id.layout_contents));
		this.tv_tip = ((TextView) findViewById(R.id.tv_tip));
 		this.iv_back = ((ImageView) findViewById(R.id.iv_back));
 		this.iv_pic = ((ImageView) findViewById(R.id.iv_pic));
		this.tv_save = ((TextView) findViewById(R.id.tv_save));
		this.tv_sina = ((TextView) findViewById(R.id.tv_sina));
		this.tv_qzone = ((TextView) findViewById(R.id.tv_qzone));
		this.tv_qq = ((TextView) findViewById(R.id.tv_qq));
		this.tv_wechat = ((TextView) findViewById(R.id.tv_wechat));
		this.tv_frends = ((TextView) findViewById(R.id.tv_frends));

		this.scrollView = ((ScrollView) findViewById(R.id.scrollView));
		this.tv_text = ((TextView) findViewById(R.id.tv_text));
		this.tv_name = ((TextView) findViewById(R.id.tv_name));
		this.tv_time = ((TextView) findViewById(R.id.tv_paycount));
		this.tv_excerptin = ((TextView) findViewById(R.id.tv_excerptin));
		this.tv_loading = ((TextView) findViewById(R.id.tv_loading));
		this.iv_2dcode = ((ImageView) findViewById(R.id.iv_2dcode));
		this.share_tv = ((TextView) findViewById(R.id.share_tv));
		findViewById(R.id.ll_comment_user).setVisibility(View.VISIBLE);
		mHeaderIv = findViewById(R.id.tv_user_icon);
		mUserNameTv = findViewById(R.id.tv_user_name);
		mCommentTimeTv = findViewById(R.id.tv_time);
 		AppUtils.setDefaultPhoto(context, mComment.getUserInfo(), mHeaderIv,
				false, "");

		// Loaded once here and reused by showCommentInfo for the chapter views, which is why
		// showCommentInfo runs after initView.
		tf2 = Typeface.createFromAsset(getAssets(), "font/HYZhongSongS.ttf");
		this.tv_text.setTypeface(tf2);
		this.tv_tip.setTypeface(tf2);
		mUserNameTv.setTypeface(tf2);
		mCommentTimeTv.setTypeface(tf2);

 		this.tv_time.setVisibility(View.GONE);
		this.tv_name.setVisibility(View.GONE);
		this.tv_excerptin.setVisibility(View.GONE);
 		this.share_tv.setText(getString(R.string.comment_check_hint));
		// Fetches the reward hint text for this book; the response overwrites the default hint set
		// just above.
		requestShareData("book", mComment.getBook().getId(), "");
	}

	private void initListener() {
		tv_save.setOnClickListener(this);
 		this.iv_back.setOnClickListener(this);
		this.tv_sina.setOnClickListener(this);
		this.tv_qzone.setOnClickListener(this);
		this.tv_qq.setOnClickListener(this);
		this.tv_wechat.setOnClickListener(this);
		this.tv_frends.setOnClickListener(this);
	}

	private void makePicture() {
		// With null content, nothing is filled in and no bitmap is ever rendered, so save and
		// share stay disabled.
		if (mComment.getContent() != null) {
			tv_text.setText(mComment.getAnalyzedContent(this, tv_text)
					.toString());
			mUserNameTv.setText(mComment.getUserInfo().getNickname());
			mCommentTimeTv.setText(getString(
					R.string.comment_check_date,
					TimeUtils.formatCNTime(TimeUtils.getTime(
							mComment.getCreateTime(),
							TimeUtils.DATE_FORMAT_DATE))));
			// The QR code encodes a share link ending in the book id; if encoding throws, the code
			// view is left empty and rendering still proceeds.
			try {
				iv_2dcode.setImageBitmap(DisplayUtil
						.Create2DCode("https://share.example/share.html?bid="
								+ mComment.getBook().getId()));
			} catch (WriterException e) {
				e.printStackTrace();
			}
			// Posting defers the capture until after the pending layout pass, so the texts set
			// above are measured and drawn in the bitmap.
			scrollView.post(new Runnable() {
				@Override
				public void run() {
					getBitmapByView(scrollView);
				}
			});
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_save: // 保存到本地
			// Shows the "already saved" toast once a save has succeeded; with no bitmap yet, the
			// tap does nothing at all.
			if (!isSaveSuccess) {
				if (bitmap != null) {
					MobclickAgent.onEvent(context, "review_sharepic_save");
					StatService.onEvent(context, "review_sharepic_save",
							"评论详情-生成图片分享-点击保存到本地");
					saveImageToGallery(this, bitmap);
				}
			} else {
				CommonTools.showToast(this,
						getString(R.string.other_hassavedpic), false);
			}
			break;
		case R.id.tv_sina:
			if (shareUtils != null && bitmap != null) {
				if (null != mComment) {
					// The second argument identifies the target in the share log: 0 for sina, 4
					// qzone, 3 qq, 1 wechat and 2 frends.
					AppUtils.sendUserShareLog(4, 0,
							"" + mComment.getId(), "");
				}
				MobclickAgent.onEvent(context, "review_sharepic_weibo");
				StatService.onEvent(context, "review_sharepic_weibo",
						"评论详情-生成图片分享-分享到微博");
				// Arms the completion listener so that this click credits a reward at most once.
				isShareCompleteEndTag = true;
				shareUtils.toSharePic("sina", bitmap, onShareCompleteListener);
			}
			break;
		case R.id.tv_qzone:
			if (shareUtils != null && bitmap != null) {
				if (null != mComment) {
					AppUtils.sendUserShareLog(4, 4,
							"" + mComment.getId(), "");
				}
				MobclickAgent.onEvent(context, "review_sharepic_qqzone");
				StatService.onEvent(context, "review_sharepic_qqzone",
						"评论详情-生成图片分享-分享到qq空间");
				isShareCompleteEndTag = true;
				shareUtils
						.toSharePic("qzone", bitmap, onShareCompleteListener);
			}
			break;
		case R.id.tv_qq:
			if (shareUtils != null && bitmap != null) {
				if (null != mComment) {
					AppUtils.sendUserShareLog(4, 3, ""
									+ mComment.getId(), "");
				}
				MobclickAgent.onEvent(context, "review_sharepic_qq");
				StatService.onEvent(context, "review_sharepic_qq",
						"评论详情-生成图片分享-分享到qq");
				isShareCompleteEndTag = true;
				shareUtils.toSharePic("qq", bitmap, onShareCompleteListener);
			}
			break;
		case R.id.tv_wechat:
			if (shareUtils != null && bitmap != null) {
				if (null != mComment) {
					AppUtils.sendUserShareLog(4, 1, ""
									+ mComment.getId(), "");
				}
				MobclickAgent.onEvent(context, "review_sharepic_wechat");
				StatService.onEvent(context, "review_sharepic_wechat",
						"评论详情-生成图片分享-分享到微信");
				isShareCompleteEndTag = true;
				shareUtils
						.toSharePic("wechat", bitmap, onShareCompleteListener);
			}
			break;
		case R.id.tv_frends:
			if (shareUtils != null && bitmap != null) {
				if (null != mComment) {
					AppUtils.sendUserShareLog(4, 2, ""
									+ mComment.getId(), "");
				}
				MobclickAgent.onEvent(context, "review_sharepic_moments");
				StatService.onEvent(context, "review_sharepic_moments",
						"评论详情-生成图片分享-分享到朋友圈");
				isShareCompleteEndTag = true;
				shareUtils
						.toSharePic("frends", bitmap, onShareCompleteListener);
			}
			break;
		case R.id.iv_back:
			if (!isFinishing()) {
				finish();
			}
			break;
 		default:
			break;
		}
	}

	boolean isShareCompleteEndTag = false;
	/**
	 * Receives the share result; only code 200 with the armed flag requests a reward, and the flag
	 * is cleared first so a repeated callback cannot request twice. Any other code shows the
	 * failure toast.
	 */
	private OnShareCompleteListener onShareCompleteListener = new OnShareCompleteListener() {

		@Override
		public void onShareComplete(SHARE_MEDIA platform, int eCode) {
			if (eCode == 200) {
				if (isShareCompleteEndTag) {
					isShareCompleteEndTag = false;
					requestShareFish(platform);
					CommonTools.showToast(context, R.string.share_success, true);
				}
			} else {
				CommonTools.showToast(context, getString(R.string.share_failed),
						false);
			}
		}
	};

	/**
	 * Sums the heights of all children so that content scrolled off screen is included, then draws
	 * the view into a new ARGB_8888 bitmap, which costs four bytes per pixel. For example, 1080 by
	 * 3000 gives 12,960,000 bytes. The result is stored in the bitmap field as well as returned;
	 * the caller uses only the field.
	 */
	public Bitmap getBitmapByView(ScrollView scrollView) {
		int h = 0;
		Bitmap result;
		try {
			for (int i = 0; i < scrollView.getChildCount(); i++) {
				h += scrollView.getChildAt(i).getHeight();
				// A white background is painted on each child so that transparent areas come out
				// white in the picture.
				scrollView.getChildAt(i).setBackgroundColor(
						Color.parseColor("#ffffff"));
			}
			bitmap = Bitmap.createBitmap(scrollView.getWidth(), h,
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			scrollView.draw(canvas);
			result = bitmap;
		} catch (Exception | Error ex) {
			result = null;
		}
		return result;
	}

	private void showCommentInfo(Comment comment) {
		// Without a comment, a book or the content layout, only an error is logged: no share
		// helper and no book card are created.
		if (comment == null || comment.getBook() == null
				|| layout_content == null) {
			Logger.e(this.getClass(), "PicCheckActivity--showBookInfo--null");
		} else {
			shareUtils = new CommentShareUtils(this, comment);
			shareUtils.initCommentShareInfo();
			if (comment.getBook() != null && layout_content != null) {
				layout_content.setVisibility(View.VISIBLE);
				BookReleaseItemView mBookReleaseItemViewNew = new BookReleaseItemView(
						this, true);
				mBookReleaseItemViewNew.initData(comment.getBook());
				mBookReleaseItemViewNew.setAuthorName();
				// The chapter block is added only when the comment has a chapter; otherwise the
				// book card keeps its own top content.
				if (comment.getChapter() != null) {
					Chapter chapter = comment.getChapter();
					View view;
					// An empty excerpt selects the chapter layout, which shows the chapter index,
					// the name and the summary. A non-empty excerpt selects the excerpt layout,
					// which shows only the quoted text.
					if (TextUtils.isEmpty(comment.getExcerpt())) {
						view = LayoutInflater.from(context).inflate(
								R.layout.item_chapter_share_content, null,
								false);
					} else {
						view = LayoutInflater.from(context).inflate(
								R.layout.item_excerpt_content, null, false);
					}
					final TextView tv_chaptername = (TextView) view
							.findViewById(R.id.tv_chaptername);
					final TextView tv_chaptercontent = (TextView) view
							.findViewById(R.id.tv_chaptercontent);
					try {
						tv_chaptername.setTypeface(tf2);
						tv_chaptercontent.setTypeface(tf2);
					} catch (Exception ex) {

					}
					if (TextUtils.isEmpty(comment.getExcerpt())) {
						tv_chaptername.setText(getString(
								R.string.write_chapterindex, chapter.getSort(),
								chapter.getName()));

						tv_chaptercontent.setText(chapter.getSummary());
					} else {
						tv_chaptername.setVisibility(View.GONE);
						tv_chaptercontent.setText(comment.getExcerpt());
					}

					// Clears the card's top area so that only the inflated chapter or excerpt view
					// appears there.
					mBookReleaseItemViewNew.ll_top_content.removeAllViews();
					mBookReleaseItemViewNew.ll_top_content.addView(view);
				}
				layout_content.addView(mBookReleaseItemViewNew);
			} else {
				Logger.e(this.getClass(), "PicCheckActivity--showBookInfo--null");
			}
		}
	}

	/**
	 * 保存图片
	 * 
	 * @param bmp
	 */
	public void saveImageToGallery(Context context, Bitmap bmp) {
		// The save button is made unfocusable while writing and made focusable again on both the
		// success and the failure path.
		tv_save.setFocusable(false);
		CommonTools.showToast(this, getString(R.string.other_savingandwaiting),
				false);
		MobclickAgent.onEvent(this, "reader_printpreview_save");
		StatService.onEvent(this, "reader_printpreview_save", "阅读器-图片分享预览-保存到本地");
		try {
			// Files go into a reader_pic folder at the external storage root, named by the current
			// time in milliseconds, for example 1700000000000.png.
			File appDir = new File(Environment.getExternalStorageDirectory(),
					"reader_pic");
			if (!appDir.exists()) {
				appDir.mkdir();
			}
			String fileName = System.currentTimeMillis() + ".png";
			File file = new File(appDir, fileName);
			FileOutputStream fos = new FileOutputStream(file);
			try {
				// PNG is lossless, so the quality value of 100 has no effect on the output.
				bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
			} finally {
				// Closing in finally releases the stream even if compress or flush throws; the
				// outer catch then shows the failure toast.
				fos.close();
			}
			// Adds the image to the media store, which lists it in the gallery.
			MediaStore.Images.Media.insertImage(context.getContentResolver(),
					file.getAbsolutePath(), fileName, null);
			CommonTools.showToast(context, getString(R.string.save_success),
					true);
			isSaveSuccess = true;
			tv_save.setFocusable(true);
			// The greyed text colour marks the button as used; isSaveSuccess now routes later taps
			// to the "already saved" toast.
			tv_save.setTextColor(getResources().getColor(R.color.text_black_4));
		} catch (Exception e) {
			// Every exception, including a missing permission or a missing directory, ends up
			// showing the same not-enough-storage message.
			CommonTools.showToast(context,
					getString(R.string.other_savefailedromnotenough), false);
			tv_save.setFocusable(true);
		}
	}

	public void requestShareData(String content, String fid, String plat) {
		ShareApi getBooksApi = new ShareApi();
		getBooksApi.requestShareInfo(content, fid, plat,
				new OnDataRequestListener<String>() {

					@Override
					public void onRequestDataSuccess(String data) {
						AddFishInfo fishDaily = null;
						int addFish = 0;
						int count = 0;
						try {
							// The reward info is nested in three layers: data, then data, then
							// add_fish_info. Each layer is itself a JSON string that is parsed
							// again. This is one level deeper than the response handled in
							// requestShareFish.
							JSONObject jsobj = new JSONObject(data);
							JSONObject dataobj = new JSONObject(
									jsobj.getString("data"));
							JSONObject dataobjs = new JSONObject(
									dataobj.getString("data"));
							String dStr = dataobjs
									.getString("add_fish_info");
							Gson json = new Gson();
							fishDaily = json.fromJson(dStr, AddFishInfo.class);
							count = fishDaily.getRest_count();
							addFish = fishDaily.getSet_fish();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// A positive remaining count shows set_fish and that count. Otherwise "0"
						// is shown as the count, and set_fish is shown as 0 if parsing failed.
						if (fishDaily != null && count > 0) {
							share_tv.setText(getString(
									R.string.other_sharesuccessaddfish,
									String.valueOf(addFish),
									String.valueOf(count)));
						} else {
							share_tv.setText(getString(
									R.string.other_sharesuccessaddfish,
									String.valueOf(addFish), "0"));
						}
					}

					@Override
					public void done() {

					}

					@Override
					public void onRequestDataFailed(int errno, String errmsg) {
						// On failure, blanks are put into both placeholders of the reward hint.
						share_tv.setText(getString(
								R.string.other_sharesuccessaddfish, " ", " "));
						return;
					}
				});
	}

	/**
	 * Reads the rendered bitmap field, so it must be called only after getBitmapByView has
	 * produced one. API 12 and later report getByteCount; older levels use row bytes times height.
	 */
	public long getBitmapsize() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
			Logger.d("kai", "bitmap size-----" + bitmap.getByteCount());
			return bitmap.getByteCount();
		} // Pre HC-MR1
		Logger.d("kai", "bitmap size......"
				+ bitmap.getRowBytes() * bitmap.getHeight());
		return bitmap.getRowBytes() * bitmap.getHeight();
	}

	private String getCurrentTime() {
		// Produces the day as a four-digit year, a two-digit month and a two-digit day, joined by
		// dots.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy.MM.dd");
		String date = sDateFormat.format(new Date());
		return date;
	}

	public String FormetFileSize(long file) {
		// Picks the largest unit below the next threshold and keeps two decimals. For example,
		// 1536 is at least 1024 and below 1048576, and 1536/1024 gives "1.50K". The pattern prints
		// no leading zero, so 0 gives ".00B".
		DecimalFormat df = new DecimalFormat("#.00");
		String fileSizeString = "";
		if (file < 1024) {
			fileSizeString = df.format((double) file) + "B";
		} else if (file < 1048576) {
			fileSizeString = df.format((double) file / 1024) + "K";
		} else if (file < 1073741824) {
			fileSizeString = df.format((double) file / 1048576) + "M";
		} else {
			fileSizeString = df.format((double) file / 1073741824) + "G";
		}
		return fileSizeString;
	}

	/**
	 * 在调用分享的Activity的onActivityResult里加上这个
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result on to ShareUtils so that the share library gets results from the
		// activities it launched.
		ShareUtils.onShareActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	public void finish() {
		super.finish();
		// Applies no enter animation and a top-to-bottom exit animation on every finish, including
		// the one from the back button.
		overridePendingTransition(0, R.anim.anim_top2bottom);
	}

	public void requestShareFish(SHARE_MEDIA platform) {
		ShareApi getBooksApi = new ShareApi();
		// The platform enum is turned into a string and sent along with the book id, so the server
		// can credit this share.
		getBooksApi.requestAfterShare("book", mComment.getBook().getId(), ""
				+ platform, new OnDataRequestListener<String>() {

			@Override
			public void onRequestDataSuccess(String data) {
				AddFishInfo fishDaily = null;
				try {
					JSONObject jsobj = new JSONObject(data);
					// This response has one less level of nesting than in requestShareData: data,
					// then add_fish_info.
					String dStr = new JSONObject(jsobj.getString("data"))
							.getString("add_fish_info");
					Gson json = new Gson();
					fishDaily = json.fromJson(dStr, AddFishInfo.class);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (fishDaily != null) {
					// add_fish is a string that must parse as an integer; for example, "5" with
					// rest_count 3 sets the hint to 5 and 3 and shows a toast for 5.
					int addFish = Integer.parseInt(fishDaily.getAdd_fish());
					// Only a positive reward updates share_tv and shows the reward toast. A zero
					// reward or unparsed info shows the share_success text instead.
					if (addFish > 0) {
						share_tv.setText(getString(
								R.string.other_sharesuccessaddfish,
								String.valueOf(fishDaily.getAdd_fish()),
								String.valueOf(fishDaily.getRest_count())));
						CommonTools.showToast(
								context,
								getString(R.string.other_sharesuccess,
										String.valueOf(addFish)), true);
						return;
					}
				}
				CommonTools.showToast(context,
						getString(R.string.share_success), true);
			}

			@Override
			public void done() {
			}

			@Override
			public void onRequestDataFailed(int errno, String errmsg) {
			}

		});
	}

	@Override
	protected void onDestroy() {
		MobclickAgent.onEvent(this, "reader_printpreview_cancel");
		StatService.onEvent(this, "reader_printpreview_cancel", "阅读器-图片分享预览-取消");
		// Unregistering stops further "LOAD_PIC_FINISH" events from reaching this destroyed
		// activity.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
		/**
		 * 在调用分享的Activity的onDestroy里加上这个
		 */
		ShareUtils.onShareActivityDestory(this);
		// Recycling frees the pixel memory right away, and clearing the field makes the null
		// checks in the handlers treat the picture as gone.
		if (null != bitmap && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
	}
}
