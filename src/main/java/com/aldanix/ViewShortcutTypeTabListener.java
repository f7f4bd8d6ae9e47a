package com.aldanix;

import android.app.ActionBar.Tab;
import android.app.ActionBar.TabListener;
import android.app.FragmentTransaction;

import com.aldanix.activities.ViewShortcuts;

/**
 * Tab listener that narrows the shortcut list to one shortcut type when its tab is selected.
 */
public class ViewShortcutTypeTabListener implements TabListener {

    private ViewShortcuts activity;
    private ShortcutType type;

    public ViewShortcutTypeTabListener(ViewShortcuts activity, ShortcutType type) {
        this.activity = activity;
        this.type = type;
    }

    /*
     * Show only the shortcuts of this tab's type.
     */
    @Override
    public void onTabSelected(Tab tab, FragmentTransaction ft) {
        // Only selection narrows the list; unselecting and reselecting do nothing, so the list
        // stays filtered by the last selected type until another tab is chosen.
        activity.filterView(type);
    }

    /*
     * Do nothing.
     */
    @Override
    public void onTabUnselected(Tab tab, FragmentTransaction ft) {
        // Do nothing.
    }

    /*
     * Do nothing.
     */
    @Override
    public void onTabReselected(Tab tab, FragmentTransaction ft) {
        // Do nothing.
    }
}
