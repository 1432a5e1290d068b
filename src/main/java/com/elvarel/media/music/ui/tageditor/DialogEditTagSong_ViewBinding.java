/*
 * Connects a DialogEditTagSong's seven EditText fields to views in its layout by id and routes the
 * cancel and OK buttons to onClickCancel and onClickOk. The button views are kept so unbind can
 * remove their listeners as well as null the fields. Lookup throws if a required view is missing
 * or has another type.
 */
package com.elvarel.media.music.ui.tageditor;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elvarel.media.music.R;

public class DialogEditTagSong_ViewBinding implements Unbinder {
    private DialogEditTagSong target;

    /**
     * Held only so unbind can detach the click listeners.
     */
    private View cancelButton;
    private View okButton;

    public DialogEditTagSong_ViewBinding(DialogEditTagSong target, View source) {
        this.target = target;

        target.songTitle = Utils.findRequiredViewAsType(source, R.id.title1, "field 'songTitle'", EditText.class);
        target.albumTitle = Utils.findRequiredViewAsType(source, R.id.title2, "field 'albumTitle'", EditText.class);
        target.artist = Utils.findRequiredViewAsType(source, R.id.artist, "field 'artist'", EditText.class);
        target.genre = Utils.findRequiredViewAsType(source, R.id.genre, "field 'genre'", EditText.class);
        target.year = Utils.findRequiredViewAsType(source, R.id.year, "field 'year'", EditText.class);
        // The track number field is bound to the view with id image_text.
        target.trackNumber = Utils.findRequiredViewAsType(source, R.id.image_text, "field 'trackNumber'", EditText.class);
        target.lyrics = Utils.findRequiredViewAsType(source, R.id.lyrics, "field 'lyrics'", EditText.class);
        View view;
        view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onClickCancel'");
        cancelButton = view;
        // ButterKnife's DebouncingOnClickListener drops repeat clicks that come in quick
        // succession, so a fast double tap runs the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickCancel();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_ok, "method 'onClickOk'");
        okButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickOk();
            }
        });
    }

    @Override
    public void unbind() {
        DialogEditTagSong target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.songTitle = null;
        target.albumTitle = null;
        target.artist = null;
        target.genre = null;
        target.year = null;
        target.trackNumber = null;
        target.lyrics = null;

        // Removing the listeners drops the anonymous listeners' hold on target.
        cancelButton.setOnClickListener(null);
        cancelButton = null;
        okButton.setOnClickListener(null);
        okButton = null;
    }
}
