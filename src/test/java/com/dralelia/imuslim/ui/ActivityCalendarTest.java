/*
 * Checks the Hijri calendar screen, and the classes behind it, against a clock held still. Setup
 * pins both the JDK and Joda default zones to UTC and fixes Joda's current time, so "today" is one
 * known day. Teardown puts the saved zones and the system clock back. One test drives
 * ActivityCalendar through its buttons and grid taps, then reads the grid and holiday list back
 * through the helpers. The other two call IslamicCalendar.getMonthDays and CalendarGridAdapter
 * directly, with no activity. The helpers rebuild a cell with getView on every call, so each one
 * sees the adapter's current month and selection.
 */
package com.dralelia.imuslim.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dralelia.imuslim.AppTestSupport;
import com.dralelia.imuslim.R;
import com.dralelia.imuslim.adapter.CalendarGridAdapter;
import com.dralelia.imuslim.entities.DayIslamic;
import com.dralelia.imuslim.util.IslamicCalendar;

import org.joda.time.DateTimeUtils;
import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/** The Hijri calendar screen, on 2025-06-12 12:00 UTC = 15 Dhu al-Hijjah 1446 (a Thursday). */
@RunWith(RobolectricTestRunner.class)
public class ActivityCalendarTest {

	/**
	 * Default zones as found before the test, kept so restoreTheClock can reinstate them.
	 */
	private TimeZone zone;
	private DateTimeZone jodaZone;
	private ActivityCalendar screen;

	@Before
	public void fixTheClock() {
		// Both defaults are read before anything is overwritten; in the other order the restore
		// would put back UTC.
		zone = TimeZone.getDefault();
		jodaZone = DateTimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		DateTimeZone.setDefault(DateTimeZone.UTC);
		// Only Joda's DateTimeUtils clock is frozen; code that reads System.currentTimeMillis
		// still sees real time.
		DateTimeUtils.setCurrentMillisFixed(1749729600000L);
	}

	@After
	public void restoreTheClock() {
		// Without these resets the frozen clock and the UTC zones would carry over into later test
		// classes in the same JVM.
		DateTimeUtils.setCurrentMillisSystem();
		DateTimeZone.setDefault(jodaZone);
		TimeZone.setDefault(zone);
	}

	@Test
	public void monthGridStepsMonthsSelectsDaysAndListsTheHolidays() {
		// The holiday names asserted in assertHolidays are the Chinese ones, so this setting is
		// made before the activity is built.
		AppTestSupport.app().setPrayName("zh");
		// setup() runs create, start and resume, so the grid and the holiday list are filled
		// before the first read.
		screen = Robolectric.buildActivity(ActivityCalendar.class).setup().get();
		// 1446/12 starts on a Thursday: 7 weekday labels, 4 days of month 11, 29 days, 1447/1/1 and 1/2.
		assertEquals(7 + 4 + 29 + 2, grid().getCount());
		// Positions 0 to 6 hold the weekday labels, with Sunday first.
		assertEquals("S", cell(0).getText().toString());
		// Position 7 is the first date cell, which is the first of four padding days from month 11
		// (27 to 30). Day 1 of month 12 is therefore at position 11.
		assertEquals("27", cell(7).getText().toString());
		// A padding day and a day of the shown month are drawn in different text colours.
		assertEquals(0xFF9E9E9E, cell(7).getCurrentTextColor());
		assertEquals(0xFFFFFFFF, cell(11).getCurrentTextColor());
		// Position 25 is 11 + 14, which is day 15 (the fixed today), so it has the today-selected
		// background and its own text colour.
		assertEquals(R.drawable.calendar_today_selected_bg, bg(cell(25)));
		assertEquals(0xFF00B67B, cell(25).getCurrentTextColor());
		// Position 20 is 11 + 9, which is day 10, and only that day carries the holiday indicator.
		assertEquals(R.drawable.calendar_holiday_bottom, bg(20, R.id.calendar_grid_indicator)); // 12/10
		// Day 11 gets no holiday resource. The shadow reports -1 for a background that was not
		// created from a resource id, which is distinct from the 0 that bg returns when there is
		// no background.
		assertEquals(-1, bg(21, R.id.calendar_grid_indicator));
		// The first title is the Gregorian date of the selected day and the second is the Hijri
		// month/year.
		assertTitles("06/12/2025", "12/1446AH");
		assertHolidays("1/1/1446 AH");

		// Stepping forward past month 12 wraps to month 1 of the next year, and the selection
		// moves to that month's day 1.
		click(R.id.calendar_right_btn); // month 12 -> 1 of the next year
		assertTitles("06/27/2025", "1/1447AH");
		// Month 1447/1 is preceded by 5 padding days, so its day 1 is at position 12. It is drawn
		// in the plain selected style because it is not today.
		assertEquals(R.drawable.calendar_other_selected, bg(cell(7 + 5))); // day 1, a Friday
		assertHolidays("1/1/1447 AH");
		// Going back lands on day 1 of 1446/12 rather than today, which is why the Gregorian title
		// differs from the opening one.
		click(R.id.calendar_left_btn);
		assertTitles("05/29/2025", "12/1446AH");
		assertHolidays("1/1/1446 AH");

		// Position 30 is 11 + 19, which is day 20.
		tap(30); // 12/20
		assertTitles("06/17/2025", "12/1446AH");
		assertEquals(R.drawable.calendar_other_selected, bg(cell(30)));
		// Position 7 is a padding day, so the selection and both titles stay as they were.
		tap(7); // a day of the month before: ignored
		assertTitles("06/17/2025", "12/1446AH");

		// The today button restores both the selection and the titles to the fixed day.
		click(R.id.calendart_today_btn);
		assertTitles("06/12/2025", "12/1446AH");
		assertEquals(R.drawable.calendar_today_selected_bg, bg(cell(25)));
	}

	/**
	 * IslamicCalendar pads a month with the days of its neighbours (across a year end too) to whole
	 * Sunday-to-Saturday weeks: 1446/12 Thu-Thu, 1447/1 Fri-Sat, 1447/2 Sun-Sun.
	 * Rows: year, month, its length, days before, days after.
	 */
	@Test
	public void monthsArePaddedToWholeWeeks() {
		// Every month comes to 35 cells, or five whole weeks: 4+29+2, 5+30+0 and 0+29+6. The first
		// row crosses a Hijri year end into 1447/1.
		for (int[] m : new int[][] {{1446, 12, 29, 4, 2}, {1447, 1, 30, 5, 0}, {1447, 2, 29, 0, 6}}) {
			List<DayIslamic> days = IslamicCalendar.getMonthDays(m[0], m[1]);
			assertEquals(m[3] + m[2] + m[4], days.size());
			// The entry at index "days before" must be day 1 of the month itself.
			assertEquals(1, days.get(m[3]).getIslamicDay());
			// One Gregorian Calendar is walked forward a day at a time. Each entry must land on
			// the next day of the year, which rules out gaps and repeats in the padding as well as
			// in the month.
			Calendar expected = days.get(0).toCalendar();
			assertEquals(Calendar.SUNDAY, expected.get(Calendar.DAY_OF_WEEK));
			for (DayIslamic day : days) {
				Calendar actual = day.toCalendar();
				assertEquals(day.toString(), expected.get(Calendar.DAY_OF_YEAR), actual.get(Calendar.DAY_OF_YEAR));
				// getDayOfWeek is compared with Calendar's own numbering, in which Sunday is 1.
				assertEquals(day.toString(), actual.get(Calendar.DAY_OF_WEEK), day.getDayOfWeek());
				expected.add(Calendar.DAY_OF_YEAR, 1);
			}
		}
	}

	/**
	 * CalendarGridAdapter's modes: "today" (-1) marks the cell of the selected day (month and day
	 * match, any year) in the today style, "first" (-2) marks day 1, a position marks that cell, in
	 * the today style when it is the selected day. T today style, S selected, . plain.
	 */
	@Test
	public void selectionModesMarkOneCell() {
		// Called only for its setup; the returned app is unused here.
		AppTestSupport.app();
		CalendarGridAdapter adapter = new CalendarGridAdapter(RuntimeEnvironment.getApplication());
		adapter.setYear(1446);
		adapter.setMonth(12);
		adapter.setDays(IslamicCalendar.getMonthDays(1446, 12));
		// The selected day is in year 1445, not the shown year 1446, so the "today" mode is tested
		// on a match of month and day alone.
		adapter.setSelectedDay(new DayIslamic(1445, 12, 15, 1));
		// Each row holds a mode, the one position expected to be marked, and its style. Mode -1
		// marks day 15 at position 25 in today style, and -2 marks day 1 at position 11. Position
		// 25 is the selected day, so it is also drawn in today style. Positions 30 and 7 are plain
		// selected, padding cell 7 included.
		int[][] modeCellState = {{-1, 25, 'T'}, {-2, 11, 'S'}, {25, 25, 'T'}, {30, 30, 'S'}, {7, 7, 'S'}};
		for (int[] m : modeCellState) {
			adapter.setSelectionMode(m[0]);
			StringBuilder expected = new StringBuilder();
			StringBuilder states = new StringBuilder();
			// Starting at 7 skips the weekday labels. Because the expected string marks exactly
			// one cell, any extra marked cell fails the assert.
			for (int p = 7; p < adapter.getCount(); p++) {
				int res = bg(adapter.getView(p, null, null).findViewById(R.id.calendar_grid_date_tv));
				states.append(res == R.drawable.calendar_today_selected_bg ? 'T' : res == R.drawable.calendar_other_selected ? 'S' : '.');
				expected.append(p == m[1] ? (char) m[2] : '.');
			}
			assertEquals("mode " + m[0], expected.toString(), states.toString());
		}
	}

	/**
	 * The adapter is fetched on each call, so after a month change the helpers read the new month.
	 */
	private Adapter grid() {
		return ((AdapterView<?>) screen.findViewById(R.id.calendar_gridview)).getAdapter();
	}

	private TextView cell(int position) {
		// The grid itself is passed as parent, as a real layout pass would do.
		return (TextView) grid().getView(position, null, screen.findViewById(R.id.calendar_gridview)).findViewById(R.id.calendar_grid_date_tv);
	}

	private int bg(int position, int id) {
		return bg(grid().getView(position, null, screen.findViewById(R.id.calendar_gridview)).findViewById(id));
	}

	/**
	 * Returns 0 when the view has no background, otherwise the resource id the shadow recorded for
	 * the drawable.
	 */
	private static int bg(View view) {
		Drawable d = view.getBackground();
		return d == null ? 0 : shadowOf(d).getCreatedFromResId();
	}

	private void tap(int position) {
		AdapterView<?> view = screen.findViewById(R.id.calendar_gridview);
		// The item click is sent with no view, and the position doubles as the id.
		view.performItemClick(null, position, position);
	}

	private void click(int id) {
		screen.findViewById(id).performClick();
	}

	private void assertTitles(String gregorian, String hijri) {
		assertEquals(gregorian, ((TextView) screen.findViewById(R.id.calendar_title_grep_tv)).getText().toString());
		assertEquals(hijri, ((TextView) screen.findViewById(R.id.calendar_title_hijri_tv)).getText().toString());
	}

	/** The year's seven holidays, named from holiday_names_zh without its entries 3 and 4. */
	private void assertHolidays(String newYear) {
		AdapterView<?> list = screen.findViewById(R.id.holiday_list_view);
		Adapter holidays = list.getAdapter();
		// The list holds seven holidays for the year in view, and entry 0 gives the Hijri date of
		// its new year.
		assertEquals(7, holidays.getCount());
		assertEquals(newYear, text(holidays, list, 0, R.id.holiday_hijri_date_tv));
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < 7; i++) {
			// Joins the names with commas, leaving none after the last one.
			names.append(text(holidays, list, i, R.id.holiday_name_tv)).append(i < 6 ? "," : "");
		}
		assertEquals("伊斯兰新年,阿舒拉日,圣纪节,斋月开始,斋月结束,阿拉法特日,古尔邦节", names.toString());
	}

	private static String text(Adapter adapter, AdapterView<?> parent, int position, int id) {
		return ((TextView) adapter.getView(position, null, parent).findViewById(id)).getText().toString();
	}
}
