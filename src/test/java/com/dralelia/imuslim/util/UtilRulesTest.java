/*
 * Plain JUnit checks of four utility rules. formatSeconds must give unpadded hours, and unzip must
 * skip entries that resolve outside the target folder. Each Islamic holiday must carry the weekday
 * of its own date, and the MD5 hex string must keep a leading zero. TemporaryFolder gives each
 * test a fresh directory that is deleted afterwards.
 */
package com.dralelia.imuslim.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.dralelia.imuslim.entities.DayIslamic;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Rules of TimeFormatUtils, ZipUtils, FileUtils and IslamicHolidays (plain Java). */
public class UtilRulesTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	/** H:MM:SS with unpadded hours, "00" hours below one hour. */
	@Test
	public void formatSecondsGivesHoursMinutesSeconds() {
		assertEquals("00:00:00", TimeFormatUtils.formatSeconds(0));
		assertEquals("00:00:59", TimeFormatUtils.formatSeconds(59));
		assertEquals("00:10:00", TimeFormatUtils.formatSeconds(600));
		// 3661 seconds is 1 hour, 1 minute and 1 second, and the hour is not padded, giving
		// "1:01:01"; below one hour the hour field is "00".
		assertEquals("1:01:01", TimeFormatUtils.formatSeconds(3661));
		assertEquals("10:00:00", TimeFormatUtils.formatSeconds(36000));
	}

	/** An entry resolving outside the target folder, or into a sibling named like it, is not written. */
	@Test
	public void unzipSkipsEntriesLeavingTheFolder() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			// "../x" would land in the temp root, and "../out2/y" in a sibling whose name begins
			// with "out". The second one fails a plain string prefix check on the target path, so
			// the test covers that case.
			for (String name : new String[] {"../x", "../out2/y", "a/b.txt"}) {
				zip.putNextEntry(new ZipEntry(name));
				// Each entry stores its own name as content, so the extracted bytes show which
				// entry was written.
				zip.write(name.getBytes("UTF-8"));
			}
		}
		File out = new File(temp.getRoot(), "out");
		ZipUtils.unzip(new ByteArrayInputStream(bytes.toByteArray()), out);
		assertArrayEquals("a/b.txt".getBytes("UTF-8"), Files.readAllBytes(new File(out, "a/b.txt").toPath()));
		assertFalse(new File(temp.getRoot(), "x").exists());
		assertFalse(new File(temp.getRoot(), "out2").exists());
	}

	/** Each holiday of an Islamic year carries the weekday of that Islamic date, Sunday as 1. */
	@Test
	public void holidaysAreIslamicDatesWithTheirWeekdays() {
		for (DayIslamic day : IslamicHolidays.getHolidays(1445)) {
			// Rebuilds each holiday from its year, month and day alone, so the weekday the holiday
			// list attached must match the one DayIslamic computes for that date.
			DayIslamic same = new DayIslamic(day.getIslamicYear(), day.getIslamicMonth(), day.getIslamicDay());
			assertEquals(day.toString(), same.getDayOfWeek(), day.getDayOfWeek());
		}
	}

	/** The MD5 is all 32 hex digits, a leading zero included. */
	@Test
	public void fileMd5KeepsItsLeadingZero() throws Exception {
		File file = temp.newFile();
		Files.write(file.toPath(), "a".getBytes("UTF-8"));
		// The MD5 of "a" starts with "0c". A conversion that drops leading zeros would give 31
		// characters, so the comparison catches it.
		assertEquals("0cc175b9c0f1b6a831c399e269772661", FileUtils.getFileMd5(file));
	}
}
