/*
 * Presents the playlist list: loads playlists in the sort order from app preferences, shows the
 * playlist background, creates playlists and joins songs to them through the shared GreenDAO
 * helper. It registers on EventBus at construction and unregisters in detachView, and reloads the
 * list or background when playlist or background events arrive on the main thread.
 */
package com.elvarel.media.music.ui.player;

import android.content.Context;

import com.elvarel.media.music.R;
import com.elvarel.media.music.events.BackgroundEventType;
import com.elvarel.media.music.events.EventMessage;
import com.elvarel.media.music.events.EventPayload;
import com.elvarel.media.music.events.EventType;
import com.elvarel.media.music.data.local.dao.GreenDAOHelper;
import com.elvarel.media.music.data.models.JoinSongWithPlayList;
import com.elvarel.media.music.data.models.Playlist;
import com.elvarel.media.music.data.models.Song;
import com.elvarel.media.music.data.models.sorts.PlaylistSort;
import com.elvarel.media.music.library.DatabaseManager;
import com.elvarel.media.music.library.prefs.shared.AppPreferences;
import com.elvarel.media.music.ui.base.BasePresenter;
import com.elvarel.media.music.utils.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlaylistPresenter extends BasePresenter<PlaylistView> {

    private GreenDAOHelper daoHelper;
    private Context context;

    public PlaylistPresenter(Context context) {
        this.context = context;
        daoHelper = DatabaseManager.getInstance().getDaoHelper();
        // This registration is undone only by detachView.
        EventBus.getDefault().register(this);

    }

    @Override
    public void detachView() {
        super.detachView();
        EventBus.getDefault().unregister(this);
    }

    public void loadPlaylists() {
        PlaylistSort sortField = AppPreferences.getPlaylistSort(context);
        boolean ascending = AppPreferences.isPlaylistSortAscending(context);
        // Sort field and direction are read from preferences on each call, so a changed sort takes
        // effect on the next reload; the third argument is passed as false.
        List<Playlist> playlists = daoHelper.getPlaylistList(sortField, ascending, false);
        getView().showPlaylists(playlists);
    }

    public boolean isPlaylistNameExist(String name) {
       // True when the DAO finds a playlist with this name; createPlaylist does no such check
       // itself.
       return daoHelper.getPlaylistByName(name) != null;
    }
    public void createPlaylist(String name) {
        Playlist playlist = new Playlist();
        playlist.setPlaylistName(name);
        // Created and modified come from two clock reads and may differ by a millisecond.
        playlist.setCreated(System.currentTimeMillis());
        playlist.setModified(System.currentTimeMillis());
        daoHelper.savePlayList(playlist);
    }

    public void refreshView() {
        // Skipped entirely when no view is attached.
        if (getView() != null) {
            int background = AppPreferences.getDefaultBackgroundPlayingPlayer(context);
            getView().showPlaylistBackground(background <= 0 ? R.drawable.bg1 : background);
            loadPlaylists();
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        // List changes and single-playlist changes both reload the whole list; other types are
        // ignored.
        if (event.getType() == EventType.PLAYLIST_LIST_CHANGED){
            loadPlaylists();
        }else if (event.getType() == EventType.PLAYLIST_CHANGED) {
            loadPlaylists();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageSettingEvent(EventPayload message) {
        if (message.getType() == BackgroundEventType.BACKGROUND_CHANGED) {
            if (getView() != null) {
                // args[0] must be a boxed Integer, or the cast throws. Zero or below falls back to
                // bg1, as in refreshView.
                int background = (int) message.getArgs()[0];
                getView().showPlaylistBackground(background <= 0 ? R.drawable.bg1 : background);
            }
        }
    }

    public void addSongToPlaylist(Song song, String playlistName) {
        // Null input or an unknown playlist name returns with no toast.
        if (song == null|| playlistName == null) return;

        Playlist playlist = daoHelper.getPlaylistByName(playlistName);
        if (playlist == null) return;

        // A join row is saved only when the song is not already in the playlist, so no duplicate
        // is added; the other branch just reports it.
        if (!daoHelper.isExistSongInPlayList(song.getId(), playlist.getId())) {
            JoinSongWithPlayList join = new JoinSongWithPlayList();
            join.setSongId(song.getId());
            join.setPlaylistId(playlist.getId());
            daoHelper.saveJoin(join);
            ToastUtils.showToast(context, R.string.msg_added_song_to_playlist);
        }else {
            ToastUtils.showToast(context, R.string.msg_song_exist_in_playlist);

        }
    }

}
