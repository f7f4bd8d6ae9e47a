/*
 * Writes keys in the older "prefix-address-null" layout, so a legacy site shortcut is saved under
 * the same key it was loaded from.
 */
package com.aldanix.store;

public class LegacyGestureNameSite extends GestureNameSite {

	private static final String TO_STRING_FORMAT = "%s-%s-null";

	protected LegacyGestureNameSite(String applicationName, String className) {
		super(applicationName, className);
	}

	@Override
	public String toString() {
		// Yields e.g. "com.aldanix.site-example.org-null".
		return String.format(TO_STRING_FORMAT, LEGACY_PACKAGE_NAME_SITE, getAddress());
	}
}
