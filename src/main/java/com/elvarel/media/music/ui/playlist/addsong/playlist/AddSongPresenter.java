/*
 * Loads the songs that can still be added to one playlist and saves the user's picks as
 * playlist-to-song join rows. loadSongs reads the playlist id from the arguments and stores it in
 * playlistId. It then shows the title, builds the candidate list on an io thread and delivers it
 * to the view on the main thread. addSongs later reuses that stored playlistId, so it relies on
 * loadSongs having run with an id first; until then playlistId stays 0. Both methods check
 * getView() for null before calling back, since the view may be gone when the work finishes.
 */
package com.elvarel.media.music.ui.playlist.addsong.playlist;

import android.content.Context;
import android.os.Bundle;

import com.elvarel.media.music.R;
import com.elvarel.media.music.library.DatabaseManager;
import com.elvarel.media.music.data.local.dao.GreenDAOHelper;
import com.elvarel.media.music.data.models.JoinSongWithPlayList;
import com.elvarel.media.music.data.models.Playlist;
import com.elvarel.media.music.data.models.Song;
import com.elvarel.media.music.ui.base.BasePresenter;
import com.elvarel.media.music.utils.ToastUtils;
import com.utility.DebugLog;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class AddSongPresenter extends BasePresenter<PlaylistAddSongView> {

    private Context context;
    private GreenDAOHelper daoHelper;
    /**
     * Set only by loadSongs and read later by addSongs; it keeps its default 0 until arguments
     * carrying PLAYLIST_ID arrive.
     */
    private long playlistId;

    public AddSongPresenter(Context context) {
        this.context = context;
        this.daoHelper = DatabaseManager.getInstance().getDaoHelper();
    }

    /**
     * Does nothing when the arguments are null or lack PLAYLIST_ID, so the view then gets neither
     * a title nor a list.
     */
    public void loadSongs(Bundle arguments){
        if (arguments != null && arguments.containsKey("PLAYLIST_ID")){
            this.playlistId = arguments.getLong("PLAYLIST_ID");
            // The playlist row is fetched on the calling thread, while its song list is read later
            // inside the observable on an io thread.
            final Playlist playlist = daoHelper.getPlaylist(playlistId);
            showPlaylistTitle(playlist);
            Observable<List<Song>> obser = Observable.create((ObservableOnSubscribe<List<Song>>) e -> {
                // observable: get initial candidate song
                playlist.resetSongList();

                List<Song> candidateSongs = new ArrayList<>();

                List<Song> songOfPlaylist = playlist.getSongList();
                List<Song> songs = daoHelper.getSongList();

                // A null or empty playlist makes every library song a candidate. Otherwise a
                // library song is kept only if contains() finds no equal entry, so the result
                // depends on Song's equals; for example, a library of A, B, C and a playlist
                // holding B gives A, C.
                if (songOfPlaylist == null || songOfPlaylist.isEmpty()){
                    candidateSongs.addAll(songs);
                } else {
                    if (songs != null && !songs.isEmpty()){
                        for (Song item : songs){
                            // skip songs already in the playlist
                            if (!songOfPlaylist.contains(item)){
                                candidateSongs.add(item);
                            }
                        }
                    }
                }
                // Emits once and completes, so the success callback runs at most once per call.
                e.onNext(candidateSongs);
                e.onComplete();
            });

            // subscribeOn runs the query on an io thread and observeOn brings the result back to
            // the main thread before it touches the view; errors are only logged.
            obser.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(songs -> {
                if (getView() != null) {
                    getView().showSongs(songs);
                }
            }, throwable -> {
                DebugLog.loge(throwable.getMessage());
            });
        }
    }

    public void addSongs(final List<Song> songs){
        // An empty selection only shows a toast and writes nothing.
        if (songs.isEmpty()){
            ToastUtils.showToast(context, R.string.msg_add_at_least_one_song);
            return;
        }

        Observable<Boolean> obser = Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            List<JoinSongWithPlayList> joins = new ArrayList<>();

            // Builds one join per selected song, all pointing at the playlistId stored by
            // loadSongs; for example, songs 5 and 9 with playlist 3 give joins (3,5) and (3,9).
            for (Song item : songs){
                JoinSongWithPlayList join = new JoinSongWithPlayList();
                join.setPlaylistId(playlistId);
                join.setSongId(item.getId());
                joins.add(join);
            }

            // All joins go to saveJoins in one call on the io thread. onNext(true) is reached only
            // if that call returns without throwing, so a failure skips onSaveSuccess and is just
            // logged.
            DatabaseManager.getInstance().getDaoHelper().saveJoins(joins);

            emitter.onNext(true);
            emitter.onComplete();
        });

        obser.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
            if (getView() != null) {
                getView().onSaveSuccess();
            }
        }, throwable -> {
            DebugLog.loge(throwable.getMessage());
        });
    }

    /**
     * Builds the title as the resource prefix, a space and the name in double quotes, so a
     * playlist named Rock gives prefix "Rock"; nothing happens when the playlist or the view is
     * null.
     */
    private void showPlaylistTitle(Playlist playlist){
        if (playlist != null && getView() != null){
            String prefix = context.getString(R.string.mi_add_to_playlist);
            String playlistName = playlist.getShowedPlaylistName();

            String title = prefix + " \"" + playlistName + "\"";
            getView().setToolbarTitle(title);
        }
    }
}
