package com.aldanix;

import android.app.ActionBar.Tab;
import android.app.ActionBar.TabListener;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;

/**
 * Tab listener that lazily creates one fragment per tab and then only attaches or detaches it, so
 * the fragment instance and its state survive switching between tabs.
 */
public class AddShortcutTypeTabListener implements TabListener {

    private Activity activity;
    private Class<? extends Fragment> fragmentClass;
    private Fragment tabFragment;

    public AddShortcutTypeTabListener(Activity activity,
            Class<? extends Fragment> fragmentClass) {
        this.activity = activity;
        this.fragmentClass = fragmentClass;
        // After a rotation the system has restored this tab's fragment: it is taken up again,
        // and detached until its tab is selected, so it does not overlap the selected one.
        tabFragment = activity.getFragmentManager().findFragmentByTag(fragmentClass.getName());
        if (tabFragment != null && !tabFragment.isDetached()) {
            activity.getFragmentManager().beginTransaction().detach(tabFragment).commit();
        }
    }

    /*
     * Reattach if current fragment is not null, add if current fragment is null.
     */
    @Override
    public void onTabSelected(Tab tab, FragmentTransaction ft) {
        if (tabFragment != null) {
            // If the fragment exists, reattach it to display it.
            ft.attach(tabFragment);
        } else {
            // Initialize the fragment and add it to transaction
            tabFragment = Fragment.instantiate(activity,
                    fragmentClass.getName());
            // Added into the activity's root content view; created once, and later selections
            // reattach this same instance.
            ft.add(android.R.id.content, tabFragment, fragmentClass.getName());
        }
    }

    /*
     * Detach the fragment.
     */
    @Override
    public void onTabUnselected(Tab tab, FragmentTransaction ft) {
        if (tabFragment != null) {
            // Null until the tab has been selected once, since the fragment is created lazily on
            // first selection.
            ft.detach(tabFragment);
        }
    }

    /*
     * Do nothing.
     */
    @Override
    public void onTabReselected(Tab tab, FragmentTransaction ft) {
        // Do nothing.
    }
}
