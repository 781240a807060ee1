/*
 * Lists chapters, with each row showing a number, the transliterated name, a translated title with
 * the verse count, and the Arabic name in the app font. Translated titles come from a string array
 * loaded once in the constructor and are matched to chapters by position. setChapters supplies the
 * list that drives the row count and must be called before the list asks for it.
 */
package com.dralelia.imuslim.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralelia.imuslim.AppContext;
import com.dralelia.imuslim.R;
import com.dralelia.imuslim.entities.QuranChapters;
import com.dralelia.imuslim.view.ViewHolder;

import java.util.List;

public class SuraAdapter extends BaseAdapter {

	private Context context;
	private List<QuranChapters> chapters;
	private String[] translatedTitles;
	private Typeface typeface;

	public SuraAdapter(Context context) {
		this.context = context;
		translatedTitles = this.context.getResources().getStringArray(R.array.translated_sura_titles);
		typeface = AppContext.getInstance().getFont();
	}

	public QuranChapters getChapter(int position) {
		return this.chapters.get(position);
	}

	public void setChapters(List<QuranChapters> chapters) {
		this.chapters = chapters;
	}

	@Override
	public int getCount() {
		return chapters.size();
	}

	@Override
	public Object getItem(int position) {
		return getChapter(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.sura_list_item, parent, false);
		}

		TextView suraNumberTv = ViewHolder.findViewCached(convertView, R.id.suraNumberTextView);
		TextView suraNameTv = ViewHolder.findViewCached(convertView, R.id.suraNameTranslationTextView);
		TextView suraDetailTv = ViewHolder.findViewCached(convertView, R.id.suraDetailTextView);
		TextView suraNameArabicTv = ViewHolder.findViewCached(convertView, R.id.suraNameArabicTextView);

		QuranChapters chapter = getChapter(position);
		
		// The shown number is position + 1, not a field of the chapter.
		suraNumberTv.setText(String.valueOf(position + 1));
		suraNameTv.setText(chapter.nameTransliteration);
		// When there are fewer titles than chapters, the detail text is not set for the extra
		// rows; otherwise a title with an ayasCount of 7 shows as the title followed by (7).
		if (translatedTitles.length - 1 >= position) {
			suraDetailTv.setText(translatedTitles[position] +" "+"("+ chapter.ayasCount+")");
		}
		suraNameArabicTv.setText(chapter.nameArabic);
		suraNameArabicTv.setTypeface(typeface);
		
		return convertView;
	}

}
