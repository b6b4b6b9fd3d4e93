/*
 * Robolectric tests that build the FirstScreen activity, click its buttons, and check what each
 * click starts or shows. The full-screen and popup buttons should both open GalleryActivityNew
 * with the same extras, differing only in the fullscreenmode value. The popup button's path
 * depends on the overlay permission, so each popup test sets that flag through ShadowSettings
 * before clicking. getNextStartedActivity removes the intent it returns, so each test reads it
 * only once, after its click.
 */
package com.valvatia.videopopup.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.dorsalia.inputgallary.gallery.GalleryActivityNew;
import com.dorsalia.popupvideo.FirstScreen;
import com.valvatia.videopopup.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets a fresh activity; setup()
     * drives it through its lifecycle so its views can be found.
     */
    private final FirstScreen home = Robolectric.buildActivity(FirstScreen.class).setup().get();

    /**
     * Fails with a NullPointerException rather than an assertion if the click started no activity,
     * since intent would be null.
     */
    private void assertOpensGallery(String mode) {
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(GalleryActivityNew.class.getName(), intent.getComponent().getClassName());
        assertEquals("single", intent.getStringExtra("flag"));
        assertEquals("video", intent.getStringExtra("inputType"));
        assertEquals(mode, intent.getStringExtra("fullscreenmode"));
    }

    @Test
    public void fullScreenButtonOpensGallery() {
        home.findViewById(R.id.ll_Mycreation).performClick();
        assertOpensGallery("fullscreen");
    }

    @Test
    public void popupButtonOpensGalleryWithOverlayPermission() {
        // Set before the click so the permission check made by the click sees it.
        ShadowSettings.setCanDrawOverlays(true);
        home.findViewById(R.id.ll_Start).performClick();
        assertOpensGallery("popumode");
    }

    @Test
    public void popupButtonWithoutOverlayPermissionAsksForIt() {
        ShadowSettings.setCanDrawOverlays(false);
        home.findViewById(R.id.ll_Start).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Permission needed", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs pending main-looper tasks so that anything the button click posted has happened
        // before the started intent is read.
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, intent.getAction());
        assertEquals("package:" + home.getPackageName(), intent.getDataString());
    }

    @Test
    public void developerLinkOpensStorePage() {
        home.findViewById(R.id.link).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // Only a substring is checked, so any URL containing that path passes.
        assertTrue(intent.getDataString().contains("store/apps/developer"));
    }
}
