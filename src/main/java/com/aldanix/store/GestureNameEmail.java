/*
 * An email shortcut keeps the recipient address in the class slot and launches a mail composer for
 * it, listed with contacts.
 */
package com.aldanix.store;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;

import com.aldanix.R;
import com.aldanix.ShortcutType;

public class GestureNameEmail extends GestureName {

	public static final String PACKAGE_NAME = "com.aldanix.email";

	private static final Uri URI = Uri.parse("mailto:");

	protected GestureNameEmail(String applicationName, String className) {
		super(applicationName, PACKAGE_NAME, className);
	}

	private String getEmailAddress() {
		return getClassName();
	}

	@Override
	public String getDisplayName(Resources resources) {
		return resources.getString(R.string.view_shortcuts_display_name_email, getApplicationName(), getClassName());
	}

	@Override
	public boolean isType(ShortcutType type) {
		// Email shortcuts share the CONTACTS list with call and text shortcuts.
		return ShortcutType.CONTACTS.equals(type);
	}

	@Override
	Intent getIntentForLaunch() {
		Intent intent = new Intent(Intent.ACTION_SENDTO);
		// The bare mailto: data limits matches to apps that handle mail, while the recipient
		// travels in EXTRA_EMAIL, which expects an array of addresses.
		intent.setData(URI);
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { getEmailAddress() });
		return intent;
	}

	@Override
	String getLaunchToastText(Activity origin) {
		String starting = origin.getResources().getString(R.string.gesture_canvas_launching_email);
		return starting + SPACE + getDisplayName(origin.getResources());
	}

	@Override
	String getLaunchFailureToastText(Activity origin) {
		return origin.getResources().getString(R.string.error_email_not_found);
	}
}
