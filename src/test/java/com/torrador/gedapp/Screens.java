/*
 * Base class for the Robolectric screen tests: it resets CategoryFactory before every test and
 * offers helpers that drive the app as a user does. categories launches MainActivity and presses
 * Start, and tap clicks a row by its title. next builds whichever activity the previous screen
 * started, so calls chain from one screen to the next. The row helpers see only the rows the
 * RecyclerView has laid out.
 */
package com.torrador.gedapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Goes through the app's screens as a user does, from a new start of the app. */
@RunWith(RobolectricTestRunner.class)
public abstract class Screens {
    /** CategoryFactory's lists made anew, as at a new start of the app. */
    @Before
    public void newStart() throws Exception {
        // categoryFactory is the private static singleton. Setting it to null makes the next use
        // build the lists again, dropping unlocks held only in memory, and renaming the field
        // breaks this.
        Field instance = CategoryFactory.class.getDeclaredField("categoryFactory");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Launch with the permissions held and a network, then Start. */
    static CategoryActivity categories() {
        // With both permissions granted ahead, MainActivity has no request to wait on.
        // Robolectric's default network is left in place so that Start is not blocked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.start).performClick();
        return next(main, CategoryActivity.class);
    }

    static CategoryActivity freeSample() {
        return tap(categories(), "Free Sample", CategoryActivity.class);
    }

    /** Taps the row of that title and gives the screen it starts. */
    static <T extends Activity> T tap(Activity list, String title, Class<T> type) {
        // A title that is not shown gives indexOf -1 and an IndexOutOfBoundsException; with
        // duplicate titles, the first row wins.
        rows(list).get(titles(list).indexOf(title)).performClick();
        return next(list, type);
    }

    /** The screen that the last tap on {@code from} started. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // If nothing was started this is null, and the next line fails with a
        // NullPointerException.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The new screen is built from the app's own intent, so its extras arrive. Idling the main
        // looper then runs work the screen posted while being created.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static String title(AppCompatActivity activity) {
        return activity.getSupportActionBar().getTitle().toString();
    }

    /** The titles of a list's rows, top to bottom. */
    static List<String> titles(Activity list) {
        List<String> titles = new ArrayList<>();
        for (View row : rows(list)) {
            // Folder lists use a different row layout, with a different title id, than category
            // lists.
            titles.add(((TextView) row.findViewById(list instanceof FolderActivity ? R.id.folder_title : R.id.category_title)).getText().toString());
        }
        return titles;
    }

    /** Whether each category row shows the lock, top to bottom. */
    static List<Boolean> locks(CategoryActivity list) {
        List<Boolean> locks = new ArrayList<>();
        for (View row : rows(list)) {
            locks.add(row.findViewById(R.id.locked).getVisibility() == View.VISIBLE);
        }
        return locks;
    }

    /**
     * Only rows attached as children are returned, so a list longer than the screen yields just
     * its visible part.
     */
    private static List<View> rows(Activity list) {
        RecyclerView rows = list.findViewById(list instanceof FolderActivity ? R.id.folder_list : R.id.category_list);
        List<View> views = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            views.add(rows.getChildAt(i));
        }
        return views;
    }
}
