/*
 * Lists a directory's entries off the main thread and hands them to the attached FolderTreeView,
 * remembering the path so it can reload it. It registers with EventBus on construction and
 * unregisters in detachView; in between, folder, song list, deletion and sort events reload the
 * current path. getFolders serves the last loaded list, except at the root path, where it builds a
 * fixed pair of storage roots.
 */
package com.elvarel.media.music.ui.folder.tree;

import android.content.Context;

import com.elvarel.media.music.data.models.FileInfo;
import com.elvarel.media.music.events.EventMessage;
import com.elvarel.media.music.events.EventType;
import com.elvarel.media.music.ui.base.BasePresenter;
import com.elvarel.media.music.utils.mediastore.StorageUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FolderTreePresenter extends BasePresenter<FolderTreeView> {

    private Context context;
    /**
     * Last list delivered by loadFolder; null until the first load completes.
     */
    private List<FileInfo> folders;
    private String currentPath = null;

    public FolderTreePresenter(Context context) {
        this.context = context;
        EventBus.getDefault().register(this);
    }

    public void loadFolder(String path) {
        // The path is stored even when null, and no load starts then, so a later reloadFolder also
        // does nothing.
        currentPath = path;
        if (path != null)
            Observable.create((ObservableOnSubscribe<List<FileInfo>>) emitter -> {
                // The listing runs on an io scheduler thread, and results are observed on the main
                // thread.
                ArrayList<FileInfo> folders = StorageUtils.listDirectory(context, path);
                if (!emitter.isDisposed()) emitter.onNext(folders);
                emitter.onComplete();
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(folders -> {
                        // Stored before the view check, so getFolders still sees the latest list
                        // when no view is attached.
                        this.folders = folders;
                        if (getView() != null) getView().onFoldersLoaded(path, folders);
                    });
    }


    public void reloadFolder() {
        // Reloads only while a view is attached to receive the result.
        if (getView() != null) {
            loadFolder(currentPath);
        }
    }


    public List<FileInfo> getFolders() {
        // At the root path, two entries are built for external storage and the SD card, each
        // passing the same path for both constructor arguments.
        if ("/".equals(currentPath))
            return Arrays.asList(new FileInfo(StorageUtils.getExternalStoragePath(),StorageUtils.getExternalStoragePath()),
                    new FileInfo(StorageUtils.findSdCardPath(context), StorageUtils.findSdCardPath(context)));
        // Never null: an empty list is returned before the first load has finished.
        return folders == null ? new ArrayList<FileInfo>() : folders;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage eventMessage) {
        // Any of these five event types reloads the current path; every other type is ignored.
        if (eventMessage.getType() == EventType.FOLDER_LIST_CHANGED ||
                eventMessage.getType() == EventType.SONG_DELETED ||
                eventMessage.getType() == EventType.FOLDER_SORT ||
                eventMessage.getType() == EventType.SONG_LIST_CHANGED ||
                eventMessage.getType() == EventType.FOLDER_CHANGED) {
            this.reloadFolder();
        }
    }

    @Override
    public void detachView() {
        super.detachView();
        // Unregisters from EventBus here, so events no longer trigger reloads once the view is
        // gone.
        EventBus.getDefault().unregister(this);
    }

}
