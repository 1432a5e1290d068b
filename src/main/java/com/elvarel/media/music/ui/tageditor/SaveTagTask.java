/*
 * Writes edited tags and album art into one or more audio files off the main thread. It then
 * updates the MediaStore record, the app database and the playback queue to match the edit.
 * doInBackground renders any new artwork to a temporary PNG, rewrites each file's tag with
 * jaudiotagger and refreshes the artwork cache once after the loop. Its returned SaveRequest
 * reaches saveSong from onPostExecute or onCancelled, and a null result from a failed file or an
 * unexpected error makes saveSong do nothing. Progress is published as (files started, total) and
 * shown in a non-cancelable progress dialog.
 */
package com.elvarel.media.music.ui.tageditor;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.elvarel.media.music.R;
import com.elvarel.media.music.data.models.ArtworkInfo;
import com.elvarel.media.music.data.models.Song;
import com.elvarel.media.music.library.DatabaseManager;
import com.elvarel.media.music.pservices.PlaybackFacade;
import com.elvarel.media.music.pservices.artwork.ArtworkCache;
import com.elvarel.media.music.utils.mediastore.MediaStoreUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.audio.exceptions.CannotReadException;
import org.jaudiotagger.audio.exceptions.CannotWriteException;
import org.jaudiotagger.audio.exceptions.InvalidAudioFrameException;
import org.jaudiotagger.audio.exceptions.ReadOnlyFileException;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.TagException;
import org.jaudiotagger.tag.images.Artwork;
import org.jaudiotagger.tag.images.ArtworkFactory;

public class SaveTagTask extends DialogAsyncTask<SaveTagTask.SaveRequest, Integer, SaveTagTask.SaveRequest> {

    /**
     * Gets onSuccess only after the MediaStore update in saveSong succeeds, and onFailure when a
     * file cannot be read or written or the background work throws; may be null.
     */
    BaseTagEditDialog.TagEditCallback callback;

    public SaveTagTask(Context context, BaseTagEditDialog.TagEditCallback callback) {
        super(context);
        this.callback = callback;

    }

    /**
     * Runs with the background result. The database and queue are touched only when the MediaStore
     * update reports success, so a failed MediaStore write leaves all three unchanged. Each
     * toSong() call builds a fresh Song from the request's tags and the original song.
     */
    private void saveSong(SaveRequest request) {
        if (request != null && request.files != null) {
            // update mediastore
            if (MediaStoreUtils.updateSongRecord(getContext(), request.toSong())) {
                // update database
                DatabaseManager.getInstance().getDaoHelper().updateSong(request.toSong());
                // The queue is replaced by a list holding just the edited song.
                PlaybackFacade.setQueue(Arrays.asList(request.toSong()));

                if (callback != null) callback.onSuccess();
            }
        }
    }

    @Override
    protected void onPostExecute(SaveRequest request) {
        super.onPostExecute(request);

        saveSong(request);
    }

    @Override
    protected SaveRequest doInBackground(SaveRequest... params) {
        try {
            // Only the first request is used; any further params are ignored.
            SaveRequest request = params[0];
            // create tmp artwork
            File artworkPath = null;
            Artwork artwork = null;
            if (request.artworkInfo != null && request.artworkInfo.artwork != null) {
                try {
                    // The bitmap goes to a temporary file because the artwork is built from a
                    // file. If writing fails, artwork stays null, so the files keep their current
                    // art while the tags are still saved.
                    artworkPath = ArtworkCache.getTempArtworkFile().getCanonicalFile();
                    try (FileOutputStream out = new FileOutputStream(artworkPath)) {
                        // PNG is lossless, so the quality argument of 0 does not change the
                        // output.
                        request.artworkInfo.artwork.compress(Bitmap.CompressFormat.PNG, 0, out);
                    }
                    artwork = ArtworkFactory.createArtworkFromFile(artworkPath);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // These flags are set inside the loop but acted on once afterwards, since the artwork
            // cache is keyed by album rather than by file.
            boolean artworkChanged = false;
            boolean artworkDeleted = false;
            int process = 0;
            for (String file : request.files) {
                // The counter is raised before the file is processed, so with three files the
                // dialog shows 1/3, 2/3 and 3/3 as each file starts.
                publishProgress(++process, request.files.size());

                try {
                    AudioFile audioFile = AudioFileIO.read(new File(file));
                    Tag tag = audioFile.getTagOrCreateAndSetDefault();

                    // A field the tag format rejects is logged and skipped, so the remaining
                    // fields and the file itself are still saved.
                    if (request.tags != null) {
                        for (Map.Entry<FieldKey, String> entry : request.tags.entrySet()) {
                            try {
                                tag.setField(entry.getKey(), entry.getValue());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // save album art
                    if (request.artworkInfo != null) {
                        // An ArtworkInfo with a null bitmap means the art was removed, and a
                        // non-null bitmap replaces any existing pictures. With no ArtworkInfo at
                        // all, the file's art is left as it is.
                        if (request.artworkInfo.artwork == null) {
                            tag.deleteArtworkField();
                            artworkDeleted = true;
                        } else if (artwork != null) {
                            // Existing pictures are removed first so the file ends up holding only
                            // the new one.
                            tag.deleteArtworkField();
                            tag.setField(artwork);
                            artworkChanged = true;
                        }
                    }

                    // Writes the changed tag back to this file before the next path is opened.
                    audioFile.commit();
                } catch (CannotReadException | IOException | CannotWriteException | TagException
                        | ReadOnlyFileException | InvalidAudioFrameException e) {
                    // The first failing file stops the loop. Files before it keep their new tags,
                    // later files are not touched, and neither the artwork cache nor any record is
                    // updated.
                    e.printStackTrace();
                    if (callback != null) callback.onFailure();
                    return null;
                }
            }

            // update artwork cache
            Context context = getContext();
            // artworkPath is non-null whenever artworkChanged is set, because artwork is created
            // only after the temporary file was written.
            if (context != null) {
                if (artworkChanged) {
                    ArtworkCache.saveArtwork(context, request.artworkInfo.albumId, artworkPath.getPath());
                } else if (artworkDeleted) {
                    ArtworkCache.deleteArtwork(context, request.artworkInfo.albumId);
                }
            }

            return request;
        } catch (Exception e) {
            e.printStackTrace();
            // Any other exception, such as a null request, ends with the same failure report and a
            // null result.
            if (callback != null) callback.onFailure();
        }

        return null;
    }

    @Override
    protected void onCancelled(SaveRequest request) {
        super.onCancelled(request);

        // A cancelled task still passes its background result to saveSong, so records are updated
        // for whatever doInBackground returned; a null result does nothing.
        saveSong(request);
    }

    @Override
    protected Dialog createDialog(Context context) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        // The user cannot dismiss the dialog. progress(false, 0) makes it a determinate bar whose
        // maximum is set later from the published total.
        builder.title(R.string.saving_changes)
                .cancelable(false)
                .progress(false, 0);

        return builder.build();
    }

    @Override
    protected void updateProgress(Dialog dialog, Integer... values) {
        super.updateProgress(dialog, values);
        MaterialDialog progressDialog = (MaterialDialog) dialog;

        // values comes from publishProgress: index 0 is the count of files started and index 1 is
        // the total.
        progressDialog.setMaxProgress(values[1]);
        progressDialog.setProgress(values[0]);
    }

    /**
     * Carries one edit: the original song, the file paths to write, the tag values by field, and
     * an optional ArtworkInfo whose null bitmap means removal.
     */
    public static class SaveRequest {
        private Song song;
        private ArtworkInfo artworkInfo;
        public final Collection<String> files;
        public final Map<FieldKey, String> tags;

        public SaveRequest(Song song, Collection<String> files, Map<FieldKey, String> tags, ArtworkInfo artworkInfo) {
            this.files = files;
            this.tags = tags;
            this.artworkInfo = artworkInfo;
            this.song = song;
        }

        /**
         * Returns null when tags is null. Otherwise title, album and artist come from the tags,
         * null for absent keys, and the remaining fields come from the original song.
         */
        public Song toSong() {
            Song tmpSong = null;
            if (this.tags != null) {
                tmpSong = new Song();
                tmpSong.setTitle(this.tags.get(FieldKey.TITLE));
                tmpSong.setAlbumName(this.tags.get(FieldKey.ALBUM));
                tmpSong.setArtistName(this.tags.get(FieldKey.ARTIST));
                // A missing or empty year leaves the year unset, and so does a value that is not
                // a whole number, such as "2001-05"; the file still gets the value.
                try {
                    if (!TextUtils.isEmpty(this.tags.get(FieldKey.YEAR)))
                        tmpSong.setYear(Integer.parseInt(this.tags.get(FieldKey.YEAR)));
                } catch (NumberFormatException e) {
                }
                // A missing or empty track leaves the track unset, and so does a value such as
                // "3/12".
                try {
                    if (!TextUtils.isEmpty(this.tags.get(FieldKey.TRACK)))
                        tmpSong.setTrackNumber(Integer.parseInt(this.tags.get(FieldKey.TRACK)));
                } catch (NumberFormatException e) {
                }

                // Identity, file and exclusion fields are copied from the original song so the
                // MediaStore and database update the same row; song must be non-null whenever tags
                // is set.
                tmpSong.setId(song.getId());
                tmpSong.setAlbumId(song.getAlbumId());
                tmpSong.setCursorId(song.getCursorId());
                tmpSong.setArtistId(song.getArtistId());
                tmpSong.setData(song.getData());
                tmpSong.setDateModified(song.getDateModified());
                tmpSong.setDuration(song.getDuration());
                tmpSong.setFolderId(song.getFolderId());
                tmpSong.setNameFile(song.getNameFile());
                tmpSong.setExclude(song.getExclude());
                tmpSong.setExcludeOnlySongList(song.getExcludeOnlySongList());
            }
            return tmpSong;
        }
    }
}
