/*
 * Tests playback through App.getPlaylistManager() and the mini player on the main screen. Every
 * episode is registered with a ten-minute duration and no preparation delay. A tapped row
 * therefore stays PREPARING until the main looper idles. idleFor() moves the clock past an
 * episode's end or a timer's delay. App.SONG_NUMBER is checked to follow the playing position.
 */
package com.lanvano.creepy_pasta_enlgish;

import static com.devbrackets.android.playlistcore.service.PlaylistServiceCore.PlaybackState.PAUSED;
import static com.devbrackets.android.playlistcore.service.PlaylistServiceCore.PlaybackState.PLAYING;
import static com.devbrackets.android.playlistcore.service.PlaylistServiceCore.PlaybackState.PREPARING;
import static com.devbrackets.android.playlistcore.service.PlaylistServiceCore.PlaybackState.STOPPED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.devbrackets.android.playlistcore.event.PlaylistItemChange;
import com.lanvano.creepy_pasta_enlgish.app.App;
import com.lanvano.creepy_pasta_enlgish.manager.PlaylistManager;
import com.lanvano.creepy_pasta_enlgish.model.SongList;
import com.lanvano.creepy_pasta_enlgish.widgets.CircularSeekBar;
import com.sleeptimer.sleepTimerActivity.SleepTimerMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class PlaybackTest extends AppTest {

    private String miniTitle() {
        return ((TextView) activity.findViewById(R.id.mini_player_title)).getText().toString();
    }

    @Test
    public void tappingARowPlaysItOnceAndHighlightsIt() {
        start();
        tapRow(1);
        PlaylistManager manager = App.getPlaylistManager();
        assertEquals(1, manager.getCurrentPosition());
        // The tap only starts preparation; PLAYING needs the idle() on the next line.
        assertEquals(PREPARING, manager.getCurrentPlaybackState());
        idle();
        assertEquals(PLAYING, manager.getCurrentPlaybackState());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mini_player).getVisibility());
        assertEquals("Beta", miniTitle());
        activity.findViewById(R.id.mini_player).performClick();
        assertEquals(AudioPlayerActivity2.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        ListView list = activity.findViewById(R.id.lvExp);
        // Only the playing row gets a colored background; other rows have none.
        assertEquals(0xFFADADAD, ((ColorDrawable) list.getAdapter().getView(1, null, list).getBackground()).getColor());
        assertNull(list.getAdapter().getView(0, null, list).getBackground());
        // Tapping the already playing row must not restart it, so the same item-change object is
        // still current afterwards.
        PlaylistItemChange<SongList> change = manager.getCurrentItemChange();
        tapRow(1);
        idle();
        assertSame(change, manager.getCurrentItemChange());
        tapRow(2);
        idle();
        assertEquals("Gamma", miniTitle());
        assertEquals(2, App.SONG_NUMBER);
    }

    @Test
    public void tappingASearchedRowOfTheCachedListPlaysThatEpisode() {
        start();
        offline();
        start();
        // After the offline restart, "gamma" leaves Gamma at position 0. Playing Gamma shows the
        // filtered position maps to the right episode, not to index 0 of the full list.
        fragment.listAdapter.filter("gamma");
        tapRow(0);
        assertEquals("Gamma", App.getPlaylistManager().getCurrentItemChange().getCurrentItem().getTitle());
    }

    @Test
    public void pausePlayNextPreviousAndTheEnd() {
        start();
        tapRow(0);
        idle();
        PlaylistManager manager = App.getPlaylistManager();
        TextView playPause = activity.findViewById(R.id.mini_player_play_pause);
        playPause.performClick();
        assertEquals(PAUSED, manager.getCurrentPlaybackState());
        // While paused, the button reads "Play".
        assertEquals("Play", playPause.getText().toString());
        playPause.performClick();
        assertEquals(PLAYING, manager.getCurrentPlaybackState());
        manager.invokeNext();
        idle();
        assertEquals(1, App.SONG_NUMBER);
        manager.invokePrevious();
        idle();
        assertEquals(0, App.SONG_NUMBER);
        // 601 s passes the 600 s duration of episode 0, so playback moves on to episode 1, Beta.
        idleFor(601);
        assertEquals("Beta", miniTitle());
        assertEquals(1, App.SONG_NUMBER);
        // Next from Beta reaches Gamma, the last of three; when it ends, playback stops instead of
        // wrapping.
        manager.invokeNext();
        idleFor(601);
        assertEquals(STOPPED, manager.getCurrentPlaybackState());
    }

    @Test
    public void progressRisesWhilePlaying() {
        start();
        tapRow(0);
        idle();
        AudioPlayerActivity2 player = Robolectric.buildActivity(AudioPlayerActivity2.class).setup().get();
        CircularSeekBar bar = player.findViewById(R.id.song_progress_circular);
        // Only lower bounds are checked: at least 2000 ms after 3 s, then at least 3000 ms more
        // after 3 more seconds.
        idleFor(3);
        int first = bar.getProgress();
        idleFor(3);
        assertTrue(first >= 2000 && bar.getProgress() >= first + 3000);
        // The duration comes from the MediaInfo registered in songs().
        assertEquals(600000, App.getPlaylistManager().getCurrentProgress().getDuration());
    }

    @Test
    public void musicPlayerButtonOpensThePlayerOnlyWhenAnEpisodeIsSelected() {
        start();
        activity.findViewById(R.id.menu_music_player).performClick();
        // With nothing selected, only a toast appears and no activity starts.
        assertEquals("No song is playing now.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        tapRow(0);
        // Selection alone is enough: there is no idle() between the tap and the click.
        activity.findViewById(R.id.menu_music_player).performClick();
        assertEquals(AudioPlayerActivity2.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sleepTimerStopsPlaybackAfterTheEnteredMinutes() {
        start();
        tapRow(0);
        idle();
        activity.findViewById(R.id.menu_sleep_timer).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Built with the intent the menu started, so it sees whatever extras the main screen
        // passed.
        SleepTimerMainActivity timer = Robolectric.buildActivity(SleepTimerMainActivity.class, intent).setup().get();
        // With the minutes field empty, the timer does not start and the screen stays open.
        timer.findViewById(R.id.start_timer).performClick();
        assertFalse(timer.isFinishing());
        ((EditText) timer.findViewById(R.id.sleep_minutes)).setText("2");
        timer.findViewById(R.id.start_timer).performClick();
        assertTrue(timer.isFinishing());
        // The 2 minutes entered give a 120 s delay: still playing at 119 s, stopped by 121 s.
        idleFor(119);
        assertEquals(PLAYING, App.getPlaylistManager().getCurrentPlaybackState());
        idleFor(2);
        assertEquals(STOPPED, App.getPlaylistManager().getCurrentPlaybackState());
    }
}
