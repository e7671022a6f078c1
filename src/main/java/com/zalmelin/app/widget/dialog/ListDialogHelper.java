/*
 * Dialog helper whose content is the dialog_list layout. It finds the ListView in that layout and
 * lets callers attach an adapter and an item-click listener.
 */
package com.zalmelin.app.widget.dialog;

import android.content.Context;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.zalmelin.app.R;

public class ListDialogHelper extends com.zalmelin.app.widget.dialog.DialogHelper{
	protected ListView listView;

	public ListDialogHelper(Context context) {
		super(context, R.layout.dialog_list);
		// contentView comes from the superclass and is read only after super has received
		// R.layout.dialog_list.
		listView = (ListView) contentView.findViewById(R.id.listview);
	}

	/**
	 * Returns this so that adapter setup can be chained.
	 */
	public ListDialogHelper setAdapter(BaseAdapter adapter){
		listView.setAdapter(adapter);
		return this;
	}
	
	public ListView getListView(){
		return listView;
	}
	
	public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener){
		listView.setOnItemClickListener(itemClickListener);
	}

}
