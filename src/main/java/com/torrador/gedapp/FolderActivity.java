/*
 * Lists the folders of one category and opens the question viewer for the tapped folder. onCreate
 * reads the category id and free-sample flag from the intent, looks the category up in the
 * matching CategoryFactory map, and hands its folder list to the adapter. Each tap forwards the
 * category id, folder id, folder name and free-sample flag to QuesAnsViewActivity, which repeats
 * the same lookup.
 */
package com.torrador.gedapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class FolderActivity extends AppCompatActivity {
    private boolean isFreeSample = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folder);

        Bundle extras = getIntent().getExtras();
        // The id arrives under the category_type key, as CategoryActivity sends it.
        int  id = extras.getInt("category_type");

        if (extras.getString("free_sample") != null) {
            isFreeSample = true;
        }

        Category category;
        // Must use the same map as the previous screen, because free-sample categories have fewer
        // folders, for example one Social Studies folder instead of four.
        if (isFreeSample) {
            category = CategoryFactory.getInstance().getFreeSampleList().get(id);
        } else {
            category = CategoryFactory.getInstance().getCategoryList().get(id);
        }
        getSupportActionBar().setTitle(category.getTitle());

        RecyclerView folderList = findViewById(R.id.folder_list);
        folderList.setLayoutManager(new LinearLayoutManager(this));
        folderList.setHasFixedSize(true);
        // The adapter receives the factory's own folder list, not a copy.
        folderList.setAdapter(new FolderAdapter(category.getSubCategoryList(), id, this));
    }

    class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder> {
        private List<Folder> folders;
        private int id;
        /**
         * Used only as the context for the launch intent.
         */
        private Activity activity;

        public FolderAdapter(List<Folder> folders, int id, Activity activity) {
            this.folders = folders;
            this.id = id;
            this.activity = activity;
        }

        @NonNull
        @Override
        public FolderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_each_folder, parent, false);
            return new FolderViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull FolderViewHolder holder, int position) {
            holder.bind(folders.get(position));
        }

        @Override
        public int getItemCount() {
            return folders.size();
        }

        class FolderViewHolder extends RecyclerView.ViewHolder {
            private TextView textView;

            public FolderViewHolder(@NonNull View itemView) {
                super(itemView);
                textView = itemView.findViewById(R.id.folder_title);
            }

            public void bind(Folder folder) {
                textView.setText(folder.getName());
                textView.setOnClickListener(v -> {
                    Intent intent = new Intent(activity, QuesAnsViewActivity.class);
                    // The category id goes forward rather than the Category object, so
                    // QuesAnsViewActivity looks the category up again.
                    intent.putExtra("category_id", id);
                    // The folder id is the short code such as m1 or em2 that the question viewer
                    // passes on; the name is used only in the title bar.
                    intent.putExtra("folderID", folder.getId());
                    intent.putExtra("folder_name", folder.getName());
                    if (isFreeSample) {
                        intent.putExtra("free_sample", "true");
                    }
                    startActivity(intent);
                });
            }
        }
    }
}
