/*
 * A dialog for typing a text of up to 200 characters, prefilled with desc when that is non-empty.
 * The cancel and send views share one click listener supplied by the caller, who reads the typed
 * text back through getCommentContent. Every text change trims the input to 200 characters,
 * redraws a highlighted counter such as 12/200, and enables the send icon only while the text is
 * non-empty. Each resume toggles the soft keyboard after a short delay, and showToast slides an
 * in-dialog banner in and fades it out 1.5 seconds later.
 */
package com.app.bookend.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.atutils.EditTextEmoji;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.skinloader.skinHelp.SkinChangeHelper;
import com.engine.library.common.tools.CommonTools;

@SuppressLint("ValidFragment")
public class BookFavDialogFragment extends DialogFragment {

	/**
	 * Host activity; toggleInput falls back to getActivity() when this is null.
	 */
	public Activity context;
	public String bid;
	public String desc;
	/**
	 * initData installs this on both cancel and send, so one listener receives both clicks and can
	 * tell them apart by the clicked view.
	 */
	public View.OnClickListener itemsOnClick;

	/**
	 * Leaves context, bid, desc and itemsOnClick null; in that case initData attaches no click
	 * listeners and dismiss skips its cleanup.
	 */
	public BookFavDialogFragment() {
	}

	public BookFavDialogFragment(Activity context, String bid,String desc, View.OnClickListener itemsOnClick) {
		this.context = context;
		this.bid = bid;
		this.desc = desc;
		this.itemsOnClick = itemsOnClick;
	}


	public View view;
	public EditTextEmoji contentEt;
	public TextView wordCount;
	public TextView cancel;
	public ImageView send;
	public RelativeLayout pop_layout;

	// Toast相关
	private RelativeLayout toast_view;
	private TextView toast_content;
	private ImageView toast_icon;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Removes the dialog's title bar; it is requested here, before the view is placed in the
		// window.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		view = inflater.inflate(R.layout.bookfav_pop_layout, container);
		SkinManager.with(view).applySkin(true);

		contentEt = (EditTextEmoji) view.findViewById(R.id.content_et);
		wordCount = (TextView) view.findViewById(R.id.content_rest_textcount_tv);

		cancel = (TextView) view.findViewById(R.id.cancel);
		send = (ImageView) view.findViewById(R.id.send);
		pop_layout = (RelativeLayout) view.findViewById(R.id.pop_layout);


		// Refreshes the counter and send icon directly, because the text watcher is only added
		// later, in onViewCreated.
		if (!TextUtils.isEmpty(desc)){
			contentEt.setText(desc);
			contentEt.setSelection(desc.length());
			handleContentEtTextChange();
		}

		// 创建请求错误所用的Toast
		toast_view = (RelativeLayout) view.findViewById(R.id.toast_view);
		toast_content = (TextView) view.findViewById(R.id.message);
		toast_icon = (ImageView) view.findViewById(R.id.imageView);

		// 设置Toast的左右边距
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) toast_view
				.getLayoutParams();
		// Sets 30 dp side margins on the banner, converted to pixels for the current screen
		// density.
		layoutParams.setMargins(CommonTools.dpToPx(getActivity(), 30.0F),
				layoutParams.topMargin, CommonTools.dpToPx(getActivity(), 30.0F),
				layoutParams.bottomMargin);
		toast_view.setLayoutParams(layoutParams);

		Window window = getDialog().getWindow();
		// Colour 0 gives a fully transparent window background, so only the inflated layout draws.
		window.setBackgroundDrawable(new ColorDrawable(0));
		// The height set here is replaced by MATCH_PARENT in onResume.
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		return view;
	}




	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Attaches the click listeners first and then the text watcher, which keeps the counter
		// current for every later edit.
		initData();
		setupListener();
	}

	private void toggleInput() {
		Activity activity = context != null ? context : getActivity();
		if (activity == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the current state, showing the keyboard if it is hidden and hiding
		// it if it is shown.
		imm.toggleSoftInput(0,
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public void openKeyBoard(int delayMillis) {
		// The Handler binds to the calling thread's looper, so this must be called from a looper
		// thread, normally the main thread.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				toggleInput();
			}
		}, delayMillis);
	}

	/**
	 * Read by dismiss to decide whether to toggle the keyboard; it starts false.
	 */
	public boolean mIsKeyboardOpened;

	@Override
	public void onResume() {
		// Each time the fragment resumes, the WRAP_CONTENT height from onCreateView is replaced
		// with full-screen size.
		ViewGroup.LayoutParams params = getDialog().getWindow()
				.getAttributes();
		params.width = LayoutParams.MATCH_PARENT;
		params.height = LayoutParams.MATCH_PARENT;
		getDialog().getWindow().setAttributes(
				(android.view.WindowManager.LayoutParams) params);
		// Waits 500 ms so the dialog window is showing first; because this toggles, each resume
		// flips the keyboard state.
		openKeyBoard(500);
		super.onResume();
	}


	private void initData() {
		// With no host activity, as after the empty constructor, no click listeners are attached.
		if (context == null) {
			return;
		}
		cancel.setOnClickListener(itemsOnClick);
		send.setOnClickListener(itemsOnClick);
	}

	private static final int MAX_CONTENT_TEXTCOUNT = 200;

	private void setupListener() {
		contentEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start,
									  int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit, including the setText done by truncation; that nested
				// pass finds the text within the limit and only redraws the counter.
				handleContentEtTextChange();
			}
		});

	}

	private void handleContentEtTextChange() {
		String message = contentEt.getText().toString();

		// 限制只能输入200字
		int textCount = message.length() - MAX_CONTENT_TEXTCOUNT;
		// Example: 205 characters give textCount 5, so the text is cut to its first 200 and the
		// cursor moves to the end.
		if (textCount > 0) {
			message = message.substring(0, MAX_CONTENT_TEXTCOUNT);
			contentEt.setText(message);
			contentEt.setSelection(message.length());
		}

		// Uses one opaque ARGB colour for the default skin and another for any other skin.
		int textColor = SkinChangeHelper.getInstance().isDefaultSkin() ? 0xfffa7088
				: 0xffb75667;

		// 当前是多少字
		String wordCountStr = message.length() + "/"
				+ MAX_CONTENT_TEXTCOUNT;
		// For 37 characters the label is 37/200, and both spans run from 0 to indexOf('/'), so
		// only the 37 is coloured and bold.
		SpannableStringBuilder spannable = new SpannableStringBuilder(
				wordCountStr);
		spannable.setSpan(new ForegroundColorSpan(textColor), 0,
				wordCountStr.indexOf('/'), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannable.setSpan(new StyleSpan(Typeface.BOLD), 0,
				wordCountStr.indexOf('/'), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		wordCount.setText(spannable);

		// Empty input shows the inactive icon and disables send; any text shows the active icon
		// and enables it.
		if (message.length() <= 0)
			send.setImageResource(R.mipmap.icon_letter_48);
		else
			send.setImageResource(R.mipmap.icon_letter_on_48);

		send.setEnabled(message.length() <= 0
				? false : true);

	}

	/**
	 * Returns the live editor text, already capped at 200 characters; it needs contentEt, which
	 * onCreateView sets.
	 */
	public String getCommentContent() {
		return contentEt.getEditableText().toString();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Any exception from this cleanup is caught and printed, so it does not propagate out of
		// dismiss after the dialog has closed.
		try {
			if (context == null) {
				return;
			}
			// Restores the host window to fully opaque.
			LayoutParams windowParams = context.getWindow().getAttributes();
			windowParams.alpha = 1.0f;
			context.getWindow().setAttributes(windowParams);

			InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (mIsKeyboardOpened) {
				imm.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/* **************** 操作结果提示的Toast *****************/
	private boolean isRunning = false;
	/**
	 * Created with the fragment on that thread; it schedules the banner's fade-out.
	 */
	Handler toastHandler = new Handler();
	/**
	 * Clears isRunning and fades the banner out; showToast removes it and posts it again when a
	 * new toast arrives first.
	 */
	Runnable runnable = new Runnable() {
		public void run() {
			isRunning = false;
			animationEnd();
		}
	};

	// true ---> 显示成功图标的Toast
	// false ---> 显示失败图标的Toast
	public void showToast(String errorMsg, boolean isShowRight) {
		// A banner already showing has its pending hide cancelled, so the new message stays the
		// full 1500 ms.
		if (isRunning) {
			toastHandler.removeCallbacks(runnable);
		}
		// Success uses the success icon on a blue background, failure the failed icon on a red
		// one; the message text is the same either way.
		if (isShowRight) {
			toast_content.setText(errorMsg);
			toast_icon.setImageResource(R.mipmap.icon_toast_succeed);
			toast_view.setBackgroundResource(R.drawable.toast_style_blue);
		} else {
			toast_content.setText(errorMsg);
			toast_icon.setImageResource(R.mipmap.icon_toast_failed);
			toast_view.setBackgroundResource(R.drawable.toast_style_red);
		}
		animationStart();
		// 设置定时器，一定时间后清除Toast
		toastHandler.postDelayed(runnable, 1500);
		isRunning = true;
	}

	// Toast动画
	private void animationStart() {
		// Slides the banner down from 20 dp above its place while fading it in, both over 500 ms.
		AnimationSet animationSet = new AnimationSet(true);
		TranslateAnimation translateAnimation = new TranslateAnimation(0F,
				0F, -CommonTools.dpToPx(context, 20.0F), 0F);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0F, 1F);
		translateAnimation.setDuration(500L);
		alphaAnimation.setDuration(500L);
		translateAnimation
				.setInterpolator(new AccelerateDecelerateInterpolator());
		animationSet.addAnimation(translateAnimation);
		animationSet.addAnimation(alphaAnimation);
		toast_view.setVisibility(View.VISIBLE);
		// mutate() gives this view its own drawable copy, so the alpha of 230 out of 255 does not
		// change other views using the same resource.
		toast_view.getBackground().mutate().setAlpha(230);
		toast_view.startAnimation(animationSet);
	}

	private void animationEnd() {
		AnimationSet animationSet = new AnimationSet(true);
		// Fades from opaque to transparent over 500 ms.
		AlphaAnimation alphaAnimation = new AlphaAnimation(1F, 0F);
		alphaAnimation.setDuration(500L);
		animationSet.addAnimation(alphaAnimation);
		toast_view.setVisibility(View.GONE);
		toast_view.startAnimation(animationSet);
	}
}
