/*
 * Fills a RecyclerView grid with local media files, each cell showing a Glide thumbnail and the
 * file's size, and turns a tap into either a multi-selection entry or playback. The list sits in a
 * static field so the static playVideoAt can reach entries by index, and the last constructed
 * adapter's list is the one all calls see. A tap runs clickOnVideo, which checks clip length for
 * video input, then selectSingleOrMulti, which appends to the activity's selectedVideoPathLocal or
 * calls playVideoAt. playVideoAt opens the full-screen MainActivity or starts a popup service,
 * steered by static flags and counters on GalleryActivityNew.
 */
package com.dorsalia.inputgallary.gallery;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsalia.player.MainActivity;
import com.dorsalia.service.Defaultserv;
import com.dorsalia.service.serv;
import com.dorsalia.service.serv2;
import com.dorsalia.service.serv3;
import com.bumptech.glide.Glide;
import com.valvatia.videopopup.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class GridViewAdapterVideoNew extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	int unusedCounter = 0;
	boolean clickEnabled = true;
	private GalleryActivityNew mContext;
	private boolean mIsFromVideo;
	/**
	 * Static, so each new adapter replaces it and playVideoAt reads it without an instance.
	 */
	public static List<MediaModel> mGalleryModelList;
	/**
	 * Screen width in pixels, written by the ViewHolder constructor, so it only holds a value once
	 * a holder has been created, which happens before any bind.
	 */
	private int mWidth;
	BucketGridAdapterVideoNew bucketAdapter;
	private GalleryActivityNew main;
	public View lastTappedView;
	private int lastTappedPosition;
	private String bucketName;
	private int bucketId;
	public BucketGridAdapterVideoNew context;
	LayoutInflater inflater;
	private int AD_TYPE = 2;
	private int POST_TYPE = 1;
	int adCount = 0;
	int postCount = 0;
	public static int AD_INDEX = 2;
	/**
	 * Index most recently passed to playVideoAt.
	 */
	public static int currentpos;
	int flagCount = 0;
	int spanCount = 0;
	List<Object> items = new ArrayList<>();

	public GridViewAdapterVideoNew(GalleryActivityNew c, int position, List<MediaModel> gallery, boolean isFromVideo, BucketGridAdapterVideoNew bucketAdapter, String bucketName, int bucketId) {
		GalleryActivityNew.isBucketload = 2;
		mGalleryModelList = gallery;
		main = c;
		mIsFromVideo = isFromVideo;
		this.bucketAdapter = bucketAdapter;
		this.bucketName = bucketName;
		this.bucketId = bucketId;
		inflater = LayoutInflater.from(main);
		// The grid gets gridCol columns from the activity, and onBindViewHolder uses the same
		// gridCol to size each thumbnail.
		main.imagegrid.setLayoutManager(new GridLayoutManager(main, main.gridCol));

		// setIndex keeps drawing until the index fits the list, so on an empty list it would never
		// return; the size check prevents that.
		if (mGalleryModelList.size() >= 1) {
			AD_INDEX = setIndex();
		}

		if (main.gridCol == 2) {
			clickEnabled = true;
		} else {
			clickEnabled = true;
		}

	}

	@Override
	public long getItemId(int position) {
		return super.getItemId(position);
	}

	/**
	 * Both types inflate the same layout in onCreateViewHolder, which ignores viewType, so the
	 * flag does not change how a cell looks.
	 */
	@Override
	public int getItemViewType(int position) {
		// Conditions for each view type
		return mGalleryModelList.get(position).getFlag() ? AD_TYPE : POST_TYPE;
	}

	@Override
	public int getItemCount() {
		return mGalleryModelList.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.gallery_item_adaptor, viewGroup, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int i) {
		final ViewHolder holder1 = (ViewHolder) holder;

		try {
			// The cast assumes the thumbnail sits in a RelativeLayout; any exception here or below
			// is swallowed, leaving the size set by the ViewHolder. Example: a 1080 px screen with
			// 2 columns gives 540 - 30 = 510 px, with 3 columns 360 px.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder1.thumbnail.getLayoutParams();
			if (main.gridCol == 2) {
				params.width = (mWidth / main.gridCol) - 30;
				params.height = (mWidth / main.gridCol) - 30;
			} else {
				params.width = mWidth / main.gridCol;
				params.height = mWidth / main.gridCol;
			}

			holder1.thumbnail.setLayoutParams(params);

			File file;
			// File.length() returns 0 for a missing file, giving "0 Byte" from setBytes; a null
			// url makes new File throw and lands in the catch.
			try {
				file = new File(mGalleryModelList.get(i).url);
				long length = file.length();
				holder1.sizeText.setText(new MethodsClass().setBytes(length));
			} catch (Exception e) {
				holder1.sizeText.setText("0 byte");
			}

			// Placeholder and error share one drawable; a null url throws on toString and is
			// caught by the outer try, so Glide is not called for that cell.
			Glide.with(main).load(mGalleryModelList.get(i).url.toString()).placeholder(R.drawable.gallery_backgroundvideo).error(R.drawable.gallery_backgroundvideo).into(holder1.thumbnail);
		} catch (Exception e) {
		}

		// The listeners capture the position from bind time; lastTappedView and lastTappedPosition
		// record the last tapped cell.
		holder1.thumbnail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lastTappedView = v;
				lastTappedPosition = i;
				clickOnVideo(v, i);
			}
		});
		holder1.openButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				lastTappedView = v;
				lastTappedPosition = i;
				clickOnVideo(v, i);
			}
		});
	}

	private void clickOnVideo(View v, int i) {

		if (clickEnabled) {
			String uri = mGalleryModelList.get(i).url;

			long timeInmillisec = 0;
			// Duration comes in milliseconds; if the file can't be read or has no duration
			// (Long.parseLong(null) throws), timeInmillisec stays 0 and TotalTime is left as it
			// was.
			try {
				MediaMetadataRetriever retriever = new MediaMetadataRetriever();
				retriever.setDataSource(uri);
				String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
				retriever.release();
				timeInmillisec = Long.parseLong(time);
				main.TotalTime = main.TotalTime + timeInmillisec;
			} catch (Exception ex) {
			}
			// For video input, clips under 1000 ms, including those whose length could not be
			// read, get the info dialog instead of being selected. Image input skips the check,
			// and any other inputType ignores the tap.
			if (main.inputType.equals("video")) {
				if (timeInmillisec >= 1000) {
					selectSingleOrMulti(uri, i);
				} else {
					alertDialog();
				}
			} else if (main.inputType.equals("image")) {
				selectSingleOrMulti(uri, i);
			}
		}
	}

	private boolean isOnline() {// to check is internet available or not
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
			return true;
		}
		return false;
	}

	/**
	 * The chosen path is published in GalleryActivityNew.videourl; for full screen it is also
	 * passed to MainActivity as the "id" extra, while the popup services get only a "mode" extra.
	 */
	static void playVideoAt(int index) {
		GalleryActivityNew.videourl = mGalleryModelList.get(index).url;
		currentpos = index;
		if (GalleryActivityNew.FullScreenMode) {
			Intent intent = new Intent(GalleryActivityNew.navigation, MainActivity.class);
			intent.putExtra("id", GalleryActivityNew.videourl);
			GalleryActivityNew.navigation.startActivity(intent);
			GalleryActivityNew.navigation.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		} else {
			// With multiple popups on, counter counts popups started here and stops new ones at 3.
			// servic1, servic2 and servic3 are tested in that order to pick the service, and each
			// branch skips a path equal to the previous_url of that service or an earlier one.
			if (GalleryActivityNew.settings.getMultipleView()) {
				// multiple popups enabled

				if (GalleryActivityNew.counter == 3) {
					Toast.makeText(GalleryActivityNew.navigation, "Maximum Of 3 Popups Allowed", Toast.LENGTH_LONG).show();
				} else {
					if (GalleryActivityNew.servic1) {
						// Compared by content, as a reloaded list holds new strings for the same paths.
						if (!GalleryActivityNew.videourl.equals(serv.previous_url_service1)) {
							GalleryActivityNew.counter = GalleryActivityNew.counter + 1;
							GalleryActivityNew.flag_check_popup2 = 170;
							Intent intent = new Intent(GalleryActivityNew.navigation, serv.class);
							intent.putExtra("mode", "popup");
							GalleryActivityNew.navigation.startService(intent);
							Toast.makeText(GalleryActivityNew.navigation, "You can resize the Popup by Pinch/Zoom", Toast.LENGTH_LONG).show();
						}

					} else if (GalleryActivityNew.servic2) {
						// A videoHeight of 1080 reported by serv refuses this popup outright.
						if (serv.videoHeight == 1080) {
							Toast.makeText(GalleryActivityNew.navigation, "Only one Popup allowed ", Toast.LENGTH_SHORT).show();
						} else {

							if (!GalleryActivityNew.videourl.equals(serv.previous_url_service1) && !GalleryActivityNew.videourl.equals(serv2.previous_url_service2)) {

								GalleryActivityNew.counter = GalleryActivityNew.counter + 1;
								GalleryActivityNew.flag_check_popup3 = 300;
								Intent intent = new Intent(GalleryActivityNew.navigation, serv2.class);
								intent.putExtra("mode", "popup");
								GalleryActivityNew.navigation.startService(intent);
								Toast.makeText(GalleryActivityNew.navigation, "You can resize the Popup by Pinch/Zoom", Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(GalleryActivityNew.navigation, "Video already Playing in Popup", Toast.LENGTH_LONG).show();
							}

						}
					} else if (GalleryActivityNew.servic3) {
						if (!GalleryActivityNew.videourl.equals(serv3.previous_url_service3) && !GalleryActivityNew.videourl.equals(serv2.previous_url_service2) && !GalleryActivityNew.videourl.equals(serv.previous_url_service1)) {

							GalleryActivityNew.counter = GalleryActivityNew.counter + 1;
							GalleryActivityNew.flag_check_popup4 = 400;
							Intent intent = new Intent(GalleryActivityNew.navigation, serv3.class);
							intent.putExtra("mode", "popup");
							GalleryActivityNew.navigation.startService(intent);
							Toast.makeText(GalleryActivityNew.navigation, "You can resize the Popup by Pinch/Zoom", Toast.LENGTH_LONG).show();
						} else {

							Toast.makeText(GalleryActivityNew.navigation, "Video already Playing in Popup", Toast.LENGTH_LONG).show();
						}
					}
				}
			} else {
				// single popup mode
				if (GalleryActivityNew.counter == 3) {
					Toast.makeText(GalleryActivityNew.navigation, "Maximum limit over", Toast.LENGTH_LONG).show();
				} else {
					if (GalleryActivityNew.videourl.equals(Defaultserv.previous_url_service4)) {
						Toast.makeText(GalleryActivityNew.navigation, "Video already Playing in Popup", Toast.LENGTH_SHORT).show();
					} else {
						GalleryActivityNew.flag_check_popup1 = 100;
						// The resize hint appears only while Defaultserv.ConDefSer is null; the
						// service is started either way.
						if (Defaultserv.ConDefSer == null)
							Toast.makeText(GalleryActivityNew.navigation, "You can resize the Popup by Pinch/Zoom", Toast.LENGTH_LONG).show();
						Intent intent = new Intent(GalleryActivityNew.navigation, Defaultserv.class);
						intent.putExtra("mode", "popup");
						GalleryActivityNew.navigation.startService(intent);
						GalleryActivityNew.navigation.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					}
				}
			}
		}
	}

	private void selectOnevideo(int i) {
		playVideoAt(i);

	}

	/**
	 * Mode comes from the activity's isHalfviewVisibleflag: "multy" adds to the selection,
	 * "single" plays at once, and any other value ignores the tap.
	 */
	private void selectSingleOrMulti(String videoPathUri, int pos) {
		if (main.isHalfviewVisibleflag.equals("multy")) {
			addToSelection(videoPathUri);
		} else if (main.isHalfviewVisibleflag.equals("single")) {
			selectOnevideo(pos);
		}

	}

	// Adds a video to the multi-selection list (at most 10)
	void addToSelection(String videourl) {
		clickEnabled = false;
		// Cap of 10: with 9 entries the tap adds a tenth, and with 10 it shows the limit message
		// instead.
		if (10 > main.selectedVideoPathLocal.size()) {
			clickEnabled = true;
			// The millisecond clock cast to int keeps only its low 32 bits, so the stored number
			// may be negative.
			main.selectedVideoPathLocal.add(new CustomListCutInfo(videourl, (int) System.currentTimeMillis()));
			// Because gridAdaptor is cleared just before the test, the else branch runs each time,
			// rebuilding the drag-and-drop adapter over selectedVideoPathLocal and attaching it to
			// gridView.
			main.gridAdaptor = null;
			if (main.gridAdaptor != null) {
				main.gridView.setAdapter(main.gridAdaptor);

			} else {
				main.gridAdaptor = new DragDropGripAdapterNew(main, main.selectedVideoPathLocal, main.getResources().getInteger(R.integer.column_count));
				main.gridView.setAdapter(main.gridAdaptor);
				main.gridAdaptor.notifyDataSetChanged();
			}
			// For example three entries show " 3 Clip".
			main.tv_videoCounter.setText(" " + main.selectedVideoPathLocal.size() + " Clip");
			main.gridAdaptor.notifyDataSetChanged();

		} else {
			clickEnabled = true;
			Toast.makeText(main, main.getResources().getString(R.string.merge_max_video_alert), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Rounds to the nearest pixel: 8 dp at density 2.75 gives 22 + 0.5 = 22.5, truncated to 22.
	 */
	public int convertDpToPixels(int dp) {
		// get the screen density
		float scale = main.getResources().getDisplayMetrics().density;

		// convert the dp to pixel based on density scale and return
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * Besides finding the three views, the constructor stores the screen width in the adapter's
	 * mWidth and sizes the thumbnail to a third of it (360 px on a 1080 px screen) until
	 * onBindViewHolder resizes it for gridCol.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder {
		ImageView thumbnail;
		TextView sizeText;
		TextView openButton;

		public ViewHolder(View itemView) {
			super(itemView);
			thumbnail = (ImageView) itemView.findViewById(R.id.imageViewFromMediaChooserGridItemRowView);
			sizeText = (TextView) itemView.findViewById(R.id.size);
			openButton = (TextView) itemView.findViewById(R.id.btnopen);
			mWidth = main.getResources().getDisplayMetrics().widthPixels;
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) thumbnail.getLayoutParams();
			params.width =  mWidth / 3;
			params.height =  mWidth / 3;
			thumbnail.setLayoutParams(params);
		}
	}

	/**
	 * Adds the same gap on both sides of every item, so neighbours end up twice the value apart.
	 */
	public class HorizontalSpaceItemDecoration extends RecyclerView.ItemDecoration {

		private final int horizontalSpaceHeight;

		public HorizontalSpaceItemDecoration(int horizontalSpaceHeight) {
			this.horizontalSpaceHeight = horizontalSpaceHeight;
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			outRect.right = horizontalSpaceHeight;
			outRect.left = horizontalSpaceHeight;
		}
	}

	/**
	 * Adds space below each item only.
	 */
	public class VerticalSpaceItemDecoration extends RecyclerView.ItemDecoration {

		private final int verticalSpaceHeight;

		public VerticalSpaceItemDecoration(int verticalSpaceHeight) {
			this.verticalSpaceHeight = verticalSpaceHeight;
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			outRect.bottom = verticalSpaceHeight;
		}
	}

	// Random index between 1 and 3 that does not exceed the list size
	public int setIndex() {
		int index;
		// A new Random is made per draw; with a list of 2, a draw of 3 is rejected and 1 or 2 is
		// returned.
		do {
			index = new Random().nextInt(3) + 1;
		} while (mGalleryModelList.size() < index);
		return index;
	}

	/**
	 * Not cancelable, so the user must press Ok, whose listener cancels the dialog.
	 */
	public void alertDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(main);
		builder.setTitle("Info");
		builder.setMessage("Video should be more than 1 second.");
		builder.setCancelable(false);
		builder.setPositiveButton("Ok", new CancelClickListener());
		builder.create().show();
	}

	class CancelClickListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.cancel();
		}
	}
}
