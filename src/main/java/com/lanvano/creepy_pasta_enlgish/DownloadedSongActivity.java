/*
 * Lists the mp3 files in the "Creepypasta Stories" folder on external storage and lets the user
 * play or delete each one, while showing banner and interstitial ads. onCreate reads the folder
 * into downloadedItems, hands that list to the adapter, and wires each item click to an
 * interstitial check followed by an action dialog. App.adsType picks the ad network: 0 starts with
 * AdMob and 2 starts with Facebook. A failed banner load on one network hides that banner and
 * tries the other network.
 */
package com.lanvano.creepy_pasta_enlgish;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.lanvano.creepy_pasta_enlgish.adapter.DownloadedIListAdapter;
import com.lanvano.creepy_pasta_enlgish.app.App;
import com.lanvano.creepy_pasta_enlgish.model.DownloadedItem;

import java.io.File;
import java.util.ArrayList;

public class DownloadedSongActivity extends AppCompatActivity {
    Toolbar mToolbar;
    ListView downloadedListView;
    DownloadedIListAdapter downloadedIListAdapter;
    /**
     * The adapter is built over this list, so a removal here followed by notifyDataSetChanged
     * changes what the list view shows.
     */
    private ArrayList<DownloadedItem> downloadedItems;
    long lastSetTime;
    LinearLayout layout;

    InterstitialAd interstitial;
    private com.google.android.gms.ads.AdView mAdView;
    AdView adViewFb;
    private com.facebook.ads.InterstitialAd interstitialAdFb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.downloaded_list_activity);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("Offline Episodes");
        setSupportActionBar(mToolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        downloadedItems = new ArrayList<DownloadedItem>();

        downloadedListView = (ListView) findViewById(R.id.downloaded_listview);
        // Fills downloadedItems from the storage folder before the list is handed to the adapter
        // below.
        ReadSDCard();


        downloadedIListAdapter = new DownloadedIListAdapter(getApplicationContext(), downloadedItems);
        downloadedListView.setAdapter(downloadedIListAdapter);

       downloadedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The ad check runs before the dialog opens. The position is used directly as an
                // index into downloadedItems, the list the adapter was built over.
                showInterstitialAds();
                AlertDialogUseUltraFeature(position);
            }
        });




        setBannerAds();
        setInerstitialAdsAndCallBack();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The null checks are needed because each Facebook object is only created when adsType
        // selects Facebook or when an AdMob failure falls back to it.
        if(interstitialAdFb!=null){
            interstitialAdFb.destroy();
        }

        if(adViewFb!=null){
            adViewFb.destroy();
        }
    }

    public void setInerstitialAdsAndCallBack() {

        // An adsType other than 0 or 2 creates no interstitial, and the Facebook field stays null.
        if (App.adsType == 0) {
            setAdmobInter();
        } else if (App.adsType == 2) {
            setFBInter();
        }
    }

    private void setFBInter() {
        interstitialAdFb = new com.facebook.ads.InterstitialAd(this, getString(R.string.interstitial_fb_ad_unit_id));
        // Set listeners for the Interstitial Ad
        interstitialAdFb.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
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

        // Every callback in the listener is empty, so readiness is checked later by isAdLoaded in
        // showInterstitialAds.
        interstitialAdFb.loadAd();

    }

    private void setAdmobInter() {

        AdRequest adRequestInter = new AdRequest.Builder()
                .build();
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
        interstitial.loadAd(adRequestInter);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Fall back to the Facebook interstitial when the AdMob request fails.
                setFBInter();
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
            }

            @Override
            public void onAdClosed() {
                // Load the next interstitial once this one is closed.
                AdRequest adRequestInter = new AdRequest.Builder()
                        .build();
                interstitial.loadAd(adRequestInter);
            }
        });
    }


    public void showInterstitialAds() {

        // The comparisons are strict. For example, if MAX_EPISODE_CLICK were 3, a count of 4
        // passes and a count of 3 does not. Both counters reset to 0 only when an ad is actually
        // shown, so if no ad is ready the next click tries again.
        if (App.countDownloadClick > App.MAX_DOWNLOAD_CLICK || App.countEpisodeClick > App.MAX_EPISODE_CLICK) {


            // Builds the interstitial for the active network if it has not been created yet, so
            // the isAdLoaded or isLoaded call below has an object to query.
            if ((App.adsType == 2 && interstitialAdFb == null) || (App.adsType == 0 && interstitial == null)) {
                setInerstitialAdsAndCallBack();
            }


            if (App.adsType == 2 && interstitialAdFb.isAdLoaded()) {
                interstitialAdFb.show();
                App.countDownloadClick = 0;
                App.countEpisodeClick = 0;
            } else if (App.adsType == 0 && interstitial.isLoaded()) {
                interstitial.show();
                App.countDownloadClick = 0;
                App.countEpisodeClick = 0;
            }

        }
        // On AdMob, each click that finds no loaded ad requests one, whether or not the threshold
        // was crossed, so an ad can be ready by the time a counter next exceeds its maximum.
        if (App.adsType == 0) {
            if (!interstitial.isLoaded()) {
                AdRequest adRequestInter = new AdRequest.Builder()
                        .build();
                interstitial.loadAd(adRequestInter);
            }
        }
    }


    private void setBannerAds() {
        if (App.adsType == 0) {
            showAdmob();
        } else if (App.adsType == 2) {
            showFbBannerAds();
        }
    }

    private void showFbBannerAds() {

        adViewFb = new AdView(this, getString(R.string.banner_offline_fb_ad_unit_id), AdSize.BANNER_HEIGHT_50);

// Add the ad view to your activity layout
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_fb);
        // The banner is added to the banner_fb container before it loads, so it appears in place
        // once it is filled.
        adContainer.addView(adViewFb);

        adViewFb.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Hides the unfilled Facebook banner. It falls back to AdMob only when Facebook
                // was the first choice (adsType 2), so a Facebook banner that was already AdMob's
                // fallback does not send control back to AdMob.
                adViewFb.setVisibility(View.GONE);
                if (App.adsType == 2) {
                    showAdmob();
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        adViewFb.loadAd();
    }

    private void showAdmob() {

        mAdView = (com.google.android.gms.ads.AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);

                // Mirrors the Facebook error handler. Because of the adsType checks, each network
                // falls back to the other at most once.
                mAdView.setVisibility(View.GONE);
                if (App.adsType == 0) {
                    showFbBannerAds();
                }

            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Restores visibility, which the failure branch sets to GONE.
                mAdView.setVisibility(View.VISIBLE);
            }
        });

    }

    public void AlertDialogUseUltraFeature(int position) {
        // Declared final so the dialog's click callback can capture the chosen item.
        final DownloadedItem downloadedItem = downloadedItems.get(position);
        final CharSequence[] item = {"Play Episode", "Delete Episode", "Cancel",};

        AlertDialog.Builder l_Builder = new AlertDialog.Builder(DownloadedSongActivity.this);

        l_Builder.setTitle("Select Action");
        l_Builder.setItems(item, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Index 0 plays and index 1 deletes. Index 2 ("Cancel") matches neither branch, so
                // tapping it only closes the dialog.
                if (which == 0) {
                    playSong(downloadedItem);
                } else if (which == 1) {
                    deleteSong(downloadedItem);
                }
            }
        });
        AlertDialog l_AlertDialog = l_Builder.create();
        l_AlertDialog.show();

    }

    private void deleteSong(DownloadedItem downloadedItem) {

        // The path is rebuilt from the same folder that ReadSDCard scans plus the stored file
        // name.
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Creepypasta Stories/" + downloadedItem.getFileName();
        File file = new File(filePath);
        // If the file is already gone, the item stays in the list and nothing changes.
        if (file.exists()) {
            file.delete();
            downloadedItems.remove(downloadedItem);
            downloadedIListAdapter.notifyDataSetChanged();
        }

    }

    private void playSong(DownloadedItem downloadedItem) {
        try {
            String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Creepypasta Stories/" + downloadedItem.getFileName();
            // If no installed app handles an ACTION_VIEW of type audio/mp3, startActivity throws.
            // The catch below turns any exception into the music player hint.
            Uri uri = Uri.parse("file://" + filePath);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "audio/mp3");
            startActivity(intent);

        } catch (Exception ex) {
            Toast.makeText(this, "Please download a Music player for playing offline episodes.", Toast.LENGTH_LONG).show();

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        // The home id belongs to the up arrow enabled in onCreate and behaves like the back
        // button. Every other item goes to the superclass.
        if (id != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        } else {
            onBackPressed();
        }
        return true;
    }


    private void ReadSDCard() {
        // The folder is created when it is missing, so a first visit shows an empty list instead
        // of failing.
        File f = new File(Environment.getExternalStorageDirectory(), "Creepypasta Stories/");
        if (!f.exists()) {
            f.mkdir();
        }
        File[] files = f.listFiles();
        // listFiles returns null when the path is not a readable directory. In that case
        // downloadedItems stays empty.
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                String pathValue = file.getPath();
                String name = file.getName();
                // The suffix check is case-sensitive, so "story.mp3" is listed and "story.MP3" is
                // skipped.
                if (pathValue.endsWith(".mp3")) {
                    DownloadedItem downloadedItem = new DownloadedItem(name, pathValue);
                    downloadedItems.add(downloadedItem);
                }
            }
        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    public void setTime(long time) {
        // Stores the value under the "time" key. commit writes the change before returning.
        SharedPreferences timeSharedPreferences = getSharedPreferences("ad_time_aloukik_robbar", MODE_PRIVATE);
        SharedPreferences.Editor timeEditor = timeSharedPreferences.edit();
        timeEditor.putLong("time", time);
        timeEditor.commit();
    }


    public long getSetedTime() {
        SharedPreferences timeSharedPreferences = getSharedPreferences("ad_time_aloukik_robbar", MODE_PRIVATE);
        // Returns 0 when no time has been stored.
        return timeSharedPreferences.getLong("time", 0);
    }
}
