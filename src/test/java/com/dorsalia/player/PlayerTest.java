/*
 * Drives the full-screen player, MainActivity, and the playback that continues without it:
 * PlayAudio plays the sound in the background behind notification 101, and the lock screen
 * activity takes over when the screen turns off. The three share statics, such as the gallery list
 * and current position, MainActivity.mVodView and url, PlayAudio.objPlayer and
 * lockscreen.objPlayer1, which setUp resets or the tests read directly. ShadowMediaPlayer reports
 * every source as 5000 ms long and ready at once, and fails a test on any call in an invalid
 * state, so each hand-over must release and create its players in a valid order.
 */
package com.dorsalia.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.widget.Button;

import com.dorsalia.inputgallary.gallery.GridViewAdapterVideoNew;
import com.dorsalia.inputgallary.gallery.MediaModel;
import com.dorsalia.lockscreen.lockscreen;
import com.valvatia.videopopup.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    /**
     * Gallery paths; B replaces the middle entry only in the lock screen test.
     */
    private static final String A = "/sdcard/Movies/a.mp4", B = "/sdcard/Movies/b.mp4", C = "/sdcard/Movies/c.mp4";
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);
    /**
     * Every MediaPlayer created while a test runs, in creation order, so a test can count those
     * still alive.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        // MediaInfo(5000, 0) makes every source last 5000 ms and prepare with no delay, so the
        // seeks to 300, 800, 1200 and 2500 all land inside it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            players.add(player);
            // A call in a state that the platform calls a programming error fails the test.
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        });
        // A mutable list, since one test replaces its middle entry; that entry is built without a
        // path, and Next is expected to go from A at index 0 straight to C at index 2.
        GridViewAdapterVideoNew.mGalleryModelList = new ArrayList<>(Arrays.asList(
                new MediaModel(A, false), new MediaModel(true), new MediaModel(C, false)));
        // Position and mode are static, so each test starts at A in mode 0, which the mode button
        // shows as Stop.
        GridViewAdapterVideoNew.currentpos = 0;
        MainActivity.playbackMode = 0;
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    private MainActivity play(Intent intent) {
        // setup() takes the activity through create, start and resume, so the video has started by
        // the time it returns.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private MainActivity play(String path) {
        return play(new Intent(app, MainActivity.class).putExtra("id", path));
    }

    /** Makes path a file that the player cannot open. */
    private void unplayable(String path) {
        // Both the plain path and its Uri form fail with IOException, so the file stays unplayable
        // whichever way a player opens it.
        ShadowMediaPlayer.addException(DataSource.toDataSource(path), new IOException());
        ShadowMediaPlayer.addException(DataSource.toDataSource(app, Uri.parse(path)), new IOException());
    }

    private static ShadowVideoView video() {
        return shadowOf(MainActivity.mVodView);
    }

    private static void endOfVideo() {
        // Pausing first means that any START state afterwards comes from the completion handler
        // itself; in Stop mode the video stays paused.
        MainActivity.mVodView.pause();
        video().getOnCompletionListener().onCompletion(null);
    }

    private void setCallState(int state) {
        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(state);
        // Idling the main looper delivers the new call state to its listeners before the test
        // checks the players.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void playsTheGivenFile() {
        play(A);
        assertEquals(A, MainActivity.url);
        assertEquals(A, video().getVideoPath());
        assertEquals(ShadowVideoView.START, video().getCurrentVideoState());
    }

    @Test
    public void playbackModeDecidesTheEndOfAVideo() {
        // Each click moves the mode one step along: Stop, then Repeat, then Next.
        Button mode = play(A).findViewById(R.id.btnMode);
        assertEquals("Mode: Stop", mode.getText().toString());
        endOfVideo();
        assertEquals(ShadowVideoView.PAUSE, video().getCurrentVideoState());

        mode.performClick();
        assertEquals("Mode: Repeat", mode.getText().toString());
        endOfVideo();
        assertEquals(A, video().getVideoPath());
        assertEquals(ShadowVideoView.START, video().getCurrentVideoState());

        mode.performClick();
        assertEquals("Mode: Next", mode.getText().toString());
        // Next moves currentpos to 2 and plays C; from C, the last entry, it wraps round to A.
        endOfVideo();
        assertEquals(C, video().getVideoPath());
        assertEquals(2, GridViewAdapterVideoNew.currentpos);
        endOfVideo();
        assertEquals(A, video().getVideoPath());
    }

    /** Plays A from 1200 ms, then the background button hands it to PlayAudio. */
    private ServiceController<PlayAudio> background() {
        MainActivity player = play(A);
        // The seek sets the position that PlayAudio must take over, checked as 1200 below.
        MainActivity.mVodView.seekTo(1200);
        // Background finishes the player and asks for PlayAudio with the startforeground action;
        // building the service with start id 1 carries out the hand-over.
        player.findViewById(R.id.btnBackground).performClick();
        assertTrue(player.isFinishing());
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals("com.com.dorsalia.customnotification.action.startforeground", start.getAction());
        return Robolectric.buildService(PlayAudio.class, start).create().startCommand(0, 1);
    }

    private static void command(ServiceController<PlayAudio> audio, String action) {
        // Each command arrives as the shared action prefix plus its name, with start id 2.
        audio.withIntent(new Intent("com.com.dorsalia.customnotification.action." + action)).startCommand(0, 2);
    }

    @Test
    public void backgroundSoundFollowsItsNotification() {
        ServiceController<PlayAudio> audio = background();
        assertTrue(PlayAudio.objPlayer.isPlaying());
        assertEquals(1200, PlayAudio.objPlayer.getCurrentPosition());
        assertNotNull(shadowOf(notifications).getNotification(101));

        // play toggles: the first command pauses the sound and the second resumes it.
        command(audio, "play");
        assertFalse(PlayAudio.objPlayer.isPlaying());
        command(audio, "play");
        assertTrue(PlayAudio.objPlayer.isPlaying());
        command(audio, "next");
        assertEquals(C, PlayAudio.url1);
        // stopforeground releases the player to END, cancels notification 101 and stops the
        // service.
        command(audio, "stopforeground");
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(PlayAudio.objPlayer).getState());
        assertNull(shadowOf(notifications).getNotification(101));
        assertTrue(shadowOf(audio.get()).isStoppedBySelf());
    }

    @Test
    public void soundThatCannotBePlayedIsSkippedOrRefused() {
        ServiceController<PlayAudio> audio = background();
        // With A and C both unplayable, next finds nothing to play, so the service drops its
        // notification and stops.
        unplayable(A);
        unplayable(C);
        command(audio, "next");
        assertNull(shadowOf(notifications).getNotification(101));
        assertTrue(shadowOf(audio.get()).isStoppedBySelf());

        // A hand-over of unplayable A is refused with a toast, and the service stops itself.
        audio = background();
        assertEquals("Audio Format Not Supported in background for this video.", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(audio.get()).isStoppedBySelf());
        int toasts = ShadowToast.shownToastCount();
        // Without the player's hand-over the service opens the file through MediaPlayer.create.
        command(audio, "startforeground");
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertNull(shadowOf(notifications).getNotification(101));
    }

    @Test
    public void openBringsThePlayerBackAndStopsTheSound() {
        ServiceController<PlayAudio> audio = background();
        // The position reached in the background, 2500 ms, is where the reopened player must
        // resume.
        PlayAudio.objPlayer.seekTo(2500);
        // open starts MainActivity; building it from that intent brings the video back and leaves
        // the sound paused.
        command(audio, "open");
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        play(open);
        assertEquals(A, video().getVideoPath());
        assertEquals(2500, MainActivity.mVodView.getCurrentPosition());
        assertFalse(PlayAudio.objPlayer.isPlaying());
    }

    @Test
    public void callPausesAndResumesTheSound() {
        background();
        // A ringing call pauses the sound, and a return to idle resumes it.
        setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(PlayAudio.objPlayer.isPlaying());
        setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(PlayAudio.objPlayer.isPlaying());
    }

    @Test
    public void notificationPanelButtonsReachPlayAudio() throws Exception {
        ServiceController<PlayAudio> audio = background();
        // NotificationReturnSlot posts notification 2, whose buttons send pending intents to
        // PlayAudio.
        Robolectric.buildActivity(NotificationReturnSlot.class).setup();
        assertNotNull(shadowOf(notifications).getNotification(2));

        // FLAG_NO_CREATE returns only a pending intent that already exists, so sending it proves
        // one was registered for PlayAudio; the intent it starts carries DO set to playpause.
        PendingIntent.getService(app, 0, new Intent(app, PlayAudio.class), PendingIntent.FLAG_NO_CREATE).send();
        Intent playPause = shadowOf(app).getNextStartedService();
        assertEquals("playpause", playPause.getStringExtra("DO"));
        // Delivering that intent as start id 3 pauses the sound.
        audio.withIntent(playPause).startCommand(0, 3);
        assertFalse(PlayAudio.objPlayer.isPlaying());
    }

    @Test
    public void screenOffGoesOnOverTheLockScreen() {
        // Putting B in the middle gives the lock screen three playable entries.
        GridViewAdapterVideoNew.mGalleryModelList.set(1, new MediaModel(B, false));
        MainActivity player = play(A);
        MainActivity.mVodView.seekTo(800);
        // Screen off is delivered on the main looper; the player pauses, sets lockScreenShown and
        // opens the lock screen.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        assertTrue(MainActivity.lockScreenShown);
        assertEquals(ShadowVideoView.PAUSE, video().getCurrentVideoState());
        Intent intent = shadowOf(player).getNextStartedActivity();
        assertEquals(lockscreen.class.getName(), intent.getComponent().getClassName());

        ActivityController<lockscreen> lock = Robolectric.buildActivity(lockscreen.class, intent).setup();
        // The lock screen's own player takes over from the paused video at about 800 ms.
        assertTrue(lockscreen.objPlayer1.isPlaying());
        int position = lockscreen.objPlayer1.getCurrentPosition();
        assertTrue(position >= 800 && position < 1000);
        // The pause button toggles; the second click leaves the sound playing again.
        lock.get().findViewById(R.id.btnPause).performClick();
        assertFalse(lockscreen.objPlayer1.isPlaying());
        lock.get().findViewById(R.id.btnPause).performClick();

        // During a call, pausing and resuming the screen must leave the position unchanged.
        setCallState(TelephonyManager.CALL_STATE_RINGING);
        int pausedAt = lockscreen.objPlayer1.getCurrentPosition();
        lock.pause().resume();
        ShadowLooper.idleMainLooper();
        assertEquals(pausedAt, lockscreen.objPlayer1.getCurrentPosition());
        setCallState(TelephonyManager.CALL_STATE_IDLE);

        MediaPlayer first = lockscreen.objPlayer1;
        // Next releases the old player to END and leaves exactly one live player playing, now on
        // C.
        lock.get().findViewById(R.id.btnNext).performClick();
        assertEquals(C, lockscreen.url3);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertEquals(1, players.stream().filter(each -> shadowOf(each).getState() != ShadowMediaPlayer.State.END
                && each.isPlaying()).count());
        // C is the last entry, so Next keeps it playing.
        int created = players.size();
        lock.get().findViewById(R.id.btnNext).performClick();
        assertEquals(created, players.size());
        assertTrue(lockscreen.objPlayer1.isPlaying());

        // Idling the looper completes the seek before Delete hands the position over.
        lockscreen.objPlayer1.seekTo(300);
        ShadowLooper.idleMainLooper();
        // Delete starts MainActivity, which resumes C at 300 ms and clears lockScreenShown.
        lock.get().findViewById(R.id.btnDelete).performClick();
        play(shadowOf(lock.get()).getNextStartedActivity());
        assertEquals(C, video().getVideoPath());
        assertEquals(300, MainActivity.mVodView.getCurrentPosition());
        assertFalse(MainActivity.lockScreenShown);
        // A screen that is gone leaves calls to the one opened next.
        lock.destroy();
        // A lock screen built with no intent still reacts to a call by switching its pause button
        // to the play drawable.
        Button pause = Robolectric.buildActivity(lockscreen.class).setup().get().findViewById(R.id.btnPause);
        setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertEquals(R.drawable.lock_screen_play, shadowOf(pause.getBackground()).getCreatedFromResId());
    }

    @Test
    public void lockScreenClosesCleanly() {
        play(A);
        // Back closes the lock screen, but the activity has not yet been destroyed.
        Robolectric.buildActivity(lockscreen.class).setup().get().onBackPressed();
        // Before the screen is destroyed, a call must not reach the released player.
        setCallState(TelephonyManager.CALL_STATE_RINGING);

        // When A cannot be opened, a new lock screen finishes at once.
        unplayable(A);
        play(A);
        assertTrue(Robolectric.buildActivity(lockscreen.class).setup().get().isFinishing());
    }
}
