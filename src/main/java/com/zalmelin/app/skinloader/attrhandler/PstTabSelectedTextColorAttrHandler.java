/*
 * Sets the selected-tab text color from the "pstsTabSelectedTextColor" skin attribute on either a
 * PagerSlidingTabStrip or a PagerSlidingTabStripRadius. Only color-typed values are applied.
 */
package com.zalmelin.app.skinloader.attrhandler;

import android.content.res.Resources;
import android.view.View;

import com.zalmelin.app.skinloader.IResourceManager;
import com.zalmelin.app.skinloader.ISkinAttrHandler;
import com.zalmelin.app.skinloader.entity.SkinAttr;
import com.zalmelin.app.view.PagerSlidingTabStrip;
import com.zalmelin.app.view.PagerSlidingTabStripRadius;

public class PstTabSelectedTextColorAttrHandler implements ISkinAttrHandler{
	public static final String DEF_TEXT_COLOR = "pstsTabSelectedTextColor";
	
	@Override
	public void apply(View view, SkinAttr skinAttr, IResourceManager resourceManager) {
		if (null == view || null == skinAttr) {
			return;
		}
		if (DEF_TEXT_COLOR.equals(skinAttr.mAttrName)) {
			// A view that is neither strip type is skipped before any resource lookup.
			if (!(view instanceof PagerSlidingTabStrip) && !(view instanceof PagerSlidingTabStripRadius)) {
				return;
			}
			
			// 如果使用颜色，需要设置
			if ("color".equals(skinAttr.mAttrValueTypeName)&& "color".equals(skinAttr.mAttrValueTypeName)) {
				try {
					// If the color resource is missing, NotFoundException is swallowed and the
					// current selected color stays.
					int color = resourceManager.getColor(skinAttr.mAttrValueRefId, skinAttr.mAttrValueRefName);
					if (view instanceof PagerSlidingTabStrip) {
						((PagerSlidingTabStrip) view).setTabTextSelectedColor(color);
					} else if (view instanceof PagerSlidingTabStripRadius) {
						((PagerSlidingTabStripRadius) view).setTabTextSelectedColor(color);
					}
				} catch (Resources.NotFoundException ignored) {
				}
			}
		}
	}

}
