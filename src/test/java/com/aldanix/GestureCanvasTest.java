/*
 * Checks the launcher screen, which matches a drawn stroke against the saved gestures and launches
 * the shortcut the stroke matches. Shortcuts are saved with clean strokes at scale 1. Each attempt
 * launches a fresh canvas and redraws the stroke scaled by 1.1 with a 5-pixel sideways wobble, so
 * the match is to a close copy, not to an identical one. The tests cover one shortcut of each
 * type, the failure toasts, and the upgrade menu's store link.
 */
package com.aldanix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.aldanix.store.GestureName;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GestureCanvasTest {

    @Before
    public void setUp() throws Exception {
        Phone.setUp();
    }

    /**
     * Phone.draw adds the 5-pixel wobble to x on every odd step of each stroke segment, and the
     * 1.1 scale turns a 200-pixel side into 220 pixels.
     */
    private static Activity drawOnCanvas(float[] corners) throws Exception {
        Activity canvas = Phone.launch();
        Phone.draw(canvas.findViewById(R.id.gesture_canvas_overlay), 1.1f, 5, corners);
        return canvas;
    }

    @Test
    public void drawingLikeAShortcutLaunchesIt() throws Exception {
        Activity canvas = Phone.launch();
        Phone.save(canvas, GestureName.forApp("Notes", "org.notes", "org.notes.Main"), Phone.L);
        Phone.save(canvas, GestureName.forCall("Ann", "555"), Phone.Z);
        Phone.save(canvas, GestureName.forText("Bob", "556"), Phone.V);
        Phone.save(canvas, GestureName.forEmail("Cy", "cy@example.org"), Phone.SEVEN);
        Phone.save(canvas, GestureName.forSite("Example", "example.org"), Phone.U);
        // Makes the saved app's component exist, so launching it finds an activity.
        shadowOf(Phone.packageManager()).addActivityIfNotPresent(new ComponentName("org.notes", "org.notes.Main"));
        Phone.install("org.dialer", Intent.ACTION_CALL, "tel");
        Phone.install("org.sms", Intent.ACTION_SENDTO, "smsto");
        Phone.install("org.mail", Intent.ACTION_SENDTO, "mailto");
        Phone.install("org.browser", Intent.ACTION_VIEW, "http");

        canvas = drawOnCanvas(Phone.L);
        assertEquals("Launching Notes...", Phone.toast());
        assertEquals(new ComponentName("org.notes", "org.notes.Main"),
                shadowOf(canvas).getNextStartedActivity().getComponent());
        assertTrue(canvas.isFinishing());

        assertEquals("tel:555#Intent;action=android.intent.action.CALL;end",
                shadowOf(drawOnCanvas(Phone.Z)).getNextStartedActivity().toUri(0));
        assertEquals("Placing Call Ann (555)...", Phone.toast());
        assertEquals("smsto:556#Intent;action=android.intent.action.SENDTO;end",
                shadowOf(drawOnCanvas(Phone.V)).getNextStartedActivity().toUri(0));
        // Email does not put the address in the URI: the data is a bare "mailto:" and the address
        // goes in EXTRA_EMAIL.
        Intent email = shadowOf(drawOnCanvas(Phone.SEVEN)).getNextStartedActivity();
        assertEquals("mailto:", email.getDataString());
        assertArrayEquals(new String[] {"cy@example.org"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("http://example.org",
                shadowOf(drawOnCanvas(Phone.U)).getNextStartedActivity().toUri(0));
    }

    @Test
    public void drawingThatCannotLaunchSaysWhy() throws Exception {
        Activity canvas = drawOnCanvas(Phone.L);
        assertEquals("No gestures could be loaded", Phone.toast());
        assertFalse(canvas.isFinishing());

        // A label with a percent sign must appear unchanged in the "No app found to open 5%"
        // message.
        Phone.save(canvas, GestureName.forApp("5%", "p.q", "p.q.A"), Phone.L);
        canvas = drawOnCanvas(Phone.SCRIBBLE);
        assertEquals("Gesture not recognized", Phone.toast());
        assertFalse(canvas.isFinishing());

        canvas = drawOnCanvas(Phone.L);
        assertEquals("No app found to open 5%", Phone.toast());
        assertNull(shadowOf(canvas).getNextStartedActivity());
        assertTrue(canvas.isFinishing());
    }

    @Test
    public void upgradeOpensTheStorePage() throws Exception {
        Activity canvas = Phone.launch();
        Phone.find(canvas, "Upgrade").performClick();
        assertEquals("No app store found", Phone.toast());
        assertNull(shadowOf(canvas).getNextStartedActivity());

        Phone.install("org.store", Intent.ACTION_VIEW, "market");
        Phone.find(canvas, "Upgrade").performClick();
        assertEquals("market://details?id=com.aldanix.gold",
                shadowOf(canvas).getNextStartedActivity().toUri(0));
    }
}
