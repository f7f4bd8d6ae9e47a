/*
 * Identifies what a gesture shortcut launches and converts that identity to a storage key and
 * back. Each name holds three strings: a display name, a package and a class. Call, text, email
 * and site subclasses reuse the class slot for a number or address and fix the package slot to a
 * marker. toString joins the strings into the key used for storage and parceling. fromStore splits
 * such a key and picks the subclass by its marker. launch builds the subclass's intent, shows a
 * toast and finishes the calling activity.
 */
package com.aldanix.store;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.Toast;

import com.aldanix.R;
import com.aldanix.ShortcutType;

public class GestureName implements Comparable<GestureName>, Parcelable {

	private static final String DELIMITER = "-";

	/**
	 * A dash inside any of the three strings is swapped for the NUL character before joining, so
	 * the key splits back into exactly three tokens; fromStore swaps it back.
	 */
	private static final String DELIMITER_REPLACEMENT = String.valueOf('\0');

	private String packageName;
	private String className;
	private String applicationName;

	public static GestureName forApp(String applicationName, String packageName, String className) {
		return new GestureName(applicationName, packageName, className);
	}

	public static GestureName forCall(String displayName, String phoneNumber) {
		return new GestureNameCall(displayName, phoneNumber);
	}

	public static GestureName forText(String displayName, String phoneNumber) {
		return new GestureNameText(displayName, phoneNumber);
	}

	public static GestureName forEmail(String displayName, String emailAddress) {
		return new GestureNameEmail(displayName, emailAddress);
	}

	public static GestureName forSite(String displayName, String url) {
		return new GestureNameSite(displayName, url);
	}

	GestureName(String applicationName, String packageName, String className) {
		this.applicationName = applicationName;
		this.packageName = packageName;
		this.className = className;
	}

	public String getClassName() {
		return className;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getApplicationName() {
		return applicationName;
	}

	public String getDisplayName(Resources resources) {
		return getApplicationName();
	}

	public int getThumbnailColorResId() {
		return R.color.gesture_color;
	}

	/**
	 * Checks that some activity can handle the intent before starting it, so a missing target
	 * shows the failure toast instead of throwing; the origin activity is finished in both cases.
	 */
	public void launch(Activity origin) {
		Intent intent = getIntentForLaunch();
		if (origin.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
			Toast.makeText(origin, getLaunchToastText(origin) + ELLIPSES, Toast.LENGTH_SHORT).show();
			origin.startActivity(intent);
		} else {
			Toast.makeText(origin, getLaunchFailureToastText(origin), Toast.LENGTH_LONG).show();
		}
		origin.finish();
	}

	Intent getIntentForLaunch() {
		Intent intent = new Intent();
		intent.setClassName(getPackageName(), getClassName());
		// NEW_TASK starts the target in its own task, and CLEAR_TOP reuses an existing instance by
		// removing the activities above it.
		intent.addFlags(
				Intent.FLAG_ACTIVITY_NEW_TASK |
				Intent.FLAG_ACTIVITY_CLEAR_TOP |
				Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		return intent;
	}

	String getLaunchToastText(Activity origin) {
		String startingApplication = origin.getResources().getString(R.string.gesture_canvas_launching_application);
		return startingApplication + SPACE + getApplicationName();
	}

	String getLaunchFailureToastText(Activity origin) {
		String activityNotFoundFormat = origin.getResources().getString(R.string.error_activity_not_found);
		return String.format(activityNotFoundFormat, getApplicationName());
	}

	public String formatCreateShortcutMessage(Resources resources) {
		String text = resources.getString(R.string.create_shortcut_message);
		return String.format(text, getDisplayName(resources));
	}

	public String formatEditShortcutMessage(Resources resources) {
		String text = resources.getString(R.string.edit_delete_shortcut_message);
		return String.format(text, getDisplayName(resources));
	}

	@Override
	public String toString() {
		// Example: name "My-App", package "com.x" and class "com.x.Main" give
		// "My<NUL>App-com.x-com.x.Main"; as a regex, a single dash matches only itself.
		String cleanApplicationName = applicationName.replaceAll(DELIMITER, DELIMITER_REPLACEMENT);
		String cleanPackageName = packageName.replaceAll(DELIMITER, DELIMITER_REPLACEMENT);
		String cleanClassName = className.replaceAll(DELIMITER, DELIMITER_REPLACEMENT);
		return cleanApplicationName + DELIMITER + cleanPackageName + DELIMITER + cleanClassName;
	}

	public String toUpperCase() {
		return toString().toUpperCase();
	}

	public static GestureName fromStore(String key) {
		// String.split drops trailing empty tokens, so a key whose last part is empty yields fewer
		// than three tokens and is rejected.
		String[] tokens = key.split(DELIMITER);
		if (tokens.length == 3) {

			String applicationName = tokens[0].replaceAll(DELIMITER_REPLACEMENT, DELIMITER);
			String packageName = tokens[1].replaceAll(DELIMITER_REPLACEMENT, DELIMITER);
			String className = tokens[2].replaceAll(DELIMITER_REPLACEMENT, DELIMITER);

			// Call, text, email and site keys are recognised by the marker in the package slot and
			// keep the number or address from the class slot. A key such as
			// "com.aldanix.phone-5551234-null" matches no marker in slot two, so the legacy prefix
			// in slot one decides, and both legacy constructor arguments take the middle token,
			// 5551234. Any other key becomes an app shortcut.
			return GestureNameCall.PACKAGE_NAME.equals(packageName) ? new GestureNameCall(applicationName, className)
					: GestureNameText.PACKAGE_NAME.equals(packageName) ? new GestureNameText(applicationName, className)
					: GestureNameEmail.PACKAGE_NAME.equals(packageName) ? new GestureNameEmail(applicationName, className)
					: GestureNameSite.PACKAGE_NAME.equals(packageName) ? new GestureNameSite(applicationName, className)
					: LEGACY_PACKAGE_NAME_PHONE.equals(applicationName) ? new LegacyGestureNameCall(packageName, packageName)
					: LEGACY_PACKAGE_NAME_SITE.equals(applicationName) ? new LegacyGestureNameSite(packageName, packageName)
					: new GestureName(applicationName, packageName, className);

		} else {
			throw new IllegalArgumentException("Invalid gestureName: " + key);
		}
	}

	final static String LEGACY_PACKAGE_NAME_PHONE = "com.aldanix.phone";
	final static String LEGACY_PACKAGE_NAME_SITE = "com.aldanix.site";
	final static String SPACE = " ";
	private static final String ELLIPSES = "...";

	/**
	 * App shortcuts belong only to the APPS list; the subclasses override this for their own
	 * lists.
	 */
	public boolean isType(ShortcutType type) {
		return ShortcutType.APPS.equals(type);
	}

	@Override
	public int compareTo(GestureName that) {
		int i = 0;
		if (that == null) {
			i = -1;
		} else if (this.getApplicationName() != null) {
			if (that.getApplicationName() != null) {
				i = this.getApplicationName().compareTo(that.getApplicationName());
			} else {
				i = -1;
			}
		} else if (that.getApplicationName() != null) {
			i = 1;
		}
		return i;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// The object travels as its store key, so CREATOR's call to fromStore rebuilds the
		// matching subclass, including the legacy ones.
		parcel.writeString(toString());
	}

	public static final Parcelable.Creator<GestureName> CREATOR = new Parcelable.Creator<GestureName>() {
		@Override
		public GestureName createFromParcel(Parcel in) {
			return fromStore(in.readString());
		}

		@Override
		public GestureName[] newArray(int size) {
			return new GestureName[size];
		}
	};

}
