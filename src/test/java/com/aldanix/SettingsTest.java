/*
 * Checks the recognition threshold setting: its seek bar saves a value only on release, and the
 * launcher screen uses that saved value when matching strokes. Touches are sent straight to the
 * bar at its vertical middle. A second test builds the preference with a custom max and checks the
 * bar's range and start.
 */
package com.aldanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.aldanix.activities.GestureCanvas;
import com.aldanix.store.GestureName;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() throws Exception {
        Phone.setUp();
    }

    /**
     * Sends one touch at height / 2, so only the horizontal position x decides where the thumb
     * goes.
     */
    private static void touch(View view, int action, float x) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, view.getHeight() / 2f, 0));
    }

    @Test
    public void releasedThresholdIsSavedAndUsedByTheCanvas() throws Exception {
        Activity canvas = Phone.launch();
        Phone.save(canvas, GestureName.forCall("Ann", "555"), Phone.L);
        shadowOf(canvas).clickMenuItem(R.id.gesture_canvas_settings);
        Settings settings = Phone.follow(canvas, Settings.class);
        SeekBar bar = settings.getListView().getChildAt(0).findViewById(R.id.seekbar);
        assertEquals(100, bar.getMax());
        assertEquals(22, bar.getProgress());

        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f);
        touch(bar, MotionEvent.ACTION_MOVE, bar.getWidth() / 4f);
        touch(bar, MotionEvent.ACTION_MOVE, 0);
        assertEquals(1.3f, Settings.getRecognitionThreshold(settings), 0f);
        touch(bar, MotionEvent.ACTION_UP, 0);
        assertEquals(0f, Settings.getRecognitionThreshold(settings), 0f);

        canvas = Phone.launch();
        // With the threshold at 0, even a scribble matches the one saved gesture, a call. No
        // dialer is registered, so the toast names the missing phone app.
        Phone.draw(canvas.findViewById(R.id.gesture_canvas_overlay), 1, 5, Phone.SCRIBBLE);
        assertEquals("No phone app found", Phone.toast());

        // The Up item must be handled, and the settings screen's parent is the launcher screen.
        assertTrue(shadowOf(settings).clickMenuItem(android.R.id.home));
        assertEquals(GestureCanvas.class.getName(), settings.getParentActivityIntent().getComponent().getClassName());
    }

    @Test
    public void stepCountIsTheGivenMax() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        RecognitionThresholdPreference preference = new RecognitionThresholdPreference(activity,
                Robolectric.buildAttributeSet().addAttribute(android.R.attr.max, "60").build());
        // getView with no view to reuse inflates a new row inside the given parent.
        SeekBar bar = preference.getView(null, new FrameLayout(activity)).findViewById(R.id.seekbar);
        assertEquals(60, bar.getMax());
        // With a max of 60 the bar starts at 13, as it started at 22 of 100 above; both are the
        // same fraction once rounded down (60 × 22 / 100 = 13.2).
        assertEquals(13, bar.getProgress());
    }
}
