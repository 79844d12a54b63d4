/*
 * Static helpers that check for a connected network and read the device's ANDROID_ID, either as
 * stored or as a hex MD5 hash.
 */
package com.telriro.englishpartner2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utils {

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A null active network counts as offline, so this returns false when no network is up at
		// all.
		return info != null && info.isConnected();
	}

	public static String GetAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	// hex MD5 of the id, which the server computes again to check the caller
	public static String GetEncAndroidId(Context context) throws NoSuchAlgorithmException {
		// The id is hashed as UTF-8 bytes, so the same id always gives the same digest.
		byte[] digest = MessageDigest.getInstance("MD5").digest(GetAndroidId(context).getBytes(StandardCharsets.UTF_8));
		// Signum 1 keeps the number positive, and the zero-padded %032x restores the leading zeros
		// that BigInteger drops, so the result is always 32 hex digits.
		return String.format("%032x", new BigInteger(1, digest));
	}
}
