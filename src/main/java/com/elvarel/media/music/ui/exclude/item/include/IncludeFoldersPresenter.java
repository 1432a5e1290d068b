/*
 * Gives IncludeFoldersView the folder list from the DAO and carries out folder exclusion. It
 * registers on the event bus in its constructor and unregisters in detachView, so every instance
 * must be detached or it stays registered; while registered, a SONG_LIST_CHANGED event reloads the
 * list. With the hide-song preference off, loading runs synchronously on the caller's thread. With
 * it on, filtering runs on an io thread and results come back on the main thread. Exclusion always
 * runs on io and reports back on the main thread.
 */
package com.elvarel.media.music.ui.exclude.item.include;

import android.content.Context;

import com.elvarel.media.music.actions.ExcludedFolderStore;
import com.elvarel.media.music.data.local.dao.GreenDAOHelper;
import com.elvarel.media.music.data.models.Folder;
import com.elvarel.media.music.data.models.Song;
import com.elvarel.media.music.events.EventMessage;
import com.elvarel.media.music.events.EventType;
import com.elvarel.media.music.library.DatabaseManager;
import com.elvarel.media.music.library.prefs.shared.AppPreferences;
import com.elvarel.media.music.ui.base.BasePresenter;
import com.utility.DebugLog;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class IncludeFoldersPresenter extends BasePresenter<IncludeFoldersView> {

    private GreenDAOHelper dao;
    private Context context;

    public IncludeFoldersPresenter(Context context) {
        this.context = context;
        this.dao = DatabaseManager.getInstance().getDaoHelper();
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * A folder is kept if at least one of its songs is longer than the threshold; the scan stops
     * at the first such song. For example, with a threshold of 30000, durations 10000 and 45000
     * keep the folder, and durations all at or below 30000 drop it. Folders without songs are
     * dropped, and the input order is kept.
     */
    public void filterFoldersByDuration(List<Folder> folders) {
        Observable.create((ObservableOnSubscribe<List<Folder>>) emitter -> {
            List<Folder> filteredList = new ArrayList<>();
            for (Folder folder : folders) {
                for (Song song : folder.getSongList()) {
                    // The comparison is strict, so a song exactly at the threshold does not keep
                    // its folder. The threshold is re-read from preferences for each song.
                    if (song.getDuration() > AppPreferences.getDurationHideSong(context)) {
                        filteredList.add(folder);
                        break;
                    }
                }
            }
            emitter.onNext(filteredList);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(folderList -> {
                    // The view is checked again on delivery because it may have detached while
                    // filtering ran.
                    if (getView() != null) {
                        getView().showFolders(folderList);
                    }
                });
    }

    /**
     * Does nothing while no view is attached.
     */
    public void loadIncludeFolders() {
        if (getView() != null) {
            List<Folder> hideFolders = dao.getIncludeFolder();
            if (AppPreferences.isHideSongEnabled(context)) {
                filterFoldersByDuration(hideFolders);
            } else {
                getView().showFolders(hideFolders);
            }
        }
    }

    /**
     * Delivered on the main thread, because loadIncludeFolders may update the view directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        if (event.getType() == EventType.SONG_LIST_CHANGED) {
            loadIncludeFolders();
        }
    }

    /**
     * A null list does nothing. Each folder's path is first recorded in ExcludedFolderStore, then
     * the DAO updates the whole list with true. On an error the message is logged and the view is
     * not told.
     */
    public void excludeFolders(List<Folder> folders) {
        if (folders == null) return;
        Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
                    for (Folder folder : folders){
                        ExcludedFolderStore.addExcludedFolder(context,folder.getPath());
                    }
            dao.excludeFolders(folders, true);

            emitter.onNext(true);
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (getView() != null) {
                        getView().showExcludeSuccess();
                    }
                }, throwable -> {
                    DebugLog.loge(throwable.getMessage());
                });
    }
}
