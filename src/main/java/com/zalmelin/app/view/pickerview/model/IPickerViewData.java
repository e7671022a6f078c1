/*
 * Gives the text a picker shows for a data item.
 */
package com.zalmelin.app.view.pickerview.model;

public interface IPickerViewData {

    String getPickerViewText();
}
