package com.dorsalia.popupvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.TextView;

import com.valvatia.videopopup.R;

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
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE),
                Arrays.asList(request.requestedPermissions));
    }
}
