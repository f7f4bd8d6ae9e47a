/*
 * Keeps gesture shortcuts in a single gesture library file on external storage, reached through
 * one lazily created instance. Each entry is keyed by GestureName.toString, and reads turn keys
 * back into names with GestureName.fromStore. Writes first check that storage is mounted and
 * writable, then save the whole library and report a Status whose message id names an error
 * string. The file is read only by loadLibrary, which gestureExists also calls, so stored entries
 * appear in listings and recognition only after a load.
 */
package com.aldanix.store;

import android.content.Context;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.Prediction;
import android.os.Environment;

import com.aldanix.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class GestureStore {

	public static enum Status {

		SUCCESS,

		STORAGE_BAD(R.string.error_external_storage_bad),

		STORAGE_READ_ONLY(R.string.error_external_storage_read_only),

		ERROR_GESTURE_LIBRARY_NOT_LOADED(R.string.error_gesture_library_not_loaded),

		ERROR_GESTURE_LIBRARY_NOT_SAVED(R.string.error_gesture_library_not_saved);

		private int messageId;

		/**
		 * SUCCESS carries no message, so its id is 0.
		 */
		private Status() {
			this(0);
		}

		private Status(int messageId) {
			this.messageId = messageId;
		}

		public int getMessageId() {
			return messageId;
		}
	}

	private GestureLibrary library;

	private GestureStore() {
		File location = new File(Environment.getExternalStorageDirectory(), "/Android/data/com.aldanix/files");
		// The directory is created only when storage is writable; otherwise the library points at
		// a path that may not exist, and later writes return the storage status instead.
		if (!location.exists() && getStorageStatus() == Status.SUCCESS) {
			location.mkdirs();
		}
		library = GestureLibraries.fromFile(new File(location, "gestures"));
	}

	public Status saveGesture(Context context, GestureName gestureName, Gesture gesture) {
		Status storageStatus = getStorageStatus();
		if (storageStatus == Status.SUCCESS) {
			String key = gestureName.toString();
			// Removing first keeps a single gesture per key, because addGesture appends to any
			// gestures already stored under it.
			library.removeEntry(key);
			library.addGesture(key, gesture);
			storageStatus = checkSaveLibrary();
		}
		return storageStatus;
	}

	public Status deleteGesture(Context context, GestureName gestureName) {
		Status storageStatus = getStorageStatus();
		if (storageStatus == Status.SUCCESS) {
			library.removeEntry(gestureName.toString());
			storageStatus = checkSaveLibrary();
		}
		return storageStatus;
	}

	public List<GestureShortcut> getAldaNix(Context context) {
		List<GestureShortcut> aldaNix = new ArrayList<>();
		Set<String> gestureNames = library.getGestureEntries();
		if (gestureNames != null) {
			for (String gestureName : gestureNames) {
				ArrayList<Gesture> gestures = library.getGestures(gestureName);
				// Only the first gesture of each entry is used, and entries with none are skipped;
				// a key that does not split into three parts makes fromStore throw.
				if (gestures.size() > 0) {
					Gesture gesture = gestures.get(0);
					aldaNix.add(new GestureShortcut(newGestureName(gestureName), gesture));
				}
			}
		}
		return aldaNix;
	}

	public GestureName getGestureName(Context context, Gesture gesture, float threshold) {
		List<Prediction> predictions = library.recognize(gesture);
		if (predictions.size() > 0) {
			Prediction bestMatch = predictions.get(0);
			// The first prediction is taken as the best match and must score strictly above the
			// threshold; otherwise, or when there are no predictions, the result is null.
			if (bestMatch.score > threshold) {
				return newGestureName(bestMatch.name);
			}
		}
		return null;
	}

	private GestureName newGestureName(String name) {
		return GestureName.fromStore(name);
	}

	public boolean gestureExists(GestureName gestureName) {
		boolean contains = false;
		// Reloads the library from disk, so the answer reflects the file; a failed load gives
		// false.
		if (loadLibrary() == Status.SUCCESS) {
			Set<String> gestureEntries = library.getGestureEntries();
			contains = gestureEntries.contains(gestureName.toString());
		}
		return contains;
	}

	private Status checkSaveLibrary() {
		return library.save() ? Status.SUCCESS : Status.ERROR_GESTURE_LIBRARY_NOT_SAVED;
	}

	public Status loadLibrary() {
		return library.load() ? Status.SUCCESS : Status.ERROR_GESTURE_LIBRARY_NOT_LOADED;
	}

	private Status getStorageStatus() {
		// A mounted state gives SUCCESS, a read-only mount gives STORAGE_READ_ONLY, and any other
		// state stays STORAGE_BAD.
		Status result = Status.STORAGE_BAD;
		String storageState = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(storageState)) {
			result = Status.SUCCESS;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(storageState)) {
			result = Status.STORAGE_READ_ONLY;
		}
		return result;
	}

	private static GestureStore instance;
	public static GestureStore getInstance() {
		if (instance == null) {
			instance = new GestureStore();
		}
		return instance;
	}

}
