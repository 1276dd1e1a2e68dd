/*
 * Tests the purchase screen and what a purchase unlocks, with no store involved. storeAnswers
 * reaches into PurchaseActivity's private billingHelper and calls onPurchasesUpdated with a
 * hand-built Purchase, as the store would. Unlocks are checked through the lock icons of a newly
 * built category list. After newStart, which clears CategoryFactory's in-memory state, those icons
 * show whether the unlock survived in shared preferences.
 */
package com.torrador.gedapp;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.torrador.gedapp.utils.BillingHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;

public class PurchaseTest extends Screens {
    /**
     * Raw purchaseState values written into the purchase JSON; Purchase maps 4 to PENDING and 0 to
     * PURCHASED.
     */
    private static final int PURCHASED = 0;
    private static final int PENDING = 4;

    /** What the store hands PurchaseActivity's BillingHelper once the user has paid, or not. */
    static void storeAnswers(PurchaseActivity screen, int responseCode, String productId, int purchaseState) throws Exception {
        // Reflection is needed because the helper is a private field; renaming that field in
        // PurchaseActivity breaks every purchase test.
        Field helper = PurchaseActivity.class.getDeclaredField("billingHelper");
        helper.setAccessible(true);
        // The single productId in this JSON is what getSkus() returns, so each call unlocks at
        // most one product.
        Purchase purchase = new Purchase("{\"productId\":\"" + productId + "\",\"purchaseState\":" + purchaseState
                + ",\"purchaseToken\":\"token\"}", "signature");
        ((BillingHelper) helper.get(screen)).onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(responseCode).build(),
                Collections.singletonList(purchase));
    }

    /**
     * The closing screen proves the answer was taken, since onPurchasesUpdated calls finish only
     * on an OK answer with a list.
     */
    static void buy(String category, String productId) throws Exception {
        PurchaseActivity screen = tap(categories(), category, PurchaseActivity.class);
        storeAnswers(screen, BillingResponseCode.OK, productId, PURCHASED);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void lockedCategoryOpensPurchaseScreenWhichCancelCloses() {
        PurchaseActivity screen = tap(categories(), "Science", PurchaseActivity.class);
        assertEquals("Get access to \"Science\" for lifetime", ((TextView) screen.findViewById(R.id.premium_msg1)).getText().toString());
        // While nothing is bought, both the single-category offer and the offer for everything are
        // visible.
        for (int id : new int[]{R.id.purchase1, R.id.premium_msg2, R.id.purchase2}) {
            assertEquals(View.VISIBLE, screen.findViewById(id).getVisibility());
        }
        screen.findViewById(R.id.cancel_purchase).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void offerForAllIsHiddenOnceOneCategoryIsUnlocked() throws Exception {
        // Buying a single subject is enough to hide the all-items offer on another locked
        // subject's screen.
        buy("Science", BillingHelper.IN_APP_ITEM_PREMIUM_SCIENCE);
        PurchaseActivity screen = tap(categories(), "Social Studies", PurchaseActivity.class);
        assertEquals(View.GONE, screen.findViewById(R.id.premium_msg2).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.purchase2).getVisibility());
    }

    @Test
    public void withoutStoreBuyingTellsUnavailableAndUnlocksNothing() {
        PurchaseActivity screen = tap(categories(), "Science", PurchaseActivity.class);
        // Billing setup does not answer OK under Robolectric, so the helper's toast appears
        // instead of a purchase flow.
        screen.findViewById(R.id.purchase1).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(screen.getString(R.string.billing_unavailable)));
        assertFalse(screen.isFinishing());
        assertEquals(asList(false, true, true, true, true, false), locks(categories()));
    }

    @Test
    public void completedPurchaseUnlocksCategoryForGood() throws Exception {
        buy("Science", BillingHelper.IN_APP_ITEM_PREMIUM_SCIENCE);
        // The bought category now opens its folders instead of the purchase screen.
        tap(categories(), "Science", FolderActivity.class);
        newStart();
        // After the in-memory lists are rebuilt, Science, the fourth row, stays open because its
        // flag was stored.
        assertEquals(asList(false, true, true, false, true, false), locks(categories()));
    }

    @Test
    public void purchaseOfAllUnlocksEveryCategoryForGood() throws Exception {
        // Any locked row leads to the purchase screen; the product bought decides what unlocks,
        // here everything.
        buy("Science", BillingHelper.IN_APP_ITEM_ALL);
        newStart();
        assertEquals(asList(false, false, false, false, false, false), locks(categories()));
    }

    @Test
    public void cancelledFailedOrPendingPurchaseUnlocksNothing() throws Exception {
        PurchaseActivity screen = tap(categories(), "Science", PurchaseActivity.class);
        // A cancelled answer, a failed answer and a pending purchase must each leave everything
        // locked.
        storeAnswers(screen, BillingResponseCode.USER_CANCELED, BillingHelper.IN_APP_ITEM_ALL, PURCHASED);
        storeAnswers(screen, BillingResponseCode.ERROR, BillingHelper.IN_APP_ITEM_ALL, PURCHASED);
        storeAnswers(screen, BillingResponseCode.OK, BillingHelper.IN_APP_ITEM_ALL, PENDING);
        // Rebuilding from preferences shows that none of the three answers stored an unlock.
        newStart();
        assertEquals(asList(false, true, true, true, true, false), locks(categories()));
    }
}
