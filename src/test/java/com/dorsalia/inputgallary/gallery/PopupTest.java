/*
 * Drives the popup video flow under Robolectric: the gallery's playVideoAt asks for one of the
 * popup services, run() builds whichever service that was, and windows holding a popupVideo view
 * show what it plays. Single mode reuses one Defaultserv window, while multiple view spreads up to
 * three popups over serv, serv2 and serv3. The Appopen activity opens another app's video in
 * AppopenService once overlays are allowed. setUp resets the static gallery list, the view setting
 * and the popup counter, and tearDown destroys every built service, since these statics outlive a
 * test.
 */
package com.dorsalia.inputgallary.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.VideoView;

import com.dorsalia.FakeMediaStore;
import com.dorsalia.appopen.Appopen;
import com.dorsalia.floatingplayer.VodView;
import com.dorsalia.inputgallary.gallery.config.InputLibraryConfig;
import com.dorsalia.service.AppopenService;
import com.dorsalia.service.Defaultserv;
import com.dorsalia.service.serv;
import com.dorsalia.service.serv2;
import com.dorsalia.service.serv3;
import com.valvatia.videopopup.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class PopupTest {
    /**
     * Four gallery paths; D is also sent as a plain file address when another app asks for a
     * video.
     */
    private static final String A = "/sdcard/a.mp4", B = "/sdcard/b.mp4", C = "/sdcard/c.mp4", D = "/sdcard/d.mp4";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every service controller that run() builds, kept so tearDown can destroy each one.
     */
    private final List<ServiceController<Service>> popups = new ArrayList<>();

    @Before
    public void setUp() {
        // The extras put the gallery in single-pick video mode with popup playback; the list
        // assigned below then replaces whatever the activity loaded.
        Intent intent = new Intent(app, GalleryActivityNew.class).putExtra("flag", "single")
                .putExtra("inputType", "video").putExtra("fullscreenmode", "popumode");
        Robolectric.buildActivity(GalleryActivityNew.class, intent).setup();
        GridViewAdapterVideoNew.mGalleryModelList = Arrays.asList(new MediaModel(A, false),
                new MediaModel(B, false), new MediaModel(C, false), new MediaModel(D, false));
        // Single view by default; tests that want several popups turn multiple view on first.
        InputLibraryConfig.getSettings(app).setMultipleView(false);
        // The popup counter is static, so each test starts it from zero again.
        GalleryActivityNew.counter = 0;
    }

    /** The popup windows, without the gallery's own. */
    private List<View> windows() {
        // The shadow window manager lists every view added as a window; only popups contain a
        // popupVideo view, which leaves out the gallery's own window.
        ShadowWindowManagerImpl manager = Shadow.extract(app.getSystemService(Service.WINDOW_SERVICE));
        return manager.getViews().stream().filter(view -> view.findViewById(R.id.popupVideo) != null)
                .collect(Collectors.toList());
    }

    private VideoView video() {
        // Reads the first popup only, so the test with several popups counts windows().size()
        // instead.
        return (VideoView) windows().get(0).findViewById(R.id.popupVideo);
    }

    private WindowManager.LayoutParams window() {
        return (WindowManager.LayoutParams) windows().get(0).getLayoutParams();
    }

    /** Runs the service that the last pick started. */
    @SuppressWarnings("unchecked")
    private ServiceController<Service> run() throws Exception {
        // The service class comes from the started intent by name, so one helper builds
        // Defaultserv, serv, serv2, serv3 or AppopenService alike; startCommand(0, 1) passes no
        // flags and start id 1.
        Intent intent = shadowOf(app).getNextStartedService();
        Class<Service> service = (Class<Service>) Class.forName(intent.getComponent().getClassName());
        ServiceController<Service> popup = Robolectric.buildService(service, intent).create().startCommand(0, 1);
        popups.add(popup);
        return popup;
    }

    /** Closes what a test left open, since the popups' statics outlive it. */
    @After
    public void tearDown() {
        popups.forEach(ServiceController::destroy);
    }

    /** The gallery read again: equal paths in new strings. */
    private static void reload() {
        // Copying each path into a new String keeps it equal but not the same object, so a later
        // refusal shows the popup compares paths by content.
        GridViewAdapterVideoNew.mGalleryModelList = GridViewAdapterVideoNew.mGalleryModelList.stream()
                .map(model -> new MediaModel(new String(model.url), false)).collect(Collectors.toList());
    }

    private ServiceController<Service> pick(int index) throws Exception {
        // playVideoAt only asks for a service; Robolectric records the request without creating
        // anything, so run() builds and starts it.
        GridViewAdapterVideoNew.playVideoAt(index);
        return run();
    }

    /**
     * Builds a finger event with one pointer per x value, ids counting from 0 and every pointer at
     * y 100, so pointer index i sits at xs[i].
     */
    private static MotionEvent touch(int action, float... xs) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 100;
        }
        return MotionEvent.obtain(0, 0, action, xs.length, properties, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    @Test
    public void singlePopupPlaysAndTakesTheNextVideo() throws Exception {
        // In single mode the first pick starts Defaultserv, which publishes itself in the static
        // ConDefSer.
        ServiceController<Service> popup = pick(0);
        assertEquals(1, windows().size());
        assertEquals(A, shadowOf(video()).getVideoPath());
        assertSame(popup.get(), Defaultserv.ConDefSer);

        // A second pick reaches the same service as start id 2, so the one window switches to B
        // instead of a second window opening.
        GridViewAdapterVideoNew.playVideoAt(1);
        popup.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        assertEquals(1, windows().size());
        assertEquals(B, shadowOf(video()).getVideoPath());

        // Picking B again after reload is refused with a toast and starts no service, although the
        // path string is a new object.
        reload();
        GridViewAdapterVideoNew.playVideoAt(1);
        assertEquals("Video already Playing in Popup", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());

        // Close makes the service stop itself; destroying it then removes the window and clears
        // ConDefSer.
        windows().get(0).findViewById(R.id.popupClose).performClick();
        assertTrue(shadowOf(popup.get()).isStoppedBySelf());
        popup.destroy();
        assertEquals(0, windows().size());
        assertNull(Defaultserv.ConDefSer);
    }

    /** Records the video surface's size, which the host's own surface holder drops. */
    @Implements(VodView.class)
    public static class ShadowVodView extends ShadowVideoView {
        /**
         * The last size passed to setFixedVideoSize, read back after the pinch.
         */
        int width, height;

        @Implementation
        protected void setFixedVideoSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /**
     * instrumentedPackages makes Robolectric instrument the floatingplayer package, which
     * ShadowVodView needs to take effect on VodView.
     */
    @Test
    @Config(instrumentedPackages = "com.dorsalia.floatingplayer", shadows = ShadowVodView.class)
    public void pinchResizesAndDragMovesThePopup() throws Exception {
        // With multiple view on, the pick starts serv, whose static videoHeight the pinch updates.
        InputLibraryConfig.getSettings(app).setMultipleView(true);
        pick(0);
        int width = window().width;
        // Two fingers start 100 px apart at x 100 and 200 and spread to 300 px apart at 0 and 300;
        // the 1 shifted into the pointer actions marks index 1 as the finger going down or up.
        video().dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100));
        video().dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 200));
        video().dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 50, 250));
        video().dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 0, 300));
        video().dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 300));
        video().dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 0));
        // The pinch widens the window and keeps it 16:9: a width of 640 would give height 640 * 9
        // / 16 = 360, which serv.videoHeight and the surface size must both match.
        assertTrue(window().width > width);
        assertEquals(window().width * 9 / 16, window().height);
        assertEquals(window().height, serv.videoHeight);
        ShadowVodView surface = Shadow.extract(video());
        assertEquals(window().width, surface.width);
        assertEquals(window().height, surface.height);

        // One finger dragged 40 px right, from x 100 to 140, is expected to leave the window at x
        // 40.
        video().dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100));
        video().dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 140));
        assertEquals(40, window().x);
    }

    @Test
    public void multiplePopupsAreThreeAtMost() throws Exception {
        // Each pick in multiple view starts the next service class, serv, then serv2, then serv3,
        // each in its own window.
        InputLibraryConfig.getSettings(app).setMultipleView(true);
        pick(0);
        ServiceController<Service> second = pick(1);
        pick(2);
        assertTrue(second.get() instanceof serv2);
        // serv3 keeps the path it plays in the static previous_url_service3.
        assertEquals(3, windows().size());
        assertEquals(C, serv3.previous_url_service3);
        // A fourth pick is refused with a toast while three popups are open.
        GridViewAdapterVideoNew.playVideoAt(3);
        assertEquals("Maximum Of 3 Popups Allowed", ShadowToast.getTextOfLatestToast());

        // Destroying the middle popup drops the counter to 2 and sets servic2, so the next pick
        // starts serv2 again rather than a fourth class.
        second.destroy();
        assertEquals(2, GalleryActivityNew.counter);
        assertTrue(GalleryActivityNew.servic2);
        assertEquals(serv2.class.getName(), pick(3).get().getClass().getName());
    }

    @Test
    public void secondPopupIsRefusedForTheSameVideoOrAFullHeightFirst() throws Exception {
        InputLibraryConfig.getSettings(app).setMultipleView(true);
        ServiceController<Service> first = pick(0);
        // Refusing the same video still holds after the path is read again as a new string.
        assertTrue(first.get() instanceof serv);
        reload();
        GridViewAdapterVideoNew.playVideoAt(0);
        assertEquals("Video already Playing in Popup", ShadowToast.getTextOfLatestToast());
        // With the first popup reported at height 1080, a pick of a different video is refused as
        // well, and no service starts.
        serv.videoHeight = 1080;
        GridViewAdapterVideoNew.playVideoAt(1);
        assertEquals("Only one Popup allowed ", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void anotherAppsVideoOpensInAPopupAfterThePermissions() throws Exception {
        // FakeMediaStore installs a media provider; add returns the file path of the new video
        // entry, which the popup must end up playing.
        FakeMediaStore.install();
        String path = FakeMediaStore.add("video", "Download", "shared.mp4", 10, 5000);
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("content://media/external/video/media/1"));
        // Storage and phone permissions are granted, so only the overlay permission decides the
        // outcome below.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);

        // Without overlay permission Appopen shows a dialog asking for it and starts no popup.
        ShadowSettings.setCanDrawOverlays(false);
        Robolectric.buildActivity(Appopen.class, view).setup();
        assertEquals("Permission needed", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertNull(shadowOf(app).getNextStartedService());

        // With it, Appopen starts AppopenService and finishes at once.
        ShadowSettings.setCanDrawOverlays(true);
        assertTrue(Robolectric.buildActivity(Appopen.class, view).setup().get().isFinishing());
        ServiceController<Service> popup = run();
        assertTrue(popup.get() instanceof AppopenService);
        assertEquals(path, shadowOf(video()).getVideoPath());
    }

    @Test
    public void eachAddressOpensItsOwnVideoOrNone() throws Exception {
        FakeMediaStore.install();
        String path = FakeMediaStore.add("video", "Download", "shared.mp4", 10, 5000);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        ShadowSettings.setCanDrawOverlays(true);
        // A content address resolves through the media store to the stored file's path.
        Robolectric.buildActivity(Appopen.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("content://media/external/video/media/1"))).setup();
        ServiceController<Service> popup = run();
        assertEquals(path, shadowOf(video()).getVideoPath());

        // A file address carries its path directly; the new start reaches the running popup as
        // start id 2 and switches it to D.
        Robolectric.buildActivity(Appopen.class, new Intent(Intent.ACTION_VIEW, Uri.parse("file://" + D))).setup();
        popup.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        assertEquals(D, shadowOf(video()).getVideoPath());

        // No such table: the lookup throws.
        Robolectric.buildActivity(Appopen.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("content://media/external/audio/media/1"))).setup();
        assertNull(shadowOf(app).getNextStartedService());
    }
}
