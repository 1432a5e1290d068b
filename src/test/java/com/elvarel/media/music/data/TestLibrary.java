package com.elvarel.media.music.data;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.provider.MediaStore;

import com.elvarel.media.music.data.local.dao.GreenDAOHelper;
import com.elvarel.media.music.data.models.Folder;
import com.elvarel.media.music.data.models.Song;
import com.elvarel.media.music.library.DatabaseManager;
import com.elvarel.media.music.ui.base.BasePresenter;
import com.elvarel.media.music.ui.base.MvpView;

import host.media.MediaStoreProvider;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Test fixture: the device's media store and an empty library database opened as the app opens
 * it, songs whose files exist in named folders, views that keep what a presenter shows them, and
 * background work run at once.
 */
public final class TestLibrary extends ExternalResource {
    public Context context;
    public GreenDAOHelper dao;
    private final Map<String, Folder> folders = new HashMap<>();
    private final List<BasePresenter<?>> presenters = new ArrayList<>();
    private int cursorId;

    @Override
    protected void before() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        DatabaseManager.getInstance().release();
        context.deleteDatabase("local-music-db");
        DatabaseManager.getInstance().init(context);
        dao = DatabaseManager.getInstance().getDaoHelper();
    }

    @Override
    protected void after() {
        for (BasePresenter<?> presenter : presenters) {
            presenter.detachView();
        }
        RxJavaPlugins.reset();
    }

    /** A song as the scan makes it: its file exists in the folder, whose row is saved once. */
    public Song song(String folderName, String title, String artist, String album, int seconds) throws IOException {
        File dir = new File(context.getFilesDir(), folderName);
        dir.mkdirs();
        File file = new File(dir, title + ".mp3");
        file.createNewFile();
        if (!folders.containsKey(folderName)) {
            Folder folder = new Folder(folderName, dir.getPath(), dir.lastModified());
            dao.saveFolder(folder);
            folders.put(folderName, folder);
        }
        cursorId++;
        Song song = new Song(cursorId, title, cursorId, 2000, seconds * 1000L, file.getPath(), cursorId,
                album.hashCode(), album, artist.hashCode(), artist);
        song.setFolderId(folders.get(folderName).getId());
        return song;
    }

    public List<Song> save(Song... songs) {
        List<Song> list = new ArrayList<>(Arrays.asList(songs));
        dao.saveSongs(list);
        return list;
    }

    /**
     * Gives the presenter a view of the given type (none for null) that keeps what it is shown;
     * the presenter is detached after the test, as its screen detaches it.
     */
    public <V extends MvpView, P extends BasePresenter<V>> P attach(P presenter, Class<V> type, Map<String, Object[]> calls) {
        if (type != null) {
            presenter.setView(view(type, calls));
        }
        presenters.add(presenter);
        return presenter;
    }

    /** A view of the given type that keeps, by method name, the arguments of its last call. */
    public static <V> V view(Class<V> type, Map<String, Object[]> calls) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            calls.put(method.getName(), args == null ? new Object[0] : args);
            return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
        }));
    }

    /** From here on, errors that background work leaves unhandled are kept in the list returned. */
    public static List<Throwable> unhandledErrors() {
        List<Throwable> errors = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(errors::add);
        return errors;
    }

    /** Runs what was handed to the main thread. */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static List<String> titles(List<?> songs) {
        List<String> titles = new ArrayList<>();
        for (Object song : songs) {
            titles.add(((Song) song).title);
        }
        return titles;
    }
}
