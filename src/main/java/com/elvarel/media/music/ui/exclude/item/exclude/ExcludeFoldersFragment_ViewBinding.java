/*
 * Wires ExcludeFoldersFragment's view fields and fab click on top of BaseFragment_ViewBinding. The
 * base constructor runs first, and the base unbind runs last, after this class has cleared its own
 * fields and click listener.
 */
package com.elvarel.media.music.ui.exclude.item.exclude;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elvarel.media.music.R;
import com.elvarel.media.music.ui.base.BaseFragment_ViewBinding;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * ButterKnife binding for the fragment. It binds the views and routes fab clicks to
 * onAddExcludeFolder. The base binding handles inherited fields.
 */
public class ExcludeFoldersFragment_ViewBinding extends BaseFragment_ViewBinding {
    private ExcludeFoldersFragment target;

    /**
     * Kept so that unbind can remove the click listener from the exact view it was set on after
     * the fab field has been cleared.
     */
    private View viewFabAddExcludeFolder;

    public ExcludeFoldersFragment_ViewBinding(final ExcludeFoldersFragment target, View source) {
        super(target, source);

        this.target = target;

        target.rvExInSongs = Utils.findRequiredViewAsType(source, R.id.rv_ex_in_songs, "field 'rvExInSongs'", RecyclerView.class);
        target.ivSongNoSong = Utils.findRequiredViewAsType(source, R.id.iv_no_data, "field 'ivSongNoSong'", ImageView.class);
        target.tvSongNoSong = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvSongNoSong'", TextView.class);
        target.llAdsContainerEmptySong = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_empty, "field 'llAdsContainerEmptySong'", LinearLayout.class);
        // The fab is looked up once as a plain View. The same reference then serves the field,
        // after castView checks its type, and the click handler. The description string names both
        // uses for the error message.
        View view = Utils.findRequiredView(source, R.id.fab_add_exclude_folder, "field 'fab' and method 'onAddExcludeFolder'");
        target.fab = Utils.castView(view, R.id.fab_add_exclude_folder, "field 'fab'", FloatingActionButton.class);
        viewFabAddExcludeFolder = view;
        // DebouncingOnClickListener ignores further clicks until its reset is posted to the main
        // thread, so a double tap runs onAddExcludeFolder once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onAddExcludeFolder(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        ExcludeFoldersFragment target = this.target;
        // A second unbind finds target null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvExInSongs = null;
        target.ivSongNoSong = null;
        target.tvSongNoSong = null;
        target.llAdsContainerEmptySong = null;
        target.fab = null;

        // Removing the listener stops a later click from calling onAddExcludeFolder on a fragment
        // whose view fields are now null.
        viewFabAddExcludeFolder.setOnClickListener(null);
        viewFabAddExcludeFolder = null;

        super.unbind();
    }
}
