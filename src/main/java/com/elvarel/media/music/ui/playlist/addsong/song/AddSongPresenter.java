/*
 * Gathers songs chosen from a song, album, artist, playlist or folder (picked by a key in the
 * launch bundle) and writes them into one or more playlists the user then selects. The constructor
 * registers on the default EventBus and detachView unregisters, so the playlist list reloads on
 * playlist events only while the presenter is attached. The list songsToAdd is the shared state:
 * addSongsFromArguments fills it and addSongsToPlaylists reads it, so the first must run before
 * the second. Creating a playlist only saves it; the list refreshes when a playlist event arrives.
 */
package com.elvarel.media.music.ui.playlist.addsong.song;

import android.content.Context;
import android.os.Bundle;

import com.elvarel.media.music.BaseApplication;
import com.elvarel.media.music.R;
import com.elvarel.media.music.data.local.dao.GreenDAOHelper;
import com.elvarel.media.music.data.models.Folder;
import com.elvarel.media.music.data.models.JoinSongWithPlayList;
import com.elvarel.media.music.data.models.Playlist;
import com.elvarel.media.music.data.models.Song;
import com.elvarel.media.music.data.models.sorts.SongSort;
import com.elvarel.media.music.events.EventMessage;
import com.elvarel.media.music.events.EventType;
import com.elvarel.media.music.library.DatabaseManager;
import com.elvarel.media.music.library.prefs.shared.AppPreferences;
import com.elvarel.media.music.pservices.loader.MostPlayedSongsProvider;
import com.elvarel.media.music.pservices.loader.RecentSongsProvider;
import com.elvarel.media.music.ui.base.BasePresenter;
import com.elvarel.media.music.ui.settings.AppSettings;
import com.elvarel.media.music.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddSongPresenter extends BasePresenter<SongToPlaylistView> {
    private Context context;
    private GreenDAOHelper daoHelper;
    /**
     * Filled by addSongsFromArguments and read by addSongsToPlaylists; entries are only appended,
     * so a second call adds to what an earlier call gathered.
     */
    private List<Song> songsToAdd;

    public AddSongPresenter(Context context) {
        this.songsToAdd = new ArrayList<>();
        this.context = context;
        // The DAO helper is taken once here, though some later steps fetch it again through
        // DatabaseManager.
        this.daoHelper = DatabaseManager.getInstance().getDaoHelper();
        // Registration must be paired with the unregister in detachView, or the bus keeps a
        // reference to this presenter.
        EventBus.getDefault().register(this);
    }


    @Override
    public void detachView() {
        super.detachView();
        EventBus.getDefault().unregister(this);
    }

    public boolean playlistExists(String name) {
        Playlist playlist = daoHelper.getPlaylistByName(name);
        // A name counts as taken only when the DAO finds a playlist with that name.
        return playlist != null;
    }

    public void createPlaylist(String name) {
        Playlist playlist = new Playlist();
        playlist.setPlaylistName(name);
        // Created and modified are set from two separate clock reads, so they can differ by a
        // millisecond or so.
        playlist.setCreated(System.currentTimeMillis());
        playlist.setModified(System.currentTimeMillis());
        daoHelper.savePlayList(playlist);
    }

    public void loadPlaylists() {
        if (getView() != null) {
            // The sort key and direction come from the saved playlist-sort preferences; the last
            // argument is passed as false.
            List<Playlist> results = daoHelper.getPlaylistList(AppPreferences.getPlaylistSort(context), AppPreferences.isPlaylistSortAscending(context), false);
            if (results != null && !results.isEmpty()) {
                for (Playlist p : results) {
                    // Each playlist's song list is reset before the view gets it, so the view sees
                    // current rather than earlier-loaded songs.
                    p.resetSongList();
                }
            }
            // The view is called even when results is null or empty, so it must handle both.
            getView().showPlaylists(results);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        // Both event types lead to the same full reload; any other event type is ignored.
        if (event.getType() == EventType.PLAYLIST_LIST_CHANGED) {
            loadPlaylists();
        } else if (event.getType() == EventType.PLAYLIST_CHANGED) {
            loadPlaylists();
        }
    }

    public void addSongsFromArguments(Bundle bundle) {
        if (getView() != null) {

            // The playlist list loads first, then the message is built; no bundle key is needed
            // for the playlist list itself.
            loadPlaylists();
            // Confirmation message naming the source of the songs to add
            StringBuilder message = new StringBuilder();
            message.append(context.getString(R.string.msg_add));
            message.append(" \"");
            // Only the first matching key is used, checked in this order: song, album, artist,
            // playlist, folder. If none match, songsToAdd is unchanged and the message holds only
            // the fixed parts with an empty quoted name.
            if (bundle.containsKey("SONG_ID")) {
                Song song = daoHelper.getSong(bundle.getLong("SONG_ID"));
                // The title is read from the fetched song without a null check, so the id must
                // name an existing song.
                message.append(song.getTitle());
                songsToAdd.add(song);
            } else if (bundle.containsKey("ALBUM_NAME")) {
                List<Song> songList;
                String albumName = bundle.getString("ALBUM_NAME");
                message.append(albumName);
                songList = daoHelper.getSongListInAlbum(albumName, SongSort.NAME, true);
                // A null list from the DAO becomes an empty list, so nothing is added and the
                // message still names the album.
                songsToAdd.addAll(songList == null ? new ArrayList<>() : songList);
            } else if (bundle.containsKey("ARTIST_NAME")) {
                List<Song> songList;
                String artistName = bundle.getString("ARTIST_NAME");
                message.append(artistName);
                songList = daoHelper.getSongListOfArtist(artistName, SongSort.NAME, true);
                songsToAdd.addAll(songList == null ? new ArrayList<>() : songList);
            } else if (bundle.containsKey("PLAYLIST_ID")) {
                List<Song> songList;
                long playlistId = bundle.getLong("PLAYLIST_ID");
                // -3: recently added, -2: most played, -1: history
                if (playlistId == -3L) {
                    songList = RecentSongsProvider.getSongs(context);
                    message.append(AppSettings.wrapContext(BaseApplication.instance).getString(R.string.s_recently_added));
                } else if (playlistId == -2L) {
                    songList = MostPlayedSongsProvider.getSongs(context);
                    message.append(AppSettings.wrapContext(BaseApplication.instance).getString(R.string.s_most_played));
                } else if (playlistId == -1L) {
                    songList = DatabaseManager.getInstance().getDaoHelper().getSongListInHistory(AppPreferences.getSongSort(context), AppPreferences.isSongSortAscending(context));
                    message.append(AppSettings.wrapContext(BaseApplication.instance).getString(R.string.s_recently_played));
                } else {
                    // Any other id is read as a stored playlist; its shown name and song list are
                    // read without a null check, so the id must exist.
                    Playlist p = daoHelper.getPlaylist(playlistId);
                    message.append(p.getShowedPlaylistName());
                    songList = p.getSongList();
                }
                songsToAdd.addAll(songList == null ? new ArrayList<>() : songList);
            } else if (bundle.containsKey("FOLDER_ID")) {
                Folder folder = daoHelper.getFolder(bundle.getLong("FOLDER_ID"));
                message.append(folder.getName());
                List<Song> songList = folder.getSongList();
                songsToAdd.addAll(songList == null ? new ArrayList<>() : songList);
            }
            message.append("\" ");
            message.append(context.getString(R.string.lbl_to_playlist));

            // trim removes only leading and trailing whitespace from the finished message.
            getView().showMessage(message.toString().trim());
        }
    }

    public void addSongsToPlaylists(List<Long> playlistIds) {
        // With no playlist chosen the user gets a toast and nothing is written; onAddSuccess is
        // not called.
        if (playlistIds.isEmpty()) {
            ToastUtils.showToast(context, R.string.msg_add_at_least_one_playlist);
            return;
        }

        List<JoinSongWithPlayList> newJoins = new ArrayList<>();

        // Every chosen playlist is paired with every song, so 2 playlists and 3 songs give up to 6
        // joins, minus pairs already in the database.
        for (Long playlistId : playlistIds) {
            for (Song songToAdd : songsToAdd) {
                // Pairs already stored are skipped, so running this again does not write those
                // pairs a second time.
                if(!DatabaseManager.getInstance().getDaoHelper().isExistSongInPlayList(songToAdd.getId(), playlistId)) {
                    JoinSongWithPlayList join = new JoinSongWithPlayList();
                    join.setPlaylistId(playlistId);
                    join.setSongId(songToAdd.getId());
                    newJoins.add(join);
                }
            }
        }

        // All new joins are saved together in one call after the loops.
        DatabaseManager.getInstance().getDaoHelper().saveJoins(newJoins);

        if (getView() != null) {
            // Success is reported even when every pair already existed and newJoins was empty.
            getView().onAddSuccess();
        }
    }
}
