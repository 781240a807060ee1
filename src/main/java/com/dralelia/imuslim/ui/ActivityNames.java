/*
 * Shows a single list filled by AllahNamesAdapter.
 */
package com.dralelia.imuslim.ui;

import android.os.Bundle;
import android.widget.ListView;

import com.dralelia.imuslim.R;
import com.dralelia.imuslim.adapter.AllahNamesAdapter;

public class ActivityNames extends BaseActivity {

	private ListView namesList;

	private AllahNamesAdapter namesAdapter;

	protected void setupAdapter() {
		namesAdapter = new AllahNamesAdapter(this);
		namesList.setAdapter(namesAdapter);
	}

	protected void initViews() {
		namesList = findViewById(R.id.allah_names_lv);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_names);
		// setContentView must come first, then initViews before setupAdapter, because the adapter
		// is attached to the list found here.
		initViews();
		setupAdapter();
		initTitle();
		initActions();
	}

}
