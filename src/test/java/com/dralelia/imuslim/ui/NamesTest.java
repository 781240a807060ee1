/*
 * Builds the names screen after preparing the app through AppTestSupport.app() and checks that its
 * list holds 99 rows. It then reads the first and last rows through the adapter and compares their
 * rank, phonetic name, Arabic name and meaning.
 */
package com.dralelia.imuslim.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dralelia.imuslim.AppTestSupport;
import com.dralelia.imuslim.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The 99 names from assets/allahnames.json with the meanings of R.array.allah_names. */
@RunWith(RobolectricTestRunner.class)
public class NamesTest {

	@Test
	public void listShowsTheNinetyNineNamesWithTheirMeanings() {
		AppTestSupport.app();
		ActivityNames screen = Robolectric.buildActivity(ActivityNames.class).setup().get();
		ListView list = screen.findViewById(R.id.allah_names_lv);
		assertEquals(99, list.getAdapter().getCount());
		assertEquals("1|Ar-Rahman|الرحمن|The Most Gracious", row(list, 0));
		assertEquals("99|As-Sabur|الصبور|The Most Patient", row(list, 98));
	}

	/**
	 * Asks the adapter for a new row view, because a null convertView leaves nothing to recycle.
	 * It then joins the four TextViews in rank, phonetic, Arabic, meaning order with "|", so
	 * position 0 reads 1|Ar-Rahman|الرحمن|The Most Gracious and position 98 holds rank 99.
	 */
	private static String row(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		StringBuilder out = new StringBuilder();
		for (int id : new int[] {R.id.allah_names_rank, R.id.allah_names_phonetic_name, R.id.allah_names_arabic_name, R.id.allah_names_name_meaning}) {
			out.append(out.length() == 0 ? "" : "|").append(((TextView) row.findViewById(id)).getText());
		}
		return out.toString();
	}
}
