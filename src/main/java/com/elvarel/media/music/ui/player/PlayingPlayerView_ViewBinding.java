/*
 * Binds PlayingPlayerView's annotated fields to views found in the inflated source and wires click
 * listeners to its handler methods, in ButterKnife's binding form. The constructor looks up each
 * view once, assigning fields and, for clickable views, keeping the view so unbind can later
 * detach its listener. unbind nulls every target field and listener and may run only once per
 * binding.
 */
package com.elvarel.media.music.ui.player;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elvarel.media.music.R;

public class PlayingPlayerView_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null target marks the binding as already released.
   */
  private PlayingPlayerView target;

  /**
   * Clickable views are kept only so unbind can remove their listeners; viewPrev and viewNext have
   * no matching target field.
   */
  private View viewPlay;

  private View viewFavorite;

  private View viewShuffle;

  private View viewRepeat;

  private View viewAddSongToPlaylist;

  private View viewPrev;

  private View viewNext;

  public PlayingPlayerView_ViewBinding(PlayingPlayerView target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another type; the quoted
    // text names the field in that error.
    target.tvSongTitle = Utils.findRequiredViewAsType(source, R.id.tv_song_title, "field 'tvSongTitle'", TextView.class);
    target.llSongTitle = Utils.findRequiredViewAsType(source, R.id.ll_song_title, "field 'llSongTitle'", LinearLayout.class);
    target.tvSongArtist = Utils.findRequiredViewAsType(source, R.id.tv_song_artist, "field 'tvSongArtist'", TextView.class);
    target.llSongArtist = Utils.findRequiredViewAsType(source, R.id.ll_song_artist, "field 'llSongArtist'", LinearLayout.class);
    target.rlSongInfo = Utils.findRequiredViewAsType(source, R.id.rl_song_info, "field 'rlSongInfo'", LinearLayout.class);
    target.tvPosition = Utils.findRequiredViewAsType(source, R.id.tv_position, "field 'tvPosition'", TextView.class);
    target.sbProgress = Utils.findRequiredViewAsType(source, R.id.sb_progress, "field 'sbProgress'", SeekBar.class);
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'tvDuration'", TextView.class);
    target.rlProgress = Utils.findRequiredViewAsType(source, R.id.rl_progress, "field 'rlProgress'", RelativeLayout.class);
    // Views that both fill a field and take a click are looked up once with findRequiredView and
    // then cast, so the description names both the field and the method.
    view = Utils.findRequiredView(source, R.id.ib_play, "field 'ibPlay' and method 'onPlayCurrentSong'");
    target.ibPlay = Utils.castView(view, R.id.ib_play, "field 'ibPlay'", ImageButton.class);
    viewPlay = view;
    // DebouncingOnClickListener ignores clicks on any debounced view until a posted reset runs, so
    // a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlayCurrentSong();
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.ib_favorite, "field 'ibFavorite' and method 'onFavoriteCurrentSong'");
    target.ibFavorite = Utils.castView(view, R.id.ib_favorite, "field 'ibFavorite'", ImageView.class);
    viewFavorite = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFavoriteCurrentSong();
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_shuffle, "field 'ibShuffle' and method 'onSetShuffleMode'");
    target.ibShuffle = Utils.castView(view, R.id.ib_shuffle, "field 'ibShuffle'", ImageView.class);
    viewShuffle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSetShuffleMode();
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_repeat, "field 'ibRepeat' and method 'onSetRepeatMode'");
    target.ibRepeat = Utils.castView(view, R.id.ib_repeat, "field 'ibRepeat'", ImageView.class);
    viewRepeat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSetRepeatMode();
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_add_song_to_playlist, "field 'ivAddSongToPlaylist' and method 'onAddSongToPlaylist'");
    target.ivAddSongToPlaylist = Utils.castView(view, R.id.ib_add_song_to_playlist, "field 'ivAddSongToPlaylist'", ImageView.class);
    viewAddSongToPlaylist = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddSongToPlaylist();
      }
    });
    target.rlControlMusic = Utils.findRequiredViewAsType(source, R.id.rl_control_music, "field 'rlControlMusic'", RelativeLayout.class);
    // Prev and next have only click handlers, so there is no cast or field assignment.
    view = Utils.findRequiredView(source, R.id.ib_prev, "method 'onPlayPrevSong'");
    viewPrev = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlayPrevSong();
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_next, "method 'onPlayNextSong'");
    viewNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlayNextSong();
      }
    });
  }

  @Override
  public void unbind() {
    PlayingPlayerView target = this.target;
    // A second call throws, since target is cleared just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the view references the target holds.
    target.tvSongTitle = null;
    target.llSongTitle = null;
    target.tvSongArtist = null;
    target.llSongArtist = null;
    target.rlSongInfo = null;
    target.tvPosition = null;
    target.sbProgress = null;
    target.tvDuration = null;
    target.rlProgress = null;
    target.ibPlay = null;
    target.progressBar = null;
    target.ibFavorite = null;
    target.ibShuffle = null;
    target.ibRepeat = null;
    target.ivAddSongToPlaylist = null;
    target.rlControlMusic = null;

    // Each listener is removed before the view reference is dropped, so the detached views no
    // longer call into the target.
    viewPlay.setOnClickListener(null);
    viewPlay = null;
    viewFavorite.setOnClickListener(null);
    viewFavorite = null;
    viewShuffle.setOnClickListener(null);
    viewShuffle = null;
    viewRepeat.setOnClickListener(null);
    viewRepeat = null;
    viewAddSongToPlaylist.setOnClickListener(null);
    viewAddSongToPlaylist = null;
    viewPrev.setOnClickListener(null);
    viewPrev = null;
    viewNext.setOnClickListener(null);
    viewNext = null;
  }
}
