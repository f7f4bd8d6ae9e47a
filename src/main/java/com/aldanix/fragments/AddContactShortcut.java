/*
 * Inflates the contact shortcut screen. On a device without telephony it hides the views with ids
 * button1 and button2. The host activity then opens its email contact picker straight away.
 */
package com.aldanix.fragments;

import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aldanix.R;
import com.aldanix.activities.AddShortcut;

public class AddContactShortcut extends Fragment {
	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.add_contact_shortcut, container, false);
		
		// The cast in this branch requires the hosting activity to be an AddShortcut.
		if (!getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
			View callView = view.findViewById(android.R.id.button1);
			callView.setVisibility(View.GONE);
			
			View smsView = view.findViewById(android.R.id.button2);
			smsView.setVisibility(View.GONE);
			
			((AddShortcut) getActivity()).openEmailContactPicker(view);
		}
		
		return view;
	}
}
