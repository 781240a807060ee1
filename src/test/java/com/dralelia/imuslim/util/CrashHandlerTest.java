/*
 * Calls the crash handler's two logging steps directly: collectDeviceInfo fills the device fields,
 * and the private saveCrashLog writes them with the stack trace into a crash-*.log file under
 * external storage. The handler must already be the default uncaught exception handler once the
 * app is prepared. External storage is marked mounted before writing.
 */
package com.dralelia.imuslim.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.os.Environment;

import com.dralelia.imuslim.AppContext;
import com.dralelia.imuslim.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.nio.file.Files;

/**
 * The crash log. Runs the logging steps of handleException (device fields, then the log
 * file) without its Looper thread and without uncaughtException's process kill.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

	@Test
	public void crashLogHoldsDeviceFieldsAndTheStackTraces() throws Exception {
		AppContext app = AppTestSupport.app();
		CrashHandler handler = CrashHandler.getInstance();
		// Preparing the app must install the same instance that getInstance() returns as the
		// thread default, so a real uncaught exception reaches this handler.
		assertSame(handler, Thread.getDefaultUncaughtExceptionHandler());
		// The log is looked for under the external storage directory, so the state is set to
		// mounted before saveCrashLog runs.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Throwable crash = new IllegalStateException("boom", new ArithmeticException("root cause"));

		handler.collectDeviceInfo(app);
		// saveCrashLog is private and is reached by name with a Throwable parameter, so renaming
		// it or changing its signature breaks this call at run time.
		ReflectionHelpers.callInstanceMethod(handler, "saveCrashLog", ClassParameter.from(Throwable.class, crash));

		// Exactly one file must match crash-<anything>.log; a stray second log in the directory
		// would fail the count.
		File[] logs = Environment.getExternalStorageDirectory().listFiles((dir, name) -> name.matches("crash-.*\\.log"));
		assertEquals(1, logs.length);
		String log = new String(Files.readAllBytes(logs[0].toPath()), "UTF-8");
		assertTrue(log, log.contains("MODEL=" + Build.MODEL + "\n"));
		assertTrue(log, log.contains("java.lang.IllegalStateException: boom"));
		// The exception was created inside this test method, so a written stack trace must contain
		// a frame naming this class.
		assertTrue(log, log.contains("at " + getClass().getName()));
		// The cause's own line must appear too, so the log carries the whole cause chain and not
		// only the top exception.
		assertTrue(log, log.contains("java.lang.ArithmeticException: root cause"));
	}
}
