/*
 * Lists the stored gesture shortcuts of one shortcut type, chosen through action bar tabs, and
 * opens an edit screen for a tapped entry. A background task loads the gesture library from the
 * GestureStore singleton, sorts the shortcuts and hands them to the adapter. Back on the UI
 * thread, it shows a toast for a failed status and rebuilds the filtered list. The adapter shows
 * only shortcuts whose gesture name is of the selected type, and swaps the list for a
 * type-specific empty message when none match. A RESULT_OK from a started screen triggers a fresh
 * load.
 */
package com.aldanix.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.aldanix.R;
import com.aldanix.ShortcutType;
import com.aldanix.ViewShortcutTypeTabListener;
import com.aldanix.store.GestureName;
import com.aldanix.store.GestureShortcut;
import com.aldanix.store.GestureStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ViewShortcuts extends Activity {
	
	/**
	 * Request code for the edit screen; onActivityResult does not check it, so any request that
	 * ends with RESULT_OK reloads the list.
	 */
	private static final int REQUEST_EDIT_SHORTCUT = 0;
	
	private ListView listView;
	private TextView textView;
	private GestureAdapter adapter;
	/**
	 * The most recent load task, kept so that a new load or onDestroy can cancel one still
	 * running.
	 */
	private GesturesLoadTask loadGesturesTask;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_shortcuts);
		adapter = new GestureAdapter(this);
		listView = (ListView) findViewById(R.id.view_shortcuts_listview);
		textView = (TextView) findViewById(android.R.id.empty);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// getItemAtPosition goes to the adapter's getItem, which indexes the filtered
				// list, so the position maps to the row on screen.
				GestureShortcut shortcut = (GestureShortcut) parent.getItemAtPosition(position);
				editShortcut(shortcut);
			}
		});
		
		loadGestures();
		
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		// One tab per ShortcutType value, in declaration order, each with a listener built from
		// this activity and its type.
		ShortcutType[] shortcutTypes = ShortcutType.values();
		for (ShortcutType type : shortcutTypes) {
			ActionBar.Tab tab = actionBar.newTab()
					.setText(type.getLabelResId())
					.setTabListener(new ViewShortcutTypeTabListener(this, type));
			actionBar.addTab(tab);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch(item.getItemId()) {
		case R.id.view_shortcuts_add_shortcut:
			result = handleAddShortcutOption();
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.view_shortcuts_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	private boolean handleAddShortcutOption() {
		Intent intent = new Intent(this, AddShortcut.class);
		startActivity(intent);
		return true;
	}

	/**
	 * Sets the type to show; the visible list is rebuilt at once if shortcuts are already loaded,
	 * otherwise when the load completes.
	 */
	public void filterView(ShortcutType type) {
		adapter.filterView(type);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			loadGestures();
		}
	}
	
	@Override
	protected void onDestroy() {
		// A task cancelled here does not run onPostExecute, so it does not touch the adapter or
		// views of a destroyed activity.
		if (loadGesturesTask != null && loadGesturesTask.getStatus() != AsyncTask.Status.FINISHED) {
			loadGesturesTask.cancel(true);
			loadGesturesTask = null;
		}
		super.onDestroy();
	}
	
	private void loadGestures() {
		// Cancelling keeps the older task's onPostExecute from running; its background work stops
		// only at the isCancelled checks in doInBackground.
		if (loadGesturesTask != null && loadGesturesTask.getStatus() != AsyncTask.Status.FINISHED) {
			loadGesturesTask.cancel(true);
		}
		loadGesturesTask = (GesturesLoadTask) new GesturesLoadTask().execute();
	}
	
	public void editShortcut(GestureShortcut shortcut) {
		String gestureNameKey = getResources().getString(R.string.key_gesture_name);
		Intent editShortcutIntent = new Intent(this, EditDeleteShortcut.class);
		editShortcutIntent.putExtra(gestureNameKey, shortcut.getGestureName());
		startActivityForResult(editShortcutIntent, REQUEST_EDIT_SHORTCUT);
	}
	
	/**
	 * Holds the full sorted list and a filtered copy; count, items and ids all come from the
	 * filtered copy, which is null, and so empty, until the first filter pass.
	 */
	private class GestureAdapter extends BaseAdapter {
		private LayoutInflater layoutInflater;
		private List<GestureShortcut> shortcuts;
		private List<GestureShortcut> filteredShortcuts;
		private ShortcutType filter;
		private int thumbnailWidth;
		private int thumbnailHeight;
		private int thumbnailInset;
		
		private GestureAdapter(Context context) {
			layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// getDimension returns pixels for this screen's density and the cast drops any
			// fraction, e.g. 40.5 becomes 40.
			thumbnailWidth = (int) getResources().getDimension(R.dimen.thumbnail_width);
			thumbnailHeight = (int) getResources().getDimension(R.dimen.thumbnail_height);
			thumbnailInset = (int) getResources().getDimension(R.dimen.thumbnail_inset);
		}
		
		private void setAldaNix(List<GestureShortcut> shortcuts) {
			this.shortcuts = shortcuts;
		}
		
		private void filterView(ShortcutType type) {
			filter = type;
			updateFilteredView();
		}
		
		private void updateFilteredView() {
			// Returns without change until both a loaded list and a type exist, so the load and
			// the first tab selection may happen in either order.
			if (shortcuts == null || filter == null) {
				return;
			}
			filteredShortcuts = new ArrayList<GestureShortcut>();
			for (GestureShortcut shortcut : shortcuts) {
				if (shortcut.getGestureName().isType(filter)) {
					filteredShortcuts.add(shortcut);
				}
			}
			notifyDataSetChanged();
			// adapter is this same instance; with, say, five shortcuts of which none is of the
			// selected type, the count is 0 and the type's empty message replaces the list.
			if (adapter.getCount() == 0) {
				textView.setText(filter.getEmptyListResId());
				textView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			} else {
				textView.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			}
		}
		
		@Override
		public int getCount() {
			return filteredShortcuts != null ? filteredShortcuts.size() : 0;
		}

		@Override
		public GestureShortcut getItem(int position) {
			return filteredShortcuts != null && filteredShortcuts.size() > position ? filteredShortcuts.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			GestureShortcut shortcut = getItem(position);
			// The gesture id is the row id, or 0 when no item exists at the position.
			return shortcut != null ? shortcut.getGestureId() : 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView != null ? convertView : layoutInflater.inflate(R.layout.view_shortcut_item, parent, false);
			TextView textView = (TextView) view.findViewById(R.id.view_shortcut_item_textview);

			GestureShortcut shortcut = getItem(position);
			GestureName gestureName = shortcut.getGestureName();
			// The thumbnail colour depends on the gesture name, and the bitmap is drawn at the
			// adapter's thumbnail size and inset.
			int thumbnailColor = getResources().getColor(gestureName.getThumbnailColorResId());
			Bitmap bitmap = shortcut.getThumbnail(thumbnailWidth, thumbnailHeight, thumbnailInset, thumbnailColor);
			Drawable thumbnail = new BitmapDrawable(getResources(), bitmap);
			textView.setCompoundDrawablesWithIntrinsicBounds(thumbnail, null, null, null);
			textView.setText(gestureName.getDisplayName(getResources()));
			
			return view;
		}
	}
	
	private class GesturesLoadTask extends AsyncTask<Void, Void, GestureStore.Status> {

		@Override
		protected GestureStore.Status doInBackground(Void... params) {
			// A task cancelled before it starts returns at once; the value does not matter because
			// onPostExecute does not run for a cancelled task.
			if (isCancelled()) {
				return GestureStore.Status.SUCCESS;
			}
			
			GestureStore store = GestureStore.getInstance();
			
			GestureStore.Status status = store.loadLibrary();
			if (status != GestureStore.Status.SUCCESS) {
				return status;
			} else if (isCancelled()) {
				return GestureStore.Status.SUCCESS;
			}
			
			List<GestureShortcut> gestures = store.getAldaNix(ViewShortcuts.this);
			// Sorted in place by the shortcuts' natural ordering.
			Collections.sort(gestures);
			// Runs on the background thread; the views learn of the change only in onPostExecute.
			adapter.setAldaNix(gestures);
			return GestureStore.Status.SUCCESS;
		}
		
		@Override
        protected void onPostExecute(GestureStore.Status result) {
			super.onPostExecute(result);
			// Any status other than SUCCESS shows its message, but the list is still refreshed, so
			// shortcuts set by an earlier load stay shown.
			if (result != GestureStore.Status.SUCCESS) {
				Toast.makeText(ViewShortcuts.this, result.getMessageId(), Toast.LENGTH_LONG).show();
			}
			adapter.notifyDataSetChanged();
			// Rebuilds the filtered list from the newly set shortcuts and updates the empty
			// message.
			adapter.updateFilteredView();
        }
	}
}
