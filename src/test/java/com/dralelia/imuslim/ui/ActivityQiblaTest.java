/*
 * Checks the Qibla screen and QiblaCalculator. The default zone is set to Asia/Shanghai before
 * each test and restored afterwards. The first test adds a shadow orientation sensor and saves
 * Guangzhou before building the activity. It then sends one azimuth reading and reads the private
 * "angle" field of the two dial views by reflection. The second test shows the set-up panel when
 * no place is saved. The third checks bearings from the static calculator alone.
 */
package com.dralelia.imuslim.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.TextView;

import com.dralelia.imuslim.AppContext;
import com.dralelia.imuslim.AppTestSupport;
import com.dralelia.imuslim.R;
import com.dralelia.imuslim.util.QiblaCalculator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.TimeZone;

/** The Qibla screen. */
@RunWith(RobolectricTestRunner.class)
public class ActivityQiblaTest {

	/**
	 * Captured when JUnit creates the instance for each test, which is before chinaTime runs.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	/** Saving a place schedules the alarm, in local time: Guangzhou's. */
	@Before
	public void chinaTime() {
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
	}

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	private static float angle(ActivityQibla qibla, int id) {
		// Reads the view's private field "angle" as a Float, because the dial exposes no getter.
		return ReflectionHelpers.<Float>getField(qibla.findViewById(id), "angle");
	}

	@Test
	public void showsCityAndBearingAndTheDialFollowsTheSensor() {
		AppContext app = AppTestSupport.app();
		SensorManager sensors = app.getSystemService(SensorManager.class);
		Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		// The sensor is registered before the activity is built, so it is present when the screen
		// starts.
		shadowOf(sensors).addSensor(orientation);
		AppTestSupport.saveLocation("Guangzhou", 23.1291, 113.2644);
		ActivityQibla qibla = Robolectric.buildActivity(ActivityQibla.class).setup().get();
		assertEquals("Guangzhou", ((TextView) qibla.findViewById(R.id.qibla_location_label_tv)).getText().toString());
		assertEquals("Qibla direction: 285\u00B0 from north", // great-circle 284.55, rounded up
				((TextView) qibla.findViewById(R.id.activity_qibla_bearing_tv)).getText().toString());

		// The phone turns to face east (azimuth 90): north on the dial goes to 270.
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(orientation).setValues(new float[] { 90, 0, 0 }).setTimestamp(1).build());
		// Ten seconds of looper time lets the posted updates run. The 1-degree tolerance allows
		// the dial to stop short of exactly 270.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
		float dial = angle(qibla, R.id.qibla_view1);
		// Facing azimuth 90 puts north at 360 - 90 = 270.
		assertEquals(270f, dial, 1f);
		// The second view is the dial angle plus the 285-degree bearing, and it is not reduced
		// modulo 360: 270 + 285 = 555.
		assertEquals(dial + 285, angle(qibla, R.id.qibla_view2), 0.01f);
	}

	@Test
	public void withoutAPlaceTheSetUpPanelOpensThePicker() {
		AppTestSupport.app();
		ActivityQibla qibla = Robolectric.buildActivity(ActivityQibla.class).setup().get();
		View setUp = qibla.findViewById(R.id.main_location_set_rl);
		// With no saved place, the set-up panel is shown and the compass is hidden.
		assertTrue(setUp.isShown());
		assertFalse(qibla.findViewById(R.id.compass_parent).isShown());
		setUp.performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	/** The published great-circle initial bearing to the Kaaba 21.4225N 39.8262E, rounded up. */
	@Test
	public void qiblaBearingsOfKnownPlaces() {
		// The static calculation needs no activity or saved place.
		assertEquals(119, QiblaCalculator.getQiblaAngle(51.5074, -0.1278)); // London 118.99
		assertEquals(59, QiblaCalculator.getQiblaAngle(40.7128, -74.006)); // New York 58.48
		assertEquals(278, QiblaCalculator.getQiblaAngle(-33.8688, 151.2093)); // Sydney 277.50
	}
}
