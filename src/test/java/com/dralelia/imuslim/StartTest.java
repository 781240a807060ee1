/*
 * Three tests of ActivitySplash's first run. The success path resets the app, waits for the splash
 * to start MainActivity and checks the three files PreferenceManager2 reports. The failure paths
 * first replace the preference singleton with one whose openGeographyArchive returns a zip built
 * here, then expect the fixed failure toast and no next activity.
 */
package com.dralelia.imuslim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dralelia.imuslim.ui.ActivitySplash;
import com.dralelia.imuslim.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The first start unpacks the data and opens the home screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstStartUnpacksTheDataAndOpensHome() throws Exception {
		AppContext app = AppTestSupport.app();
		final ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
		final Intent[] next = new Intent[1];
		// The lambda stores the intent while testing it, so the assertion below reads the one
		// await saw; getNextStartedActivity removes the intent it returns.
		assertTrue(AppTestSupport.await(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null));
		assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
		PreferenceManager2 prefs = PreferenceManager2.getInstance(app);
		assertTrue(prefs.getGeographyDbFile().isFile());
		assertTrue(prefs.getQuranDbFile().isFile());
		assertTrue(prefs.getShareImageFile().isFile());

		// A later start goes straight on.
		ActivitySplash again = Robolectric.buildActivity(ActivitySplash.class).setup().get();
		// There is no await here: with the files already in place, the intent has to exist right
		// after setup.
		assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	/** A geography.zip holding this database, whole or cut to the given length. */
	private static byte[] geographyZip(String database, int length) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry("geography.db"));
			zip.write(database.getBytes("UTF-8"));
		}
		// Integer.MAX_VALUE keeps the whole archive, while 50 bytes stops short of its end, so the
		// entry can't be read completely.
		return Arrays.copyOf(bytes.toByteArray(), Math.min(length, bytes.size()));
	}

	/** A first start with this geography archive says it failed and stays on the splash. */
	private static void firstStartFails(final byte[] badZip) throws Exception {
		// Set before the splash is built, so every getInstance call during its start returns this
		// subclass.
		ReflectionHelpers.setStaticField(PreferenceManager2.class, "instance", new PreferenceManager2() {
			@Override
			public InputStream openGeographyArchive() {
				return new ByteArrayInputStream(badZip);
			}
		});
		ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
		assertTrue(AppTestSupport.await(() -> ShadowToast.getLatestToast() != null));
		// The exact text of the toast the splash shows on failure.
		assertEquals("Init Fail,You try restart", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void aBadArchiveFailsTheCheckAndSaysSo() throws Exception {
		final AppContext app = AppTestSupport.app();
		firstStartFails(geographyZip("not the shipped database", Integer.MAX_VALUE));
		File geography = PreferenceManager2.getInstance(app).getGeographyDbFile();
		// After the check fails, the extracted file must not remain.
		assertTrue("the bad copy is deleted", !geography.exists());
	}

	@Test
	public void aTruncatedArchiveSaysSoToo() throws Exception {
		AppTestSupport.app();
		// Only the toast and the absence of a next activity are checked here.
		firstStartFails(geographyZip("not the shipped database", 50));
	}
}
