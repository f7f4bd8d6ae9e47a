/*
 * Checks how shortcut names turn into store keys and back. Each of five kinds must survive both
 * the key string and a Parcel and keep its concrete class, including a '-' inside a field. Two
 * keys in an older form must read as legacy classes, keep their text and still build launch
 * intents. Keys with the wrong number of parts must be refused.
 */
package com.aldanix.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GestureNameTest {

    @Test
    public void keyRules() {
        GestureName[] names = {
            GestureName.forApp("Note-pad", "org.note-pad", "org.note-pad.Main"),
            GestureName.forCall("Ann-Marie", "555-1234"),
            GestureName.forText("Ann-Marie", "555-1234"),
            GestureName.forEmail("Ann-Marie", "ann-marie@example.org"),
            GestureName.forSite("My-site", "my-site.example.org"),
        };
        // Each kind survives the store key and the parcel, a '-' inside a field included.
        for (GestureName name : names) {
            // toString is the store key, so fromStore must rebuild the same class and fields from
            // it.
            GestureName read = GestureName.fromStore(name.toString());
            assertEquals(name.getClass(), read.getClass());
            assertEquals(name.getApplicationName(), read.getApplicationName());
            assertEquals(name.getClassName(), read.getClassName());

            Parcel parcel = Parcel.obtain();
            name.writeToParcel(parcel, 0);
            // The parcel's read position must be rewound after writing, or the creator would start
            // reading at the end of the written data.
            parcel.setDataPosition(0);
            GestureName unparcelled = GestureName.CREATOR.createFromParcel(parcel);
            assertEquals(name.getClass(), unparcelled.getClass());
            assertEquals(name.toString(), unparcelled.toString());
        }

        // Old keys read as their legacy kinds, keep their form and still launch.
        GestureName call = GestureName.fromStore("com.aldanix.phone-5551234-null");
        assertTrue(call instanceof LegacyGestureNameCall);
        assertEquals("com.aldanix.phone-5551234-null", call.toString());
        // The legacy call key's number becomes a tel: URI, and below, the site key's host becomes
        // an http URL.
        assertEquals("tel:5551234", call.getIntentForLaunch().getDataString());

        GestureName site = GestureName.fromStore("com.aldanix.site-example.org-null");
        assertTrue(site instanceof LegacyGestureNameSite);
        assertEquals("com.aldanix.site-example.org-null", site.toString());
        assertEquals("http://example.org", site.getIntentForLaunch().getDataString());

        // The first key stops after two '-'-separated parts and the second runs to four; fromStore
        // must throw IllegalArgumentException for both.
        for (String key : new String[] {"Notes-org.notes", "Notes-org.notes-Main-extra"}) {
            try {
                GestureName.fromStore(key);
                fail(key);
            } catch (IllegalArgumentException expected) {
                // refused
            }
        }
    }
}
