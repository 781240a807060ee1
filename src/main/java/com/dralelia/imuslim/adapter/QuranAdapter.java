/*
 * Shows a chapter's verses as list rows, led by one extra header row that displays only the
 * basmala image. Row 0 is that header and row n holds verse n-1, so getCount adds one and getVerse
 * subtracts one. Translations, when set, are read at the same shifted index. setVerses must be
 * called before the list asks for its count.
 */
package com.dralelia.imuslim.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralelia.imuslim.AppContext;
import com.dralelia.imuslim.R;
import com.dralelia.imuslim.entities.Quran;
import com.dralelia.imuslim.view.ViewHolder;

import java.util.List;

public class QuranAdapter extends BaseAdapter {

	private Context context;
	private List<Quran> verses;
	private List<Quran> translations;
	private Typeface typeface;

	public QuranAdapter(Context context) {
		super();
		this.context = context;
		typeface = AppContext.getInstance().getFont();
	}

	public Quran getVerse(int position) {
		// Position 1 maps to the first verse at index 0.
		return verses.get(position - 1);
	}

	public void setVerses(List<Quran> verses) {
		this.verses = verses;
	}

	public void setTranslations(List<Quran> translations) {
		this.translations = translations;
	}

	@Override
	public int getCount() {
		return verses.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return getVerse(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.read_list_item, parent, false);
		}

		TextView verseTv = ViewHolder.findViewCached(convertView, R.id.ayaArabicTextView);
		TextView translationTv = ViewHolder.findViewCached(convertView, R.id.ayaTranslationTextView);
		ImageView basmalaIv = ViewHolder.findViewCached(convertView, R.id.basmala_iv);

		if (position == 0) {
			verseTv.setText("");
			translationTv.setText("");
			// The header clears both texts and shows the image; verse rows hide it again, since
			// one recycled view can serve either kind of row.
			basmalaIv.setVisibility(View.VISIBLE);

		} else {
			Quran verse = getVerse(position);
			if (this.translations != null) {
				// Translations are matched to verses by index, so both lists must be in the same
				// order.
				Quran translation = translations.get(position - 1);
				if (translation != null) {
					translationTv.setText(translation.text);
				}
			}
			verseTv.setText(verse.text);
			verseTv.setTypeface(typeface);
			basmalaIv.setVisibility(View.GONE);
		}

		return convertView;

	}

}
