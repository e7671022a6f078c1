/*
 * Callbacks for a subscription guide: the submitted ids string, or the loaded tag list.
 */
package com.zalmelin.app.interfac;

import com.zalmelin.app.data.model.Tag;

import java.util.ArrayList;

public interface OnSubGuideCallBack {
	void onSubmitSuccess(String ids);
	void onRequestListSuccess(ArrayList<Tag> tagLst);
}
