/*
 * A ListView that measures its height to fit every row rather than a scrolling window.
 */
package com.dralelia.imuslim.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

// ListView 不能滚动
public class MyListView extends ListView {

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measures every row, as MyGridView does, so the list never scrolls itself.
		int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				View.MeasureSpec.AT_MOST);
		// The size is shifted right by two because a MeasureSpec keeps its mode in the top two
		// bits; with AT_MOST and this size, ListView measures all rows and takes their total
		// height.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
