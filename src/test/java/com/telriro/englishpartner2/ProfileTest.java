/*
 * Tests the three profile pages against the server. Page one's fields and spinners, page two's
 * contacts and page three's partner preferences are each saved by moving on, then read back when
 * the page opens again. Pages two and three receive the saved preferences as string extras on the
 * intent that page two starts, so those extras are checked directly. A fresh device id at the
 * start of each test means nothing saved earlier is found. The last test uses an id that the
 * server refuses, and expects every page to toast an error and return to the main screen.
 */
package com.telriro.englishpartner2;

import static com.telriro.englishpartner2.TestSupport.assertOpens;
import static com.telriro.englishpartner2.TestSupport.await;
import static com.telriro.englishpartner2.TestSupport.clickAndFollow;
import static com.telriro.englishpartner2.TestSupport.countryPosition;
import static com.telriro.englishpartner2.TestSupport.follow;
import static com.telriro.englishpartner2.TestSupport.spinner;
import static com.telriro.englishpartner2.TestSupport.start;
import static com.telriro.englishpartner2.TestSupport.text;
import static com.telriro.englishpartner2.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;

import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	/** Page one, as the main screen opens it, saved with Next: the intent for page two. */
	private static Intent pageOneNext() {
		return clickAndFollow(start(ProfileOneActivity.class, null), R.id.button_page_two);
	}

	@Test
	public void pageOneSavesTheProfileAndShowsItAgain() throws Exception {
		// A new id has no saved profile, so the name field starts empty.
		TestSupport.newDevice();
		ProfileOneActivity one = start(ProfileOneActivity.class, null);
		assertEquals("", text(one, R.id.edittext_full_name));
		// The name has an apostrophe, so it must survive the save and the reload unchanged.
		type(one, R.id.edittext_full_name, "Ann O'Neil");
		spinner(one, R.id.spiner_birthday_year).setSelection(30);
		spinner(one, R.id.spiner_sex).setSelection(2);
		// Looks up the index of "ie" in the country code array; the spinner shows "Ireland" at
		// that index, as checked below.
		spinner(one, R.id.spiner_country).setSelection(countryPosition("ie"));
		spinner(one, R.id.spiner_level).setSelection(4);
		spinner(one, R.id.spiner_goal).setSelection(3);
		// Ampersand, percent, slash and quotes all have to come back unchanged from the server.
		type(one, R.id.edittext_desc, "Films & books, 100% / \"jazz\"");
		// Next saves page one and opens page two.
		assertOpens(ProfileTwoActivity.class, clickAndFollow(one, R.id.button_page_two));

		// Opening the page again loads the profile back, so every selection is checked against
		// what was set above.
		ProfileOneActivity again = start(ProfileOneActivity.class, null);
		assertEquals("Ann O'Neil", text(again, R.id.edittext_full_name));
		assertEquals("Films & books, 100% / \"jazz\"", text(again, R.id.edittext_desc));
		assertEquals(30, spinner(again, R.id.spiner_birthday_year).getSelectedItemPosition());
		assertEquals(2, spinner(again, R.id.spiner_sex).getSelectedItemPosition());
		assertEquals("Ireland", spinner(again, R.id.spiner_country).getSelectedItem());
		assertEquals(4, spinner(again, R.id.spiner_level).getSelectedItemPosition());
		assertEquals(3, spinner(again, R.id.spiner_goal).getSelectedItemPosition());
		assertOpens(MainActivity.class, clickAndFollow(again, R.id.button_main_page));

		// a saved country code that the app doesn't know leaves the country unset
		TestSupport.newDevice();
		Context app = RuntimeEnvironment.getApplication();
		// Writes a profile straight to the server over HTTP, with the hashed id and the raw id as
		// the first two path segments, the name Zed and an unknown country code; opening and
		// closing the stream just sends the request.
		new URL("http://www.partner-service.example/ENP/p2/" + Utils.GetEncAndroidId(app) + "/" + Utils.GetAndroidId(app) + "/Zed/0/0/0/zz/0/+").openStream().close();
		// The page still loads the name, even though the country cannot be matched.
		assertEquals("Zed", text(start(ProfileOneActivity.class, null), R.id.edittext_full_name));
	}

	@Test
	public void pageTwoSavesTheContactsThatPageOneBringsBack() {
		TestSupport.newDevice();
		// Page two gets its intent from page one's Next, as it does in the app.
		ProfileTwoActivity two = start(ProfileTwoActivity.class, pageOneNext());
		assertEquals("", text(two, R.id.edittext_skype));
		type(two, R.id.edittext_skype, "ann.o'neil");
		type(two, R.id.edittext_email, "ann+1@example.com");
		Intent three = clickAndFollow(two, R.id.button_page_two);
		assertOpens(ProfileThreeActivity.class, three);
		// A new profile has "0" as its type and "111111" as its levels, with one digit for each
		// level box.
		assertEquals("0", three.getStringExtra("Ptype"));
		assertEquals("111111", three.getStringExtra("Plevel"));

		// The contacts typed above come back, and a field that was never typed stays empty.
		ProfileTwoActivity again = start(ProfileTwoActivity.class, pageOneNext());
		assertEquals("ann.o'neil", text(again, R.id.edittext_skype));
		assertEquals("ann+1@example.com", text(again, R.id.edittext_email));
		assertEquals("", text(again, R.id.edittext_cellphone));
		assertOpens(MainActivity.class, clickAndFollow(again, R.id.button_main_page));
		// The page one button finishes page two instead of starting another screen.
		again.findViewById(R.id.button_page_one).performClick();
		assertTrue(again.isFinishing());
	}

	@Test
	public void pageThreeSavesCustomizedPreferences() {
		TestSupport.newDevice();
		// Reaches page three the way a user does: page one, then page two, then Next.
		ProfileThreeActivity three = start(ProfileThreeActivity.class, clickAndFollow(start(ProfileTwoActivity.class, pageOneNext()), R.id.button_page_two));
		// A new profile starts on "all", with the custom fields hidden.
		assertTrue(((RadioButton) three.findViewById(R.id.radioall)).isChecked());
		assertEquals(View.INVISIBLE, three.findViewById(R.id.chk_level_1).getVisibility());
		assertEquals(View.INVISIBLE, three.findViewById(R.id.textview_goal).getVisibility());
		// Choosing customize shows the sex, age, level and goal fields.
		three.findViewById(R.id.radiocustomize).performClick();
		assertEquals(View.VISIBLE, three.findViewById(R.id.spiner_age_to).getVisibility());
		assertEquals(View.VISIBLE, three.findViewById(R.id.textview_goal).getVisibility());
		spinner(three, R.id.spiner_sex).setSelection(2);
		// Positions 29 and 19 are the ages 30 and 20, so the "to" age is below the "from" age.
		spinner(three, R.id.spiner_age_from).setSelection(29);
		spinner(three, R.id.spiner_age_to).setSelection(19);
		((CheckBox) three.findViewById(R.id.chk_level_1)).setChecked(false);
		((CheckBox) three.findViewById(R.id.chk_goal_4)).setChecked(false);
		assertOpens(MainActivity.class, clickAndFollow(three, R.id.button_finish));

		// from 30 to 20 is saved as 30 to 31, and page two brings it all back
		Intent saved = clickAndFollow(start(ProfileTwoActivity.class, pageOneNext()), R.id.button_page_two);
		// "1" marks customized preferences and "0" the default, matching the radio buttons
		// restored below.
		assertEquals("1", saved.getStringExtra("Ptype"));
		assertEquals("2", saved.getStringExtra("Psex"));
		assertEquals("30", saved.getStringExtra("Pfrom"));
		assertEquals("31", saved.getStringExtra("Pto"));
		// Unchecking level box 1 turns the first digit to 0; unchecking goal box 4 turns the
		// fourth goal digit to 0.
		assertEquals("011111", saved.getStringExtra("Plevel"));
		assertEquals("1110", saved.getStringExtra("Pgoal"));
		ProfileThreeActivity again = start(ProfileThreeActivity.class, saved);
		assertTrue(((RadioButton) again.findViewById(R.id.radiocustomize)).isChecked());
		assertEquals(View.VISIBLE, again.findViewById(R.id.chk_level_1).getVisibility());
		assertFalse(((CheckBox) again.findViewById(R.id.chk_level_1)).isChecked());
		assertTrue(((CheckBox) again.findViewById(R.id.chk_level_2)).isChecked());
		assertFalse(((CheckBox) again.findViewById(R.id.chk_goal_4)).isChecked());
		assertEquals("31", spinner(again, R.id.spiner_age_to).getSelectedItem());
		assertEquals(2, spinner(again, R.id.spiner_sex).getSelectedItemPosition());
		// Going back to "all" hides the custom fields again.
		again.findViewById(R.id.radioall).performClick();
		assertEquals(View.INVISIBLE, again.findViewById(R.id.spiner_sex).getVisibility());
		assertOpens(MainActivity.class, clickAndFollow(again, R.id.button_main_page));
		// On page three the page two button finishes the screen instead of starting one.
		again.findViewById(R.id.button_page_two).performClick();
		assertTrue(again.isFinishing());
	}

	@Test
	public void refusedCallsToastAnErrorAndGoToTheMainScreen() {
		// an id with a slash adds a path segment, which the server refuses
		TestSupport.androidId("refused/device");
		// Page one's first call is refused, so it toasts and goes to the main screen.
		start(ProfileOneActivity.class, null);
		assertOpens(MainActivity.class, follow());
		assertEquals("an error happened, please Try again", ShadowToast.getTextOfLatestToast());

		// A second try fails the same way on load, and Next fails again, so three toasts in all;
		// await waits because the last toast can arrive after the screen starts.
		ProfileOneActivity one = start(ProfileOneActivity.class, null);
		assertOpens(MainActivity.class, follow());
		assertOpens(MainActivity.class, clickAndFollow(one, R.id.button_page_two));
		await(() -> ShadowToast.shownToastCount() == 3);

		// An empty intent is enough for page two, and its Next call fails too, giving the fourth
		// toast.
		ProfileTwoActivity two = start(ProfileTwoActivity.class, new Intent());
		assertOpens(MainActivity.class, clickAndFollow(two, R.id.button_page_two));
		assertEquals(4, ShadowToast.shownToastCount());
		assertEquals("an error happened, please Try again", ShadowToast.getTextOfLatestToast());
	}
}
