/*
 * Full-screen dialog that lets the user block categories of works tied to one role. Once the
 * dialog is created, setRole stores the role and fills in its name, avatar and sex-dependent
 * labels. It also asks ShieldApi which categories are already blocked, and showShieldSex hides the
 * toggles for those. Each toggle adds or removes its code ("BG", "T", "B", "A") in the shared
 * types list, and the confirm text hands that list to the OnSubscribeListener. setRole and blur
 * write to views found in onCreate, so they may only run after the dialog has been created.
 */
package com.zalmelin.app.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.data.api.ShieldApi;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.log.Logger;
import com.zalmelin.app.data.model.Role;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.write.widget.FastBlur;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.zcw.togglebutton.ToggleButton;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * 屏蔽
 * 
 */
public class RoleSubDialog extends Dialog {
	/**
	 * Sex codes compared against Role.getSex() in every switch; a sex outside these three matches
	 * no case and leaves the labels as they are.
	 */
	public static final String SEX_B = "M";
	public static final String SEX_G = "F";
	public static final String SEX_O ="O";
	/**
	 * Codes of the categories currently toggled on; confirm passes this same list object to the
	 * listener, not a copy.
	 */
	ArrayList<String> types = new ArrayList<String>();
	private Context mContext;
	private OnSubscribeListener mListener;
	private ImageView cancelImg;
	private ToggleButton bgTb,tTb,pTb,allTb;
	private CircleImageView icon; 
	private TextView nameTxt,sureTxt,bgTxt,tTxt,pTxt,allTxt;
	View view;
	private RelativeLayout bgLay;
	private ImageView cover;
	private Role role;
	/**
	 * The context must be an Activity, because initWidthHeight casts it to one to read the display
	 * size.
	 */
	public RoleSubDialog(Context context) {
		super(context, R.style.DialogNormalStyle);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = LayoutInflater.from(mContext).inflate(R.layout.dialog_rolesub, null);
		setContentView(view);
		// initView looks views up through the dialog rather than the passed view, which works only
		// because setContentView has already installed the layout; setupListener needs those
		// views, so this order is required.
		initView(view);
		initWidget();
		setupListener(view);
	}
	
	private void initView(View view) {
		icon = (CircleImageView) findViewById(R.id.header_iv);
		nameTxt = (TextView) findViewById(R.id.name);
		sureTxt = (TextView) findViewById(R.id.sure);
		bgTxt = (TextView) findViewById(R.id.bgTxt);
		tTxt = (TextView) findViewById(R.id.tTxt);
		pTxt = (TextView) findViewById(R.id.pTxt);
		allTxt = (TextView) findViewById(R.id.allTxt);
		bgTb = (ToggleButton) findViewById(R.id.bgTb);
		tTb = (ToggleButton) findViewById(R.id.tTb);
		pTb = (ToggleButton) findViewById(R.id.pTb);
		allTb = (ToggleButton) findViewById(R.id.allTb);
		cancelImg = (ImageView) findViewById(R.id.cancel);
		bgLay = (RelativeLayout) findViewById(R.id.bgLay);
		cover = (ImageView) findViewById(R.id.cover);
	}

	private void initWidget() {
		initWidthHeight();
	}
	
	/**
	 * Fetches the category codes already blocked for the current role, so role must be set first,
	 * as setRole does just before calling it. Only the success callback acts; on failure every
	 * toggle stays visible.
	 */
	private void request(){
		ShieldApi api = new ShieldApi();
		api.requestShieldRoleSex(role.getId(),new OnDataRequestListener<ArrayList<String>>() {

			@Override
			public void onRequestDataSuccess(ArrayList<String> data) {
				showShieldSex(data);
				
			}

			@Override
			public void onRequestDataFailed(int code, String msg) {
				
			}

			@Override
			public void done() {
				
			}
		});
	}

	/**
	 * Each returned code hides its toggle and swaps its label for a blocked message worded by the
	 * role's sex; unknown codes are ignored. For a role with sex "M" and data ["T","A"], tTb and
	 * allTb disappear and their labels read the blocked attack and all-works texts, while the BG
	 * and B rows stay untouched.
	 */
	private void showShieldSex(ArrayList<String> data) {
		for (int i = 0; i < data.size(); i ++) {
			String type = data.get(i);
			if ("BG".equals(type)) {
				bgTb.setVisibility(View.GONE);
				switch (role.getSex()) {
				case SEX_B:
					bgTxt.setText("已屏蔽他的BG向作品");	
					break;
				case SEX_G:
					bgTxt.setText("已屏蔽她的BG向作品");	
				case SEX_O:
					
				    break;
				}
			}
			if ("T".equals(type)) {
				tTb.setVisibility(View.GONE);
				switch (role.getSex()) {
				case SEX_B:
					tTxt.setText("已屏蔽他的攻向作品");	
					break;
				case SEX_G:
					tTxt.setText("已屏蔽她的T向作品");	
					break;
				case SEX_O:
					tTxt.setText("已屏蔽TA的TOP向作品");	
					
				    break;
				}
			}
			if ("B".equals(type)) {
				pTb.setVisibility(View.GONE);
				switch (role.getSex()) {
				case SEX_B:
					pTxt.setText("已屏蔽他的受向作品");	
					break;
				case SEX_G:
					pTxt.setText("已屏蔽她的B向作品");	
					break;
				case SEX_O:
					pTxt.setText("已屏蔽TA的BOTTOM向作品");	
					
				    break;
				}
			}
			if ("A".equals(type)) {
				allTb.setVisibility(View.GONE);
				switch (role.getSex()) {
				case SEX_B:
					allTxt.setText("已屏蔽他的所有作品");	
					break;
				case SEX_G:
					allTxt.setText("已屏蔽她的所有作品");	
					break;
				case SEX_O:
					allTxt.setText("已屏蔽TA的所有作品");	
					
				    break;
				}
			}
		}
	}
	

	private void setupListener(View view) {
		// Each toggle appends its code when switched on and removes the first occurrence when
		// switched off, so types follows the switch states.
		bgTb.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			
			@Override
			public void onToggle(boolean on) {
				if (on) {
					types.add("BG");
				}else {
					types.remove("BG");
				}
				
			}
		});
		tTb.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
				@Override
				public void onToggle(boolean on) {
					if (on) {
						types.add("T");
					}else {
						types.remove("T");
					}
					
				}
		});
		pTb.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			
			@Override
			public void onToggle(boolean on) {
				if (on) {
					types.add("B");
				}else {
					types.remove("B");
				}
				
			}
		});
		allTb.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			
			@Override
			public void onToggle(boolean on) {
				if (on) {
					types.add("A");
				}else {
					types.remove("A");
				}
				
			}
		});
		//屏蔽
		sureTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no listener the tap neither reports nor dismisses; with one, an empty
				// selection just closes the dialog without calling it.
				if (mListener != null) {
					if (types.size()>0) {
						mListener.onSubscribeType(types);
					}
					dismiss();
				}
			}
		});
		
   cancelImg.setOnClickListener(new View.OnClickListener() {
	
	@Override
	public void onClick(View v) {
		// Records the close as a Umeng analytics event, also written to the log, before
		// dismissing.
		MobclickAgent.onEvent(mContext, "original_role_clickclose");
		Logger.e("MobclickAgent", "original_role_clickclose");
		dismiss();
	}
});
		
	}

	/**
	 * Sizes the window to the full screen width and to the screen height minus the status bar; a
	 * 1080x1920 display with a 72 px status bar gives a 1080x1848 dialog.
	 */
	private void initWidthHeight() {
		DisplayMetrics mDisplayMetrics;
		mDisplayMetrics = new DisplayMetrics();

		((Activity) mContext).getWindowManager().getDefaultDisplay()
				.getMetrics(mDisplayMetrics);

		int width =mDisplayMetrics.widthPixels;
		int height = mDisplayMetrics.heightPixels;
		
		Window window = getWindow();
		WindowManager.LayoutParams attributes = window.getAttributes();

		attributes.width = width;
		attributes.height = height - getStatusBarHeight();
		
		window.setAttributes(attributes);
	}

	
	/**
	 * Null roles are ignored. The avatar loads through Picasso with the grey default as its error
	 * image, or uses that default directly when the URL fails AppUtils.isImageUrlValid. The switch
	 * then sets the default labels, and for sex "O" hides the BG row. A null sex throws a
	 * NullPointerException from the string switch.
	 */
	public void setRole(Role role) {
		if (role != null) {
			this.role = role;
			request();
			nameTxt.setText(role.getName());
			if (AppUtils.isImageUrlValid(role.getIcon())) {
				Picasso.with(mContext).load(role.getIcon())
						.error(R.mipmap.default_grey_small_avater)
						.into(icon);
			}else {
				icon.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.default_grey_small_avater));
			}
			switch (role.getSex()) {
			case SEX_B:
				bgLay.setVisibility(View.VISIBLE);
				bgTxt.setText("他的BG向作品");	
				tTxt.setText("他的攻向作品");		
				pTxt.setText("他的受向作品");		
				allTxt.setText("与他有关的全部作品");	
				break;
			case SEX_G:
				bgLay.setVisibility(View.VISIBLE);
				bgTxt.setText("她的BG向作品");	
				tTxt.setText("她的T向作品");	
				pTxt.setText("她的P向作品");	
				allTxt.setText("与她有关的全部作品");	
				break;
				case SEX_O:
					tTxt.setText("TA的TOP向作品");	
					pTxt.setText("TA的BOTTOM向作品");	
					allTxt.setText("与TA有关的全部作品");	
					bgLay.setVisibility(View.GONE);
					break;
			}
		}
	}

	public void setOnSubscribeListener(OnSubscribeListener listener){
		mListener = listener;
	}
	
	public interface OnSubscribeListener{
		void onSubscribeType(ArrayList<String> type);
	}
	
	/**
	 * Looks up the platform's status_bar_height dimension by name; when it is absent getIdentifier
	 * returns 0, so this returns 0 and the window keeps the full screen height.
	 */
	public int getStatusBarHeight() {
	       int result = 0;
	       int resourceId = mContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
	       if (resourceId > 0) {
	           result = mContext.getResources().getDimensionPixelSize(resourceId);
	       }
	       return result;
	   }
	
	/**
	 * Builds a blurred backdrop for the cover image by drawing bkg at one eighth scale, offset by
	 * the dialog view's position, then blurring with radius 20. Shrinking first makes the blur
	 * cheaper; width 1080 and height 1920 give a 135x240 overlay.
	 */
	@SuppressLint("NewApi") 
	public void blur(Bitmap bkg, int width, int height) {
	    float scaleFactor = 8;
	    float radius = 20;

	    Bitmap overlay = Bitmap.createBitmap((int) (width/scaleFactor), (int) (height/scaleFactor), Bitmap.Config.ARGB_8888);
	    Canvas canvas = new Canvas(overlay);
	    // The translation is divided by the scale factor because it is applied before
	    // canvas.scale, so it is in the small overlay's pixel units.
	    canvas.translate(-view.getLeft()/scaleFactor, -view.getTop()/scaleFactor);
	    canvas.scale(1 / scaleFactor, 1 / scaleFactor);
	    Paint paint = new Paint();
	    paint.setFlags(Paint.FILTER_BITMAP_FLAG);
	    canvas.drawBitmap(bkg, 0, 0, paint);

	    overlay = FastBlur.doBlur(overlay, (int)radius, true);
	    cover.setBackground(new BitmapDrawable(mContext.getResources(), overlay));

	}
	
}
