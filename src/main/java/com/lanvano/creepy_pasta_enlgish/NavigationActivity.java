/*
 * Builds the main screen in onCreate: a toolbar wired to the drawer, the episode-list fragment
 * kept under a fixed tag, a drawer of category labels and a mini player. A drawer tap either opens
 * the offline screen or passes its label to the fragment's filter. A mini player tap opens the
 * player, and its button toggles play and pause. The manager is registered in onResume and
 * unregistered in onPause, so its callbacks reach the views only between those two calls. onResume
 * also replays the current item and state through the same callbacks.
 */
package com.lanvano.creepy_pasta_enlgish;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.devbrackets.android.playlistcore.event.PlaylistItemChange;
import com.devbrackets.android.playlistcore.listener.PlaylistListener;
import com.devbrackets.android.playlistcore.service.PlaylistServiceCore;
import com.lanvano.creepy_pasta_enlgish.app.App;
import com.lanvano.creepy_pasta_enlgish.fragment.MoreAppFragment;
import com.lanvano.creepy_pasta_enlgish.fragment.SongListFragment;
import com.lanvano.creepy_pasta_enlgish.manager.PlaylistManager;
import com.lanvano.creepy_pasta_enlgish.model.SongList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The start: the episode list, a drawer of categories and a mini player. While resumed it follows
 * the playlist manager, so the mini player and the list's highlight show the current episode.
 */
public class NavigationActivity extends AppCompatActivity implements PlaylistListener<SongList> {
    /**
     * The fragment is added under this tag so that onCreate can find the instance the fragment
     * manager restored after recreation.
     */
    private static final String SONG_LIST_TAG = "songList";
    /**
     * The click handler matches entries against this label by text equality, so any entry with
     * this exact text opens the offline screen.
     */
    private static final String OFFLINE_EPISODES = "Offline Episodes";
    DrawerLayout drawerLayout;
    View miniPlayerLayout;
    TextView miniPlayerTitle;
    Button miniPlayerPlayPause;
    SongListFragment songListFragment;
    /**
     * Assigned from App on every onResume and null before the first one; the play/pause click
     * handler depends on it.
     */
    private PlaylistManager playlistManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        // After recreation the restored fragment is already in the container, so it is looked up
        // first; adding a new one unconditionally would stack two lists.
        songListFragment = (SongListFragment) getSupportFragmentManager().findFragmentByTag(SONG_LIST_TAG);
        if (songListFragment == null) {
            songListFragment = SongListFragment.newInstance("", "");
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, songListFragment, SONG_LIST_TAG).commit();
        }

        // Order is the fixed first label, then the fragment's genreList, then the offline label
        // last; the click position indexes this same list.
        final List<String> entries = new ArrayList<>();
        entries.add("Most Popular");
        entries.addAll(Arrays.asList(songListFragment.genreList));
        entries.add(OFFLINE_EPISODES);
        ListView drawerList = (ListView) findViewById(R.id.drawer_list);
        drawerList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, entries));
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The drawer closes whichever entry was chosen, before the action runs.
                drawerLayout.closeDrawers();
                if (entries.get(position).equals(OFFLINE_EPISODES)) {
                    startActivity(new Intent(NavigationActivity.this, DownloadedSongActivity.class));
                } else {
                    // Every other entry, including the first label, reaches the filter as its
                    // display text.
                    songListFragment.filterByCategory(entries.get(position));
                }
            }
        });

        miniPlayerLayout = findViewById(R.id.mini_player);
        miniPlayerTitle = (TextView) findViewById(R.id.mini_player_title);
        miniPlayerPlayPause = (Button) findViewById(R.id.mini_player_play_pause);
        miniPlayerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(NavigationActivity.this, AudioPlayerActivity2.class));
            }
        });
        miniPlayerPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the manager fetched in onResume; clicks arrive only while the activity is
                // in front.
                playlistManager.invokePausePlay();
            }
        });
    }

    public void showMiniPlayerLayout() {
        miniPlayerLayout.setVisibility(View.VISIBLE);
    }

    /** Shows the stored list of other apps in place of the episodes; Back returns. */
    public void fragmentTransectToMoreApp() {
        // replace swaps out the fragment tagged songList, and popping the back-stack entry puts
        // that same instance back, so songListFragment still refers to the shown list.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, new MoreAppFragment()).addToBackStack(null).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetched here, not in onCreate, so every resume registers with App's single manager.
        playlistManager = App.getPlaylistManager();
        playlistManager.registerPlaylistListener(this);
        // Catches up with what changed while another screen was in front.
        PlaylistItemChange<SongList> itemChange = playlistManager.getCurrentItemChange();
        // With no item change reported, the title and highlight keep what they showed.
        if (itemChange != null) {
            onPlaylistItemChanged(itemChange.getCurrentItem(), itemChange.hasNext(), itemChange.hasPrevious());
        }
        // Synced even when there is no item, so the button text matches the manager's state on
        // every return.
        onPlaybackStateChanged(playlistManager.getCurrentPlaybackState());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume; a listener left registered would keep updating
        // views of an activity that is no longer in front.
        playlistManager.unRegisterPlaylistListener(this);
    }

    @Override
    public boolean onPlaylistItemChanged(SongList currentItem, boolean hasNext, boolean hasPrevious) {
        // currentItem is dereferenced here, so the manager must pass a non-null item.
        miniPlayerTitle.setText(currentItem.getTitle());
        // The highlight index comes from the manager's position, not from currentItem, so it
        // follows the manager's own order.
        songListFragment.changeCurrentSong(playlistManager.getCurrentPosition());
        return true;
    }

    @Override
    public boolean onPlaybackStateChanged(PlaylistServiceCore.PlaybackState playbackState) {
        // Every state except PLAYING, including stopped and preparing, shows Play.
        miniPlayerPlayPause.setText(playbackState == PlaylistServiceCore.PlaybackState.PLAYING ? "Pause" : "Play");
        return true;
    }
}
