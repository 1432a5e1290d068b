/*
 * Static accessors over SharedPreference for the app's settings, each reading or writing one key
 * and supplying a default when the key is unset. Sort choices are stored as enum names and read
 * back with valueOf, the shown tabs as the Arrays.toString text of an Integer array, and the
 * current song as Gson JSON. getCurrentSong uses the saved song only while its file still exists
 * on disk, and otherwise asks PlaybackFacade for the current song.
 */
package com.elvarel.media.music.library.prefs.shared;

import android.content.Context;

import com.elvarel.media.music.R;
import com.elvarel.media.music.data.models.Song;
import com.elvarel.media.music.data.models.sorts.AlbumSort;
import com.elvarel.media.music.data.models.sorts.ArtistSort;
import com.elvarel.media.music.data.models.sorts.PlaylistSort;
import com.elvarel.media.music.data.models.sorts.SongSort;
import com.elvarel.media.music.pservices.PlaybackFacade;
import com.google.gson.GsonBuilder;
import com.utility.SharedPreference;

import java.io.File;
import java.util.Arrays;

public class AppPreferences {
    /**
     * Each key is the package name joined directly to the setting name with no separator; changing
     * any of these strings points at a new stored slot and the old value is no longer read.
     */
    private static final String TAB_SHOWED = "com.elvarel.media.musicTAB_SHOWED";
    /**
     * Matches the Arrays.toString form of {0,1,2,3,4,5}, so getTabsShowed parses the default
     * exactly like a saved value.
     */
    private static final String DEFAULT_TAB_SHOWED = "[0,1,2,3,4,5]";
    private static final String ARTIST_SORT_BY = "com.elvarel.media.musicARTIST_SORT_BY";
    private static final String ALBUM_SORT_BY = "com.elvarel.media.musicALBUM_SORT_BY";
    private static final String PLAYLIST_SORT_BY = "com.elvarel.media.musicPLAYLIST_SORT_BY";
    private static final String SONG_SORT_BY = "com.elvarel.media.musicSONG_SORT_BY";
    private static final String ARTIST_SORT_ASCENDING = "com.elvarel.media.musicARTIST_SORT_ASCENDING";
    private static final String ALBUM_SORT_ASCENDING = "com.elvarel.media.musicALBUM_SORT_ASCENDING";
    private static final String PLAYLIST_SORT_ASCENDING = "com.elvarel.media.musicPLAYLIST_SORT_ASCENDING";
    private static final String SONG_SORT_ASCENDING = "com.elvarel.media.musicSONG_SORT_ASCENDING";
    private static final String FIRST_APP_OPENED = "com.elvarel.media.musicFIRST_APP_OPENED";
    private static final String DEFAULT_BACKGROUND_PLAYING_PLAYER = "com.elvarel.media.musicDEFAULT_BACKGROUND_PLAYING_PLAYER";
    private static final String DURATION_HIDE_SONG = "com.elvarel.media.musicDURATION_HIDE_SONG";
    private static final String TIMER_SONG = "com.elvarel.media.musicTIMER_SONG";
    private static final String GRID_ALBUM = "com.elvarel.media.musicGRID_ALBUM";
    private static final String IS_IMPORTED_GOOGLE_PLAYLIST = "com.elvarel.media.musicIS_IMPORTED_GOOGLE_PLAYLIST";
    /**
     * The stored names for these four switches use an ON_OFF_ prefix that differs from the
     * constant names; renaming a constant is harmless, but changing the string loses saved values.
     */
    private static final String FADE_VOLUME_IS_ENABLE = "com.elvarel.media.musicON_OFF_FADE_VOLUME";
    private static final String HIDE_SONG_IS_ENABLE = "com.elvarel.media.musicON_OFF_HIDE_SONG";
    private static final String SHAKE_HAND_IS_ENABLE = "com.elvarel.media.musicON_OFF_SHAKE_HAND";
    private static final String PLAY_LOCKSCREEN_IS_ENABLE = "com.elvarel.media.musicON_OFF_PLAY_LOCKSCREEN";
    private static final String SAVE_PLAYED_SONG = "com.elvarel.media.musicSAVE_PLAYED_SONG";
    private static final String SMART_PLAYLIST_SHOW = "com.elvarel.media.musicSMART_PLAYLIST_SHOW";
    private static final String CURRENT_SONG = "com.elvarel.media.musicCURRENT_SONG";

    public static void setShakeHandEnabled(Context context, boolean isEnable) {
        SharedPreference.setBoolean(context, SHAKE_HAND_IS_ENABLE, isEnable);
    }

    public static void setFadeVolumeEnabled(Context context, boolean isEnable) {
        SharedPreference.setBoolean(context, FADE_VOLUME_IS_ENABLE, isEnable);
    }

    public static void setHideSongEnabled(Context context, boolean isEnable) {
        SharedPreference.setBoolean(context, HIDE_SONG_IS_ENABLE, isEnable);
    }

    public static void setDurationHideSong(Context context, long duration) {
        SharedPreference.setLong(context, DURATION_HIDE_SONG, duration);
    }

    public static void setTimerSong(Context context, long delay) {
        SharedPreference.setLong(context, TIMER_SONG, delay);
    }

    public static void setSavePlayedSong(Context context, boolean isEnable) {
        SharedPreference.setBoolean(context, SAVE_PLAYED_SONG, isEnable);
    }

    /**
     * showSmartPlaylist and hideSmartPlaylist write the same key, true and false;
     * isSmartPlaylistShow reads false when it has never been written.
     */
    public static void showSmartPlaylist(Context context) {
        SharedPreference.setBoolean(context, SMART_PLAYLIST_SHOW, true);
    }

    public static void hideSmartPlaylist(Context context) {
        SharedPreference.setBoolean(context, SMART_PLAYLIST_SHOW, false);
    }

    public static void setFirstAppOpened(Context context, boolean enabled) {
        SharedPreference.setBoolean(context, FIRST_APP_OPENED, enabled);
    }

    /**
     * The four sort setters store toString and the getters parse with valueOf, so the pair
     * round-trips only while each sort enum's toString returns its constant name.
     */
    public static void setPlaylistSort(Context context, PlaylistSort playlistSort) {
        SharedPreference.setString(context, PLAYLIST_SORT_BY, playlistSort.toString());
    }

    public static void setSongSort(Context context, SongSort songSort) {
        SharedPreference.setString(context, SONG_SORT_BY, songSort.toString());
    }

    public static void setAlbumSort(Context context, AlbumSort albumSort) {
        SharedPreference.setString(context, ALBUM_SORT_BY, albumSort.toString());
    }

    public static void setArtistSort(Context context, ArtistSort artistSort) {
        SharedPreference.setString(context, ARTIST_SORT_BY, artistSort.toString());
    }

    public static void setPlaylistSortAscending(Context context, boolean ascending) {
        SharedPreference.setBoolean(context, PLAYLIST_SORT_ASCENDING, ascending);
    }

    public static void setSongSortAscending(Context context, boolean ascending) {
        SharedPreference.setBoolean(context, SONG_SORT_ASCENDING, ascending);
    }

    public static void setAlbumSortAscending(Context context, boolean ascending) {
        SharedPreference.setBoolean(context, ALBUM_SORT_ASCENDING, ascending);
    }

    public static void setArtistSortAscending(Context context, boolean ascending) {
        SharedPreference.setBoolean(context, ARTIST_SORT_ASCENDING, ascending);
    }

    /**
     * Unset keys fall back to NAME; a stored string matching no constant, such as one left after a
     * constant is renamed, makes valueOf throw IllegalArgumentException.
     */
    public static PlaylistSort getPlaylistSort(Context context) {
        return PlaylistSort.valueOf(SharedPreference.getString(context, PLAYLIST_SORT_BY, PlaylistSort.NAME.toString()));
    }

    public static SongSort getSongSort(Context context) {
        return SongSort.valueOf(SharedPreference.getString(context, SONG_SORT_BY, SongSort.NAME.toString()));
    }

    public static AlbumSort getAlbumSort(Context context) {
        return AlbumSort.valueOf(SharedPreference.getString(context, ALBUM_SORT_BY, AlbumSort.NAME.toString()));
    }

    public static ArtistSort getArtistSort(Context context) {
        return ArtistSort.valueOf(SharedPreference.getString(context, ARTIST_SORT_BY, ArtistSort.NAME.toString()));
    }

    /**
     * All four ascending flags read true when never written.
     */
    public static boolean isPlaylistSortAscending(Context context) {
        return SharedPreference.getBoolean(context, PLAYLIST_SORT_ASCENDING, true);
    }

    public static boolean isSongSortAscending(Context context) {
        return SharedPreference.getBoolean(context, SONG_SORT_ASCENDING, true);
    }

    public static boolean isAlbumSortAscending(Context context) {
        return SharedPreference.getBoolean(context, ALBUM_SORT_ASCENDING, true);
    }

    public static boolean isArtistSortAscending(Context context) {
        return SharedPreference.getBoolean(context, ARTIST_SORT_ASCENDING, true);
    }

    public static boolean isSmartPlaylistShow(Context context) {
        return SharedPreference.getBoolean(context, SMART_PLAYLIST_SHOW, false);
    }

    public static void setGridAlbum(Context context, boolean isGrid) {
        SharedPreference.setBoolean(context, GRID_ALBUM, isGrid);
    }

    public static boolean isGridAlbum(Context context) {
        return SharedPreference.getBoolean(context, GRID_ALBUM, false);
    }

    public static void setPlayLockscreenEnabled(Context context, boolean isEnable) {
        SharedPreference.setBoolean(context, PLAY_LOCKSCREEN_IS_ENABLE, isEnable);
    }

    /**
     * Unset reads 3000 here and 0 for getTimerSong, returned as is in whatever unit the matching
     * setter was given.
     */
    public static long getDurationHideSong(Context context) {
        return SharedPreference.getLong(context, DURATION_HIDE_SONG, 3000);
    }

    public static long getTimerSong(Context context) {
        return SharedPreference.getLong(context, TIMER_SONG, 0);
    }

    /**
     * Reads true until setFirstAppOpened(false) is called, so a fresh install counts as a first
     * open.
     */
    public static boolean isFirstAppOpened(Context context) {
        return SharedPreference.getBoolean(context, FIRST_APP_OPENED, true);
    }

    /**
     * BaseApplication checks this at startup; its false default keeps the lock-screen receiver
     * unregistered until the user enables it.
     */
    public static boolean isPlayLockscreenEnabled(Context context) {
        return SharedPreference.getBoolean(context, PLAY_LOCKSCREEN_IS_ENABLE, false);
    }

    /**
     * The shake, fade, hide-song, save-played-song and Google-playlist-import flags all read false
     * when never written.
     */
    public static boolean isShakeHandEnabled(Context context) {
        return SharedPreference.getBoolean(context, SHAKE_HAND_IS_ENABLE, false);
    }

    public static boolean isFadeVolumeEnabled(Context context) {
        return SharedPreference.getBoolean(context, FADE_VOLUME_IS_ENABLE, false);
    }

    public static boolean isHideSongEnabled(Context context) {
        return SharedPreference.getBoolean(context, HIDE_SONG_IS_ENABLE, false);
    }

    public static boolean isSavePlayedSong(Context context) {
        return SharedPreference.getBoolean(context, SAVE_PLAYED_SONG, false);
    }

    public static boolean isImportedGooglePlaylist(Context context) {
        return SharedPreference.getBoolean(context, IS_IMPORTED_GOOGLE_PLAYLIST, false);
    }

    public static void setImportedGooglePlaylist(Context context, boolean isImported) {
        SharedPreference.setBoolean(context, IS_IMPORTED_GOOGLE_PLAYLIST, isImported);
    }

    /**
     * Holds a raw drawable resource id; unset reads as R.drawable.bg5.
     */
    public static int getDefaultBackgroundPlayingPlayer(Context context) {
        return SharedPreference.getInt(context, DEFAULT_BACKGROUND_PLAYING_PLAYER, R.drawable.bg5);
    }

    public static void setDefaultBackgroundPlayingPlayer(Context context, int backgroundId) {
        SharedPreference.setInt(context, DEFAULT_BACKGROUND_PLAYING_PLAYER, backgroundId);
    }

    /**
     * Arrays.toString writes for example "[2, 0, 3]"; getTabsShowed strips the brackets and trims
     * each piece. A null array is written as "null" and an empty one as "[]", and both then fail
     * in getTabsShowed with NumberFormatException.
     */
    public static void setTabsShowed(Context context, Integer[] tabsShowed) {
        SharedPreference.setString(context, TAB_SHOWED, Arrays.toString(tabsShowed));
    }

    public static Integer[] getTabsShowed(Context context) {
        String tabsTemp = SharedPreference.getString(context, TAB_SHOWED, DEFAULT_TAB_SHOWED);
        // Example: stored "[3, 0, 2]" becomes "3, 0, 2", splits into "3", " 0" and " 2", trims and
        // parses to [3, 0, 2], and is sorted to [0, 2, 3]. An empty string left after stripping
        // splits into one empty piece that parseInt rejects.
        tabsTemp = tabsTemp.replace("[", "").replace("]", "");
        String[] splTabs = tabsTemp.split(",");
        Integer[] tabs = new Integer[splTabs.length];

        for (int i = 0; i < tabs.length; i++)
            tabs[i] = Integer.parseInt(splTabs[i].trim());

        // Sorting returns the tabs in ascending order whatever order setTabsShowed saved them in;
        // duplicates are kept.
        Arrays.sort(tabs);

        return tabs;

    }

    /**
     * Gson writes a null song as the text null, which getCurrentSong decodes back to null and so
     * falls through to PlaybackFacade.
     */
    public static void setCurrentSong(Context context, Song song) {
        // getCurrentSong decodes this string with the same Gson call chain, so both sides must
        // change together.
        String jsonSong = new GsonBuilder().create().toJson(song);

        SharedPreference.setString(context, CURRENT_SONG, jsonSong);
    }

    public static Song getCurrentSong(Context context) {
        String jsonSong = SharedPreference.getString(context, CURRENT_SONG, null);
        Song song;

        // Three outcomes: nothing saved gives the PlaybackFacade song; a decoded song whose data
        // path exists on disk is returned; a null decode or a missing file gives the
        // PlaybackFacade song. The saved song's data must be non-null, since new File(null) throws
        // NullPointerException.
        if (jsonSong != null) {
            song = new GsonBuilder().create().fromJson(jsonSong, Song.class);
            if (song != null && new File(song.data).exists())
                return song;
            else
                song = PlaybackFacade.getCurrentSong();
        } else {
            // Reached only when nothing was ever saved under CURRENT_SONG; the result is returned
            // unchecked.
            song = PlaybackFacade.getCurrentSong();
        }
        return song;
    }

}
