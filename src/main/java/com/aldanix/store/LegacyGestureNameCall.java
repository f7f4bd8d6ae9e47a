/*
 * Writes keys in the older "prefix-number-null" layout, so a legacy call shortcut is saved under
 * the same key it was loaded from.
 */
package com.aldanix.store;

public class LegacyGestureNameCall extends GestureNameCall {

	private static final String TO_STRING_FORMAT = "%s-%s-null";

	protected LegacyGestureNameCall(String applicationName, String className) {
		super(applicationName, className);
	}

	@Override
	public String toString() {
		// Yields e.g. "com.aldanix.phone-5551234-null".
		return String.format(TO_STRING_FORMAT, LEGACY_PACKAGE_NAME_PHONE, getPhoneNumber());
	}
}
