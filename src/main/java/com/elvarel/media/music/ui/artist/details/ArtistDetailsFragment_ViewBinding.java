/*
 * Binds ArtistDetailsFragment's annotated view fields and click handlers to views in the inflated
 * layout, and undoes all of it in unbind. The constructor looks up each required view and assigns
 * the fragment's fields. It keeps its own references to the four clickable views so unbind can
 * remove their listeners. unbind nulls both sets of references before calling the base unbind.
 * Every click goes through a DebouncingOnClickListener, which filters rapid repeat taps.
 */
package com.elvarel.media.music.ui.artist.details;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elvarel.media.music.R;
import com.elvarel.media.music.ui.base.BaseFragment_ViewBinding;

public class ArtistDetailsFragment_ViewBinding extends BaseFragment_ViewBinding {
  private ArtistDetailsFragment target;

  private View shuffleAllView;

  private View sortListView;

  private View backView;

  private View rootContainerView;

  public ArtistDetailsFragment_ViewBinding(final ArtistDetailsFragment target, View source) {
    // Base-class bindings are set up before this class's own and torn down after them in unbind.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws, naming the quoted field, when the id is absent from the
    // layout or the view has a different type.
    target.rvArtistDetail = Utils.findRequiredViewAsType(source, R.id.rv_artist_detail, "field 'rvArtistDetail'", RecyclerView.class);
    target.swipeRefreshArtistDetail = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_artist_detail, "field 'swipeRefreshArtistDetail'", SwipeRefreshLayout.class);
    target.tvArtistDetailTitle = Utils.findRequiredViewAsType(source, R.id.tv_artist_detail_title, "field 'tvArtistDetailTitle'", TextView.class);
    // btn_shuft_list is both the btnShuffleAll field and the shuffle click target, so the same
    // view is stored in the fragment and here.
    view = Utils.findRequiredView(source, R.id.btn_shuft_list, "field 'btnShuffleAll' and method 'shuffAllSong'");
    target.btnShuffleAll = view;
    this.shuffleAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.shuffAllSong();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sort_list, "method 'sortListSong'");
    this.sortListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.sortListSong(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_artist_detail_back, "method 'onBack'");
    this.backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.root_container, "method 'fakeClick'");
    this.rootContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.fakeClick();
      }
    });
  }

  @Override
  public void unbind() {
    ArtistDetailsFragment target = this.target;
    // A second unbind throws because target is cleared on the first call; the fragment calls
    // unbind once, from onDestroyView.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvArtistDetail = null;
    target.swipeRefreshArtistDetail = null;
    target.tvArtistDetailTitle = null;
    target.btnShuffleAll = null;

    // Listeners are removed through the saved references because the fragment's fields are already
    // null; this releases the anonymous listeners that hold target.
    this.shuffleAllView.setOnClickListener(null);
    this.shuffleAllView = null;
    this.sortListView.setOnClickListener(null);
    this.sortListView = null;
    this.backView.setOnClickListener(null);
    this.backView = null;
    this.rootContainerView.setOnClickListener(null);
    this.rootContainerView = null;

    super.unbind();
  }
}
