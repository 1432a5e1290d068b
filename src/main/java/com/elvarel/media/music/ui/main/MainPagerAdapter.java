/*
 * Supplies the main screen's tabs to a ViewPager, showing only the tabs whose indices are stored
 * in AppPreferences, in that stored order. The constructor loads every tab title from resources,
 * and refreshTitles turns the preference indices into the visible title list that getCount and
 * getPageTitle read directly. getItem maps a visible position back to a fragment by comparing its
 * title with the full title array. Each fragment is cached in its own field, so a tab reuses one
 * instance for the life of the adapter.
 */
package com.elvarel.media.music.ui.main;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.elvarel.media.music.R;
import com.elvarel.media.music.library.prefs.shared.AppPreferences;
import com.elvarel.media.music.ui.album.list.AlbumFragment;
import com.elvarel.media.music.ui.artist.list.ArtistFragment;
import com.elvarel.media.music.ui.folder.list.FolderFragment;
import com.elvarel.media.music.ui.playlist.list.PlaylistFragment;
import com.elvarel.media.music.ui.settings.SettingsFragment;
import com.elvarel.media.music.ui.songs.SongsFragment;

import java.util.ArrayList;
import java.util.List;

public class MainPagerAdapter extends FragmentStatePagerAdapter {

    private final String[] allTitles;
    /**
     * Titles of the tabs actually shown, in tab order; its size is the page count.
     */
    private List<String> visibleTitles = new ArrayList<>();

    /**
     * Each fragment field stays null until getItem first asks for that tab, then holds the one
     * instance handed out for it.
     */
    private SongsFragment songsFragment;
    private AlbumFragment albumFragment;
    private ArtistFragment artistFragment;
    private PlaylistFragment playlistFragment;
    private FolderFragment folderFragment;
    private SettingsFragment settingsFragment;

    public MainPagerAdapter(FragmentManager fragmentManager, Context context) {
        super(fragmentManager);
        // The index order of this array fixes the mapping in getItem(): 0 songs, 1 album, 2 artist, 3
        // playlist, 4 folder, 5 settings.
        allTitles = context.getResources().getStringArray(R.array.titles);
        refreshTitles(context);
    }

    /**
     * Rebuilds the visible list from scratch, so calling it again after the preference changes
     * replaces the tabs rather than appending to them. Indices at or past the end of allTitles are
     * skipped: stored indices 0, 4, 9 with six titles give only the songs and folder tabs.
     */
    public void refreshTitles(Context context){
        visibleTitles.clear();
        Integer[] tabsShowed = AppPreferences.getTabsShowed(context);
        for(int int_id : tabsShowed){
            if(allTitles.length > int_id){
                visibleTitles.add(allTitles[int_id]);
            }
        }

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        finishUpdate((ViewGroup) null);
        super.destroyItem(container, position, object);
    }

    @Override
    public Fragment getItem(int i) {

        // Tabs are matched by title text, not by index. With visible titles songs, folder and
        // settings, position 1 equals allTitles[4] and yields the folder fragment. The checks run
        // in array order, so a title that reaches the sixth comparison needs allTitles to have at
        // least six entries.
        if(visibleTitles.get(i).equals(allTitles[0])){
            if(songsFragment == null){
                songsFragment = SongsFragment.newInstance();
            }
            return songsFragment;
        }

        if(visibleTitles.get(i).equals(allTitles[1])){
            if(albumFragment == null){
                albumFragment = AlbumFragment.newInstance();
            }
            return albumFragment;
        }

        if(visibleTitles.get(i).equals(allTitles[2])){
            if(artistFragment == null){
                artistFragment = ArtistFragment.newInstance();
            }
            return artistFragment;
        }

        if(visibleTitles.get(i).equals(allTitles[3])){
            if(playlistFragment == null){
                playlistFragment = PlaylistFragment.newInstance();
            }
            return playlistFragment;
        }


        if(visibleTitles.get(i).equals(allTitles[4])){
            if(folderFragment == null){
                folderFragment = FolderFragment.newInstance();
            }

            return folderFragment;

        }

        if(visibleTitles.get(i).equals(allTitles[5])){
            if(settingsFragment == null){
                settingsFragment = SettingsFragment.newInstance();
            }
            return settingsFragment;
        }
        // Reached when the visible title matches none of the six known titles.
        return null;
    }

    @Override
    public int getCount() {
        return visibleTitles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return visibleTitles.get(position);
    }

    /**
     * Null until getItem has been called for the settings tab.
     */
    public SettingsFragment getSettingsFragment() {
        return settingsFragment ;
    }
}
