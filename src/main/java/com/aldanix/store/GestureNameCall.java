/*
 * A call shortcut keeps the phone number in the class slot; launching dials it through a tel:
 * intent, with toasts worded for calls.
 */
package com.aldanix.store;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;

import com.aldanix.R;
import com.aldanix.ShortcutType;

public class GestureNameCall extends GestureName {

	public static final String PACKAGE_NAME = "com.aldanix.call";

	private static final String URI_PREFIX = "tel:";

	protected GestureNameCall(String applicationName, String className) {
		super(applicationName, PACKAGE_NAME, className);
	}

	String getPhoneNumber() {
		return getClassName();
	}

	@Override
	public String getDisplayName(Resources resources) {
		// The string resource receives the contact name and the number as formatted by
		// PhoneNumberUtils.
		return resources.getString(R.string.view_shortcuts_display_name_call, getApplicationName(), PhoneNumberUtils.formatNumber(getClassName()));
	}

	@Override
	public boolean isType(ShortcutType type) {
		return ShortcutType.CONTACTS.equals(type);
	}

	@Override
	Intent getIntentForLaunch() {
		// ACTION_CALL places the call directly instead of opening the dialer; the base launch
		// still checks that some activity resolves it first.
		return new Intent(Intent.ACTION_CALL, Uri.parse(URI_PREFIX + getPhoneNumber()));
	}

	@Override
	String getLaunchToastText(Activity origin) {
		String starting = origin.getResources().getString(R.string.gesture_canvas_launching_call);
		return starting + SPACE + getDisplayName(origin.getResources());
	}

	@Override
	String getLaunchFailureToastText(Activity origin) {
		return origin.getResources().getString(R.string.error_phone_not_found);
	}

}
