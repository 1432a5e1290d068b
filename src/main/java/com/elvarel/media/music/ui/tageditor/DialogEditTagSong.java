/*
 * Edits the title, album, artist, genre, year, track number and lyrics of one song's file.
 * newInstance stores the song; BaseTagEditDialog builds the dialog from dialog_edit_song_tag and
 * calls onViewCreated, which fills the fields from the Song and, for genre and lyrics, from the
 * file's tags. On OK, saveTags checks the title and closes without writing when nothing changed.
 * Otherwise it either parks the edit on the activity for SD card files or writes it through
 * writeTags. Cancel just closes.
 */
package com.elvarel.media.music.ui.tageditor;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.elvarel.media.music.R;
import com.elvarel.media.music.actions.MediaAction;
import com.elvarel.media.music.data.models.Song;
import com.elvarel.media.music.ui.base.BaseActivity;
import com.elvarel.media.music.utils.ToastUtils;
import com.elvarel.media.music.utils.mediastore.StorageUtils;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.jaudiotagger.tag.FieldKey;

public class DialogEditTagSong extends BaseTagEditDialog {
    @BindView(R.id.title1)
    EditText songTitle;
    @BindView(R.id.title2)
    EditText albumTitle;
    @BindView(R.id.artist)
    EditText artist;
    @BindView(R.id.genre)
    EditText genre;
    @BindView(R.id.year)
    EditText year;
    @BindView(R.id.image_text)
    EditText trackNumber;
    @BindView(R.id.lyrics)
    EditText lyrics;
    /**
     * Set only by newInstance; getFilePaths and populateFields both read it.
     */
    private Song song;

    /**
     * Each field gets its cursor placed after its text; genre and lyrics come from the file rather
     * than from song.
     */
    private void populateFields() {
        songTitle.setText(song.getTitle());
        setCursorPosition(songTitle, song.getTitle().length());
        albumTitle.setText(song.getAlbumName());
        setCursorPosition(albumTitle, song.getAlbumName().length());
        artist.setText(song.getArtistName());
        setCursorPosition(artist, song.getArtistName().length());
        String genreText = readGenre();
        genre.setText(genreText);
        // An empty or null genre gets no cursor move.
        if (!TextUtils.isEmpty(genreText))
            setCursorPosition(genre, readGenre().length());
        // Year and track number are shown through String.valueOf, the same textual form saveTags
        // compares against.
        year.setText(String.valueOf(song.getYear()));
        setCursorPosition(year, String.valueOf(song.getYear()).length());
        trackNumber.setText(String.valueOf(song.getTrackNumber()));
        setCursorPosition(trackNumber, String.valueOf(song.getTrackNumber()).length());
        lyrics.setText(readLyrics());
    }

    public static DialogEditTagSong newInstance(Song song) {
        DialogEditTagSong dialog = new DialogEditTagSong();
        dialog.song = song;
        return dialog;
    }

    /**
     * Holds the song's data path, or nothing when song is null, in which case the base class
     * builds no dialog.
     */
    @Override
    protected List<String> getFilePaths() {
        List<String> array = new ArrayList<>(1);
        if (song != null)
            array.add(song.data);
        return array;
    }

    protected void saveTags() {
        String newTitle = songTitle.getText().toString();
        String newAlbum = albumTitle.getText().toString();
        String newArtist = artist.getText().toString();
        String newGenre = genre.getText().toString();
        String newYear = year.getText().toString();
       String newTrackNumber = trackNumber.getText().toString();
        String newLyrics = lyrics.getText().toString();

        // Read back from the file so the change check compares against the tags actually stored.
        String oldGenre = readGenre();
        String oldLyrics = readLyrics();

        // A title that is empty or only whitespace is refused with a toast, and the dialog stays
        // open.
        if (TextUtils.isEmpty(newTitle) || newTitle.trim().length() == 0) {
            ToastUtils.showToast(getActivity(), R.string.msg_song_title_empty);
            return;
        }
        // Nothing is written when every field equals its old value; for genre and lyrics a null or
        // empty old value counts as equal to an empty field, so no stored genre and an empty genre
        // field is unchanged.
        if (song.getTitle().equals(newTitle) && song.getAlbumName().equals(newAlbum) && song.getArtistName().equals(newArtist)
                && String.valueOf(song.getYear()).equals(newYear) && String.valueOf(song.getTrackNumber()).equals(newTrackNumber)
                && (TextUtils.isEmpty(oldGenre) ? newGenre.isEmpty() : oldGenre.equals(newGenre))
                && (TextUtils.isEmpty(oldLyrics) ? newLyrics.isEmpty() : oldLyrics.equals(newLyrics))) {
            dismiss();
            return;
        }
        // Values are stored trimmed, so "  Rock " becomes "Rock"; MEDIA carries the song's file
        // path rather than an entered value.
        Map map = new EnumMap<>(FieldKey.class);
        map.put(FieldKey.TITLE, newTitle.trim());
        map.put(FieldKey.ALBUM, newAlbum.trim());
        map.put(FieldKey.ARTIST, newArtist.trim());
        map.put(FieldKey.GENRE, newGenre.trim());
        map.put(FieldKey.YEAR, newYear.trim());
        map.put(FieldKey.TRACK, newTrackNumber.trim());
        map.put(FieldKey.LYRICS, newLyrics.trim());
        map.put(FieldKey.MEDIA, song.getData());
        // For an SD card file the edit is parked on the activity as an EDITAG MediaAction and an
        // overlay is added; no write happens here.
        if (StorageUtils.isItemOnSdCard(getActivity(), song)) {
            ((BaseActivity) getActivity()).setPendingOperation(new MediaAction(MediaAction.ActionType.EDITAG, song, map));
            StorageUtils.addOverlayToActivity(getActivity());
            dismiss();
        } else
            writeTags(song, map, null, new TagEditCallback() {
                @Override
                public void onSuccess() {
                    ToastUtils.showToast(getActivity(), R.string.edit_tag_success);
                    dismiss();
                }

                @Override
                public void onFailure() {
                    // The failure toast is posted to the main looper.
                    new Handler(Looper.getMainLooper()).post(() -> ToastUtils.showToast(getActivity(), R.string.edit_tag_fail));
                    dismiss();
                }
            });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after the base onStart, so these WRAP_CONTENT attributes replace the 80 percent
        // width set there, and the dialog is centred.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(getDialog().getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        getDialog().getWindow().setAttributes(params);
    }

    @OnClick(R.id.btn_cancel)
    public void onClickCancel() {
        dismiss();
    }

    @OnClick(R.id.btn_ok)
    public void onClickOk() {
        saveTags();
    }

    @Override
    protected int getLayoutResId(Bundle savedInstanceState) {
        return R.layout.dialog_edit_song_tag;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState, View view) {
        populateFields();
    }

    /**
     * setSelection throws when len is past the text length; that exception is swallowed here.
     */
    private void setCursorPosition(EditText editText, int len) {
        try {
            editText.setSelection(len);
        } catch (Exception e) {
        }
    }
}
