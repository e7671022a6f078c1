/*
 * Form for creating an origin tag from a required name, an optional alias, an optional description
 * and an optional cover picture. Choosing a picture chains two activities: request 101 picks an
 * image, and request 102 crops it. The cropped path is kept in requestPath, which also decides
 * whether tapping the icon opens the picker or a replace/delete popup. Submit compresses the
 * picture when there is one, then requestSubmit sends it with the text fields. On success the
 * result is posted on EventBus, tagged with the caller's page name, and the screen closes after
 * one second.
 */
package com.zalmelin.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.bean.CreateOriginTagResult;
import com.zalmelin.app.net.ResultMessage;
import com.zalmelin.app.net.RequestParem;
import com.zalmelin.app.net.ion.IonNetInterface;
import com.zalmelin.app.net.request.RequestListner;
import com.zalmelin.app.photo.luban.LuBanHelper;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.utils.AbImageUtil;
import com.zalmelin.app.utils.PhpRequestPeremUtils;
import com.zalmelin.app.utils.ToolUtils;
import com.zalmelin.app.view.DelOrAgainChoosePopWin;
import com.zalmelin.app.utils.AppUtils;
import com.engine.library.camera.CropImageActivity;
import com.engine.library.camera.SelectPhotoActivity;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class BookOriginFillActivity extends BaseActivity {

	private ImageButton back_type;
	private TextView submit;
	private CircleImageView icon_select;
	private EditText edit_name;
	private EditText edit_name_as;
	private EditText edit_name_desc;
	/**
	 * Cropped cover path. Null or empty means no picture. It is set only in onActivityResult after
	 * the file decodes, and the popup's delete option resets it to "".
	 */
	private String requestPath;
	DelOrAgainChoosePopWin chooseView;
	/**
	 * Value of the "pagename" extra. When non-empty it is copied onto the result posted on
	 * success.
	 */
	private String pageName;
	private LinearLayout icon_hint_layout;
	/**
	 * Value of the "fromName" extra. When non-empty it prefills the name field.
	 */
	private String fromName;

	@Override
	protected void initContentView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_book_origin_fill);
		pageName = getIntent().getStringExtra("pagename");
		fromName = getIntent().getStringExtra("fromName");
		back_type = (ImageButton) findViewById(R.id.back_type);
		submit = (TextView) findViewById(R.id.submit);
		icon_select = (CircleImageView) findViewById(R.id.icon_select);
		edit_name = (EditText) findViewById(R.id.edit_name);
		edit_name_as = (EditText) findViewById(R.id.edit_name_as);
		edit_name_desc = (EditText) findViewById(R.id.edit_name_desc);
		icon_hint_layout = (LinearLayout) findViewById(R.id.icon_hint_layout);

		// Submit starts disabled and greyed; checkSubmitStyle enables it once the name has
		// non-blank text.
		submit.setEnabled(false);
		submit.setTextColor(getResources().getColor(R.color.subscribe_btn_7));
		// The name is set before its TextWatcher is attached, so checkSubmitStyle is called
		// directly here to enable the button for prefilled text.
		if (null != fromName && !TextUtils.isEmpty(fromName)){
			edit_name.setText(fromName);
			checkSubmitStyle();
		}

		edit_name.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String content = s.toString().trim();
				if (!TextUtils.isEmpty(content)) {
					// The limit is applied to the trimmed text. Calling setText re-fires this
					// watcher, and the equals check stops any further rewrite once the text
					// already fits.
					String newStr = ToolUtils.getLimitSubstring(content, 60);
					if (!TextUtils.isEmpty(newStr) && !newStr.equals(content)) {
						edit_name.setText(newStr);
						// setText moves the cursor to the start, so it is put back after the last
						// character.
						edit_name.setSelection(newStr.length());
					}
				}
				// Runs after every edit, so the button state tracks the name, including an edit
				// that trims the text down.
				BookOriginFillActivity.this.checkSubmitStyle();
			}
		});
		// The alias gets the same 60 limit, but it does not affect the submit button because it is
		// optional.
		edit_name_as.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String content = s.toString().trim();
				if (!TextUtils.isEmpty(content)) {
					String newStr = ToolUtils.getLimitSubstring(content, 60);
					if (!TextUtils.isEmpty(newStr) && !newStr.equals(content)) {
						edit_name_as.setText(newStr);
						edit_name_as.setSelection(newStr.length());
					}
				}
			}
		});
		icon_select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// With a picture chosen, the tap offers replace or delete; without one, it goes
				// straight to the picker under request 101.
				if (!TextUtils.isEmpty(requestPath)) {
					showChooseView();
				} else {
					Intent intent = new Intent(BookOriginFillActivity.this, SelectPhotoActivity.class);
					startActivityForResult(intent, 101);
				}
			}
		});

		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// With no picture, the request is sent at once with the empty path. Otherwise the
				// loading dialog covers compression, and only the first compressed path is
				// submitted.
				if (TextUtils.isEmpty(requestPath)) {
					requestSubmit(requestPath);
				} else {
					showLoadingDialog();
					AbImageUtil.commpressImageByUri(BookOriginFillActivity.this, requestPath, new LuBanHelper.OnCompressCallBack() {
						@Override
						public void onSuccess(List<String> photoPaths) {
							dismissLoadingDialog();
							if (!TextUtils.isEmpty(photoPaths.get(0))){
								requestSubmit(photoPaths.get(0));
							}
						}
						@Override
						public void onError() {
							dismissLoadingDialog();
							showToast("图片压缩失败", false);
						}
					});
				}
			}
		});
		back_type.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	public void requestSubmit(String path) {
		String originName = edit_name.getText().toString().trim();
		String alias = edit_name_as.getText().toString().trim();
		String remark = edit_name_desc.getText().toString().trim();
		// The trimmed fields are read when the request is sent, not when they were typed. The path
		// goes through AppUtils.GetImageStr to build the coverimg parameter.
		String coverimg = AppUtils.GetImageStr(path);
		RequestParem requestParams = PhpRequestPeremUtils.createOriginTag(originName, alias, remark, coverimg);
		IonNetInterface.get().doRequest(requestParams, new RequestListner<CreateOriginTagResult>(CreateOriginTagResult.class) {

			@Override
			public void onStart() {
				super.onStart();
				// Disabled while the request runs to stop duplicate submits. onEnd re-enables it
				// only on failure.
				submit.setEnabled(false);
				showLoadingDialog();
			}

			@Override
			public boolean onSuccess(CreateOriginTagResult result) throws Exception {
				if (!TextUtils.isEmpty(pageName))
					result.setPageName(pageName);
				showToast("提交成功", true);
				EventBus.getDefault().post(result);

				// Finishing is delayed 1000 ms, so the success toast shows for a second before the
				// screen closes.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				}, 1000);

				return true;
			}

			@Override
			public void onEnd(ResultMessage responseState) {
				super.onEnd(responseState);
				dismissLoadingDialog();
				// On failure the button is re-enabled so the user can retry, and the server's
				// message is shown.
				if (!responseState.isSuccess()) {
					submit.setEnabled(true);
					showToast(responseState.getMessage(), false);
				}
			}
		});
	}

	/**
	 * 检测提交按钮样式
	 */
	private boolean checkSubmitStyle() {

		// Enabled state follows the trimmed name; for example "   " counts as empty and disables
		// submit. The enabled colour goes through SkinManager, while the disabled colour is set
		// directly.
		String name = edit_name.getText().toString().trim();

		if (TextUtils.isEmpty(name)) {
			submit.setEnabled(false);
			submit.setTextColor(getResources().getColor(R.color.subscribe_btn_7));
			return false;
		} else {
			submit.setEnabled(true);
			SkinManager.with(submit).addViewAttrs("textColor", R.color.color_2e9fff).applySkin(true);
			return true;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null data intent, as when a launched activity returns nothing, ends handling here for
		// both request codes.
		if (data == null)
			return;
		switch (requestCode) {
			case 101: {
				String path = data.getStringExtra("intent_key_image_path");
				if (TextUtils.isEmpty(path))
					return;
				// Step one of the chain: the picked path is handed to the crop screen, whose
				// answer returns as request 102.
				Intent intent = new Intent(this, CropImageActivity.class);
				intent.putExtra("intent_key_image_path", path);
				startActivityForResult(intent, 102);
				break;
			}
			case 102: {

				String path = data.getStringExtra("intent_key_croped_image_path");

				if (TextUtils.isEmpty(path))
					return;

				Bitmap bitmap = BitmapFactory.decodeFile(path);
				// requestPath changes only if the cropped file decodes, so an unreadable crop
				// keeps the previous picture and path.
				if (bitmap != null) {
					icon_select.setImageBitmap(bitmap);
					requestPath = path;
					icon_hint_layout.setVisibility(View.GONE);
				}
				break;
			}
		}

	}

	private void showChooseView() {
		// A new popup is built on each call. Both handled buttons dismiss it themselves.
		chooseView = new DelOrAgainChoosePopWin(BookOriginFillActivity.this, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.again_choose:
						Intent intent = new Intent(BookOriginFillActivity.this, SelectPhotoActivity.class);
						startActivityForResult(intent, 101);
						chooseView.dismiss();
						break;
					case R.id.del:
						// Clearing requestPath makes the next submit skip compression and the next
						// icon tap open the picker.
						requestPath = "";
						icon_select.setImageResource(R.mipmap.artboard);
						icon_hint_layout.setVisibility(View.VISIBLE);
						chooseView.dismiss();
						break;
					default:
						break;
				}
			}
		});
		chooseView.setAnimationStyle(R.style.mypopwindow_anim_style);
		Point point = com.zalmelin.app.utils.AppUtils.getNavigationBarSize(this);
		// The y offset is minus the navigation bar height, which lifts the centred popup by that
		// amount; a 96 px bar gives y = -96.
		chooseView.showAtLocation((View) findViewById(R.id.layout_parent), Gravity.CENTER, 0, 0 - point.y);

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The popup is closed when the activity returns from being stopped, for example after
		// coming back from the picker.
		if (chooseView!=null&&chooseView.isShowing()) {
			chooseView.dismiss();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
