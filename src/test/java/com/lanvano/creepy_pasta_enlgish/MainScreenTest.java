/*
 * Drives the main screen through data loading, caching, pull-to-refresh, search ranking, category
 * filtering, the rate prompt and the list of other apps. A second start() in the same test builds
 * a new activity over the data the first run stored in CustomDB. That is how stored versions,
 * cached lists and rejected files are checked. The request counts show which network calls each
 * path makes.
 */
package com.lanvano.creepy_pasta_enlgish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanvano.creepy_pasta_enlgish.app.App;
import com.lanvano.creepy_pasta_enlgish.fragment.MoreAppFragment;
import com.lanvano.creepy_pasta_enlgish.tinydb.CustomDB;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainScreenTest extends AppTest {

    @Test
    public void firstRunLoadsTheDataFileAloneAndStoresIt() throws Exception {
        // With no stored version the version file is skipped, so exactly one request is made, for
        // the data file.
        start();
        assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), titles());
        assertEquals(1, server.getRequestCount());
        assertTrue(server.takeRequest().getPath().endsWith("creepy_english.json"));
        assertEquals("1", CustomDB.getVersion(activity));
        assertEquals(3, CustomDB.getSongList(activity).size());
        assertEquals("Other App", CustomDB.getAppList(activity).get(0).getName());
    }

    @Test
    public void laterRunReadsTheVersionFileThenTheDataFile() throws Exception {
        // A stored version makes this a later run: the version file is read first, and its "2"
        // differs from the stored "1", so the data file follows.
        CustomDB.putVersion("1", RuntimeEnvironment.getApplication());
        data = dataFile("Delta");
        start();
        assertTrue(server.takeRequest().getPath().endsWith("creepy_version.json"));
        assertTrue(server.takeRequest().getPath().endsWith("creepy_english.json"));
        assertEquals(2, App.adsType);
        assertEquals(5, App.MAX_DOWNLOAD_CLICK);
        assertEquals(7, App.MAX_EPISODE_CLICK);
        assertEquals(Arrays.asList("Delta"), titles());
    }

    @Test
    public void offlineStartWarnsAndShowsTheCachedList() {
        start();
        activity.finish();
        offline();
        // The second start is offline: a warning dialog shows, the list comes from CustomDB, and
        // the request count stays at the first run's 1.
        start();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), titles());
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void invalidFilesLeaveTheListAndVersionAsTheyWere() {
        start();
        // A version file without dataVersion leaves the list as it was, even though a new data
        // file is available.
        version = "{\"adsType\":2}";
        data = dataFile("Delta");
        start();
        assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), titles());
        version = "{\"dataVersion\":\"3\"}";
        // The version is new, but the data is not JSON. The list, the stored version "1" and
        // adsType 0 all stay as they were.
        data = "not json";
        start();
        assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), titles());
        assertEquals("1", CustomDB.getVersion(activity));
        assertEquals(0, App.adsType);
    }

    @Test
    public void pullToRefreshLoadsAgainOrWarnsOffline() throws Exception {
        start();
        data = dataFile("Delta", "Epsilon");
        SwipeRefreshLayout refresh = activity.findViewById(R.id.activity_main_swipe_refresh_layout);
        // The listener sits in a private field, so it is fetched by reflection; calling
        // onRefresh() stands in for the pull gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        runTasks();
        assertEquals(Arrays.asList("Delta", "Epsilon"), titles());
        offline();
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        // Offline, the refresh makes no request and clears the spinner.
        assertFalse(refresh.isRefreshing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // 1 request from the first start plus 2 from the online refresh (version then data); the
        // offline refresh adds none.
        assertEquals(3, server.getRequestCount());
    }

    @Test
    public void searchViewFiltersTitles() {
        data = dataFile("The Other One", "Nothing", "Bother the Boat", "Quiet");
        start();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        // "othe" matches case-insensitively at index 1 of "Bother the Boat" and index 4 of "The
        // Other One"; "Nothing" has no match, and the earlier match ranks first.
        search.setQuery("othe", false);
        assertEquals(Arrays.asList("Bother the Boat", "The Other One"), titles());
        ListView list = activity.findViewById(R.id.lvExp);
        TextView row = list.getAdapter().getView(0, null, list).findViewById(R.id.downFileNameTxt);
        ForegroundColorSpan[] spans = ((Spanned) row.getText()).getSpans(0, row.length(), ForegroundColorSpan.class);
        // The highlight span begins where the match begins, index 1 in "Bother the Boat".
        assertEquals(1, ((Spanned) row.getText()).getSpanStart(spans[0]));
        search.setQuery("", false);
        assertEquals(4, titles().size());
    }

    @Test
    public void filterRanksByPositionThenOccurrencesThenDistanceThenTitle() {
        // "none" has no "ab" and is dropped. Among matches at index 0, "ab ab ab" (3 hits) comes
        // first. Next come the 2-hit titles, ordered by the gap between hits: "abab" (0), "ab x
        // ab" (1), "ab xx ab" (2). Then "ab" before "ab c" by title. The index-2 matches come
        // last, again by title: "b ab" before "x ab".
        data = dataFile("x ab", "ab ab ab", "ab x ab", "ab xx ab", "b ab", "abab", "ab c", "ab", "none");
        start();
        fragment.listAdapter.filter("AB");
        assertEquals(Arrays.asList("ab ab ab", "abab", "ab x ab", "ab xx ab", "ab", "ab c", "b ab", "x ab"), titles());
    }

    @Test
    public void drawerCategoriesFilterAndOfflineEpisodesOpens() {
        data = dataFile("Alpha", "Beta", "Gamma");
        start();
        ListView drawer = activity.findViewById(R.id.drawer_list);
        // Drawer item 1 is "Best of All", which holds the even ids (Alpha, Gamma); the toast gives
        // the category name and count.
        drawer.performItemClick(null, 1, 1);
        assertEquals(Arrays.asList("Alpha", "Gamma"), titles());
        assertEquals("Best of All - 2", ShadowToast.getTextOfLatestToast());
        drawer.performItemClick(null, 0, 0);
        assertEquals(3, titles().size());
        // The last drawer item opens the offline episodes screen.
        drawer.performItemClick(null, drawer.getCount() - 1, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DownloadedSongActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void ratePromptShowsOnTheFourthLaunch() {
        // Offline starts skip the load, so the loading alert dialog seen online never appears. Any
        // alert dialog here can only be the rate prompt.
        offline();
        for (int launch = 1; launch <= 3; launch++) {
            start();
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        }
        start();
        Dialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(rate);
        assertTrue(rate.isShowing());
    }

    @Test
    public void moreAppsListsTheStoredAppsAndOpensOne() {
        start();
        activity.findViewById(R.id.menu_more_apps).performClick();
        // The menu click swaps the container fragment; idle() lets the pending transaction commit
        // before it is looked up.
        idle();
        MoreAppFragment more = (MoreAppFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        ListView list = more.getListView();
        // Items are app names; tapping one opens the stored URL with ACTION_VIEW.
        assertEquals("Other App", list.getAdapter().getItem(0));
        list.performItemClick(null, 0, 0);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/app", view.getDataString());
    }
}
