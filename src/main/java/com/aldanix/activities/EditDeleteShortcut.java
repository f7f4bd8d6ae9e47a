/*
 * Reuses the create-shortcut flow for a gesture that already exists, swapping in its own layout
 * and edit message. It adds a delete action that removes the stored gesture and closes with
 * RESULT_OK.
 */
package com.aldanix.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import com.aldanix.R;
import com.aldanix.store.GestureName;
import com.aldanix.store.GestureStore;
import com.aldanix.store.GestureStore.Status;

public class EditDeleteShortcut extends CreateShortcut {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    ActionBar actionBar = getActionBar();
    actionBar.setDisplayHomeAsUpEnabled(true);
  }
  
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // The parent inflates the done and cancel items and keeps the menu, which
    // updateSaveButtonEnabled needs; the delete items are added to the same menu afterwards.
    super.onCreateOptionsMenu(menu);
    
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.edit_delete_shortcut_menu, menu);
    return true;
  }
  
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean returnValue = true;

    // Repeats the parent's done and cancel cases and adds delete; any other item reaches
    // CreateShortcut's handler.
    switch (item.getItemId()) {
    case R.id.create_shortcut_done_button:
      saveShortcut();
      break;
    case R.id.create_shortcut_cancel_button:
      clearShortcut();
      break;
    case R.id.delete_shortcut_button:
      deleteShortcut();
      break;
    default:
      returnValue = super.onOptionsItemSelected(item);
    }
    
    return returnValue;
  }
  
  @Override
  protected int getLayoutResId() {
    return R.layout.edit_delete_shortcut;
  }

  @Override
  protected String formatBackgroundMessage(GestureName gestureName) {
    Resources resources = getResources();
    return gestureName.formatEditShortcutMessage(resources);
  }
  
  public void deleteShortcut() {
    String gestureNameKey = getResources().getString(R.string.key_gesture_name);
    // Read again from the intent with the same key the parent uses, giving the same name as
    // getGestureName.
    GestureName gestureName = getIntent().getParcelableExtra(gestureNameKey);
    
    GestureStore gestureStore = GestureStore.getInstance();
    Status deleteStatus = gestureStore.deleteGesture(this, gestureName);
    
    if (deleteStatus == Status.SUCCESS) {
      Toast.makeText(
          this, 
          R.string.edit_delete_shortcut_success,
          Toast.LENGTH_SHORT).show();
      
    } else {
      Toast.makeText(
              this, 
              deleteStatus.getMessageId(),
              Toast.LENGTH_LONG).show();
    }
    
    // As with saving, RESULT_OK follows success and failure alike, closing AddShortcut when it
    // launched this screen.
    setResult(RESULT_OK);
    finish();
  }
  
  /**
   * Hides the parent's static getIntent, so callers naming this class reach this activity with the
   * same extra.
   */
  public static Intent getIntent(Activity origin, GestureName gestureName) {
    String gestureNameKey = origin.getResources().getString(R.string.key_gesture_name);
    Intent editShortcutIntent = new Intent(origin, EditDeleteShortcut.class);
    editShortcutIntent.putExtra(gestureNameKey, gestureName);
    return editShortcutIntent;
  }
}
