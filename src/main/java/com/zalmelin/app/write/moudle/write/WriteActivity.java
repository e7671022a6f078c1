/*
 * Runs the chapter editor screen, with a title field, a body field, a formatting toolbar and an
 * author's-note row. The integer "tag" extra picks the mode. The mode decides which top buttons
 * show, whether body text is fetched by cid, and which OldWriteApi.updateChapter call save and
 * release make. Each request's callbacks either move to another screen, show a dialog, or, when
 * the network is down or certain error codes return, store the chapter as a local draft through
 * insertOrUpdateChapter. The screen registers with EventBus when it is built and unregisters in
 * onDestroy, and the static ZalmelinApplication.isWriting flag tracks whether it is alive.
 */
package com.zalmelin.app.write.moudle.write;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.AuthorSayActivity;
import com.zalmelin.app.activity.BaseActivity;
import com.zalmelin.app.application.ZalmelinApplication;
import com.zalmelin.app.data.db.MyBookChapterDao;
import com.zalmelin.app.data.log.LogUtil;
import com.zalmelin.app.data.model.BookChapter;
import com.zalmelin.app.dialog.SimpleDialog;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.JumpUtils;
import com.zalmelin.app.write.common.CommonEvent;
import com.zalmelin.app.write.common.dialog.WriteBackDialog;
import com.zalmelin.app.write.common.dialog.WriteBackDialog.OnWriteBackListener;
import com.zalmelin.app.write.moudle.draft.RealeaseActivity;
import com.zalmelin.app.write.moudle.main.MainActivity;
import com.zalmelin.app.write.moudle.write.api.OldWriteApi;
import com.zalmelin.app.write.moudle.write.api.OnPublishEvent;
import com.zalmelin.app.write.widget.SoftKeyboardStateHelper;
import com.zalmelin.app.write.widget.SoftKeyboardStateHelper.SoftKeyboardStateListener;
import com.engine.library.common.tools.CommonTools;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WriteActivity extends BaseActivity {

	/**
	 * check is the mark next to the indent tool; only retractClickListener changes it, showing it
	 * while isRetract is true.
	 */
	private ImageView backImg, check;
	private TextView saveTxt, releaseTxt, write_red;
	private EditText titleEdt, contentEdt;
	private TextView contentNumTxt, titleNumTxt;
	private ImageView keydownImg, retractImg, minusSizeImg, addSizeImg;
	private ImageView leftImg, rightImg;
	private View line;
	/**
	 * Snapshot of the editor text taken after the text is loaded; exitSaveData compares the live
	 * text with it to decide whether to ask about saving before leaving.
	 */
	private String oTitle, oContent;
	private RelativeLayout toolbar;

	/**
	 * Values of the "tag" extra. They select the button layout in initView, the fetch in initData,
	 * the request and next screen in save and release, and where exitSaveData goes. save's switch
	 * has no case for TAG_EDIT_DRAFT, so for that tag it sends no request and only posts the
	 * refresh event.
	 */
	public static final int TAG_NEW_CREATE = 0;// 新书第一章
	public static final int TAG_NEW_OLDBOOK = 1;// 旧书新增章节
	public static final int TAG_EDIT_OLDBOOK = 2;// 旧书编辑章节
	public static final int TAG_PUB_OLDBOOK = 3;// 发布新章节
	public static final int TAG_EDIT_OLDDRAFT = 4;// 编辑草稿
	public static final int TAG_EDIT_DRAFT = 5;
	/**
	 * Passed as the request code to JumpUtils.toActivityForResult; onActivityResult, however,
	 * checks the result code against this value.
	 */
	public static final int AUTHORSAY_TAG = 9;

	/**
	 * Values of showType, which is sent with every updateChapter call and handed to
	 * AuthorSayActivity as "key-string"; the default is SHOWTYPE_AFTER.
	 */
	public static final String SHOWTYPE_BEFORE = "0";// 章节前
	public static final String SHOWTYPE_AFTER = "1";
	public String showType = SHOWTYPE_AFTER;
	public String authorSayContent = ""; // 作者的话

	/**
	 * True while indent mode is on; in that mode contentEdtWatcher adds two full-width spaces
	 * whenever a newline is typed at the end of the body.
	 */
	private boolean isRetract = false;
	/**
	 * Body text size in sp; setTextSize keeps it at one of 13, 17 or 19.
	 */
	private float currTxtSize = 17f;
	private OldWriteApi writeApi = new OldWriteApi();

	/**
	 * Copied from the launching intent; bid and cid may be null for a new chapter, and
	 * insertOrUpdateChapter substitutes "0" for either when empty.
	 */
	int tag;
	String bid;
	String cid;
	String title;
	String content;
	String bookName;
	int bookType;
	private int status;

	/**
	 * Carried through to WaitPublishActivity and into the local draft record unchanged.
	 */
	int generatedId;

	MyBookChapterDao myBookChapterDao;
	private ImageView iv_authorsay;
	private TextView tv_authorsay;
	private RelativeLayout rl_authorsay;
	private RelativeLayout writelay;

	@Override
	protected void initContentView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_write);
		// Registration here must pair with the unregister in onDestroy, or OnPublishEvent
		// deliveries would keep reaching a destroyed screen.
		EventBus.getDefault().register(this);
		// A missing "tag" extra falls back to TAG_NEW_CREATE, so the screen behaves as the first
		// chapter of a new book.
		tag = getIntent().getIntExtra("tag", TAG_NEW_CREATE);
		bid = getIntent().getStringExtra("bookId");
		cid = getIntent().getStringExtra("cid");
		title = getIntent().getStringExtra("title");
		content = getIntent().getStringExtra("content");
		generatedId = getIntent().getIntExtra("generatedId", 0);
		bookName = getIntent().getStringExtra("bookName");
		bookType = getIntent().getIntExtra("bookType", 0);
		status = getIntent().getIntExtra("status", 0);
		// showType is replaced only when the extra exists, so it otherwise keeps SHOWTYPE_AFTER;
		// authorSayContent becomes null when its extra is absent, which refreshAuthorSay treats as
		// empty.
		if (getIntent().hasExtra("authorsay_type")) {
			showType = getIntent().getStringExtra("authorsay_type");
		}
		authorSayContent = getIntent().getStringExtra("authorsay_content");
		// initView must run first because initData writes into the editors and tv_authorsay that
		// initView looks up.
		initView();
		initData();
		// Only the title field is cleared here. The editor has already received the placeholder
		// text in initView or initData, but an asynchronous body fetch in initData later writes
		// this emptied title into the editor.
		if (getString(R.string.write_notitlechapter).equals(title)) {
			title = "";
		}
		if (TextUtils.isEmpty(title)) {
			pinkText();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The flag is set in onResume and cleared only here, so it stays true while the screen is
		// paused in the background.
		ZalmelinApplication.isWriting = false;
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		ZalmelinApplication.isWriting = true;
	}

	/**
	 * Binds views and listeners, fills the editors for every mode except TAG_PUB_OLDBOOK, and
	 * installs keyboard and focus handlers. In that mode both top buttons keep their layout
	 * visibility and the text arrives only through initData.
	 */
	private void initView() {
		line = findViewById(R.id.line);
		backImg = (ImageView) findViewById(R.id.back_writetop);
		saveTxt = (TextView) findViewById(R.id.save_writetop);
		releaseTxt = (TextView) findViewById(R.id.release_writetop);
		titleEdt = (EditText) findViewById(R.id.title_write);
		titleNumTxt = (TextView) findViewById(R.id.titleNum_write);
		contentEdt = (EditText) findViewById(R.id.content_write);
		contentNumTxt = (TextView) findViewById(R.id.textNum_write);
		retractImg = (ImageView) findViewById(R.id.retract_writetool);
		minusSizeImg = (ImageView) findViewById(R.id.minusSize_writetool);
		addSizeImg = (ImageView) findViewById(R.id.addSize_writetool);
		leftImg = (ImageView) findViewById(R.id.left_writetool);
		rightImg = (ImageView) findViewById(R.id.right_writetool);
		keydownImg = (ImageView) findViewById(R.id.keydown_writetool);
		check = (ImageView) findViewById(R.id.retract_check);
		write_red = (TextView) findViewById(R.id.write_red);
		rl_authorsay = (RelativeLayout) findViewById(R.id.rl_authorsay);
		tv_authorsay = (TextView) findViewById(R.id.tv_authorsay);
		iv_authorsay = (ImageView) findViewById(R.id.iv_authorsay);
		toolbar = (RelativeLayout) findViewById(R.id.toolbar_write);
		// releaseTxt and write_red share releaseClickListener, so the red button in the
		// non-publish modes runs release().
		titleEdt.addTextChangedListener(titleEdtWatcher);
		contentEdt.addTextChangedListener(contentEdtWatcher);
		retractImg.setOnClickListener(retractClickListener);
		minusSizeImg.setOnClickListener(minusSizeClickListener);
		addSizeImg.setOnClickListener(addSizeClickListener);
		leftImg.setOnClickListener(leftClickListener);
		rightImg.setOnClickListener(rightClickListener);
		keydownImg.setOnClickListener(keyboardClickListener);
		backImg.setOnClickListener(backClickListener);
		saveTxt.setOnClickListener(saveClickListener);
		releaseTxt.setOnClickListener(releaseClickListener);
		write_red.setOnClickListener(releaseClickListener);
		rl_authorsay.setOnClickListener(clickAuthorSay);
		// This branch and the next set up the same layout: the save text is hidden, releaseTxt is
		// relabelled and then gone, and write_red is the only active top button.
		if (tag == TAG_NEW_CREATE) {
			releaseTxt.setText(getString(R.string.save));
			saveTxt.setVisibility(View.INVISIBLE);
			write_red.setVisibility(View.VISIBLE);
			releaseTxt.setVisibility(View.GONE);
			contentEdt.setText(content);
			titleEdt.setText(title);
			if (!TextUtils.isEmpty(authorSayContent)
					&& !getString(R.string.string_null).equals(authorSayContent)) {
				tv_authorsay.setText(authorSayContent);
			}
			// Read back from the editor rather than from title, because setText fires
			// titleEdtWatcher, which may shorten a title past 30 units; the snapshot then matches
			// what the user sees.
			oTitle = titleEdt.getText().toString();
			oContent = contentEdt.getText().toString();
		}

		if (tag == TAG_EDIT_OLDDRAFT || tag == TAG_EDIT_DRAFT || tag == TAG_NEW_OLDBOOK || tag == TAG_EDIT_OLDBOOK) {
			releaseTxt.setText(getString(R.string.save));
			saveTxt.setVisibility(View.INVISIBLE);
			write_red.setVisibility(View.VISIBLE);
			releaseTxt.setVisibility(View.GONE);
			contentEdt.setText(content);
			titleEdt.setText(title);
			if (!TextUtils.isEmpty(authorSayContent)
					&& !getString(R.string.string_null).equals(authorSayContent)) {
				tv_authorsay.setText(authorSayContent);
			}
			oTitle = titleEdt.getText().toString();
			oContent = contentEdt.getText().toString();
		}
		// Watches the root layout for keyboard open and close events so the toolbar icon follows
		// the real keyboard state.
		SoftKeyboardStateHelper softKeyboardStateHelper = new SoftKeyboardStateHelper(
				findViewById(R.id.writelay));
		softKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateListener() {
			@Override
			public void onSoftKeyboardOpened(int keyboardHeightInPx) {
				keydownImg.setImageResource(R.mipmap.icon_keyboard_down_36);
			}

			@Override
			public void onSoftKeyboardClosed() {
				keydownImg.setImageResource(R.mipmap.icon_keyboard_up_36);
			}
		});

		// The toolbar and divider act only on the body, so they are hidden while the title has
		// focus and return when it loses focus.
		titleEdt.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					toolbar.setVisibility(View.INVISIBLE);
					line.setVisibility(View.INVISIBLE);
				} else {
					toolbar.setVisibility(View.VISIBLE);
					line.setVisibility(View.VISIBLE);
				}
			}
		});
		// saveTxt starts disabled and is enabled by initData only after body text is present.
		releaseTxt.setEnabled(true);
		saveTxt.setEnabled(false);
		write_red.setEnabled(true);
		releaseTxt.setTextColor(Color.parseColor("#FF2E9FFF"));
		saveTxt.setTextColor(Color.parseColor("#FF2E9FFF"));
	}

	/**
	 * Colours the first character of the counter, for example the "0" of "0/30", pink to flag an
	 * empty title. The counter text must not be empty, or setSpan with end 1 throws
	 * IndexOutOfBoundsException.
	 */
	private void pinkText() {
		SpannableStringBuilder style = new SpannableStringBuilder(titleNumTxt.getText().toString());
		style.setSpan(new ForegroundColorSpan(0xFFFA7088), 0, 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		titleNumTxt.setText(style);
	}

	private void initData() {
		refreshAuthorSay();
		myBookChapterDao = new MyBookChapterDao(this);
		// TAG_NEW_OLDBOOK is the only defined tag not listed, so a new chapter of an existing book
		// never loads body text here.
		if (tag == TAG_EDIT_OLDBOOK || tag == TAG_NEW_CREATE || tag == TAG_EDIT_OLDBOOK
				|| tag == TAG_PUB_OLDBOOK || tag == TAG_EDIT_OLDDRAFT || tag == TAG_EDIT_DRAFT) {
			// Body text passed in the intent is used directly; otherwise it is fetched by cid
			// below.
			if (!TextUtils.isEmpty(content)) {
				contentEdt.setText(content);
				titleEdt.setText(title);
				oTitle = titleEdt.getText().toString();
				oContent = contentEdt.getText().toString();
				saveTxt.setEnabled(true);
			} else {
				// When offline with a cid, the existing chapter cannot be shown, so a toast
				// appears and the screen closes after 1000 ms. Without a cid the empty editor
				// stays open, and both cases return without fetching.
				if (!AppUtils.isNetworkAvailable()) {
					if (!TextUtils.isEmpty(cid)) {
						showToast(getResources().getString(R.string.err_network), false);
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								finish();
							}
						}, 1000);
					}
					return;
				}
				// The dialog is dismissed in the success, done and failure callbacks alike, so it
				// closes whatever the outcome.
				showLoadingDialog(false);
				writeApi.getChapterContent(cid, new OldWriteApi.DataResListener<String>() {
					@Override
					public void onRequestDataSuccess(String data) {
						dismissLoadingDialog();
						contentEdt.setText(data);
						titleEdt.setText(title);
						oTitle = titleEdt.getText().toString();
						oContent = contentEdt.getText().toString();
						saveTxt.setEnabled(true);
					}

					@Override
					public void done() {
						dismissLoadingDialog();
					}

					@Override
					public void onRequestDataFailed(int errid, String data) {
						if (!TextUtils.isEmpty(cid)) {
							showToast(getResources().getString(R.string.err_network), false);
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									finish();
								}
							}, 1000);
						}
						dismissLoadingDialog();
					}
				});
			}
		}
	}

	/**
	 * 截取包括中文字符串，截取长度 <=30字 中文字符算两个英文字符,截取字符串
	 *
	 * @param str
	 *            需要计算长度的字符串
	 * @return 截取后的字符串
	 */
	private String getLimitSubstring(String str) {
		// Weighs each char: one whose UTF-8 form is 3 bytes, such as a CJK character, counts 2,
		// anything else counts 1. It returns the prefix before the char that pushes the total past
		// 60. For 31 CJK chars the 30th brings the total to 60 and the 31st to 62, so substring(0,
		// 30) is returned; 61 Latin letters give the first 60.
		int byteValueLen = 0;
		int len = str.length();
		for (int i = 0; i < len; i++) {
			String temp = str.substring(i, i + 1);
			try {
				byte[] bytes = temp.getBytes("utf-8");
				if (bytes.length == 3) {
					byteValueLen += 2;
				} else {
					byteValueLen += 1;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			if (byteValueLen > 60) {
				return str.substring(0, i);
			}
		}
		return str;
	}

	/**
	 * 计算长度，中文字符算两个英文字符，返回按中文字计的字数
	 *
	 * @param str
	 *            需要计算长度的字符串
	 * @return 字数
	 */
	private int getLimitSubstringLen(String str) {
		// Uses the same weights, then halves with integer division. For example, "ab中" gives 1+1+2
		// = 4, which returns 2, and a single "a" gives 1 / 2 = 0.
		int byteValueLen = 0;
		int len = str.length();
		for (int i = 0; i < len; i++) {
			String temp = str.substring(i, i + 1);
			try {
				byte[] bytes = temp.getBytes("utf-8");
				if (bytes.length == 3) {
					byteValueLen += 2;
				} else {
					byteValueLen += 1;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return byteValueLen / 2;
	}

	/**
	 * 判断返回是否保存数据
	 */
	private void exitSaveData() {
		String newTitle = titleEdt.getText().toString();
		String newContent = contentEdt.getText().toString();
		// isStrChange treats null and "" as equal, so a null snapshot against an empty editor does
		// not count as a change.
		if (isStrChange(oTitle, newTitle) || isStrChange(oContent, newContent)) { // 如果新旧标题或者内容有一个不同则弹出
			final WriteBackDialog dialog = new WriteBackDialog(this);
			dialog.setOnWriteBackListener(new OnWriteBackListener() {
				@Override
				public void onClickSave() {
					// Only the new-book and old-book tags act here; for the two draft tags,
					// choosing save just closes the dialog. TAG_NEW_CREATE publishes through
					// release, while the old-book tags call save(false), which returns to
					// MainActivity on success.
					switch (tag) {
					case TAG_NEW_CREATE:
						release();
						break;
					case TAG_NEW_OLDBOOK:
					case TAG_EDIT_OLDBOOK:
					case TAG_PUB_OLDBOOK:
						save(false);
						break;
					}
					dialog.dismiss();
				}

				@Override
				public void onClickNoEdit() {
					dialog.dismiss();
					// The old-book tags reopen MainActivity before closing, while the new-book and
					// draft tags simply close.
					switch (tag) {
					case TAG_NEW_OLDBOOK:
					case TAG_EDIT_OLDBOOK:
					case TAG_PUB_OLDBOOK:
						startActivity(new Intent(WriteActivity.this, MainActivity.class));
						break;
					}
					finish();

				}

				@Override
				public void onClickCancel() {
					dialog.dismiss();
				}
			});
			dialog.show();
		} else {
			switch (tag) {
			case TAG_NEW_OLDBOOK:
			case TAG_EDIT_OLDBOOK:
			case TAG_PUB_OLDBOOK:
				startActivity(new Intent(WriteActivity.this, MainActivity.class));
				break;
			}
			finish();
		}
	}

	private void save(boolean isPublish) {
		// Every pair of full-width spaces is stripped, so indentation added by the indent tool is
		// never uploaded. The fields content and title are rewritten here because the callbacks,
		// publish and insertOrUpdateChapter all read them rather than the editors.
		content = contentEdt.getText().toString().replaceAll("　　", "");
		title = titleEdt.getText().toString();
		// The title and body must not both be empty. The button is re-enabled and the loading
		// dialog closed because the click handler disabled and opened them before calling.
		if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content)) {
			CommonTools.showToast(this, getString(R.string.notice_title_conent_empty), false);
			saveTxt.setEnabled(true);
			dismissLoadingDialog();
			return;
		}
		// When offline, checkNetWork has already stored a local draft and shown its dialog, so no
		// request is sent.
		if (checkNetWork()) {
			return;
		}
		switch (tag) {
		case TAG_NEW_CREATE:
			// The numeric arguments are 0, 0 for every save path; release passes 1 or 3 in the
			// first of these positions for the publish and old-draft modes.
			writeApi.updateChapter(bid, cid, content, title, authorSayContent, showType, 0, 0,
					new OldWriteApi.DataResListener<String>() {
						@Override
						public void onRequestDataSuccess(String data) {
							MobclickAgent.onEvent(WriteActivity.this, "editchapter_savesuccess");
							LogUtil.e("MobclickAgent-", "editchapter_savesuccess");
							Intent intent = new Intent(WriteActivity.this, RealeaseActivity.class);
							intent.putExtra("cid", data);
							startActivity(intent);
							finish();
						}

						@Override
						public void onRequestDataFailed(int errid, String data) {
							saveTxt.setEnabled(true);
							if (!AppUtils.isNetworkAvailable()) {
								insertOrUpdateChapter(getString(R.string.err_network));
							} else {
								dismissLoadingDialog();
								CommonTools.showToast(WriteActivity.this, data, false);
							}
						}

						@Override
						public void done() {
							saveTxt.setEnabled(true);
						}
					});
			break;
		case TAG_NEW_OLDBOOK:
		case TAG_EDIT_OLDBOOK:
		case TAG_EDIT_OLDDRAFT:
			writeApi.updateChapter(bid, cid, content, title, authorSayContent, showType, 0, 0,
					new OldWriteApi.DataResListener<String>() {
						@Override
						public void onRequestDataSuccess(String data) {
							MobclickAgent.onEvent(WriteActivity.this, "editchapter_savesuccess");
							// When true, success opens WaitPublishActivity with the chapter
							// details and tag TAG_EDIT_OLDDRAFT; otherwise it returns to
							// MainActivity.
							if (isPublish) {
								Intent intent = new Intent(WriteActivity.this,
										WaitPublishActivity.class);
								intent.putExtra("cid", data);
								intent.putExtra("tag", TAG_EDIT_OLDDRAFT);
								intent.putExtra("title", titleEdt.getText().toString());
								intent.putExtra("generatedId", generatedId);
								intent.putExtra("bid", bid);
								intent.putExtra("content", contentEdt.getText().toString());
								intent.putExtra("bookName", bookName);
								intent.putExtra("bookType", bookType);
								startActivity(intent);
								dismissLoadingDialog();
								finish();
							} else {
								LogUtil.e("MobclickAgent-", "editchapter_savesuccess");
								startActivity(new Intent(WriteActivity.this, MainActivity.class));
								finish();
							}
						}

						@Override
						public void onRequestDataFailed(int errid, String data) {
							dismissLoadingDialog();
							if (!AppUtils.isNetworkAvailable()) {
								insertOrUpdateChapter(getString(R.string.err_network));
							} else {
								// For error code -801 with fewer than 200 characters, the
								// word-count dialog replaces the server message; any other error
								// shows the server text as a toast.
								if (errid == -801 && content.length() < 200) {
									SimpleDialog dialog = new SimpleDialog(WriteActivity.this);
									dialog.setPositiveButton(
											getString(R.string.pickerview_submit),
											new View.OnClickListener() {
												@Override
												public void onClick(View v) {

												}
											}).setTitle(getString(R.string.write_notenoughwords))
											.setContent(
													getString(R.string.write_wordscntlimit_200))
											.show();
								} else {
									CommonTools.showToast(WriteActivity.this, data, false);
								}
							}
						}

						@Override
						public void done() {
						}
					});
			break;
		case TAG_PUB_OLDBOOK:
			// An empty cid is sent, so this request carries no chapter id even when one was passed
			// in.
			writeApi.updateChapter(bid, "", content, title, authorSayContent, showType, 0, 0,
					new OldWriteApi.DataResListener<String>() {
						@Override
						public void onRequestDataSuccess(String data) {
							MobclickAgent.onEvent(WriteActivity.this, "editchapter_savesuccess");
							LogUtil.e("MobclickAgent-", "editchapter_savesuccess");
							finish();
						}

						@Override
						public void onRequestDataFailed(int errid, String data) {
							saveTxt.setEnabled(true);
							dismissLoadingDialog();
							if (!AppUtils.isNetworkAvailable()) {
								insertOrUpdateChapter(getString(R.string.err_network));
							} else {
								if (errid == -801 && content.length() < 200) {
									SimpleDialog dialog = new SimpleDialog(WriteActivity.this);
									dialog.setPositiveButton(getString(R.string.confirm),
											new View.OnClickListener() {
												@Override
												public void onClick(View v) {

												}
											}).setTitle(getString(R.string.write_notenoughwords))
											.setContent(
													getString(R.string.write_wordscntlimit_200))
											.show();
								} else {
									CommonTools.showToast(WriteActivity.this, data, false);
								}
							}
						}

						@Override
						public void done() {
						}
					});
			break;
		default:
			break;
		}
		// Posted as soon as the request is sent, before any callback runs, so listeners refresh
		// before the upload result is known.
		EventBus.getDefault().post(new CommonEvent("WRITER_MIAN_REFRESH"));
	}

	private void release() {
		// Both checks run on the indent-stripped text. A body with no title is accepted, but a
		// title with no body is rejected with its own message.
		content = contentEdt.getText().toString().replaceAll("　　", "");
		title = titleEdt.getText().toString();
		if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content)) {
			CommonTools.showToast(this, getString(R.string.write_titlecannotempty), false);
			releaseTxt.setEnabled(true);
			dismissLoadingDialog();
			return;
		}
		if (TextUtils.isEmpty(content)) {
			CommonTools.showToast(this, getString(R.string.write_contentcannotempty), false);
			releaseTxt.setEnabled(true);
			dismissLoadingDialog();
			return;
		}
		switch (tag) {
		case TAG_NEW_CREATE:
			if (checkNetWork()) {
				return;
			}
			// On success the returned id, the title (or "" when null) and the stripped body go to
			// RealeaseActivity.
			writeApi.updateChapter(bid, cid, content, title, authorSayContent, showType, 0, 0,
					new OldWriteApi.DataResListener<String>() {

						@Override
						public void onRequestDataSuccess(String cid) {
							MobclickAgent.onEvent(WriteActivity.this, "editchapter_savesuccess");
							Intent intent = new Intent(WriteActivity.this, RealeaseActivity.class);
							intent.putExtra("cid", cid);
							intent.putExtra("title", title == null ? "" : title);
							intent.putExtra("content", content);
							startActivity(intent);
							finish();
						}

						@Override
						public void onRequestDataFailed(int failCode, String error) {
							if (!AppUtils.isNetworkAvailable()) {
								insertOrUpdateChapter(getString(R.string.err_network));
							} else {
								if (failCode == -10 || failCode == -995) {
									insertOrUpdateChapter(getString(R.string.err_network));
								} else if (failCode == 9999 && TextUtils.isEmpty(content)) {
									insertOrUpdateChapter(error);
								} else if (failCode == -802) {
									showCheckDialog(failCode);
								} else if (failCode == -136) {
									updateChapterFailed();
								} else {
									dismissLoadingDialog();
									CommonTools.showToast(WriteActivity.this, error, false);
								}
							}
						}

						@Override
						public void done() {
						}
					});
			break;
		case TAG_NEW_OLDBOOK:
		case TAG_EDIT_OLDBOOK:
		case TAG_EDIT_DRAFT:
			if (checkNetWork()) {
				return;
			}
			writeApi.updateChapter(bid, cid, content, title, authorSayContent, showType, 0, 0,
					new OldWriteApi.DataResListener<String>() {

						@Override
						public void onRequestDataSuccess(String data) {
							MobclickAgent.onEvent(WriteActivity.this, "editchapter_savesuccess");
							Intent intent = new Intent(WriteActivity.this,
									WaitPublishActivity.class);
							intent.putExtra("cid", data);
							// The next screen is always told TAG_EDIT_OLDDRAFT, whichever of the
							// three tags sent the request.
							intent.putExtra("tag", TAG_EDIT_OLDDRAFT);
							intent.putExtra("title", titleEdt.getText().toString());
							intent.putExtra("generatedId", generatedId);
							intent.putExtra("bid", bid);
							intent.putExtra("content", contentEdt.getText().toString());
							intent.putExtra("bookName", bookName);
							intent.putExtra("bookType", bookType);
							startActivity(intent);
							dismissLoadingDialog();
							finish();
						}

						@Override
						public void onRequestDataFailed(int failCode, String error) {
							if (!AppUtils.isNetworkAvailable()) {
								insertOrUpdateChapter(getString(R.string.err_network));
							} else {
								if (failCode == -10 || failCode == -995) {
									insertOrUpdateChapter(getString(R.string.err_network));
								} else if (failCode == 9999 && TextUtils.isEmpty(content)) {
									insertOrUpdateChapter(error);
								} else if (failCode == -802) {
									showCheckDialog(failCode);
								} else if (failCode == -136) {
									updateChapterFailed();
								} else {
									dismissLoadingDialog();
									CommonTools.showToast(WriteActivity.this, error, false);
								}
							}
						}

						@Override
						public void done() {
						}
					});
			break;
		case TAG_PUB_OLDBOOK:
			MobclickAgent.onEvent(this, "editchapter_postchapter");
			// 书籍类型为 1 或 11 时正文至少 200 字
			if (content == null
					|| (content.length() < 200 && (bookType == 1 || bookType == 11))) {
				releaseTxt.setEnabled(true);
				SimpleDialog dialog = new SimpleDialog(this);
				dialog.setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
					public void onClick(View v) {
						dismissLoadingDialog();
					}
				}).setTitle(getString(R.string.write_notenoughwords))
						.setContent(getString(R.string.write_wordscntlimit_200)).show();
			} else {
				// The offline case is handled inline rather than through checkNetWork so that
				// releaseTxt is re-enabled before the draft dialog appears.
				if (!AppUtils.isNetworkAvailable()) {
					releaseTxt.setEnabled(true);
					insertOrUpdateChapter(getString(R.string.err_network));
					dismissLoadingDialog();
					return;
				}
				writeApi.updateChapter(bid, cid, content, title, authorSayContent, showType,
						1, 0, new OldWriteApi.DataResListener<String>() {

							@Override
							public void onRequestDataSuccess(String data) {
								EventBus.getDefault().post(
										new CommonEvent("WRITER_MIAN_REFRESH"));
								CommonTools.showToast(WriteActivity.this,
										getString(R.string.write_chaptersavesuccess), true);
								// Closing waits 998 ms so the success toast is seen before the
								// screen goes away.
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										finish();
									}
								}, 998);
							}

							@Override
							public void onRequestDataFailed(int failNum, String error) {
								// 若无网，则添加到草稿中
								releaseTxt.setEnabled(true);
								dismissLoadingDialog();
								if (!AppUtils.isNetworkAvailable() || failNum == -10 || failNum == -995) {
									insertOrUpdateChapter(getString(R.string.err_network));
								} else if (failNum == -801 && content.length() < 500) {
									SimpleDialog dialog = new SimpleDialog(WriteActivity.this);
									dialog.setPositiveButton(getString(R.string.confirm),
											new View.OnClickListener() {
												@Override
												public void onClick(View v) {
												}
											}).setTitle(getString(R.string.write_notenoughwords))
											.setContent(
													getString(R.string.write_wordscntlimit_500))
											.show();
								} else if (failNum == -802) {
									showCheckDialog(failNum);
								} else if (failNum == -136) {
									updateChapterFailed();
								} else if (failNum == 9999) {
									CommonTools.showToast(WriteActivity.this,
											getString(R.string.write_releasefail), false);
								} else {
									CommonTools.showToast(WriteActivity.this, error, false);
								}
							}

							@Override
							public void done() {
								releaseTxt.setEnabled(true);
							}
						});
			}
			break;
		case TAG_EDIT_OLDDRAFT:
			if (checkNetWork()) {
				return;
			}
			// This mode passes 3 where the other release paths pass 0 or 1.
			writeApi.updateChapter(bid, cid, content, title, authorSayContent, showType,
					3, 0, new OldWriteApi.DataResListener<String>() {

						@Override
						public void onRequestDataSuccess(String data) {
							MobclickAgent.onEvent(WriteActivity.this, "editchapter_savesuccess");
							Intent intent = new Intent(WriteActivity.this,
									WaitPublishActivity.class);
							intent.putExtra("cid", data);
							intent.putExtra("tag", TAG_EDIT_OLDDRAFT);
							intent.putExtra("title", titleEdt.getText().toString());
							intent.putExtra("generatedId", generatedId);
							intent.putExtra("bid", bid);
							intent.putExtra("content", contentEdt.getText().toString());
							intent.putExtra("bookName", bookName);
							intent.putExtra("bookType", bookType);
							startActivity(intent);
							finish();
							dismissLoadingDialog();
						}

						@Override
						public void onRequestDataFailed(int failCode, String error) {
							if (!AppUtils.isNetworkAvailable()) {
								insertOrUpdateChapter(getString(R.string.err_network));
							} else {
								if (failCode == -10 || failCode == -995) {
									insertOrUpdateChapter(getString(R.string.err_network));
								} else if (failCode == 9999 && TextUtils.isEmpty(content)) {
									insertOrUpdateChapter(error);
								} else if (failCode == -802) {
									showCheckDialog(failCode);
								} else if (failCode == -136) {
									updateChapterFailed();
								} else {
									dismissLoadingDialog();
									CommonTools.showToast(WriteActivity.this, error, false);
								}
							}
						}

						@Override
						public void done() {
						}
					});
			break;
		default:
			break;
		}
		EventBus.getDefault().post(new CommonEvent("WRITER_MIAN_REFRESH"));
	}

	/**
	 * Returns true after storing the chapter as a local draft when offline; each caller returns
	 * straight away on true.
	 */
	private boolean checkNetWork() {
		if (!AppUtils.isNetworkAvailable()) {
			insertOrUpdateChapter(getString(R.string.err_network));
			dismissLoadingDialog();
			return true;
		}
		return false;
	}

	OnClickListener addSizeClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			setTextSize(true);
		}
	};
	OnClickListener minusSizeClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			setTextSize(false);
		}
	};

	/**
	 * 设置字号
	 *
	 * @param isAddSize
	 *            ,true为加，false为减
	 */
	private void setTextSize(boolean isAddSize) {
		// Size moves one step along 13, 17 and 19: plus goes 13 to 17 and 17 to 19 and does
		// nothing at 19; minus goes 19 to 17 and 17 to 13 and does nothing at 13.
		if (isAddSize) {
			if (currTxtSize < 19f) {
				if (currTxtSize == 17f) {
					contentEdt.setTextSize(19f);
					currTxtSize = 19f;
				} else {
					contentEdt.setTextSize(17f);
					currTxtSize = 17f;
				}
			}
		} else {
			if (currTxtSize > 13f) {
				if (currTxtSize == 17f) {
					contentEdt.setTextSize(13f);
					currTxtSize = 13f;
				} else {
					contentEdt.setTextSize(17f);
					currTxtSize = 17f;
				}
			}
		}
	}

	/**
	 * Shown for error code -136; the loading dialog stays up until the confirm button is pressed.
	 */
	private void updateChapterFailed() {
		SimpleDialog dialog = new SimpleDialog(this);
		dialog.setTitle(getString(R.string.write_hasopenreward))
				.setContent(getString(R.string.write_onlychangeauthorsay))
				.setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismissLoadingDialog();
					}
				}).show();
	}

	private void showCheckDialog(int failCode) {
		// Only -802 produces a dialog; any other code returns silently and leaves the loading
		// dialog open.
		if (failCode == -802) {
			SimpleDialog dialog = new SimpleDialog(this);
			dialog.setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissLoadingDialog();
				}
			}).setContent(getString(R.string.write_contenthassensitiveinfo)).show();
		}
	}

	/**
	 *
	 * @param isUpKey
	 *            true--光标前移一位，false--光标后移一位
	 */
	private void changeSelection(boolean isUpKey) {
		// Moves the cursor one char and clamps it to 0 and the text length. Because it starts from
		// getSelectionStart, a selected range collapses to a single cursor.
		int cursor = contentEdt.getSelectionStart();
		if (isUpKey) {
			contentEdt.setSelection(cursor > 0 ? cursor - 1 : cursor);
		} else {
			contentEdt.setSelection(cursor < contentEdt.getText().length() ? cursor + 1 : cursor);
		}
	}

	@Subscribe
	public void onEventMainThread(OnPublishEvent event) {
		// A type of 1 is sent as 1; every other type is sent as 0.
		if (event.getType() == 1) {
			publish(1);
		} else {
			publish(0);
		}
	}

	private void publish(int type) {
		// Sends the fields content and title, not the editors. These hold the stripped text only
		// if save or release has already run; otherwise they hold the intent values, which may be
		// null. No loading dialog is opened here, though the failure path dismisses one.
		writeApi.updateChapter(bid, cid, content, title, authorSayContent, showType, type, 0,
				new OldWriteApi.DataResListener<String>() {

					@Override
					public void onRequestDataSuccess(String data) {
						EventBus.getDefault().post(new CommonEvent("WRITER_MIAN_REFRESH"));
						finish();
					}

					@Override
					public void onRequestDataFailed(int failNum, String error) {
						// 若无网，则添加到草稿中
						releaseTxt.setEnabled(true);
						dismissLoadingDialog();
						// Unlike release, this failure path has no branches for -802, -136 or
						// 9999; those codes fall through to the toast.
						if (!AppUtils.isNetworkAvailable() || failNum == -10 || failNum == -995) {
							insertOrUpdateChapter(getString(R.string.err_network));
						} else if (failNum == -801
								&& content.length() < 200) {
							SimpleDialog dialog = new SimpleDialog(WriteActivity.this);
							dialog.setPositiveButton(getString(R.string.confirm),
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
										}
									}).setTitle(getString(R.string.write_notenoughwords))
									.setContent(getString(R.string.write_wordscntlimit_200))
									.show();
						} else {
							CommonTools.showToast(WriteActivity.this, error, false);
						}
					}

					@Override
					public void done() {
						releaseTxt.setEnabled(true);
					}
				});
	}

	OnClickListener retractClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The whole body is rewritten through the Editable. The watcher then sees a change far
			// longer than one char, so the automatic newline indent is not triggered by this
			// rewrite.
			Editable editable = contentEdt.getText();
			if (isRetract) {
				String content = clearRetract(editable.toString());
				editable.clear();
				editable.append(content);
				isRetract = !isRetract;
				check.setVisibility(View.INVISIBLE);
			} else {
				String content = retract(editable.toString());
				editable.clear();
				editable.append(content);
				isRetract = !isRetract;
				check.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * 开启缩进，在开头及每个换行后的段落前加入两个全角空格
	 * 
	 * @param s
	 * @return
	 */
	private String retract(String s) {
		StringBuffer sb = new StringBuffer();
		sb.append("　　");
		// 正则表达式
		String regex = "\\n\\S{1}";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(s);
		int flag = 0;
		int start = 0;
		while (matcher.find()) {
			flag = matcher.start() + 1;
			sb.append(s.substring(start, flag));
			sb.append("　　");
			start = flag;
		}
		sb.append(s.substring(start, s.length()));
		return sb.toString();
	}

	/**
	 * 判断字符串内容是否发生变化
	 *
	 * @param old
	 * @param text
	 * @return
	 */
	private boolean isStrChange(String old, String text) {
		// Returns false when both strings are null or empty, true when exactly one is, and
		// otherwise true only if the texts differ.
		return (TextUtils.isEmpty(old) && !TextUtils.isEmpty(text)) || (!TextUtils.isEmpty(old)
				&& (TextUtils.isEmpty(text) || (!TextUtils.isEmpty(text) && !old.equals(text))));
	}

	/**
	 * 清除缩进
	 *
	 * @param content
	 * @return
	 */
	private String clearRetract(String content) {
		// Removes every pair of consecutive full-width spaces anywhere in the text, not just at
		// paragraph starts; a run of three leaves one behind.
		return content.replaceAll("　　", "");
	}

	OnClickListener keyboardClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			toggleInput();
			// These icons are the reverse of what the SoftKeyboardStateHelper listener sets for
			// the same state, so they match only if this check still sees the layout from before
			// the toggle. The listener resets the icon once the keyboard has actually opened or
			// closed.
			if (isKeyboardShown(contentEdt.getRootView())) {
				keydownImg.setImageResource(R.mipmap.icon_keyboard_up_36);
			} else {
				keydownImg.setImageResource(R.mipmap.icon_keyboard_down_36);
			}
		}
	};

	/**
	 * 切换键盘
	 */
	private void toggleInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// With flag 0 the keyboard is shown without forcing, and HIDE_NOT_ALWAYS lets it be hidden
		// unless it was opened explicitly.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	OnClickListener leftClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			changeSelection(true);
		}
	};

	OnClickListener rightClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			changeSelection(false);
		}
	};

	OnClickListener backClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			exitSaveData();
		}
	};

	OnClickListener saveClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Blocks repeated taps while a request runs.
			saveTxt.setEnabled(false); // 防止连续点击
			// The dialog must open before save() runs, because save's early-return and failure
			// paths call dismissLoadingDialog.
			showLoadingDialog(false);
			save(false);
		}
	};

	OnClickListener releaseClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only releaseTxt is disabled here; write_red, which shares this listener, stays
			// tappable during the request.
			releaseTxt.setEnabled(false); // 防止连续点击
			showLoadingDialog(false);
			release();
		}
	};

	OnClickListener clickAuthorSay = new OnClickListener() {
		@Override
		public void onClick(View v) {
			gotoWriteAuthorSay();
		}
	};

	TextWatcher contentEdtWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			Editable editable = contentEdt.getText();
			String con = s.toString();
			// The counter shows the char length of the trimmed body, so newlines inside the text
			// and the indent spaces count too.
			contentNumTxt.setText(con.trim().length() + getString(R.string.bookdetail_word));

			// 开启缩进时，换行后自动补上缩进
			if (isRetract && count == 1 && con.substring(s.length() - 1).equals("\n")) {
				editable.append("　　");
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	TextWatcher titleEdtWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		// 标题30个字限制
		@Override
		public void afterTextChanged(Editable s) {
			String str = s.toString();
			// A two-char text that AppUtils.containsEmoji accepts is left alone, so neither the
			// counter nor the colour is updated for it.
			if (!TextUtils.isEmpty(str) && str.length() == 2 && AppUtils.containsEmoji(str)) {
				return;
			}
			if (!TextUtils.isEmpty(str)) {
				String subStr = getLimitSubstring(str);
				if (!TextUtils.isEmpty(subStr) && !subStr.equals(str)) {
					// setText re-enters this watcher with the shortened text, which then passes
					// unchanged; the cursor is moved to the end because setText resets it.
					titleEdt.setText(subStr);
					titleEdt.setSelection(subStr.length());
				}
			}
			// The count is taken from the untruncated text but capped at 30, so the counter reads
			// 30/30 at most.
			titleNumTxt.setText((getLimitSubstringLen(str) <= 30 ? getLimitSubstringLen(str) : 30)
					+ "/30");
			if (TextUtils.isEmpty(str)) {
				pinkText();
			} else {
				// Outside TAG_NEW_CREATE, a title with an empty body leaves the release colour
				// unchanged.
				if (tag != TAG_NEW_CREATE && TextUtils.isEmpty(contentEdt.getText())){
					return;
				}
				releaseTxt.setTextColor(Color.parseColor("#FF2E9FFF"));
			}
		}
	};

	private boolean isKeyboardShown(View rootView) {
		// The keyboard counts as shown when the hidden part of the root view is more than 100 dp
		// tall; at a density of 3.0 that means more than 300 px.
		final int softKeyboardHeight = 100;
		Rect r = new Rect();
		rootView.getWindowVisibleDisplayFrame(r);
		DisplayMetrics dm = rootView.getResources().getDisplayMetrics();
		int heightDiff = rootView.getBottom() - r.bottom;
		return heightDiff > softKeyboardHeight * dm.density;
	}

	/**
	 * 跳转写作者的话
	 */
	private void gotoWriteAuthorSay() {
		// Sends the note exactly as displayed, trimmed, with showType falling back to
		// SHOWTYPE_AFTER; onActivityResult reads back the same two keys.
		Bundle bundle = new Bundle();
		bundle.putString("key-content", tv_authorsay.getText().toString().trim());
		if (!TextUtils.isEmpty(showType)) {
			bundle.putString("key-string", showType);
		} else {
			bundle.putString("key-string", SHOWTYPE_AFTER);
		}

		JumpUtils.toActivityForResult(this, AuthorSayActivity.class, bundle, AUTHORSAY_TAG);
	}

	/**
	 * 刷新作者的话
	 */
	private void refreshAuthorSay() {
		// The text of the string_null resource counts as no note and gets the add icon and hint;
		// any other non-empty text is shown with the finished icon.
		if (!TextUtils.isEmpty(authorSayContent)
				&& !getString(R.string.string_null).equals(authorSayContent)) {
			tv_authorsay.setText(authorSayContent);
			iv_authorsay.setImageResource(R.mipmap.icon_finish_32);
		} else {
			tv_authorsay.setHint(getString(R.string.write_authorhassaid));
			iv_authorsay.setImageResource(R.mipmap.icon_add_32);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)

	{
		super.onActivityResult(requestCode, resultCode, data);
		// A result with no data is ignored, so cancelling AuthorSayActivity keeps the current
		// note; a result missing either extra sets that field to null.
		if (null == data)
			return;
		if (resultCode == AUTHORSAY_TAG) {
			showType = data.getStringExtra("key-string");
			authorSayContent = data.getStringExtra("key-content");
			refreshAuthorSay();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The back key always goes through exitSaveData and is consumed, so the screen closes
			// only along the paths that method chooses.
			exitSaveData();
			return true;

		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void finish() {
		super.finish();
		// Posted after every close, including the delayed ones, so listeners reload the chapter
		// list each time this screen ends.
		EventBus.getDefault().post(new CommonEvent("WRITER_CHAPTER_REFRESH"));
	}

	/**
	 * 内容缓存到草稿当中
	 *
	 * @param message
	 */
	private void insertOrUpdateChapter(String message) {
		// cid must be numeric unless the tag is TAG_PUB_OLDBOOK, since Integer.parseInt throws
		// NumberFormatException otherwise; an empty cid becomes "0" and is stored with id 0.
		cid = TextUtils.isEmpty(cid) ? "0" : cid;
		bid = TextUtils.isEmpty(bid) ? "0" : bid;
		int size = content == null ? 0 : content.length();
		BookChapter bookChapter = new BookChapter();
		// Stores the content field, which is the indent-stripped text when save or release ran
		// first. The size is its char count, or 0 when null.
		bookChapter.setCont(content);
		bookChapter.setId(tag == TAG_PUB_OLDBOOK ? 0 : Integer.parseInt(cid));
		bookChapter.setBookId(bid);
		bookChapter.setChapterName(title);
		bookChapter.setSize(size);
		bookChapter.setGeneratedId(generatedId);
		bookChapter.setUpdateTime(System.currentTimeMillis());
		// The record is marked as not yet sent to the server.
		bookChapter.setIsSyncServer(false);
		bookChapter.setAuthorSayType(showType);
		bookChapter.setAuthorSay(authorSayContent);
		myBookChapterDao.insertOrUpdateChapter(bookChapter, bookName);

		// Both dialogs reopen MainActivity and close this screen when confirmed; they differ only
		// in the body text shown, with the failure reason as the title.
		if (tag == TAG_NEW_CREATE) {
			SimpleDialog dialog = new SimpleDialog(this);
			dialog.setTitle(message).setContent(getString(R.string.write_hassavetodraft_1))
					.setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							startActivity(new Intent(WriteActivity.this, MainActivity.class));
							finish();
						}
					});
			dialog.show();
		} else {
			SimpleDialog dialog = new SimpleDialog(this);
			dialog.setTitle(message).setContent(getString(R.string.write_hassavetodraft_2))
					.setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							startActivity(new Intent(WriteActivity.this, MainActivity.class));
							finish();
						}
					});
			dialog.show();
		}
		// Only the loading dialog is closed; the draft dialog stays until its button is pressed.
		dismissLoadingDialog();
	}
}
