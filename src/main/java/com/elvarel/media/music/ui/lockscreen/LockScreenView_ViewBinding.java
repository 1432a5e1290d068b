/*
 * Binds a LockScreenView to its inflated layout. The constructor looks up each required child
 * view, stores it in the target's fields, and attaches debounced click listeners that forward taps
 * to the target's handlers for shuffle, play, repeat, unlock-and-open, previous and next. The
 * clickable views are also kept in private fields so that unbind can detach their listeners.
 * unbind is the matching teardown: it nulls every target field the constructor set, removes the
 * six listeners, and can run only once per binding.
 */
package com.elvarel.media.music.ui.lockscreen;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elvarel.media.music.R;

public class LockScreenView_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and a null value marks this binding as already cleared.
   */
  private LockScreenView target;

  /**
   * Each view with a click listener is kept here because the prev and next buttons have no field
   * on the target, so these references are the only way unbind can reach them.
   */
  private View viewShuffle;

  private View viewPrev;

  private View viewPlay;

  private View viewRepeat;

  private View viewLockScreen;

  private View viewNext;

  public LockScreenView_ViewBinding(LockScreenView target, View source) {
    this.target = target;

    View view;
    // If an id is missing from source or has the wrong type, the lookup throws an exception whose
    // message names the quoted field.
    target.msgNoSong = Utils.findRequiredViewAsType(source, R.id.msg_no_song, "field 'msgNoSong'", TextView.class);
    target.ivCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'ivCover'", ImageView.class);
    target.tvSongTitle = Utils.findRequiredViewAsType(source, R.id.tv_song_title, "field 'tvSongTitle'", TextView.class);
    target.tvSongArtist = Utils.findRequiredViewAsType(source, R.id.tv_author, "field 'tvSongArtist'", TextView.class);
    // Field names differ from the layout ids: tvPosition reads R.id.startTime, tvDuration reads
    // R.id.endTime and tvSongArtist reads R.id.tv_author.
    target.tvPosition = Utils.findRequiredViewAsType(source, R.id.startTime, "field 'tvPosition'", TextView.class);
    target.pbPlayingSong = Utils.findRequiredViewAsType(source, R.id.pb_playing_song, "field 'pbPlayingSong'", ProgressBar.class);
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.endTime, "field 'tvDuration'", TextView.class);
    target.rvListSong = Utils.findRequiredViewAsType(source, R.id.rv_list_song, "field 'rvListSong'", RecyclerView.class);
    // The view is looked up once as a plain View and then cast, because the same view fills a
    // target field and also receives the click handler.
    view = Utils.findRequiredView(source, R.id.iv_shuffle, "field 'ivShuffle' and method 'onSetShuffleMode'");
    target.ivShuffle = Utils.castView(view, R.id.iv_shuffle, "field 'ivShuffle'", AppCompatImageView.class);
    viewShuffle = view;
    // DebouncingOnClickListener drops a click that arrives in quick succession after another
    // debounced click, so a double tap triggers onSetShuffleMode once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSetShuffleMode();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_play, "field 'ivPlay' and method 'onPlay'");
    target.ivPlay = Utils.castView(view, R.id.iv_play, "field 'ivPlay'", AppCompatImageView.class);
    viewPlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlay();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_repeat, "field 'ivRepeat' and method 'onSetRepeatMode'");
    target.ivRepeat = Utils.castView(view, R.id.iv_repeat, "field 'ivRepeat'", AppCompatImageView.class);
    viewRepeat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSetRepeatMode();
      }
    });
    target.sbVolume = Utils.findRequiredViewAsType(source, R.id.sb_volume, "field 'sbVolume'", SeekBar.class);
    // The whole lock-screen frame is clickable, so a tap anywhere on it that no child view handles
    // calls onUnlockAndOpenApp.
    view = Utils.findRequiredView(source, R.id.fr_lock_screen, "field 'frLockScreen' and method 'onUnlockAndOpenApp'");
    target.frLockScreen = Utils.castView(view, R.id.fr_lock_screen, "field 'frLockScreen'", FrameLayout.class);
    viewLockScreen = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUnlockAndOpenApp();
      }
    });
    target.llControlMusic = Utils.findRequiredViewAsType(source, R.id.ll_control_music, "field 'llControlMusic'", LinearLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.tvMessage = Utils.findRequiredViewAsType(source, R.id.tvMessage, "field 'tvMessage'", TextView.class);
    // The prev button only gets a click handler, not a target field.
    view = Utils.findRequiredView(source, R.id.iv_prev, "method 'onPlayPrevSong'");
    viewPrev = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlayPrevSong();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_next, "method 'onPlayNextSong'");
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
    LockScreenView target = this.target;
    // A second call throws, so each binding must be unbound exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releasing these references stops the target from keeping the destroyed layout's views alive.
    target.msgNoSong = null;
    target.ivCover = null;
    target.tvSongTitle = null;
    target.tvSongArtist = null;
    target.tvPosition = null;
    target.pbPlayingSong = null;
    target.tvDuration = null;
    target.rvListSong = null;
    target.ivShuffle = null;
    target.ivPlay = null;
    target.ivRepeat = null;
    target.sbVolume = null;
    target.frLockScreen = null;
    target.llControlMusic = null;
    target.progressBar = null;
    target.tvMessage = null;

    // Removing the listeners stops the views from holding the anonymous listeners, which reference
    // the target.
    viewShuffle.setOnClickListener(null);
    viewShuffle = null;
    viewPlay.setOnClickListener(null);
    viewPlay = null;
    viewRepeat.setOnClickListener(null);
    viewRepeat = null;
    viewLockScreen.setOnClickListener(null);
    viewLockScreen = null;
    viewPrev.setOnClickListener(null);
    viewPrev = null;
    viewNext.setOnClickListener(null);
    viewNext = null;
  }
}
