/*
 * Connects the four EditText fields of a DialogEditTagAlbum to views in an inflated layout by id,
 * and clears them again on unbind. Lookup throws if a view with the id is missing or has another
 * type.
 */
package com.elvarel.media.music.ui.tageditor;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvarel.media.music.R;

public class DialogEditTagAlbum_ViewBinding implements Unbinder {
    private DialogEditTagAlbum target;

    public DialogEditTagAlbum_ViewBinding(DialogEditTagAlbum target, View source) {
        this.target = target;

        target.albumTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'albumTitle'", EditText.class);
        target.albumArtist = Utils.findRequiredViewAsType(source, R.id.album_artist, "field 'albumArtist'", EditText.class);
        target.genre = Utils.findRequiredViewAsType(source, R.id.genre, "field 'genre'", EditText.class);
        target.year = Utils.findRequiredViewAsType(source, R.id.year, "field 'year'", EditText.class);
    }

    @Override
    public void unbind() {
        DialogEditTagAlbum target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the dialog's references to the layout's views.
        target.albumTitle = null;
        target.albumArtist = null;
        target.genre = null;
        target.year = null;
    }
}
