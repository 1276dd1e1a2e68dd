/*
 * Feeds a list of image URLs to a pager or list, one zoomable PhotoView page per image. The
 * constructor drops every entry whose text does not contain .png, and each bind starts Glide
 * loading the URL with a spinning placeholder shown until the image arrives.
 */
package com.torrador.gedapp;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.Iterator;
import java.util.List;

public class QuesAnsAdapter extends RecyclerView.Adapter<QuesAnsAdapter.QuesAnsViewHolder> {
    private List<String> quesAnsList;
    private Activity activity;

    public QuesAnsAdapter(List<String> quesAnsList, Activity activity) {
        // Filters the caller's list in place; iterator.remove avoids a
        // ConcurrentModificationException while looping. The same list is then stored, so the
        // caller's list shrinks too. For example [a.png, notes.txt, b.png?x=1] becomes [a.png,
        // b.png?x=1], because the test is contains, not endsWith.
        for (Iterator<String> iterator = quesAnsList.iterator(); iterator.hasNext();) {
            String url = iterator.next();
            if (!url.contains(".png")) {
                iterator.remove();
            }
        }
        this.quesAnsList = quesAnsList;
        this.activity = activity;
    }

    @NonNull
    @Override
    public QuesAnsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_each_ques_ans, parent, false);
        return new QuesAnsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull QuesAnsViewHolder holder, int position) {
        holder.bind(quesAnsList.get(position));
    }

    @Override
    public int getItemCount() {
        return quesAnsList.size();
    }

    class QuesAnsViewHolder extends RecyclerView.ViewHolder {
        private PhotoView photoView;

        public QuesAnsViewHolder(@NonNull View itemView) {
            super(itemView);
            photoView = itemView.findViewById(R.id.photo_view);
        }

        public void bind(String imagePath) {
            // A new spinner is built on every bind so each page has its own running animation;
            // Glide replaces it with the loaded image.
            CircularProgressDrawable circularProgressDrawable = new CircularProgressDrawable(activity);
            circularProgressDrawable.setColorSchemeColors(ContextCompat.getColor(activity, R.color.teal_200),
                    ContextCompat.getColor(activity, R.color.teal_700));
            circularProgressDrawable.setStrokeWidth(50f);
            circularProgressDrawable.setCenterRadius(200f);
            circularProgressDrawable.start();
            // Glide ties the request to the activity's lifecycle and cancels any earlier load into
            // this recycled view.
            Glide.with(activity).load(imagePath).placeholder(circularProgressDrawable).into(photoView);
        }
    }
}
