package com.dorsalia.player;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.MediaController;

import com.dorsalia.inputgallary.gallery.GridViewAdapterVideoNew;
import com.dorsalia.inputgallary.gallery.MediaModel;
import com.dorsalia.lockscreen.lockscreen;
import com.valvatia.videopopup.R;

import java.util.List;

/**
 * Full-screen player. Opened from the gallery with the file in the extra "id", or brought back
 * from the background sound (PlayAudio) or the lock screen at the position they reached.
 */
public class MainActivity extends Activity {
    public static String url;
    public static VodView mVodView;
    /**
     * Set when the background button hands the video over to PlayAudio.
     */
    public static boolean back_ground_flag_on = false;
    /**
     * What happens at the end of a video: 0 stops, 1 repeats it, 2 goes on with the folder's next.
     */
    public static int playbackMode = 0;
    /**
     * True while lockscreen goes on with the video over the keyguard.
     */
    public static boolean lockScreenShown = false;
    private static final String[] MODE_LABELS = {"Mode: Stop", "Mode: Repeat", "Mode: Next"};
    private Button modeButton;

    private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mVodView.isPlaying()) {
                lockScreenShown = true;
                mVodView.pause();
                startActivity(new Intent(MainActivity.this, lockscreen.class));
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        mVodView = (VodView) findViewById(R.id.vodView);
        mVodView.setMediaController(new MediaController(this));
        mVodView.setOnCompletionListener(new PlaybackModeCompletionListener());

        modeButton = (Button) findViewById(R.id.btnMode);
        modeButton.setText(MODE_LABELS[playbackMode]);
        modeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playbackMode = (playbackMode + 1) % MODE_LABELS.length;
                modeButton.setText(MODE_LABELS[playbackMode]);
            }
        });
        findViewById(R.id.btnBackground).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back_ground_flag_on = true;
                mVodView.pause();
                Intent intent = new Intent(MainActivity.this, PlayAudio.class);
                intent.setAction("com.com.dorsalia.customnotification.action.startforeground");
                intent.putExtra("currentSongIndex", GridViewAdapterVideoNew.currentpos);
                startService(intent);
                finish();
            }
        });
        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));

        String path = getIntent().getStringExtra("id");
        if (path != null) {
            play(path, 0);
        } else if (lockscreen.backToPlayerPressed) {
            // back from the lock screen, which paused its own player there
            lockscreen.backToPlayerPressed = false;
            lockScreenShown = false;
            int position = lockscreen.objPlayer1.getCurrentPosition();
            lockscreen.objPlayer1.release();
            lockscreen.objPlayer1 = null;
            play(lockscreen.url3, position);
        } else if (PlayAudio.flag_open_video == 40) {
            // opened from the background sound's notification, which stops
            PlayAudio.flag_open_video = 1;
            GridViewAdapterVideoNew.currentpos = PlayAudio.currentIndex;
            int position = PlayAudio.objPlayer.getCurrentPosition();
            PlayAudio.objPlayer.stop();
            play(PlayAudio.url1, position);
        }
    }

    private void play(String path, int position) {
        url = path;
        mVodView.setVideoPath(path);
        mVodView.seekTo(position);
        mVodView.start();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(screenOffReceiver);
        super.onDestroy();
    }

    /**
     * Follows playbackMode at the end of a video, as PlayAudio's SongCompletionListener does for
     * the sound; entries flagged as ad slots are skipped.
     */
    class PlaybackModeCompletionListener implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            if (playbackMode == 1) {
                mVodView.start();
            } else if (playbackMode == 2) {
                List<MediaModel> list = GridViewAdapterVideoNew.mGalleryModelList;
                int next = GridViewAdapterVideoNew.currentpos + 1;
                if (next < list.size() && list.get(next).getFlag()) {
                    next++;
                }
                if (next >= list.size()) {
                    next = 0;
                }
                GridViewAdapterVideoNew.currentpos = next;
                play(list.get(next).url, 0);
            }
        }
    }
}
