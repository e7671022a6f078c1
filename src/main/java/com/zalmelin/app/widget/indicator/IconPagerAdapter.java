package com.zalmelin.app.widget.indicator;

/**
 * Interface for a Pager capable of getting Icon Resource Id. Used for displaying
 * position-wise icons.
 * 
 */


public interface IconPagerAdapter {

	/**
	 * Icon Resource Id for given position
	 * 
	 * @param index
	 *            requested position
	 * @return Icon Res Id
	 */
	int getIconResId(int index);

	/**
	 * Get number of pages the IconPagerAdapter will represent
	 * 
	 * @return number of pages
	 */
	int getCount();
}
