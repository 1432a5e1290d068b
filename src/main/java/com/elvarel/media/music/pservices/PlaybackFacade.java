/*
 * Wraps one static reference to the bound MusicService so that UI code can control playback and
 * edit the play queue without handling the binding. bind starts the service, binds to it and
 * stores the service in the shared static field once the connection arrives. The playback and
 * queue methods act only while that field is set and otherwise return a fixed default such as an
 * empty list, -1, 0 or false. The queue helpers remove existing copies of a song before inserting
 * it, and start a fresh queue when the current one is empty. Renaming, deleting and favorites also
 * update the local database and show a toast with the result.
 */
package com.elvarel.media.music.pservices;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.text.InputType;

import com.afollestad.materialdialogs.MaterialDialog;
import com.elvarel.media.music.R;
import com.elvarel.media.music.actions.MediaAction;
import com.elvarel.media.music.data.models.JoinSongWithPlayList;
import com.elvarel.media.music.data.models.Playlist;
import com.elvarel.media.music.data.models.Song;
import com.elvarel.media.music.library.DatabaseManager;
import com.elvarel.media.music.ui.base.BaseActivity;
import com.elvarel.media.music.ui.settings.AppSettings;
import com.elvarel.media.music.utils.ToastUtils;
import com.elvarel.media.music.utils.mediastore.MediaStoreUtils;
import com.elvarel.media.music.utils.mediastore.StorageUtils;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.WeakHashMap;

public class PlaybackFacade {
    /**
     * Connections made by bind, keyed by the context wrapper they were bound from; weak keys do
     * not keep those contexts alive.
     */
    private final static WeakHashMap<Context, BoundServiceConnection> bindings = new WeakHashMap<>();
    /**
     * Shared by every method here: set in onServiceConnected, cleared in onServiceDisconnected,
     * and checked for null before each call into the service.
     */
    public static MusicService service;

    /**
     * Returned by bind only to signal that binding succeeded; it keeps no reference to the wrapper
     * it is given.
     */
    public static final class ServiceBinding {
        public ServiceBinding(ContextWrapper contextWrapper) {

        }

    }

    /**
     * Forwards connection events to the caller's optional delegate and keeps
     * PlaybackFacade.service in step with the connection.
     */
    public static final class BoundServiceConnection implements ServiceConnection {
        private final ServiceConnection delegate;
        private Context context;

        public BoundServiceConnection(final ServiceConnection delegate, Context context) {
            this.delegate = delegate;
            this.context = context;
        }

        @Override
        public void onServiceConnected(final ComponentName className, final IBinder service) {
            // The static field is set before the delegate runs, so the delegate can already call
            // the facade methods.
            PlaybackFacade.service = ((MusicService.MusicBinder) service).getService();
            if (this.delegate != null) {
                this.delegate.onServiceConnected(className, service);
            }
            // Unbinds as soon as the reference is taken; because bind also started the service, it
            // keeps running after this unbind.
            this.context.unbindService(this);
        }

        @Override
        public void onServiceDisconnected(final ComponentName className) {
            if (this.delegate != null) {
                this.delegate.onServiceDisconnected(className);
            }
            // The delegate is told first, while the facade still reaches the service, and only
            // then is the field cleared.
            PlaybackFacade.service = null;
        }

    }

    /**
     * Starts the service, then binds to it with BIND_AUTO_CREATE; the result arrives later through
     * the connection, so callers must not expect service to be set when this returns.
     */
    public static ServiceBinding bind(Context context,
                                      ServiceConnection callback) {
        // The "location" extra tells the service whether it was started from an activity (2) or another context (3).
        if (context instanceof Activity) {
            // A child activity hosted in a parent activity is replaced by that parent, so the
            // wrapper wraps the top-level activity.
            Activity realActivity = ((Activity) context).getParent();
            if (realActivity == null) {
                realActivity = (Activity) context;
            }
            context = new ContextWrapper(realActivity);
            // From Android O on, a service started this way must go through
            // startForegroundService, which requires the service to call startForeground soon
            // after.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(new Intent(context, MusicService.class).putExtra("location", 2));
            } else {
                context.startService(new Intent(context, MusicService.class).putExtra("location", 2));
            }
        } else {
            context = new ContextWrapper(context);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(new Intent(context, MusicService.class).putExtra("location", 3));

            } else {
                context.startService(new Intent(context, MusicService.class).putExtra("location", 3));

            }
        }
        final BoundServiceConnection boundServiceConnection = new BoundServiceConnection(callback, context);
        // The connection is recorded only when bindService accepts the request.
        if (context.bindService(new Intent().setClass(context, MusicService.class), boundServiceConnection, Context.BIND_AUTO_CREATE)) {
            bindings.put(context, boundServiceConnection);
            return new ServiceBinding((ContextWrapper) context);
        }
        // Null signals that the bind request was refused; no entry is stored in that case.
        return null;
    }

    /**
     * Counterpart of {@link #bind(Context, ServiceConnection)}; does nothing.
     *
     * @param binding The {@link ServiceBinding}
     */
    public static void releaseBinding(final ServiceBinding binding) {

    }

    // Same songs in the same order: only act on the index instead of replacing the queue.
    private static boolean playIfSameQueue(List<Song> songs, int index, boolean isShuffle) {
        // A queue of a different length can never match, so the element loop runs only when the
        // sizes are equal.
        if (getQueue().size() == songs.size()) {
            boolean isSameQueue = true;
            for (int i = 0; i < getQueue().size(); i++) {
                // Compares object references, not equals, so the queue counts as the same only
                // when it holds these exact Song instances; equal but separately loaded songs
                // count as different.
                if (getQueue().get(i) != songs.get(i)) {
                    isSameQueue = false;
                    break;
                }
            }
            if (isSameQueue) {
                if (isShuffle) {
                    playSongAt(index);
                } else {
                    playSongAt(index);
                }
                return true;
            }
        }
        return false;
    }

    public static void setQueue(List<Song> songs) {
        if (service != null)
            service.setQueue(songs);
    }

    /**
     * The queued copies of the songs, matched by cursorId, take their new titles, file names and
     * paths; the queue keeps its songs, order and place.
     */
    public static void updateQueuedSongs(List<Song> songs) {
        for (Song queued : getQueue()) {
            for (Song song : songs) {
                if (queued.cursorId == song.cursorId) {
                    queued.setTitle(song.getTitle());
                    queued.setNameFile(song.getNameFile());
                    queued.setData(song.getData());
                }
            }
        }
        if (service != null) {
            service.notifyChange(MusicService.QUEUE_CHANGED);
            service.notifyChange(MusicService.META_CHANGED);
        }
    }

    public static void removeFromQueue(Song song) {
        // Matches by file path and removes only the first queued song with that path; nothing
        // happens when no service is bound or it has no queue.
        if (service != null && service.getQueue() != null)
            for (int i = 0; i < service.getQueue().size(); i++) {
                if (service.getQueue().get(i).getData().equals(song.getData())) {
                    removeAt(i);
                    return;
                }
            }
    }

    public static List<Song> getQueueHistory() {
        return service != null ? service.getQueueHistory() : new ArrayList<>();
    }

    public static List<Song> getQueue() {
        // An empty list stands in for the queue when no service is bound, so the callers' size
        // checks treat that case as an empty queue.
        return service != null ? service.getQueue() : new ArrayList<>();
    }

    public static int getQueuePosition() {
        return service != null ? service.getQueuePosition() : -1;
    }

    public static int getProgress() {
        return service != null ? service.getProgress() : 0;
    }

    public static int getDuration() {
        return service != null ? service.getDuration() : 0;
    }

    public static int getRepeatMode() {
        return service != null ? service.getRepeatMode() : 0;
    }

    public static int getShuffleMode() {
        return service != null ? service.getShuffleMode() : 0;
    }

    public static void cycleRepeatMode() {
        if (service != null)
            service.cycleRepeatMode();
    }

    public static boolean isAtStart() {
        // True at the first position (0) and also at -1, when the service reports no position.
        return service != null && service.getQueuePosition() < 1;
    }

    public static boolean isPlaying() {
        return service != null && service.isPlaying();
    }

    public static boolean isPrepared() {
        return service != null && service.isPrepared();
    }

    public static boolean isLooping() {
        return service != null && service.isLooping();
    }

    public static void stopService() {
        if (service != null)
            service.shutdown();
    }

    public static void playNext() {
        if (service != null)
            service.playNext(true);
    }

    public static void playPrevious() {
        if (service != null)
            service.playPrevious(true);
    }

    public static void pause() {
        if (service != null)
            service.pause();
    }

    public static boolean stopAndClear() {
        if (service != null) {
            service.stopAndClear();
            return true;
        }
        return false;
    }

    public static void playSongAt(int position) {
        if (service != null)
            service.playSongAt(position);
    }

    /**
     * Removes the song from the queue and pauses; it does not queue the song. deleteSong calls
     * this before deleting the file.
     */
    public static boolean removeSongAndPause(Song song) {
        if (service != null) {
            service.removeSong(song);
            service.pause();
            return true;
        }
        return false;
    }


    /**
     * Moves the song to play right after the current one, or starts a one-song queue when the
     * queue is empty; it returns false only when no service is bound.
     */
    public static boolean insertNext(Song song) {
        if (service != null) {
            if (getQueue().size() > 0) {
                // When the song to insert is the one playing, matched by cursorId, the queue is
                // left unchanged but the toast still shows and true is returned.
                if (getCurrentSong().cursorId != song.cursorId) {
                    service.removeSong(song);
                    // The position is read after removeSong, so it reflects the queue after any
                    // earlier copy of the song has been taken out.
                    service.insertSong(getQueuePosition() + 1, song);
                }
            } else {
                ArrayList<Song> songs = new ArrayList<>();
                songs.add(song);
                playQueue(songs, 0, false);
            }

            ToastUtils.showToast(service, R.string.added_title_to_playing_queue);

            return true;
        }
        return false;
    }

    public static Song getCurrentSong() {
        return service != null ? service.getCurrentSong() : Song.EMPTY_SONG;
    }

    public static int seekTo(int millis) {
        return service != null ? service.seekTo(millis) : -1;
    }

    public static boolean togglePlayback() {
        if (service != null) {
            service.togglePlayback();
            return true;
        }
        return false;
    }

    public static boolean setShuffleMode(int shuffleMode) {
        DebugLog.loge("shuffleMode: " + shuffleMode);
        if (service != null) {
            service.setShuffleMode(shuffleMode);
            return true;
        }
        return false;
    }

    /**
     * Unlike insertNext, this removes the current song from the caller's list itself, matched with
     * equals, so the passed list is changed and the toast count excludes that song.
     */
    public static boolean insertAllNext(List<Song> songs) {
        if (service != null) {
            if (getQueue().size() > 0) {
                songs.remove(getCurrentSong());
                service.removeSongs(songs);
                // The insert index is one past the current position when a song is playing; with
                // Song.EMPTY_SONG as the current song the songs go in at the position itself.
                service.insertSongs(getQueuePosition() + (getCurrentSong() != Song.EMPTY_SONG ? 1 : 0), songs);
            } else {
                playQueue(songs, 0, false);
            }

            // With three songs the toast reads the "added" text, then " 3 ", then the plural text;
            // a single song uses the one-title message instead.
            StringBuilder builder = new StringBuilder().append(AppSettings.wrapContext(service).getString(R.string.added)).append(" ").append(songs.size()).append(" ").append(AppSettings.wrapContext(service).getString(R.string.added_x_titles_to_playing_queue));
            String addedToQueue = songs.size() == 1 ? AppSettings.wrapContext(service).getString(R.string.added_title_to_playing_queue) : builder.toString();

            ToastUtils.showToast(service, addedToQueue);

            return true;
        }
        return false;
    }

    public static int getAudioSessionId() {
        return service != null ? service.getAudioSessionId() : -1;
    }

    public static void removeAt(int position) {
        if (service != null)
            service.removeAt(position);
    }

    /**
     * When the same queue is already loaded, only the index is applied; otherwise the service
     * replaces the queue, starting at index.
     */
    public static void playQueue(List<Song> songs, int index, boolean isShuffle) {
        if (!playIfSameQueue(songs, index, isShuffle)) {

            if (service != null)
                service.playQueue(songs, index, isShuffle);
        }
    }

    /**
     * Picks a random start index in the range 0 to size minus 1, or 0 for an empty list, and sets
     * shuffle mode 1 before the queue is played.
     */
    public static void playShuffled(List<Song> songs, boolean isShuffle) {
        int index = 0;
        if (!songs.isEmpty()) {
            index = new Random().nextInt(songs.size());
        }
        // Runs even when no service is bound, in which case setShuffleMode only logs and returns
        // false.
        setShuffleMode(1);

        if (!playIfSameQueue(songs, index, isShuffle)) {
            if (service != null) {
                playQueue(songs, index, isShuffle);
            }
        }

    }

    public static boolean appendToQueue(Song addSong) {
        // The song playing now cannot be appended; matching is by cursorId, and the method returns
        // false before any queue change.
        if (addSong.cursorId == getCurrentSong().cursorId) {
            ToastUtils.showToast(service, R.string.msg_cannot_enqueue_the_playing_song);
            return false;
        }
        if (service != null) {
            if (getQueue().size() > 0) {
                // An earlier copy is removed first, so the song ends up at the end of the queue
                // once rather than twice.
                service.removeSong(addSong);
                service.addSongToQueue(addSong);
            } else {
                ArrayList<Song> songs = new ArrayList<>();
                songs.add(addSong);
                playQueue(songs, 0, false);
            }


            ToastUtils.showToast(service, R.string.added_title_to_playing_queue);

            return true;
        }
        return false;
    }

    /**
     * Drops the current song from the caller's list, removes earlier copies of the rest from the
     * queue and appends them at the end; with nothing left to add, or no service, it returns false
     * and shows no toast.
     */
    public static boolean appendAllToQueue(List<Song> songs) {

        if (songs.contains(getCurrentSong())) {
            songs.remove(getCurrentSong());
        }
        if (songs.size() > 0 && service != null) {
            if (getQueue().size() > 0) {
                service.removeSongs(songs);
                service.addSongsToQueue(songs);
            } else {
                playQueue(songs, 0, false);
            }

            StringBuilder builder = new StringBuilder().append(AppSettings.wrapContext(service).getString(R.string.added)).append(" ").append(songs.size()).append(" ").append(AppSettings.wrapContext(service).getString(R.string.added_x_titles_to_playing_queue));
            String addedToQueue = songs.size() == 1 ? AppSettings.wrapContext(service).getString(R.string.added_title_to_playing_queue) : builder.toString();
            ToastUtils.showToast(service, addedToQueue);
            return true;
        }
        return false;
    }

    /**
     * Shows a rename prompt whose positive button checks the new title and then renames the file
     * now, or queues the rename for a later step when the song is on the SD card.
     */
    public static void showRenameDialog(Context context, final Song song) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title(R.string.rename_song);
        builder.cancelable(false);
        builder.inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        builder.input(context.getString(R.string.lbl_name), song.getTitle(), (dialog, charSequence) -> {

        });
        builder.negativeText(R.string.msg_cancel);
        // With auto-dismiss off, the dialog stays open after a failed check so the user can fix
        // the name; each button dismisses it on its own.
        builder.autoDismiss(false);
        builder.onNegative((dialog, which) -> {
            UtilsLib.hideKeyboard(context, dialog.getInputEditText());
            dialog.dismiss();
        });
        builder.positiveText(R.string.lbl_change);
        builder.onPositive((dialog, which) -> {
            String newName = dialog.getInputEditText().getText().toString().trim();
            // The trimmed name must have 1 to 50 characters; an empty or longer name shows a toast
            // and keeps the dialog open.
            if (newName.isEmpty()) {
                ToastUtils.showToast(context, R.string.msg_song_name_empty);
                return;
            }
            if (newName.length() > 50) {
                ToastUtils.showToast(context, context.getString(R.string.lbl_alert_name_too_long));
                return;
            }
            // An unchanged title closes the dialog without touching the file.
            if (newName.equals(song.getTitle())) {
                dialog.dismiss();
                return;
            }

            // Checks the song's folder for an existing entry named exactly newName, with no
            // extension added.
            File fileCheck = new File(new File(song.data).getParent() + File.separator + newName);
            if (!fileCheck.exists()) {
                try {

                    // The extension runs from the last dot of the file name, for example ".mp3"
                    // for "live.set.mp3"; a name with no dot throws, the catch logs it, no rename
                    // happens and the dialog still closes.
                    String extensionOriginal = song.getNameFile().substring(song.getNameFile().lastIndexOf("."));

                    // On the SD card the rename needs an activity: it is saved as a pending
                    // MediaAction on the BaseActivity and an overlay is added, so it does not
                    // happen here.
                    if (StorageUtils.isItemOnSdCard(context, song) && context instanceof BaseActivity) {
                        BaseActivity baseActivity = ((BaseActivity) context);
                        baseActivity.setPendingOperation(new MediaAction(MediaAction.ActionType.RENAME, song, newName, extensionOriginal));
                        StorageUtils.addOverlayToActivity(context);
                    } else {
                        renameSong(context, song, newName, extensionOriginal);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                ToastUtils.showToast(context, R.string.msg_song_name_exist);
            }
            // Reached after any rename attempt or a name-exists toast, so in those cases the
            // dialog closes whatever the outcome.
            UtilsLib.hideKeyboard(context, dialog.getInputEditText());
            dialog.dismiss();

        });

        builder.build().show();

    }

    public static boolean stop() {
        if (service != null) {
            service.stop();
            return true;
        }
        return false;
    }

    public static void deleteSong(Context context, Song song) {
        // The song is taken out of the queue and playback paused before its file is deleted.
        removeSongAndPause(song);
        // The database row is removed only when deleting the audio through MediaStore succeeds; on
        // failure the song stays in the database but is already gone from the queue.
        if (MediaStoreUtils.deleteAudio(context, song.getData())) {
            DatabaseManager.getInstance().getDaoHelper().deleteSong(song);
            ToastUtils.showToast(context, R.string.msg_delete_song_ok);
        } else {
            ToastUtils.showToast(context, R.string.msg_delete_song_failed);
        }
    }

    /**
     * Adds the song to the favorites playlist, creating that playlist on first use; a null song is
     * ignored.
     */
    public static void addToFavorites(Song song) {
        if (song == null) {
            return;
        }
        Playlist playlist = DatabaseManager.getInstance().getDaoHelper().getFavoritesPlaylist();
        if (playlist == null) {
            DatabaseManager.getInstance().getDaoHelper().saveFavoritesPlaylist();

            playlist = DatabaseManager.getInstance().getDaoHelper().getFavoritesPlaylist();
        }

        // Adds a join row only when the song is not yet in the playlist, so repeated calls do not
        // create duplicates and show a different toast instead.
        if (!DatabaseManager.getInstance().getDaoHelper().isExistSongInPlayList(song.getId(), playlist.getId())) {
            JoinSongWithPlayList join = new JoinSongWithPlayList();
            join.setPlaylistId(playlist.getId());
            join.setSongId(song.getId());
            DatabaseManager.getInstance().getDaoHelper().saveJoin(join);
            ToastUtils.showToast(service, R.string.msg_added_song_to_favorite);
        } else {
            ToastUtils.showToast(service, R.string.msg_song_exist_in_playlist);
        }
    }

    public static void removeFromPlaylist(Song song, long playListId) {
        if (song == null) {
            return;
        }
        DatabaseManager.getInstance().getDaoHelper().removeSongOutPlaylist(song.getId(), playListId);
        // The toast is shown without checking whether the song was in that playlist.
        ToastUtils.showToast(service, R.string.msg_remove_song_from_playlist);
    }

    public static void renameSong(Context context, Song song, String newName, String extensionOriginal) {
        if (MediaStoreUtils.renameSong(context, song, newName, extensionOriginal)) {
            // The database update and queue change happen only if the file rename succeeded. The
            // queued copies of the song take its new name and path.
            DatabaseManager.getInstance().getDaoHelper().updateSong(song);
            List<Song> songs = new ArrayList<>();
            songs.add(song);
            updateQueuedSongs(songs);
            StorageUtils.onSongRenamed(song);
            ToastUtils.showToast(context, R.string.msg_rename_song_ok);
        } else {
            ToastUtils.showToast(context, R.string.msg_rename_song_failed);
        }
    }

    /**
     * Forwards the shake setting to the service and does nothing while no service is bound.
     */
    public static void setShakeEnabled(boolean isEnabled) {
        if (service != null)
            service.setShakeEnabled(isEnabled);
    }
}
