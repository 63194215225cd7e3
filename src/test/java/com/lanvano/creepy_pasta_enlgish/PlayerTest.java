/*
 * Tests AudioPlayerActivity2, built only after a row is already playing so it has a current item
 * to show. Display checks feed MediaProgress values straight to onProgressUpdated and read back
 * timeArr and the digit views. Control checks click the player's buttons or drive the playlist
 * manager, then idle the main looper so the new state reaches the screen.
 */
package com.lanvano.creepy_pasta_enlgish;

import static com.devbrackets.android.playlistcore.service.PlaylistServiceCore.PlaybackState.PAUSED;
import static com.devbrackets.android.playlistcore.service.PlaylistServiceCore.PlaybackState.PLAYING;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.devbrackets.android.playlistcore.event.MediaProgress;
import com.lanvano.creepy_pasta_enlgish.app.App;
import com.lanvano.creepy_pasta_enlgish.manager.PlaylistManager;
import com.lanvano.creepy_pasta_enlgish.util.UtilFunctions;
import com.lanvano.creepy_pasta_enlgish.widgets.CircularSeekBar;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PlayerTest extends AppTest {
    private PlaylistManager manager;
    private AudioPlayerActivity2 player;

    private void openPlayerAt(int row) {
        // Playback is started and idled into PLAYING before the player activity is built.
        start();
        tapRow(row);
        idle();
        manager = App.getPlaylistManager();
        player = Robolectric.buildActivity(AudioPlayerActivity2.class).setup().get();
    }

    private String text(int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return player.findViewById(id).getVisibility();
    }

    @Test
    public void showsTitleArtistArtworkAndItsBlurredCopy() throws InterruptedException {
        openPlayerAt(1);
        assertEquals("Beta", text(R.id.song_title));
        assertEquals("Artist 1", text(R.id.song_artist));
        ImageView art = player.findViewById(R.id.album_art);
        ImageView blurred = player.findViewById(R.id.album_art_blurred);
        // Artwork loads off the main thread, so this polls up to 200 times with 25 ms sleeps
        // (about 5 s) until both images are set.
        for (int i = 0; i < 200 && (art.getDrawable() == null || blurred.getDrawable() == null); i++) {
            Thread.sleep(25);
            idle();
        }
        assertNotNull(art.getDrawable());
        assertNotNull(blurred.getDrawable());
    }

    @Test
    public void progressMovesTheBarAndTheDigits() {
        openPlayerAt(0);
        CircularSeekBar bar = player.findViewById(R.id.song_progress_circular);
        // Positions are in milliseconds. 65000 ms is 1:05, giving digits {0,0,1,0,5}: hours,
        // minute tens, minute units, second tens, second units.
        player.onProgressUpdated(new MediaProgress(65000, 4000000));
        assertArrayEquals(new int[]{0, 0, 1, 0, 5}, player.timeArr);
        assertEquals(View.GONE, visibility(R.id.timelyView12));
        // 3725000 ms is 1:02:05, so the hour digit is 1 and the hour views and colon show; the
        // bar's progress equals the position in ms.
        player.onProgressUpdated(new MediaProgress(3725000, 4000000));
        assertArrayEquals(new int[]{1, 0, 2, 0, 5}, player.timeArr);
        assertEquals(View.VISIBLE, visibility(R.id.timelyView11));
        assertEquals(View.VISIBLE, visibility(R.id.timelyView12));
        assertEquals(View.VISIBLE, visibility(R.id.hour_colon));
        assertEquals(3725000, bar.getProgress());
        // 754000 ms is 12:34. The hour views hide, but slot 0 still holds the 1 from the previous
        // update.
        player.onProgressUpdated(new MediaProgress(754000, 4000000));
        assertArrayEquals(new int[]{1, 1, 2, 3, 4}, player.timeArr);
        assertEquals(View.GONE, visibility(R.id.timelyView11));
        assertEquals(View.GONE, visibility(R.id.hour_colon));
    }

    @Test
    public void playPauseButtonTogglesPlaybackAndItsShape() {
        openPlayerAt(0);
        View button = player.findViewById(R.id.playpausefloating);
        button.performClick();
        // One second of clock lets the state change reach the player before it is checked.
        idleFor(1);
        assertEquals(PAUSED, manager.getCurrentPlaybackState());
        // Levels 0 and 10000 are the two ends of a Drawable's level range, one per shape.
        assertEquals(0, player.playPauseDrawable.getLevel());
        button.performClick();
        idleFor(1);
        assertEquals(PLAYING, manager.getCurrentPlaybackState());
        assertEquals(10000, player.playPauseDrawable.getLevel());
        manager.invokeNext();
        // While the next episode prepares, a progress overlay shows and the button is disabled;
        // idle() completes preparation and reverses both.
        assertEquals(View.VISIBLE, visibility(R.id.relativeLayoutProgBar));
        assertFalse(button.isEnabled());
        idle();
        assertEquals(View.GONE, visibility(R.id.relativeLayoutProgBar));
        assertTrue(button.isEnabled());
    }

    @Test
    public void nextPreviousSkipsAndDragSeek() {
        openPlayerAt(2);
        // On the last row, next is disabled; stepping back to Beta enables it.
        assertFalse(player.findViewById(R.id.next).isEnabled());
        player.findViewById(R.id.previous).performClick();
        idle();
        assertEquals("Beta", text(R.id.song_title));
        assertTrue(player.findViewById(R.id.next).isEnabled());
        // Ten seconds of play moves the position away from zero, so back5s has room. Both skips
        // are checked within 100 ms.
        idleFor(10);
        CircularSeekBar bar = player.findViewById(R.id.song_progress_circular);
        int before = bar.getProgress();
        player.findViewById(R.id.forward5s).performClick();
        idle();
        assertEquals(before + 5000, manager.getCurrentProgress().getPosition(), 100);
        player.findViewById(R.id.back5s).performClick();
        idle();
        assertEquals(before, manager.getCurrentProgress().getPosition(), 100);
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, 0, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, bar.getWidth(), bar.getHeight() / 2f, 0));
        idle();
        // Down at the top centre and up at the right centre is a quarter turn, and a quarter of
        // 600000 ms is 150000 ms.
        assertEquals(150000, manager.getCurrentProgress().getPosition(), 100);
    }

    @Test
    public void closesWhenPlaybackStops() {
        openPlayerAt(0);
        manager.stop();
        // Stopping playback finishes the player.
        assertTrue(player.isFinishing());
    }

    @Test
    public void shortTimeStringForms() {
        // Input is in seconds; hours appear only from one hour up: 65 gives "1:05", 3725 gives
        // "1:02:05". A null context is accepted in these calls.
        assertEquals("1:05", UtilFunctions.makeShortTimeString(null, 65));
        assertEquals("12:34", UtilFunctions.makeShortTimeString(null, 754));
        assertEquals("1:02:05", UtilFunctions.makeShortTimeString(null, 3725));
    }
}
