/*
 * Entry screen that asks for storage permissions, checks connectivity, and then enables the start
 * button that opens CategoryActivity. The button gets its click listener only inside init, so
 * until one of those paths reaches init a tap does nothing.
 */
package com.torrador.gedapp;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.torrador.gedapp.utils.InternetCheck;

public class MainActivity extends AppCompatActivity {

    /**
     * Request code matched in onRequestPermissionsResult to recognise this permission request.
     */
    private static final int ALL_PERMISSIONS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The request is made when both permissions are missing; in every other case the flow goes
        // straight to the connectivity check.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, ALL_PERMISSIONS);
        } else {
            checkInternet();
        }
    }

    /**
     * When offline it only shows a dialog and never calls init, so the start button stays without
     * a listener for this activity instance.
     */
    private void checkInternet() {
        if (!InternetCheck.checkConnection(this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Please check your internet Connection").setTitle("Error Connectivity");
            AlertDialog dialog = builder.create();
            dialog.show();
        } else {
            init();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == ALL_PERMISSIONS) {
            // An empty result array means the request was interrupted, and it is handled like a
            // denial.
            if (grantResults.length > 0) {
                boolean readPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                // Indexes follow the order of the requested permission array: read first, write
                // second.
                boolean writePermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                if (readPermission && writePermission) {
                    // After a grant, init runs directly, without the connectivity check.
                    init();
                } else {
                    Toast.makeText(this, "you should grant all permissions", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "you should grant all permissions", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void init() {
        Button button = findViewById(R.id.start);

        button.setOnClickListener(v -> startActivity(new Intent(this, CategoryActivity.class)));
    }
}
