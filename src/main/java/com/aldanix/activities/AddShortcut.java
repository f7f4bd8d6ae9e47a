/*
 * Presents one tab per shortcut type for adding a shortcut, and drives the contact-based flows. A
 * pick button launches the system contact picker, and the chosen contact becomes a GestureName for
 * a call, text or email. The flow then goes on to the create or edit screen, depending on whether
 * that gesture already exists. Request codes carry which flow a result belongs to, and a
 * successful create or edit closes this screen with RESULT_OK.
 */
package com.aldanix.activities;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;

import com.aldanix.AddShortcutTypeTabListener;
import com.aldanix.ShortcutType;
import com.aldanix.store.GestureName;
import com.aldanix.store.GestureStore;

public class AddShortcut extends Activity {
  
  /**
   * Results are evaluated in onActivityResult.
   * Even request codes are used for Activities to pick a 
   * contact, odd request codes are used for all other Activities.
   */
  private static final int REQUEST_CODE_MODULUS = 2;
  
  
  /** 
   * @see onActivityResult 
   */
  private static final int REQUEST_PICK_PHONE_CONTACT = 0;
  private static final int REQUEST_PICK_TEXT_CONTACT = 2;
  private static final int REQUEST_PICK_EMAIL_CONTACT = 4;
  
  /**
   * All three pick codes (0, 2, 4) leave remainder 0 mod 2, while the create and edit codes (1, 3)
   * leave 1. A new code must keep this parity or onActivityResult will route it to the wrong
   * branch.
   */
  private static final int REQUEST_CODE_MODULO_PICK_CONTACT = 0;
  
  private static final int REQUEST_CREATE_SHORTCUT = 1;
  private static final int REQUEST_EDIT_SHORTCUT = 3;
  
  /**
   * Chosen once by the running SDK level: DISPLAY_NAME_PRIMARY from API 11 on, DISPLAY_NAME before
   * it.
   */
  @SuppressLint("InlinedApi")
  private static final String QUERY_KEY_NAME = (Build.VERSION.SDK_INT >= 11)?
      ContactsContract.Data.DISPLAY_NAME_PRIMARY : ContactsContract.Data.DISPLAY_NAME;
  
  private static final String QUERY_KEY_ID = ContactsContract.Data._ID;
  private static final String QUERY_KEY_PHONE_NUMBER = 
      ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER;
  private static final String QUERY_KEY_EMAIL_ADDRESS = 
      ContactsContract.CommonDataKinds.Email.ADDRESS;
  /**
   * Columns read back in handlePickContactResult; each lookup there must name one of these.
   */
  private static final String[] QUERY_PROJECTION = { 
    QUERY_KEY_ID, QUERY_KEY_NAME, QUERY_KEY_PHONE_NUMBER, QUERY_KEY_EMAIL_ADDRESS 
  };
   
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    ActionBar actionBar = getActionBar();
    actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
    
    // Each tab listener restores or adds its fragment using the fragment class name as tag.
    for(ShortcutType shortcutType : ShortcutType.values()) {
      ActionBar.Tab tab = actionBar
          .newTab()
          .setText(shortcutType.getLabelResId())
          .setTabListener(new AddShortcutTypeTabListener(
                  AddShortcut.this, 
                  shortcutType.getAddFragmentClass()));
      actionBar.addTab(tab);
    }
  }
  
  public void openPhoneContactPicker(View view) {
    String contentType = ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE;
    AddShortcut.this.openContactPicker(contentType, REQUEST_PICK_PHONE_CONTACT);
  }
  
  /**
   * Text shortcuts pick from the same phone-number data as calls; only the request code differs.
   */
  public void openTextContactPicker(View view) {
    String contentType = ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE;
    AddShortcut.this.openContactPicker(contentType, REQUEST_PICK_TEXT_CONTACT);
  }
  
  public void openEmailContactPicker(View view) {
    String contentType = ContactsContract.CommonDataKinds.Email.CONTENT_TYPE;
    AddShortcut.this.openContactPicker(contentType, REQUEST_PICK_EMAIL_CONTACT);
  }
   

  /**
   * Starts an activity to pick a contact type based on the given
   * MIME content type.  The activity will be started with the 
   * given requestCode.
   * @param contentType The content type as a MIME type.
   * @param requestCode The Activity start request code.
   */
  private void openContactPicker(String contentType, int requestCode) {
    Intent pickContact = new Intent(Intent.ACTION_PICK, 
                                    ContactsContract.Contacts.CONTENT_URI);
    pickContact.setType(contentType);
    
    // When no app can handle the pick intent, nothing is started and no feedback is shown.
    if (pickContact.resolveActivity(getPackageManager()) != null) {    
      startActivityForResult(pickContact, requestCode);
    }
  }
  
  
  @Override
  public void onActivityResult(int requestCode, 
                               int resultCode, 
                               Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
  
    // Cancelled or failed results are ignored, leaving this screen open.
    if (resultCode == Activity.RESULT_OK) {
      
      // For example, request 4 (email) gives 4 % 2 = 0 and goes to contact handling, while 3
      // (edit) gives 1 and finishes this screen.
      if (requestCode % REQUEST_CODE_MODULUS == REQUEST_CODE_MODULO_PICK_CONTACT) {
        // Handle result from pick contact intents.
        handlePickContactResult(requestCode, data);
        
      } else {
        // Pass the success on to the caller and close.
        setResult(RESULT_OK);
        finish();
      }
    }
  }
  
  /**
   *  Parses the result of activities that requested to pick a contact.
   *  Ensures that a contact was actually retrieved.
   *  @param requestCode The activity's request code.
   *  @param data The contact resulting from the activity.
   */
  private void handlePickContactResult(int requestCode, Intent data) {
    Uri contactData = data.getData();
    Cursor contactCursor = 
        getContentResolver().query(contactData, QUERY_PROJECTION, null, null, null);
    // An empty cursor skips shortcut creation entirely; the cursor is still closed below.
    if (contactCursor.moveToFirst()) {
      String contactName = contactCursor.getString(
                contactCursor.getColumnIndex(QUERY_KEY_NAME));
      GestureName gestureName = null;
      switch(requestCode) {
      case REQUEST_PICK_PHONE_CONTACT:
        int phoneIndex = contactCursor.getColumnIndex(QUERY_KEY_PHONE_NUMBER);
        String phoneNumber = contactCursor.getString(phoneIndex);
        gestureName = GestureName.forCall(contactName, phoneNumber);
        break;
        
      case REQUEST_PICK_TEXT_CONTACT:
        int textIndex = contactCursor.getColumnIndex(QUERY_KEY_PHONE_NUMBER);
        String textNumber = contactCursor.getString(textIndex);
        gestureName = GestureName.forText(contactName, textNumber);
        break;
        
      case REQUEST_PICK_EMAIL_CONTACT:
        int emailIndex = contactCursor.getColumnIndex(QUERY_KEY_EMAIL_ADDRESS);
        String emailAddress = contactCursor.getString(emailIndex);
        gestureName = GestureName.forEmail(contactName, emailAddress);
        break;
      }
      
      // Stays null only for a request code not listed in the switch.
      if (gestureName != null) {
        GestureStore gestureStore = GestureStore.getInstance();
        // An existing gesture for this name opens the edit screen instead of creating a duplicate.
        // Both branches use odd codes, so their OK result closes this activity too.
        if (gestureStore.gestureExists(gestureName)) {
          startActivityForResult(
                  EditDeleteShortcut.getIntent(AddShortcut.this, gestureName), 
                  REQUEST_EDIT_SHORTCUT);    
        } else {
          startActivityForResult(
              CreateShortcut.getIntent(AddShortcut.this, gestureName), 
              REQUEST_CREATE_SHORTCUT);       
        }
      }
    }
    // Closed on every path through the method, whether or not a row was found.
    contactCursor.close();
  }
}
