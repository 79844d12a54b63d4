/*
 * Helpers that drive the app as a user does while its tasks run against the server. Most waits go
 * through await, which runs the main looper until a condition holds or 30 seconds pass. start
 * builds an activity and waits until no progress dialog is showing. follow waits for the next
 * started intent and takes it off the queue. Each test should call newDevice first, so that the
 * server knows nothing about it.
 */
package com.telriro.englishpartner2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

/** Drives the app as a user does, while its tasks talk to the server's stand-in. */
class TestSupport {

	/**
	 * Shared by all tests, so two ids made in the same millisecond still differ.
	 */
	private static final AtomicInteger devices = new AtomicInteger();

	/** Gives this device a new ANDROID_ID, unknown to the stand-in even when it has run before. */
	static void newDevice() {
		androidId("device-" + System.currentTimeMillis() + "-" + devices.incrementAndGet());
	}

	/**
	 * Writes the secure setting that Utils.GetAndroidId reads, so the app sends this id.
	 */
	static void androidId(String id) {
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, id);
	}

	/** Runs the main looper until the condition holds. */
	static void await(BooleanSupplier done) {
		// After 30 seconds of waiting, await fails the test.
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			// Runs main-thread work posted so far, such as the results of background calls.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			try {
				// The short sleep lets background threads progress before the condition is checked
				// again.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Opens a screen and waits until its first call to the server is answered. */
	static <T extends Activity> T start(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		// Returns when no progress dialog is showing, which the screen uses to mark that a call is
		// running.
		await(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
		return activity;
	}

	/** Clicks a view and returns the screen that the app starts next. */
	static Intent clickAndFollow(Activity activity, int id) {
		activity.findViewById(id).performClick();
		return follow();
	}

	/** Waits for the screen that the app starts next. */
	static Intent follow() {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// Peeking leaves the intent queued, and getNextStartedActivity then takes it, so each call
		// returns a different start.
		await(() -> app.peekNextStartedActivity() != null);
		return app.getNextStartedActivity();
	}

	/** Asserts that the intent starts this screen. */
	static void assertOpens(Class<?> screen, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static Spinner spinner(Activity activity, int id) {
		return (Spinner) activity.findViewById(id);
	}

	static int countryPosition(String code) {
		// Gives -1 for a code not in the array.
		return Arrays.asList(RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.country1_arrays)).indexOf(code);
	}
}
