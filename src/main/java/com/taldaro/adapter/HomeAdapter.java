/*
 * Feeds a list view from a list of HomeBean items, one row per item, showing each item's title and
 * time in a row inflated from the home_list layout.
 */
package com.taldaro.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldaro.bean.HomeBean;
import com.taldaro.content.R;

import java.util.List;

public class HomeAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
    private List<HomeBean> list;
    
	

	public HomeAdapter ( Context c,
			List<HomeBean> list, String colXml) {
		super();
		this.list=list;
		mInflater = LayoutInflater.from(c);
	}
	
	
	
	public int getCount() {
		return list.size();
	}

	public Object getItem(int i) {
		return list.get(i);
	}

	/**
	 * The row id is just the position, so ids shift whenever items are added or removed.
	 */
	public long getItemId(int i) {
		return i;
	}

	/**
	 * Returns null for a negative position; otherwise it reuses the recycled row v when one is
	 * given and fills both text views again, so no old text carries over.
	 */
	public View getView(int i, View v, ViewGroup vg) {
		View newView = v;
		if (i < 0) {
			return null;
		}

		if (newView == null) {

			newView = mInflater.inflate(R.layout.home_list,
					null);
		}

		 TextView titlev = 
		 (TextView)
		 newView.findViewById(R.id.home_row_title);
		 TextView timev = 
		 (TextView)
		 newView.findViewById(R.id.home_row_time);
		 titlev.setText(list.get(i).getTitle()); 
		 titlev.setTextColor(Color.rgb(1,
		 79,171));
		 timev.setText(list.get(i).getTime());
		 
		
		return newView;
	}

}
