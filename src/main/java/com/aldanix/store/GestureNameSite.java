/*
 * A site shortcut keeps a web address in the class slot and opens it for viewing, listed under
 * SITES.
 */
package com.aldanix.store;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;

import com.aldanix.R;
import com.aldanix.ShortcutType;

public class GestureNameSite extends GestureName {

	public static final String PACKAGE_NAME = "com.aldanix.web";

	private static final String PROTOCOL = "://";
	private static final String DEFAULT_PROTOCOL = "http" + PROTOCOL;

	protected GestureNameSite(String applicationName, String className) {
		super(applicationName, PACKAGE_NAME, className);
	}

	String getAddress() {
		return getClassName();
	}

	@Override
	public String getDisplayName(Resources resources) {
		return resources.getString(R.string.view_shortcuts_display_name_site, getApplicationName(), getClassName());
	}

	@Override
	public boolean isType(ShortcutType type) {
		return ShortcutType.SITES.equals(type);
	}

	@Override
	Intent getIntentForLaunch() {
		String address = getAddress();
		if (!address.contains(PROTOCOL)) {
			address = DEFAULT_PROTOCOL + address;
		}
		return new Intent(Intent.ACTION_VIEW, Uri.parse(address));
	}

	@Override
	String getLaunchToastText(Activity origin) {
		String starting = origin.getResources().getString(R.string.gesture_canvas_launching_site);
		// The toast names the site through the same resource that builds its display name.
		return starting + SPACE + getDisplayName(origin.getResources());
	}

	@Override
	String getLaunchFailureToastText(Activity origin) {
		return origin.getResources().getString(R.string.error_browser_not_found);
	}
}
