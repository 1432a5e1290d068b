/*
 * Declares an album tag dialog whose title, album artist, genre and year fields are bound by
 * ButterKnife through DialogEditTagAlbum_ViewBinding. Each of its three overrides of
 * BaseTagEditDialog throws AbstractMethodError when called.
 */
package com.elvarel.media.music.ui.tageditor;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;

import com.elvarel.media.music.R;

import java.util.List;

public class DialogEditTagAlbum extends BaseTagEditDialog {
    @BindView(R.id.title)
    EditText albumTitle;
    @BindView(R.id.album_artist)
    EditText albumArtist;
    @BindView(R.id.genre)
    EditText genre;
    @BindView(R.id.year)
    EditText year;

    @Override
    protected List getFilePaths() {
        throw new AbstractMethodError();
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState, View view) {
        throw new AbstractMethodError();
    }

    @Override
    protected int getLayoutResId(Bundle savedInstanceState) {
        throw new AbstractMethodError();
    }
}
