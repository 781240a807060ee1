/*
 * Feeds the main screen grid, where each cell shows a label from one string array and an icon from
 * a parallel array of drawable references. Resource ids are resolved once in the constructor, and
 * getView binds them by position.
 */
package com.dralelia.imuslim.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralelia.imuslim.R;
import com.dralelia.imuslim.view.ViewHolder;

public class MainFeatureAdapter extends BaseAdapter {

	private Context context;

	public String[] labels;
	public int[] iconIds;
	protected TypedArray iconArray;

	public MainFeatureAdapter(Context context) {
		// The label array fixes the number of cells, and the icon array is read at the same
		// indexes.
		labels = context.getResources().getStringArray(R.array.main_feature_label);
		iconIds = new int[labels.length];
		iconArray = context.getResources().obtainTypedArray(R.array.main_feature_img_id);
		for (int i = 0; i < labels.length; i++) {
			// Ids are copied out before recycle() because a recycled TypedArray must not be read
			// again; an entry that is not a resource yields 0.
			iconIds[i] = iconArray.getResourceId(i, 0);
		}
		iconArray.recycle();
		
		this.context = context;
	}

	@Override
	public int getCount() {
		return labels.length;
	}

	@Override
	public Object getItem(int position) {
		// Items are plain positions, since getView reads labels and icons directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.grid_item, parent, false);
		}
		
		TextView labelTv = ViewHolder.findViewCached(convertView, R.id.tv_item);
		ImageView iconIv = ViewHolder.findViewCached(convertView, R.id.iv_item);
		
		iconIv.setBackgroundResource(iconIds[position]);
		labelTv.setText(labels[position]);
		
		return convertView;
	}

}
