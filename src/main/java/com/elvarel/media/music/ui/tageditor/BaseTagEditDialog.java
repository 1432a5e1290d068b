/*
 * Base for dialogs that edit audio file tags: a subclass supplies a layout, the target file paths
 * and a hook that fills the inflated view. onCreateDialog inflates and binds the layout, caches
 * the paths, runs the hook and wraps the view in a MaterialDialog. readGenre and readLyrics then
 * read from the first cached path with jaudiotagger, and writeTags hands edited fields to
 * SaveTagTask. onStart sizes the window and onDestroy releases the view binding.
 */
package com.elvarel.media.music.ui.tageditor;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.elvarel.media.music.data.models.ArtworkInfo;
import com.elvarel.media.music.data.models.Song;
import com.utility.DebugLog;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;

/**
 * Subclasses supply the layout, the files and the view setup. filePaths is set in onCreateDialog
 * before onViewCreated, so readGenre and readLyrics work only from that point on.
 */
public abstract class BaseTagEditDialog extends DialogFragment {
    /**
     * Set only when a layout was inflated; cleared in onDestroy.
     */
    protected Unbinder unbinder;
    private List<String> filePaths;

    protected abstract int getLayoutResId(Bundle bundle);

    protected abstract void onViewCreated(Bundle bundle, View view);

    protected abstract List<String> getFilePaths();


    /**
     * On any read failure this logs and returns a new AudioFile instead of null, so callers go on
     * and their own catch absorbs whatever that empty file throws.
     */
    private AudioFile readAudioFile(String path) {
        try {
            return AudioFileIO.read(new File(path));
        } catch (Exception e) {
            DebugLog.loge("Could not read audio file " + path);
            return new AudioFile();
        }
    }

    /**
     * Returns the first GENRE value of the first file, or null when reading fails;
     * getTagOrCreateAndSetDefault supplies a tag when the file has none.
     */
    protected String readGenre() {
        String str = null;
        try {
            AudioFile f = readAudioFile(filePaths.get(0));
            Tag tag = f.getTagOrCreateAndSetDefault();
            str = tag.getFirst(FieldKey.GENRE);
        } catch (Exception ignored) {
        }
        return str;
    }

    /**
     * Same as readGenre, for the LYRICS field.
     */
    protected String readLyrics() {
        String str = null;
        try {
            AudioFile f = readAudioFile(filePaths.get(0));
            Tag tag = f.getTagOrCreateAndSetDefault();
            str = tag.getFirst(FieldKey.LYRICS);
        } catch (Exception ignored) {
        }
        return str;
    }

    /**
     * Calls getFilePaths again rather than using the cached list, and runs the save as an
     * AsyncTask that reports through tagEditCallback.
     */
    protected void writeTags(Song song, Map<FieldKey, String> map, ArtworkInfo artworkInfo, TagEditCallback tagEditCallback) {
        new SaveTagTask(getActivity(), tagEditCallback)
                .execute(new SaveTagTask.SaveRequest(song, getFilePaths(), map, artworkInfo));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Skips ButterKnife's EMPTY placeholder, which stands for nothing bound.
        if (unbinder != null && unbinder != Unbinder.EMPTY)
            unbinder.unbind();
        unbinder = null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = null;
        int res = getLayoutResId(savedInstanceState);
        // A zero resource id means no layout: view stays null and nothing is bound.
        if (res != 0) {
            view = LayoutInflater.from(getContext()).inflate(res, null);
            unbinder = ButterKnife.bind(this, view);
        }

        filePaths = getFilePaths();
        // With no file to edit, no dialog is built and null is returned.
        if (filePaths.isEmpty()) {
            return null;
        }
        onViewCreated(savedInstanceState, view);
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.customView(view, false);
        return builder.build();
    }

    @Override
    public void onStart() {
        super.onStart();
        Objects.requireNonNull(getDialog().getWindow()).setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        if (getDialog().getWindow() != null) {
            // Width is 80 percent of the activity's decor view, with integer truncation: a
            // 1080-pixel decor gives 1080 * 8 / 10 = 864 pixels.
            getDialog().getWindow().setLayout(getActivity().getWindow().getDecorView().getWidth() * 8 / 10, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Outcome of the SaveTagTask started by writeTags.
     */
    public interface TagEditCallback {
        void onSuccess();

        void onFailure();
    }
}
