/*
 * Shows the episode list in a ListView, first filled from the locally stored list and then
 * refreshed by a background download that is decoded, saved and handed to the adapter. Tapping a
 * row loads the list into the shared playlist manager under a fixed id, starts playback at the
 * tapped song's id, and counts clicks that later decide whether an interstitial ad is shown. Ad
 * objects are created when the view is built, based on App.adsType, which the download can change
 * through the remote version file. The action-bar search view and the category filter both narrow
 * the adapter's list, and getFinalURL is a standalone helper that follows HTTP redirects by hand.
 */
package com.lanvano.creepy_pasta_enlgish.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.github.clans.fab.FloatingActionButton;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.sleeptimer.sleepTimerActivity.SleepTimerMainActivity;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.lanvano.creepy_pasta_enlgish.AudioPlayerActivity2;
import com.lanvano.creepy_pasta_enlgish.NavigationActivity;
import com.lanvano.creepy_pasta_enlgish.R;
import com.lanvano.creepy_pasta_enlgish.adapter.SongListAdapter;
import com.lanvano.creepy_pasta_enlgish.app.App;
import com.lanvano.creepy_pasta_enlgish.condetector.ConnectionDetector;
import com.lanvano.creepy_pasta_enlgish.interface3.MiniPlayerClickListener;
import com.lanvano.creepy_pasta_enlgish.manager.PlaylistManager;
import com.lanvano.creepy_pasta_enlgish.model.AppData;
import com.lanvano.creepy_pasta_enlgish.model.SongList;
import com.lanvano.creepy_pasta_enlgish.tinydb.CustomDB;

import hotchemi.android.rate.AppRate;
import hotchemi.android.rate.OnClickButtonListener;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass. Use the
 * {@link SongListFragment#newInstance} factory method to create an instance of this fragment.
 */

public class SongListFragment extends Fragment implements SearchView.OnQueryTextListener,
        MiniPlayerClickListener {
    /**
     * Bundle keys shared by newInstance, which writes the arguments, and onCreate, which reads
     * them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Id stamped on the shared playlist manager; while the manager carries it,
     * setupPlaylistManager leaves the manager's items alone.
     */
    public static final int PLAYLIST_ID = 4;
    Gson gson;
    /**
     * Last text typed into the search view; being static it is shared by every instance of this
     * fragment.
     */
    public static String searchText = "";
    public String[] genreList = {"Best of All",
            "All 2018", "All 2017", "All 2016",
            "Short Stories", "Listener's Favourite"};
    ListView expListView;
    List<SongList> songArrayList;
    List<AppData> appArrayList;
    public SongListAdapter listAdapter;
    FloatingActionButton moreAppFloatingBtn, bigPlayerFloatingBtn, sleepTimerFloatingBtn;
    int lastExpandedPosition = -1;
    SwipeRefreshLayout mSwipeRefreshLayout;
    private PlaylistManager playlistManager;
    /**
     * Playlist position last requested by a tap; startPlayback compares it with the manager's
     * current position.
     */
    private int selectedIndex = 0;
    private String mParam1;
    private String mParam2;

    ConnectionDetector cd;
    private InterstitialAd interstitial;
    private com.facebook.ads.InterstitialAd interstitialAdFb;
    /**
     * One client reused by every requestAllData call.
     */
    OkHttpClient client = new OkHttpClient();

    public SongListFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment SongListFragment.
     */
    public static SongListFragment newInstance(String param1, String param2) {
        SongListFragment fragment = new SongListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }


    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_year_month_list, container, false);
        // Runs before the list loads, so the ad network is chosen from App.adsType as it stands
        // now; a download that changes adsType only takes effect through showInterstitialAds or a
        // later view.
        setInerstitialAdsAndCallBack();
        moreAppFloatingBtn = (FloatingActionButton) rootView.findViewById(R.id.menu_more_apps);
        bigPlayerFloatingBtn = (FloatingActionButton) rootView.findViewById(R.id.menu_music_player);
        sleepTimerFloatingBtn = (FloatingActionButton) rootView.findViewById(R.id.menu_sleep_timer);

        cd = new ConnectionDetector(getActivity());
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.activity_main_swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue);
        expListView = (ListView) rootView.findViewById(R.id.lvExp);
        gson = new Gson();
        // The stored list fills the screen even offline; MyTask replaces it when a download
        // succeeds.
        songArrayList = CustomDB.getSongList(getContext());
        // Offline, no task starts and a warning dialog is shown, so the stored list stays as it
        // is.
        if (cd.isConnectingToInternet()) {
            prepareListData();
        } else {
            cd.AlertDialogToOutOrExit(getActivity(), "Warning", "To play online episodes you need" +
                    " internet connection, still you can play offline episodes which you need" +
                    " to download first.", false);
        }

        // prepareListData starts the task before this line, but onPostExecute runs later on the
        // main thread, after this method returns, so listAdapter is already set when it is used
        // there.
        listAdapter = new SongListAdapter(getActivity(), songArrayList);
        expListView.setAdapter(listAdapter);

        expListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adpter, View v, int position, long id) {
                // Counts toward App.MAX_EPISODE_CLICK, which showInterstitialAds checks at the end
                // of this handler.
                App.countEpisodeClick++;
                // The row index points into the adapter's list, which may be filtered, so the
                // song's stored id is used as the playlist position instead; for example, if a
                // filtered row 0 has id 12, playback starts at position 12 of the full list.
                App.SONG_NUMBER = (int) listAdapter.songList.get(position).getId();
                // True only when the manager did not already carry PLAYLIST_ID and so received
                // this fragment's list.
                boolean playbackStatus = setupPlaylistManager(App.SONG_NUMBER);
                startPlayback(playbackStatus);
                ((NavigationActivity) getActivity()).showMiniPlayerLayout();
                // Redraws the rows after App.SONG_NUMBER has changed.
                listAdapter.notifyDataSetChanged();
                showInterstitialAds();
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Offline, the spinner is stopped here because no task will run to stop it.
                if (cd.isConnectingToInternet()) {
                    prepareListData();
                } else {
                    mSwipeRefreshLayout.setRefreshing(false);
                    cd.AlertDialogToOutOrExit(getActivity(), "Warning",
                            "To play online episodes you need" +
                                    " internet connection, still you can play offline episodes which you need" +
                                    " to download first.", false);
                }
            }
        });

        moreAppFloatingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((NavigationActivity) getActivity()).fragmentTransectToMoreApp();
            }
        });

        bigPlayerFloatingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A current position of -1 is treated as no song loaded, so the full player is not
                // opened.
                if (App.getPlaylistManager().getCurrentPosition() != -1) {
                    Intent intent = new Intent(getActivity(), AudioPlayerActivity2.class);
                    getActivity().startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), "No song is playing now.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        sleepTimerFloatingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), SleepTimerMainActivity.class));

            }
        });


        // Monitor launch times and interval from installation

        AppRate.with(getActivity())
                .setInstallDays(0)
                .setLaunchTimes(4)
                .setRemindInterval(2)
                .setShowLaterButton(true)
                .setDebug(false)
                .setOnClickButtonListener(new OnClickButtonListener() { // callback listener.
                    @Override
                    public void onClickButton(int which) {
                        Log.d(SongListFragment.class.getName(), Integer.toString(which));
                    }
                })
                .setTitle("Rate this app")
                .setMessage("If you like to play this app, could you take a moment to rate this? It will not take more than a minute. Thanks for your support!")
                .setTextLater("Remind me later")
                .setTextNever("No thanks")
                .setTextRateNow("Rate it")
                .monitor();
        // The dialog appears only once the conditions set just above are met, for example after
        // the fourth launch.
        AppRate.showRateDialogIfMeetsConditions(getActivity());

        return rootView;

    }

    /**
     * Returns false without touching the manager when it already carries PLAYLIST_ID, so the items
     * loaded by the first tap stay in place and only the requested index is recorded.
     */
    private boolean setupPlaylistManager(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        playlistManager = App.getPlaylistManager();
        if (playlistManager.getId() == PLAYLIST_ID) {
            return false;
        }
        playlistManager.setParameters(songArrayList, selectedIndex);
        playlistManager.setId(PLAYLIST_ID);
        return true;
    }

    private void startPlayback(boolean isNewPlaylist) {
        // Playback restarts only for a freshly loaded playlist or a different position; tapping
        // the song that is already current, say position 5 while the manager is at 5, leaves it
        // playing.
        if (isNewPlaylist || playlistManager.getCurrentPosition() != selectedIndex) {
            playlistManager.setCurrentPosition(selectedIndex);
            playlistManager.play(0, false);
        }
    }

    private void prepareListData() {
        // The string argument is ignored by doInBackground.
        new MyTask().execute("");
    }

    /**
     * Blocking OkHttp call, so it must run off the main thread, as it does from doInBackground; it
     * returns the body for any HTTP status and throws IOException when the request itself fails.
     */
    String requestAllData(String url) throws IOException {
        Request request = new Request.Builder()
                .url(url)
                .build();
        Response response = client.newCall(request).execute();
        return response.body().string();
    }

    @Override
    public void changeCurrentSong(int position) {
        App.SONG_NUMBER = position;
        listAdapter.notifyDataSetChanged();
    }

    public void filterByCategory(String category) {
        listAdapter.filterByCategory(category);
    }

    public void setInerstitialAdsAndCallBack() {
        // Type 0 sets up the AdMob interstitial, type 2 the Facebook one, and any other value sets
        // up neither.
        if (App.adsType == 0) {
            setAdmobInter();
        } else if (App.adsType == 2) {
            setFBInter();
        }
    }

    private void setFBInter() {
        // The one it replaces, e.g. after each AdMob load failure, is destroyed first.
        if (interstitialAdFb != null) {
            interstitialAdFb.destroy();
        }
        // Instantiate an InterstitialAd object.
        interstitialAdFb = new com.facebook.ads.InterstitialAd(getActivity(), getString(R.string.interstitial_fb_ad_unit_id));
        // Set listeners for the Interstitial Ad
        interstitialAdFb.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });


        interstitialAdFb.loadAd();
    }

    private void setAdmobInter() {
        // The first load is requested before the listener is attached; the listener is attached
        // immediately after.
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial = new InterstitialAd(getActivity());
        interstitial.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
        interstitial.loadAd(adRequest);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int i) {
                // Falls back to a Facebook interstitial, so under adsType 0 both ad objects can
                // exist at once.
                setFBInter();
            }

            @Override
            public void onAdClosed() {
                // Requests the next ad as soon as one closes, so another can be ready for the next
                // threshold.
                interstitial.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdLeftApplication() {
            }
        });
    }

    public void showInterstitialAds() {
        // The comparison is strict: with App.MAX_EPISODE_CLICK at 3, the fourth episode click
        // raises the count to 4 and passes this check.
        if (App.countDownloadClick > App.MAX_DOWNLOAD_CLICK
                || App.countEpisodeClick > App.MAX_EPISODE_CLICK) {
            // Creates the missing ad object, for example when adsType changed after this view was
            // built.
            if ((App.adsType == 2 && interstitialAdFb == null) || (App.adsType == 0 && interstitial == null)) {
                setInerstitialAdsAndCallBack();
            }
            // Under adsType 0 a loaded Facebook interstitial, such as the AdMob fallback, is shown too.
            if ((App.adsType == 2 || App.adsType == 0) && interstitialAdFb != null
                    && interstitialAdFb.isAdLoaded()) {
                interstitialAdFb.show();
                // Both counters are reset only when an ad is actually shown; otherwise they keep
                // growing, so every later click tries again.
                App.countDownloadClick = 0;
                App.countEpisodeClick = 0;
            } else {
                if (App.adsType == 0 && interstitial.isLoaded()) {
                    interstitial.show();
                    App.countDownloadClick = 0;
                    App.countEpisodeClick = 0;
                }
            }
        }
        // With adsType 0, every call requests a new ad if none is loaded, so the next time the
        // limit is crossed an ad may be ready. The ad object is created here if the view was
        // built under another type.
        if (App.adsType == 0) {
            if (interstitial == null) {
                setInerstitialAdsAndCallBack();
            } else if (!interstitial.isLoaded()) {
                interstitial.loadAd(new AdRequest.Builder().build());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the Facebook ad is released here; no call is made on the AdMob object.
        if (interstitialAdFb != null) {
            interstitialAdFb.destroy();
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without this call the options menu callbacks below are not made for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_search, menu);
        MenuItem menuItem = menu.findItem(R.id.action_search);
        if (getActivity() != null) {
            // The SearchView uses the action bar's themed context, so the host must be a
            // NavigationActivity with a support action bar.
            SearchView searchView = new SearchView(
                    ((NavigationActivity) getActivity()).getSupportActionBar().getThemedContext());
            // The collapse flag lets the search field fold back into the icon.
            MenuItemCompat.setShowAsAction(menuItem, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM | MenuItemCompat.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
            MenuItemCompat.setActionView(menuItem, searchView);

            // Routes typing and submit events to onQueryTextChange and onQueryTextSubmit below.
            searchView.setOnQueryTextListener(this);
            searchView.setIconifiedByDefault(false);


            searchView.setOnSearchClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("tagapp", "Clicked: ");
                }
            });
            MenuItemCompat.setOnActionExpandListener(menuItem,
                    new MenuItemCompat.OnActionExpandListener() {

                        @Override
                        public boolean onMenuItemActionCollapse(MenuItem item) {
                            return true; // Return true to collapse action view
                        }

                        @Override
                        public boolean onMenuItemActionExpand(MenuItem item) {
                            return true; // Return true to expand action view
                        }
                    });
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Submitting only logs; returning true marks the event as handled, because filtering
        // already happens on each change.
        Log.e("tagapp", "Submitted: " + s);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // Each keystroke stores the text and filters the adapter; returning false leaves the
        // default SearchView behaviour in place.
        searchText = s;
        listAdapter.filter(s);
        return false;
    }

    /**
     * Background load of the data file. onPreExecute reads the stored version and shows the
     * dialog, doInBackground fetches the text, and onPostExecute parses it, saves it, updates the
     * adapter and always closes the dialog and spinner.
     */
    private class MyTask extends AsyncTask<String, Integer, String> {
        String currentVersion = "";
        String requestVersion = "";
        ProgressDialog ldSongProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A null or empty stored version means nothing has been saved yet, which decides the
            // branch in doInBackground.
            currentVersion = CustomDB.getVersion(getContext());
            ldSongProgressDialog = new ProgressDialog(getActivity());
            // The dialog can be cancelled, but the task keeps running and onPostExecute still
            // dismisses it.
            ldSongProgressDialog.setCancelable(true);
            ldSongProgressDialog.setMessage("Loading...");
            ldSongProgressDialog.show();

        }

        @Override
        protected String doInBackground(String... strings) {
            String response = "";
            try {
                // On the first run only the data file is fetched; after that the version file is
                // fetched first to pick up the ad settings, and the data file is fetched in both
                // cases.
                if (currentVersion == null || currentVersion.equals("")) {
                    response = requestAllData("https://raw.githubusercontent.com/sample-user/creepy_eng/master/creepy_english.json");
                } else {
                    String versionResponse = requestAllData("https://raw.githubusercontent.com/sample-user/creepy_eng/master/creepy_version.json");
                    JSONObject jsonObject = new JSONObject(versionResponse);
                    // getString throws when dataVersion is missing; the catch below then leaves
                    // the response empty, so the data file is not fetched and no refresh happens.
                    requestVersion = jsonObject.getString("dataVersion");
                    // isNull is true for both an absent key and a JSON null, so missing settings
                    // keep their current values in App.
                    if (!jsonObject.isNull("adsType")) {
                        App.adsType = jsonObject.getInt("adsType");
                    }
                    if (!jsonObject.isNull("countDownloadClick")) {
                        App.MAX_DOWNLOAD_CLICK = jsonObject.getInt("countDownloadClick");
                    }
                    if (!jsonObject.isNull("countEpisodeClick")) {
                        App.MAX_EPISODE_CLICK = jsonObject.getInt("countEpisodeClick");
                    }
                    response = requestAllData("https://raw.githubusercontent.com/sample-user/creepy_eng/master/creepy_english.json");
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // An empty response skips parsing but still reaches the dismiss and spinner calls at
            // the end.
            if (s != null && !s.equals("")) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // The data file must contain dataVersion; if it is missing, the exception
                    // skips every save and adapter update below.
                    requestVersion = jsonObject.getString("dataVersion");
                    // The song list arrives as Base64-encoded gzip text, which decode turns back
                    // into a JSON array string.
                    String songListJson = decode(jsonObject.getString("songList"));
                    JSONArray jsonArray = new JSONArray(songListJson);
                    // Arrays.asList returns a fixed-size list backed by the parsed array.
                    songArrayList = Arrays.asList(gson.fromJson(jsonArray.toString(),
                            SongList[].class));
                    boolean isAppListSaved = false;
                    // appList is optional; when it is absent it counts as saved, so the version
                    // can still be stored.
                    if (!jsonObject.isNull("appList")) {
                        String appListJson = decode(jsonObject.getString("appList"));
                        JSONArray jsonAppArray = new JSONArray(appListJson);
                        appArrayList = Arrays.asList(gson.fromJson(jsonAppArray.toString(),
                                AppData[].class));
                        isAppListSaved = CustomDB.putAppList(getActivity(), appArrayList);
                    } else {
                        isAppListSaved = true;
                    }
                    boolean isSaved = CustomDB.putSongList(getActivity(), songArrayList);
                    // The adapter gets the new list only after it has been saved, so the screen
                    // and the stored copy match.
                    if (isSaved) {
                        listAdapter.setSongList(songArrayList);
                        listAdapter.notifyDataSetChanged();
                        // The version is stored only when both lists were saved and it is
                        // non-empty; otherwise the old version remains.
                        if (requestVersion != null && !requestVersion.equals("")) {
                            if (isAppListSaved) {
                                CustomDB.putVersion(requestVersion, getActivity());
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Runs on both success and failure, so neither the dialog nor the spinner is left
            // showing.
            ldSongProgressDialog.dismiss();
            mSwipeRefreshLayout.setRefreshing(false);

        }
    }

    /**
     * Reverses the encoding in three steps: Base64 to bytes, gunzip, then UTF-8 text read line by
     * line. readLine drops line breaks, so the lines are joined with no separator; a payload of
     * "a", newline, "b" comes back as "ab". IOException is thrown when the bytes are not gzip
     * data.
     */
    public static String decode(String str) throws IOException {
        byte[] decoded = Base64.decode(str, Base64.DEFAULT);
        ByteArrayInputStream byteStream = new ByteArrayInputStream(decoded);
        GZIPInputStream gZIPInputStream = new GZIPInputStream(byteStream);
        BufferedReader bf = new BufferedReader(new InputStreamReader(gZIPInputStream, "UTF-8"));
        String line;
        StringBuilder sb = new StringBuilder();
        while ((line = bf.readLine()) != null) {
            sb.append(line);
        }
        bf.close();
        gZIPInputStream.close();
        byteStream.close();
        return sb.toString();
    }


    /**
     * Follows a chain of 301, 302 or 303 redirects by calling itself on each Location and returns
     * the first URL that answers with any other status. Any exception returns the URL being tried
     * at that step. The network calls run on the calling thread.
     */
    public static String getFinalURL(String url) {
        try {

            URL parsedUrl = new URL(url);
            HttpURLConnection con = (HttpURLConnection) parsedUrl
                    .openConnection();
            // Automatic redirects are turned off so that each hop's status and Location header can
            // be handled here.
            con.setInstanceFollowRedirects(false);
            // The same browser-like headers are sent on every hop.
            con.setRequestProperty("User-Agent",
                    "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/62.0.3202.94 Safari/537.36");
            con.addRequestProperty("Accept-Language", "en-US,en;q=0.8");
            con.addRequestProperty("Referer", "https://www.google.com/");
            con.connect();
            int resCode = con.getResponseCode();
            if (resCode == HttpURLConnection.HTTP_SEE_OTHER
                    || resCode == HttpURLConnection.HTTP_MOVED_PERM
                    || resCode == HttpURLConnection.HTTP_MOVED_TEMP) {
                // If the Location header is absent, startsWith throws below, the catch handles it,
                // and the current URL is returned.
                String location = con.getHeaderField("Location");
                con.disconnect();
                // Relative redirects are resolved against the original protocol, host and port
                if (location.startsWith("/")) {
                    location = parsedUrl.getProtocol() + "://" + parsedUrl.getAuthority() + location;
                }
                return getFinalURL(location);
            }
            con.disconnect();
            return url;
        } catch (Exception e) {
            // Only the message is printed; control then falls through to return the URL that was
            // being tried.
            System.out.println(e.getMessage());
        }
        return url;
    }
}
