/*
 * Shows the list of top-level categories, or the free-sample subset when launched with a
 * free_sample extra, and routes each tap to the next screen. onCreate copies the categories out of
 * the shared CategoryFactory maps and sorts them by id. onStart reads the purchase flags from
 * shared preferences, unlocks the matching entries in the factory, and only then attaches a fresh
 * adapter, so the lock icons reflect purchases recorded since the screen was last shown. Premium
 * rows open PurchaseActivity; free rows open the must-read page, the free-sample list, or
 * FolderActivity.
 */
package com.torrador.gedapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrador.gedapp.utils.SharedPrefHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CategoryActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    /**
     * Set only by the presence of the free_sample extra; its value is never read. It picks which
     * factory map is listed and is forwarded to FolderActivity so that screen looks in the same
     * map.
     */
    private boolean isFreeSample = false;
    /**
     * Cached copies of the stored purchase flags, refreshed in every onStart; each defaults to
     * locked when the preference is missing.
     */
    private boolean lockedAll = true;
    private boolean lockedMathReasoning = true;
    private boolean lockedLangArts = true;
    private boolean lockedScience = true;
    private boolean lockedSocialStudies = true;

    /**
     * Holds references to the same Category objects as the factory map, because the ArrayList
     * constructor copies references, not objects, so unlocking through CategoryFactory changes
     * what this list shows.
     */
    private List<Category> categories = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            if (bundle.getString("free_sample") != null) {
                isFreeSample = true;
            }
        }

        if (isFreeSample) {
            getSupportActionBar().setTitle("Free Sample");
            // Free-sample mode lists freeSampleMap, which holds only ids 3 and 5, Reasoning
            // Through Language Arts and Social Studies.
            categories = new ArrayList<>(CategoryFactory.getInstance().getFreeSampleList().values());
        } else {
            getSupportActionBar().setTitle("Categories");
            categories = new ArrayList<>(CategoryFactory.getInstance().getCategoryList().values());
        }

        // HashMap values come back in no set order, so sorting by id fixes the display order: Free
        // Sample (1) first through Must Read Before Starting (6) last.
        Collections.sort(categories, new Comparator<Category>() {
            @Override
            public int compare(Category o1, Category o2) {
                return Integer.compare(o1.getId(), o2.getId());
            }
        });
        recyclerView = findViewById(R.id.category_list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Reading the flags here rather than in onCreate means returning to this screen picks up a
        // purchase recorded while it was in the background.
        SharedPrefHelper prefHelper = new SharedPrefHelper(this, getString(R.string.iap_products));
        lockedAll = prefHelper.getBoolean(getString(R.string.is_premium_items_locked), true);
        lockedMathReasoning = prefHelper.getBoolean(getString(R.string.is_math_reasoning_locked), true);
        lockedLangArts = prefHelper.getBoolean(getString(R.string.is_math_lang_arts_locked), true);
        lockedScience = prefHelper.getBoolean(getString(R.string.is_science_locked), true);
        lockedSocialStudies = prefHelper.getBoolean(getString(R.string.is_social_studies_locked), true);
        // Unlocking mutates the static factory maps, so it lasts for the whole process and affects
        // every screen; nothing here sets an item back to premium, so a flag turning back to true
        // has no effect until the process restarts.
        if (!lockedAll) CategoryFactory.unlockAll();
        if (!lockedMathReasoning) CategoryFactory.unlockItem(CategoryFactory.ID_MATH_REASONING);
        if (!lockedLangArts) CategoryFactory.unlockItem(CategoryFactory.ID_REASONING_LANG_ARTS);
        if (!lockedScience) CategoryFactory.unlockItem(CategoryFactory.ID_SCIENCE);
        if (!lockedSocialStudies) CategoryFactory.unlockItem(CategoryFactory.ID_SOCIAL_STUDIES);
        // A new adapter is set on each start so every row is rebound against the updated premium
        // flags; setting it before the unlock calls would show the old lock state.
        recyclerView.setAdapter(new CategoryAdapter(categories));
    }

    class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
        private List<Category> categories;

        public CategoryAdapter(List<Category> categories) {
            this.categories = categories;
        }

        @NonNull
        @Override
        public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_each_category, parent, false);
            return new CategoryViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {
            holder.bind(categories.get(position));
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }

        class CategoryViewHolder extends RecyclerView.ViewHolder {
            private TextView title;
            private ImageView lock;
            private RelativeLayout click;

            public CategoryViewHolder(@NonNull View itemView) {
                super(itemView);
                title = itemView.findViewById(R.id.category_title);
                lock = itemView.findViewById(R.id.locked);
                click = itemView.findViewById(R.id.category_click);
            }

            public void bind(Category category) {
                title.setText(category.getTitle());
                serve(category);
            }

            /**
             * isPremium is read at bind time, so a row changes only when the adapter is rebuilt in
             * onStart; the listener goes on the whole row container, not just the title.
             */
            private void serve(Category category) {
                if (category.isPremium()) {
                    lock.setVisibility(View.VISIBLE);
                    click.setOnClickListener(v -> {
                        Intent intent = new Intent(CategoryActivity.this, PurchaseActivity.class);
                        // PurchaseActivity reads both extras: the id to choose the product and the
                        // title for its message.
                        intent.putExtra("category_id", category.getId());
                        intent.putExtra("category_type", category.getTitle());
                        startActivity(intent);
                    });
                } else {
                    lock.setVisibility(View.GONE);
                    click.setOnClickListener(v -> {
                        // Must Read and Free Sample have null folder lists in the factory, so they
                        // are sent to their own screens instead of FolderActivity, which lists a
                        // category's folders.
                        if (category.getId() == CategoryFactory.ID_MUST_READ) {
                            startActivity(new Intent(CategoryActivity.this, SingleViewActivity.class));
                        } else if (category.getId() == CategoryFactory.ID_FREE_SAMPLE) {
                            Intent intent = new Intent(CategoryActivity.this, CategoryActivity.class);
                            // Relaunches this same activity in free-sample mode; only the presence
                            // of the extra matters.
                            intent.putExtra("free_sample", "true");
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(CategoryActivity.this, FolderActivity.class);
                            // FolderActivity reads this id back with getInt under the same key.
                            intent.putExtra("category_type", category.getId());
                            // Forwarding the flag keeps FolderActivity in the free-sample map,
                            // whose folder lists are shorter, for example one Social Studies
                            // folder instead of four.
                            if (isFreeSample) {
                                intent.putExtra("free_sample", "true");
                            }
                            startActivity(intent);
                        }
                    });
                }
            }
        }
    }
}
