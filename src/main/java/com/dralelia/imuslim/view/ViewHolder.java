/*
 * Caches findViewById results per view in a SparseArray stored as the view's tag, so repeated
 * lookups of one id skip the tree search; a cached null counts as a miss and is searched again.
 */
package com.dralelia.imuslim.view;

import android.util.SparseArray;
import android.view.View;

public class ViewHolder {
	@SuppressWarnings("unchecked")
	public static <T extends View> T findViewCached(View v,int id){
		// Any other kind of object already held in the tag makes this cast throw.
		SparseArray<View> tag = (SparseArray<View>)v.getTag();
		if(tag == null){
			tag = new SparseArray<View>();
			v.setTag(tag);
		}
		View result = tag.get(id);
		if(result == null){
			result = v.findViewById(id);
			tag.put(id, result);
		}
		return (T)result;
	}
}
