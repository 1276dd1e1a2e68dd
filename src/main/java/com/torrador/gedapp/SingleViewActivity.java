/*
 * Displays the fixed Must Read Before Starting layout; it reads no extras and only inflates that
 * layout.
 */
package com.torrador.gedapp;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class SingleViewActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_view);
    }
}
