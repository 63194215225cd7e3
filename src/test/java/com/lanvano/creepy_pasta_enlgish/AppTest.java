/*
 * Builds the shared fixture for every app test. It resets the static App state, holds AsyncTask
 * work on a paused executor and answers every network request from a local MockWebServer.
 * Subclasses set `version` or `data` first, then call start(). start() builds NavigationActivity
 * and points its fragment's clients at the server. runTasks() then releases the queued background
 * work, and idle() or idleFor() drive the main looper, so each test decides exactly when loads,
 * callbacks and delayed posts happen.
 */
package com.lanvano.creepy_pasta_enlgish;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ListView;

import com.lanvano.creepy_pasta_enlgish.app.App;
import com.lanvano.creepy_pasta_enlgish.fragment.Clients;
import com.lanvano.creepy_pasta_enlgish.fragment.SongListFragment;
import com.lanvano.creepy_pasta_enlgish.model.SongList;
import com.squareup.okhttp.mockwebserver.Dispatcher;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import hotchemi.android.rate.AppRate;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import javax.imageio.ImageIO;

import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** Serves the data file, version file, episodes and artwork from this machine, as NOTES.md says. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected final MockWebServer server = new MockWebServer();
    /**
     * AsyncTasks are routed here in startServer, so nothing runs in the background until
     * runTasks() calls runAll().
     */
    protected final PausedExecutorService executor = new PausedExecutorService();
    /**
     * The body served for the version file; a later run that loads it is expected to copy adsType
     * 2 and the two counts 5 and 7 into App.
     */
    protected String version = "{\"dataVersion\":\"2\",\"adsType\":2,\"countDownloadClick\":5,\"countEpisodeClick\":7}";
    /**
     * Assigned at the end of startServer, after server.start(), so the media and artwork URLs
     * packed into it carry the running server's address.
     */
    protected String data;
    protected NavigationActivity activity;
    protected SongListFragment fragment;

    @Before
    public void startServer() throws IOException {
        // These are statics that outlive a single test, so each test starts from known values.
        // SONG_NUMBER -1 can never equal a row index.
        App.adsType = 0;
        App.countDownloadClick = App.countEpisodeClick = 0;
        App.MAX_DOWNLOAD_CLICK = App.MAX_EPISODE_CLICK = 3;
        App.SONG_NUMBER = -1;
        // The search text is static too; clearing it keeps a filter from one test from hiding rows
        // in the next.
        SongListFragment.searchText = "";
        // Drops the AppRate singleton so each test builds a fresh one, which the rate-prompt
        // launch count depends on.
        ReflectionHelpers.setStaticField(AppRate.class, "singleton", null);
        ShadowPausedAsyncTask.overrideExecutor(executor);
        // An 8x8 RGB PNG built once per test and served for every artwork path, so the player
        // always gets an image it can decode.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                // The two JSON files are matched by suffix, so any base path the app uses still
                // reaches them.
                if (path.endsWith("creepy_version.json")) return new MockResponse().setBody(version);
                if (path.endsWith("creepy_english.json")) return new MockResponse().setBody(data);
                // The body echoes the path, so a downloaded file's content shows which episode URL
                // was fetched, e.g. "episode /media/1.mp3".
                if (path.startsWith("/media/")) return new MockResponse().setBody("episode " + path);
                if (path.startsWith("/art/")) return new MockResponse().setBody(new Buffer().write(png.toByteArray()));
                // Any other path gets 404, which DownloadTest relies on for its "/missing"
                // request.
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        data = dataFile("Alpha", "Beta", "Gamma");
    }

    @After
    public void stopServer() throws IOException {
        server.shutdown();
    }

    /** Episodes with ids 0, 1, ...; even ids are in "Best of All", odd ones in "Short Stories". */
    protected String songs(String... titles) {
        // Titles go into the JSON unescaped, so they must not contain quotes or backslashes.
        StringBuilder json = new StringBuilder("[");
        for (int i = 0; i < titles.length; i++) {
            String media = server.url("/media/" + i + ".mp3").toString();
            // Registers each media URL with ShadowMediaPlayer with a 600000 ms (ten-minute)
            // duration and no preparation delay, so playback of these URLs can prepare and finish
            // under the shadow player.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(media), new ShadowMediaPlayer.MediaInfo(600000, 0));
            json.append(i > 0 ? "," : "").append(String.format("{\"id\":%d,\"title\":\"%s\",\"artist\":\"Artist %d\","
                    + "\"album\":\"%s\",\"mediaUrl\":\"%s\",\"artworkUrl\":\"%s\"}", i, titles[i], i,
                    i % 2 == 0 ? "Best of All" : "Short Stories", media, server.url("/art/" + i + ".png")));
        }
        // For example, songs("Alpha", "Beta") yields id 0 in "Best of All" and id 1 in "Short
        // Stories", with artists "Artist 0" and "Artist 1".
        return json.append("]").toString();
    }

    protected String dataFile(String... titles) {
        // songList and appList are each packed JSON strings nested inside the outer JSON. Base64
        // contains no quotes, so the packed text embeds without escaping.
        return "{\"dataVersion\":\"1\",\"songList\":\"" + pack(songs(titles)) + "\",\"appList\":\""
                + pack("[{\"name\":\"Other App\",\"url\":\"https://example.org/app\"}]") + "\"}";
    }

    static String pack(String json) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The try-with-resources closes the gzip stream before toByteArray() on the return line,
        // so the gzip trailer is already in the bytes.
        try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
            gzip.write(json.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // A ByteArrayOutputStream does not throw here in practice; wrapping keeps pack() free
            // of checked exceptions.
            throw new AssertionError(e);
        }
        return Base64.getEncoder().encodeToString(bytes.toByteArray());
    }

    /** Starts the app as a user does; its load is answered by the local server. */
    protected NavigationActivity start() {
        // setup() runs the activity through create, start and resume.
        activity = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        fragment = (SongListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // Runs before runTasks(), while the load queued during setup is still held by the paused
        // executor.
        Clients.pointAt(fragment, server);
        runTasks();
        return activity;
    }

    protected void runTasks() {
        // Runs the held tasks first; idling the main looper afterwards lets the results they post
        // there, such as onPostExecute, run.
        executor.runAll();
        idle();
    }

    protected static void idle() {
        // Runs only what is due now and does not move the clock. Delayed posts, such as progress
        // ticks and the sleep timer, need idleFor().
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the row at position in the episode list, as a user does. */
    protected void tapRow(int position) {
        ((ListView) activity.findViewById(R.id.lvExp)).performItemClick(null, position, position);
    }

    protected static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    protected void offline() {
        Context context = RuntimeEnvironment.getApplication();
        // A null active network is how the app is made to see no connection.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    protected List<String> titles() {
        List<String> titles = new ArrayList<>();
        // Reads the adapter's current list, so the result reflects any filter and its order.
        for (SongList song : fragment.listAdapter.songList) {
            titles.add(song.getTitle());
        }
        return titles;
    }
}
