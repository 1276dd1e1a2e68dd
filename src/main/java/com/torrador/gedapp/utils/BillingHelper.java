/*
 * Runs Google Play in-app purchases for one activity and turns completed purchases into unlocked
 * categories. queryPurchase connects the BillingClient, looks up one product and launches the
 * store's purchase flow. The store then reports back through onPurchasesUpdated on this same
 * object, which the constructor registered as listener. That method acknowledges new purchases,
 * stores each bought product as unlocked in shared preferences and in CategoryFactory, and
 * finishes the activity. A failure while connecting or looking up the product only shows a toast.
 */
package com.torrador.gedapp.utils;

import android.app.Activity;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.torrador.gedapp.CategoryFactory;
import com.torrador.gedapp.R;

import java.util.Collections;
import java.util.List;

public class BillingHelper implements PurchasesUpdatedListener {
    // Product ids of the in-app items
    public static final String IN_APP_ITEM_ALL = "premium_items";
    public static final String IN_APP_ITEM_PREMIUM_MATHE_REASONING = "math_reasoning";
    public static final String IN_APP_ITEM_PREMIUM_LANGUAGE_ARTS = "language_arts";
    public static final String IN_APP_ITEM_PREMIUM_SCIENCE = "science";
    public static final String IN_APP_ITEM_PREMIUM_SOCIAL_STUDIES = "social_studies";

    /**
     * The activity both hosts the purchase flow and is finished after any OK purchase update.
     */
    private Activity activity;
    private BillingClient billingClient;

    public BillingHelper(Activity activity) {
        this.activity = activity;
        // The billing library refuses to build a client unless pending purchases are enabled.
        // Purchases that are still pending later reach onPurchasesUpdated with a state other than
        // PURCHASED.
        billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
    }

    /**
     * Each call starts its own connection; the product lookup and the purchase flow only run
     * inside the setup callback, once the service answers OK.
     */
    public void queryPurchase(String productId) {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                // Setup that does not answer OK, for example with no store present, ends with the
                // unavailable toast and no purchase flow.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    showUnavailable(billingResult);
                    return;
                }
                SkuDetailsParams params = SkuDetailsParams.newBuilder()
                        .setSkusList(Collections.singletonList(productId))
                        .setType(BillingClient.SkuType.INAPP)
                        .build();
                // A null or empty list means the store knows no such product id. Only the first
                // entry is used, since exactly one id was asked for.
                billingClient.querySkuDetailsAsync(params, (result, skuDetailsList) -> {
                    if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || skuDetailsList == null || skuDetailsList.isEmpty()) {
                        showUnavailable(result);
                    } else {
                        billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(skuDetailsList.get(0)).build());
                    }
                });
            }

            // Nothing reconnects here; the next queryPurchase call starts a fresh connection.
            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    private void showUnavailable(BillingResult billingResult) {
        Toast.makeText(activity, activity.getString(R.string.billing_unavailable) + ": " + billingResult.getDebugMessage(), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        // A cancelled or failed answer, or a null list, changes nothing and leaves the activity
        // open.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
            return;
        }
        for (Purchase purchase : purchases) {
            // Pending purchases unlock nothing until the store reports them again as PURCHASED.
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                continue;
            }
            // Play refunds purchases that stay unacknowledged, so new ones are acknowledged here.
            // The result callback is empty, so unlocking goes ahead whatever the acknowledgement
            // answers.
            if (!purchase.isAcknowledged()) {
                billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken()).build(), result -> {
                });
            }
            // A purchase may carry several product ids, and each of them is unlocked.
            for (String productId : purchase.getSkus()) {
                unlock(productId);
            }
        }
        // Reached on every OK answer, even when all purchases were pending, so the screen closes
        // then too.
        activity.finish();
    }

    /**
     * Updates the stored flag and the in-memory CategoryFactory together, so the unlock shows at
     * once and after a restart. A product id that matches no case falls through the switch and
     * changes nothing.
     */
    private void unlock(String productId) {
        SharedPrefHelper prefHelper = new SharedPrefHelper(activity, activity.getString(R.string.iap_products));
        switch (productId) {
            case IN_APP_ITEM_ALL:
                // The all-items product clears only its own flag and unlocks every category in
                // memory; the per-category flags stay as they were.
                prefHelper.putBoolean(activity.getString(R.string.is_premium_items_locked), false);
                CategoryFactory.unlockAll();
                break;
            case IN_APP_ITEM_PREMIUM_MATHE_REASONING:
                unlockItem(prefHelper, R.string.is_math_reasoning_locked, CategoryFactory.ID_MATH_REASONING);
                break;
            case IN_APP_ITEM_PREMIUM_LANGUAGE_ARTS:
                unlockItem(prefHelper, R.string.is_math_lang_arts_locked, CategoryFactory.ID_REASONING_LANG_ARTS);
                break;
            case IN_APP_ITEM_PREMIUM_SCIENCE:
                unlockItem(prefHelper, R.string.is_science_locked, CategoryFactory.ID_SCIENCE);
                break;
            case IN_APP_ITEM_PREMIUM_SOCIAL_STUDIES:
                unlockItem(prefHelper, R.string.is_social_studies_locked, CategoryFactory.ID_SOCIAL_STUDIES);
                break;
        }
    }

    /**
     * lockKey is a string resource id whose text is the preference key; categoryId is one of
     * CategoryFactory's category ids.
     */
    private void unlockItem(SharedPrefHelper prefHelper, int lockKey, int categoryId) {
        prefHelper.putBoolean(activity.getString(lockKey), false);
        CategoryFactory.unlockItem(categoryId);
    }
}
