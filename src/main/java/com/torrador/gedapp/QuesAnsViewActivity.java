/*
 * Shows the questions of one folder as swipeable pages. It reads the category id, folder id,
 * folder name and free-sample flag from the intent, and looks the category up in the matching
 * CategoryFactory map for its title and key. It then asks ApiImpl to fetch the question list,
 * passing the pager and progress bar along with the request.
 */
package com.torrador.gedapp;

import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.torrador.gedapp.api.ApiImpl;

public class QuesAnsViewActivity extends AppCompatActivity {
    private ViewPager2 viewPager;
    private boolean isFreeSample = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ques_ans_view);

        Toast.makeText(this, getString(R.string.suggestion1), Toast.LENGTH_LONG).show();

        viewPager = findViewById(R.id.ques_list_view);
        ProgressBar progressBar = findViewById(R.id.progress);
        Bundle extras = getIntent().getExtras();
        String folderId = extras.getString("folderID");
        int categoryId = extras.getInt("category_id");
        String folderName = extras.getString("folder_name");

        if (extras.getString("free_sample") != null) {
            isFreeSample = true;
        }

        Category category;
        // Same map choice as FolderActivity; the free-sample and full maps hold different Category
        // objects under the same id.
        if (isFreeSample) {
            category = CategoryFactory.getInstance().getFreeSampleList().get(categoryId);
        } else {
            category = CategoryFactory.getInstance().getCategoryList().get(categoryId);
        }

        getSupportActionBar().setTitle(category.getTitle() + " : " + folderName);
        String key = category.getKey();
        // The two calls differ only in the free-sample flag.
        if (isFreeSample) {
            new ApiImpl().getQuestionList("RUSHHOUR_WEAK_KEY", key, folderId, true, this, viewPager, progressBar);
        } else {
            new ApiImpl().getQuestionList("RUSHHOUR_WEAK_KEY", key, folderId, false, this, viewPager, progressBar);
        }

    }
}
