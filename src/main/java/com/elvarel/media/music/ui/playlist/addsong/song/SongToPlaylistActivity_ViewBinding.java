/*
 * Connects SongToPlaylistActivity's annotated fields to views in its layout and wires the
 * create-playlist button's click to onCreatePlaylist. The constructor looks up each view by id,
 * failing if one is missing or has the wrong type, and keeps the button so its listener can be
 * removed later. unbind reverses this: it clears every field, drops the click listener and then
 * calls the base class. A second call throws because target is already null.
 */
package com.elvarel.media.music.ui.playlist.addsong.song;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elvarel.media.music.R;
import com.elvarel.media.music.ui.base.BaseActivity_ViewBinding;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class SongToPlaylistActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Set to null by unbind, which also makes it the marker that unbinding has already happened.
   */
  private SongToPlaylistActivity target;

  /**
   * Held only so unbind can detach its click listener.
   */
  private View viewFabCreatePlaylist;

  public SongToPlaylistActivity_ViewBinding(final SongToPlaylistActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.toolbarSongToPl = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbarSongToPl'", Toolbar.class);
    target.appBarSongToPl = Utils.findRequiredViewAsType(source, R.id.app_bar_song_to_pl, "field 'appBarSongToPl'", AppBarLayout.class);
    target.rvSongToPlData = Utils.findRequiredViewAsType(source, R.id.rv_song_to_pl_data, "field 'rvSongToPlData'", RecyclerView.class);
    // The error text names both the field and the method, because the same view serves both.
    view = Utils.findRequiredView(source, R.id.fab_create_playlist, "field 'fabCreatePlaylist' and method 'onCreatePlaylist'");
    target.fabCreatePlaylist = Utils.castView(view, R.id.fab_create_playlist, "field 'fabCreatePlaylist'", FloatingActionButton.class);
    viewFabCreatePlaylist = view;
    // The debouncing listener drops rapid repeated clicks, so a quick double tap reaches
    // onCreatePlaylist only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCreatePlaylist();
      }
    });
    target.llBannerBottom = Utils.findRequiredViewAsType(source, R.id.ll_banner_bottom, "field 'llBannerBottom'", LinearLayout.class);
    target.container = Utils.findRequiredView(source, R.id.container, "field 'container'");
    target.llAdsContainerEmptySong = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_empty, "field 'llAdsContainerEmptySong'", LinearLayout.class);
    target.ivSongToPlNoPl = Utils.findRequiredViewAsType(source, R.id.iv_no_data, "field 'ivSongToPlNoPl'", ImageView.class);
    target.tvSongToPlNoPl = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvSongToPlNoPl'", TextView.class);
  }

  @Override
  public void unbind() {
    SongToPlaylistActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarSongToPl = null;
    target.appBarSongToPl = null;
    target.rvSongToPlData = null;
    target.fabCreatePlaylist = null;
    target.llBannerBottom = null;
    target.container = null;
    target.llAdsContainerEmptySong = null;
    target.ivSongToPlNoPl = null;
    target.tvSongToPlNoPl = null;

    // Removing the listener drops the view's reference back to the activity.
    viewFabCreatePlaylist.setOnClickListener(null);
    viewFabCreatePlaylist = null;

    super.unbind();
  }
}
