/*
 * Pairs a shortcut's identity with its drawn gesture and orders such pairs for display.
 */
package com.aldanix.store;

import android.gesture.Gesture;
import android.graphics.Bitmap;

public class GestureShortcut implements Comparable<GestureShortcut> {

	private GestureName gestureName;
	private Gesture gesture;

	public GestureShortcut(GestureName gestureName, Gesture gesture) {
		this.gestureName = gestureName;
		this.gesture = gesture;
	}

	public GestureName getGestureName() {
		return gestureName;
	}

	public Gesture getGesture() {
		return gesture;
	}

	public long getGestureId() {
		// Returns 0 when no gesture is attached, whereas getThumbnail requires a gesture.
		return gesture != null ? gesture.getID() : 0L;
	}

	public Bitmap getThumbnail(int width, int height, int inset, int color) {
		return gesture.toBitmap(width, height, inset, color);
	}

	@Override
	public int compareTo(GestureShortcut that) {
		// Compares the upper-cased store keys, so the order ignores case and starts from the
		// display name, while legacy keys sort by their fixed prefix; a null argument sorts last.
		return that == null ? -1 : this.gestureName.toUpperCase().compareTo(that.gestureName.toUpperCase());
	}

}
