/*
 * Applies the "pstsIndicatorColor" skin attribute to a PagerSlidingTabStrip's indicator, and only
 * when the value is a color resource. Other views, attribute names and value types are ignored.
 */
package com.zalmelin.app.skinloader.attrhandler;

import android.content.res.Resources;
import android.view.View;

import com.zalmelin.app.skinloader.IResourceManager;
import com.zalmelin.app.skinloader.ISkinAttrHandler;
import com.zalmelin.app.skinloader.entity.SkinAttr;
import com.zalmelin.app.view.PagerSlidingTabStrip;

public class PstIndicatorColorAttrHandler implements ISkinAttrHandler{
	public static final String DEF_TEXT_COLOR = "pstsIndicatorColor";
	
	@Override
	public void apply(View view, SkinAttr skinAttr, IResourceManager resourceManager) {
		if (null == view || null == skinAttr) {
			return;
		}
		if (DEF_TEXT_COLOR.equals(skinAttr.mAttrName)) {
			if (!(view instanceof PagerSlidingTabStrip)) {
				return;
			}
			PagerSlidingTabStrip textView = (PagerSlidingTabStrip) view;
			// 如果使用颜色，需要设置
			if ("color".equals(skinAttr.mAttrValueTypeName)&& "color".equals(skinAttr.mAttrValueTypeName)) {
				try {
					// If the color cannot be found, the exception is swallowed and the current
					// indicator color stays.
					int color = resourceManager.getColor(skinAttr.mAttrValueRefId, skinAttr.mAttrValueRefName);
					textView.setIndicatorColor(color);
					
				} catch (Resources.NotFoundException ignored) {
				}
			}
		}
	}

}
