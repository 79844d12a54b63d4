/*
 * Tests the main screen under Robolectric. A start message is shown as a toast, or as a rating
 * dialog when it is "$$$$$". The search and profile buttons open their screens, or only toast when
 * there is no network, and exit goes to the home screen. Each test writes the message file before
 * the screen opens and deletes it afterwards, so the tests do not leak state into each other.
 */
package com.telriro.englishpartner2;

import static com.telriro.englishpartner2.TestSupport.assertOpens;
import static com.telriro.englishpartner2.TestSupport.clickAndFollow;
import static com.telriro.englishpartner2.TestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	// the stand-in's setting for the start message
	private final File message = new File("stubs/message.txt");

	/**
	 * Runs after every test, so a message written by one test is never seen by the next.
	 */
	@After
	public void dropMessage() {
		message.delete();
	}

	/**
	 * With null no file is written, so the screen opens without a start message; a fresh device id
	 * keeps earlier profiles out of the way.
	 */
	private MainActivity open(String text) throws IOException {
		if (text != null)
			Files.writeString(message.toPath(), text);
		TestSupport.newDevice();
		return start(MainActivity.class, null);
	}

	@Test
	public void startMessageIsToasted() throws IOException {
		open("Welcome back");
		assertEquals("Welcome back", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rateMarkerAsksForARatingWhoseYesOpensTheMarket() throws IOException {
		// This exact text gives a rating dialog and no toast, as the next assertions check.
		open("$$$$$");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Rate English Speaking Partner", shadowOf(dialog).getTitle());
		assertNull(ShadowToast.getLatestToast());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Yes starts a market intent for this app's package, read back through follow.
		assertEquals("market://details?id=com.telriro.englishpartner2", TestSupport.follow().getDataString());
	}

	@Test
	public void mainButtonsOpenSearchAndProfile() throws IOException {
		MainActivity main = open(null);
		assertNull(ShadowToast.getLatestToast());
		assertOpens(SearchPartnerActivity.class, clickAndFollow(main, R.id.button_search_partner));
		assertOpens(ProfileOneActivity.class, clickAndFollow(main, R.id.button_edit_profile));
	}

	@Test
	public void withoutNetworkTheButtonsToastInstead() {
		Context app = RuntimeEnvironment.getApplication();
		// A null active network makes Utils.isNetworkAvailable return false.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.button_search_partner).performClick();
		assertEquals("internet is not connecting", ShadowToast.getTextOfLatestToast());
		main.findViewById(R.id.button_edit_profile).performClick();
		// One toast for each of the two clicks, and no screen started by either.
		assertEquals(2, ShadowToast.shownToastCount());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void exitGoesToTheHomeScreen() throws IOException {
		// Exit starts a MAIN intent with the HOME category rather than just finishing.
		Intent home = clickAndFollow(open(null), R.id.exit);
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
	}
}
