/*
 * Tests loading a folder's pages end to end. A local QuestionServer serves PNG files from a
 * temporary folder over HTTP, the app fetches the folder's URL list through ApiImpl, and the pages
 * show in a ViewPager2. Because the fetch runs on a background thread, awaitPages polls the main
 * looper until loading ends. The tests count on the app's API base URL reaching this server on
 * port 8087.
 */
package com.torrador.gedapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.github.chrisbanes.photoview.PhotoView;
import com.sun.net.httpserver.HttpServer;
import com.torrador.gedapp.utils.BillingHelper;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import server.QuestionServer;

public class QuestionsTest extends Screens {
    /**
     * A new temporary folder for each test, deleted afterwards, holds the served files.
     */
    @Rule
    public TemporaryFolder questions = new TemporaryFolder();
    private HttpServer server;

    @After
    public void tearDown() {
        // Stopping frees the port for the next test; tests that never call serve leave server
        // null.
        if (server != null) {
            server.stop(0);
        }
    }

    /** The stand-in question server, with two pages and a file that is no page in one folder. */
    private void serve(String folder) throws Exception {
        // The folder path follows free|premium, then category key, then folder id, which is how
        // ApiImpl builds its request path.
        File dir = new File(questions.getRoot(), folder);
        dir.mkdirs();
        for (String page : new String[]{"1.png", "2.png"}) {
            ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", new File(dir, page));
        }
        // The server lists this file along with the PNGs, so the count of 2 asserted later means
        // the app leaves it out.
        Files.write(new File(dir, "notes.txt").toPath(), "not a page".getBytes());
        server = QuestionServer.start(questions.getRoot(), 8087);
    }

    /** Waits, as the user does, until the progress bar goes and the first page, if any, shows what Glide loaded. */
    private static ViewPager2 awaitPages(QuesAnsViewActivity activity) throws Exception {
        ViewPager2 pager = activity.findViewById(R.id.ques_list_view);
        View progress = activity.findViewById(R.id.progress);
        // Polls up to 200 times, 25 ms apart (about 5 s). It keeps going while the progress bar
        // shows, or while an adapter is set but the first page has no bitmap yet. Idling the main
        // looper runs work posted to it, such as ApiImpl's runOnUiThread block.
        for (int i = 0; i < 200 && (progress.getVisibility() == View.VISIBLE
                || pager.getAdapter() != null && !(firstPage(pager) != null && firstPage(pager).getDrawable() instanceof BitmapDrawable)); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // If loading has not ended after the polling, the test fails here rather than in the loop.
        assertEquals(View.GONE, progress.getVisibility());
        return pager;
    }

    private static ImageView firstPage(ViewPager2 pager) {
        // ViewPager2's first child is its internal RecyclerView, whose first child is the first
        // page laid out, or null before any.
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        return (ImageView) pages.getChildAt(0);
    }

    @Test
    public void freeSampleFolderShowsItsPngPages() throws Exception {
        serve("free/rla/m1");
        FolderActivity folders = tap(freeSample(), "Reasoning Through Language Arts", FolderActivity.class);
        QuesAnsViewActivity activity = tap(folders, "Mock 1", QuesAnsViewActivity.class);
        // The suggestion toast appears on opening, before any page has loaded.
        assertEquals(activity.getString(R.string.suggestion1), ShadowToast.getTextOfLatestToast());
        assertEquals("Reasoning Through Language Arts : Mock 1", title(activity));
        ViewPager2 pager = awaitPages(activity);
        assertEquals(2, pager.getAdapter().getItemCount());
        assertTrue(firstPage(pager) instanceof PhotoView);
        assertTrue(firstPage(pager).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void boughtCategoryFolderIsServedFromPremium() throws Exception {
        // A bought category is fetched from the premium path, so only that folder needs to be
        // served.
        serve("premium/s/m2");
        PurchaseTest.buy("Science", BillingHelper.IN_APP_ITEM_PREMIUM_SCIENCE);
        FolderActivity folders = tap(categories(), "Science", FolderActivity.class);
        QuesAnsViewActivity activity = tap(folders, "Mock 2", QuesAnsViewActivity.class);
        assertEquals("Science : Mock 2", title(activity));
        assertEquals(2, awaitPages(activity).getAdapter().getItemCount());
    }

    @Test
    public void noServerOrErrorAnswerHidesProgressAndTellsFailure() throws Exception {
        // First with no server at all, so the connection is refused. Then with a server that has
        // only another folder of the category, so the requested path answers 404. Both runs must
        // end with no adapter and the failure toast.
        for (boolean serving : new boolean[]{false, true}) {
            if (serving) {
                serve("free/ss/other");
            }
            FolderActivity folders = tap(freeSample(), "Social Studies", FolderActivity.class);
            QuesAnsViewActivity activity = tap(folders, "Mock 1", QuesAnsViewActivity.class);
            assertNull(awaitPages(activity).getAdapter());
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith(activity.getString(R.string.load_failed)));
        }
    }
}
