package com.callator;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Tells a guest that adding feeds needs a login. OK only closes the alert; logging in is left to
 * the Login menu item.
 */
public class NotLoggedInDialog {

	public static void show(Activity activity) {
		new AlertDialog.Builder(activity)
			.setTitle(R.string.add_feed)
			.setMessage(R.string.not_logged_in)
			.setPositiveButton(android.R.string.ok, null)
			.show();
	}
}
