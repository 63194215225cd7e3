/*
 * Shows a list of episodes, highlights search matches and offers a per-row menu to download an
 * episode. The constructor or setSongList copies the data into songList, the rows shown, and into
 * the static originalSongList, the full set. filter and filterByCategory clear songList and refill
 * it from that full set. A download runs from the row's popup menu through the storage permission
 * check and a confirm dialog to DefaultDownloader. DownloadTask is a separate AsyncTask that
 * streams a URL into a file while showing a progress dialog and holding a wake lock.
 */
package com.lanvano.creepy_pasta_enlgish.adapter;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityCompat;

import com.lanvano.creepy_pasta_enlgish.R;
import com.lanvano.creepy_pasta_enlgish.app.App;
import com.lanvano.creepy_pasta_enlgish.fragment.SongListFragment;
import com.lanvano.creepy_pasta_enlgish.model.SongList;
import com.lanvano.creepy_pasta_enlgish.service.DefaultDownloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SongListAdapter extends BaseAdapter {

    /**
     * Static, so one copy is shared by every adapter instance; it is reassigned each time an
     * adapter is built or setSongList runs.
     */
    static ArrayList<SongList> backupSongList = new ArrayList<>();
    /**
     * The unfiltered source for both filters; static, so the most recently built or reset adapter
     * decides its contents for all instances.
     */
    private static List<SongList> originalSongList;
    /**
     * The rows currently shown; getCount, getItem and getView index into this list, so a filter
     * that empties it leaves the list view blank.
     */
    public List<SongList> songList = null;
    LayoutInflater mInflater;
    /**
     * Match records from the last filter call, in sorted order; getView highlights titles only
     * while this is non-empty.
     */
    ArrayList<CompareObject> SuggestionListAfterFilter = new ArrayList<>();
    private Context context;
    AlertDialog.Builder alertBuilder;
    DefaultDownloader defaultDownloader;

    public SongListAdapter(Context context, List<SongList> data) {
        // The displayed list is a copy: filter and filterByCategory clear and refill it in place,
        // and the caller's list, which the playlist is built from, must stay whole.
        this.songList = new ArrayList<SongList>(data);
        originalSongList = new ArrayList<SongList>(data);
        backupSongList = new ArrayList<SongList>(data);
        this.context = context;
        defaultDownloader = new DefaultDownloader();
    }

    @Override
    public int getCount() {
        return songList.size();
    }

    @Override
    public Object getItem(int position) {
        return songList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final View row;

        if (convertView == null) {
            // The inflater is fetched and the layout inflated only for a new row; a recycled
            // convertView already has the layout.
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = mInflater.inflate(R.layout.one_page_song_item, null);
        } else {
            row = convertView;
        }

        // holder.position lets the click listener, which runs later, look up the row's episode;
        // the lookup happens at click time against the current songList.
        final PakHolder holder = new PakHolder(row);
        holder.catagoryName = (TextView) row.findViewById(R.id.downFileNameTxt);
        holder.position = position;
        holder.catagoryName.setText(songList.get(position).getTitle());

        // Runs on every bind, because a recycled row may still carry the grey background from the
        // position it showed before.
        setPlayingSongBackground(position,holder,row);


        // Pattern.quote below makes characters such as '.' or '(' in the search text match
        // literally rather than as regex syntax.
        if (!SuggestionListAfterFilter.isEmpty()) {
            String full = songList.get(position).getTitle();
            SpannableStringBuilder str = new SpannableStringBuilder(full);

            // highlight every case-insensitive occurrence of the search text
            Pattern p = Pattern.compile(Pattern.quote(SongListFragment.searchText), Pattern.CASE_INSENSITIVE);
            Matcher m = p.matcher(full);
            while (m.find()) {
                // Each match gets its own span, so a title like "The Other" searched for "the" is
                // coloured at index 0 and at index 5.
                str.setSpan(new ForegroundColorSpan(Color.rgb(173, 20, 58)), m.start(), m.end(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }

            holder.catagoryName.setText(str);
        } else {
            holder.catagoryName.setText(songList.get(position).getTitle());
        }


        holder.imageClick = (ImageView) row.findViewById(R.id.row_click_imageView1);

        holder.imageClick.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View theView) {
                // See which View called this listener
                if (theView.getId() == R.id.row_click_imageView1) {

                    PopupMenu popupMenu = new PopupMenu(context, theView);
                    MenuInflater menuInflater = popupMenu.getMenuInflater();
                    menuInflater.inflate(R.menu.clipboard_popup, popupMenu.getMenu());
                    popupMenu.show();
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {

                            switch (item.getItemId()) {
                                case R.id.downloadB:
                                    // holder.position is read when the item is clicked, not when
                                    // the menu was built.
                                    downloadProcedure(songList.get(holder.position));
                                    return true;
                            }

                            return true;
                        }
                    });
                }
            }
        });

        return row;
    }

    /**
     * Shows the confirm dialog only when write permission is already held; otherwise nothing more
     * happens on this tap.
     */
    private void downloadProcedure(final SongList songList1) {
        if (isStoragePermissionGranted())
        {
            String alertB = "Download episode to listen Offline?";
            AlertDialogToOut(alertB, songList1);
        }

    }

    /**
     * Returns true at once on API levels below 23 or when the permission is held. Otherwise it
     * starts the asynchronous permission request, with request code 1, and returns false without
     * waiting for the user's answer.
     */
    public boolean isStoragePermissionGranted() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Log.v("ff", "Permission is granted");
                return true;
            } else {

                Log.v("ff", "Permission is revoked");
                // The cast needs context to be an Activity; any other Context throws
                // ClassCastException here.
                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.v("ff", "Permission is granted");
            return true;
        }


    }

    /**
     * "Most Popular" restores the full list. Any other value keeps items whose album contains it
     * as a case-sensitive substring, and falls back to the full list when nothing matches. The
     * toast then reports the name and row count, e.g. "Horror - 12".
     */
    public void filterByCategory(String _category) {

        if (!_category.equals("Most Popular")) {
            songList.clear();
            for (SongList songItem : originalSongList) {
                if (songItem.getAlbum().contains(_category)) {
                    songList.add(songItem);
                }
            }
            // With no match the full list is shown.
            if (songList.size() <= 0) {
                songList.addAll(originalSongList);
            }

        } else {
            songList.clear();
            songList.addAll(originalSongList);
        }

        Toast.makeText(context, _category + " - " + songList.size(), Toast.LENGTH_SHORT).show();

        notifyDataSetChanged();
    }

    /**
     * Compares the list position with App.SONG_NUMBER and marks that row grey and as downloading.
     * Every other row gets background resource 0, which removes the background.
     */
    public void setPlayingSongBackground(int pos,PakHolder holder,View view) {

        if (pos == App.SONG_NUMBER) {
            holder.setIsDownloading(true);
            holder.rowView.setBackgroundColor(Color.parseColor("#ADADAD"));
        } else {
            holder.setIsDownloading(false);
            holder.rowView.setBackgroundResource(0);
        }

    }



    /**
     * Callers must call notifyDataSetChanged afterwards for the new data to appear.
     */
    public void setSongList(List<SongList> data) {
        // Like the constructor, this takes a copy, so later filtering does not touch the caller's
        // list. It does not call notifyDataSetChanged.
        this.songList = new ArrayList<SongList>(data);
        originalSongList = new ArrayList<SongList>(data);
        backupSongList = new ArrayList<SongList>(data);
    }

    /**
     * Refills songList with items whose lowercased title contains the lowercased query, ordered by
     * myComparator2. Empty text restores the full list. Text that matches nothing leaves songList
     * and SuggestionListAfterFilter empty, so no rows are shown.
     */
    public void filter(String charText) {
        // Cleared first so an empty query also turns off highlighting in getView.
        SuggestionListAfterFilter.clear();

        charText = charText.toLowerCase(Locale.getDefault());
        songList.clear();

        if (charText.length() == 0) {
            songList.addAll(originalSongList);
        } else {
            for (SongList songItem : originalSongList) {

                String lowerTitle = songItem.getTitle().toLowerCase(Locale.getDefault());
                lowerTitle = lowerTitle.toLowerCase();

                if (lowerTitle.contains(charText)) {
                    int pos = lowerTitle.indexOf(charText);
                    // Searching from pos + 1 finds the second occurrence. For "the" in "the
                    // other", pos is 0 and pos2 is 5, so distance is 5.
                    int pos2 = lowerTitle.indexOf(charText, pos + 1);

                    // 1000 is used when there is only one occurrence, so single-match titles with
                    // equal pos and count compare equal on distance and fall through to
                    // alphabetical order.
                    int distance = 1000;

                    if (pos2 != -1) {
                        distance = pos2 - pos;
                    }

                    ArrayList<Integer> sub_occurance = new ArrayList<>();

                    int lastIndex = -1;

                    // Stepping by one, not by the query length, counts overlapping hits: "aa" in
                    // "aaa" records indexes 0 and 1.
                    while ((lastIndex = lowerTitle.indexOf(charText, lastIndex + 1)) != -1) {
                        sub_occurance.add(lastIndex);

                    }

                    SuggestionListAfterFilter.add(new CompareObject(songItem, pos, sub_occurance, distance));

                }
            }

            Collections.sort(SuggestionListAfterFilter, CompareObject.myComparator2);

            for (CompareObject ck : SuggestionListAfterFilter) {
                songList.add(ck.getSongList());
            }

        }
        notifyDataSetChanged();
    }


    /**
     * Per-row view references plus the row's list position; a new holder is made on every getView
     * call rather than stored on the row.
     */
    public static class PakHolder {
        TextView catagoryName;
        View rowView;
        int position;
        boolean isDownloading;
        ImageView imageClick;

        public PakHolder(View view) {
            this.rowView = view;
            isDownloading = false;
        }

        public void setIsDownloading(boolean bool) {
            this.isDownloading = bool;
        }

        public boolean getIsDownloading() {
            return this.isDownloading;
        }
    }

    /**
     * Pairs an episode with the match data from filter: the first match index, every match index
     * and the gap between the first two.
     */
    public static class CompareObject {
        private SongList songList;
        private int sub_pos, sub_distance;
        private ArrayList<Integer> sub_occurance;

        public CompareObject(SongList songList, int sub_pos, ArrayList<Integer> sub_occurance, int sub_distance) {
            this.songList = songList;
            this.sub_pos = sub_pos;
            this.sub_occurance = sub_occurance;
            this.sub_distance = sub_distance;
        }

        public ArrayList<Integer> getSub_occurance() {
            return sub_occurance;
        }

        public void setSub_occurance(ArrayList<Integer> sub_occurance) {
            this.sub_occurance = sub_occurance;
        }

        public int getSub_distance() {
            return sub_distance;
        }

        public void setSub_distance(int sub_distance) {
            this.sub_distance = sub_distance;
        }

        /**
         * Orders by first match index ascending, then by number of matches descending, then by gap
         * ascending, then by lowercased title. For query "the", "The End" (pos 0) sorts before
         * "Other the thing" (pos 1) no matter how many matches each has.
         */
        public static Comparator<CompareObject> myComparator2 = new Comparator<CompareObject>() {

            @Override
            public int compare(CompareObject o1, CompareObject o2) {

                String compareQuery1 = o1.getSongList().getTitle().toLowerCase(Locale.ENGLISH);

                String compareQuery2 = o2.getSongList().getTitle().toLowerCase(Locale.ENGLISH);

                int pos1 = o1.getSub_pos();
                int pos2 = o2.getSub_pos();
                int occrance1 = o1.getSub_occurance().size();
                int occrance2 = o2.getSub_occurance().size();

                int distance1 = o1.getSub_distance();
                int distance2 = o2.getSub_distance();

                if (pos1 == pos2 && occrance1 == occrance2 && distance1 == distance2) {
                    // Reached only when all three match figures are equal; String.compareTo gives
                    // lexicographic order of the lowercased titles.
                    return compareQuery1.compareTo(compareQuery2);
                } else if (pos1 == pos2 && occrance1 == occrance2)
                    return distance1 - distance2; //ascending order
                else if (pos1 == pos2)
                    return occrance2 - occrance1; //descending order
                else
                    return pos1 - pos2; //ascending order
            }
        };

        public SongList getSongList() {
            return songList;
        }

        public void setSongList(SongList songList) {
            this.songList = songList;
        }

        public int getSub_pos() {
            return sub_pos;
        }

        public void setSub_pos(int sub_pos) {
            this.sub_pos = sub_pos;
        }

        @Override
        public String toString() {
            return "CompareObject{" +
                    "pakitem=" + songList +
                    ", sub_pos=" + sub_pos +
                    ", sub_distance=" + sub_distance +
                    ", sub_occurance=" + sub_occurance +
                    '}';
        }
    }

    /**
     * Builds and shows a confirm dialog; OK creates the target folder if needed and hands the
     * episode to DefaultDownloader, while Cancel only closes the dialog.
     */
    public void AlertDialogToOut(String msg, final SongList songList) {
        alertBuilder = new AlertDialog.Builder(context);
        alertBuilder.setTitle("Download");
        alertBuilder.setMessage(msg);
        alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Counted on every OK press, before the download is started.
                App.countDownloadClick++;
                File folder = new File(
                        Environment.getExternalStorageDirectory(),
                        "Creepypasta Stories"
                );

                if (!folder.exists()) {
                    // mkdir creates only this one folder directly under the external storage root;
                    // its result is not checked.
                    folder.mkdir();
                }

                // A slash in the title would act as a path separator, so it becomes '-'. Title
                // "A/B" with id 7 gives "A-B_7.mp3".
                defaultDownloader.downloadFile((Activity) context, songList.getMediaUrl(), songList.getTitle().replace("/","-") + "_"  + songList.getId() + ".mp3", "Creepypasta Stories");
            }


        });
        alertBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        alertBuilder.show();
    }

    /**
     * Downloads sUrl[0] into mTargetFile on a worker thread. The result is null on success or
     * cancel, and an error message otherwise.
     */
    public static class DownloadTask extends AsyncTask<String, Integer, String> {

        private Context mContext;
        private PowerManager.WakeLock mWakeLock;
        private ProgressDialog mPDialog;
        private File mTargetFile;


        /**
         * The dialog starts indeterminate and switches to a 0–100 bar on the first progress
         * update.
         */
        public DownloadTask(Context context, File targetFile, String msg) {
            mContext = context;
            mTargetFile = targetFile;
            mPDialog = new ProgressDialog(context);
            mPDialog.setMessage(msg);
            mPDialog.setIndeterminate(true);
            mPDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // With setCancelable(false) the back key does not cancel the dialog, so the listener
            // below runs only if the dialog is cancelled in code.
            mPDialog.setCancelable(false);
            // reference to instance to use inside listener
            final DownloadTask me = this;
            mPDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    me.cancel(true);
                }
            });
        }



        @Override
        protected String doInBackground(String... sUrl) {
            InputStream input = null;
            HttpURLConnection connection = null;
            FileOutputStream output = null;

            try {
                URL url = new URL(sUrl[0]);
                connection = (HttpURLConnection) url.openConnection();

                connection.connect();

                // response code is ok?
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "Server returned HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage();
                }

                // this will be useful to display download percentage might be -1 : server did not report the length
                int fileLen = connection.getContentLength();
                input = connection.getInputStream();
                // Opened with append false, so an existing file of that name is overwritten from
                // the start.
                output = new FileOutputStream(mTargetFile, false);

                byte data[] = new byte[4096];
                long total = 0;

                int count;
                // Reads up to 4096 bytes per pass and checks for cancellation before each write. A
                // cancel returns null, and the finally block still closes both streams and
                // disconnects.
                while ((count = input.read(data)) != -1) {
                    // interruption request
                    if (isCancelled()) {
                        input.close();
                        return null;
                    }
                    total += count;
                    // publishing the progress, update progress bar
                    if (fileLen > 0) {
                        // total is a long so total * 100 cannot overflow for large files; 2048 of
                        // 8192 bytes gives 25.
                        publishProgress((int) (total * 100 / fileLen));
                    }
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                // Every exception, including a malformed URL, is turned into the result string,
                // not rethrown. A file already opened holds only part of the episode, so it goes.
                if (output != null) {
                    // output is non-null only once the file was opened.
                    mTargetFile.delete();
                }
                return e.toString();

            } finally {
                try {
                    if (output != null) {
                        output.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                } catch (IOException ignored) {
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // power management
            PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
            // A partial wake lock keeps the CPU running while the screen is off; it is acquired
            // without a timeout and released in onPostExecute.
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
            mWakeLock.acquire();

            mPDialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // Progress arrives only when the server sent a content length, so otherwise the bar
            // stays indeterminate until the task ends.
            mPDialog.setIndeterminate(false);
            mPDialog.setMax(100);
            mPDialog.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            // Released before anything else so an exception in the dialog handling below cannot
            // leave it held.
            mWakeLock.release();
            if (mPDialog != null && mPDialog.isShowing()) {
                try {
                    // dismiss can throw IllegalArgumentException when the dialog's window is no
                    // longer attached, for example after its activity is destroyed; that case is
                    // ignored.
                    mPDialog.dismiss();
                } catch (IllegalArgumentException ignored) {
                }
                mPDialog = null;
            }
            // A non-null result is the failure text from doInBackground.
            if (result != null) {
                Toast.makeText(mContext, "Download failed: " + result, Toast.LENGTH_LONG).show();
            }
        }
    }


}
