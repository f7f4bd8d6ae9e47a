/*
 * Lets the user pick a website for a gesture, either from browser bookmarks that match the typed
 * text or by accepting the typed text itself. Each change to the text restarts a CursorLoader
 * whose query filters bookmarks by title or URL. The finished cursor is swapped into a
 * SimpleCursorAdapter that binds favicon, title and URL through a SiteViewBinder. Clearing the
 * text destroys the loader. A chosen bookmark or accepted address becomes a site gesture name,
 * which opens the edit screen if the GestureStore already holds it and the create screen
 * otherwise.
 */
package com.aldanix.fragments;

import android.app.Fragment;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.Browser;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.aldanix.R;
import com.aldanix.SiteViewBinder;
import com.aldanix.activities.CreateShortcut;
import com.aldanix.activities.EditDeleteShortcut;
import com.aldanix.store.GestureName;
import com.aldanix.store.GestureStore;

public class AddSiteShortcut extends Fragment implements TextWatcher, AdapterView.OnItemClickListener, View.OnClickListener, LoaderManager.LoaderCallbacks<Cursor> {

	private static final int REQUEST_CREATE_SHORTCUT = 0;
	private static final int REQUEST_EDIT_SHORTCUT = 1;
	private static final int LOADER_ID = 0;
	private static final String TITLE_ASCENDING = Browser.BookmarkColumns.TITLE + " ASC";
	/**
	 * _ID is included because cursor adapters need an _id column; the other three feed the row
	 * views.
	 */
	private static final String[] PROJECTION = new String[] {
        Browser.BookmarkColumns._ID,
        Browser.BookmarkColumns.FAVICON,
        Browser.BookmarkColumns.TITLE,
        Browser.BookmarkColumns.URL,
    };
    /**
     * FROM and TO pair by index: favicon to icon, title to title, URL to text2; onItemClick reads
     * title and text2 back.
     */
    private static final String[] FROM = new String[] {
    	Browser.BookmarkColumns.FAVICON,
        Browser.BookmarkColumns.TITLE,
        Browser.BookmarkColumns.URL,
    };
    private static final int[] TO = new int[] {
        android.R.id.icon,
    	android.R.id.title,
        android.R.id.text2,
    };    
	
    private EditText editText;
    private Button acceptButton;
    
    private SimpleCursorAdapter adapter;
    
    private CharSequence filter;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Starts with no cursor and flags 0; data arrives through onLoadFinished.
		adapter = new SimpleCursorAdapter(getActivity(), R.layout.add_site_shortcut_item, null, FROM, TO, 0);
		adapter.setViewBinder(new SiteViewBinder(getResources()));
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.add_site_shortcut, container, false);
		
		editText = (EditText) view.findViewById(android.R.id.edit);
		editText.addTextChangedListener(this);
		
		acceptButton = (Button) view.findViewById(android.R.id.button1);
		acceptButton.setOnClickListener(this);
		
		ListView listView = (ListView) view.findViewById(android.R.id.list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		
		return view;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
		// Title and URL are read from the tapped row's views rather than from the cursor.
		CharSequence title = ((TextView)view.findViewById(android.R.id.title)).getText();
		CharSequence url = ((TextView)view.findViewById(android.R.id.text2)).getText();
		addressSelected(title, url);
	}
	
	@Override
	public void onClick(View v) {
		// Trimmed first, so input of only spaces counts as empty and shows a message instead of
		// opening a screen.
		String address = String.valueOf(editText.getText()).trim();
		if (TextUtils.isEmpty(address)) {
			Toast.makeText(getActivity(), R.string.add_site_shortcut_submit_empty, Toast.LENGTH_LONG).show();
		} else {
			// The typed text serves as both the title and the URL.
			addressSelected(address, address);
		}
	}
	
	private void addressSelected(CharSequence title, CharSequence url) {
		GestureName gestureName = GestureName.forSite(String.valueOf(title), String.valueOf(url));
		if (GestureStore.getInstance().gestureExists(gestureName)) {
			startActivityForResult(EditDeleteShortcut.getIntent(getActivity(), gestureName), REQUEST_EDIT_SHORTCUT);
		} else {
			startActivityForResult(CreateShortcut.getIntent(getActivity(), gestureName), REQUEST_CREATE_SHORTCUT);
		}
	}
	
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		String selection = null;
		String[] selectionArgs = null;
		// Without a filter there is no selection, so every bookmark is returned, sorted by title.
		if (filter != null) {
			// the typed text is bound as an argument, not pasted into the SQL
			selection = String.format("((%s like ?) or (%s like ?)) and %1$s != ''", Browser.BookmarkColumns.TITLE, Browser.BookmarkColumns.URL);
			// Typing news gives the pattern %news%, matching any bookmark whose title or URL
			// contains it; %1$s reuses the title column, so bookmarks with an empty title are left
			// out.
			String pattern = "%" + filter + "%";
			selectionArgs = new String[] { pattern, pattern };
		}
		return new CursorLoader(getActivity(), Browser.BOOKMARKS_URI, PROJECTION, selection, selectionArgs, TITLE_ASCENDING);
	}
	
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// swapCursor does not close the old cursor; the loader owns and closes the cursors it
		// delivers.
		adapter.swapCursor(data);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Drops the adapter's reference before the loader's cursor is closed.
		adapter.swapCursor(null);
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Empty text clears the filter, stops accept clicks and destroys the loader, whose reset
		// clears the list through onLoaderReset.
		if (TextUtils.isEmpty(s)) {
			filter = null;
			acceptButton.setClickable(false);
			getLoaderManager().destroyLoader(LOADER_ID);
		} else {
			filter = s;
			acceptButton.setClickable(true);
			// restartLoader discards the previous query and calls onCreateLoader, which reads the
			// new filter.
			getLoaderManager().restartLoader(LOADER_ID, null, this);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	
	@Override
	public void afterTextChanged(Editable s) {}
}
