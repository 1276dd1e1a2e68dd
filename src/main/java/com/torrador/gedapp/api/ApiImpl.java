/*
 * Fetches the page URLs of one folder from the question API and hands them to a pager.
 * getQuestionList builds the request URL and runs fetchUrls on a background thread, because the
 * HTTP call and JSON parsing block. The result returns to the main thread through runOnUiThread.
 * There it either installs a QuesAnsAdapter or shows a failure toast, and the progress bar is
 * hidden in both cases.
 */
package com.torrador.gedapp.api;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.viewpager2.widget.ViewPager2;

import com.torrador.gedapp.QuesAnsAdapter;
import com.torrador.gedapp.R;

import org.json.JSONArray;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class ApiImpl {
    public void getQuestionList(String apiKey, String categoryKey, String folderId, boolean freeSample,
                                Activity activity, ViewPager2 viewPager, ProgressBar progressBar) {
        // Example: with freeSample true, categoryKey "rla" and folderId "m1", the URL is the base
        // string + "free/rla/m1?key=" + apiKey, so the base resource has to end with a slash.
        String url = activity.getString(R.string.api_base_url) + (freeSample ? "free" : "premium")
                + "/" + categoryKey + "/" + folderId + "?key=" + apiKey;
        // Views may only be touched on the UI thread, so both outcomes are posted back through
        // runOnUiThread rather than applied here.
        new Thread(() -> {
            try {
                List<String> urls = fetchUrls(url);
                activity.runOnUiThread(() -> {
                    progressBar.setVisibility(View.GONE);
                    viewPager.setAdapter(new QuesAnsAdapter(urls, activity));
                });
            } catch (Exception e) {
                activity.runOnUiThread(() -> {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(activity, activity.getString(R.string.load_failed) + ": " + e.getMessage(), Toast.LENGTH_LONG).show();
                });
            }
        }).start();
    }

    // The answer is a JSON array of the URLs of the folder's files
    private List<String> fetchUrls(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                // Example: a 404 answer becomes the message "HTTP 404", which the caller appends
                // to its failure toast.
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            // The \A delimiter makes Scanner return the whole body as one token; an empty body
            // makes next() throw NoSuchElementException.
            JSONArray array = new JSONArray(new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next());
            List<String> urls = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                urls.add(array.getString(i));
            }
            return urls;
        } finally {
            // Runs both on success and when any step above throws.
            connection.disconnect();
        }
    }
}
