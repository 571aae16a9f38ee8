/*
 * Shows whether the location and storage permission groups are on. onResume calls refresh, so the
 * labels are redrawn each time the screen comes back, including on return from the settings page.
 * A tap goes through ask: if any member of the group is missing it requests the group, and if all
 * are held it opens the app's details page. onRequestPermissionsResult redraws the labels and
 * sends the user to that page when a refusal can no longer be asked again.
 */
package com.zenmerix.eagleeye.view.sonview.my;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zenmerix.eagleeye.R;
import com.zenmerix.eagleeye.view.main.activity.BaseActivity;

/**
 * Shows whether the location and storage permissions are granted. A tap asks for a missing
 * permission; a granted one, or one the system no longer asks for, opens the app's settings page.
 */
public class PermissionActivity extends BaseActivity {
    /**
     * Both members of a group must be granted for the group to show as on.
     */
    private String[] locationPermissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};
    private String[] storagePermissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private TextView locationstate;
    private TextView storagestate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        locationstate = findViewById(R.id.locationstate);
        storagestate = findViewById(R.id.storagestate);
        findViewById(R.id.locationly).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ask(locationPermissions, 1);
            }
        });
        findViewById(R.id.storagely).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ask(storagePermissions, 2);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        refresh();
    }

    private void refresh() {
        setstate(locationstate, isgranted(locationPermissions));
        setstate(storagestate, isgranted(storagePermissions));
    }

    private void setstate(TextView textView, boolean granted) {
        textView.setText(granted ? "已开启" : "未开启");
        textView.setTextColor(granted ? Color.parseColor("#54CB2A") : Color.parseColor("#EC521D"));
    }

    /**
     * Returns false at the first permission not granted and true only when every one is. For
     * example, fine location granted but coarse not gives false.
     */
    private boolean isgranted(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private void ask(String[] permissions, int requestCode) {
        // When the whole group is already held, a request would change nothing. The tap opens the
        // settings page instead, where the permissions can be turned off.
        if (isgranted(permissions)) {
            opensettings();
        } else {
            // The request codes 1 and 2 are not told apart when the result comes back; both groups
            // are handled the same way.
            ActivityCompat.requestPermissions(this, permissions, requestCode);
        }
    }

    private void opensettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package" URI carrying this app's package name points the details page at this app.
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The labels are redrawn first, so they are current even if the loop below leaves for
        // settings.
        refresh();
        // Refused with "don't ask again" (the system answers at once and will not show a rationale):
        // only the settings page can turn it on.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED
                    && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                opensettings();
                // Returning after the first such permission opens the settings page once, not once
                // per refused entry.
                return;
            }
        }
    }
}
