/*
 * Shows the launcher activities installed on the device in a grid sorted by label, and opens the
 * create or edit screen for the gesture of a tapped app. Each onStart runs a background task that
 * queries the package manager and sorts the result. Its onPostExecute hands the list to the
 * adapter and reveals the grid. A tap builds an app gesture name from the label, package and class
 * name. If the GestureStore singleton already holds that gesture the edit screen opens, otherwise
 * the create screen, each for a result.
 */
package com.aldanix.fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.aldanix.R;
import com.aldanix.activities.CreateShortcut;
import com.aldanix.activities.EditDeleteShortcut;
import com.aldanix.store.GestureName;
import com.aldanix.store.GestureStore;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AddAppShortcut extends Fragment {
	
	/**
	 * Separate request codes tell a create request from an edit request.
	 */
	private static final int REQUEST_CREATE_SHORTCUT = 0;
	private static final int REQUEST_EDIT_SHORTCUT = 1;
	
	private ApplicationAdapter adapter;

	private ApplicationListLoadTask loadApplicationListTask;
	
	private GridView gridView;
	private TextView textView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Made in onCreate, when the fragment is already attached, because the adapter's
		// constructor calls getActivity; the adapter also outlives any recreation of the view.
		adapter = new ApplicationAdapter();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.add_app_shortcut, container, false);
		
		gridView = (GridView) view.findViewById(R.id.add_app_shortcut_gridview);
		textView = (TextView) view.findViewById(android.R.id.empty);
		
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				ResolveInfo resolveInfo = (ResolveInfo) parent.getItemAtPosition(position);
				
				// Uses the same package manager label the grid shows for this entry.
				String name = String.valueOf(resolveInfo.loadLabel(getActivity().getPackageManager()));
				String className = resolveInfo.activityInfo.name;
				String packageName = resolveInfo.activityInfo.packageName;
				GestureName gestureName = GestureName.forApp(name, packageName, className);
				
				if (GestureStore.getInstance().gestureExists(gestureName)) {
					startActivityForResult(EditDeleteShortcut.getIntent(getActivity(), gestureName), REQUEST_EDIT_SHORTCUT);	
				} else {
					startActivityForResult(CreateShortcut.getIntent(getActivity(), gestureName), REQUEST_CREATE_SHORTCUT);
				}
			}
		});
		
		return view;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Loading on every onStart rereads the installed apps whenever the fragment becomes
		// visible again, for example after returning from the create screen.
		loadApplicationList();
	}
	
	@Override
	public void onDestroy() {
		if (loadApplicationListTask != null && loadApplicationListTask.getStatus() != AsyncTask.Status.FINISHED) {
			loadApplicationListTask.cancel(true);
			loadApplicationListTask = null;
		}
		super.onDestroy();
	}
	
	private void loadApplicationList() {
		// A running load is cancelled first, so only the newest task's onPostExecute replaces the
		// list.
		if (loadApplicationListTask != null && loadApplicationListTask.getStatus() != AsyncTask.Status.FINISHED) {
			loadApplicationListTask.cancel(true);
		}
		loadApplicationListTask = (ApplicationListLoadTask) new ApplicationListLoadTask().execute();
	}
	
	private class ApplicationAdapter extends BaseAdapter {
		private LayoutInflater layoutInflater;
        
        private List<ResolveInfo> applications;
        
        private ApplicationAdapter() {
        	layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        
        private void setApplications(List<ResolveInfo> applications) {
        	this.applications = applications;
        }
        
        @Override
		public int getCount() {
			return applications != null ? applications.size() : 0;
		}

		@Override
		public ResolveInfo getItem(int position) {
			return applications != null && applications.size() > position ? applications.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			ResolveInfo resolveInfo = getItem(position);
			// The owning application's uid is the row id, so several launcher activities of one
			// app share an id; 0 when no item exists.
			return resolveInfo != null ? resolveInfo.activityInfo.applicationInfo.uid : 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused only if it is a TextView, since the item layout's root is
			// cast to one.
			TextView textView = convertView instanceof TextView 
					? (TextView) convertView 
					: (TextView) layoutInflater.inflate(R.layout.add_app_shortcut_item, parent, false);
			ResolveInfo resolveInfo = getItem(position);
			String name = String.valueOf(resolveInfo.loadLabel(getActivity().getPackageManager()));
			Drawable icon = resolveInfo.loadIcon(getActivity().getPackageManager());
			// setCompoundDrawables draws with the drawable's current bounds, so sizeIcon sets them
			// first; the icon goes above the text.
			sizeIcon(icon);
			textView.setCompoundDrawables(null, icon, null, null);
			textView.setText(name);
			return textView;
		}
		
		
		private void sizeIcon(Drawable icon) {
			float widthInPixels = getResources().getDimension(R.dimen.add_shortcut_application_icon_width);
			float heightInPixels = getResources().getDimension(R.dimen.add_shortcut_application_icon_height);
			// getDimension already returns pixels for this screen's density. Adding 0.5 before the
			// int cast rounds to the nearest pixel. For example, 48dp at a density of 1.5 is 72.
			icon.setBounds(0, 0, (int) (widthInPixels + 0.5f), (int) (heightInPixels + 0.5f));
		}
	}

	private class ApplicationListLoadTask extends AsyncTask<Void, Void, List<ResolveInfo>> {
		/**
		 * Orders null entries last and otherwise compares labels after upper-casing both, so
		 * camera and Browser compare as CAMERA and BROWSER and Browser comes first.
		 */
		private Comparator<ResolveInfo> applicationComparator = new Comparator<ResolveInfo>() {
			@Override
			public int compare(ResolveInfo left, ResolveInfo right) {
				int result;
				if (left == null && right == null) {
					result = 0;
				} else if (left == null && right != null) {
					result = 1;
				} else if (left != null && right == null) {
					result = -1;
				} else {
					String leftName = String.valueOf(left.loadLabel(getActivity().getPackageManager()));
					String rightName = String.valueOf(right.loadLabel(getActivity().getPackageManager()));
					result = leftName.toUpperCase().compareTo(rightName.toUpperCase());
				}
				return result;
			}
		};
		
		@Override
		protected List<ResolveInfo> doInBackground(Void... params) {
			List<ResolveInfo> applications = getApplications();
			// The sort is skipped when cancelled. onPostExecute, which hands the list to the
			// adapter on the UI thread, is not called for a cancelled task.
			if (!isCancelled()) {
				Collections.sort(applications, applicationComparator);
			}
			return applications;
		}
		
		@Override
        protected void onPostExecute(List<ResolveInfo> result) {
			super.onPostExecute(result);
			// The empty view is hidden and the grid shown even when the list has no entries.
			adapter.setApplications(result);
			textView.setVisibility(View.GONE);
			gridView.setVisibility(View.VISIBLE);
			adapter.notifyDataSetChanged();
        }
		
		private List<ResolveInfo> getApplications() {
			// MAIN with the LAUNCHER category matches the activities that appear in the launcher;
			// flags 0 applies no extra filtering.
			Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
			mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			List<ResolveInfo> applications = getActivity().getPackageManager().queryIntentActivities(mainIntent, 0);
			return applications;
		}
	}
}
