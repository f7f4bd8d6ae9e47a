package com.aldanix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.aldanix.activities.CreateShortcut;
import com.aldanix.store.GestureName;
import com.aldanix.store.GestureStore;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Test helper: sets the phone up as phones are and drives the app as a person does. */
final class Phone {

    /** Corners of strokes that the recognizer tells apart. */
    static final float[] L = {0, 0, 0, 200, 200, 200};
    static final float[] Z = {0, 0, 200, 0, 0, 200, 200, 200};
    static final float[] V = {0, 0, 100, 200, 200, 0};
    static final float[] SEVEN = {0, 0, 200, 0, 200, 200};
    static final float[] U = {0, 0, 0, 200, 200, 200, 200, 0};
    /**
     * SCRIBBLE runs back and forth along one line and matches none of the other shapes.
     */
    static final float[] SCRIBBLE = {0, 0, 200, 0, 0, 0, 200, 0};

    private Phone() {
    }

    /** Mounted external storage, and a gesture store that starts afresh on it. */
    static void setUp() throws Exception {
        // Tests that change the storage state rely on this reset to start mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Clearing the static field makes the next getInstance build a new store, so no gestures
        // carry over between tests; the field name must match GestureStore's.
        Field instance = GestureStore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    static PackageManager packageManager() {
        return RuntimeEnvironment.getApplication().getPackageManager();
    }

    /** Starts the app as a launcher does. */
    static Activity launch() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.aldanix");
        // Resolving fails with a null pointer if the app declares no launcher activity.
        String name = packageManager().resolveActivity(launcher, 0).activityInfo.name;
        return start(Class.forName(name).asSubclass(Activity.class), launcher.setClassName("com.aldanix", name));
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup runs create, start and resume; idling then runs work they posted.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** The intent of the screen that the given one started last, which must be of this type. */
    static Intent next(Activity from, Class<?> type) {
        // Reading the next started intent consumes it; with none started this throws a null
        // pointer.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("not started: " + type.getSimpleName() + ", but " + intent);
        }
        return intent;
    }

    /** Starts the screen that the given one asked for last, as the phone does. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        return start(type, next(from, type));
    }

    static void idle() {
        // Runs the main-looper tasks due within two seconds of simulated time, such as delayed
        // posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Idles until work on other threads has shown its result, for five seconds at most. */
    static void await(BooleanSupplier shown) throws InterruptedException {
        // 500 rounds of 10 ms give five seconds; on timeout it returns quietly and the caller's
        // assertion fails.
        for (int i = 0; i < 500 && !shown.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
    }

    /** Registers another app's activity for an action on a URI scheme. */
    static void install(String packageName, String action, String scheme) {
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // A null scheme leaves the filter matching intents that carry no data.
        if (scheme != null) {
            filter.addDataScheme(scheme);
        }
        shadowOf(packageManager()).addActivityIfNotPresent(component);
        shadowOf(packageManager()).addIntentFilterForActivity(component, filter);
    }

    /**
     * Draws a stroke through the corners, scaled and wobbling a little as a person's copy does.
     */
    static void draw(View overlay, float scale, float wobble, float[] corners) {
        long time = SystemClock.uptimeMillis();
        // Points are offset by 40 to keep the stroke inside the view. Each segment gets ten moves
        // 20 ms apart: L's two segments give DOWN at t, moves to t+400 and UP at t+420.
        overlay.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN,
                40 + scale * corners[0], 40 + scale * corners[1], 0));
        // Steps one point at a time; fewer than two points draw no moves.
        for (int c = 0; c + 3 < corners.length; c += 2) {
            for (int i = 1; i <= 10; i++) {
                float x = corners[c] + i * (corners[c + 2] - corners[c]) / 10;
                float y = corners[c + 1] + i * (corners[c + 3] - corners[c + 1]) / 10;
                time += 20;
                overlay.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE,
                        40 + scale * x + (i % 2) * wobble, 40 + scale * y, 0));
            }
        }
        time += 20;
        overlay.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP,
                40 + scale * corners[corners.length - 2], 40 + scale * corners[corners.length - 1], 0));
        idle();
    }

    /** Saves a shortcut through the create screen, as drawn there. */
    static void save(Activity from, GestureName name, float[] corners) {
        CreateShortcut create = start(CreateShortcut.class, CreateShortcut.getIntent(from, name));
        draw(create.findViewById(R.id.create_shortcut_overlay), 1, 0, corners);
        // Done is pressed through its menu item, which also works where no button is shown.
        shadowOf(create).clickMenuItem(R.id.create_shortcut_done_button);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The shown view of the screen with this text, or null. */
    static View find(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText matches any part of the text ignoring case, so only views whose whole
        // text equals it are kept.
        found.removeIf(view -> !text.contentEquals(((TextView) view).getText()));
        return found.isEmpty() ? null : found.get(0);
    }
}
