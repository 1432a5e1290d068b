/*
 * Connects ArtistFragment's view fields and its click and text handlers to views looked up by id
 * in the inflated layout, and undoes all of this in unbind. The constructor stores each found view
 * in the fragment. For each view that gets a listener, it also keeps its own reference, so that
 * unbind can detach exactly those listeners. Both the search icon and the title route to the same
 * toggle handler, and the text field reports edits through a TextWatcher. unbind can run only
 * once, and the fragment calls it from onDestroyView.
 */
package com.elvarel.media.music.ui.artist.list;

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

public class ArtistFragment_ViewBinding extends BaseFragment_ViewBinding {

  /**
   * Stays set until unbind, and null marks the bindings as cleared.
   */
  private ArtistFragment target;

  /**
   * These references are kept only so that unbind can remove the listeners attached to them.
   */
  private View searchIconView;
  private View searchTitleView;
  private View searchTextView;
  private TextWatcher searchWatcher;
  private View sortListView;
  private View clearSearchView;

  public ArtistFragment_ViewBinding(ArtistFragment target, View source) {
    super(target, source);

    this.target = target;

    // A missing view id makes the lookup throw an exception naming the field, so layout mismatches
    // show up when the view is created.
    target.rvArtists = Utils.findRequiredViewAsType(source, R.id.rv_artists, "field 'rvArtists'", RecyclerView.class);
    target.swipeRefreshArtists = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_artists, "field 'swipeRefreshArtists'", SwipeRefreshLayout.class);
    target.ivArtistNoArtist = Utils.findRequiredViewAsType(source, R.id.iv_no_data, "field 'ivArtistNoArtist'", ImageView.class);
    target.tvArtistNoArtist = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvArtistNoArtist'", TextView.class);
    target.llAdsContainerEmptyArtist = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_empty, "field 'llAdsContainerEmptyArtist'", LinearLayout.class);
    View view;
    // The icon and the title both call onArtistsSearch, so tapping either one toggles the search
    // box.
    view = Utils.findRequiredView(source, R.id.ib_song_search, "field 'ibArtistSearch' and method 'onArtistsSearch'");
    target.ibArtistSearch = Utils.castView(view, R.id.ib_song_search, "field 'ibArtistSearch'", ImageView.class);
    searchIconView = view;
    // The debouncing listener ignores a click that arrives while an earlier click is still being
    // handled, so a double tap does not toggle twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onArtistsSearch();
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_search_title, "field 'tvArtistSearchTitle' and method 'onArtistsSearch'");
    target.tvArtistSearchTitle = Utils.castView(view, R.id.txt_search_title, "field 'tvArtistSearchTitle'", TextView.class);
    searchTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onArtistsSearch();
      }
    });
    view = Utils.findRequiredView(source, R.id.actv_song_search_track, "field 'actvArtistSearch' and method 'onArtistsTextChanged'");
    target.actvArtistSearch = Utils.castView(view, R.id.actv_song_search_track, "field 'actvArtistSearch'", AutoCompleteTextView.class);
    searchTextView = view;
    // Only onTextChanged forwards anything, so each edit reaches onArtistsTextChanged exactly
    // once.
    searchWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onArtistsTextChanged(p0, p1, p2, p3);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count,
          int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(searchWatcher);
    target.rlArtistSearch = Utils.findRequiredViewAsType(source, R.id.rl_song_search, "field 'rlArtistSearch'", RelativeLayout.class);
    // This view is bound as a plain View with no listener, so unbind only clears the field.
    target.boxArtistSearch = Utils.findRequiredView(source, R.id.box_search, "field 'boxArtistSearch'");
    view = Utils.findRequiredView(source, R.id.btn_sort_list, "field 'btnSortList' and method 'sortListArtist'");
    target.btnSortList = view;
    sortListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sortListArtist();
      }
    });
    // This button has no field in the fragment, only a click handler, which is why only its
    // listener reference is kept.
    view = Utils.findRequiredView(source, R.id.btn_clear_search_text, "method 'onClearArtistSearch'");
    clearSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearArtistSearch();
      }
    });
  }

  @Override
  public void unbind() {
    ArtistFragment target = this.target;
    // A second unbind call fails here because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvArtists = null;
    target.swipeRefreshArtists = null;
    target.ivArtistNoArtist = null;
    target.tvArtistNoArtist = null;
    target.llAdsContainerEmptyArtist = null;
    target.ibArtistSearch = null;
    target.tvArtistSearchTitle = null;
    target.actvArtistSearch = null;
    target.rlArtistSearch = null;
    target.boxArtistSearch = null;
    target.btnSortList = null;

    searchIconView.setOnClickListener(null);
    searchIconView = null;
    searchTitleView.setOnClickListener(null);
    searchTitleView = null;
    ((TextView) searchTextView).removeTextChangedListener(searchWatcher);
    searchWatcher = null;
    searchTextView = null;
    sortListView.setOnClickListener(null);
    sortListView = null;
    clearSearchView.setOnClickListener(null);
    clearSearchView = null;

    // The base class bindings are released last, after this class has cleared its own.
    super.unbind();
  }
}
