/*
 * Checks FirstScreen: on launch it shows the home entries and asks for storage and phone
 * permissions in that order, and back opens ExitActivity for a result, finishing only when that
 * result is OK.
 */
package com.dorsalia.popupvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.valvatia.videopopup.R;
import com.valvatia.videopopup.activity.ExitActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FirstScreenTest {
    @Test
    public void startShowsHomeAndAsksPermissions() {
        FirstScreen activity = Robolectric.buildActivity(FirstScreen.class).setup().get();
        assertNotNull(activity.findViewById(R.id.ll_Mycreation));
        assertNotNull(activity.findViewById(R.id.ll_Start));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The request must name exactly these two permissions, in this order.
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE),
                Arrays.asList(request.requestedPermissions));
    }

    @Test
    public void backAsksToLeaveAndLeavesOnlyOnYes() {
        FirstScreen activity = Robolectric.buildActivity(FirstScreen.class).setup().get();
        activity.onBackPressed();
        // ExitActivity is started for a result, and receiveResult then feeds each result code back
        // to the screen.
        Intent exit = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ExitActivity.class.getName(), exit.getComponent().getClassName());

        // A cancelled result keeps the screen open.
        shadowOf(activity).receiveResult(exit, Activity.RESULT_CANCELED, null);
        assertFalse(activity.isFinishing());
        shadowOf(activity).receiveResult(exit, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
    }
}
