/*
 * Checks the three ExitActivity buttons: No finishes with RESULT_CANCELED, Rate opens the app's
 * store page or shows a toast when nothing can open it, and Yes sets RESULT_OK, shows an animated
 * goodbye dialog and finishes once that dialog is confirmed.
 */
package com.valvatia.videopopup.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import com.valvatia.videopopup.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExitActivityTest {
    /**
     * JUnit creates a new instance for each test method, so each test gets a fresh activity.
     */
    private final ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();

    @Test
    public void noCloses() {
        exit.findViewById(R.id.btnNo).performClick();
        assertTrue(exit.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(exit).getResultCode());
    }

    @Test
    public void rateOpensStoreOrSaysThereIsNone() {
        exit.findViewById(R.id.btnRate).performClick();
        Intent intent = shadowOf(exit).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=" + exit.getPackageName(), intent.getDataString());

        // checkActivities(true) makes startActivity throw when no activity can handle the intent,
        // which leads Rate to its toast.
        shadowOf(exit.getApplication()).checkActivities(true);
        exit.findViewById(R.id.btnRate).performClick();
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void yesGivesOkAndTheGoodbyeDialogCloses() {
        exit.findViewById(R.id.btnYes).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(exit).getResultCode());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The check image's AnimationDrawable must already be running while the dialog shows.
        assertTrue(((AnimationDrawable) ((ImageView) dialog.findViewById(R.id.check)).getDrawable()).isRunning());
        dialog.findViewById(R.id.final_yes).performClick();
        assertTrue(exit.isFinishing());
    }
}
