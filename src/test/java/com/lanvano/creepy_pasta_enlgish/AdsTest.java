/*
 * Robolectric tests built on AppTest that drive the screens under different ad settings and check
 * App's static counters. The first test runs every screen's taps for adsType 0, 2 and 5, with one
 * file already in the downloads folder. It expects the episode counter to equal the taps made and
 * the download counter to keep its preset value. The second test makes the served version file
 * switch adsType from 2 to 0 after the player's type was read. It checks that an episode tap still
 * counts and that the next button can be clicked.
 */
package com.lanvano.creepy_pasta_enlgish;

import static org.junit.Assert.assertEquals;

import android.os.Environment;
import android.widget.ListView;

import com.lanvano.creepy_pasta_enlgish.app.App;
import com.lanvano.creepy_pasta_enlgish.tinydb.CustomDB;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class AdsTest extends AppTest {

    @Test
    public void everyScreenRunsItsAdCodeAndNoAdResetsTheCounters() throws Exception {
        version = "{\"dataVersion\":\"2\"}";
        File folder = new File(Environment.getExternalStorageDirectory(), "Creepypasta Stories");
        folder.mkdirs();
        new File(folder, "a.mp3").createNewFile();
        // Preset to 10 so the final assertion shows that no tap in any pass changed it.
        App.countDownloadClick = 10;
        // Three passes of five row taps each give the 15 asserted at the end.
        for (int adsType : new int[]{0, 2, 5}) {
            App.adsType = adsType;
            start();
            for (int i = 0; i < 5; i++) {
                tapRow(i % 3);
            }
            idle();
            AudioPlayerActivity2 player = Robolectric.buildActivity(AudioPlayerActivity2.class).setup().get();
            for (int button : new int[]{R.id.next, R.id.previous, R.id.forward5s, R.id.back5s}) {
                player.findViewById(button).performClick();
                idle();
            }
            DownloadedSongActivity offline = Robolectric.buildActivity(DownloadedSongActivity.class).setup().get();
            ((ListView) offline.findViewById(R.id.downloaded_listview)).performItemClick(null, 0, 0);
        }
        assertEquals(15, App.countEpisodeClick);
        assertEquals(10, App.countDownloadClick);
    }

    @Test
    public void versionFileSwitchingToAdMobAfterTheViewWasBuiltKeepsEpisodeTapsWorking() {
        // Stored version 1 differs from the served dataVersion 2, and the assertion after start
        // shows the file's adsType 0 replaced the preset 2.
        CustomDB.putVersion("1", RuntimeEnvironment.getApplication());
        App.adsType = 2;
        version = "{\"dataVersion\":\"2\",\"adsType\":0}";
        start();
        assertEquals(0, App.adsType);
        tapRow(0);
        assertEquals(1, App.countEpisodeClick);
        // Set to 2 only while the player is built and back to 0 before the click, so the click
        // runs under a type other than the one present at creation.
        App.adsType = 2;
        AudioPlayerActivity2 player = Robolectric.buildActivity(AudioPlayerActivity2.class).setup().get();
        App.adsType = 0;
        player.findViewById(R.id.next).performClick();
    }
}
