/*
 * Uses the names screen as a BaseActivity host to test the title bar. The share icon must start a
 * chooser that wraps a plain-text ACTION_SEND with the share string. The menu icon must show a
 * MainMenuPopup whose settings entry starts Setting, and whose QR code entry closes the popup and
 * opens a dialog that its finish view dismisses.
 */
package com.dralelia.imuslim.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.dralelia.imuslim.AppTestSupport;
import com.dralelia.imuslim.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The title bar's share and menu on a BaseActivity screen. */
@RunWith(RobolectricTestRunner.class)
public class TitleBarTest {

	@Test
	public void sharesAndTheMenuOpensSettingsAndTheQrCode() {
		AppTestSupport.app();
		ActivityNames screen = Robolectric.buildActivity(ActivityNames.class).setup().get();
		screen.findViewById(R.id.title_right_iv2).performClick();
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real send intent in EXTRA_INTENT, so the action, type and text are
		// checked on that inner intent.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals(screen.getString(R.string.title_share_text), send.getStringExtra(Intent.EXTRA_TEXT));

		View menu = screen.findViewById(R.id.title_right_iv3);
		menu.performClick();
		// The popup is fetched through the application's shadow, which records the latest shown
		// PopupWindow; the test does not hold it directly.
		PopupWindow popup = shadowOf(screen.getApplication()).getLatestPopupWindow();
		assertTrue(popup instanceof MainMenuPopup && popup.isShowing());
		popup.getContentView().findViewById(R.id.main_setting_btn).performClick();
		assertEquals(Setting.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		// The menu is opened again so that the QR code entry is clicked on a popup known to be
		// showing, whatever the settings click did to the first one.
		menu.performClick();
		popup = shadowOf(screen.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.main_qrcode_rl).performClick();
		assertFalse(popup.isShowing());
		Dialog qrCode = ShadowDialog.getLatestDialog();
		assertTrue(qrCode.isShowing());
		qrCode.findViewById(R.id.finish).performClick();
		assertFalse(qrCode.isShowing());
	}
}
