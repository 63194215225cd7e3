package com.lanvano.creepy_pasta_enlgish;

import static org.junit.Assert.assertEquals;

import android.os.Environment;
import android.widget.ListView;

import com.lanvano.creepy_pasta_enlgish.app.App;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AdsTest extends AppTest {

    @Test
    public void everyScreenRunsItsAdCodeAndNoAdResetsTheCounters() throws Exception {
        version = "{\"dataVersion\":\"2\"}";
        File folder = new File(Environment.getExternalStorageDirectory(), "Creepypasta Stories");
        folder.mkdirs();
        new File(folder, "a.mp3").createNewFile();
        App.countDownloadClick = 10;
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
}
