/*
 * Offers the purchase of one premium category, and optionally of everything, then hands the chosen
 * product to BillingHelper. onCreate reads the category name and id sent by CategoryActivity,
 * fills the lifetime-access message, and hides the buy-all offer once any single category is
 * marked bought in stored preferences. Button taps go through onClick, which maps the category id
 * to a product id through handlePurchase.
 */
package com.torrador.gedapp;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.torrador.gedapp.utils.BillingHelper;
import com.torrador.gedapp.utils.SharedPrefHelper;

public class PurchaseActivity extends AppCompatActivity implements View.OnClickListener {
    private BillingHelper billingHelper;
    /**
     * Stays 0 if the extra is missing, because Bundle.getInt returns 0 for an absent key;
     * handlePurchase then falls through to the all-items product.
     */
    private int categoryId = 0;
    private boolean lockedAll = true;
    private boolean lockedMathReasoning = true;
    private boolean lockedLangArts = true;
    private boolean lockedScience = true;
    private boolean lockedSocialStudies = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase);

        // Created in onCreate so it already exists when onClick calls queryPurchase.
        billingHelper = new BillingHelper(this);

        ImageButton cancel = findViewById(R.id.cancel_purchase);
        Button purchase1 = findViewById(R.id.purchase1);
        Button purchase2 = findViewById(R.id.purchase2);
        TextView premiumMsg1 = findViewById(R.id.premium_msg1);
        TextView premiumMsg2 = findViewById(R.id.premium_msg2);

        Bundle bundle = getIntent().getExtras();
        // category_type here carries the title string, while category_id carries the int id.
        String categoryName = bundle.getString("category_type");
        categoryId = bundle.getInt("category_id");

        premiumMsg1.setText(new StringBuffer()
                .append("Get access to ")
                .append("\"" + categoryName + "\"")
                .append(" for lifetime")
                .toString()
        );

        // Reads the same preference file and keys as CategoryActivity, defaulting each category to
        // locked.
        SharedPrefHelper prefHelper = new SharedPrefHelper(this, getString(R.string.iap_products));
        lockedMathReasoning = prefHelper.getBoolean(getString(R.string.is_math_reasoning_locked), true);
        lockedLangArts = prefHelper.getBoolean(getString(R.string.is_math_lang_arts_locked), true);
        lockedScience = prefHelper.getBoolean(getString(R.string.is_science_locked), true);
        lockedSocialStudies = prefHelper.getBoolean(getString(R.string.is_social_studies_locked), true);

        // For example, if only Science has been bought, lockedScience is false, so the second
        // button and its message are hidden and only the single-category offer remains.
        if (!lockedMathReasoning || !lockedLangArts || !lockedScience || !lockedSocialStudies) {
            purchase2.setVisibility(View.GONE);
            premiumMsg2.setVisibility(View.GONE);
        }

        cancel.setOnClickListener(this);
        purchase1.setOnClickListener(this);
        purchase2.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_purchase:
                finish();
                break;
            case R.id.purchase1:
                // Buys the product matching the category that opened this screen.
                billingHelper.queryPurchase(handlePurchase());
                break;
            case R.id.purchase2:
                billingHelper.queryPurchase(BillingHelper.IN_APP_ITEM_ALL);
                break;
        }
    }

    /**
     * Maps category ids 2 to 5 to their own product ids; any other id, such as 1, 6 or a missing
     * 0, maps to IN_APP_ITEM_ALL.
     */
    private String handlePurchase() {
        switch (categoryId) {
            case CategoryFactory.ID_MATH_REASONING:
                return BillingHelper.IN_APP_ITEM_PREMIUM_MATHE_REASONING;
            case CategoryFactory.ID_REASONING_LANG_ARTS:
                return BillingHelper.IN_APP_ITEM_PREMIUM_LANGUAGE_ARTS;
            case CategoryFactory.ID_SCIENCE:
                return BillingHelper.IN_APP_ITEM_PREMIUM_SCIENCE;
            case CategoryFactory.ID_SOCIAL_STUDIES:
                return BillingHelper.IN_APP_ITEM_PREMIUM_SOCIAL_STUDIES;
            default:
                return BillingHelper.IN_APP_ITEM_ALL;
        }
    }
}
