/*
 * Binds the header row's title TextView, found by id in the row, to the HViewHolder's tvTitle
 * field, and unbind clears it; a second unbind throws because the target is dropped on the first.
 */
package com.elvarel.media.music.ui.playlist.list;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvarel.media.music.R;

public class PlaylistAdapter$HViewHolder_ViewBinding implements Unbinder {
    private PlaylistAdapter.HViewHolder target;

    public PlaylistAdapter$HViewHolder_ViewBinding(PlaylistAdapter.HViewHolder target, View source) {
        this.target = target;

        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        PlaylistAdapter.HViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
    }
}
