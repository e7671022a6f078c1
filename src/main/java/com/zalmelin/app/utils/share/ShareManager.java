/*
 * Drives content sharing: a popup of share targets, link shares through the share SDK, a generated
 * card image for Weibo, and a long-image screen. shareWithUrl shows the popup and routes each
 * tapped target to shareAction. shareAction maps the view id to a platform, copies the link, opens
 * SharePicActivity, or hands Weibo shares to shareSinaPic. shareSinaPic renders a BookPicView
 * inside the layout given to setLayout and caches the captured bitmap on the instance, with
 * isDrawing blocking repeat renders while one runs. The static helpers build SharePicActivity
 * intents, report a finished share to the server and forward activity results to the SDK.
 */
package com.zalmelin.app.utils.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.BaseActivity;
import com.zalmelin.app.activity.SharePicActivity;
import com.zalmelin.app.bean.PostBean;
import com.zalmelin.app.data.api.ShareApi;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.model.AddFishInfo;
import com.zalmelin.app.interfac.OnShareCompleteListener;
import com.zalmelin.app.model.PostReadBean;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.ShareUtils;
import com.zalmelin.app.view.BookPicView;
import com.zalmelin.app.view.SharePopupWindow;
import com.zalmelin.app.utils.NumberUtil;
import com.engine.library.common.tools.CommonTools;
import com.google.gson.Gson;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;

import org.json.JSONObject;

public class ShareManager {
	/**
	 * Kept in a field so the click listener created in shareWithUrl can dismiss it.
	 */
	private SharePopupWindow sharePopupWindow;
	/**
	 * The card view, its captured bitmap and the in-progress flag belong to this instance; later
	 * Weibo shares through the same instance reuse the bitmap instead of drawing again.
	 */
	private BookPicView bookPicView = null;
	private Bitmap mBitmap = null;
	private boolean isDrawing;

	/**
	 * Container for the card view, set through setLayout; it is cleared both before the view is
	 * added and after its bitmap is captured.
	 */
	private ViewGroup viewGroup;

	/**
	 * Returns a fresh instance on every call, so nothing cached by shareSinaPic carries over
	 * between separate get() calls.
	 */
	public static ShareManager get() {
		return new ShareManager();
	}

	public ShareManager setLayout(ViewGroup vp) {
		viewGroup = vp;

		return this;
	}

	public void shareWithUrl(final Activity activity, View anchor, final ShareModel model,
			final OnShareCompleteListener listener) {
		if (activity == null || model == null) {
			return;
		}

		// Both checks return silently, so without an anchor no popup is shown at all.
		if (anchor == null) {
			return;
		}
		sharePopupWindow = new SharePopupWindow(activity, model.getId(), model.getType(),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						sharePopupWindow.dismiss();
						shareAction(activity, v, model, listener);
					}
				});
		sharePopupWindow.setFromTag("umeng_share_cancel_serial");
		sharePopupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		// Shifts the centred popup up by the navigation bar's height, taken from the y component
		// of AppUtils.getNavigationBarSize.
		int h = AppUtils.getNavigationBarSize(activity).y;
		sharePopupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0 - h);
	}

	public void shareWithPic(Activity activity, ShareModel shareModel, SHARE_MEDIA media,
			OnShareCompleteListener listener) {
		ShareUtils.sharePic(activity, shareModel.getBitmap(), media, shareModel.getSinaContent(), listener);
	}

	public void shareAction(Activity activity, View v, final ShareModel shareModel,
			OnShareCompleteListener listener) {
		boolean shareSina = false;
		SHARE_MEDIA shareMeida = null;
		// Copy and long-image targets finish inside the switch and return. Every other target
		// falls through to a platform share, and Weibo goes through shareSinaPic so it can carry a
		// generated image instead of the image URL.
		switch (v.getId()) {
			case R.id.tv_wechat:
				shareMeida = SHARE_MEDIA.WEIXIN;
				break;
			case R.id.tv_frends:
				shareMeida = SHARE_MEDIA.WEIXIN_CIRCLE;
				break;
			case R.id.tv_sina:
				shareMeida = SHARE_MEDIA.SINA;
				shareSina = true;
				break;
			case R.id.tv_qq:
				shareMeida = SHARE_MEDIA.QQ;
				break;
			case R.id.tv_qzone:
				shareMeida = SHARE_MEDIA.QZONE;
				break;
			case R.id.tv_pic:
				shareLongPic(activity, shareModel);
				return;
			case R.id.tv_copy:
				AppUtils.copy(shareModel.getUrl());
				CommonTools.showToast(activity, "复制成功", true);
				return;
		}

		if (!shareSina) {
			ShareUtils.shareUrl(activity, shareMeida, shareModel.getTitle(), shareModel.getSinaContent(),
					shareModel.getContent(), shareModel.getUrl(), null, shareModel.getImageUrl(), listener);
		} else {
			shareSinaPic(activity, shareModel, shareMeida, listener);
		}
	}

	private void shareSinaPic(final Activity activity, final ShareModel shareModel,
			final SHARE_MEDIA shareMeida, final OnShareCompleteListener listener) {
		final String type = shareModel.getType();
		// Only these five types get a rendered card; any other type goes straight to a Weibo link
		// share with whatever bitmap this instance holds, possibly null.
		if (type.equals(ShareModel.BOOK)
				|| type.equals(ShareModel.SINGLEBOOK)
				|| type.equals(ShareModel.CHAPTER)
				|| type.equals(ShareModel.SOCIETY)
				|| type.equals(ShareModel.POST)) {
			// A bitmap from an earlier render is reused, and while a render is running further
			// taps are ignored.
			if (mBitmap != null) {
				ShareUtils.shareUrl(activity, SHARE_MEDIA.SINA, shareModel.getTitle(),
						shareModel.getSinaContent(), shareModel.getContent(), shareModel.getUrl(), mBitmap, "",
						listener);
				return;
			}
			if (isDrawing) {
				return;
			}
			// Card type codes are book 1, single book 2, chapter 6, society 7 and post 9, the same
			// codes shareLongPic sends to SharePicActivity.
			int k = -1;
			if (type.equals(ShareModel.BOOK)) {
				k = 1;
			} else if (type.equals(ShareModel.SINGLEBOOK)) {
				k = 2;
			} else if (type.equals(ShareModel.CHAPTER)) {
				k = 6;
			}
			if (type.equals(ShareModel.SOCIETY)) {
				k = 7;
			} else if (type.equals(ShareModel.POST)) {
				k = 9;
			}
			final int l = k;
			// The view is built only once per instance; if it already exists but no bitmap has
			// been captured and nothing is drawing, this call shares nothing.
			if (bookPicView == null) {
				if (activity instanceof BaseActivity) {
					((BaseActivity) activity).showLoadingDialog();
				}
				isDrawing = true;
				bookPicView = new BookPicView(activity, shareModel.getId(), shareModel.getExpandId(),
						l, new BookPicView.DrawListener() {

					@Override
					public void onDrawComplete() {
						if (activity != null && activity instanceof BaseActivity) {
							((BaseActivity) activity).dismissLoadingDialog();
						}
						// Captures the drawn view and removes it from the container before
						// sharing; isDrawing is reset only after the share call.
						mBitmap = bookPicView.getBitmapByView();
						if (viewGroup != null) {
							viewGroup.removeAllViews();
						}
						ShareUtils.shareUrl(activity, SHARE_MEDIA.SINA, shareModel.getTitle(), shareModel
								.getSinaContent(), shareModel.getContent(), shareModel.getUrl(), mBitmap, "",
								listener);
						isDrawing = false;
					}
				});
				// Without a layout from setLayout, the card view is never added to a container.
				if (viewGroup != null) {
					viewGroup.removeAllViews();
					viewGroup.addView(bookPicView);
				}

			}
		} else {
			ShareUtils.shareUrl(activity, shareMeida, shareModel.getTitle(), shareModel.getSinaContent(),
					shareModel.getContent(), shareModel.getUrl(), mBitmap, "", listener);
		}
	}

	/**
	 * Maps the share type to the extra name that carries the id and to an integer code under
	 * key-int. A chapter also sends its expandId as cid, and society replaces sinaContent with
	 * sinaContent2. Types with no mapping, such as web, return without starting the activity.
	 */
	public static void shareLongPic(Activity activity, ShareModel shareModel) {
		Intent intent = new Intent(activity, SharePicActivity.class);
		intent.putExtra("sinaContent", shareModel.getSinaContent());
		String key = "";
		int type = -1;
		if (shareModel.getType().equals(ShareModel.BOOK) || shareModel.getType().equals(ShareModel.SINGLEBOOK)) {
			key = "bid";
			type = shareModel.getType().equals(ShareModel.BOOK) ? 1 : 2;
		} else if (shareModel.getType().equals(ShareModel.CHAPTER)) {
			intent.putExtra("cid", shareModel.getExpandId());
			key = "bid";
			type = 6;
		} else if (shareModel.getType().equals(ShareModel.COMMENT)) {
			key = "rwid";
			type = 3;
		} else if (shareModel.getType().equals(ShareModel.MARK)) {
			key = "markId";
			type = 4;
		} else if (shareModel.getType().equals(ShareModel.BOOLIST)) {
			key = "booklistId";
			type = 5;
		} else if (shareModel.getType().equals(ShareModel.SOCIETY)) {
			key = "societyId";
			type = 7;
			intent.putExtra("sinaContent", shareModel.getSinaContent2());
		} else if (shareModel.getType().equals(ShareModel.POST_COMMENT)) {
			key = "replyId";
			type = 8;
		} else if (shareModel.getType().equals(ShareModel.POST)) {
			key = "postId";
			type = 9;
		}

		if (-1 == type) {
			return;
		}

		intent.putExtra(key, shareModel.getId());
		intent.putExtra("key-int", type);
		activity.startActivity(intent);
	}

	/**
	 * Opens the long-image screen with data that is already loaded, passing the post and its read
	 * list instead of an id.
	 */
	public static void sharePostLongPic(Context context, PostBean postBean, ArrayList<PostReadBean> postReadBeans) {
		Intent intent = new Intent(context, SharePicActivity.class);
		intent.putParcelableArrayListExtra("PostReadBeans", postReadBeans);
		intent.putExtra("PostBean", postBean);

		context.startActivity(intent);
	}

	/**
	 * Reports a finished share to the server, with the platform enum sent in its string form.
	 */
	public static void requestShareFish(final Activity activity, String sync, String bookId, SHARE_MEDIA media) {
		new ShareApi().requestAfterShare(sync, bookId, media + "",
				new OnDataRequestListener<String>() {
					@Override
					public void onRequestDataSuccess(String json) {
						// The response is read as a JSON object whose data field is itself a JSON
						// string holding add_fish_info. Any parse error leaves addFishInfo null
						// and falls through to the plain success toast.
						AddFishInfo addFishInfo = null;
						JSONObject jobj;
						try {
							jobj = new JSONObject(json);
							String data = jobj.getString("data");
							JSONObject jo2 = new JSONObject(data);
							String sync = jo2.getString("add_fish_info");
							addFishInfo = new Gson().fromJson(sync, AddFishInfo.class);
						} catch (Exception e1) {
							e1.printStackTrace();
						}
						if (addFishInfo != null && activity != null) {
							int add_fish = NumberUtil.toInt(addFishInfo.getAdd_fish(), 0);
							// Only a positive amount shows the reward toast with the amount
							// appended; otherwise the plain success message is shown.
							if (add_fish > 0) {
								CommonTools.showToast(activity,
										activity.getString(R.string.bookdetail_sharedaddfish) + add_fish, true);
								return;
							}
						}

						if (activity != null) {
							CommonTools.showToast(activity, activity.getString(R.string.bookdetail_sharesuccess),
									true);
						}
					}

					// Failure and completion are ignored, so the user gets no message when the
					// report fails.
					@Override
					public void onRequestDataFailed(int code, String msgerrpr) {

					}

					@Override
					public void done() {
					}
				});
	}

	/**
	 * Hands an activity result to the Umeng share SDK through UMShareAPI.
	 */
	public static void onShareActivityResult(Context context, int requestCode, int resultCode, Intent data) {
		UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data);
	}

}
