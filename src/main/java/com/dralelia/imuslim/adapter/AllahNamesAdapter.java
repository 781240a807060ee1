/*
 * Builds a list of names from a bundled JSON asset and shows each as a row with a rank, a
 * plain-letter transliteration, the Arabic text in the app font and a meaning from a string array.
 * The constructor loads everything once into a three-column table, getNameEntry reads a row from
 * it, and getView binds that row into a recycled or newly inflated item view.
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
import com.dralelia.imuslim.view.ViewHolder;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllahNamesAdapter extends BaseAdapter {
	private Context context;
	// 0 - arabic, 1 - phonetic, 2 - meaning
	private String[][] names;

	/**
	 * Fetched once in the constructor and applied to the Arabic column on every bind.
	 */
	private Typeface typeface;

	public AllahNamesAdapter(Context context) {
		super();

		this.context = context;
		String[] meanings = this.context.getResources().getStringArray(R.array.allah_names);
		typeface = AppContext.getInstance().getFont();
		try {
			InputStream is = this.context.getAssets().open("allahnames.json");

			// The whole asset is read in one call into a buffer sized by available(), then decoded
			// with the platform default charset before JSON parsing.
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			String json = new String(buffer);

			JSONArray jsonArray = new JSONArray(json);

			// One row per JSON entry; if the asset cannot be opened or parsed before this point,
			// the catch below leaves names null and getCount reports zero rows.
			names = new String[jsonArray.length()][3];
			for (int i = 0; i < jsonArray.length(); ++i) {
				JSONObject entry = jsonArray.getJSONObject(i);
				String arabic = entry.getString("arabic");
				String phonetic = entry.getString("transliteration");
				// replace the dotted transliteration letters with plain ones
				phonetic = phonetic.replace('ḥ', 'h');
				phonetic = phonetic.replace('ṣ', 's');
				phonetic = phonetic.replace('Ḥ', 'H');
				phonetic = phonetic.replace('Ṣ', 'S');
				phonetic = phonetic.replace('ḍ', 'd');
				phonetic = phonetic.replace('Ḍ', 'D');
				phonetic = phonetic.replace('ṭ', 't');
				phonetic = phonetic.replace('ẓ', 'z');
				phonetic = phonetic.replace('Ẓ', 'Z');

				String meaning = "";
				// Meanings are matched to JSON order by index; with 99 entries and 98 meanings,
				// the last row gets an empty meaning instead of an index error.
				if (meanings.length - 1 >= i)
					meaning = meanings[i];
				names[i][2] = meaning;
				names[i][0] = arabic;
				names[i][1] = phonetic;
			}

		} catch (Exception e) {
		}

	}

	/**
	 * Returns the arabic, phonetic and meaning row for a position, or null when loading never
	 * built the table.
	 */
	public String[] getNameEntry(int position) {
		if (names != null) {
			return names[position];
		}
		return null;
	}

	@Override
	public int getCount() {
		if (names != null) {
			return names.length;
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return getNameEntry(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.activity_names_list_item, parent, false);
		}

		TextView rankTv = ViewHolder.findViewCached(convertView, R.id.allah_names_rank);
		TextView phoneticTv = ViewHolder.findViewCached(convertView, R.id.allah_names_phonetic_name);
		TextView arabicTv = ViewHolder.findViewCached(convertView, R.id.allah_names_arabic_name);
		TextView meaningTv = ViewHolder.findViewCached(convertView, R.id.allah_names_name_meaning);

		String[] data = getNameEntry(position);
		
		// Rank is 1-based, so position 0 shows 1.
		rankTv.setText(String.valueOf(position + 1));
		phoneticTv.setText(data[1]);
		arabicTv.setText(data[0]);
		arabicTv.setTypeface(typeface);
		meaningTv.setText(data[2]);

		return convertView;
	}
}
