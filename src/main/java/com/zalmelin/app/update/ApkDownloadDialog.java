/*
 * Shows an update prompt for an AppNewVersion and, once accepted, downloads and installs the APK
 * through ApkDownloadService. The OK button runs the download checks, switches the view to the
 * progress area and binds the service, passing the URL and version as extras. When the connection
 * is made, a progress listener is registered. It drives the bar and byte counters, dismisses the
 * dialog for certain finish codes and starts installation when a file path arrives. A mandatory
 * update cannot be cancelled and has no close icon.
 */
package com.zalmelin.app.update;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.data.log.LogUtil;
import com.zalmelin.app.data.model.AppNewVersion;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.skinloader.skinHelp.SkinChangeHelper;
import com.zalmelin.app.utils.AppUtils;
import com.engine.library.common.tools.CommonTools;

public class ApkDownloadDialog extends Dialog {
	
	private Context mContext;
	private AppNewVersion appNewVersion;
	
	private ImageView update_id_cancel;
	private LinearLayout update_frame;
	private Button  update_id_ok;
	private ProgressBar  progressBar;
	private TextView version_code,tv_progressBar,tv_download_number,single_update_content;
	private RelativeLayout progress_ll;
	private TextView update_content;
	private LinearLayout parent;
	private boolean isBindService;
	/**
	 * When true, back and outside touches cannot cancel the dialog, and the close icon is hidden.
	 */
	private boolean isMust = false;
	private TextView mHintTitleTv;
	
	public ApkDownloadDialog(Context context, AppNewVersion appNewVersion) {
		super(context, R.style.DialogNormalStyle);
		this.appNewVersion = appNewVersion;
		this.mContext = context;
		isMust =false;
	}

	public ApkDownloadDialog(Context context, AppNewVersion appNewVersion,boolean isMust) {
		super(context, R.style.DialogNormalStyle);
		this.appNewVersion = appNewVersion;
		this.mContext = context;
		this.isMust = isMust;
	}
	private UpdateListener updateListener;
	public void setUpdateListener(UpdateListener updateListener){
		this.updateListener = updateListener;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View content = LayoutInflater.from(mContext).inflate(R.layout.update_dialog, null);
		// The skin is applied to the inflated view before it becomes the content.
		SkinManager.with(content).applySkin(true);
		setContentView(content);
		initView(content);
		initWidthHeight();
	}

	private void initView(View content) {
		if(isMust){
			setCancelable(false);
		}
		tv_progressBar = (TextView) content.findViewById(R.id.tv_progressBar);
		tv_download_number = (TextView) content.findViewById(R.id.tv_download_number);
		progress_ll = (RelativeLayout) content.findViewById(R.id.progress_ll);
		update_frame = (LinearLayout) content.findViewById(R.id.update_frame);
		progressBar = (ProgressBar) content.findViewById(R.id.progressBar);
		// Any non-default skin replaces the progress drawable with the night variant.
		if (!SkinChangeHelper.getInstance().isDefaultSkin()){
			progressBar.setProgressDrawable(getContext().getResources().getDrawable(R.drawable.apk_download_progressbar_bg_night));
		}
		parent = (LinearLayout)content.findViewById(R.id.parent);
		// mutate() keeps the alpha change (235 of 255) on this background only, not on other users
		// of the same drawable.
		parent.getBackground().mutate().setAlpha(235);
		mHintTitleTv = (TextView) content.findViewById(R.id.text);
		single_update_content = (TextView) content.findViewById(R.id.single_update_content);
		update_content = (TextView) content.findViewById(R.id.update_content);
		version_code = (TextView) content.findViewById(R.id.version_code);
		// No version string selects the single-content layout with the feature-upgrade title.
		// Otherwise the version and detail layout is shown. Both text views get the detail, so
		// whichever one is visible shows it.
		if(TextUtils.isEmpty(appNewVersion.getVersion())){
			version_code.setVisibility(View.GONE);
			update_content.setVisibility(View.GONE);
			single_update_content.setVisibility(View.VISIBLE);
			mHintTitleTv.setText("功能升级");
		}else{
			mHintTitleTv.setText("检测到新版本");
			single_update_content.setVisibility(View.GONE);
			update_content.setVisibility(View.VISIBLE);
			version_code.setVisibility(View.VISIBLE);
			version_code.setText(appNewVersion.getVersion());
		}
		update_content.setText(appNewVersion.getDetail());
		single_update_content.setText(appNewVersion.getDetail());
		update_id_ok = (Button) content.findViewById(R.id.update_id_ok);
		update_id_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ApkUpdateUtil.removeOldApk();
				// Old APKs are removed first. A failed download-state check shows a toast, while a
				// zero result from canInstallSociety ends the click silently.
				boolean result =  ApkUpdateUtil.canDownloadState(mContext);
				if (!result){
					CommonTools.showToast(mContext ,mContext.getString(R.string.apk_download_hint1),false);
					return;
				}
				result = ApkUpdateUtil.canInstallSociety(mContext)!=0;
				if (!result){
					return;
				}
				progress_ll.setVisibility(View.VISIBLE);
				update_frame.setVisibility(View.GONE);
				Intent intent = new Intent(mContext,ApkDownloadService.class);
				intent.putExtra("download_url", appNewVersion.getApk());
				intent.putExtra("apk_version", appNewVersion.getVersion());
				// isBindService records whether binding succeeded, so the finish callback unbinds
				// only once.
				isBindService = mContext.bindService(intent, conn, Context.BIND_AUTO_CREATE);
			}
		});
		
		update_id_cancel = (ImageView) content.findViewById(R.id.update_id_cancel);
		update_id_cancel.setVisibility(isMust?View.GONE:View.VISIBLE);
		update_id_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	private void initWidthHeight() {
		Window  win = this.getWindow();
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width =WindowManager.LayoutParams.MATCH_PARENT;
		    lp.height=WindowManager.LayoutParams.MATCH_PARENT;
		win.setAttributes(lp);
	}
	
	private ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The binder is cast to the service's DownloadBinder to reach the service and register
			// the progress listener.
			ApkDownloadService apkDownLoadService2 = ((ApkDownloadService.DownloadBinder)service).getService();
			apkDownLoadService2.setOnProgressListener(new ApkDownloadService.OnProgressListener() {
				@Override
				public void onProgress(int bytesRead, int contentLength) {
					// For 512000 of 2048000 bytes the fraction is 0.25, giving 25 and "25%". A
					// contentLength of 0 gives Infinity or NaN, which the int cast turns into
					// Integer.MAX_VALUE or 0.
					float fraction  = bytesRead*1.0f/contentLength;
					LogUtil.d("zhou", "fraction:"+fraction);
					int num = (int) (fraction*100);
					LogUtil.d("zhou", "num:"+num);
					progressBar.setProgress(num);
					tv_progressBar.setText(num+"%");
					tv_download_number.setText(AppUtils.bytes2kb(bytesRead,2)+"/"+AppUtils.bytes2kb(contentLength,1));
				}
				@Override
				public void onDownLoadSuccessed(float loadType) {
					// Runs only while still bound, and unbinds before acting, so repeated finish
					// calls do nothing.
					if (isBindService){
						mContext.unbindService(conn);
						isBindService = false;
						LogUtil.d("zhou", "下载失败了！");
						// Code 2 closes the dialog only for an optional update; a mandatory one
						// stays open.
						if ( loadType== 2f && !isMust){
							dismiss();
						}
						// Code 3 closes the dialog and notifies the listener, but only when the
						// version has a non-empty APK URL.
						if (loadType == 3f && appNewVersion != null && !TextUtils.isEmpty(appNewVersion.getApk())){
							dismiss();
							if (updateListener != null){
								updateListener.onUnLoadCallBack();
							}
						}
					}
				}
				@Override
				public void downLoadSuccessFile(String path) {
					// Installation starts from the downloaded file path without closing the
					// dialog.
					ApkUpdateUtil.startInstall(path, mContext);
				}
			});
		}
	};

	public interface UpdateListener {
		public void onUnLoadCallBack();
	}
}
