/*
 * A text-message shortcut keeps a phone number in the class slot and opens a message composer
 * addressed to it, listed with contacts.
 */
package com.aldanix.store;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;

import com.aldanix.R;
import com.aldanix.ShortcutType;

public class GestureNameText extends GestureName {

	public static final String PACKAGE_NAME = "com.aldanix.text";

	private static final String URI_PREFIX = "smsto:";

	protected GestureNameText(String applicationName, String className) {
		super(applicationName, PACKAGE_NAME, className);
	}

	private String getPhoneNumber() {
		return getClassName();
	}

	@Override
	public String getDisplayName(Resources resources) {
		return resources.getString(R.string.view_shortcuts_display_name_text, getApplicationName(), getClassName());
	}

	@Override
	public boolean isType(ShortcutType type) {
		return ShortcutType.CONTACTS.equals(type);
	}

	@Override
	Intent getIntentForLaunch() {
		Intent intent = new Intent(Intent.ACTION_SENDTO);
		// The smsto: data, such as "smsto:5551234", lets ACTION_SENDTO reach a messaging app with
		// the recipient filled in; unlike the call shortcut, the displayed number is not
		// reformatted.
		intent.setData(Uri.parse(URI_PREFIX + getPhoneNumber()));
		return intent;
	}

	@Override
	String getLaunchToastText(Activity origin) {
		String starting = origin.getResources().getString(R.string.gesture_canvas_launching_text);
		return starting + SPACE + getDisplayName(origin.getResources());
	}

	@Override
	String getLaunchFailureToastText(Activity origin) {
		return origin.getResources().getString(R.string.error_sms_not_found);
	}

}
