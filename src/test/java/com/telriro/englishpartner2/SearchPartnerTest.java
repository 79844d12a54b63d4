/*
 * Tests searching for partners. Each helper call registers one new device through the three
 * profile pages; the search then runs as the last device registered, so its saved preferences
 * filter the list. The tests check each row's text, sex, flag and contact icons, the detail screen
 * and the copy-to-clipboard button, and they also drive UserAdapter directly with hand-made users
 * to test rows that are reused. Nicks end in System.nanoTime so each one is unique among partners
 * saved by earlier runs.
 */
package com.telriro.englishpartner2;

import static com.telriro.englishpartner2.TestSupport.assertOpens;
import static com.telriro.englishpartner2.TestSupport.clickAndFollow;
import static com.telriro.englishpartner2.TestSupport.countryPosition;
import static com.telriro.englishpartner2.TestSupport.follow;
import static com.telriro.englishpartner2.TestSupport.spinner;
import static com.telriro.englishpartner2.TestSupport.start;
import static com.telriro.englishpartner2.TestSupport.text;
import static com.telriro.englishpartner2.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchPartnerTest {

	/**
	 * Eight contacts is more than a row's seven icon slots, so a row showing them must also show
	 * the "etc" marker.
	 */
	private static final int[] EIGHT_CONTACTS = {R.id.edittext_email, R.id.edittext_yahoo, R.id.edittext_gmail, R.id.edittext_msn,
			R.id.edittext_viber, R.id.edittext_skype, R.id.edittext_line, R.id.edittext_tango};

	/** A new device fills in pages one to three: thirty, from France, level 3, goal 2. */
	private static String register(String nick, int sex, boolean menOnly, int... contacts) {
		// Each call uses its own device, so every registration is a separate partner and the last
		// one becomes the searcher.
		TestSupport.newDevice();
		ProfileOneActivity one = start(ProfileOneActivity.class, null);
		type(one, R.id.edittext_full_name, nick);
		spinner(one, R.id.spiner_birthday_year).setSelection(30);
		spinner(one, R.id.spiner_sex).setSelection(sex);
		spinner(one, R.id.spiner_country).setSelection(countryPosition("fr"));
		spinner(one, R.id.spiner_level).setSelection(3);
		spinner(one, R.id.spiner_goal).setSelection(2);
		type(one, R.id.edittext_desc, "likes jazz");
		ProfileTwoActivity two = start(ProfileTwoActivity.class, clickAndFollow(one, R.id.button_page_two));
		// Each chosen contact field gets the nick plus "@example.com", which the detail test
		// expects back.
		for (int contact : contacts)
			type(two, contact, nick + "@example.com");
		ProfileThreeActivity three = start(ProfileThreeActivity.class, clickAndFollow(two, R.id.button_page_two));
		// Ann picks customize and sex position 1, so her search should list only sex "1".
		if (menOnly) {
			three.findViewById(R.id.radiocustomize).performClick();
			spinner(three, R.id.spiner_sex).setSelection(1);
		}
		// Finish saves page three; the intent that follows is taken but not checked.
		clickAndFollow(three, R.id.button_finish);
		return nick;
	}

	/** The searching device's list, and the position of the partner with this nick in it. */
	private static int find(ListView list, String nick) {
		// Throws an AssertionError when no row has this nick.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (((User) list.getAdapter().getItem(i)).getFullname().equals(nick))
				return i;
		throw new AssertionError(nick + " not found");
	}

	/**
	 * Checks that the icon is visible and was created from this drawable resource.
	 */
	private static void assertIcon(int drawable, View row, int id) {
		ImageView image = (ImageView) row.findViewById(id);
		assertEquals(View.VISIBLE, image.getVisibility());
		assertEquals(drawable, shadowOf(image.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void searchListsMatchingPartnersWithTheirIcons() {
		// Bob is male with all eight contacts, Eve is female with no preferences, and Ann,
		// registered last, wants men only and does the search.
		String bob = register("Bob" + System.nanoTime(), 1, false, EIGHT_CONTACTS);
		register("Eve" + System.nanoTime(), 2, false);
		register("Ann" + System.nanoTime(), 2, true);
		SearchPartnerActivity search = start(SearchPartnerActivity.class, null);
		ListView list = (ListView) search.findViewById(R.id.listUser);
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			assertEquals("1", ((User) list.getAdapter().getItem(i)).getSex());

		int position = find(list, bob);
		// A null convertView makes the adapter build a fresh row.
		View row = list.getAdapter().getView(position, null, list);
		assertEquals(bob, ((TextView) row.findViewById(R.id.textview_nick)).getText().toString());
		// Level 3 and age 30 come from spinner positions 3 and 30 set in register.
		assertEquals("3", ((TextView) row.findViewById(R.id.textview_level)).getText().toString());
		assertEquals("30", ((TextView) row.findViewById(R.id.textview_age)).getText().toString());
		assertIcon(R.drawable.male_s, row, R.id.imageview_sex);
		assertIcon(R.drawable.fr, row, R.id.imageview_country);
		assertIcon(R.drawable.email, row, R.id.imageview_cntct1);
		assertIcon(R.drawable.skype, row, R.id.imageview_cntct3);
		assertIcon(R.drawable.tango, row, R.id.imageview_cntct7);
		assertEquals(View.VISIBLE, row.findViewById(R.id.textview_etc).getVisibility());

		// Clicking Bob's row opens the detail screen with his nick as the "usernick" extra.
		shadowOf(list).performItemClick(position);
		Intent detail = follow();
		assertOpens(PartnerDetailActivity.class, detail);
		assertEquals(bob, detail.getStringExtra("usernick"));
		// The more button opens the search screen again.
		assertOpens(SearchPartnerActivity.class, clickAndFollow(search, R.id.button_more));
		assertOpens(MainActivity.class, clickAndFollow(search, R.id.button_main_page));
	}

	@Test
	public void partnerDetailShowsTheProfileAndCopiesAContact() {
		// Bob's nick has an apostrophe and he gives only skype and a phone; Cem is registered
		// last, has no preferences and does the search.
		String bob = register("Bob O'Hara" + System.nanoTime(), 1, false, R.id.edittext_skype, R.id.edittext_cellphone);
		register("Cem" + System.nanoTime(), 1, false);
		ListView list = (ListView) start(SearchPartnerActivity.class, null).findViewById(R.id.listUser);
		shadowOf(list).performItemClick(find(list, bob));
		PartnerDetailActivity detail = start(PartnerDetailActivity.class, follow());
		assertEquals(bob, text(detail, R.id.textview_desc_nickname));
		assertEquals("Male", text(detail, R.id.textview_desc_sex));
		assertEquals("30", text(detail, R.id.textview_desc_age));
		assertEquals("France", text(detail, R.id.textview_desc_country));
		// Level position 3 and goal position 2 are shown as these labels.
		assertEquals("Pre-intermediate", text(detail, R.id.textview_desc_level));
		assertEquals("Study and exams", text(detail, R.id.textview_desc_goal));
		assertEquals("likes jazz", text(detail, R.id.textview_desc_userdesc));

		ListView contacts = (ListView) detail.findViewById(R.id.listContacts);
		// Only the two contacts Bob typed appear, and row 1 is the phone.
		assertEquals(2, contacts.getAdapter().getCount());
		View row = contacts.getAdapter().getView(1, null, contacts);
		assertEquals("phone", ((TextView) row.findViewById(R.id.textview_contact_type)).getText().toString());
		assertIcon(R.drawable.phone, row, R.id.imageview_contact);
		// Copy puts the contact's value on the clipboard and toasts it with " Copied in
		// clipboard".
		row.findViewById(R.id.button_copy).performClick();
		ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(bob + "@example.com", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals(bob + "@example.com Copied in clipboard", ShadowToast.getTextOfLatestToast());

		assertOpens(MainActivity.class, clickAndFollow(detail, R.id.button_main_page));
		detail.findViewById(R.id.button_back).performClick();
		// Back finishes the detail screen.
		assertTrue(detail.isFinishing());
	}

	@Test
	public void userRowsShowSexLevelFlagAndUpToSevenContactIcons() {
		Context app = RuntimeEnvironment.getApplication();
		// The spaces around "yahoo" must not stop it from mapping to an icon; seven contacts fill
		// every slot, so "etc" stays hidden.
		User woman = user("2", "0", "--", "email,yahoo , gmail,msn,viber,skype,line");
		User unsaid = user("0", "5", "jp", "phone");
		ListView parent = new ListView(app);
		// Built without the server, so only the adapter's binding is tested.
		UserAdapter adapter = new UserAdapter(app, R.layout.user_list_row, Arrays.asList(woman, unsaid));
		View row = adapter.getView(0, null, parent);
		assertIcon(R.drawable.female_s, row, R.id.imageview_sex);
		// The level text is shown as given, even when it is "--".
		assertEquals("--", ((TextView) row.findViewById(R.id.textview_level)).getText().toString());
		// Country "--" matches no flag, so the flag view has no drawable.
		assertNull(((ImageView) row.findViewById(R.id.imageview_country)).getDrawable());
		assertIcon(R.drawable.yahoo, row, R.id.imageview_cntct2);
		assertIcon(R.drawable.line, row, R.id.imageview_cntct7);
		assertEquals(View.INVISIBLE, row.findViewById(R.id.textview_etc).getVisibility());

		// a recycled row shows only the new user's icons
		row = adapter.getView(1, row, parent);
		// Sex "0" shows the combined male and female icon.
		assertIcon(R.drawable.male_female, row, R.id.imageview_sex);
		assertEquals("5", ((TextView) row.findViewById(R.id.textview_level)).getText().toString());
		assertIcon(R.drawable.jp, row, R.id.imageview_country);
		assertIcon(R.drawable.phone, row, R.id.imageview_cntct1);
		assertEquals(View.INVISIBLE, row.findViewById(R.id.imageview_cntct2).getVisibility());
		// Binding user 0 into the row again clears the flag that user 1 set.
		assertNull(((ImageView) adapter.getView(0, row, parent).findViewById(R.id.imageview_country)).getDrawable());
	}

	/**
	 * Builds a user with only the fields the row shows; the contact list goes in msg.
	 */
	private static User user(String sex, String level, String country, String contacts) {
		User user = new User();
		user.setFullname("someone");
		user.setSex(sex);
		user.setElevel(level);
		user.setCountry(country);
		user.setAge("40");
		user.setMsg(contacts);
		return user;
	}
}
