/*
 * Checks the screens that save, replace and delete one gesture shortcut, against the GestureStore
 * and against the gesture file on external storage. Each test starts from the launcher with
 * storage mounted and an empty store. The shortcuts are saved by drawing a fixed stroke through
 * Phone.draw and tapping Done.
 */
package com.aldanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.os.Environment;
import android.widget.TextView;

import com.aldanix.activities.CreateShortcut;
import com.aldanix.activities.EditDeleteShortcut;
import com.aldanix.activities.ViewShortcuts;
import com.aldanix.store.GestureName;
import com.aldanix.store.GestureStore;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CreateShortcutTest {

    /**
     * Its label holds a hyphen, the same character that separates the parts of a gesture name, so
     * saving and looking it up are tested with one in the label.
     */
    private static final GestureName SITE = GestureName.forSite("Ex-ample", "example.org");

    private Activity canvas;

    @Before
    public void setUp() throws Exception {
        Phone.setUp();
        canvas = Phone.launch();
    }

    @Test
    public void drawingAndDoneSavesTheShortcut() {
        CreateShortcut create = Phone.start(CreateShortcut.class, CreateShortcut.getIntent(canvas, SITE));
        assertEquals("Draw a gesture for Ex-ample (example.org)",
                ((TextView) create.findViewById(R.id.create_shortcut_textview)).getText().toString());
        assertNull(Phone.find(create, "Done"));

        Phone.draw(create.findViewById(R.id.create_shortcut_overlay), 1, 0, Phone.L);
        Phone.find(create, "Cancel").performClick();
        assertNull(Phone.find(create, "Done"));
        assertNull(Phone.find(create, "Cancel"));

        Phone.draw(create.findViewById(R.id.create_shortcut_overlay), 1, 0, Phone.L);
        Phone.find(create, "Done").performClick();
        assertEquals("Shortcut saved", Phone.toast());
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        assertTrue(create.isFinishing());
        assertTrue(GestureStore.getInstance().gestureExists(SITE));
    }

    @Test
    public void storageThatCannotBeWrittenSavesNothing() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        Phone.save(canvas, SITE, Phone.L);
        assertEquals("External storage is not available", Phone.toast());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
        Phone.save(canvas, SITE, Phone.L);
        assertEquals("External storage is read-only", Phone.toast());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertFalse(GestureStore.getInstance().gestureExists(SITE));
    }

    @Test
    public void editReplacesAndDeleteRemovesTheGesture() {
        Phone.save(canvas, SITE, Phone.L);
        EditDeleteShortcut edit = Phone.start(EditDeleteShortcut.class, EditDeleteShortcut.getIntent(canvas, SITE));
        assertEquals("Draw a new gesture for Ex-ample (example.org), or delete it",
                ((TextView) edit.findViewById(R.id.create_shortcut_textview)).getText().toString());
        Phone.draw(edit.findViewById(R.id.create_shortcut_overlay), 1, 0, Phone.Z);
        Phone.find(edit, "Done").performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // Loads the gesture file directly from Android/data/com.aldanix/files/gestures under
        // external storage, bypassing GestureStore, so it checks what was really written.
        GestureLibrary library = GestureLibraries.fromFile(new File(
                Environment.getExternalStorageDirectory(), "Android/data/com.aldanix/files/gestures"));
        assertTrue(library.load());
        assertEquals(1, library.getGestures(SITE.toString()).size());

        edit = Phone.start(EditDeleteShortcut.class, EditDeleteShortcut.getIntent(canvas, SITE));
        Phone.find(edit, "Delete").performClick();
        assertEquals("Shortcut deleted", Phone.toast());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertTrue(edit.isFinishing());
        assertFalse(GestureStore.getInstance().gestureExists(SITE));

        edit = Phone.start(EditDeleteShortcut.class, EditDeleteShortcut.getIntent(canvas, SITE));
        // The Up button must be handled, and its parent is the shortcuts list.
        assertTrue(shadowOf(edit).clickMenuItem(android.R.id.home));
        assertEquals(ViewShortcuts.class.getName(), edit.getParentActivityIntent().getComponent().getClassName());
    }
}
