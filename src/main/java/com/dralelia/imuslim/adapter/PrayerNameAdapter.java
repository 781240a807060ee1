/*
 * Shows a list of names as radio-style rows and marks checked the row whose text equals
 * selectedName. Views are reused through an ItemHolder stored as the row's tag, so the lookups by
 * id happen only when a row is inflated.
 */
package com.dralelia.imuslim.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralelia.imuslim.R;

public class PrayerNameAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private String[] names;

	private String selectedName = "";

	public PrayerNameAdapter(Context context, String[] names, String selectedName) {
		inflater = LayoutInflater.from(context);
		// The selection is fixed at construction and matched by exact string equality with the
		// names entries.
		this.selectedName = selectedName;
		this.names = names;
	}

	@Override
	public int getCount() {
		return names.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.pray_name_listview_item, parent, false);
			holder = new ItemHolder();
			holder.nameView = convertView.findViewById(R.id.text_view);
			holder.checkedIcon = convertView.findViewById(R.id.radio_button_selected);
			holder.uncheckedIcon = convertView.findViewById(R.id.radio_button_notselected);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}

		holder.nameView.setText(names[position]);
		// Both icons are set on every bind because a recycled row keeps the visibility left by its
		// previous position.
		if (selectedName.equals(names[position])) {
			holder.checkedIcon.setVisibility(View.VISIBLE);
			holder.uncheckedIcon.setVisibility(View.GONE);
		} else {
			holder.uncheckedIcon.setVisibility(View.VISIBLE);
			holder.checkedIcon.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Caches the three child views of one row so that rebinding skips findViewById.
	 */
	class ItemHolder {
		private TextView nameView = null;
		private ImageView checkedIcon = null;
		private ImageView uncheckedIcon = null;
	}
}
