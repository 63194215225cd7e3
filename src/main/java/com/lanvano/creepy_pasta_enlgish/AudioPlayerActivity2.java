/*
 * Shows a now-playing screen for the app-wide PlaylistManager and turns taps into manager
 * commands. The screen has the title, artist, round and blurred artwork, a circular seek bar, an
 * animated digit clock, play/pause, next/previous and 5-second skip buttons. onResume fetches the
 * manager, registers this activity for playlist and progress callbacks and replays the current
 * state, and onPause unregisters it. Playback-state, item-change and progress callbacks update the
 * views, while the buttons and seek bar call the manager's invoke methods. Interstitial and banner
 * ads from AdMob or Facebook are chosen by App.adsType, and each banner falls back to the other
 * network on failure.
 */
package com.lanvano.creepy_pasta_enlgish;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.devbrackets.android.playlistcore.event.MediaProgress;
import com.devbrackets.android.playlistcore.event.PlaylistItemChange;
import com.devbrackets.android.playlistcore.listener.PlaylistListener;
import com.devbrackets.android.playlistcore.listener.ProgressListener;
import com.devbrackets.android.playlistcore.service.PlaylistServiceCore;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lanvano.creepy_pasta_enlgish.app.App;
import com.lanvano.creepy_pasta_enlgish.manager.PlaylistManager;
import com.lanvano.creepy_pasta_enlgish.model.SongList;
import com.lanvano.creepy_pasta_enlgish.timely.TimelyView;
import com.lanvano.creepy_pasta_enlgish.tinydb.CustomDB;
import com.lanvano.creepy_pasta_enlgish.util.UtilFunctions;
import com.lanvano.creepy_pasta_enlgish.widgets.CircleImageView;
import com.lanvano.creepy_pasta_enlgish.widgets.CircularSeekBar;
import com.lanvano.creepy_pasta_enlgish.widgets.PlayPauseDrawable;

import java.security.InvalidParameterException;
import java.util.List;

import net.steamcrafted.materialiconlib.MaterialIconView;

public class AudioPlayerActivity2 extends Activity implements PlaylistListener<SongList>, ProgressListener {

    private PlaylistManager playlistManager;
    ImageView albumImageView;
    CircleImageView albumArtImageView;
    /**
     * Set on every item change and cleared by the first progress update with a positive duration,
     * so the seek bar's maximum is set once per item.
     */
    private boolean shouldSetDuration;
    MaterialIconView prevButton;
    MaterialIconView nextButton;
    /**
     * Last digit drawn in each of the five clock views, indexed in the order timelyView11 to
     * timelyView15. changeDigit animates from this old value to the new one, so every write to a
     * view must also update its slot here. All slots start at 0.
     */
    int[] timeArr = {0, 0, 0, 0, 0};
    MaterialIconView forwardButton;
    MaterialIconView backwardButton;
    FloatingActionButton playPauseFloating;
    /**
     * True while a finger is on the seek bar, so onProgressUpdated stops moving the bar and clock
     * under the drag.
     */
    private boolean userInteracting;
    CircularSeekBar mCircularProgress;


    //Timely Layout
    TimelyView timelyView11;
    TimelyView timelyView12;
    TimelyView timelyView13;
    TimelyView timelyView14;
    TimelyView timelyView15;
    TextView hourColon;
    TextView songtitle;
    TextView songartist;
    public PlayPauseDrawable playPauseDrawable;

    List<SongList> songLists;


    RelativeLayout relativeLayoutProgBar;

    private RequestManager glide;
    Context context;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // Views must exist before init, because getViews looks them up and setListeners attaches
        // handlers only to those found.
        setContentView(R.layout.fragment_timber4);
        context=this;
        songLists = CustomDB.getSongList(this);
        init();
        // Ads are set up after the views, because the banner code looks up its containers in this
        // layout.
        setInerstitialAdsAndCallBack();
        setBannerAds();

    }



    private void init() {
        getViews();
        setListeners();
        // Glide here is bound to the application context, while the blurred background request
        // uses this activity.
        glide = Glide.with(getApplicationContext());
    }




    /**
     * Position is in milliseconds and is shown in whole seconds, so 83,456 ms becomes 83 s.
     * Subtracting 48, the code of the character '0', turns each digit character into its value.
     * The string's length picks the layout: under 5 uses three views, exactly 5 uses four, and
     * longer uses all five plus the hour colon. The skipped indices are the separator positions,
     * so a string such as "1:23" fills views 13 to 15 with 1, 2 and 3.
     */
    private void updateTimeOFMusicDurationTextView(int position) {
        if (timelyView11 != null) {
            String time = UtilFunctions.makeShortTimeString(this, (position / 1000));
            if (time.length() < 5) {
                timelyView11.setVisibility(View.GONE);
                timelyView12.setVisibility(View.GONE);
                hourColon.setVisibility(View.GONE);
                tv13(time.charAt(0) - 48);
                tv14(time.charAt(2) - 48);
                tv15(time.charAt(3) - 48);

            } else if (time.length() == 5) {
                timelyView12.setVisibility(View.VISIBLE);
                hourColon.setVisibility(View.GONE);
                timelyView11.setVisibility(View.GONE);
                tv12(time.charAt(0) - 48);
                tv13(time.charAt(1) - 48);
                tv14(time.charAt(3) - 48);
                tv15(time.charAt(4) - 48);
            } else {
                timelyView11.setVisibility(View.VISIBLE);
                timelyView12.setVisibility(View.VISIBLE);
                hourColon.setVisibility(View.VISIBLE);
                tv11(time.charAt(0) - 48);
                tv12(time.charAt(2) - 48);
                tv13(time.charAt(3) - 48);
                tv14(time.charAt(5) - 48);
                tv15(time.charAt(6) - 48);
            }
        }
    }



    /**
     * All seeking and transport taps go through playlistManager, which is assigned only in
     * onResume.
     */
    private void setListeners() {
        if (mCircularProgress != null) {
            mCircularProgress.setOnSeekBarChangeListener(new CircularSeekBar.OnCircularSeekBarChangeListener() {
                // Holds -1 when no drag is in progress. During a drag it holds the latest
                // user-chosen position, which is sent as the seek target when the touch ends.
                private int seekPosition = -1;

                @Override
                public void onStartTrackingTouch(CircularSeekBar seekBar) {
                    userInteracting = true;
                    seekPosition = seekBar.getProgress();
                    playlistManager.invokeSeekStarted();
                }


                @Override
                public void onStopTrackingTouch(CircularSeekBar seekBar) {
                    userInteracting = false;
                    playlistManager.invokeSeekEnded(seekPosition);
                    seekPosition = -1;

                }



                @Override
                public void onProgressChanged(CircularSeekBar seekBar, int progress, boolean fromUser) {
                    // Changes not made by the user come from onProgressUpdated setting the bar,
                    // and would only echo playback back as a seek.
                    if (!fromUser) {
                        return;
                    }
                    seekPosition = progress;
                    // Moves the clock with the finger, because onProgressUpdated leaves it alone
                    // while userInteracting is true.
                    updateTimeOFMusicDurationTextView(progress);

                }


            });
        }


        if (playPauseFloating != null) {
            playPauseFloating.setOnClickListener(mFLoatingButtonListener);
        }


        if (nextButton != null) {
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Next and previous each give the interstitial logic a chance to show an ad
                    // before the track change.
                    AudioPlayerActivity2.this.showInterstitialAds();
                    playlistManager.invokeNext();
                }
            });
        }

        if (prevButton != null) {
            prevButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AudioPlayerActivity2.this.showInterstitialAds();
                    playlistManager.invokePrevious();
                }
            });
        }

        if (forwardButton != null) {
            forwardButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A skip is sent as a seek start followed at once by a seek end, the same pair
                    // the drag handlers use.
                    playlistManager.invokeSeekStarted();
                    showInterstitialAds();

                    //making a toast
                    final Toast toast = Toast.makeText(AudioPlayerActivity2.this, "5 sec forwarded", Toast.LENGTH_SHORT);
                    toast.show();


                    //make the toast disappear in about 300ms
                    Handler handler = new Handler();
                    // The Handler is bound to the main looper, so the cancel runs on the UI thread
                    // and the short toast is removed after 300 ms.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            toast.cancel();
                        }
                    }, 300);

                    // The bar's progress is in milliseconds once setDuration has run, so adding 5
                    // * 1000 skips five seconds. For example, 60,000 becomes a target of 65,000.
                    int position =mCircularProgress.getProgress();
                    playlistManager.invokeSeekEnded(position + 5 * 1000);

                }
            });
        }


        if (backwardButton != null) {
            backwardButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playlistManager.invokeSeekStarted();
                    showInterstitialAds();
                    //making a toast
                    final Toast toast = Toast.makeText(AudioPlayerActivity2.this, "5 sec backward", Toast.LENGTH_SHORT);
                    toast.show();


                    //make the toast disappear in about 300ms
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            toast.cancel();
                        }
                    }, 300);



                    // Same as the forward skip, but the target is five seconds earlier. For
                    // example, progress 60,000 gives 55,000.
                    int position = mCircularProgress.getProgress();
                    playlistManager.invokeSeekEnded(position - 5 * 1000);

                }
            });
        }
    }


    private void getViews() {

        relativeLayoutProgBar = (RelativeLayout) findViewById(R.id.relativeLayoutProgBar);


        albumImageView = (ImageView) findViewById(R.id.album_art_blurred);
        albumArtImageView = (CircleImageView) findViewById(R.id.album_art);
        nextButton = (MaterialIconView) findViewById(R.id.next);
        prevButton = (MaterialIconView) findViewById(R.id.previous);
        forwardButton = (MaterialIconView) findViewById(R.id.forward5s);
        backwardButton = (MaterialIconView) findViewById(R.id.back5s);
        playPauseFloating = (FloatingActionButton) findViewById(R.id.playpausefloating);
        // The drawable is kept in a field so updatePlayPauseImage can animate it between its play
        // and pause shapes.
        playPauseDrawable = new PlayPauseDrawable();
        playPauseFloating.setImageDrawable(playPauseDrawable);
        mCircularProgress = (CircularSeekBar) findViewById(R.id.song_progress_circular);
        // 100 is only a starting maximum; setDuration replaces it with the item's duration once
        // progress reports one.
        mCircularProgress.setMax(100);
        timelyView11 = (TimelyView) findViewById(R.id.timelyView11);
        timelyView12 = (TimelyView) findViewById(R.id.timelyView12);
        timelyView13 = (TimelyView) findViewById(R.id.timelyView13);
        timelyView14 = (TimelyView) findViewById(R.id.timelyView14);
        timelyView15 = (TimelyView) findViewById(R.id.timelyView15);
        hourColon = (TextView) findViewById(R.id.hour_colon);
        songtitle = (TextView) findViewById(R.id.song_title);
        songartist = (TextView) findViewById(R.id.song_artist);
    }


    /**
     * While loading, the play/pause button is disabled and the progress overlay shown. The
     * visibility and enabled checks skip calls that would not change anything.
     */
    public void showProgressDialog() {
        if (playPauseFloating != null && playPauseFloating.isEnabled()) {
            playPauseFloating.setEnabled(false);
        }

        if (relativeLayoutProgBar != null && relativeLayoutProgBar.getVisibility() != View.VISIBLE) {
            relativeLayoutProgBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reverses showProgressDialog: it enables play/pause again and hides the overlay with GONE so
     * it takes no layout space.
     */
    public void dismissProgressDialog() {
        if (playPauseFloating != null && !playPauseFloating.isEnabled()) {
            playPauseFloating.setEnabled(true);
        }

        if (relativeLayoutProgBar != null && relativeLayoutProgBar.getVisibility() == View.VISIBLE) {
            relativeLayoutProgBar.setVisibility(View.GONE);
        }


    }


    /**
     * tv11 to tv15 each animate one clock view from its stored digit to the new one and then
     * record the new digit in timeArr.
     */
    public void tv11(int digit) {
        changeDigit(timelyView11, timeArr[0], digit);
        timeArr[0] = digit;
    }

    public void tv12(int digit) {
        changeDigit(timelyView12, timeArr[1], digit);
        timeArr[1] = digit;
    }

    public void tv13(int digit) {
        changeDigit(timelyView13, timeArr[2], digit);
        timeArr[2] = digit;
    }

    public void tv14(int digit) {
        changeDigit(timelyView14, timeArr[3], digit);
        timeArr[3] = digit;
    }

    public void tv15(int digit) {
        changeDigit(timelyView15, timeArr[4], digit);
        timeArr[4] = digit;
    }

    /**
     * Animates the view to digit b from the view's own starting point, over the same 400 ms as the
     * two-digit form.
     */
    public void changeDigit(TimelyView txv, int b) {
        ObjectAnimator animatorRotation = txv.animate(b);
        animatorRotation.setDuration(400);
        animatorRotation.start();
    }

    /**
     * TimelyView.animate can throw InvalidParameterException for some digit pairs. The exception
     * is printed and that digit change is not animated, so the clock keeps updating.
     */
    public void changeDigit(TimelyView txv, int a, int b) {
        try {
            ObjectAnimator animatorRotation;

            animatorRotation = txv.animate(a, b);

            animatorRotation.setDuration(400);
            animatorRotation.start();
        } catch (InvalidParameterException e) {
            e.printStackTrace();
        }
    }

    /**
     * The play/pause toggle only tells the manager; the icon changes later, when
     * onPlaybackStateChanged reports PLAYING or PAUSED.
     */
    private final View.OnClickListener mFLoatingButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            playlistManager.invokePausePlay();
        }
    };


    @Override
    protected void onPause() {
        super.onPause();

        // Unregistering here pairs with the registration in onResume, so callbacks stop while the
        // activity is in the background.
        playlistManager.unRegisterPlaylistListener(this);
        playlistManager.unRegisterProgressListener(this);
    }


    @Override
    protected void onResume() {
        super.onResume();

        //Retrieves an instance of the already existing Playlist Manager.
        playlistManager = App.getPlaylistManager();

        //Registers this activity as an `ProgressListener` and `PlaylistListener` for the PlaylistManager
        playlistManager.registerPlaylistListener(this);
        playlistManager.registerProgressListener(this);


        // Called after registration so the screen reflects the state already in place, with later
        // changes arriving as callbacks.
        updateCurrentPlaybackInformation();
    }


    @Override
    public boolean onPlaylistItemChanged(SongList currentItem, boolean hasNext, boolean hasPrevious) {
        //Resets the progress
        shouldSetDuration = true;


        // Next and previous are enabled only when the playlist has an item in that direction.
        nextButton.setEnabled(hasNext);

        prevButton.setEnabled(hasPrevious);


        String songTitle = currentItem.getTitle();
        String songArtist = currentItem.getArtist();
        // Title and artist are rewritten only when the incoming title differs from the one on
        // screen, so a replay from onResume with the same item leaves them as they are.
        if (!songTitle.equals(songtitle.getText().toString())) {
            if (songtitle != null) {
                songtitle.setText(songTitle);

            }
            if (songartist != null) {
                songartist.setText(songArtist);

            }
        }


        // Two loads of the same artwork URL are made: one straight into the round view and one as
        // a Bitmap that is blurred for the background.
        glide.load(currentItem.getArtworkUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).into(albumArtImageView);

        Glide.with(this)
                .load(currentItem.getArtworkUrl())
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new SimpleTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

                       // Blurs with radius 6 before display; this runs in Glide's ready callback,
                       // so the background changes only once the bitmap has arrived.
                       Bitmap blurred = UtilFunctions.blurRenderScript(AudioPlayerActivity2.this, resource, 6);
                        albumImageView.setImageBitmap(blurred);

                    }
                });


        return true;
    }

    @Override
    public boolean onPlaybackStateChanged(PlaylistServiceCore.PlaybackState playbackState) {

        switch (playbackState) {
            case STOPPED: {
                // A stopped playlist closes the screen. For this reason
                // updateCurrentPlaybackInformation does not replay STOPPED.
                finish();
                break;
            }
            // Retrieving, preparing and seeking all show the loading overlay and disable
            // play/pause until PLAYING or PAUSED arrives.
            case RETRIEVING:
            case PREPARING:
            case SEEKING: {
                restartLoading();
                break;
            }
            // Both settled states hide the overlay, and the flag picks whether the icon shows
            // pause, while playing, or play, while paused.
            case PLAYING: {
                doneLoading(true);
                break;
            }
            case PAUSED: {
                doneLoading(false);
                break;
            }
        }

        return true;
    }

    @Override
    public boolean onProgressUpdated(MediaProgress mediaProgress) {

        // Durations of zero or less are skipped, so the flag stays set until a real duration is
        // reported.
        if (shouldSetDuration && mediaProgress.getDuration() > 0) {
            shouldSetDuration = false;
            setDuration(mediaProgress.getDuration());
        }


        if (!userInteracting) {

            // The long position is cast to int to match the seek bar, whose maximum is the
            // duration cast the same way.
            mCircularProgress.setProgress((int) mediaProgress.getPosition());
            updateTimeOFMusicDurationTextView((int) mediaProgress.getPosition());
        }
        return true;
    }

    /**
     * Ensures that when the {@link AudioPlayerActivity2} is closed and reopened (maybe after leaving the app
     * or rotating the device) that the current playback state is still correct.
     */
    private void updateCurrentPlaybackInformation() {
        // Each of the three pieces of state is replayed only when the manager has one, through the
        // same handlers that live callbacks use.
        PlaylistItemChange<SongList> itemChange = playlistManager.getCurrentItemChange();
        if (itemChange != null) {
            onPlaylistItemChanged(itemChange.getCurrentItem(), itemChange.hasNext(), itemChange.hasPrevious());
        }

        PlaylistServiceCore.PlaybackState playbackState = playlistManager.getCurrentPlaybackState();
        // STOPPED is skipped here because onPlaybackStateChanged would finish the activity as soon
        // as it resumes.
        if (playbackState != PlaylistServiceCore.PlaybackState.STOPPED) {
            onPlaybackStateChanged(playbackState);
        }

        MediaProgress progress = playlistManager.getCurrentProgress();
        if (progress != null) {
            onProgressUpdated(progress);
        }
    }

    private void doneLoading(boolean isPlaying) {
        loadCompleted();
        updatePlayPauseImage(isPlaying);
    }

    private void updatePlayPauseImage(boolean isPlaying) {
        if (!isPlaying) {
            // Passing true to the drawable's transform calls asks it to animate the change.
            playPauseDrawable.transformToPlay(true);
        } else {
            playPauseDrawable.transformToPause(true);
        }

    }

    public void loadCompleted() {
        dismissProgressDialog();
    }

    public void restartLoading() {
        showProgressDialog();
    }

    private void setDuration(long duration) {
        // From here on, seek bar progress is in the same units as the reported position,
        // milliseconds, which the 5-second skips and the clock both depend on.
        mCircularProgress.setMax((int) duration);
    }


    AdView adViewFb;
    private com.google.android.gms.ads.AdView mAdView;

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Only the Facebook ad objects are destroyed here. Each is checked for null because it
        // exists only if that network was used.
        if (interstitialAdFb != null) {
            interstitialAdFb.destroy();
        }

        if (adViewFb != null) {
            adViewFb.destroy();
        }

    }

    private com.facebook.ads.InterstitialAd interstitialAdFb;
    InterstitialAd interstitial;


    public void setInerstitialAdsAndCallBack() {

        // Type 0 starts an AdMob interstitial and type 2 a Facebook one; any other value sets none
        // up.
        if (App.adsType == 0) {

            setAdmobInter();
        } else if(App.adsType == 2) {
            setFBInter();
        }
    }

    private void setFBInter() {
        // The one it replaces, e.g. after each AdMob load failure, is destroyed first.
        if (interstitialAdFb != null) {
            interstitialAdFb.destroy();
        }
        interstitialAdFb = new com.facebook.ads.InterstitialAd(this,
                getString(R.string.interstitial_fb_ad_unit_id));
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

        // load the ad
        interstitialAdFb.loadAd();
    }

    private void setAdmobInter() {
        // Prepare the Interstitial Ad
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        // loadAd runs before the listener is attached. The listener then handles later events,
        // including the reload after each close.
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(this.getResources().getString(R.string.interstitial_ad_unit_id));
        interstitial.loadAd(adRequest);


// callback method

        interstitial.setAdListener(new AdListener() {
            // On an AdMob load failure a Facebook interstitial is created, which
            // showInterstitialAds shows once it has loaded.
            public void onAdFailedToLoad(int errorCode) {
                setFBInter();
            }

            public void onAdClosed() {

                // A new request after each close keeps the next interstitial loading so it can be
                // ready for the next show.
                interstitial.loadAd(new AdRequest.Builder().build());
            }

            public void onAdLeftApplication() {
            }

            public void onAdLoaded() {

            }
        });


    }


    public void showInterstitialAds() {

        // Ads are shown only after either click counter passes its maximum. Both counters are
        // reset to 0 after a show, so the next ad waits until a counter passes its maximum again.
        if ((App.countDownloadClick > App.MAX_DOWNLOAD_CLICK) || (App.countEpisodeClick > App.MAX_EPISODE_CLICK)) {

            // Creates the interstitial for the current type if the player started without one, for
            // example when App.adsType changed after onCreate.
            if ((App.adsType == 2 && interstitialAdFb == null) || (App.adsType == 0 && interstitial == null))
                setInerstitialAdsAndCallBack();

            // Under adsType 0 a loaded Facebook interstitial, such as the AdMob fallback, is shown too.
            if ((App.adsType == 2 || App.adsType == 0) && interstitialAdFb != null
                    && interstitialAdFb.isAdLoaded()) {
                interstitialAdFb.show();
                App.countDownloadClick = 0;
                App.countEpisodeClick = 0;
            } else if (App.adsType == 0 && interstitial.isLoaded()) {
                interstitial.show();
                App.countDownloadClick = 0;
                App.countEpisodeClick = 0;
            }
        }

        // Keeps an AdMob interstitial loading even below the click threshold, so one is ready once
        // the threshold is crossed. It is created here if the player opened under another type.
        if (App.adsType == 0 && interstitial == null)
            setInerstitialAdsAndCallBack();
        else if (App.adsType == 0 && !interstitial.isLoaded())
            interstitial.loadAd(new AdRequest.Builder().build());

    }

    private void setBannerAds() {
        // Type 0 starts with the AdMob banner and type 2 with Facebook; other values show no
        // banner.
        if (App.adsType == 0) {
            showAdmob();
        } else if(App.adsType == 2) {
            showFbBannerAds();
        }

    }

    private void showFbBannerAds() {
        adViewFb = new AdView(this, getString(R.string.banner_pla_fb_ad_unit_id), AdSize.BANNER_HEIGHT_50);
        adViewFb.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onAdClicked(Ad ad) {

            }

            // Hides the banner and falls back to AdMob when the Facebook banner fails
            @Override
            public void onError(Ad ad, AdError error) {
                // The failed banner is hidden so it takes no space. Falling back only under type 2
                // stops a loop, because under type 0 this banner is itself AdMob's fallback.
                adViewFb.setVisibility(View.GONE);

                if (App.adsType == 2) {
                    showAdmob();
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        // Add the ad view to your activity layout
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_fb);
        // The Facebook view is added at run time into the banner_fb container, unlike the AdMob
        // view, which is already in the layout.
        adContainer.addView(adViewFb);

        // Request an ad
        adViewFb.loadAd();
    }

    private void showAdmob() {
        // Look up the AdView as a resource and load a request.
        mAdView = (com.google.android.gms.ads.AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        // The request is sent before the listener is set, so it handles events that arrive after
        // setAdListener.
        mAdView.loadAd(adRequest);

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                mAdView.setVisibility(View.GONE);
                // Falls back to Facebook only under type 0. Under type 2, AdMob is already
                // Facebook's fallback, so the two failure handlers cannot call each other without
                // end.
                if (App.adsType == 0) {
                    showFbBannerAds();
                }


            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The banner is made visible only once an ad has loaded, and the failure handler
                // above hides it again.
                mAdView.setVisibility(View.VISIBLE);
            }
        });


    }


}
