/*
 * Launches the app's entry screen and checks what it shows first: the gesture canvas activity, its
 * gesture overlay, a visible banner view, a clickable Upgrade control, and an options menu with
 * three entries carrying fixed English titles.
 */
package com.aldanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.gesture.GestureOverlayView;
import android.view.Menu;

import com.aldanix.activities.GestureCanvas;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test, ahead of any launch.
        Phone.setUp();
    }

    @Test
    public void launcherShowsCanvasBannerUpgradeAndMenu() throws Exception {
        Activity activity = Phone.launch();

        assertTrue(activity instanceof GestureCanvas);
        assertTrue(activity.findViewById(R.id.gesture_canvas_overlay) instanceof GestureOverlayView);
        assertTrue(activity.findViewById(R.id.adView) instanceof AdView);
        // isShown is true only when the banner and every ancestor are visible, so a hidden strip
        // fails here even though the view exists.
        assertTrue(activity.findViewById(R.id.adView).isShown());
        assertTrue(Phone.find(activity, "Upgrade").isClickable());
        // The menu is filled by calling onCreateOptionsMenu directly, so the titles come from the
        // activity's own menu setup without an action bar being drawn.
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        assertEquals("Add shortcut", menu.findItem(R.id.gesture_canvas_add_shortcut).getTitle());
        assertEquals("Edit shortcuts", menu.findItem(R.id.gesture_canvas_edit_shortcuts).getTitle());
        assertEquals("Settings", menu.findItem(R.id.gesture_canvas_settings).getTitle());
    }
}
