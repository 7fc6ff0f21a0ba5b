/*
 * Extends the framework ListAdapter with a layout inflater taken from the context's system service
 * and with getItemList/setItemList, which pass straight through to the inherited getList and
 * setList.
 */
package com.lanravio.alliance.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import java.util.List;

import org.fans.http.frame.adapter.ListAdapter;

public abstract class BaseListAdapter<T> extends ListAdapter<T> {

	public BaseListAdapter(Context context) {
		super(context);
	}

	protected LayoutInflater getInflater() {
		return (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public List<T> getItemList(){
		return this.getList();
	}
	
	public void setItemList(List<T> list){
		this.setList(list);
	}

}
