/*
 * Lists the kinds of shortcut the user can add, each pairing a tab label, the fragment that adds
 * that kind and the message for an empty list of them.
 */
package com.aldanix;

import android.app.Fragment;

import com.aldanix.R;
import com.aldanix.fragments.AddAppShortcut;
import com.aldanix.fragments.AddContactShortcut;
import com.aldanix.fragments.AddSiteShortcut;

/**
 * AddShortcut builds one tab per constant in declaration order, so reordering the constants
 * reorders the tabs.
 */
public enum ShortcutType {
  APPS(R.string.shortcut_type_apps, 
       AddAppShortcut.class, 
       R.string.view_app_shortcuts_none),
  CONTACTS(R.string.shortcut_type_contacts, 
           AddContactShortcut.class, 
           R.string.view_contact_shortcuts_none),
  SITES(R.string.shortcut_type_sites, 
        AddSiteShortcut.class, 
        R.string.view_site_shortcuts_none);
  
  private int labelResId;
  private Class<? extends Fragment> addFragmentClass;
  private int emptyListResId;
  
  private ShortcutType(int labelResId, 
          Class<? extends Fragment> addFragmentClass,
          int emptyListResId) {
    this.labelResId = labelResId;
    this.addFragmentClass = addFragmentClass;
    this.emptyListResId = emptyListResId;
  }
  
  public int getLabelResId() {
    return labelResId;
  }
  
  public Class<? extends Fragment> getAddFragmentClass() {
    return addFragmentClass;
  }
  
  public int getEmptyListResId() {
    return emptyListResId;
  }

}
