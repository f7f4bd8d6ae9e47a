/*
 * Saves three shortcuts of different kinds from the canvas, opens the list screen from the canvas
 * menu, and checks that each action-bar tab lists only its own kind. It then deletes a row through
 * the edit screen, feeds the result back, and checks that the list reloads, then checks the add
 * entry and up navigation.
 */
package com.aldanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.aldanix.activities.AddShortcut;
import com.aldanix.activities.EditDeleteShortcut;
import com.aldanix.activities.GestureCanvas;
import com.aldanix.activities.ViewShortcuts;
import com.aldanix.store.GestureName;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewShortcutsTest {

    @Before
    public void setUp() throws Exception {
        Phone.setUp();
    }

    /**
     * Assumes each row is itself a TextView; position counts attached child views, not adapter
     * items, so it only holds while every row is on screen.
     */
    private static String rowText(ListView list, int position) {
        return ((TextView) list.getChildAt(position)).getText().toString();
    }

    @Test
    public void savedShortcutsAreListedByTabAndEditedFromTheList() throws Exception {
        Activity canvas = Phone.launch();
        Phone.save(canvas, GestureName.forText("Bob", "556"), Phone.V);
        Phone.save(canvas, GestureName.forCall("ann", "555"), Phone.Z);
        Phone.save(canvas, GestureName.forApp("Notes", "org.notes", "org.notes.Main"), Phone.L);
        shadowOf(canvas).clickMenuItem(R.id.gesture_canvas_edit_shortcuts);
        ViewShortcuts view = Phone.follow(canvas, ViewShortcuts.class);
        ListView list = view.findViewById(R.id.view_shortcuts_listview);
        TextView empty = view.findViewById(android.R.id.empty);

        // The first tab holds only the app shortcut, whose row also carries a left compound
        // drawable.
        Phone.await(() -> list.getChildCount() == 1);
        assertEquals("Notes", rowText(list, 0));
        assertNotNull(((TextView) list.getChildAt(0)).getCompoundDrawables()[0]);
        view.getActionBar().selectTab(view.getActionBar().getTabAt(1));
        Phone.await(() -> list.getChildCount() == 2);
        // Call and text shortcuts share the second tab, and the call row comes first here.
        assertEquals("Call ann (555)", rowText(list, 0));
        assertEquals("Text Bob (556)", rowText(list, 1));
        view.getActionBar().selectTab(view.getActionBar().getTabAt(2));
        Phone.idle();
        // No site shortcut was saved, so the third tab hides the list and shows the empty view.
        assertFalse(list.isShown());
        assertTrue(empty.isShown());
        assertEquals("No site shortcuts yet", empty.getText().toString());

        view.getActionBar().selectTab(view.getActionBar().getTabAt(1));
        Phone.await(() -> list.getChildCount() == 2);
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        EditDeleteShortcut edit = Phone.follow(view, EditDeleteShortcut.class);
        Phone.find(edit, "Delete").performClick();
        // The edit screen's result code is handed back to the list through its shadow, and after
        // that only the text row remains.
        shadowOf(view).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), null);
        Phone.await(() -> list.getChildCount() == 1);
        assertEquals("Text Bob (556)", rowText(list, 0));

        shadowOf(view).clickMenuItem(R.id.view_shortcuts_add_shortcut);
        Phone.next(view, AddShortcut.class);
        // clickMenuItem returns true only if the home item was handled; the parent intent must
        // name the canvas.
        assertTrue(shadowOf(view).clickMenuItem(android.R.id.home));
        assertEquals(GestureCanvas.class.getName(), view.getParentActivityIntent().getComponent().getClassName());
    }
}
