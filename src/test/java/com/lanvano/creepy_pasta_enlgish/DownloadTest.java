/*
 * Tests saving an episode from the main list and the DownloadedSongActivity screen that lists
 * saved files. Saved episodes land in the "Creepypasta Stories" folder under external storage.
 * openOffline seeds that folder before building the activity, so its listing sees the seeded
 * files. choose() finds a row by its shown name and picks an action from the row's dialog: 0
 * plays, 1 deletes, 2 cancels.
 */
package com.lanvano.creepy_pasta_enlgish;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.appcompat.app.AlertDialog;

import com.lanvano.creepy_pasta_enlgish.adapter.SongListAdapter;
import com.lanvano.creepy_pasta_enlgish.app.App;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class DownloadTest extends AppTest {
    private final File folder = new File(Environment.getExternalStorageDirectory(), "Creepypasta Stories");
    private DownloadedSongActivity offline;
    private ListView list;

    private void chooseDownload(int row) {
        ((ListView) activity.findViewById(R.id.lvExp)).getChildAt(row).findViewById(R.id.row_click_imageView1).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) popup.getContentView()).performItemClick(null, 0, 0);
    }

    private void openOffline(String... names) throws IOException {
        folder.mkdirs();
        for (String name : names) {
            // Each file's content is its own name; only the name and extension matter to the
            // listing.
            Files.write(new File(folder, name).toPath(), name.getBytes());
        }
        // Built only after the files exist, so its list includes them.
        offline = Robolectric.buildActivity(DownloadedSongActivity.class).setup().get();
        list = offline.findViewById(R.id.downloaded_listview);
    }

    /** Taps the row of the named file and picks an action of the dialog. */
    private void choose(String name, int action) {
        // Searches by shown name rather than position, because these tests do not fix the listing
        // order; it fails if the name is absent.
        for (int i = 0; i < list.getCount(); i++) {
            if (offlineName(i).equals(name)) {
                list.performItemClick(null, i, i);
                ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, action, action);
                return;
            }
        }
        throw new AssertionError(name + " is not listed");
    }

    private String offlineName(int position) {
        // Builds a fresh row view from the adapter; the row view is a TextView holding the file
        // name.
        return ((android.widget.TextView) list.getAdapter().getView(position, null, list)).getText().toString();
    }

    @Test
    public void downloadAsksForStorageThenConfirmsThenSaves() throws IOException {
        // A slash in a title checks the file name form: "B/C" with id 1 is expected to be saved as
        // "B-C_1.mp3".
        data = dataFile("Alpha", "B/C");
        // Only the storage root is created, so the episode folder itself must be created by the
        // download path.
        folder.getParentFile().mkdirs();
        start();
        // The dialog shown by start() while loading; it is the reference for "no new dialog
        // appeared".
        android.app.AlertDialog loading = ShadowAlertDialog.getLatestAlertDialog();
        chooseDownload(1);
        // Without the storage permission no confirmation dialog appears; a WRITE_EXTERNAL_STORAGE
        // request is made instead.
        assertSame(loading, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        chooseDownload(1);
        // Declining the confirmation must leave no file even after queued tasks have run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        runTasks();
        File saved = new File(folder, "B-C_1.mp3");
        assertFalse(saved.exists());
        chooseDownload(1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        runTasks();
        // Only the confirmed download counts toward App.countDownloadClick.
        assertEquals(1, App.countDownloadClick);
        assertEquals("episode /media/1.mp3", new String(Files.readAllBytes(saved.toPath())));
    }

    @Test
    public void downloadTaskReportsAnHttpErrorAndWritesNothing() throws Exception {
        start();
        File target = new File(folder, "missing.mp3");
        // The task is driven directly; /missing hits the fixture's 404 branch.
        SongListAdapter.DownloadTask task = new SongListAdapter.DownloadTask(activity, target, "Downloading");
        task.execute(server.url("/missing").toString());
        runTasks();
        // get() returns at once because runTasks() has already finished the task. The 404 comes
        // back as the result text rather than as an exception.
        assertTrue(task.get().startsWith("Server returned HTTP 404"));
        assertFalse(target.exists());
    }

    @Test
    public void offlineEpisodesListsTheMp3FilesAndOffersActions() throws IOException {
        // notes.txt is not listed, so only .mp3 files appear.
        openOffline("a.mp3", "notes.txt");
        assertEquals(1, list.getCount());
        assertEquals("a.mp3", offlineName(0));
        list.performItemClick(null, 0, 0);
        ListView actions = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("Play Episode", actions.getItemAtPosition(0));
        assertEquals("Delete Episode", actions.getItemAtPosition(1));
        assertEquals("Cancel", actions.getItemAtPosition(2));
    }

    @Test
    public void playOpensAViewerAndDeleteRemovesTheFile() throws IOException {
        openOffline("a.mp3", "b.mp3");
        choose("a.mp3", 0);
        Intent play = shadowOf(offline).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("audio/mp3", play.getType());
        assertEquals("file://" + new File(folder, "a.mp3").getAbsolutePath(), play.getDataString());
        choose("a.mp3", 1);
        assertFalse(new File(folder, "a.mp3").exists());
        assertEquals(1, list.getCount());
        // b.mp3 is removed from disk behind the list's back; deleting it through the dialog
        // afterwards still leaves one row.
        new File(folder, "b.mp3").delete();
        choose("b.mp3", 1);
        assertEquals(1, list.getCount());
    }

    @Test
    public void toolbarHomeGoesBack() throws IOException {
        openOffline();
        // The toolbar's home item finishes the activity.
        shadowOf(offline).clickMenuItem(android.R.id.home);
        assertTrue(offline.isFinishing());
    }
}
