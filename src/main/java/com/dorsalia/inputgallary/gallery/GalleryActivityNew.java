package com.dorsalia.inputgallary.gallery;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorsalia.inputgallary.gallery.config.InputLibraryConfig;
import com.valvatia.videopopup.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks videos (or images): the phone's media folders first, then the items of the chosen folder.
 * The extras say what a tap on an item does: play it full screen or in a popup, or, with flag
 * "multy", add it to the selection strip under the grid.
 */
public class GalleryActivityNew extends Activity {
    /**
     * The open gallery, from which the adapters start the players.
     */
    public static GalleryActivityNew navigation;
    public static String videourl;
    /**
     * How many of the multiple popups are open; the popup services lower it when closed.
     */
    public static int counter = 0;
    public static boolean FullScreenMode;
    public static InputLibraryConfig settings;
    /**
     * Whether the popup slot serv, serv2 or serv3 is free.
     */
    public static boolean servic1 = true, servic2 = true, servic3 = true;
    public static int flag_check_popup1, flag_check_popup2, flag_check_popup3, flag_check_popup4;
    /**
     * 1 while the folders are listed, 2 while a folder's items are (set by the adapters).
     */
    public static int isBucketload;

    RecyclerView imagegrid;
    String inputType;
    Cursor videoCursor;
    GridViewAdapterVideoNew mGridAdapterVideo;
    TextView currentPath;
    Spinner gallerySpinner;
    int selectedSegmentIndex = -1;
    int gridCol = 2;
    long TotalTime;
    String isHalfviewVisibleflag;
    ArrayList<CustomListCutInfo> selectedVideoPathLocal = new ArrayList<>();
    DragDropGripAdapterNew gridAdaptor;
    GridView gridView;
    TextView tv_videoCounter;
    private BucketGridAdapterVideoNew bucketAdapter;
    private ArrayList<BucketEntry> buckets = new ArrayList<>();
    private boolean spinnerInitialized = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        navigation = this;
        settings = InputLibraryConfig.getSettings(this);
        FullScreenMode = "fullscreen".equals(getIntent().getStringExtra("fullscreenmode"));
        inputType = getIntent().getStringExtra("inputType");
        isHalfviewVisibleflag = getIntent().getStringExtra("flag");

        imagegrid = (RecyclerView) findViewById(R.id.imagegrid);
        currentPath = (TextView) findViewById(R.id.currentPath);
        gallerySpinner = (Spinner) findViewById(R.id.gallerySpinner);
        gridView = (GridView) findViewById(R.id.gridView);
        tv_videoCounter = (TextView) findViewById(R.id.tv_videoCounter);
        findViewById(R.id.selectionStrip).setVisibility("multy".equals(isHalfviewVisibleflag) ? View.VISIBLE : View.GONE);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedSegmentIndex = position;
                gridAdaptor.notifyDataSetChanged();
            }
        });

        CheckBox multiplePopups = (CheckBox) findViewById(R.id.multiplePopups);
        multiplePopups.setVisibility(FullScreenMode ? View.GONE : View.VISIBLE);
        multiplePopups.setChecked(settings.getMultipleView());
        multiplePopups.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settings.setMultipleView(isChecked);
            }
        });

        loadBuckets();
    }

    /**
     * One entry per folder that holds media of inputType, with one of its files as the thumbnail.
     */
    private void loadBuckets() {
        Uri uri = "video".equals(inputType) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        List<String> names = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                BucketEntry entry = new BucketEntry(cursor.getInt(0), cursor.getString(1), cursor.getString(2), false);
                if (!buckets.contains(entry)) {
                    buckets.add(entry);
                    names.add(entry.bucketName);
                }
            }
            cursor.close();
        }
        showBuckets();
        gallerySpinner.setAdapter(new Gallery_spinner_adapterNew(this, names, android.R.layout.simple_spinner_item));
        gallerySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner reports its first item by itself once laid out; only a choice opens.
                if (!spinnerInitialized) {
                    spinnerInitialized = true;
                    return;
                }
                BucketEntry entry = buckets.get(position);
                bucketAdapter.initPhoneImages(entry.bucketName, entry.bucketId);
                currentPath.setText(entry.bucketName);
                gallerySpinner.setVisibility(View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void showBuckets() {
        bucketAdapter = new BucketGridAdapterVideoNew(this, 0, buckets, "video".equals(inputType));
        imagegrid.setAdapter(bucketAdapter);
        currentPath.setText("");
        gallerySpinner.setVisibility(View.VISIBLE);
    }

    /**
     * Removes the clip at position from the selection strip.
     */
    void deleteMergeSegment(int position) {
        selectedVideoPathLocal.remove(position);
        if (selectedSegmentIndex >= selectedVideoPathLocal.size()) {
            selectedSegmentIndex = selectedVideoPathLocal.size() - 1;
        }
        gridAdaptor.notifyDataSetChanged();
        tv_videoCounter.setText(" " + selectedVideoPathLocal.size() + " Clip");
    }

    @Override
    public void onBackPressed() {
        if (isBucketload == 2) {
            showBuckets();
        } else {
            super.onBackPressed();
        }
    }
}
