/*
 * Main drawing screen: a completed gesture on the overlay is matched against the stored gesture
 * library, and when a name is found, that name's action is launched. The options menu opens the
 * add-shortcut, shortcut-list and settings screens. An upgrade handler opens a store listing when
 * some app can show it. An ad is requested once when the screen is created.
 */
package com.aldanix.activities;

import android.app.Activity;
import android.content.Intent;
import android.gesture.Gesture;
import android.gesture.GestureOverlayView;
import android.gesture.GestureOverlayView.OnGesturePerformedListener;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.aldanix.R;
import com.aldanix.Settings;
import com.aldanix.store.GestureName;
import com.aldanix.store.GestureStore;
import com.aldanix.store.GestureStore.Status;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class GestureCanvas extends Activity {
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gesture_canvas);
        
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        
        GestureOverlayView overlayView = 
                (GestureOverlayView) findViewById(R.id.gesture_canvas_overlay);     
        // Only the performed callback is used, so recognition runs once per finished gesture.
        overlayView.addOnGesturePerformedListener(new GestureListener());

    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
      boolean returnValue; 
      
      switch(item.getItemId()) {
      case R.id.gesture_canvas_add_shortcut:
        returnValue = handleAddShortcutOption();
        break;
      case R.id.gesture_canvas_edit_shortcuts:
        returnValue = handleEditShortcutsOption();
        break;
      case R.id.gesture_canvas_settings:
        returnValue = handleSettingsOption();
        break;
      default:
        // Unknown items go to the framework's default handling.
        returnValue = super.onOptionsItemSelected(item);
        break;
      }
      
      return returnValue;
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
      getMenuInflater().inflate(R.menu.gesture_canvas_menu, menu);
      return super.onCreateOptionsMenu(menu);
    }
    
    
    private boolean handleAddShortcutOption() {
      Intent addShortcutIntent = new Intent(GestureCanvas.this, AddShortcut.class);
      startActivity(addShortcutIntent);
      return true;
    }
    
    private boolean handleEditShortcutsOption() {
      Intent viewShortcutsIntent = new Intent(GestureCanvas.this, ViewShortcuts.class);
      startActivity(viewShortcutsIntent);
      return true;
    }
    
    private boolean handleSettingsOption() {
      Intent viewSettingsIntent = new Intent(GestureCanvas.this, Settings.class);
      startActivity(viewSettingsIntent);
      return true;
    }
    
    /**
     * Takes a View so a layout can name it as a click handler.
     */
    public void upgrade(View view) {
      Intent goldIntent = new Intent(Intent.ACTION_VIEW);
      Uri marketUri = Uri.parse(
          getResources().getString(R.string.gesture_shortcuts_gold_market_uri));
      goldIntent.setData(marketUri);

      // Without any app to open the store URI, an error toast replaces the launch.
      if (getPackageManager().resolveActivity(goldIntent, 0) != null) { 
        startActivity(goldIntent);
      } else {
        Toast.makeText(
              GestureCanvas.this, 
              R.string.error_market_uri, 
              Toast.LENGTH_LONG).show();
      }
    }
    
    
    private class GestureListener implements OnGesturePerformedListener {
      
      @Override
      public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
        GestureStore gestureStore = GestureStore.getInstance();
        // The library is loaded on every recognized stroke, before any lookup; a failed load shows
        // its status message and skips recognition.
        Status loadStatus = gestureStore.loadLibrary();
        if (loadStatus != Status.SUCCESS) {
          Toast.makeText(
                  GestureCanvas.this, 
                  loadStatus.getMessageId(),
                  Toast.LENGTH_LONG).show();
          
        } else {
          // The threshold is read from preferences each time, so a change in Settings applies to
          // the next gesture without a restart.
          float recognitionThreshold = Settings.getRecognitionThreshold(GestureCanvas.this);
          GestureName gestureName = 
              gestureStore.getGestureName(GestureCanvas.this, gesture, recognitionThreshold);
          // When getGestureName returns no name for this gesture and threshold, the short
          // not-recognized toast is shown instead.
          if (gestureName != null) {
            // Hands control to the matched name, which starts its shortcut from this activity.
            gestureName.launch(GestureCanvas.this);
          } else {
            Toast.makeText(
                GestureCanvas.this, 
                R.string.error_gesture_not_recognized, 
                Toast.LENGTH_SHORT).show();      
          }
        }
      }
    }
}
