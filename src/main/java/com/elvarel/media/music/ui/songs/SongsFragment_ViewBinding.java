/*
 * Connects a SongsFragment to its layout. It fills each bound field from the root view and routes
 * clicks on the search icon, search title, sort, shuffle and clear buttons to the fragment's
 * handler methods. It also forwards text changes of the search field to onTextChanged. It keeps
 * its own reference to every view it put a listener on, so unbind can remove those listeners after
 * nulling the fragment's fields and then hand over to the base binding's unbind.
 */
package com.elvarel.media.music.ui.songs;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elvarel.media.music.R;
import com.elvarel.media.music.ui.base.BaseFragment_ViewBinding;

public class SongsFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Set in the constructor and cleared by unbind; null marks a binding that has already been
   * released.
   */
  private SongsFragment target;

  private View searchButton;

  private View searchTitleView;

  private View searchInput;

  private TextWatcher searchWatcher;

  private View sortButton;

  private View shuffleButton;

  private View clearButton;

  public SongsFragment_ViewBinding(final SongsFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.rvSongs = Utils.findRequiredViewAsType(source, R.id.rv_songs, "field 'rvSongs'", RecyclerView.class);
    target.swipeRefreshSongs = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_songs, "field 'swipeRefreshSongs'", SwipeRefreshLayout.class);
    target.ivSongNoSong = Utils.findRequiredViewAsType(source, R.id.iv_no_data, "field 'ivSongNoSong'", ImageView.class);
    target.tvSongNoSong = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvSongNoSong'", TextView.class);
    target.llAdsContainerEmptySong = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_empty, "field 'llAdsContainerEmptySong'", LinearLayout.class);
    // Looked up as a plain View first so the same reference can be cast into the field and also
    // kept for removing its listener later.
    view = Utils.findRequiredView(source, R.id.ib_song_search, "field 'ibSongSearch' and method 'onSearch'");
    target.ibSongSearch = Utils.castView(view, R.id.ib_song_search, "field 'ibSongSearch'", ImageView.class);
    searchButton = view;
    // ButterKnife's debouncing listener drops rapid repeated clicks, so a double tap does not
    // toggle search twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearch();
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_search_title, "field 'txtSearchTitle' and method 'onSearch'");
    target.txtSearchTitle = Utils.castView(view, R.id.txt_search_title, "field 'txtSearchTitle'", TextView.class);
    searchTitleView = view;
    // The title shares onSearch with the icon, so either one opens or closes the search bar.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearch();
      }
    });
    view = Utils.findRequiredView(source, R.id.actv_song_search_track, "field 'actvSongSearchTrack' and method 'onTextChanged'");
    target.actvSongSearchTrack = Utils.castView(view, R.id.actv_song_search_track, "field 'actvSongSearchTrack'", AutoCompleteTextView.class);
    searchInput = view;
    // Only onTextChanged is forwarded; the other two callbacks do nothing.
    searchWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onTextChanged(p0, p1, p2, p3);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(searchWatcher);
    target.rlSongSearch = Utils.findRequiredViewAsType(source, R.id.rl_song_search, "field 'rlSongSearch'", RelativeLayout.class);
    target.boxSearch = Utils.findRequiredView(source, R.id.box_search, "field 'boxSearch'");
    view = Utils.findRequiredView(source, R.id.btn_sort_list, "field 'btnSortList' and method 'sortListSong'");
    target.btnSortList = view;
    sortButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sortListSong();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_shuft_list, "field 'btnShuffleList' and method 'shuffAllSong'");
    target.btnShuffleList = view;
    shuffleButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shuffAllSong();
      }
    });
    // The clear button has no field in the fragment and is kept here only so its listener can be
    // removed.
    view = Utils.findRequiredView(source, R.id.btn_clear_search_text, "method 'onClearBoxSearch'");
    clearButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearBoxSearch();
      }
    });
  }

  @Override
  public void unbind() {
    SongsFragment target = this.target;
    // Throws on a second call, since the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvSongs = null;
    target.swipeRefreshSongs = null;
    target.ivSongNoSong = null;
    target.tvSongNoSong = null;
    target.llAdsContainerEmptySong = null;
    target.ibSongSearch = null;
    target.txtSearchTitle = null;
    target.actvSongSearchTrack = null;
    target.rlSongSearch = null;
    target.boxSearch = null;
    target.btnSortList = null;
    target.btnShuffleList = null;

    // Listeners are detached from the saved views so they no longer call into the released
    // fragment.
    searchButton.setOnClickListener(null);
    searchButton = null;
    searchTitleView.setOnClickListener(null);
    searchTitleView = null;
    ((TextView) searchInput).removeTextChangedListener(searchWatcher);
    // The watcher is dropped only after removeTextChangedListener has used it, so this order must
    // stay.
    searchWatcher = null;
    searchInput = null;
    sortButton.setOnClickListener(null);
    sortButton = null;
    shuffleButton.setOnClickListener(null);
    shuffleButton = null;
    clearButton.setOnClickListener(null);
    clearButton = null;

    // The base binding is released last, after this class's own fields and listeners.
    super.unbind();
  }
}
