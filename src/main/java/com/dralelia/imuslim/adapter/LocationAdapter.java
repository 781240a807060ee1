/*
 * Shows location search results as single-line rows of place name and country name. The list
 * starts empty, so the adapter reports zero rows until setLocations replaces it; getItem and
 * getView both read through getLocation.
 */
package com.dralelia.imuslim.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralelia.imuslim.R;
import com.dralelia.imuslim.entities.Locations;
import com.dralelia.imuslim.view.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class LocationAdapter extends BaseAdapter {

	private Context context;
	List<Locations> locations = new ArrayList<Locations>();

	public LocationAdapter(Context context) {
		this.context = context;
	}

	public Locations getLocation(int position) {
		return this.locations.get(position);
	}

	public void setLocations(List<Locations> locations) {
		// Keeps the caller's list reference, so the adapter shows whatever that list holds at the
		// next redraw.
		this.locations = locations;
	}

	@Override
	public int getCount() {
		return locations.size();
	}

	@Override
	public Object getItem(int position) {
		return getLocation(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.dlg_location_search_listview_item, parent, false);
		}

		TextView itemName = ViewHolder.findViewCached(convertView, R.id.tv_settings_pray_item);
		Locations location = getLocation(position);
		// Name and country are joined with a single space.
		itemName.setText(location.name + " " + location.countryName);

		return convertView;
	}

}
