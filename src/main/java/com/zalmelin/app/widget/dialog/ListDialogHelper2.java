/*
 * Dialog helper built on the dialog_select_image_action layout. It exposes its take-picture, album
 * and cancel TextViews so that callers attach their own click handlers.
 */
package com.zalmelin.app.widget.dialog;

import android.content.Context;
import android.widget.TextView;

import com.zalmelin.app.R;

public class ListDialogHelper2 extends com.zalmelin.app.widget.dialog.DialogHelper{

	/** 拍照选择 */
	protected TextView tvTakePicture;
	/** 相册选择 */
	protected TextView tvAlbumSelect;
	/** 取消 */
	protected TextView tvCancel;

	public ListDialogHelper2(Context context, boolean cancelable) {
		super(context,  R.layout.dialog_select_image_action);
		// The three views are looked up in the superclass's contentView once, right after super
		// runs. Each getter then returns that same instance.
		tvTakePicture = (TextView) contentView.findViewById(R.id.tv_take_picture);
		tvAlbumSelect = (TextView) contentView.findViewById(R.id.tv_album_select);
		tvCancel = (TextView) contentView.findViewById(R.id.tv_cancel);
	}
	
	public TextView getTvTakePicture() {
		return tvTakePicture;
	}
	
	public TextView getTvAlbumSelect() {
		return tvAlbumSelect;
	}
	
	public TextView getTvCancel() {
		return tvCancel;
	}

}
