/*
 * Receives a video address through its launching intent, makes sure phone-state, storage and
 * overlay permissions are granted, then starts AppopenService and finishes. On API 23 and later,
 * onCreate calls ensurePermissions, and runtime results come back through
 * onRequestPermissionsResult and handlePermissionResult. The two settings screens return through
 * onActivityResult, keyed by REQUEST_OVERLAY_PERMISSION or REQUEST_RUNTIME_PERMISSION. The
 * never-ask-again flag lives in the shared GetterSetterForPermissions instance and the
 * per-permission denial flags live in static FirstScreen fields. Below API 23 the service is
 * started at once, with no checks.
 */
package com.dorsalia.appopen;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.widget.Toast;

import com.dorsalia.popupvideo.FirstScreen;
import com.dorsalia.popupvideo.GetterSetterForPermissions;
import com.dorsalia.service.AppopenService;
import com.valvatia.videopopup.R;

public class Appopen extends Activity {
    /**
     * Static, so the value outlives this activity, which finishes right after starting the
     * service; written only by startOverlayService.
     */
    public static String url_app_video = null;
    /**
     * Set in onCreate before any check reads it; its never-ask-again flag decides between asking
     * the system again and sending the user to app settings.
     */
    GetterSetterForPermissions permissionHelper;
    AlertDialog.Builder dialogBuilder;
    /**
     * PERMISSION_CODE is matched in onRequestPermissionsResult; REQUEST_OVERLAY_PERMISSION tags
     * the overlay settings screen opened by requestManageOverlayPermission.
     */
    private int PERMISSION_CODE = 21, REQUEST_OVERLAY_PERMISSION = 101;
    /**
     * Tags the app-details settings screen opened by OpenSettingsListener, so onActivityResult
     * re-checks both runtime permissions on return.
     */
    private int REQUEST_RUNTIME_PERMISSION = 202;

    /**
     * Returns the DATA column of the first row, or null when the query gives no cursor (no
     * provider answers the URI, as for a file address) or no rows.
     */
    public static String getRealPathFromURI(Context context, Uri contentUri) {
        String res = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor == null) return null;
        try {
            if (cursor.moveToFirst()) {
                // Throws when the provider has no DATA column; in startOverlayService the catch
                // turns that into no service.
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                res = cursor.getString(column_index);
            }
        } finally {
            // Closed in finally so the cursor is released even when reading the row throws.
            cursor.close();
        }
        return res;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean isReadPhoneStateAllowed() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    private boolean isWriteExternalAllowed() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    private void requestStoragePermission() {
        // The order of this array fixes grantResults in onRequestPermissionsResult: index 0 is
        // storage and index 1 is phone state.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, PERMISSION_CODE);
    }

    /**
     * Both granted goes on to the overlay check. With never-ask-again set, the system request
     * would not show a prompt, so the user is sent toward app settings instead. Otherwise both
     * permissions are requested.
     */
    void ensurePermissions() {
        if (isReadPhoneStateAllowed() && isWriteExternalAllowed()) {
            checkOverlayPermission();
        } else if (permissionHelper.isNeverAskAgain()) {
            showAlertDialogWriteStorage(Appopen.this, "Allow Permission",
                    getString(R.string.permission_dialog_message));
        } else {
            requestStoragePermission();
        }
    }

    void checkOverlayPermission() {
        // Below API 23 nothing happens here; onCreate starts the service directly there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(this)) {
                startOverlayService();
            } else {
                // The dialog's Cancel shows a toast and finishes; Open Settings leads to the
                // overlay screen, whose result comes back through onActivityResult.
                showAlertDialog(Appopen.this,
                        "Permission needed", getString(R.string.System_permission_dialog_message));
            }
        }
    }

    /**
     * Hands the path over through the static url_app_video. When the media query gives none, it
     * falls back to the URI's own path. An exception here clears url_app_video, so no service
     * starts with an earlier launch's path.
     */
    void startOverlayService() {
        try {
            // A launch with no data throws inside the lookup, and the catch then leaves
            // url_app_video null.
            Uri dataUri = getIntent().getData();
            url_app_video = getRealPathFromURI(getApplicationContext(), dataUri);
            if (url_app_video == null)
                url_app_video = dataUri.getPath();
        } catch (Exception e) {
            url_app_video = null;
        }
        if (url_app_video != null) {
            startService(new Intent(this, AppopenService.class));
        }
        // Runs on every path, so the activity only stays alive while permissions are being sorted
        // out.
        finish();
    }

    /**
     * The FirstScreen flags here mean "denied, but may still be asked" (set in
     * onRequestPermissionsResult). Any set flag ends with a toast and finish, unless a permission
     * was denied for good: the settings dialog is then open and decides.
     */
    void handlePermissionResult() {
        Log.e("ToastShow", "ToastShow writeStorageDenied==" + FirstScreen.writeStorageDenied + " readStateDenied==" + FirstScreen.readStateDenied);
        if (permissionHelper.isNeverAskAgain()) {
            // Finishing here would close the settings dialog.
        } else if (FirstScreen.writeStorageDenied && FirstScreen.readStateDenied) {
            Toast.makeText(this, "Video Popup needs Read Phone State and  Write Storage Permissions to work.", Toast.LENGTH_LONG).show();
            finish();
        } else if (FirstScreen.readStateDenied) {
            Toast.makeText(this, "Video Popup needs Read Phone State Permission to work.", Toast.LENGTH_LONG).show();
            finish();
        } else if (FirstScreen.writeStorageDenied) {
            Toast.makeText(this, "Video Popup needs Write Storage Permission to work.", Toast.LENGTH_LONG).show();
            finish();
        } else {
            checkOverlayPermission();
        }
        // The flags are static and shared, so they are cleared here, leaving the next request
        // starting from no denials.
        FirstScreen.writeStorageDenied = false;
        FirstScreen.readStateDenied = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is ignored; canDrawOverlays is checked again to learn what the user
        // chose.
        if (requestCode == REQUEST_OVERLAY_PERMISSION && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(this)) {
                startOverlayService();
            } else {
                Toast.makeText(this, "Popup mode cannot be used without this Permission",
                        Toast.LENGTH_LONG).show();
                finish();
            }
        }
        // If a permission is still missing, the same dialog reappears, so the user keeps cycling
        // until both are granted or Cancel is pressed.
        if (requestCode == REQUEST_RUNTIME_PERMISSION && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if ((isReadPhoneStateAllowed() && isWriteExternalAllowed())) {
                checkOverlayPermission();
            } else {
                showAlertDialogWriteStorage(Appopen.this, "Allow Permission",
                        getString(R.string.permission_dialog_message));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fetched before ensurePermissions, which reads its flag.
        permissionHelper = GetterSetterForPermissions.getInstance();
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ensurePermissions();
        } else
            startOverlayService();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        if (requestCode == PERMISSION_CODE) {
            // False from shouldShowRequestPermissionRationale after a denial is taken as "don't
            // ask again", so the user is pointed to settings instead. True only marks the denial.
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    FirstScreen.writeStorageDenied = true;
                } else {
                    permissionHelper.setNeverAskAgain(true);
                    showAlertDialogWriteStorage(Appopen.this, "Allow Permission",
                            getString(R.string.permission_dialog_message));
                }
            }
            // Example: storage granted, phone state denied with rationale available. This sets
            // only readStateDenied, so handlePermissionResult shows the phone-state toast and
            // finishes.
            if (grantResults.length <= 0 || grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.READ_PHONE_STATE)) {
                    FirstScreen.readStateDenied = true;
                } else if (!permissionHelper.isNeverAskAgain()) {
                    // One settings dialog covers both permissions.
                    permissionHelper.setNeverAskAgain(true);
                    showAlertDialogWriteStorage(Appopen.this, "Allow Permission",
                            getString(R.string.permission_dialog_message));
                }
            }
            // Runs after both checks so it sees both denial flags together.
            handlePermissionResult();
        }
    }

    /**
     * Does nothing if overlays are already allowed; otherwise the result comes back to
     * onActivityResult as REQUEST_OVERLAY_PERMISSION.
     */
    public void requestManageOverlayPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Check if the app has permission to draw on top of other apps
            if (!Settings.canDrawOverlays(this)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri
                        .parse("package:" + this.getPackageName()));
                startActivityForResult(intent, REQUEST_OVERLAY_PERMISSION);
            }
        }
    }

    /**
     * Not cancelable, so the user must pick a button; the positive button is labelled Cancel and
     * the negative one leads to settings.
     */
    public void showAlertDialog(Activity activity, String title, CharSequence message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.MyAlertDialogStyle));
        if (title != null) alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton("Cancel", new ToastCancelListener(this));
        alertDialog.setNegativeButton("Open Settings", new ManageOverlayListener(this));
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Same button layout as showAlertDialog, but Open Settings opens this app's details screen for
     * runtime permissions.
     */
    public void showAlertDialogWriteStorage(Activity activity, String title,
                                            CharSequence message) {
        dialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.MyAlertDialogStyle));
        if (title != null)
            dialogBuilder.setTitle(title);
        dialogBuilder.setMessage(message);
        dialogBuilder.setPositiveButton("Cancel", new CancelFinishListener(this));
        dialogBuilder.setNegativeButton("Open Settings", new OpenSettingsListener(this));
        dialogBuilder.setCancelable(false);
        try {
            dialogBuilder.show();
        } catch (Exception e) {
        }
    }

    /**
     * Closes the dialog and opens app details, with the result returning under
     * REQUEST_RUNTIME_PERMISSION.
     */
    class OpenSettingsListener implements DialogInterface.OnClickListener {
        final Appopen appopen;

        OpenSettingsListener(Appopen appopen) {
            this.appopen = appopen;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
            appopen.startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", appopen.getPackageName(), null)), appopen.REQUEST_RUNTIME_PERMISSION);
        }
    }

    /**
     * Closes the dialog and ends the activity without starting the service.
     */
    class CancelFinishListener implements DialogInterface.OnClickListener {
        final Appopen appopen;

        CancelFinishListener(Appopen appopen) {
            this.appopen = appopen;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
            appopen.finish();
        }
    }

    /**
     * Leaves the dialog open and opens the overlay settings screen when overlays are not yet
     * allowed.
     */
    class ManageOverlayListener implements DialogInterface.OnClickListener {
        final Appopen appopen;

        ManageOverlayListener(Appopen appopen) {
            this.appopen = appopen;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            appopen.requestManageOverlayPermission();
        }
    }

    /**
     * Closes the dialog, explains with a toast that popup mode needs the overlay permission, and
     * ends the activity.
     */
    class ToastCancelListener implements DialogInterface.OnClickListener {
        final Appopen appopen;

        ToastCancelListener(Appopen appopen) {
            this.appopen = appopen;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
            Toast.makeText(appopen, "Popup mode cannot be used without this Permission",
                    Toast.LENGTH_LONG).show();
            appopen.finish();
        }
    }
}
