/*
 * Robolectric tests of the first screens a user meets: the storage-permission request at launch,
 * the toast for a refused or empty answer, and the connectivity dialog when no network is active.
 * They also cover the category lists reached through Start. Each test begins from a fresh
 * CategoryFactory, set up by Screens.newStart. The tests walk between screens with the tap and
 * next helpers and read results with titles and locks, which only see the rows that are laid out.
 */
package com.torrador.gedapp;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AppFlowTest extends Screens {
    /**
     * Both storage permissions in the order MainActivity has to request them, since the first test
     * compares the lists in order.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Test
    public void launchAsksForStoragePermissionsAndStartWorksOnceGranted() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Robolectric records the permission request instead of showing a dialog, so the test
        // answers it itself with the recorded request code.
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(asList(STORAGE), asList(request.requestedPermissions));
        main.onRequestPermissionsResult(request.requestCode, STORAGE,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Start leads on only after both grants were delivered; next fails if anything other than
        // CategoryActivity was started.
        main.findViewById(R.id.start).performClick();
        next(main, CategoryActivity.class);
    }

    @Test
    public void deniedOrEmptyPermissionAnswerShowsToast() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int code = shadowOf(main).getLastRequestedPermission().requestCode;
        // One denial among the answers is enough for the toast.
        main.onRequestPermissionsResult(code, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals("you should grant all permissions", ShadowToast.getTextOfLatestToast());
        // An empty answer also counts as a refusal, which gives the second toast.
        main.onRequestPermissionsResult(code, STORAGE, new int[0]);
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void noNetworkShowsErrorConnectivityDialog() {
        // The permissions are granted first so that launch skips the request and reaches the
        // network check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // A null active network is what InternetCheck reads as offline.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Error Connectivity", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        main.findViewById(R.id.start).performClick();
        // While offline, Start starts no activity.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void categoriesListsAllSixWithLocksOnPremium() {
        CategoryActivity categories = categories();
        assertEquals("Categories", title(categories));
        assertEquals(asList("Free Sample", "Mathematical Reasoning", "Reasoning Through Language Arts",
                "Science", "Social Studies", "Must Read Before Starting"), titles(categories));
        // Lock flags follow row order. On a fresh start the free sample and must-read rows are
        // open and the four paid subjects are locked.
        assertEquals(asList(false, true, true, true, true, false), locks(categories));
    }

    @Test
    public void freeSampleListsItsCategoriesUnlocked() {
        CategoryActivity categories = categories();
        CategoryActivity freeSample = tap(categories, "Free Sample", CategoryActivity.class);
        assertEquals("Free Sample", title(freeSample));
        assertEquals(asList("Reasoning Through Language Arts", "Social Studies"), titles(freeSample));
        assertEquals(asList(false, false), locks(freeSample));
        // the list it came from, made anew as on a rotation, still shows all categories
        assertEquals("Categories", title(Robolectric.buildActivity(CategoryActivity.class, categories.getIntent()).setup().get()));
    }

    @Test
    public void mustReadShowsTheText() {
        SingleViewActivity mustRead = tap(categories(), "Must Read Before Starting", SingleViewActivity.class);
        // The content view's first child is the inflated layout, whose first child is expected to
        // be the text view with the must-read text.
        ViewGroup page = (ViewGroup) ((ViewGroup) mustRead.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(mustRead.getString(R.string.must_read), ((TextView) page.getChildAt(0)).getText().toString());
    }

    @Test
    public void freeSampleCategoryListsItsFolders() {
        // freeSample() already walks through Start and the Free Sample row, so this one tap
        // reaches the folder list.
        FolderActivity folders = tap(freeSample(), "Reasoning Through Language Arts", FolderActivity.class);
        assertEquals("Reasoning Through Language Arts", title(folders));
        assertEquals(asList("Mock 1", "Mock 2", "Essay Mock 1", "Essay Mock 2"), titles(folders));
    }
}
