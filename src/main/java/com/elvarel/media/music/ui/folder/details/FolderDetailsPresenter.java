/*
 * Loads a folder by path from the DAO for FolderDetailsView and reloads it on events. It remembers
 * the last requested path, so song deletion, folder change, sort change and song-list change
 * events re-run loadFolder with that path. It is registered on the event bus from construction
 * until detachView.
 */
package com.elvarel.media.music.ui.folder.details;

import android.content.Context;

import com.elvarel.media.music.data.local.dao.GreenDAOHelper;
import com.elvarel.media.music.data.models.Folder;
import com.elvarel.media.music.events.EventMessage;
import com.elvarel.media.music.events.EventType;
import com.elvarel.media.music.library.DatabaseManager;
import com.elvarel.media.music.ui.base.BasePresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FolderDetailsPresenter extends BasePresenter<FolderDetailsView> {
    private GreenDAOHelper dao;

    /**
     * Null until loadFolder gets a non-null path; an event arriving before that returns at once.
     */
    private String folderPath;

    public FolderDetailsPresenter(Context context) {
        this.dao = DatabaseManager.getInstance().getDaoHelper();
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        EventBus.getDefault().unregister(this);
    }


    public void loadFolder(String folderPath) {
        if (folderPath == null) return;
        this.folderPath = folderPath;
        // When no view is attached, nothing is shown. When no folder matches the path, the view
        // gets null.
        Folder folder = dao.getFolderByPath(folderPath);
        if (getView() != null) {
            if (folder != null) folder.resetSongList();
            getView().showFolderSongs(folder);
        }
    }

    /**
     * Delivered on the main thread, so the reload updates the view directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        if (event.getType() == EventType.SONG_DELETED
                || event.getType() == EventType.FOLDER_CHANGED
                || event.getType() == EventType.SONG_SORT
                || event.getType() == EventType.SONG_LIST_CHANGED) {
            loadFolder(folderPath);
        }
    }
}
