/*
 * Takes a library item and a menu action, then asks for a confirmation or a new name, opens the
 * playlist picker, or loads the item's songs and passes them to applyAction for playing, queueing,
 * favorites, exclusion or sharing. Database and file work runs on the RxJava io scheduler, and
 * results come back on the main thread, where the progress dialog or wait message is closed and a
 * toast reports the outcome for the item's type. One progress dialog is tracked per instance and
 * shared by showProgress, renameItem and hideProgress.
 */
package com.elvarel.media.music.actions;

import android.content.Context;
import android.content.Intent;
import android.text.InputType;

import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elvarel.media.music.R;
import com.elvarel.media.music.data.models.Album;
import com.elvarel.media.music.data.models.Artist;
import com.elvarel.media.music.data.models.Folder;
import com.elvarel.media.music.data.models.JoinSongWithPlayList;
import com.elvarel.media.music.data.models.Playlist;
import com.elvarel.media.music.data.models.Song;
import com.elvarel.media.music.data.models.sorts.SongSort;
import com.elvarel.media.music.events.EventMessage;
import com.elvarel.media.music.events.EventType;
import com.elvarel.media.music.library.DatabaseManager;
import com.elvarel.media.music.library.prefs.shared.AppPreferences;
import com.elvarel.media.music.pservices.PlaybackFacade;
import com.elvarel.media.music.pservices.loader.MostPlayedSongsProvider;
import com.elvarel.media.music.pservices.loader.RecentSongsProvider;
import com.elvarel.media.music.ui.base.BaseActivity;
import com.elvarel.media.music.ui.playlist.addsong.song.SongToPlaylistActivity;
import com.elvarel.media.music.utils.ToastUtils;
import com.elvarel.media.music.utils.mediastore.MediaStoreUtils;
import com.elvarel.media.music.utils.mediastore.OperationResult;
import com.elvarel.media.music.utils.mediastore.StorageUtils;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs rename, delete, play, queue and favorites actions for albums, artists, playlists and
 * folders. Items on the SD card are not changed here directly: the operation is set on the
 * BaseActivity as a pending MediaAction and an overlay is added. MediaAction.execute routes such
 * actions back to deleteItem and renameItem.
 */
public class MediaActions {

    /**
     * Used for dialogs, strings, toasts and sort preferences; when it is a BaseActivity it also
     * receives pending SD-card operations and the delete wait message.
     */
    private final Context context;
    /**
     * At most one dialog is tracked: showProgress keeps a showing one, and hideProgress dismisses
     * it and resets this to null.
     */
    MaterialDialog progressDialog;

    public MediaActions(Context context) {
        this.context = context;
        new RingtoneHandler(context);
    }

    /**
     * Prefills the input with the item's current name and picks the title by type; an item of none
     * of the four types gets an empty title and an empty default name.
     */
    private void showRenameDialog(Object item) {
        String title = "";
        String defaultName = "";

        if (item instanceof Album) {
            title = context.getString(R.string.lbl_rename_album);
            defaultName = ((Album) item).getAlbumName();
        } else if (item instanceof Artist) {
            title = context.getString(R.string.lbl_rename_artist);
            defaultName = ((Artist) item).getArtistName();
        } else if (item instanceof Playlist) {
            title = context.getString(R.string.rename_playlist);
            defaultName = ((Playlist) item).getShowedPlaylistName();
        } else if (item instanceof Folder) {
            title = context.getString(R.string.lbl_rename_folder);
            defaultName = ((Folder) item).getName();
        }

        // Kept final so the positive-button callback can compare the typed name against it.
        final String originalName = defaultName;
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title(title);
        builder.cancelable(false);
        builder.inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        // The callback is empty because the text is read from the input field when the positive
        // button is pressed.
        builder.input(context.getString(R.string.lbl_name), defaultName, new MaterialDialog.InputCallback() {
            @Override
            public void onInput(MaterialDialog dialog, CharSequence input) {
                // do nothing
            }
        });
        builder.negativeText(R.string.msg_cancel);
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                UtilsLib.hideKeyboard(context, dialog.getInputEditText());
                dialog.dismiss();
            }
        });
        // With auto-dismiss off, each button must dismiss the dialog itself, which lets an empty
        // name keep the dialog open after its toast.
        builder.autoDismiss(false);
        builder.positiveText(R.string.lbl_change);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                // Surrounding spaces are dropped, so "  Rock " is saved as "Rock", and input of
                // only spaces counts as empty.
                final String newName = dialog.getInputEditText().getText().toString().trim();

                if (newName.isEmpty()) {
                    ToastUtils.showToast(context, R.string.msg_playlist_name_empty);
                    return;
                } else if (newName.equals(originalName)) {
                    dialog.dismiss();
                    return;
                }

                // SD-card items become a pending RENAME with the new name as the second argument,
                // which MediaAction.execute reads as arguments[1]. If the context is not a
                // BaseActivity, nothing is renamed.
                if (StorageUtils.isItemOnSdCard(context, item)) {
                    if (context instanceof BaseActivity) {
                        ((BaseActivity) context).setPendingOperation(new MediaAction(
                                MediaAction.ActionType.RENAME, item, newName));
                        StorageUtils.addOverlayToActivity(context);
                    }
                } else {
                    renameItem(item, newName);
                }

                UtilsLib.hideKeyboard(context, dialog.getInputEditText());
                dialog.dismiss();
            }
        });
        builder.build().show();
    }

    /**
     * DELETE and RENAME go through their dialogs for any item; every other action is routed by
     * item type, and an unrecognized type is ignored.
     */
    public void handleAction(Object item, SongMenuAction action) {
        if (action == SongMenuAction.DELETE) {
            confirmDelete(item);
            return;
        } else if (action == SongMenuAction.RENAME) {
            showRenameDialog(item);
            return;
        }

        if (item instanceof Album) {
            handleAlbumAction((Album) item, action);
        } else if (item instanceof Artist) {
            handleArtistAction((Artist) item, action);
        } else if (item instanceof Playlist) {
            handlePlaylistAction((Playlist) item, action);
        } else if (item instanceof Folder) {
            handleFolderAction((Folder) item, action);
        }
    }

    /**
     * ADD_TO_PLAY_LIST hands the album name to the playlist picker; every other action loads the
     * album's songs in the user's sort order off the main thread.
     */
    private void handleAlbumAction(Album album, SongMenuAction action) {
        if (action == SongMenuAction.ADD_TO_PLAY_LIST) {
            Intent intent = new Intent(context, SongToPlaylistActivity.class);
            intent.putExtra("ALBUM_NAME", album.getAlbumName());
            context.startActivity(intent);
        } else {
            Observable.create((ObservableOnSubscribe<List>) emitter -> {
                try {
                    List<Song> songs = DatabaseManager.getInstance().getDaoHelper().getSongListInAlbum(
                            album.getAlbumName(), AppPreferences.getSongSort(context), AppPreferences.isSongSortAscending(context));
                    if (null == songs) {
                        // A null result becomes an empty list, so applyAction always receives a
                        // list and can report that there is nothing to play.
                        songs = new ArrayList<>();
                    }
                    emitter.onNext(songs);
                } catch (Exception exception) {
                    emitter.onError(exception);
                }

                // Once onError has fired, this terminal signal is dropped by the emitter, so a
                // failure reaches only the error handler.
                emitter.onComplete();
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((songs) -> {
                        if (songs != null) {
                            applyAction((List<Song>) songs, action, "");
                        }
                    }, throwable -> {
                        DebugLog.loge(throwable.getMessage());
                    });
        }
    }

    /**
     * The message is chosen by type; an unrecognized item gets an empty message but the dialog is
     * still shown.
     */
    private void confirmDelete(Object item) {
        String msg = "";

        if (item instanceof Album) {
            msg = context.getString(R.string.confirm_delete_album);
        } else if (item instanceof Artist) {
            msg = context.getString(R.string.confirm_delete_artist);
        } else if (item instanceof Playlist) {
            msg = context.getString(R.string.confirm_delete_playlist);
        } else if (item instanceof Folder) {
            msg = context.getString(R.string.confirm_delete_folder);
        }

        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.content(msg);
        builder.negativeText(R.string.msg_cancel);
        builder.positiveText(R.string.mi_delete);
        builder.onPositive((dialog, which) -> {
            // SD-card items are stored as a pending DELETE with the item as the only argument, and
            // nothing is deleted when the context is not a BaseActivity.
            if (StorageUtils.isItemOnSdCard(context, item)) {
                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).setPendingOperation(
                            new MediaAction(MediaAction.ActionType.DELETE, item));
                    StorageUtils.addOverlayToActivity(context);
                }
            } else {
                deleteItem(item);
            }
        });
        builder.build().show();
    }

    /**
     * Same flow as handleAlbumAction, keyed by the artist name instead of the album name.
     */
    private void handleArtistAction(Artist artist, SongMenuAction action) {
        if (action == SongMenuAction.ADD_TO_PLAY_LIST) {
            Intent intent = new Intent(context, SongToPlaylistActivity.class);
            intent.putExtra("ARTIST_NAME", artist.getArtistName());
            context.startActivity(intent);
        } else {
            Observable.create((ObservableOnSubscribe<List>) emitter -> {
                try {
                    List<Song> songs = DatabaseManager.getInstance().getDaoHelper().getSongListOfArtist(
                            artist.getArtistName(), AppPreferences.getSongSort(context), AppPreferences.isSongSortAscending(context));
                    if (null == songs) {
                        songs = new ArrayList<>();
                    }
                    emitter.onNext(songs);
                } catch (Exception exception) {
                    emitter.onError(exception);
                }

                emitter.onComplete();
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((songs) -> {
                        if (songs != null) {
                            applyAction((List<Song>) songs, action, "");
                        }
                    }, throwable -> {
                        DebugLog.loge(throwable.getMessage());
                    });
        }
    }

    /**
     * Shows an indeterminate "please wait" dialog tinted with the app's green color.
     */
    private void showProgress() {
        // ensure only one is shown at a time
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }

        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.content(R.string.lbl_please_wait);
        builder.widgetColor(ContextCompat.getColor(context, R.color.green_common));
        builder.progress(true, 100);
        progressDialog = builder.build();
        progressDialog.show();
    }

    /**
     * ADD_TO_PLAY_LIST passes the playlist id to the picker. Other actions load songs
     * synchronously on the calling thread, unlike albums and artists.
     */
    private void handlePlaylistAction(Playlist playlist, SongMenuAction action) {
        if (action == SongMenuAction.ADD_TO_PLAY_LIST) {
            Intent intent = new Intent(context, SongToPlaylistActivity.class);
            intent.putExtra("PLAYLIST_ID", playlist.getId());
            context.startActivity(intent);
        } else {
            List<Song> songs = null;
            // The cached song list is reset before the getSongList check below, so a user playlist
            // loads songs only if getSongList is non-null after the reset.
            playlist.resetSongList();
            // negative ids are the built-in generated playlists
            if (playlist.getId() == -1L) {
                // Id -1 reads the listening history, -2 the most played songs and -3 the recent
                // songs; any other id is looked up as a user playlist.
                songs = DatabaseManager.getInstance().getDaoHelper().getSongListInHistory(
                        AppPreferences.getSongSort(context), AppPreferences.isSongSortAscending(context));
            } else if (playlist.getId() == -2L) {
                songs = MostPlayedSongsProvider.getSongs(context);
            } else if (playlist.getId() == -3L) {
                songs = RecentSongsProvider.getSongs(context);
            } else if (playlist.getSongList() != null) {
                songs = DatabaseManager.getInstance().getDaoHelper().getSongListOfPlaylist(
                        playlist.getId(), AppPreferences.getSongSort(context), AppPreferences.isSongSortAscending(context));
            }
            // The playlist's display name is passed as the title, while albums, artists and
            // folders pass an empty string.
            applyAction(songs, action, playlist.getShowedPlaylistName());
        }
    }

    /**
     * ADD_TO_PLAY_LIST passes the folder id to the picker; other actions run only when the folder
     * already holds a song list, and then read its songs from the database in the user's sort
     * order.
     */
    private void handleFolderAction(Folder folder, SongMenuAction action) {
        if (action == SongMenuAction.ADD_TO_PLAY_LIST) {
            Intent intent = new Intent(context, SongToPlaylistActivity.class);
            intent.putExtra("FOLDER_ID", folder.getId());
            context.startActivity(intent);
        } else {
            if (folder.getSongList() != null) {
                List<Song> songs = DatabaseManager.getInstance().getDaoHelper().getSongListInFolder(
                        folder.getId(), AppPreferences.getSongSort(context), AppPreferences.isSongSortAscending(context));
                applyAction(songs, action, "");
            }
        }
    }

    /**
     * Renames the item and shows a success or failure toast for its type. Called directly for
     * local items and through MediaAction.execute for pending SD-card operations.
     */
    public void renameItem(final Object item, final String newName) {
        // The duplicate-name check runs before any progress is shown, so an existing name gives a
        // toast and leaves the playlist unchanged.
        if (item instanceof Playlist) {
            Playlist playlist = DatabaseManager.getInstance().getDaoHelper().getPlaylistByName(newName);
            if (playlist != null){
                ToastUtils.showToast(context, R.string.msg_playlist_name_exist);
                return;
            }
        }

        // The progress dialog stays up until the subscriber below calls hideProgress.
        showProgress();
        Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            // The result starts as true, so an item of none of the four types emits success,
            // though no toast matches it.
            boolean result = true;
            if (item instanceof Album) {
                result = renameAlbum((Album) item, newName);
            } else if (item instanceof Artist) {
                result = renameArtist((Artist) item, newName);
            } else if (item instanceof Playlist) {
                Playlist playlist = (Playlist) item;
                // The new name is set on the object before the database update, which saves the
                // whole playlist.
                playlist.setPlaylistName(newName);
                result = DatabaseManager.getInstance().getDaoHelper().updatePlayList(playlist);
            } else if (item instanceof Folder) {
                result = renameFolder((Folder) item, newName);
            }

            emitter.onNext(result);
            emitter.onComplete();
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((result) -> {
                    hideProgress();

                    if (result) {
                        if (item instanceof Album) {
                            ToastUtils.showToast(context, R.string.msg_rename_album_ok);
                        } else if (item instanceof Artist) {
                            ToastUtils.showToast(context, R.string.msg_rename_artist_ok);
                        } else if (item instanceof Playlist) {
                            ToastUtils.showToast(context, R.string.msg_rename_playlist_success);
                        } else if (item instanceof Folder) {
                            ToastUtils.showToast(context, R.string.msg_rename_folder_success);
                        }
                    } else {
                        if (item instanceof Album) {
                            ToastUtils.showToast(context, R.string.msg_rename_album_failure);
                        } else if (item instanceof Artist) {
                            ToastUtils.showToast(context, R.string.msg_rename_artist_failure);
                        } else if (item instanceof Playlist) {
                            ToastUtils.showToast(context, R.string.msg_rename_playlist_failure);
                        } else if (item instanceof Folder) {
                            ToastUtils.showToast(context, R.string.msg_rename_folder_failure);
                        }
                    }
                });
    }

    /**
     * Loads the album's songs by the old name, sets the new album name on each, and writes each to
     * the media store. Only songs whose media-store update succeeded are saved to the database,
     * and the method returns true however many were saved, even for an empty album.
     */
    private boolean renameAlbum(Album album, String newName) {
        if (album != null) {
            List<Song> songList = DatabaseManager.getInstance().getDaoHelper().getSongListInAlbum(album.getAlbumName(),
                    SongSort.NAME, true);
            if (songList != null && !songList.isEmpty()) {
                List<Song> updatedSongs = new ArrayList<Song>();
                for (Song song : songList) {
                    // The name is set before updateSongRecord so the record written carries the
                    // new value.
                    song.setAlbumName(newName);
                    if (MediaStoreUtils.updateSongRecord(context, song)) {
                        updatedSongs.add(song);
                    }
                }
                DatabaseManager.getInstance().getDaoHelper().updateSongs(updatedSongs);
            }
        }

        return true;
    }

    /**
     * Same steps as renameAlbum, changing the artist name instead, and it also returns true in
     * every case.
     */
    private boolean renameArtist(Artist artist, String newName) {
        if (artist != null) {
            List<Song> songList = DatabaseManager.getInstance().getDaoHelper().getSongListOfArtist(artist.getArtistName(),
                    SongSort.NAME, true);
            if (songList != null && !songList.isEmpty()) {
                List<Song> updatedSongs = new ArrayList<Song>();
                for (Song song : songList) {
                    song.setArtistName(newName);
                    if (MediaStoreUtils.updateSongRecord(context, song)) {
                        updatedSongs.add(song);
                    }
                }
                DatabaseManager.getInstance().getDaoHelper().updateSongs(updatedSongs);
            }
        }

        return true;
    }

    /**
     * Renames the folder on storage first, and only on success updates the folder, its songs'
     * paths, the database and the queue. A null folder returns false.
     */
    private boolean renameFolder(Folder folder, String newName) {
        if (folder != null) {
            String path = folder.getPath();
            // Keeps everything up to and including the last slash: "/sdcard/Music/Old" renamed to
            // "New" becomes "/sdcard/Music/New"; a path with no slash gives just the new name.
            String newPath = path.substring(0, path.lastIndexOf("/") + 1) + newName;
            OperationResult result = StorageUtils.renameFile(context, newName, folder.getPath());
            if (result.isSuccess()) {
                folder.setName(newName);
                folder.setPath(newPath);
                // The folder row and songs are saved to the database only when the folder holds a
                // non-empty song list; otherwise only the file rename and the in-memory folder
                // change take effect.
                List<Song> songList = folder.getSongList();
                if (songList != null && !songList.isEmpty()) {
                    for (Song song : songList) {
                        // Each song keeps its file name under the new folder: "a.mp3" becomes
                        // "/sdcard/Music/New/a.mp3".
                        song.setData(newPath + File.separator + song.getNameFile());
                        MediaStoreUtils.updateSongRecord(context, song);
                    }
                    DatabaseManager.getInstance().getDaoHelper().updateFolder(folder);
                    DatabaseManager.getInstance().getDaoHelper().updateSongs(songList);
                    // The queued copies of the renamed songs take the new paths.
                    PlaybackFacade.updateQueuedSongs(songList);
                }
            }
            return result.isSuccess();
        }

        return false;
    }

    /**
     * Shows the activity's wait message, deletes on the io thread, and reports the outcome with a
     * toast for the item's type. Albums and artists are deleted from the database by name, and
     * playlists by object.
     */
    public void deleteItem(final Object item) {
        if (context != null && context instanceof BaseActivity) {
            ((BaseActivity) context).showProgressMessage(context.getString(R.string.lbl_please_wait));
        }
        Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            // As in renameItem, an unrecognized type counts as success and gets no toast.
            boolean result = true;
            if (item instanceof Album) {
                Album album = (Album) item;
                result = DatabaseManager.getInstance().getDaoHelper().deleteAlbum(album.getAlbumName());
            } else if (item instanceof Artist) {
                Artist artist = (Artist) item;
                result = DatabaseManager.getInstance().getDaoHelper().deleteArtist(artist.getArtistName());
            } else if (item instanceof Playlist) {
                Playlist playlist = (Playlist) item;
                result = DatabaseManager.getInstance().getDaoHelper().deletePlayList(playlist);
            } else if (item instanceof Folder) {
                Folder folder = (Folder) item;
                result = new StorageUtils().deleteFile(context, new File(folder.getPath())).isSuccess();
                // The folder row is removed only after the files were deleted, so a failed
                // deletion leaves the database entry in place.
                if (result) {
                    DatabaseManager.getInstance().getDaoHelper().deleteFolder(folder);
                }
            }

            emitter.onNext(result);
            emitter.onComplete();
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((result) -> {
                    // Dismisses the wait message shown by showProgressMessage at the start, before any
                    // toast.
                    if (context != null && context instanceof BaseActivity) {
                        ((BaseActivity) context).dismissMessageDialog();
                    }

                    if (result) {
                        if (item instanceof Album) {
                            ToastUtils.showToast(context, R.string.msg_delete_album_ok);
                        } else if (item instanceof Artist) {
                            ToastUtils.showToast(context, R.string.msg_delete_artist_ok);
                        } else if (item instanceof Playlist) {
                            ToastUtils.showToast(context, R.string.msg_delete_playlist_ok);
                        } else if (item instanceof Folder) {
                            ToastUtils.showToast(context, R.string.msg_delete_folder_success);
                        }
                    } else {
                        if (item instanceof Album) {
                            ToastUtils.showToast(context, R.string.msg_delete_album_failed);
                        } else if (item instanceof Artist) {
                            ToastUtils.showToast(context, R.string.msg_delete_artist_failed);
                        } else if (item instanceof Playlist) {
                            ToastUtils.showToast(context, R.string.msg_delete_playlist_failed);
                        } else if (item instanceof Folder) {
                            ToastUtils.showToast(context, R.string.msg_delete_folder_failed);
                        }
                    }
                });
    }

    /**
     * Runs one song-list action; title is accepted for every action but none of the branches below
     * reads it.
     */
    private void applyAction(List<Song> songs, SongMenuAction action, String title) {
        Song song = null;
        if (!songs.isEmpty()) {
            song = songs.get(0);
        }

        if (action == SongMenuAction.PLAY) {
            // An empty list gives a "no song to play" toast instead of starting playback;
            // otherwise playback starts from the first song.
            if (songs.isEmpty()) {
                ToastUtils.showToast(context, R.string.s_no_song_to_play);
            } else {
                PlaybackFacade.playQueue(songs, 0, true);
            }
        } else if (action == SongMenuAction.PLAY_NEXT) {
            // insertAllNext inserts after the current song, appendAllToQueue appends (as for one song).
            PlaybackFacade.insertAllNext(songs);
        } else if (action == SongMenuAction.ADD_TO_QUEUE) {
            PlaybackFacade.appendAllToQueue(songs);
        } else if (action == SongMenuAction.SHUFFLE_ALL) {
            // Plays the whole list in shuffled order.
            PlaybackFacade.playShuffled(songs, true);
        } else if (action == SongMenuAction.ADD_TO_FAVORITES) {
            addToFavorites(songs);
        } else if (action == SongMenuAction.EXCLUDE) {
            DatabaseManager.getInstance().getDaoHelper().excludeSongs(songs, false);
        } else if (action == SongMenuAction.SHARE) {
            ToastUtils.shareSongs(context, songs);
        }
    }

    /**
     * Adds songs to the favorites playlist on the io thread, creating that playlist first if it
     * does not exist.
     */
    private void addToFavorites(final List<Song> songs) {
        Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            try {
                Playlist playlist = DatabaseManager.getInstance().getDaoHelper().getFavoritesPlaylist();
                if (playlist == null) {
                    DatabaseManager.getInstance().getDaoHelper().saveFavoritesPlaylist();
                    // The playlist is read again after saving so its stored id is available for
                    // the join rows.
                    playlist = DatabaseManager.getInstance().getDaoHelper().getFavoritesPlaylist();
                }
                if (songs != null && !songs.isEmpty()) {
                    for (Song song : songs) {
                        // Songs already in favorites are skipped, so repeating the action never
                        // adds a duplicate entry.
                        if (!DatabaseManager.getInstance().getDaoHelper().isExistSongInPlayList(song.getId(), playlist.getId())) {
                            JoinSongWithPlayList join = new JoinSongWithPlayList();
                            join.setPlaylistId(playlist.getId());
                            join.setSongId(song.getId());
                            DatabaseManager.getInstance().getDaoHelper().saveJoin(join);
                        }
                    }

                    // The change event is posted from the io thread and only when at least one
                    // song was given.
                    EventMessage em = new EventMessage(EventType.PLAYLIST_CHANGED);
                    em.setPlaylistId(playlist.getId());
                    EventBus.getDefault().post(em);
                }

                // True is emitted even for a null or empty list, so the success toast still
                // appears then.
                emitter.onNext(true);
            } catch (Exception e) {
                e.printStackTrace();
                emitter.onError(e);
            }

            emitter.onComplete();
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((result) -> {
                    ToastUtils.showToast(context, R.string.msg_add_song_to_playlist_ok);
                }, throwable -> {
                    DebugLog.loge(throwable.getMessage());
                });
    }

    /**
     * Clearing the field lets the next showProgress build a new dialog instead of finding a
     * dismissed one.
     */
    private void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
