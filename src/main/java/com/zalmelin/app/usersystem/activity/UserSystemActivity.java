/*
 * Hosts the account screens (login, register, forgotten or changed password, SMS verification,
 * account binding, account page) as fragments swapped into one container, choosing each by an
 * integer fragment type. The launching intent's extras set the starting type and the caller kind,
 * and an optional data URI's path and query are carried on to HomeActivity. Hosted fragments call
 * back through the UserSystemFragmentInterface methods, which either switch the fragment or send a
 * MemberApi request. That request's listener dismisses the loading dialog and then shows an error,
 * switches fragment, or leaves for the guide or home screen. A back-stack listener keeps the
 * fragment and fragment_type fields on the visible screen, because later callbacks act on whatever
 * the fragment field holds.
 */
package com.zalmelin.app.usersystem.activity;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.BaseFragmentActivity;
import com.zalmelin.app.activity.HomeActivity;
import com.zalmelin.app.activity.SplashActivity;
import com.zalmelin.app.activity.UserGuideActivity;
import com.zalmelin.app.data.api.MemberApi;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.log.LogUtil;
import com.zalmelin.app.data.model.SocialUser;
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.fragment.BaseFragment;
import com.zalmelin.app.plugin.baidu.BaiduManager;
import com.zalmelin.app.usersystem.fragment.BaseUserSystemFragment;
import com.zalmelin.app.usersystem.fragment.BindAccountFragment;
import com.zalmelin.app.usersystem.fragment.BindNickNameFragment;
import com.zalmelin.app.usersystem.fragment.BindOldAccountFragment;
import com.zalmelin.app.usersystem.fragment.ChangePwdFragment;
import com.zalmelin.app.usersystem.fragment.ForgetPwdFragment;
import com.zalmelin.app.usersystem.fragment.LoginFragment;
import com.zalmelin.app.usersystem.fragment.RegisterFragment;
import com.zalmelin.app.usersystem.fragment.SMSVerifyFragmentNew;
import com.zalmelin.app.usersystem.fragment.UserAccountFragment;
import com.zalmelin.app.usersystem.thirdpart.ThirdPartMember;
import com.zalmelin.app.utils.GuidePreferenceUtils;
import com.zalmelin.app.utils.JumpUtils;
import com.engine.library.common.tools.CommonTools;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

@Deprecated
public class UserSystemActivity extends BaseFragmentActivity implements
		BaseUserSystemFragment.UserSystemFragmentInterface,
		FragmentManager.OnBackStackChangedListener {


	public static final String LAUNCH_FROM = "LAUNCH_RFOM";
	/**
	 * Replaced in initParams by the LAUNCH_FROM extra, which is null when absent, and handed only
	 * to UserAccountFragment.
	 */
	private String luanchFrom = "normal";

	/**
	 * Broadcasts the launcher's install-shortcut intent with an app-name title, a launcher icon
	 * and an ACTION_MAIN intent aimed at this activity; it returns early when hasShortcut finds a
	 * launcher favourite with the same title.
	 */
	private void addShortcut() {

		if(hasShortcut()){
			return;
		}
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");

		// 快捷方式名称
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
		shortcut.putExtra("duplicate", false); // 不允许重复创建

		// getLocalClassName drops the package prefix, so prepending the package rebuilds the full
		// class name, e.g. package com.zalmelin.app plus usersystem.activity.UserSystemActivity.
		ComponentName comp = new ComponentName(getPackageName(), getPackageName() + "." + getLocalClassName());
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_MAIN).setComponent(comp));

		// 快捷方式的图标
		Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(this, R.mipmap.ic_launcher);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
		shortcut.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		sendBroadcast(shortcut);
	}

	/**
	 * Intent extra key for the starting screen; each type value below is also used, as a string,
	 * for the fragment tag and back-stack entry name, so onBackStackChanged can parse it back.
	 */
	public static final String FRAGMENT_TYPE = "fragment_type";

	public static final int FRAGMENT_LOGIN = 0;
	public static final int FRAGMENT_REGISTER = 1;
	public static final int FRAGMENT_FORGET_PWD = 2;
	public static final int FRAGMENT_VERIFICATION = 3;
	public static final int FRAGMENT_CHANGE_PWD = 4;
	public static final int FRAGMENT_REGISTER_LOGIN = 5;
	public static final int FRAGMENT_ACCOUNT = 6;
	public static final int FRAGMENT_BIND_ACCOUNT_EMAIL = 7;
	public static final int FRAGMENT_BIND_ACCOUNT_PHONE = 8;
	public static final int FRAGMENT_BIND_OLD = 9;
	public static final int FRAGMENT_BIND_NEW = 10;
	public static final int FRAGMENT_LOGIN_GUIDE = 11;

	/**
	 * Intent extra key for who launched the screen; VALUE_TYPE_CHANGE_PSD and VALUE_TYPE_ACCOUNT
	 * keep a logged-in user here and put later fragments on the back stack.
	 */
	public static final String KEY_FROM = "KEY_FROM";
	public static final int VALUE_FROM_DESK = 9;
	public static final int VALUE_TYPE_LOGOOUT = 10;
	public static final int VALUE_TYPE_CHANGE_PSD = 11;
	public static final int VALUE_TYPE_ACCOUNT = 12;

	/**
	 * Default when the intent carries no FRAGMENT_TYPE; setFragment has no case for it, and
	 * initContentView treats it with an empty pagePath as the cue to open SplashActivity.
	 */
	private int fragment_type = FRAGMENT_LOGIN_GUIDE;

	private BaseFragment fragment;

	/**
	 * Inputs for the next fragment, stored just before setFragment builds the verification,
	 * bind-new or bind-old screen from them.
	 */
	private User mTempUser;
	private SocialUser mTempSocailUser;
	private boolean mIsFirstLoad = false;
	private String pagePath = "";
	private String pageValue = "";

	/**
	 * Compared with request failure codes in the send-code callbacks; only -1 and -3 produce a
	 * toast there.
	 */
	private static final int CODE_STATUS_OK = 1;
	private static final int CODE_STATUS_ERROR = -1;
	private static final int CODE_STATUS_ACCOUNT_EXIST = -2;
	private static final int CODE_STATUS_NICKNAME_EXIST = -3;
	/**
	 * Set from each login success; null means the login response carried no user and no navigation
	 * follows.
	 */
	private User user = null;
	private TextView title;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the share SDK's in-progress authorization in the saved state, so
		// fetchAuthResultWithBundle in onCreate can pick it up after recreation.
		UMShareAPI.get( this ).onSaveInstanceState(outState);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		BaiduManager.init( this );
		// Restores any third-party authorization saved in savedInstanceState; every listener event
		// is ignored here.
		UMShareAPI.get( this ).fetchAuthResultWithBundle(this, savedInstanceState, new UMAuthListener() {
			@Override
			public void onStart(SHARE_MEDIA share_media) {

			}

			@Override
			public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {

			}

			@Override
			public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

			}

			@Override
			public void onCancel(SHARE_MEDIA share_media, int i) {

			}
		} );
	}

	@Override
	protected void initContentView(Bundle savedInstanceState) {

		int flags = getIntent().getFlags();
		// An intent that only brought an existing task to the front finishes this instance before
		// any layout or fragment is set up.
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			finish();
			return;
		}

		setContentView(R.layout.activity_user_system);
		// Order matters: initView finds the title used by setTitle, and initWidget creates
		// mFragmentManager and mDataRequest, which loadData and every later callback rely on.
		initView();
		initWidget();
		loadData();
		// With no requested screen and no deep-link path, the call blocks for 500 ms and then
		// starts SplashActivity on top.
		if(fragment_type == FRAGMENT_LOGIN_GUIDE && TextUtils.isEmpty(pagePath)){
			try {
				Thread.sleep(500);
				startActivity(new Intent(this, SplashActivity.class));
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Queries the launcher's favourites provider for rows titled with the trimmed app name; any
	 * row counts as an existing shortcut, and a null cursor yields false. The cursor is closed on
	 * both paths.
	 */
	private boolean hasShortcut() {
		String url = "content://com.android.launcher.settings/favorites?notify=true";
		Uri CONTENT_URI = Uri.parse(url);
		ContentResolver resolver = getContentResolver();
		Cursor c = resolver.query(CONTENT_URI, new String[] {
						"title", "iconResource"}, "title=?",
				new String[] {
						getString(R.string.app_name).trim()}, null);
		if (c != null && c.getCount() > 0) {
			c.close();
			return true;
		}
		if (c != null) {
			c.close();
		}
		return false;
	}

	private void initView() {
		title = (TextView) findViewById(R.id.title);
	}

	private void initWidget() {
		mDataRequest = new MemberApi();
		mFragmentManager = getSupportFragmentManager();
		// Registering here makes onBackStackChanged run after every committed or popped back-stack
		// transaction from setFragment.
		mFragmentManager.addOnBackStackChangedListener(this);
	}

	/**
	 * Returns true only when channel exactly equals the UMENG_CHANNEL value in the application's
	 * manifest meta-data; a lookup failure is printed and gives false. channel must not be null.
	 */
	private boolean isOtherApk(String channel) {

		try {
			ApplicationInfo appInfo = getPackageManager()
					.getApplicationInfo(getPackageName(),
							PackageManager.GET_META_DATA);
			String publishChannelNum = appInfo.metaData
					.getString("UMENG_CHANNEL");
			if (channel.equals(publishChannelNum)) {
				return true;
			}
		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
		}
		return false;
	}

	private void loadData() {
		mIsFirstLoad = true;
		initParams();
		// A logged-in user skips these screens and goes home, except when the caller came to
		// change the password or show the account, which need the session.
		if (mTypeFrom != VALUE_TYPE_CHANGE_PSD && mTypeFrom != VALUE_TYPE_ACCOUNT && UserDao.isLogin()) {
			jump2HomePage();
			finish();
		} else {
			setFragment();
			setTitle();
		}
	}

	/**
	 * Stays VALUE_FROM_DESK when the intent has no KEY_FROM extra.
	 */
	private int mTypeFrom = VALUE_FROM_DESK;

	private void initParams() {
		Intent intent = getIntent();
		if (intent != null) {
			fragment_type = intent.getIntExtra(FRAGMENT_TYPE, FRAGMENT_LOGIN_GUIDE);
			mTypeFrom = intent.getIntExtra(KEY_FROM, VALUE_FROM_DESK);
			luanchFrom = intent.getStringExtra(LAUNCH_FROM);


			Uri uri =intent.getData();
			if(uri != null && !TextUtils.isEmpty(uri.getScheme())) {
				LogUtil.e("", "scheme: " + uri.getScheme());
				LogUtil.e("", "host: " + uri.getHost());
				LogUtil.e("", "port: " + uri.getPort());
				LogUtil.e("", "path: " + uri.getPath());
				LogUtil.e("", "queryString: " + uri.getQuery());
				pagePath = uri.getPath();
				pageValue = uri.getQuery();
			}
		}
	}

	private MemberApi mDataRequest;

	private FragmentManager mFragmentManager;

	/**
	 * Only a visible ForgetPwdFragment gets the server code and message; on any other screen the
	 * failure just closes the dialog.
	 */
	private void handleResetPwdFailed(int code, String msg) {
		if (isFinishing()) {
			return;
		}
		if (fragment instanceof ForgetPwdFragment) {
			ForgetPwdFragment resetPwd = (ForgetPwdFragment) fragment;
			resetPwd.showWarningMsg(code, msg);
		}
		dismissLoadingDialog();
	}

	private void handleResetPwdSuccess(User user) {
		CommonTools.showToast(this, getString(R.string.operate_success), true);
		dismissLoadingDialog();
		// From the change-password flow the activity just closes; otherwise the user continues as
		// after a login, through the guide or home screen.
		if (mTypeFrom == VALUE_TYPE_CHANGE_PSD) {
			finish();
		} else {
			updateUserInfoIntent(user);
		}
	}

	private void updateUserInfoIntent(User user) {

		if (isFinishing()) {
			return;
		}
		dismissLoadingDialog();
		gotoHome(user);
	}

	/**
	 * The finishing check comes first, so no toast or navigation runs after the activity is
	 * closing.
	 */
	private void handleLoginSuccess(User user) {
		if (isFinishing()) {
			return;
		}
		this.user = user;
		GuidePreferenceUtils.updateAllGuideData( UserSystemActivity.this, true );
		CommonTools.showToast( this, getString( R.string.login_success ), true );
		dismissLoadingDialog();
		// A null user stops here with the dialog already gone, so the screen stays on the current
		// fragment.
		if (this.user == null) {
			return;
		}
		gotoHome( this.user );
	}

	/**
	 * Waits 1000 ms on a Handler for the calling thread's looper, then routes first-time users
	 * (getFirst equals "1") to UserGuideActivity for result REQUEST_GUIDE and others home. user
	 * must be non-null when the runnable runs.
	 */
	public void gotoHome(final User user) {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (user.getFirst() != null && user.getFirst().equals("1")) {
					JumpUtils.toActivityForResult(UserSystemActivity.this, UserGuideActivity.class, null, REQUEST_GUIDE);
				} else {
					jump2HomePage();
				}
			}
		}, 1000);
	}

	/**
	 * Only closes the dialog; code and message are not shown by this activity.
	 */
	private void handleLoginFailed(int code, String msg) {
		if (isFinishing()) {
			return;
		}
		dismissLoadingDialog();
	}

	private void handleRegisterFailed(int code, String msg) {
		if (isFinishing()) {
			return;
		}
		dismissLoadingDialog();
	}

	private void handleRegisterSuccess(User mUser) {
		if (mUser == null) {
			dismissLoadingDialog();
			return;
		}
		CommonTools.showToast( this, getString( R.string.register_success ),
				true );
		dismissLoadingDialog();
		updateUserInfoIntent( mUser );
	}

	private void setFragment() {
		// Types without a case here (register-login, login-guide) keep the current fragment, and
		// nothing is committed while it is still null.
		switch (fragment_type) {
		case FRAGMENT_LOGIN:
			fragment = LoginFragment.newInstance(getString(R.string.fragment_login));
			break;
		case FRAGMENT_VERIFICATION:
			fragment = SMSVerifyFragmentNew.newInstance(mTempUser, getString(R.string.fragment_verification));
			break;
		case FRAGMENT_BIND_NEW:
			fragment = BindNickNameFragment.newInstance(getString(R.string.fragment_bind_new), mTempSocailUser);
			break;
		case FRAGMENT_REGISTER:
			fragment = RegisterFragment.newInstance(getString(R.string.fragment_register));
			break;
		case FRAGMENT_FORGET_PWD:
			fragment = ForgetPwdFragment.newInstance(getString(R.string.fragment_forget_pwd));
			break;
		case FRAGMENT_CHANGE_PWD:
			fragment = ChangePwdFragment
					.newInstance(getString(R.string.fragment_change_pwd));
			break;
		case FRAGMENT_BIND_OLD:
			fragment = BindOldAccountFragment
					.newInstance(getString(R.string.fragment_bind_oldaccount), mTempSocailUser);
			break;
		case FRAGMENT_BIND_ACCOUNT_EMAIL:
			fragment = BindAccountFragment
					.newInstance(getString(R.string.fragment_bind_account));
			// The email and phone binding cases differ only in the isphone flag given to
			// BindAccountFragment.
			Bundle isEmailBundle = new Bundle();
			isEmailBundle.putBoolean("isphone", false);
			fragment.setArguments(isEmailBundle);
			break;
		case FRAGMENT_BIND_ACCOUNT_PHONE:
			fragment = BindAccountFragment
					.newInstance(getString(R.string.fragment_bind_account));
			Bundle isPhoneBundle = new Bundle();
			isPhoneBundle.putBoolean("isphone", true);
			fragment.setArguments(isPhoneBundle);
			break;
		case FRAGMENT_ACCOUNT:
			fragment = UserAccountFragment
					.newInstance(getString(R.string.fragment_account), luanchFrom);
			break;
		}
		if (fragment != null) {
			FragmentTransaction transaction = mFragmentManager
					.beginTransaction();
			// The tag is fragment_type as text (e.g. "4"), matching the back-stack name, so
			// onBackStackChanged can find the fragment again.
			transaction.replace(R.id.fragment, fragment, fragment_type + "");
			// In the change-password flow every screen but ForgetPwdFragment is stacked so back
			// returns to the previous one; ForgetPwdFragment replaces without stacking and is told
			// it came from change-password.
			if (mTypeFrom == VALUE_TYPE_CHANGE_PSD) {
				if (!(fragment instanceof ForgetPwdFragment)) {
					transaction.addToBackStack(fragment_type + "");
				} else {
					((ForgetPwdFragment) fragment).setIsFromChangePwd(true);
				}
			} else if (mTypeFrom == VALUE_TYPE_ACCOUNT){
				// The account flow keeps UserAccountFragment as the unstacked root, so back from a
				// later screen returns to it; in other flows nothing is stacked and back leaves
				// the activity.
				if(!(fragment instanceof UserAccountFragment)) {
					transaction.addToBackStack(fragment_type + "");
				}
			}
			// Allowing state loss lets network callbacks that arrive after onSaveInstanceState
			// still switch screens, though such a switch is not kept in the saved state.
			transaction.commitAllowingStateLoss();
		}
	}

	/**
	 * Sets the fragment's name as title text but hides the view; with no fragment the title is
	 * untouched.
	 */
	private void setTitle() {
		if (fragment != null) {
			title.setText(fragment.getFragmentName());
			title.setVisibility(View.GONE);
		}
	}

	/**
	 * Request code for UserGuideActivity; onActivityResult acts on it whatever the result code.
	 */
	public static final int REQUEST_GUIDE = 0xBC;
	/**
	 * Every screen switch follows the same order: set fragment_type, then setFragment reads it,
	 * then setTitle reads the new fragment.
	 */
	public void toBindNew(){
		fragment_type = FRAGMENT_BIND_NEW;
		setFragment();
		setTitle();
	}

	@Override
	public void toLogin() {
		fragment_type = FRAGMENT_LOGIN;
		setFragment();
		setTitle();
	}

	@Override
	public void toRegister() {
		fragment_type = FRAGMENT_REGISTER;
		setFragment();
		setTitle();
	}

	private void handleFindPwdByPhone() {
		fragment_type = FRAGMENT_FORGET_PWD;
		setFragment();
		setTitle();
	}

	@Override
	public void toVerification(User user) {
		// Stored before setFragment because SMSVerifyFragmentNew is built from mTempUser.
		mTempUser = user;
		fragment_type = FRAGMENT_VERIFICATION;
		setFragment();
		setTitle();
	}

	@Override
	public void ssoLogin(final SocialUser user){
		// The loading dialog is shown after the request is issued; the listener closes it on
		// success or failure.
		mDataRequest.ssoLogin(user, new OnDataRequestListener<User>() {
			@Override
			public void onRequestDataSuccess(User data) {
				handleLoginSuccess(data);
			}

			@Override
			public void onRequestDataFailed(int errorCode, String message) {
				if (isFinishing()) {
					return;
				}
				dismissLoadingDialog();
				// the social account still has to be bound to an existing account
				if (errorCode == -103) {
					fragment_type = FRAGMENT_BIND_OLD;
					// Stored so setFragment can build BindOldAccountFragment with the social user;
					// any other error code only closes the dialog.
					mTempSocailUser = user;
					setFragment();
					setTitle();
					return;
				}
			}

			@Override
			public void done() {

			}
		});
		showLoadingDialog();
	}

	/**
	 * Extras are added only when the deep-link values are non-empty, so HomeActivity sees no
	 * pagePath or pageValue for a plain launch.
	 */
	private void jump2HomePage() {
		Intent intent = new Intent( UserSystemActivity.this, HomeActivity.class );
		if (!TextUtils.isEmpty(pagePath)) {
			intent.putExtra("pagePath", pagePath);
		}
		if (!TextUtils.isEmpty(pageValue)) {
			intent.putExtra("pageValue", pageValue);
		}
		startActivity(intent);
		finish();
	}

	private void jump2HomePageFromGuide() {
		Intent intent = new Intent( UserSystemActivity.this, HomeActivity.class );
		if (!TextUtils.isEmpty(pagePath)) {
			intent.putExtra("pagePath", pagePath);
		}
		if (!TextUtils.isEmpty(pageValue)) {
			intent.putExtra("pageValue", pageValue);
		}
		// The only difference from jump2HomePage is this marker telling HomeActivity the user
		// arrived from the guide.
		intent.putExtra("fromguide","fromguide");
		startActivity(intent);
		finish();
	}

	@Override
	public void onClickTitleBarBack() {
		// The activity's own back handling pops the top back-stack entry when there is one and
		// otherwise finishes.
		super.onBackPressed();
	}

	@Override
	public void toResetPwd(String codeType, String vcode , String phoneOrEmail, boolean isPhone) {
		mDataRequest.resetPwd(codeType,vcode,phoneOrEmail, isPhone, new OnDataRequestListener<User>() {

			@Override
			public void onRequestDataSuccess(User data) {
				handleResetPwdSuccess(data);
			}

			@Override
			public void onRequestDataFailed(int errorCode, String message) {
				handleResetPwdFailed(errorCode, message);
			}

			@Override
			public void done() {

			}
		});
		showLoadingDialog();
	}

	@Override
	public void toSendEmailCode(User mtTempUser, String vcode) {
		// Success only logs the returned text; no loading dialog is used, and failures toast the
		// server message only for codes -1 and -3.
		mDataRequest.sendPhoneCode(mtTempUser, vcode, new OnDataRequestListener<String>() {

			@Override
			public void onRequestDataSuccess(String data) {
				LogUtil.d(UserSystemActivity.class, data);
			}

			@Override
			public void onRequestDataFailed(int errorCode, String message) {
				if (isFinishing()) {
					return;
				}
				if (errorCode == CODE_STATUS_ERROR) {
					CommonTools.showToast(UserSystemActivity.this,
							message, false);
				} else if (errorCode == CODE_STATUS_NICKNAME_EXIST)
					CommonTools.showToast(UserSystemActivity.this,
							message, false);
			}

			@Override
			public void done() {

			}
		});
	}

	@Override
	public void toSendPhoneCode(User user, String vcode) {
		// Same handling as toSendEmailCode, except the success text is not logged.
		mDataRequest.sendPhoneCode(user, vcode, new OnDataRequestListener<String>() {

			@Override
			public void onRequestDataSuccess(String data) {
			}

			@Override
			public void onRequestDataFailed(int errorCode, String message) {
				if (isFinishing()) {
					return;
				}
				if (errorCode == CODE_STATUS_ERROR) {
					CommonTools.showToast(UserSystemActivity.this,
							message, false);
				} else if (errorCode == CODE_STATUS_NICKNAME_EXIST)
					CommonTools.showToast(UserSystemActivity.this,
							message, false);
			}

			@Override
			public void done() {

			}
		});
	}

	@Override
	public void bindAccount(final String codeType, String vcode, String currentPhoneOrEmail, final boolean isPhone) {
		// Success records a phone or email analytics event and notifies a visible
		// BindAccountFragment; errors toast the message. The dialog is closed in done() rather
		// than in either handler.
		mDataRequest.bindAccount(codeType, vcode, isPhone, currentPhoneOrEmail, new OnDataRequestListener<User>() {

			@Override
			public void onRequestDataSuccess(User data) {
				if (isFinishing()) {
					return;
				}
				if(isPhone){
					MobclickAgent.onEvent(UserSystemActivity.this, "safety_cellbindsuccessed");
				}else{
					MobclickAgent.onEvent(UserSystemActivity.this, "safety_emailbindsuccessed");
				}
				if (fragment instanceof BindAccountFragment) {
					((BindAccountFragment) fragment).bindSuccess();
				}
			}

			@Override
			public void onRequestDataFailed(int errorCode, String message) {
				if (isFinishing()) {
					return;
				}
				CommonTools.showToast(UserSystemActivity.this, message, false);
			}

			@Override
			public void done() {
				if (isFinishing()) {
					return;
				}
				dismissLoadingDialog();
			}
		});

		showLoadingDialog();
	}

	@Override
	public void toLogin2Server(String account, String pwd) {
		// Unlike ssoLogin, the dialog is shown before the request starts.
		showLoadingDialog();
		mDataRequest.login(account, pwd, null, new OnDataRequestListener<User>() {

			@Override
			public void onRequestDataSuccess(User data) {
				handleLoginSuccess(data);
			}

			@Override
			public void onRequestDataFailed(int errorCode, String message) {
				handleLoginFailed(errorCode, message);
			}

			@Override
			public void done() {
			}
		});
	}

	@Override
	public void toRegister2Server(String account, String nickname, String pwd, String verifyCode) {
		showLoadingDialog();
		mDataRequest.register(account, nickname, pwd, verifyCode, null, new OnDataRequestListener<User>() {

			@Override
			public void onRequestDataSuccess(User data) {
				handleRegisterSuccess(data);
			}

			@Override
			public void onRequestDataFailed(int errorCode, String message) {
				handleRegisterFailed(errorCode, message);
			}

			@Override
			public void done() {
			}
		});
	}

	@Override
	public void toForgetPwd() {
		handleFindPwdByPhone();
	}

	@Override
	public void toLoginGuide() {
		// LOGIN_GUIDE has no case in setFragment, so the current fragment and title stay; only
		// fragment_type changes.
		fragment_type = FRAGMENT_LOGIN_GUIDE;
		setFragment();
		setTitle();
	}

	@Override
	public void onBackStackChanged() {
		// With an empty back stack, fragment_type keeps its last value and fragment becomes the
		// root fragment.
		int count = mFragmentManager.getBackStackEntryCount();
		if(count>0){
			FragmentManager.BackStackEntry mEntry = mFragmentManager.getBackStackEntryAt(count - 1);
			if(mEntry!=null){
				// The entry name is parsed back into a type, e.g. top entry "4" gives
				// fragment_type 4 and the ChangePwdFragment tagged "4".
				fragment_type = CommonTools.convertStr2Int(mEntry.getName());
				fragment =  (BaseFragment) getSupportFragmentManager().findFragmentByTag(fragment_type+"");
			}
		} else {
			fragment = (BaseFragment) mFragmentManager.findFragmentById(R.id.fragment);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult( requestCode, resultCode, data );
		// Third-party login results are forwarded before the guide request code is checked.
		ThirdPartMember.onLoginActivityResult(this, requestCode, resultCode, data);
		// Any result from the guide, including a cancel, shows the toast and goes home with the
		// fromguide marker.
		if (requestCode == REQUEST_GUIDE) {
			showToast("关注成功", true);
			jump2HomePageFromGuide();
		}
	}



	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Lets ThirdPartMember release its login hooks for this activity.
		ThirdPartMember.onLoginActivityDestory( this );
	}

}
