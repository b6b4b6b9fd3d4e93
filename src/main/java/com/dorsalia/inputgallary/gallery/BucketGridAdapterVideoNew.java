/*
 * RecyclerView adapter that lists media buckets in one column, each row with a thumbnail, name and
 * parent directory. Tapping a row queries MediaStore for that bucket's images or videos, newest
 * first. It then swaps the activity grid's adapter for a GridViewAdapterVideoNew over the results,
 * with .flv files dropped. It reads and writes the GalleryActivityNew it receives directly:
 * imagegrid, videoCursor, mGridAdapterVideo, currentPath, gallerySpinner and inputType.
 */
package com.dorsalia.inputgallary.gallery;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valvatia.videopopup.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BucketGridAdapterVideoNew extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static BucketGridAdapterVideoNew context;
    /**
     * Static, so it is shared by every instance; the constructor overwrites AD_INDEX through
     * setIndex whenever the list is non-empty.
     */
    public static int AD_FORM = 2 , AD_INDEX = 2;
    LayoutInflater inflater;
    private GalleryActivityNew mContext;
    private ArrayList<BucketEntry> mBucketEntryList;

    /**
     * Returned by getItemViewType: AD_TYPE when an entry's flag is true, POST_TYPE otherwise.
     */
    private int AD_TYPE = 2;
    private int POST_TYPE = 1;
    /**
     * Updated with the tapped bucket's id in the row click handler.
     */
    int selectedBucketId=0;
    private boolean mIsFromVideo;
    private int mWidth;
    int adCounter = 0;
    int postCounter = 0;
    List<Object> items = new ArrayList<>();

    public BucketGridAdapterVideoNew(GalleryActivityNew context, int id, ArrayList<BucketEntry> bucketList, boolean isFromVideo) {
        // Marks on the activity that the bucket list has been loaded.
        GalleryActivityNew.isBucketload = 1;
        mBucketEntryList = bucketList;
        mContext = context;


        if (mContext instanceof GalleryActivityNew) {
            int gridColumnCount = 1;
            // Replaces the activity grid's layout manager with a single column.
            mContext.imagegrid.setLayoutManager(new GridLayoutManager(mContext, gridColumnCount));

        }

        // setIndex cannot end its loop on an empty list, hence this guard.
        if (mBucketEntryList.size() >= 1) {
            AD_INDEX = setIndex();
        }
        mIsFromVideo = isFromVideo;

        inflater = LayoutInflater.from(mContext);
    }

    @SuppressLint("NewApi")
    private static int getDimension() {


        Display display = GalleryActivityNew.navigation.getWindowManager().getDefaultDisplay();

        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        if (width > height) {
            return height;
        } else {
            return width;
        }

    }

    void initPhoneImages(String bucketname, int bucketId) {


        try {
            String dataColumnName = MediaStore.Images.Media.DATA;
            Uri imagesUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

            String dateColumnName = MediaStore.Images.Media.DATE_TAKEN;
            // When inputType is "video", the video table and columns replace the image ones.
            if (mContext.inputType.equals("video")) {
                dataColumnName = MediaStore.Video.Media.DATA;
                imagesUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                dateColumnName = MediaStore.Video.Media.DATE_TAKEN;
            }

            // Both the name and the id must match; the values are bound through the ? placeholders
            // rather than pasted into the clause.
            String clause = "bucket_display_name = ? And bucket_id = ?";
            String[] clauseArgs = new String[]{bucketname, String.valueOf(bucketId)};
            String[] projection = new String[]{dataColumnName, MediaStore.Images.Media._ID};

            // The cursor is kept on the activity and is not closed here.
            mContext.videoCursor = mContext.getContentResolver().query(imagesUri, projection, clause, clauseArgs,
                    dateColumnName + " DESC");


            // A null cursor or any failure in setAdapter ends in the catch, which only prints the
            // trace and leaves the current grid adapter in place.
            setAdapter(mContext.videoCursor, bucketname, bucketId);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * True only when an active network exists and reports connected.
     */
    private boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }

    private void setAdapter(Cursor cur, String bucketname, int bucketId) {

        String colName = MediaStore.Images.Media.DATA;
        if (mContext.inputType.equals("video")) {
            colName = MediaStore.Video.Media.DATA;
        }
        // With zero rows nothing changes. Example: paths a.mp4, b.flv and c.mp4 give two models,
        // in cursor order.
        if (cur.getCount() > 0) {
            List<MediaModel> mediaModels = new ArrayList<MediaModel>();
            for (int i = 0; i < cur.getCount(); i++) {
                cur.moveToPosition(i);
                int pathColumn = cur.getColumnIndex(colName);
                if (!(cur.getString(pathColumn)
                        .endsWith(".flv"))) {

                    mediaModels.add(new MediaModel(cur.getString(pathColumn), false));


                }
            }
            if (mContext instanceof GalleryActivityNew) {

                // The new adapter also receives this bucket adapter and the bucket's name and id.
                mContext.mGridAdapterVideo = new GridViewAdapterVideoNew(mContext,
                        0, mediaModels, false, this, bucketname, bucketId);
                mContext.imagegrid.setAdapter(mContext.mGridAdapterVideo);
            }
        }
    }

    public int convertDpToPixels(int dp) {
        float scale = mContext.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 plus 0.5, truncated to 28.
        return (int) (dp * scale + 0.5f);
    }

    @Override
    public int getItemCount() {

        return mBucketEntryList.size();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        // onCreateViewHolder ignores this type and inflates the same row layout for both.
        boolean flag = mBucketEntryList.get(position).getFlag();
        return (flag ? AD_TYPE : POST_TYPE);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewholder, final int pos) {
        mWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        final ViewHolder grid = (ViewHolder) viewholder;

        // The listener goes on the parent layout so the whole row responds to taps.
        final LinearLayout re = (LinearLayout) grid.thumbnailView.getParent();

        try {

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) grid.thumbnailView.getLayoutParams();
            // The thumbnail is a square a quarter of the screen width, for example 270 px on a
            // 1080 px wide screen.
            params.width = mWidth / 4;
            params.height = mWidth / 4;
            grid.thumbnailView.setLayoutParams(params);

            // A null bucketUrl throws here, and the catch shows the placeholder.
            Glide.with(mContext).load(mBucketEntryList.get(pos).bucketUrl.toString()).placeholder(R.drawable.gallery_backgroundvideo).error(R.drawable.gallery_backgroundvideo)
                    .into(grid.thumbnailView);


        } catch (Exception e) {
            grid.thumbnailView.setImageResource(R.drawable.gallery_backgroundvideo);
        }

        re.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The bucket name is read back from the row's text, which onBindViewHolder sets
                // from bucketName.
                TextView tv = (TextView) v.findViewById(R.id.nameTextViewFromMediaChooserBucketRowView);

                initPhoneImages(tv.getText().toString(), mBucketEntryList.get(pos).bucketId);
                if (mContext instanceof GalleryActivityNew) {
                    mContext.currentPath.setText(tv.getText().toString());
                }
                // Hides the spinner once the bucket's media are shown.
                mContext.gallerySpinner.setVisibility(View.GONE);
                selectedBucketId = mBucketEntryList.get(pos).bucketId;
            }
        });

        grid.nameView.setText(mBucketEntryList.get(pos).bucketName);

        try {
            // Shows the parent directory of bucketUrl. A null URL throws and pathView is emptied.
            File f = new File(mBucketEntryList.get(pos).bucketUrl);
            grid.pathView.setText(f.getParent());
        } catch (Exception e) {
            grid.pathView.setText("");
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        return new ViewHolder(this, LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.gallery_list_bucket_adapter, viewGroup, false));


    }



    /**
     * Draws a random 1 to 3 until it does not exceed the list size. With two entries, a draw of 3
     * is rejected and the result is 1 or 2; with three or more, any draw fits at once.
     */
    public int setIndex(){
        boolean indexFits = false;
        int downIndex = 0;

        do {
            Random rand = new Random();
            downIndex = rand.nextInt(3) + 1;
            if (mBucketEntryList.size() >= downIndex) {
                indexFits = true;

            }

        } while (!indexFits);
        return downIndex;
    }

    /**
     * Holds the thumbnail, name and path views found in gallery_list_bucket_adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        final BucketGridAdapterVideoNew parentAdapter;
        ImageView thumbnailView;
        TextView nameView;
        TextView pathView;


        public ViewHolder(BucketGridAdapterVideoNew bucketGridAdapterVideo, View view) {
            super(view);
            parentAdapter = bucketGridAdapterVideo;
            thumbnailView = (ImageView) view.findViewById(R.id.imageViewFromMediaChooserBucketRowView);
            nameView = (TextView) view.findViewById(R.id.nameTextViewFromMediaChooserBucketRowView);
            pathView = (TextView) view.findViewById(R.id.nameTextViewBucketPath);
        }


    }

}
