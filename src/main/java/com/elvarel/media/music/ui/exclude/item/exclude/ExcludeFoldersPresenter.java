/*
 * Loads the excluded folders for the view and moves chosen folders out of the excluded set. The
 * write work runs on an io thread, and results are delivered on the main thread. It registers with
 * EventBus when built and reloads on SONG_LIST_CHANGED until detachView unregisters it. Each
 * result is dropped if the view is gone by the time it arrives.
 */
package com.elvarel.media.music.ui.exclude.item.exclude;

import android.content.Context;

import com.elvarel.media.music.data.local.dao.GreenDAOHelper;
import com.elvarel.media.music.data.models.Folder;
import com.elvarel.media.music.data.models.Song;
import com.elvarel.media.music.events.EventMessage;
import com.elvarel.media.music.events.EventType;
import com.elvarel.media.music.library.DatabaseManager;
import com.elvarel.media.music.library.prefs.shared.AppPreferences;
import com.elvarel.media.music.actions.ExcludedFolderStore;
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

public class ExcludeFoldersPresenter extends BasePresenter<ExcludeFoldersView> {
    private Context context;
    private GreenDAOHelper daoHelper;

    public ExcludeFoldersPresenter(Context context) {
        this.context	= context;

        this.daoHelper = DatabaseManager.getInstance().getDaoHelper();

        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        super.detachView();

        EventBus.getDefault().unregister(this);
    }

    public void includeFolders(final List<Folder> folderList) {
        if (folderList != null) {
            // Each folder's path is removed from ExcludedFolderStore, then excludeFolders is
            // called with false and a single true is emitted. An error from either step goes to
            // the error handler, which only logs it.
            Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
                for (Folder folder : folderList) {
                    ExcludedFolderStore.removeExcludedFolder(context, folder.getPath());
                }

                daoHelper.excludeFolders(folderList, false);
                emitter.onNext(true);
            }).subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(v -> {
                  if (getView() != null) {
                      getView().onFoldersIncluded();
                  }
              }, error -> {
                  DebugLog.loge(error.getMessage());
              });
        }
    }

    public void loadExcludedFolders() {
        if (getView() != null) {
            // The folder query runs on the calling thread. Only the optional filtering moves to an
            // io thread, so the view is updated either immediately or later.
            List<Folder> folders = daoHelper.getExcludeFolder();
            if (AppPreferences.isHideSongEnabled(context)) {
                filterFoldersWithSongs(folders);
            }
            else {
                getView().showFolders(folders);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        if (event.getType() == EventType.SONG_LIST_CHANGED) {
            loadExcludedFolders();
        }
    }

    // Keeps only folders that contain a song longer than the hide-song duration
    public void filterFoldersWithSongs(final List<Folder> folderList) {
        Observable.create((ObservableOnSubscribe<List>) emitter -> {
            List<Folder> filteredList = new ArrayList<>();

            for (Folder folder : folderList) {
                for (Song song : folder.getSongList()) {
                    // A folder is kept at its first song longer than the threshold, and the break
                    // stops further checks, so the folder is added once. For example, with a
                    // threshold of 30, songs of 20 and 45 keep the folder. A folder with no songs,
                    // or only songs up to 30, is dropped. The threshold is read again for every
                    // song.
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
          .subscribe(result -> {
              if (getView() != null) getView().showFolders(result);
          });
    }
}
