/*
 * Drives the screen for adding shortcuts the way a person does, starting each test from the
 * launcher screen with mounted storage and no saved gestures. openAddShortcut opens the screen
 * from the launcher's menu and picks one of its three tabs (apps, contacts, sites). The tests then
 * fill the phone's package manager and content providers, tap an item, and read the intent that
 * was started. A shortcut that is not yet saved opens CreateShortcut, and one that already is
 * opens EditDeleteShortcut. The gesture name travels in the "gesture_name" extra of that intent.
 */
package com.aldanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Browser;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.aldanix.activities.AddShortcut;
import com.aldanix.activities.CreateShortcut;
import com.aldanix.activities.EditDeleteShortcut;
import com.aldanix.fragments.AddAppShortcut;
import com.aldanix.fragments.AddSiteShortcut;
import com.aldanix.store.GestureName;

import java.io.ByteArrayOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The hdpi qualifier fixes the screen density, so the pixel sizes asserted below (72 for app
 * icons, 24 for bookmark icons) hold only at this density.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "hdpi")
public class AddShortcutTest {

    /**
     * The launcher activity started before each test; every test reaches the add screen through
     * its menu.
     */
    private Activity canvas;

    @Before
    public void setUp() throws Exception {
        // Mounts external storage and clears the GestureStore singleton, so gestures saved by an
        // earlier test are not seen.
        Phone.setUp();
        canvas = Phone.launch();
    }

    /**
     * Taps the launcher's menu item, builds AddShortcut from the intent the launcher started, then
     * selects tab 0 (apps), 1 (contacts) or 2 (sites).
     */
    private AddShortcut openAddShortcut(int tab) {
        shadowOf(canvas).clickMenuItem(R.id.gesture_canvas_add_shortcut);
        AddShortcut add = Phone.follow(canvas, AddShortcut.class);
        selectTab(add, tab);
        return add;
    }

    private static void selectTab(Activity activity, int tab) {
        // Phone.idle runs the main looper afterwards, so the tab's fragment change has taken
        // effect before any test looks up the shown fragment.
        activity.getActionBar().selectTab(activity.getActionBar().getTabAt(tab));
        Phone.idle();
    }

    private static String gestureNameOf(Intent intent) {
        // The extra's string form is the label, type and target joined by hyphens, e.g.
        // "Notes-org.notes-org.notes.Main", which is what the tests compare against.
        return intent.getParcelableExtra("gesture_name").toString();
    }

    @Test
    public void tabsReattachTheirOneFragment() {
        AddShortcut add = openAddShortcut(0);
        assertEquals(3, add.getActionBar().getTabCount());
        assertEquals("Contacts", add.getActionBar().getTabAt(1).getText());
        Fragment apps = add.getFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(apps instanceof AddAppShortcut);

        selectTab(add, 2);
        Fragment sites = add.getFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(sites instanceof AddSiteShortcut);
        assertTrue(apps.isDetached());
        selectTab(add, 0);
        assertFalse(apps.isDetached());
        assertTrue(sites.isDetached());
        assertSame(apps, add.getFragmentManager().findFragmentById(android.R.id.content));
        selectTab(add, 2);
        assertSame(sites, add.getFragmentManager().findFragmentById(android.R.id.content));
        // After a recreate, the restored fragment must be the only one, so the tab setup does not
        // add a second fragment on top of it.
        assertEquals(1, Robolectric.buildActivity(AddShortcut.class).setup().recreate().get().getFragmentManager().getFragments().size());
    }

    /**
     * Registers an activity named packageName + ".Main" with a label and a MAIN/LAUNCHER filter,
     * so the apps tab lists it just as the phone lists installed apps.
     */
    private static void installLauncherApp(String packageName, String label) {
        ActivityInfo info = new ActivityInfo();
        info.packageName = packageName;
        info.name = packageName + ".Main";
        info.nonLocalizedLabel = label;
        shadowOf(Phone.packageManager()).addOrUpdateActivity(info);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(Phone.packageManager()).addIntentFilterForActivity(
                new ComponentName(packageName, info.name), filter);
    }

    @Test
    public void appsAreListedByLabelWithIconsAndOpenCreateOrEdit() throws Exception {
        installLauncherApp("org.notes", "Notes");
        installLauncherApp("org.maps", "maps");
        // Saving a gesture for maps first is what makes tapping maps open EditDeleteShortcut
        // rather than CreateShortcut.
        Phone.save(canvas, GestureName.forApp("maps", "org.maps", "org.maps.Main"), Phone.L);
        AddShortcut add = openAddShortcut(0);
        GridView grid = add.findViewById(R.id.add_app_shortcut_gridview);
        // The grid is filled off the main thread, so the test polls for up to five seconds until
        // all three cells are laid out.
        Phone.await(() -> grid.getChildCount() == 3);
        assertEquals(3, grid.getCount());
        TextView maps = (TextView) grid.getChildAt(1);
        assertEquals("Aldanix", ((TextView) grid.getChildAt(0)).getText().toString());
        assertEquals("maps", maps.getText().toString());
        assertEquals("Notes", ((TextView) grid.getChildAt(2)).getText().toString());
        // The icon is the top compound drawable, scaled to 72 by 72 pixels at hdpi.
        assertEquals(72, maps.getCompoundDrawables()[1].getBounds().width());
        assertEquals(72, maps.getCompoundDrawables()[1].getBounds().height());

        grid.performItemClick(grid.getChildAt(2), 2, grid.getItemIdAtPosition(2));
        assertEquals("Notes-org.notes-org.notes.Main", gestureNameOf(Phone.next(add, CreateShortcut.class)));
        grid.performItemClick(maps, 1, grid.getItemIdAtPosition(1));
        assertEquals("maps-org.maps-org.maps.Main", gestureNameOf(Phone.next(add, EditDeleteShortcut.class)));
    }

    private static Uri insert(Uri uri, Object... columnsAndValues) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            values.putObject((String) columnsAndValues[i], columnsAndValues[i + 1]);
        }
        return RuntimeEnvironment.getApplication().getContentResolver().insert(uri, values);
    }

    /**
     * Registers one picker that handles ACTION_PICK for both phone and email data types, so the
     * pick intents started by the contacts tab resolve.
     */
    private static void installContactPicker() throws Exception {
        IntentFilter filter = new IntentFilter(Intent.ACTION_PICK);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        filter.addDataType(ContactsContract.CommonDataKinds.Email.CONTENT_TYPE);
        ComponentName picker = new ComponentName("org.contacts", "org.contacts.Pick");
        shadowOf(Phone.packageManager()).addActivityIfNotPresent(picker);
        shadowOf(Phone.packageManager()).addIntentFilterForActivity(picker, filter);
    }

    /** Taps the button and picks the contact in the picker. */
    private static void pick(AddShortcut add, String button, Uri contact) {
        Phone.find(add, button).performClick();
        // The pick intent is only recorded, not run; the next line plays the picker's part by
        // returning the chosen contact's URI as the result data.
        Intent pick = shadowOf(add).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(contact));
    }

    @Test
    public void pickedContactsOpenCreateOrEditAndAFinishedOneClosesAddShortcut() throws Exception {
        // With the telephony feature on, the contacts tab offers Call and Text as well as Email.
        shadowOf(Phone.packageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        installContactPicker();
        Robolectric.setupContentProvider(HostProvider.class, "com.android.contacts");
        // One row carries both the number 555 and the email address, so each button's result shows
        // which value the app took for that shortcut type.
        Uri ann = insert(Uri.parse("content://com.android.contacts/data"), "display_name", "Ann", "data4", "555", "data1", "ann@example.org");
        AddShortcut add = openAddShortcut(1);

        pick(add, "Text", ann);
        assertEquals("Ann-com.aldanix.text-555", gestureNameOf(Phone.next(add, CreateShortcut.class)));
        pick(add, "Email", ann);
        assertEquals("Ann-com.aldanix.email-ann@example.org", gestureNameOf(Phone.next(add, CreateShortcut.class)));
        pick(add, "Call", ann);
        // Unlike Text and Email, the Call pick is followed into the CreateShortcut screen, so a
        // gesture can be drawn and saved there.
        CreateShortcut create = Phone.follow(add, CreateShortcut.class);
        assertEquals("Draw a gesture for Call Ann (555)",
                ((TextView) create.findViewById(R.id.create_shortcut_textview)).getText().toString());
        Phone.draw(create.findViewById(R.id.create_shortcut_overlay), 1, 0, Phone.L);
        Phone.find(create, "Done").performClick();
        // Hands CreateShortcut's result code back to the add screen as the reply to the request
        // that started it. An OK result must finish the add screen.
        shadowOf(add).receiveResult(create.getIntent(), shadowOf(create).getResultCode(), null);
        assertTrue(add.isFinishing());

        // A fresh add screen now sees the saved Call gesture, so picking Call again opens
        // EditDeleteShortcut instead.
        add = openAddShortcut(1);
        pick(add, "Call", ann);
        assertEquals("Ann-com.aldanix.call-555", gestureNameOf(Phone.next(add, EditDeleteShortcut.class)));
    }

    @Test
    public void withoutTelephonyOnlyEmailIsOffered() throws Exception {
        installContactPicker();
        AddShortcut add = openAddShortcut(1);
        assertFalse(add.findViewById(android.R.id.button1).isShown());
        assertFalse(add.findViewById(android.R.id.button2).isShown());
        assertEquals(ContactsContract.CommonDataKinds.Email.CONTENT_TYPE,
                shadowOf(add).getNextStartedActivity().getType());
    }

    @Test
    public void typedTextFiltersBookmarksAndOpensCreate() throws Exception {
        // Registers the test provider under the "browser" authority; the path of
        // Browser.BOOKMARKS_URI names the table. Only Example gets a 32 by 32 PNG favicon.
        Robolectric.setupContentProvider(HostProvider.class, "browser");
        ByteArrayOutputStream favicon = new ByteArrayOutputStream();
        Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, favicon);
        insert(Browser.BOOKMARKS_URI, "title", "Example", "url", "http://example.org", "favicon", favicon.toByteArray());
        insert(Browser.BOOKMARKS_URI, "title", "Daily", "url", "http://news.example.com");
        insert(Browser.BOOKMARKS_URI, "title", "Other", "url", "http://other.org");
        AddShortcut add = openAddShortcut(2);
        // With the address field empty, Add does not open a screen and only shows a toast.
        Phone.find(add, "Add").performClick();
        assertEquals("Type an address first", Phone.toast());

        ((EditText) add.findViewById(android.R.id.edit)).setText("EXAMPLE");
        ListView list = add.findViewById(android.R.id.list);
        // "EXAMPLE" matches Example by title and Daily by its URL, ignoring case, while Other
        // matches neither, so two rows remain.
        Phone.await(() -> list.getChildCount() == 2);
        assertEquals(2, list.getCount());
        View daily = list.getChildAt(0);
        assertEquals("Daily", ((TextView) daily.findViewById(android.R.id.title)).getText().toString());
        assertEquals("http://news.example.com", ((TextView) daily.findViewById(android.R.id.text2)).getText().toString());
        // Daily has no favicon, yet its icon view still takes 24 pixels of width. Example's
        // 32-pixel favicon is shown at an intrinsic width of 24.
        assertEquals(24, daily.findViewById(android.R.id.icon).getMinimumWidth());
        assertEquals(24, ((ImageView) list.getChildAt(1).findViewById(android.R.id.icon)).getDrawable().getIntrinsicWidth());
        ((EditText) add.findViewById(android.R.id.edit)).setText("other");
        Phone.await(() -> list.getChildCount() == 1);
        // Other has no favicon, so its icon view has no drawable at all.
        assertNull(((ImageView) list.getChildAt(0).findViewById(android.R.id.icon)).getDrawable());

        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        assertEquals("Other-com.aldanix.web-http://other.org", gestureNameOf(Phone.next(add, CreateShortcut.class)));
        ((EditText) add.findViewById(android.R.id.edit)).setText("my.example.net");
        // A typed address with no matching bookmark becomes both the label and the target, as the
        // expected name "my.example.net-com.aldanix.web-my.example.net" shows.
        Phone.find(add, "Add").performClick();
        assertEquals("my.example.net-com.aldanix.web-my.example.net", gestureNameOf(Phone.next(add, CreateShortcut.class)));
    }
}
