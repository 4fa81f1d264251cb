/*
 * Drives MainActivity under Robolectric and checks playback, track stepping by buttons and swipes,
 * the wallpaper and ringtone menu, and the lifecycle's effect on the player and wake lock. Each
 * test gets a freshly set-up activity and a fake media player that reports every source as one
 * minute long. After each test the ringtone file and its emptied folders are removed. The helpers
 * press the activity's own views, send touch pairs and pick menu items. A track check ties
 * currenttrack, the player's resource URI, its volume, the title and the flipper image together,
 * and compares pictures by their top-left pixel colour.
 */
package com.pelvitec.shivatone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Where the ringtone save writes its copy; a test compares it byte for byte and the teardown
     * deletes it.
     */
    private static final File RING = new File("/sdcard/sounds/media/Ring.mp3");

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void startApp() {
        // The host's part: every track is known to the fake media player, one minute long.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(60000, 0));
        // setup() takes the activity through create, start and resume, so the dialog, wake lock
        // and first player exist before any test body runs.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void removeRingtone() {
        // saveas() writes the machine's real path: remove what the test made.
        for (File f = RING; f != null && !f.getPath().equals("/"); f = f.getParentFile()) {
            f.delete();
        }
    }

    @Test
    public void launchOpensOnTrackOne() {
        // On launch the first song's title shows in a non-default typeface, one picture is shown,
        // the instruction dialog is open, the ad view is visible and the wake lock is held, while
        // the player is loaded but silent.
        assertEquals("Karpur Gauram", activity.songnameview.getText().toString());
        assertNotNull(activity.songnameview.getTypeface());
        assertNotSame(Typeface.DEFAULT, activity.songnameview.getTypeface());
        assertEquals(1, activity.flipper.getChildCount());
        assertShows(R.drawable.img1, ((ImageView) activity.flipper.getChildAt(0)).getDrawable());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertSame(activity.instruction_dialog.dialog, dialog);
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.close));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
        // The activity's lock must be the last one created.
        assertSame(activity.mainlock, ShadowPowerManager.getLatestWakeLock());
        assertTrue(activity.mainlock.isHeld());
        assertTrack(0);
        assertFalse(activity.mp.isPlaying());
    }

    @Test
    public void closeButtonDismissesInstructionDialog() {
        activity.instruction_dialog.closebutton.performClick();
        assertFalse(activity.instruction_dialog.dialog.isShowing());
    }

    @Test
    public void playTogglesBetweenPlayAndPause() {
        // The first click starts looping playback and swaps the button to the pause image; the
        // second click pauses and swaps it back.
        activity.play.performClick();
        assertTrue(activity.mp.isPlaying());
        assertTrue(activity.mp.isLooping());
        assertShows(R.drawable.pause, activity.play.getBackground());
        activity.play.performClick();
        assertFalse(activity.mp.isPlaying());
        assertShows(R.drawable.play, activity.play.getBackground());
    }

    @Test
    public void nextAndBackStepWithWrapAround() {
        // Back from track 0 wraps to track 9 and next from 9 wraps to 0, so there are ten tracks.
        // Each step releases the old player and starts a new one playing.
        playing();
        MediaPlayer first = activity.mp;
        activity.back.performClick();
        // END means the previous player was released rather than reused.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertTrackPlaying(9, "Kal Mahakal", R.drawable.img10);
        activity.next.performClick();
        assertTrackPlaying(0, "Karpur Gauram", R.drawable.img1);
        activity.next.performClick();
        assertTrackPlaying(1, "Aayo Sharan", R.drawable.img2);
        activity.back.performClick();
        assertTrackPlaying(0, "Karpur Gauram", R.drawable.img1);
        // Stepping from a paused player must also release it.
        MediaPlayer paused = pausedPlayer();
        activity.next.performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(paused).getState());
        paused = pausedPlayer();
        activity.back.performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(paused).getState());
    }

    @Test
    public void swipeLeftIsNextRightIsPreviousStillIsNothing() {
        playing();
        // A leftward drag from x 300 to 100 means next, and 100 to 300 means previous.
        swipe(300, 100);
        assertTrackPlaying(1, "Aayo Sharan", R.drawable.img2);
        swipe(100, 300);
        assertTrackPlaying(0, "Karpur Gauram", R.drawable.img1);
        MediaPlayer player = activity.mp;
        swipe(200, 200);
        // The same player object shows that a drag with no horizontal travel changed nothing.
        assertSame(player, activity.mp);
        assertTrackPlaying(0, "Karpur Gauram", R.drawable.img1);
        player = pausedPlayer();
        swipe(300, 100);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        player = pausedPlayer();
        swipe(100, 300);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void wallpaperIsCurrentPictureAtDisplaySize() {
        // Move to track 1 so that the wallpaper has to come from img2, not the launch picture.
        activity.next.performClick();
        // Menu item 0 sets the wallpaper.
        setAs(0);
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(activity))
                .getBitmap(WallpaperManager.FLAG_SYSTEM);
        DisplayMetrics display = activity.getResources().getDisplayMetrics();
        assertEquals(display.widthPixels, wallpaper.getWidth());
        assertEquals(display.heightPixels, wallpaper.getHeight());
        // Only the top-left pixel is compared; the bitmap was scaled to the display size.
        assertEquals(colour(R.drawable.img2), wallpaper.getPixel(0, 0));
        assertEquals("Wallpaper Set", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ringtoneIsCurrentTrackOrNoneWhenWritesFail() throws IOException {
        activity.next.performClick();
        // Menu item 1 sets the ringtone; the file must hold exactly the raw bytes of the current
        // track, song2.
        setAs(1);
        assertEquals("Ringtone Set", ShadowToast.getTextOfLatestToast());
        try (InputStream song = activity.getResources().openRawResource(R.raw.song2)) {
            assertArrayEquals(song.readAllBytes(), Files.readAllBytes(RING.toPath()));
        }
        ShadowContentResolver.InsertStatement row =
                shadowOf(activity.getContentResolver()).getInsertStatements().get(0);
        ContentValues values = row.getContentValues();
        assertEquals(RING.getAbsolutePath(), values.getAsString(MediaStore.MediaColumns.DATA));
        assertTrue(values.getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE));
        // The default ringtone must point at a row under the URI the insert went to.
        assertTrue(RingtoneManager.getActualDefaultRingtoneUri(activity,
                RingtoneManager.TYPE_RINGTONE).toString().startsWith(row.getUri() + "/"));

        // With a folder where the file belongs, the write fails and the expected result is the "No
        // Ringtone Set" toast.
        RING.delete();
        assertTrue(RING.mkdir());
        setAs(1);
        assertEquals("No Ringtone Set", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pauseReleasesAndResumeRebuildsThePlayer() {
        activity.next.performClick();
        // Music is marked active before pausing; after resume the test expects the track to be
        // playing again.
        shadowOf(activity.manager).setIsMusicActive(true);
        // Advancing the fake clock by three seconds moves the fake player's position to at least
        // 3000 ms, and that position must carry over to the rebuilt player.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        MediaPlayer before = activity.mp;
        int position = before.getCurrentPosition();
        controller.pause();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(before).getState());
        controller.resume();
        // Runs the work posted to the main thread before the new player is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(before, activity.mp);
        assertTrackPlaying(1, "Aayo Sharan", R.drawable.img2);
        assertTrue(position >= 3000);
        assertEquals(position, activity.mp.getCurrentPosition());
    }

    @Test
    public void backStopsMusicAndLeaves() {
        playing();
        // Back must stop playback as well as finish the activity.
        activity.onBackPressed();
        assertFalse(activity.mp.isPlaying());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wakeLockOnlyWhileShownAndClosingReleasesPlayer() {
        // Pause and stop release the wake lock, restart and resume take it again, and destroy
        // releases even a paused player.
        controller.pause().stop();
        assertFalse(activity.mainlock.isHeld());
        controller.restart().resume();
        assertTrue(activity.mainlock.isHeld());
        playing();
        MediaPlayer paused = pausedPlayer();
        controller.pause().stop().destroy();
        assertFalse(activity.mainlock.isHeld());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(paused).getState());
    }

    private void playing() {
        // Starts playback and reports music as active, as a device would while sound plays.
        activity.play.performClick();
        shadowOf(activity.manager).setIsMusicActive(true);
    }

    private MediaPlayer pausedPlayer() {
        // This is a pause only if playback was running before; the assertion guards that.
        activity.play.performClick();
        assertFalse(activity.mp.isPlaying());
        return activity.mp;
    }

    private void swipe(float fromX, float toX) {
        // Sends a down and an up at the same instant and the same height, y 400, with no move
        // events between them. Only x differs, so the activity sees a pure horizontal drag.
        View layout = activity.findViewById(R.id.mainlayout);
        long now = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 400, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, 400, 0));
    }

    private void setAs(int item) {
        // Opens the options list and clicks the item at the given index.
        activity.options.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    private void assertTrack(int track) {
        assertEquals(track, activity.currenttrack);
        // The data source must be the app's android.resource URI built from the package and the
        // track's id in songidlist, and the left volume must be 0.5.
        assertEquals(DataSource.toDataSource("android.resource://com.pelvitec.shivatone/"
                + activity.songidlist[track]), shadowOf(activity.mp).getDataSource());
        assertEquals(0.5f, shadowOf(activity.mp).getLeftVolume(), 0);
    }

    private void assertTrackPlaying(int track, String name, int picture) {
        assertTrack(track);
        assertTrue(activity.mp.isPlaying());
        assertTrue(activity.mp.isLooping());
        assertEquals(name, activity.songnameview.getText().toString());
        assertEquals(1, activity.flipper.getChildCount());
        assertShows(picture, ((ImageView) activity.flipper.getChildAt(0)).getDrawable());
    }

    private void assertShows(int resId, Drawable drawable) {
        // Expects a BitmapDrawable; any other kind fails the cast with an exception instead of an
        // assertion.
        assertEquals(colour(resId), ((BitmapDrawable) drawable).getBitmap().getPixel(0, 0));
    }

    private int colour(int resId) {
        // Decodes the resource again each time to get the reference colour.
        return BitmapFactory.decodeResource(activity.getResources(), resId).getPixel(0, 0);
    }
}
