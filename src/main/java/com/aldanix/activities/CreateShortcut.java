/*
 * Lets the user draw a gesture for a GestureName passed in the intent and save it to the shared
 * GestureStore. The overlay listener records the finished stroke and shows the done and cancel
 * menu items only while a completed gesture exists. Done saves and finishes with RESULT_OK, and
 * cancel clears the drawing. The layout, background message and name lookup are overridable, so
 * EditDeleteShortcut reuses the flow.
 */
package com.aldanix.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.gesture.Gesture;
import android.gesture.GestureOverlayView;
import android.gesture.GestureOverlayView.OnGestureListener;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.TextView;
import android.widget.Toast;

import com.aldanix.R;
import com.aldanix.store.GestureName;
import com.aldanix.store.GestureStore;
import com.aldanix.store.GestureStore.Status;

public class CreateShortcut extends Activity {

  /**
   * Kept from onCreateOptionsMenu because updateSaveButtonEnabled changes item visibility from
   * gesture callbacks.
   */
  private Menu menu;
  private GestureName gestureName;
  private GestureOverlayView overlay;
  /**
   * The last gesture completed on the overlay; this is what saveShortcut stores.
   */
  private Gesture currentGesture;
  private boolean gestureComplete;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    int layout = getLayoutResId();
    setContentView(layout);

    overlay = (GestureOverlayView) findViewById(R.id.create_shortcut_overlay);
    overlay.addOnGestureListener(new GestureListener());

    String gestureNameKey = getResources().getString(R.string.key_gesture_name);
    // Read with the same string-resource key that getIntent writes, so the two must stay in step.
    // A null name leaves the layout's default text.
    gestureName = getIntent().getParcelableExtra(gestureNameKey);

    TextView backgroundView = (TextView) findViewById(R.id.create_shortcut_textview);
    if (gestureName != null) {
      String background = formatBackgroundMessage(gestureName);
      backgroundView.setText(background);
    }
  }
  
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    this.menu = menu;
    
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.create_shortcut_menu, menu);
    return true;
  }
  
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean returnValue = true;

    switch (item.getItemId()) {
    case R.id.create_shortcut_done_button:
      saveShortcut();
      break;
    case R.id.create_shortcut_cancel_button:
      clearShortcut();
      break;
    default:
      returnValue = super.onOptionsItemSelected(item);
    }
    
    return returnValue;
  }
  
  protected String formatBackgroundMessage(GestureName gestureName) {
    Resources resources = getResources();
    return gestureName.formatCreateShortcutMessage(resources);
  }
  
  protected int getLayoutResId() {
    return R.layout.create_shortcut;
  }
  
  protected GestureName getGestureName() {
    return gestureName;
  }
  
  public void saveShortcut() {
    GestureStore gestureStore = GestureStore.getInstance();
    Status saveStatus = gestureStore.saveGesture(this, getGestureName(), currentGesture);
    
    if (saveStatus == Status.SUCCESS) {   
      Toast.makeText(
          this, 
          R.string.create_shortcut_success,
          Toast.LENGTH_SHORT).show();
      
    } else {
      Toast.makeText(
              this, 
              saveStatus.getMessageId(),
              Toast.LENGTH_LONG).show();
    }
    
    // RESULT_OK is set whatever the save status, so AddShortcut closes too; a failure is shown
    // only by the longer toast.
    setResult(RESULT_OK);
    finish();
  }
  
  public void clearShortcut() {
    // Passing false clears the drawing without a fade animation.
    overlay.clear(false);
    gestureComplete = false;
    updateSaveButtonEnabled();
  }
  
  protected boolean isGestureComplete() {
    return gestureComplete;
  }
  
  /**
   * Done and cancel are shown together and hidden together, both following gestureComplete.
   */
  protected void updateSaveButtonEnabled() {    
    menu.findItem(R.id.create_shortcut_done_button)
        .setVisible(isGestureComplete());
    
    menu.findItem(R.id.create_shortcut_cancel_button)
        .setVisible(isGestureComplete());
  }
  
  /**
   * Packs the name as a parcelable extra; callers start it for a result, as AddShortcut does.
   */
  public static Intent getIntent(Activity origin, GestureName gestureName) {
    String gestureNameKey = origin.getResources().getString(R.string.key_gesture_name);
    Intent createShortcutIntent = new Intent(origin, CreateShortcut.class);
    createShortcutIntent.putExtra(gestureNameKey, gestureName);
    return createShortcutIntent;
  }
  
  private class GestureListener implements OnGestureListener {

    @Override
    public void onGestureCancelled(GestureOverlayView overlay, MotionEvent event) {
    }

    @Override
    public void onGestureEnded(GestureOverlayView overlay, MotionEvent event) {
      // Captures the overlay's gesture at the end of the stroke, then reveals the buttons.
      currentGesture = overlay.getGesture();
      
      gestureComplete = true;
      updateSaveButtonEnabled();
    }

    /**
     * Fires while the stroke is being drawn, so the buttons stay hidden until onGestureEnded.
     */
    @Override
    public void onGesture(GestureOverlayView overlay, MotionEvent event) {
      gestureComplete = false;
      updateSaveButtonEnabled();
    }

    @Override
    public void onGestureStarted(GestureOverlayView overlay, MotionEvent event) {
    }
  }
}
