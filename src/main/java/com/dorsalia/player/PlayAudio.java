/*
 * Keeps a video's sound playing as background audio and shows an ongoing notification whose
 * buttons control it. A start command builds a MediaPlayer from MainActivity.url, seeks it to the
 * video view's current position, and stops the service if the player is not playing right after
 * start. onStartCommand sends intents that have an action to codeAbove16 on Jelly Bean and later,
 * and all other intents to codebelow16, which reads the "DO" extra. Both routes end in the same
 * toggle, next, stop and open methods, which update one notification under id 101. A phone-state
 * listener pauses playback during calls, and a completion listener picks what plays next according
 * to MainActivity.playbackMode.
 */
package com.dorsalia.player;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.dorsalia.inputgallary.gallery.GridViewAdapterVideoNew;
import com.valvatia.videopopup.R;

import java.io.File;
import java.io.IOException;

// This Service retrieves the playback of Video in Audio form in background

public class PlayAudio extends Service {
    /**
     * Static and shared by every method here. It is null when create gave no player or prepare
     * threw, and the command methods check for that before using it.
     */
    public static MediaPlayer objPlayer;
    /**
     * Path loaded into objPlayer; after a track change, its file name is the text shown in the
     * notification.
     */
    public static String url1;
    /**
     * Assigned in onCreate and cleared in onDestroy, so it is non-null only while the service
     * exists.
     */
    static PlayAudio instance;
    /**
     * Position in GridViewAdapterVideoNew.mGalleryModelList of the file being played. A start
     * command sets it from the "currentSongIndex" extra, with 0 as the default, and
     * playAudiobyItsPosition sets it on each track change.
     */
    static int currentIndex;
    /**
     * Files that failed to start one after another, so that a folder with none playable ends.
     */
    int failedInRow;
    /**
     * Set when a call paused playback, so that only such a pause is undone when the call ends.
     */
    boolean pausedByCall = false;
    // Registered in onCreate and removed in onDestroy.
    private PhoneStateListener phoneStateListener;
    /**
     * Every start command sets it to 100, and openMainActivity sets it to 40 just before it
     * launches the activity.
     */
    public static int flag_open_video = 1;
    NotificationManager notificationManager;
    /**
     * Built only on the Jelly Bean path; later updates edit notificationViews and post this same
     * object again.
     */
    Notification notification;
    String command;
    /**
     * Used only below Jelly Bean; each update calls build() again so that the edited RemoteViews
     * are taken up.
     */
    NotificationCompat.Builder notificationBuilder;
    /**
     * Shared by both notification paths. Title and play-button changes are made on it and then
     * posted again under id 101.
     */
    RemoteViews notificationViews;
    private final String LOG_TAG = "NotificationService";
    public PlayAudio() {
    }
    /**
     * Builds a compat notification from the big_notification layout, wires its buttons through
     * setListeners with "DO" extras, and posts it. Unlike showNotification, it does not call
     * startForeground.
     */
    private void showNotificationBelow16(PlayAudio context) {
        {

            notificationBuilder = new NotificationCompat.Builder(context)
                    .setContentTitle("Video Popup player")
                    .setSmallIcon(R.drawable.notification)
                    .setOngoing(true)
                    .setAutoCancel(true);
            notificationViews = new RemoteViews(context.getPackageName(), R.layout.big_notification);
            // Any failure while setting the title or icon is ignored, so the notification is still
            // posted. For example, new File(null) throws when MainActivity.url is null.
            try {
                notificationViews.setTextViewText(R.id.textSongName, new File(MainActivity.url).getName());
                notificationViews.setImageViewResource(R.id.play, R.drawable.pause_white);
            } catch (Exception e) {
            }
            setListeners(notificationViews, context);
            // Set main content view
            notificationBuilder.setContent(notificationViews);
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Id 101 is shared with every later update and with notificationCancel, so they all
            // act on this one notification.
            notificationManager.notify(101, notificationBuilder.build());
        }
    }
    /**
     * Handles the action-based commands. Only the startforeground action creates a player. The
     * other actions come from the buttons built in showNotification.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)  // For bigger Android Version
    private void codeAbove16(Intent intent) {
        // onStartCommand sends an intent here only when its action is non-null, so getAction() can
        // be dereferenced without a check.
        if (intent.getAction().equals("com.com.dorsalia.customnotification.action.startforeground")) {
            currentIndex = intent.getIntExtra("currentSongIndex", 0);
            // When the flag is set, it is cleared and the player is prepared by hand. Otherwise
            // MediaPlayer.create loads the same MainActivity.url.
            if (MainActivity.back_ground_flag_on) {
                MainActivity.back_ground_flag_on = false;
                url1 = MainActivity.url;
                objPlayer = new MediaPlayer();
                try {
                    objPlayer.setDataSource(url1);
                    objPlayer.prepare();
                } catch (IOException e) {
                    e.printStackTrace();
                    // An unprepared player can neither seek nor start, so it goes as a failed
                    // create does.
                    objPlayer.release();
                    objPlayer = null;
                }
            } else {
                url1 = MainActivity.url;
                objPlayer = MediaPlayer.create(this, Uri.parse(url1));
            }
            // The audio resumes where the video stands. For example, a video at 83000 ms leads to
            // seekTo(83000). MainActivity.mVodView must be non-null at this point.
            int time = MainActivity.mVodView.getCurrentPosition();
            // create gives null for a source it cannot prepare.
            if (objPlayer != null) {
                objPlayer.seekTo(time);
                objPlayer.start();
            }
            // If there is no player, or it is not playing right after start, the source could not
            // be played, so no notification is posted and the service stops itself.
            if (objPlayer != null && objPlayer.isPlaying()) {
                // showNotification also calls startForeground, so the service becomes a foreground
                // service only on this path.
                showNotification(this);
                // The completion listener is attached only after playback has begun, so that the
                // end of a track moves on according to playbackMode.
                playinBackground(objPlayer);
            } else {
                Toast.makeText(getApplicationContext(), "Audio Format Not Supported in background" +
                        " for this video.", Toast.LENGTH_LONG).show();
                stopSelf();
            }
        }
        else if (intent.getAction().equals("com.com.dorsalia.customnotification.action.open")) {
            openMainActivity();
        }

        else if (intent.getAction().equals("com.com.dorsalia.customnotification.action.play")) {
            togglePlayPause();
        }
        else if (intent.getAction().equals("com.com.dorsalia.customnotification.action.next")) {
            playNext();
        }
        // Leave the foreground state and stop playback
        else if (intent.getAction().equals("com.com.dorsalia.customnotification.action.stopforeground")) {
            // Leaves the foreground state and removes its notification, then stopPlayback cancels
            // id 101 and stops the service.
            stopForeground(true);
            stopPlayback();
        }
    }

    /**
     * Same start flow as codeAbove16, but the command comes from the "DO" extra that setListeners
     * puts on the notification buttons.
     */
    private void codebelow16(Intent intent) {
        // getExtras() is null for an intent without extras, and command.equals then needs a "DO"
        // value, so every intent routed here must carry one.
        command = (String) intent.getExtras().get("DO");
        PlayAudio.flag_open_video = 100;
        if (command.equals("Started")) {
            currentIndex = intent.getIntExtra("currentSongIndex", 0);
            if (MainActivity.back_ground_flag_on) {
                MainActivity.back_ground_flag_on = false;
                url1 = MainActivity.url;
                objPlayer = new MediaPlayer();
                try {
                    objPlayer.setDataSource(url1);
                    objPlayer.prepare();
                } catch (IOException e) {
                    e.printStackTrace();
                    // An unprepared player can neither seek nor start, so it goes as a failed
                    // create does.
                    objPlayer.release();
                    objPlayer = null;
                }
            } else {
                url1 = MainActivity.url;
                objPlayer = MediaPlayer.create(this, Uri.parse(url1));
            }
            int time = MainActivity.mVodView.getCurrentPosition();
            if (objPlayer != null) {
                objPlayer.seekTo(time);
                objPlayer.start();
            }
            if (objPlayer != null && objPlayer.isPlaying()) {
                // On this path the notification is posted without startForeground.
                showNotificationBelow16(this);
                playinBackground(objPlayer);

            } else {
                Toast.makeText(getApplicationContext(), "Audio Format Not Supported in background for this video.", Toast.LENGTH_LONG).show();
                stopSelf();
            }

        } else if (command.equals("playpause")) {
            togglePlayPause();
        } else if (command.equals("stop")) {
            stopPlayback();
        } else if (command.equals("next")) {
            playNext();
        } else if (command.equals("openvideo")) {
            openMainActivity();
        }
    }

    /**
     * Reuses objPlayer to play list entry position, refreshes the notification, and counts failed
     * starts. Callers check that objPlayer is non-null first. If the list lookup throws, url1 and
     * currentIndex keep their old values, and the current file is loaded again.
     */
    private void playAudiobyItsPosition(int position) {
        try {
            url1 = GridViewAdapterVideoNew.mGalleryModelList.get(position).url;
            currentIndex = position;
        } catch (Exception e) {
        }
        try {
            // reset returns the player to its idle state, which setDataSource requires before a
            // new source can be set.
            objPlayer.reset();
            objPlayer.setDataSource(url1);
            objPlayer.prepare();
            objPlayer.start();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // This call sits outside the try, so a show method must already have created
        // notificationViews.
        notificationViews.setTextViewText(R.id.textSongName, new File(url1).getName());
        try {
            notificationViews.setImageViewResource(R.id.play, R.drawable.pause_white);
            // The SDK check matches the object the show method built: the builder below Jelly
            // Bean, and notification from Jelly Bean on.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                notificationManager.notify(101, notificationBuilder.build()
                );
            } else {
                notificationManager.notify(101, notification);
            }
        } catch (Exception e) {
        }
        // A file that does not start is skipped by moving on to the next entry, until as many
        // files as the list holds have failed in a row.
        if (!objPlayer.isPlaying()) {
            Toast.makeText(getApplicationContext(), "Audio Format Not Supported in background for this video.", Toast.LENGTH_LONG).show();
            // failedInRow is kept across the playNext calls that this method triggers. For
            // example, with 3 entries that all fail, the count goes 1 and 2 (each time playNext
            // runs), then 3, which ends the service.
            if (++failedInRow < GridViewAdapterVideoNew.mGalleryModelList.size()) {
                playNext();
            } else {
                // The notification is removed before the service stops, so no dead controls are
                // left showing.
                notificationCancel();
                stopSelf();
            }
        } else {
            // A file that plays resets the count, so a later run of failures again needs as many
            // failures as the list has entries.
            failedInRow = 0;
        }
    }

    // set what the player does when the current video's audio finishes
    private void playinBackground(final MediaPlayer mediaPlayer) {
        // A new listener is made for the given player each time a start command succeeds.
        mediaPlayer.setOnCompletionListener(new SongCompletionListener(this));
    }

    /**
     * Request codes 0, 1, 2 and 4 keep the four PendingIntents apart: getService matches intents
     * while ignoring their extras, so intents that differ only in "DO" would otherwise share one
     * PendingIntent.
     */
    public static void setListeners(RemoteViews view, PlayAudio context) {
        Intent play = new Intent(context, PlayAudio.class);
        play.putExtra("DO", "playpause");
        view.setOnClickPendingIntent(R.id.play, PendingIntent.getService(context, 0, play, 0));
        Intent stop = new Intent(context, PlayAudio.class);
        stop.putExtra("DO", "stop");
        view.setOnClickPendingIntent(R.id.cross, PendingIntent.getService(context, 1, stop, 0));
        Intent open = new Intent(context, PlayAudio.class);
        open.putExtra("DO", "openvideo");
        view.setOnClickPendingIntent(R.id.imageViewAlbumArt, PendingIntent.getService(context, 2, open, 0));
        Intent next = new Intent(context, PlayAudio.class);
        next.putExtra("DO", "next");
        view.setOnClickPendingIntent(R.id.next, PendingIntent.getService(context, 4, next, 0));
    }

    /**
     * Builds the notification for Jelly Bean and later. Its buttons send action-based intents, and
     * each uses request code 0; the differing actions are enough to keep the PendingIntents apart.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void showNotification(PlayAudio context) {
        notificationViews = new RemoteViews(context.getPackageName(), R.layout.big_notification);
        try {
            notificationViews.setTextViewText(R.id.textSongName, new File(MainActivity.url).getName());
            notificationViews.setImageViewResource(R.id.play, R.drawable.pause_white);
        } catch (Exception e) {
        }

        Intent play = new Intent(this, PlayAudio.class);
        play.setAction("com.com.dorsalia.customnotification.action.play");
        notificationViews.setOnClickPendingIntent(R.id.play, PendingIntent.getService(this, 0,
                play, 0));
        Intent next = new Intent(this, PlayAudio.class);
        next.setAction("com.com.dorsalia.customnotification.action.next");
        notificationViews.setOnClickPendingIntent(R.id.next, PendingIntent.getService(this, 0,
                next, 0));
        Intent stopIntent = new Intent(this, PlayAudio.class);
        stopIntent.setAction("com.com.dorsalia.customnotification.action.stopforeground");
        notificationViews.setOnClickPendingIntent(R.id.cross, PendingIntent.getService(this, 0,
                stopIntent, 0));
        Intent openIntent = new Intent(this, PlayAudio.class);
        openIntent.setAction("com.com.dorsalia.customnotification.action.open");
        notificationViews.setOnClickPendingIntent(R.id.imageViewAlbumArt, PendingIntent.getService(this, 0,
                openIntent, 0));
        // The platform builder makes an empty notification. The layout, flags and icon are then
        // set on its fields directly.
        notification =
                new Notification.Builder(context).
                        build();
        notification.contentView = notificationViews;
        notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_AUTO_CANCEL;
        notification.icon = R.drawable.notification;
        // startForeground and the notify below use the same id 101, which notificationCancel later
        // cancels.
        startForeground(101, notification);
        notificationManager = (NotificationManager) context.
                getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(101, notification);
    }

    //method to toggle between play and pause
    void togglePlayPause() {

        // With no player there is nothing to control, so the notification is removed and the
        // service stops.
        if (objPlayer == null) {
            notificationCancel();
            stopSelf();
        } else if (objPlayer.isPlaying()) {
            // Pausing swaps the button to the play icon. Exceptions are ignored, for example when
            // no notification has been built and notificationViews is still null.
            objPlayer.pause();
            // Change button image to play button
            try {
                notificationViews.setImageViewResource(R.id.play, R.drawable.play_gray_60);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    notificationManager.notify(101, notificationBuilder.build()
                    );
                } else {
                    notificationManager.notify(101, notification);
                }
            } catch (Exception e) {
            }
        } else {
            // start resumes from the paused position, and the button goes back to the pause icon.
            objPlayer.start();
            // Change button image to pause button
            try {
                notificationViews.setImageViewResource(R.id.play, R.drawable.pause_white);

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    notificationManager.notify(101, notificationBuilder.build()
                    );
                } else {
                    notificationManager.notify(101, notification);
                }
            } catch (Exception e) {
            }
        }
    }

    // method to stop player
    void stopPlayback() {
        // Closes system dialogs such as the expanded notification shade.
        sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        if (objPlayer == null) {
            notificationCancel();
            stopSelf();
        } else {
            // stop is called before release, and then the notification is removed and the service
            // stops.
            objPlayer.stop();
            objPlayer.release();
            notificationCancel();
            stopSelf();
        }
    }

    // play next track in the list
    void playNext() {
        // Advances past the current entry and skips one following entry whose getFlag() is true.
        // For example, with 5 entries: index 4 wraps to 0 with a toast; index 2 with entry 3
        // flagged plays 4; index 3 with entry 4 flagged wraps to 0.
        if (objPlayer == null) {
            notificationCancel();
            stopSelf();
        } else {


            if (currentIndex >= GridViewAdapterVideoNew.mGalleryModelList.size() - 1) {
                Toast.makeText(this, "First Video of Folder", Toast.LENGTH_SHORT).show();
                playAudiobyItsPosition(0);

            } else if (GridViewAdapterVideoNew.mGalleryModelList.get(currentIndex + 1).getFlag()) {
                if (currentIndex < GridViewAdapterVideoNew.mGalleryModelList.size() - 2) {
                    playAudiobyItsPosition(currentIndex + 2);
                } else {
                    Toast.makeText(this, "First Video of Folder", Toast.LENGTH_SHORT).show();
                    playAudiobyItsPosition(0);

                }
            } else {
                playAudiobyItsPosition(currentIndex + 1);
            }
        }
    }

    void openMainActivity() {
        // Closes system dialogs before showing the activity.
        sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        if (objPlayer == null) {
            notificationCancel();
            stopSelf();
        } else {
            // Marks the launch before MainActivity starts. FLAG_ACTIVITY_NEW_TASK is required to
            // start an activity from a service context.
            PlayAudio.flag_open_video = 40;
            Intent dialogIntent = new Intent(this, MainActivity.class);
            dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(dialogIntent);
            notificationCancel();
            stopSelf();
        }
    }

    /**
     * notificationManager is assigned only in the two show methods, so a notification must have
     * been shown before this is called.
     */
    public void notificationCancel() {
        notificationManager.cancel(101);
    }

    /**
     * Only started with startService; it offers no binding.
     */
    @Override
    public IBinder onBind(Intent intent) {
        //not supporting binding so return null
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Pause playback during phone calls
        try {
            phoneStateListener = new CallStateListener(this);
            TelephonyManager mTM = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            if (mTM != null) {
                mTM.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        instance = null;
        // LISTEN_NONE unregisters the listener from onCreate, so calls no longer reach a destroyed
        // service.
        TelephonyManager mTM = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (mTM != null) {
            mTM.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each command sets the flag to 100 before it is dispatched.
        PlayAudio.flag_open_video = 100;
        // Intents with no action carry their command in the "DO" extra (NotificationPanel's
        // buttons), which only codebelow16 reads.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN || intent.getAction() == null) {
            codebelow16(intent);
        } else {
            codeAbove16(intent);
        }
        // START_NOT_STICKY keeps the system from restarting the service with a null intent, which
        // the dispatch methods would dereference.
        return Service.START_NOT_STICKY;
    }

    /**
     * Reacts to call-state changes. As an inner class, it reads objPlayer and pausedByCall of the
     * enclosing service directly.
     */
    class CallStateListener extends PhoneStateListener {
        final PlayAudio service;

        CallStateListener(PlayAudio svc) {
            this.service = svc;
        }

        // Call back
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // Ringing and off-hook pause playback; idle starts the player again only when the call
            // paused it.
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                //incoming call
                try {
                    if (objPlayer != null && objPlayer.isPlaying()) {
                        // The flag is set before pausing so that idle knows to resume. A ringing
                        // call that is answered goes on to off-hook; isPlaying() is false by then,
                        // so the flag stays true.
                        pausedByCall = true;
                        objPlayer.pause();
                    }
                } catch (Exception e) {
                }
            } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                //not in call
                try {
                    // A pause made by the user leaves pausedByCall false, so the end of a call
                    // does not restart that playback.
                    if (objPlayer != null && pausedByCall) {
                        pausedByCall = false;
                        objPlayer.start();
                    }
                } catch (Exception e) {
                }
            } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                //A call is dialing, active or on hold
                try {
                    if (objPlayer != null && objPlayer.isPlaying()) {
                        pausedByCall = true;
                        objPlayer.pause();
                    }
                } catch (Exception e) {
                }
            }
            // Passes the state on to the base class after the player has been handled.
            super.onCallStateChanged(state, incomingNumber);
        }
    }

    /**
     * Decides what happens when a track ends. Mode 2 advances, mode 1 repeats, and any other mode
     * leaves playback stopped with the play icon shown.
     */
    class SongCompletionListener implements MediaPlayer.OnCompletionListener {
        final PlayAudio service;

        SongCompletionListener(PlayAudio svc) {
            this.service = svc;
        }

        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Mode 2: continue with the next video in the list
            if (MainActivity.playbackMode == 2) {
                // Same skip rule as playNext, but the wrap to 0 shows no toast. For example, with
                // 5 entries: index 2 plays 3, or plays 4 if entry 3 is flagged; index 3 with entry
                // 4 flagged wraps to 0.
                if (currentIndex < GridViewAdapterVideoNew.mGalleryModelList.size() - 1) {
                    Log.e("GridViewAds", "flag==" + GridViewAdapterVideoNew.mGalleryModelList.get(currentIndex + 1).getFlag() + "and position==" + currentIndex + "1");
                    if (!GridViewAdapterVideoNew.mGalleryModelList.get(currentIndex + 1).getFlag()) {
                        service.playAudiobyItsPosition(currentIndex + 1);
                    } else {
                        if (currentIndex < GridViewAdapterVideoNew.mGalleryModelList.size() - 2) {
                            service.playAudiobyItsPosition(currentIndex + 2);
                        } else {
                            service.playAudiobyItsPosition(0);
                        }
                    }
                } else {
                    service.playAudiobyItsPosition(0);
                }
            }
            // Mode 1: repeat the current video
            else if (MainActivity.playbackMode == 1) {
                //play the song again
                service.playAudiobyItsPosition(currentIndex);
            } else {
                // The icon changes to play, so a tap calls togglePlayPause, whose start() on a
                // completed player plays from the beginning.
                try {
                    service.notificationViews.setImageViewResource(R.id.play, R.drawable.play_gray_60);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        service.notificationManager.notify(101, service.notificationBuilder.build()
                        );
                    } else {
                        service.notificationManager.notify(101, service.notification);
                    }
                } catch (Exception e) {
                }

            }
        }
    }
}
