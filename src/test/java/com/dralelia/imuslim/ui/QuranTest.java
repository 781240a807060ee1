/*
 * Drives the sura list and the reader in Robolectric, with the app prepared and the shipped
 * database unpacked first. The first test checks the 114 list rows and that tapping a row starts
 * ActivityQuranRead with the sura id and the 1..114 range as extras. The second test opens the
 * reader through those same extras and pages forward and back past both ends. It also switches the
 * translation, which must be set before open() because the reader shows the translation chosen
 * when it is built.
 */
package com.dralelia.imuslim.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dralelia.imuslim.AppContext;
import com.dralelia.imuslim.AppTestSupport;
import com.dralelia.imuslim.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The sura list of the shipped quran_v2.db and the reader. */
@RunWith(RobolectricTestRunner.class)
public class QuranTest {

	@Test
	public void listShowsTheSurasAndATapOpensTheReader() throws Exception {
		AppTestSupport.app();
		// Both screens read the unpacked data, so the test stops at this point unless
		// AppTestSupport.unpack() reports success.
		assertTrue(AppTestSupport.unpack());
		ActivityQuran screen = Robolectric.buildActivity(ActivityQuran.class).setup().get();
		ListView list = screen.findViewById(R.id.sura_Listview);
		assertEquals(114, list.getAdapter().getCount());
		int[] ids = {R.id.suraNumberTextView, R.id.suraNameTranslationTextView, R.id.suraDetailTextView, R.id.suraNameArabicTextView};
		assertEquals(Arrays.asList("1", "Al-Fatihah", "The Opening (7)", "الفاتحة"), texts(list, 0, ids));
		assertEquals(Arrays.asList("2", "Al-Baqarah", "The Cow (286)", "البقرة"), texts(list, 1, ids));

		// Position 1 is the second row, so the started intent must carry sura id 2, with minimum 1
		// and maximum 114 as the range the reader may page through.
		list.performItemClick(null, 1, 0);
		Intent read = shadowOf(screen).getNextStartedActivity();
		assertEquals(ActivityQuranRead.class.getName(), read.getComponent().getClassName());
		assertEquals(2, read.getIntExtra(ActivityQuranRead.EXTRA_SURA_ID, 0));
		assertEquals(1, read.getIntExtra(ActivityQuranRead.EXTRA_MIN_SURA_ID, 0));
		assertEquals(114, read.getIntExtra(ActivityQuranRead.EXTRA_MAX_SURA_ID, 0));
	}

	@Test
	public void readerShowsVersesWithTheChosenTranslationAndStaysInRange() throws Exception {
		AppContext app = AppTestSupport.app();
		assertTrue(AppTestSupport.unpack());
		app.setTranslationName("en");
		ActivityQuranRead reader = open(app, 2);
		ListView verses = reader.findViewById(R.id.read_listview);
		int[] ids = {R.id.ayaArabicTextView, R.id.ayaTranslationTextView};
		// Position -1 makes texts() read the ids straight from the window's decor view instead of
		// from a list row.
		assertEquals(Arrays.asList("البقرة", "Al-Baqarah"), texts(reader.getWindow().getDecorView(), -1, R.id.sura_title_tv, R.id.sura_sub_tv));
		// Al-Baqarah lists 286 verses in its list row, so the 287 rows here are those verses plus
		// a leading basmala row at position 0.
		assertEquals(287, verses.getAdapter().getCount());
		View basmala = verses.getAdapter().getView(0, null, verses);
		assertEquals(View.VISIBLE, basmala.findViewById(R.id.basmala_iv).getVisibility());
		// The basmala row shows the image and leaves both verse texts empty, so real verses start
		// at position 1.
		assertEquals(Arrays.asList("", ""), texts(verses, 0, ids));
		assertEquals(Arrays.asList("الٓمٓ", "Alif, Lam, Meem"), texts(verses, 1, ids));
		assertTrue(texts(verses, 2, ids).get(1).startsWith("This is the Book about which there is no doubt"));

		// Moving from sura 2 to sura 3 gives 201 rows, which is 200 verses plus the basmala row.
		reader.findViewById(R.id.read_next_sura_iv).performClick();
		assertEquals("Ali 'Imran", title(reader, R.id.sura_sub_tv));
		assertEquals(201, verses.getAdapter().getCount());
		// Three taps step 3→2→1 and then stay at 1, the EXTRA_MIN_SURA_ID bound, which leaves
		// Al-Fatihah's 7 verses plus the basmala row, 8 in all.
		reader.findViewById(R.id.read_previous_sura_iv).performClick();
		reader.findViewById(R.id.read_previous_sura_iv).performClick();
		reader.findViewById(R.id.read_previous_sura_iv).performClick(); // before the first: stays
		assertEquals("Al-Fatihah", title(reader, R.id.sura_sub_tv));
		assertEquals(8, verses.getAdapter().getCount());

		app.setTranslationName("zh");
		ActivityQuranRead last = open(app, 114);
		// Sura 114 is EXTRA_MAX_SURA_ID, so "next" keeps An-Nas, whose 6 verses plus the basmala
		// row give 7.
		last.findViewById(R.id.read_next_sura_iv).performClick(); // after the last: stays
		assertEquals("An-Nas", title(last, R.id.sura_sub_tv));
		ListView lastVerses = last.findViewById(R.id.read_listview);
		assertEquals(7, lastVerses.getAdapter().getCount());
		assertEquals("你说：“我求庇于世人的养主，", texts(lastVerses, 1, ids).get(1));

		last.findViewById(R.id.title_back_iv).performClick();
		assertTrue(last.isFinishing());
	}

	/**
	 * Opens the reader the way the list's tap does: the sura to show plus the 1..114 range as
	 * intent extras, then create, start and resume through setup().
	 */
	private static ActivityQuranRead open(AppContext app, int sura) {
		Intent in = new Intent(app, ActivityQuranRead.class).putExtra(ActivityQuranRead.EXTRA_SURA_ID, sura)
				.putExtra(ActivityQuranRead.EXTRA_MIN_SURA_ID, 1).putExtra(ActivityQuranRead.EXTRA_MAX_SURA_ID, 114);
		return Robolectric.buildActivity(ActivityQuranRead.class, in).setup().get();
	}

	private static String title(ActivityQuranRead reader, int id) {
		return ((TextView) reader.findViewById(id)).getText().toString();
	}

	/** Texts of the row at position of list (or of the view itself for position -1). */
	private static List<String> texts(View view, int position, int... ids) {
		// A null convertView makes the adapter build a new row, so each call reads only the asked
		// position.
		View row = position < 0 ? view : ((ListView) view).getAdapter().getView(position, null, (ListView) view);
		List<String> out = new ArrayList<>();
		for (int id : ids) {
			out.add(((TextView) row.findViewById(id)).getText().toString());
		}
		return out;
	}
}
