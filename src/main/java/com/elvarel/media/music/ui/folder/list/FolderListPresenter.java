/*
 * Loads the folder list for a FolderListView and reloads it whenever folder or song events arrive
 * on the EventBus. loadFolders reads all folders from the database on the calling thread and hands
 * them straight to the view. When hiding songs is enabled, it instead filters them on an IO thread
 * and delivers the result on the main thread. The constructor registers with the EventBus, so
 * detachView must be called to unregister.
 */
package com.elvarel.media.music.ui.folder.list;

import android.content.Context;

import com.elvarel.media.music.data.local.dao.GreenDAOHelper;
import com.elvarel.media.music.data.models.Folder;
import com.elvarel.media.music.data.models.Song;
import com.elvarel.media.music.events.EventMessage;
import com.elvarel.media.music.events.EventType;
import com.elvarel.media.music.library.DatabaseManager;
import com.elvarel.media.music.library.prefs.shared.AppPreferences;
import com.elvarel.media.music.ui.base.BasePresenter;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FolderListPresenter extends BasePresenter<FolderListView> {
    private Context context;
    private GreenDAOHelper daoHelper;

    public FolderListPresenter(Context context) {
        this.context = context;
        daoHelper = DatabaseManager.getInstance().getDaoHelper();
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        EventBus.getDefault().unregister(this);
    }

    public void loadFolders() {
        // Nothing is read while no view is attached.
        if (getView() != null) {
            List<Folder> folders = daoHelper.getFoldersList();
            if (AppPreferences.isHideSongEnabled(context)) {
                filterFoldersWithSongs(folders);
            } else {
                getView().showFolders(folders);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        // All four event types lead to the same reload.
        if (event.getType() == EventType.FOLDER_LIST_CHANGED ||
                event.getType() == EventType.FOLDER_SORT) {
            loadFolders();
        } else if (event.getType() == EventType.FOLDER_CHANGED ||
                event.getType() == EventType.SONG_LIST_CHANGED) {
            loadFolders();
        }
    }

    // Keeps only folders holding at least one song longer than the minimum duration, off the main thread
    public void filterFoldersWithSongs(List<Folder> folders) {
        Observable.create((ObservableOnSubscribe<List<Folder>>) emitter -> {
            List<Folder> foldersWithSongs = new ArrayList<>();
            for (Folder folder : folders) {
                folder.resetSongList();
                for (Song song : folder.getSongList()) {
                    // The test is strictly greater. With a hide duration of 30000, a folder whose
                    // songs last 10000 and 45000 is kept at the 45000 song, while one whose
                    // longest song is exactly 30000 is dropped.
                    if (song.getDuration() > AppPreferences.getDurationHideSong(context)) {
                        // break stops after the first matching song, so a folder is added at most
                        // once.
                        foldersWithSongs.add(folder);
                        break;
                    }
                }
            }
            // An empty input list yields an empty result, which the fragment shows as its empty
            // state.
            emitter.onNext(foldersWithSongs);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(filteredFolders -> {
            // The view may have been detached while the folders were filtered.
            if (getView() != null) getView().showFolders(filteredFolders);
        });
    }
}
