/*
 * Shows one of three load states inside a view inflated from cst_load_view: a progress bar, an
 * error image or a no-data message. Callers pick the state with setVisible, which hides the whole
 * view when no state is on, and query it with isProgressbar, isException and isNoData. Tapping the
 * error image forwards to the OnReloadListener set through setOnReLoadListener. The setters check
 * for null children, which stay null if the view was built with a null context.
 */
package com.zalmelin.app.widget.loadview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.net.env.Constant;
import com.zalmelin.app.utils.DisplayUtils;

/**
 * 加载view控件，进度条，无数据等
 * 
 */
public class CstLoadView extends LinearLayout {

	/** 无数据界面 */
	private TextView noData;
	/** 进度条界面 */
	private AppProgressBar progressBar;
	/** 异常界面 */
	private ImageView exception;
	/** 重加载界面 */
	private ImageView reLoad;
	/** 重加载监听器 */
	private OnReloadListener reLoadListener;

	/** 资源文件 */
	private View layout;
	/**
	 * Kept so that setNoDataMsg can load drawables from resources.
	 */
	private Context context;

	/**
	 * Constructor used when the view is inflated from XML; both constructors run the same init.
	 */
	public CstLoadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Moves the no-data text and the progress bar to the top centre with a 20dp top margin,
	 * replacing their layout position.
	 */
	public void onTop() {
		setChild(noData);
		setChild(progressBar);
	}

	private void setChild(View view) {
		if (view != null) {
			// The cast requires these children to sit inside a FrameLayout in cst_load_view. Their
			// existing params are edited and set back so the change takes effect.
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view
					.getLayoutParams();
			lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
			lp.topMargin = DisplayUtils.dip2px(20);
			view.setLayoutParams(lp);
		}
	}

	public CstLoadView(Context context) {
		super(context);
		init(context);

	}

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	private void init(Context context) {
		// With a null context nothing is inflated and every child field stays null, which is why
		// the public methods guard against null views.
		this.context = context;
		if (context != null) {
			LayoutInflater mInflater = LayoutInflater.from(context);
			// The layout is inflated without a parent and then added, so its root becomes a child
			// of this view.
			layout = mInflater.inflate(R.layout.cst_load_view, null);
			addView(layout);
			initView(layout);
			setOnClick();
		}
	}

	/**
	 * 初始化控件
	 * 
	 * @param layout
	 */
	private void initView(View layout) {
		noData = (TextView) layout.findViewById(R.id.app_load_no_data);
		progressBar = (AppProgressBar) layout.findViewById(R.id.app_progress);
		exception = (ImageView) layout.findViewById(R.id.app_exception);
		progressBar.setColorSchemeResources(Constant.MD_RF_COLOR);
	}

	/**
	 * 设置点击监听器
	 */
	private void setOnClick() {
		// Only the error image is clickable. clickListener is already set at this point because
		// instance initializers run before the constructor body calls init.
		exception.setOnClickListener(clickListener);
	}

	/**
	 * 点击监听器
	 */
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The id switch lets one listener serve several views; only app_exception is handled.
			switch (v.getId()) {
			case R.id.app_exception:
				if (reLoadListener != null) {
					reLoadListener.reLoad();
				}
				break;
			}
		}
	};

	public void setNoDataContent(String noDataContent) {
		// Null text is ignored and the old text is kept, whereas setNoDataMsg turns null into an
		// empty string.
		if (noDataContent == null || noData == null) {
			return;
		}
		noData.setText(noDataContent);
	}

	/**
	 * @Title: setVisible
	 * @Description: 设置状态显示
	 * @param isProgress
	 * @param isException
	 * @param isNoData
	 */
	public void setVisible(boolean isProgress, boolean isException,
			boolean isNoData) {
		// Example: setVisible(false, true, false) shows only the error image and keeps this view
		// VISIBLE. setVisible(false, false, false) hides all three and makes the whole view GONE.
		setViewVisible(progressBar, isProgress);
		setViewVisible(exception, isException);
		setViewVisible(noData, isNoData);
		if (isProgress || isException || isNoData) {
			setVisibility(View.VISIBLE);
		} else {
			setVisibility(View.GONE);
		}
		invalidate();
	}

	/**
	 * @Title: setViewVisible
	 * @Description: 设置控件显示
	 * @param view
	 * @param isVisible
	 */
	private void setViewVisible(View view, boolean isVisible) {
		if (view == null) {
			return;
		}
		// Hidden children become INVISIBLE, not GONE, so they keep their space and the visible one
		// does not shift. The progress bar's inner parts are toggled along with it.
		if (isVisible) {
			view.setVisibility(View.VISIBLE);
			if (view instanceof AppProgressBar) {
				((AppProgressBar) view).setInnerVisibility(View.VISIBLE);
			}
		} else {
			view.setVisibility(View.INVISIBLE);
			if (view instanceof AppProgressBar) {
				((AppProgressBar) view).setInnerVisibility(View.INVISIBLE);
			}
		}
	}

	public void setProgressBackgroudColor(int color) {
		if (progressBar != null) {
			progressBar.setBackgroundColor(color);
		}
	}

	public void setOnReLoadListener(OnReloadListener reLoadListener) {
		this.reLoadListener = reLoadListener;
	}

	public void setNoDataBackgroundResource(int id) {
		if (noData != null) {
			noData.setBackgroundResource(id);
		}
	}

	public void setNoDataBackgroundColor(int color) {
		if (noData != null) {
			noData.setBackgroundColor(color);
		}
	}

	public void setExceptionBackgroundResource(int id) {
		if (exception != null) {
			exception.setBackgroundResource(id);
		}
	}

	public void setExceptionImageResource(int id) {
		if (exception != null) {
			exception.setImageResource(id);
		}
	}

	public void setExceptionBackgroundColor(int color) {
		if (exception != null) {
			exception.setBackgroundColor(color);
		}
	}

	public void setReloadBackgroundColor(int color) {
		if (reLoad != null) {
			reLoad.setBackgroundColor(color);
		}
	}

	public void setReloadBackgroundResource(int id) {
		if (reLoad != null) {
			reLoad.setBackgroundResource(id);
		}
	}

	public void setNoDataMsg(String message, int res) {
		if (noData != null) {
			if (message == null) {
				message = "";
			}
			noData.setText(message);
			// res must name a drawable, or Resources throws. setBounds is needed because
			// setCompoundDrawables draws with the drawable's own bounds, which are empty until
			// set. The image is placed above the text.
			Drawable drawable = context.getResources().getDrawable(res);
			if (drawable != null) {
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				noData.setCompoundDrawables(null, drawable, null, null);
			}
		}
	}

	/** 重加载接口 */
	public interface OnReloadListener {
		public void reLoad();
	}

	public TextView getNoData() {
		return noData;
	}

	public AppProgressBar getProgressBar() {
		return progressBar;
	}

	public ImageView getException() {
		return exception;
	}

	/**
	 * Checks only the child's own visibility, not whether this view is shown; after any setVisible
	 * call the two agree.
	 */
	public boolean isProgressbar() {
		if (progressBar != null) {
			if (progressBar.getVisibility() == View.VISIBLE) {
				return true;
			}
		}
		return false;
	}

	public boolean isNoData() {
		if (noData != null) {
			if (noData.getVisibility() == View.VISIBLE) {
				return true;
			}
		}
		return false;
	}

	public boolean isException() {
		if (exception != null) {
			if (exception.getVisibility() == View.VISIBLE) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Removes the image added by setNoDataMsg and keeps the text.
	 */
	public void clearNoDataImg() {
		if (noData != null) {
			noData.setCompoundDrawables(null, null, null, null);
		}
	}
}
