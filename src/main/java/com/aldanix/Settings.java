/*
 * Hosts the settings screen from an XML preference resource and gives other code the saved
 * recognition threshold, with a fixed default and upper bound.
 */
package com.aldanix;

import android.app.ActionBar;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.aldanix.R;

public class Settings extends PreferenceActivity {
  
  public static final float DEFAULT_RECOGNITION_THRESHOLD = 1.3f;
  public static final float MAX_RECOGNITION_THRESHOLD = 6.0f;

  @Override 
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    ActionBar actionBar = getActionBar();
    actionBar.setDisplayHomeAsUpEnabled(true);
    
    addPreferencesFromResource(R.xml.settings_preferences);
  }
  
  public static float getRecognitionThreshold(Context context) {
    String key = context.getResources().getString(R.string.key_recognition_threshold);
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    // Falls back to 1.3 when no value has been saved yet under this key.
    return prefs.getFloat(key, DEFAULT_RECOGNITION_THRESHOLD);
  }
}
