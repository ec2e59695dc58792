/*
 * Asks for read and write access to external storage at startup. The constructor stores the
 * activity in a static field, so setup() must follow a constructor call.
 */
package com.lorsavio.lyricalvideomaker.india.helper;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Asks for the storage permissions that saving videos and listing the user's own need.
 */
public class StartupHelper {
    /**
     * Passed back to the activity's onRequestPermissionsResult, where the answer arrives.
     */
    private static final int STORAGE_REQUEST_CODE = 100;

    private static Activity activity;

    public StartupHelper(Activity activity) {
        StartupHelper.activity = activity;
    }

    public static void setup() {
        // If either permission is missing, both are requested together; when both are granted
        // nothing is shown.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Returns at once; the system dialog and its result come later.
            ActivityCompat.requestPermissions(activity, new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_REQUEST_CODE);
        }
    }
}
