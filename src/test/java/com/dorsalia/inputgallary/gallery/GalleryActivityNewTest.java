/*
 * Robolectric tests driving the gallery over FakeMediaStore: setUp fills two video folders and one
 * image folder, and the helpers lay out the grid to reach row views and click them. The tests
 * cover the folder list, item lists with sizes and order, back navigation, taps that start the
 * player or a popup, and the strip's limit.
 */
package com.dorsalia.inputgallary.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dorsalia.FakeMediaStore;
import com.dorsalia.inputgallary.gallery.config.InputLibraryConfig;
import com.dorsalia.player.MainActivity;
import com.dorsalia.service.Defaultserv;
import com.dorsalia.service.serv;
import com.valvatia.videopopup.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityNewTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private String camera2, movies1;

    @Before
    public void setUp() throws Exception {
        // Installing per test gives every test the same six rows.
        FakeMediaStore.install();
        FakeMediaStore.add("video", "Camera", "c1.mp4", 500, 5000);
        camera2 = FakeMediaStore.add("video", "Camera", "c2.mp4", 1536, 5000);
        // 3 * 1048576 bytes is expected to show as "3.00 MB".
        movies1 = FakeMediaStore.add("video", "Movies", "m1.mp4", 3 * 1048576, 5000);
        FakeMediaStore.add("video", "Movies", "m2.mp4", 2048, 5000);
        // 400 ms is under a second, the clip the refusal test taps.
        FakeMediaStore.add("video", "Movies", "m3.mp4", 100, 400);
        FakeMediaStore.add("images", "Pictures", "p1.jpg", 1024, 0);
        // onCreate sets the checkbox from this setting, so each test starts unchecked.
        InputLibraryConfig.getSettings(app).setMultipleView(false);
        // Static state outlives a test, so the popup count is reset.
        GalleryActivityNew.counter = 0;
    }

    private GalleryActivityNew open(String flag, String inputType, String mode) {
        Intent intent = new Intent(app, GalleryActivityNew.class).putExtra("flag", flag)
                .putExtra("inputType", inputType).putExtra("fullscreenmode", mode);
        // setup() runs onCreate through onResume, so the folders are already loaded.
        return Robolectric.buildActivity(GalleryActivityNew.class, intent).setup().get();
    }

    static View row(RecyclerView grid, int position) {
        // RecyclerView makes view holders only during layout; 4000 px tall holds every tested row,
        // so the holder lookup finds one.
        grid.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 320, 4000);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Taps the item at position of the open folder. */
    static void tapItem(GalleryActivityNew gallery, int position) {
        // A tap on the thumbnail picks the item; a click on the row itself opens a folder.
        row(gallery.imagegrid, position).findViewById(R.id.imageViewFromMediaChooserGridItemRowView).performClick();
    }

    static void openFolder(GalleryActivityNew gallery, int position) {
        row(gallery.imagegrid, position).performClick();
    }

    @Test
    public void listsFoldersWithTheirPaths() {
        GalleryActivityNew gallery = open("single", "video", "fullscreen");
        // Only Camera and Movies: the Pictures image is not in the video table.
        assertEquals(2, gallery.imagegrid.getAdapter().getItemCount());
        View movies = row(gallery.imagegrid, 1);
        assertEquals("Movies", text(movies, R.id.nameTextViewFromMediaChooserBucketRowView));
        // The path column shows the folder holding the files.
        assertEquals(new File(movies1).getParent(), text(movies, R.id.nameTextViewBucketPath));
        assertEquals(2, gallery.gallerySpinner.getCount());
        // Full-screen mode hides the multiple-popups box.
        assertEquals(View.GONE, gallery.findViewById(R.id.multiplePopups).getVisibility());
    }

    @Test
    public void folderTapOrSpinnerChoiceListsItemsWithSizes() {
        GalleryActivityNew gallery = open("single", "video", "fullscreen");
        openFolder(gallery, 1);
        assertEquals(3, gallery.imagegrid.getAdapter().getItemCount());
        // Items come newest first: m3 is row 0, m2 row 1 with 2048 bytes as "2.00 KB", and m1 row
        // 2.
        assertEquals("3.00 MB", text(row(gallery.imagegrid, 2), R.id.size));
        assertEquals("2.00 KB", text(row(gallery.imagegrid, 1), R.id.size));
        assertEquals("Movies", gallery.currentPath.getText().toString());
        assertEquals(View.GONE, gallery.gallerySpinner.getVisibility());

        gallery.onBackPressed();
        assertEquals(View.VISIBLE, gallery.gallerySpinner.getVisibility());
        gallery.gallerySpinner.setSelection(0);
        // Lets the queued selection callback run before the checks.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(2, gallery.imagegrid.getAdapter().getItemCount());
        // c2 is newer, so 1536 bytes is row 0 as "1.50 KB"; c1 follows as "500 Byte".
        assertEquals("1.50 KB", text(row(gallery.imagegrid, 0), R.id.size));
        assertEquals("500 Byte", text(row(gallery.imagegrid, 1), R.id.size));
    }

    @Test
    public void backReturnsToFoldersThenCloses() {
        GalleryActivityNew gallery = open("single", "video", "fullscreen");
        openFolder(gallery, 0);
        gallery.onBackPressed();
        // Back from a folder's items puts the folder adapter back and clears the path.
        assertTrue(gallery.imagegrid.getAdapter() instanceof BucketGridAdapterVideoNew);
        assertEquals("", gallery.currentPath.getText().toString());
        gallery.onBackPressed();
        // With folders showing, back goes to the default handler and the activity finishes.
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void imageModeListsImages() {
        GalleryActivityNew gallery = open("single", "image", "fullscreen");
        // Image mode queries the images table, which holds one folder.
        assertEquals(1, gallery.imagegrid.getAdapter().getItemCount());
        assertEquals("Pictures", text(row(gallery.imagegrid, 0), R.id.nameTextViewFromMediaChooserBucketRowView));
    }

    @Test
    public void clipUnderOneSecondIsRefused() {
        GalleryActivityNew gallery = open("single", "video", "fullscreen");
        openFolder(gallery, 1);
        // Item 0 of Movies is m3 at 400 ms: an "Info" dialog shows and no player starts.
        tapItem(gallery, 0);
        assertEquals("Info", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(null, shadowOf(gallery).getNextStartedActivity());
    }

    @Test
    public void fullScreenTapOpensPlayer() {
        GalleryActivityNew gallery = open("single", "video", "fullscreen");
        openFolder(gallery, 0);
        // Item 0 of Camera is the newer c2, whose path goes in the "id" extra.
        tapItem(gallery, 0);
        Intent started = shadowOf(gallery).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(camera2, started.getStringExtra("id"));
    }

    @Test
    public void popupTapStartsSinglePopupOrWithCheckboxTheMultipleOnes() {
        // Any mode other than "fullscreen" is popup mode, so the box shows.
        GalleryActivityNew gallery = open("single", "video", "popumode");
        openFolder(gallery, 0);
        tapItem(gallery, 0);
        // With the box unchecked, a tap starts the single popup.
        assertEquals(Defaultserv.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        ((CheckBox) gallery.findViewById(R.id.multiplePopups)).setChecked(true);
        // Checking the box saved the setting, so this tap starts serv with the mode extra and the
        // pinch hint.
        tapItem(gallery, 1);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(serv.class.getName(), started.getComponent().getClassName());
        assertEquals("popup", started.getStringExtra("mode"));
        assertEquals("You can resize the Popup by Pinch/Zoom", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void stripTakesTenClipsAndDeletesOne() {
        GalleryActivityNew gallery = open("multy", "video", "fullscreen");
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.selectionStrip).getVisibility());
        openFolder(gallery, 0);
        // Ten taps alternating items 0 and 1: the same clip may enter the strip more than once.
        for (int i = 0; i < 10; i++) {
            tapItem(gallery, i % 2);
        }
        assertEquals(" 10 Clip", gallery.tv_videoCounter.getText().toString());
        // An eleventh tap is refused, leaving ten and a toast.
        tapItem(gallery, 0);
        assertEquals(10, gallery.selectedVideoPathLocal.size());
        assertEquals(app.getString(R.string.merge_max_video_alert), ShadowToast.getTextOfLatestToast());

        // A cell built for position 3 has its delete control clicked; the list, the adapter count
        // and the counter text all drop to 9.
        gallery.gridAdaptor.getView(3, null, gallery.gridView).findViewById(R.id.imDeleteSeg).performClick();
        assertEquals(9, gallery.selectedVideoPathLocal.size());
        assertEquals(9, gallery.gridView.getAdapter().getCount());
        assertEquals(" 9 Clip", gallery.tv_videoCounter.getText().toString());
    }
}
