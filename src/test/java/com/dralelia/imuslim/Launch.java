/*
 * A single method drives ActivitySplash by hand. It polls the looper until the splash starts
 * another activity, then builds that activity from the captured intent, walks its view tree for
 * texts and renders the decor view into a bitmap. NATIVE graphics mode is what makes root.draw
 * produce real pixels.
 */
package com.dralelia.imuslim;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralelia.imuslim.ui.ActivitySplash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start on its host, Robolectric: launches the manifest's launcher activity as a fresh
 * install, waits for the first-run unpack, follows its intent, prints the texts the next screen
 * shows and writes a PNG of its window to target/start.png. Run by the README's start command;
 * not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void start() throws Exception {
		Activity splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
		Intent next = null;
		// Up to 600 tries of 100 ms, about a minute, for the first-run unpack; the loop ends once
		// an intent appears.
		for (int i = 0; i < 600 && next == null; i++) {
			Thread.sleep(100);
			shadowOf(getMainLooper()).idle();
			next = shadowOf(splash).getNextStartedActivity();
		}
		if (next == null) {
			throw new IllegalStateException("the launcher activity started nothing");
		}
		// The class comes from the intent's component, so whichever screen the splash chose is
		// built, and the intent is passed so its extras reach that screen.
		Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
		Activity shown = Robolectric.buildActivity(screen, next).setup().get();
		shadowOf(getMainLooper()).idle();
		View root = shown.getWindow().getDecorView();
		System.out.println("== " + screen.getSimpleName());
		printTexts(root);
		// The size comes from the layout done by setup(); a zero width or height would make
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start.png");
		// The target directory has to exist already, or the FileOutputStream constructor throws.
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== window: " + png.getAbsolutePath());
	}

	private static void printTexts(View view) {
		// A view that is invisible or gone is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
