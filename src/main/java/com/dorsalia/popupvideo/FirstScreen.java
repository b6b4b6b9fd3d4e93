/*
 * Launcher activity: a fresh start adds MainFragment, and every creation asks for both permissions
 * in one request. The answer sets the two static flags from the grant results. Back does not
 * finish at once; it opens ExitActivity for a result and closes only on RESULT_OK.
 */
package com.dorsalia.popupvideo;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;

import com.valvatia.videopopup.activity.ExitActivity;
import com.valvatia.videopopup.activity.MainFragment;

/**
 * Launcher: shows the home screen (MainFragment) and asks for the storage and phone-state
 * permissions that the gallery and the players need. Back asks, through ExitActivity, whether to
 * leave.
 */
public class FirstScreen extends FragmentActivity {
    /**
     * True when that permission was denied but may still be asked again (read by Appopen).
     */
    public static boolean writeStorageDenied = false, readStateDenied = false;
    private static final int PERMISSION_CODE = 21, EXIT_REQUEST = 11;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation the fragment manager restores MainFragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MainFragment()).commit();
        }
        // The order here fixes the indexes read back: 0 is storage, 1 is phone state.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE}, PERMISSION_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted request can return empty arrays; then both flags keep their earlier
        // values.
        if (requestCode == PERMISSION_CODE && grantResults.length == 2) {
            // Example: denied with the rationale still allowed gives true; denied with "don't ask
            // again" makes shouldShowRequestPermissionRationale false, so the flag is false;
            // granted is false as well.
            writeStorageDenied = grantResults[0] != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0]);
            readStateDenied = grantResults[1] != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[1]);
        }
    }

    @Override
    public void onBackPressed() {
        startActivityForResult(new Intent(this, ExitActivity.class), EXIT_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel or any other result leaves the home screen open.
        if (requestCode == EXIT_REQUEST && resultCode == RESULT_OK) {
            finish();
        }
    }
}
