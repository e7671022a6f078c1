/*
 * Shows the settings screen: user header and name, toggles for push, sync and download
 * preferences, cache size with a clear action, a recommended-apps row, and links to profile,
 * account security, rules, about and auto-buy pages. initContentView binds views and fills initial
 * state, onResume refreshes the login-dependent header and logout button, and onClick routes every
 * tap to a handler method. Toggle changes are written straight to SettingManager. Logout runs
 * through a confirmation dialog, a server call and, on success, a local cleanup that ends by
 * reopening HomeActivity for login.
 */
package com.zalmelin.app.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.animation.AnimatorTools;
import com.zalmelin.app.application.ZalmelinApplication;
import com.zalmelin.app.data.api.MemberApi;
import com.zalmelin.app.data.api.RecommendApi;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.model.MessageCount;
import com.zalmelin.app.data.model.RecommendApp;
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.dialog.SimpleDialog;
import com.zalmelin.app.manager.DataCleanManager;
import com.zalmelin.app.net.env.UrlAddress;
import com.zalmelin.app.manager.SettingManager;
import com.zalmelin.app.net.retrofit.rx.RxHelper;
import com.zalmelin.app.plugin.ali.ZalmelinPushManager;
import com.zalmelin.app.plugin.statistics.StatisticsUtil;
import com.zalmelin.app.usersystem.activity.UserSystemActivity;
import com.zalmelin.app.usersystem.thirdpart.ThirdPartMember;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.JumpUtils;
import com.engine.library.common.tools.CommonTools;
import com.umeng.analytics.MobclickAgent;
import com.zcw.togglebutton.ToggleButton;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

/**
 * 设置模块首页.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

	public ImageButton mTitleBarLeftIb;

	public CircleImageView mHeaderCiv;

	public TextView mTitleTv;

	public TextView mNameTv;

	public TextView mSignatureTv;

	// 清理缓存的布局
	public RelativeLayout mClearCacheRl;

	public ToggleButton mPushSettingTb;

	public ToggleButton mSyncSettingTb;

	// 流量下载设置
	public ToggleButton mDownloadSettingTb;

	public TextView mLogoutBtn;

	public TextView mCacheTv;

	public RelativeLayout rl_regulation;

    public RelativeLayout rl_app_recomment;

	/**
	 * Used once in initView to fetch the recommended-apps list that decides whether the
	 * recommendation row is shown.
	 */
	private RecommendApi recommendApi;

    public TextView line_recomment_top;

    public TextView line_recomment_bot;

    /**
     * Collects the apps from each successful recommendation response and is passed whole to
     * AppRecommendActivity as the "recommendData" extra; it is appended to and never cleared here.
     */
    private ArrayList<RecommendApp.DataBean> dataList;


	@Override
	protected void initContentView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_setting);
		initView();
		initWidget();
		setupListener();
		// Runs after setupListener, so the toggle listeners are already attached when
		// updateSettingState sets the initial toggle positions.
		loadData();
	}


	private void initView() {

		mHeaderCiv = (CircleImageView) findViewById(R.id.imageView);
		mTitleTv = (TextView) findViewById(R.id.titlebar_title_tv);
		mTitleBarLeftIb = (ImageButton) findViewById(R.id.titlebar_left_ib);
		mPushSettingTb = (ToggleButton) findViewById(R.id.push_setting_tb);
		mSyncSettingTb = (ToggleButton) findViewById(R.id.sync_setting_tb);
		mDownloadSettingTb = (ToggleButton) findViewById(R.id.download_setting_tb);
		mClearCacheRl = (RelativeLayout) findViewById(R.id.clear_cache_rl);
		mLogoutBtn = (TextView) findViewById(R.id.logout_btn);
		mNameTv = (TextView) findViewById(R.id.name_tv);
		mSignatureTv = (TextView) findViewById(R.id.signature_tv);
		mCacheTv = (TextView) findViewById(R.id.clear_cache_tv);
		rl_regulation = (RelativeLayout) findViewById(R.id.rl_regulation);
		findViewById(R.id.titlebar_line_tv).setVisibility(View.GONE);

		rl_regulation.setOnClickListener(this);
		mTitleBarLeftIb.setOnClickListener(this);
		mClearCacheRl.setOnClickListener(this);
		mLogoutBtn.setOnClickListener(this);

		findViewById(R.id.personal_info_rl).setOnClickListener(this);
		findViewById(R.id.account_security_rl).setOnClickListener(this);
		findViewById(R.id.encourage_app_rl).setOnClickListener(this);
		findViewById(R.id.about_app_rl).setOnClickListener(this);

		findViewById(R.id.auto_buy_setting).setOnClickListener(this);

		recommendApi = new RecommendApi();

		 dataList = new ArrayList<>();

		// A failure, a null list and an empty list all go through hideRecommend; only a list with
		// at least one item makes the row and its two divider lines visible.
		recommendApi.requestRecommendApp(new OnDataRequestListener<ArrayList<RecommendApp.DataBean>>() {


			@Override
			public void onRequestDataFailed(int message, String s) {
				hideRecommend();
			}

			@Override
			public void onRequestDataSuccess(ArrayList<RecommendApp.DataBean> data) {

				if (data == null || data.size()<1){
					hideRecommend();
				}else {
					// The same list object is later handed to AppRecommendActivity, so it is
					// filled here rather than replaced.
					dataList.addAll(data);
					rl_app_recomment.setVisibility(View.VISIBLE);
					line_recomment_top.setVisibility(View.VISIBLE);
					line_recomment_bot.setVisibility(View.VISIBLE);
				}

			}

			@Override
			public void done() {

			}
		});

	}

    private void initWidget() {
        rl_app_recomment = (RelativeLayout) findViewById(R.id.rl_app_recomment);
        line_recomment_top = (TextView) findViewById(R.id.line_recomment_top);
        line_recomment_bot = (TextView) findViewById(R.id.line_recomment_bot);
        rl_app_recomment.setOnClickListener(this);

        // The recommendation row starts hidden and is only revealed by a non-empty response in the
        // initView callback.
        hideRecommend();
    }

    /**
     * Hides the row together with both divider lines so no orphan separators remain when there is
     * nothing to recommend.
     */
    private void hideRecommend() {
        rl_app_recomment.setVisibility(View.GONE);
        line_recomment_top.setVisibility(View.GONE);
        line_recomment_bot.setVisibility(View.GONE);
    }

    private void setupListener() {
		// Each toggle persists its new state immediately through SettingManager; there is no save
		// step, and updateSettingState reads the same values back.
		mPushSettingTb.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

			@Override
			public void onToggle(boolean on) {
				SettingManager.setAllowPush(SettingActivity.this, on);
			}
		});

		mSyncSettingTb.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

			@Override
			public void onToggle(boolean on) {
				SettingManager.setAllowSync(SettingActivity.this, on);
			}
		});

		mDownloadSettingTb.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

			@Override
			public void onToggle(boolean on) {
				SettingManager.setDownloadInWifi(SettingActivity.this, on);
			}
		});

	}

	private void loadData() {
		mTitleTv.setText(R.string.setting);
		updateSettingState();
		showCache();
	}

	/**
	 * 显示缓存大小.
	 * 
	 */
	private void showCache() {
		// The size label is disabled while the size is computed and re-enabled in accept once the
		// text has been set.
		mCacheTv.setEnabled(false);
		Observable.create(new ObservableOnSubscribe<Object>() {
			@Override
			public void subscribe(ObservableEmitter<Object> e) throws Exception {
				// Concatenating with "" turns whatever getCacheSize returns into a String, which
				// is why accept can cast the emitted Object to String.
				e.onNext("" + DataCleanManager.getCacheSize(activity));
			}
		}).compose(RxHelper.observableTransformer).subscribe(new Consumer<Object>() {
			@Override
			public void accept(Object o) throws Exception {
				mCacheTv.setText((String)o);
				mCacheTv.setEnabled(true);
			}
		});
	}

	/**
	 * 更新设置状态.
	 * 
	 */
	private void updateSettingState() {
		// Sets each toggle from its persisted SettingManager value, the same values the toggle
		// listeners write.
		mPushSettingTb.setToggleOnOff(SettingManager.isAllowPush(this));
		mSyncSettingTb.setToggleOnOff(SettingManager.isAllowSync(this));
		mDownloadSettingTb.setToggleOnOff(SettingManager.isDownloadInWifi(this));
	}

	/**
	 * 点击个人信息.
	 * 
	 */
	public void onClickPersonalInfo() {
		// The profile page is opened only for a logged-in user; otherwise HomeActivity is reopened
		// with the login flag.
		if (UserDao.isLogin()) {
			jump2PersonalInfoPage();
		} else {
			jump2HomeActivityForLogin();
		}
	}

	/**
	 * 跳转到个人信息页面.
	 * 
	 */
	private void jump2PersonalInfoPage() {
		MobclickAgent.onEvent(this, "setting_clickprofile");

		Intent intent = new Intent(SettingActivity.this,
				PersonalInfoActivity.class);
		startActivity(intent);
	}

	/**
	 * 点击清理缓存.
	 * 
	 */
	public void onClickClearCache() {
		AnimatorTools.WaveAnimation(this, mClearCacheRl, false);
		// The cache is cleared first and showCache then recomputes the size, so the label shows
		// the size left after clearing.
		DataCleanManager.clearCache(this);
		showCache();
	}

	/**
	 * 点击账户与安全.
	 * 
	 */
	public void onClickAccountSecurity() {
		jump2AccountPage();
	}

	/**
	 * 点击应用推荐
	 */
	public void onClickRecommentApp() {
		MobclickAgent.onEvent(this, "setting_apprecommend");

		Intent intent = new Intent(SettingActivity.this, AppRecommendActivity.class);
		// Hands over whatever dataList holds at tap time.
		intent.putParcelableArrayListExtra("recommendData", dataList);
		startActivity(intent);
	}

	/**
	 * 跳转到账户安全页面.
	 * 
	 */
	private void jump2AccountPage() {
		Intent intent = new Intent(SettingActivity.this,
				UserSystemActivity.class);
		intent.putExtra("fragment_type", 6);
		intent.putExtra("KEY_FROM", 12);
		startActivity(intent);
	}
	
	/**
	 * 点击鼓励应用.
	 * 
	 */
	public void onClickEncourageApp() {
		jump2WebActivity("");
	}

	/**
	 * 点击关于应用.
	 * 
	 */
	public void onClickAboutApp() {
		StatisticsUtil.onEvent(this, "setting_aboutbearead", "设置-点击关于白熊阅读");

		jump2AboutPage();
	}

	/**
	 * 点击登出.
	 * 
	 */
	public void onClickLogout() {
		jump2LoginPageAndClearData();
	}

	@Override
	public void onClick(View view) {
		// Routes each registered view id to its handler; ids not listed here are ignored.
		switch (view.getId()) {
		case R.id.titlebar_left_ib:
			finish();
			break;
		case R.id.clear_cache_rl:
			onClickClearCache();
			break;
		case R.id.personal_info_rl:
			onClickPersonalInfo();
			break;
		case R.id.account_security_rl:
			onClickAccountSecurity();
			break;
		case R.id.encourage_app_rl:
			onClickEncourageApp();
			break;
		case R.id.about_app_rl:
			onClickAboutApp();
			break;
		case R.id.logout_btn:
			onClickLogout();
			break;
		case R.id.rl_regulation:
			gotoRegulation();
			break;

        case R.id.rl_app_recomment:
            onClickRecommentApp();
			break;
		case R.id.auto_buy_setting:
			JumpUtils.goAutoBuy(this);
			break;

		default:
			break;
		}
	}

	/**
	 * Nothing is cleared until the user confirms and the server logout call succeeds; a failed
	 * call only shows the server message and keeps the user logged in.
	 */
	private void jump2LoginPageAndClearData() {
		// 弹出Dialog，提示登出
		SimpleDialog dialog = new SimpleDialog(this);
		dialog.setTitle(R.string.logout_my_account_confirm);
		dialog.setNegativeButton(null);
		dialog.setPositiveButton(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The loading dialog shown here is dismissed in done, which is reached after both
				// success and failure.
				showLoadingDialog();

				MemberApi memberApi = new MemberApi();
				String pushDeviceToken = SettingManager
						.getPushDeviceToken(SettingActivity.this);
				// The stored push device token is sent along with the logout request.
				memberApi.logout(pushDeviceToken,
						new OnDataRequestListener<String>() {

							@Override
							public void onRequestDataSuccess(String message) {
								// Each callback returns early if the activity is already
								// finishing, so no views or dialogs are touched on a closing
								// screen.
								if (isFinishing()) {
									return;
								}

								((NotificationManager) ZalmelinApplication.getInstance()
										.getSystemService(
												Context.NOTIFICATION_SERVICE))
										.cancelAll();
								// Local session state is wiped in sequence: system notifications,
								// user data, all caches, push notifications, third-party login and
								// the "activities" preferences, before HomeActivity is opened.
								UserDao.clearUserData();
								DataCleanManager.clearAllCache();
								ZalmelinPushManager.clearNotifications();
								
								// 清除第三方登录状态
								removeThirdPartLogin();

								clearActivityData();
								// HomeActivity is opened with the login flag before this screen
								// finishes, so the user lands on login rather than on a stale
								// settings page.
								jump2HomeActivityForLogin();

								// Resets the message counter kept by MessageCount after the user
								// data is cleared.
								MessageCount messageCount = new MessageCount();
								messageCount.clearCount();
								finish();
							}

							@Override
							public void onRequestDataFailed(int code, String message) {
								if (isFinishing()) {
									return;
								}

								// The server-supplied message is shown as a toast; the dialog
								// stays closed and no local data is removed.
								CommonTools.showToast(SettingActivity.this,
										message, false);
							}

							@Override
							public void done() {
								if (isFinishing()) {
									return;
								}

								dismissLoadingDialog();
							}
						});

			}
		});
		dialog.show();
	}

	private void jump2HomeActivityForLogin() {
		// FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing HomeActivity in the
		// task, and the "isToLogin" extra tells it to go to login or registration.
		Intent intent = new Intent(SettingActivity.this, HomeActivity.class);
		/* 保证返回首页时，首页的逻辑 */
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// 重新登录或者注册账号
		intent.putExtra("isToLogin", true);// 是否是去往登录页面
		startActivity(intent);
	}

	private void jump2AboutPage() {
		Intent intent = new Intent(SettingActivity.this, AboutActivity.class);
		startActivity(intent);
	}

	private void clearActivityData() {
		// commit writes synchronously, so the "activities" file is already empty when HomeActivity
		// starts.
		SharedPreferences preferences = getSharedPreferences("activities", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.clear();
		editor.commit();
	}

	// 返回时需要更新用户信息并更新UI
	@Override
	public void onResume() {
		super.onResume();

		// Recomputes the login-dependent UI on every resume, so changes made on the profile page
		// or a login elsewhere appear on return.
		checkLoginState();
	}

	/**
	 * 检查登录状态
	 * 
	 */
	private void checkLoginState() {
		boolean isLogin = UserDao.isLogin();

		showUserInfo(isLogin);
		showLogoutBtnState(isLogin);
	}

	/**
	 * 显示用户信息.
	 * 
	 * @param isLogin
	 *            是否已登录
	 */
	private void showUserInfo(boolean isLogin) {
		User user;
		if (isLogin) {
			user = UserDao.getCurrentUser();
			loadUserHeader(user);
			// Nickname and intro come from the stored current user; the signature line is only
			// made visible in this branch.
			mNameTv.setText(user.getNickname());
			mSignatureTv.setText(user.getIntro());

			mSignatureTv.setVisibility(View.VISIBLE);
		} else {
			// Logged out: a null user is passed for the default photo, the name shows the
			// click-to-login prompt and the signature line is emptied and hidden.
			loadUserHeader(null);
			mNameTv.setText(getString(R.string.clicktologin));
			mSignatureTv.setText("");

			mSignatureTv.setVisibility(View.GONE);
		}
	}

	/**
	 * 加载用户头像.
	 * 
	 * @param user
	 *            用户
	 */
	private void loadUserHeader(User user) {
		AppUtils.setDefaultPhoto(this, user, mHeaderCiv, null);
	}

	/**
	 * 显示登出按钮状态.
	 * 
	 * @param isLogin
	 *            是否已登录
	 */
	private void showLogoutBtnState(boolean isLogin) {
		// The logout button and its two divider lines are shown or hidden together, matching the
		// login state.
		if (isLogin) {
			mLogoutBtn.setVisibility(View.VISIBLE);
			findViewById(R.id.logout_divider_line_tv1).setVisibility(View.VISIBLE);
			findViewById(R.id.logout_divider_line_tv2).setVisibility(View.VISIBLE);
		} else {
			mLogoutBtn.setVisibility(View.GONE);
			findViewById(R.id.logout_divider_line_tv1).setVisibility(View.GONE);
			findViewById(R.id.logout_divider_line_tv2).setVisibility(View.GONE);
		}
	}

	private void jump2WebActivity(String url) {
		Intent intent = new Intent(this, WebActivity.class);
		intent.putExtra("key_intent_url", url);
		startActivity(intent);
	}

	private void gotoRegulation() {
		// The rules page URL is built by appending a fixed path to UrlAddress.PHP_BASE_V2_URL and
		// opened in WebActivity.
		jump2WebActivity(UrlAddress.PHP_BASE_V2_URL + "mobile/communityrules.html");
	}

	private void removeThirdPartLogin() {
		ThirdPartMember member = new ThirdPartMember();
		member.logout(this);
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();

        // Called after the superclass teardown so ThirdPartMember can release anything it tied to
        // this activity.
        ThirdPartMember.onLoginActivityDestory(this);
    }

	@Override
	public void handleSkinChange() {
		// On a skin change only the state view is rebuilt; isSetStateView returning true opts this
		// screen into that state view.
		initStateView();
	}

	@Override
	protected boolean isSetStateView() {
		return true;
	}
}
