/*
 * Fills MainActivity's view fields from an inflated layout and clears them again. The constructor
 * looks up each view by id and fails if a required view is missing or has the wrong type. It also
 * wires the loading layer's click to fakeClickProgress through a debouncing listener. unbind
 * clears the same fields, detaches that listener and then lets the base class release its own
 * bindings.
 */
package com.elvarel.media.music.ui.main;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elvarel.media.music.R;
import com.elvarel.media.music.ui.base.BaseActivity_ViewBinding;
import com.elvarel.media.music.ui.custom.smarttablayout.SmartTabLayout;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.appbar.AppBarLayout;

public class MainActivity_ViewBinding extends BaseActivity_ViewBinding {
    private MainActivity target;

    private View progressLoadingView;

    public MainActivity_ViewBinding(final MainActivity target, View source) {
        super(target, source);

        this.target = target;

        target.mainScreen = Utils.findRequiredView(source, R.id.main_screen, "field 'mainScreen'");
        target.pagerTab = Utils.findRequiredViewAsType(source, R.id.pager_tab, "field 'pagerTab'", SmartTabLayout.class);
        target.pagerMain = Utils.findRequiredViewAsType(source, R.id.pager_main, "field 'pagerMain'", ViewPager.class);
        target.llBannerBottom = Utils.findRequiredViewAsType(source, R.id.ll_banner_bottom, "field 'llBannerBottom'", RelativeLayout.class);
        target.frPlayerControls = Utils.findRequiredViewAsType(source, R.id.fr_player_controls, "field 'frPlayerControls'", FrameLayout.class);
        target.rlSplash = Utils.findRequiredViewAsType(source, R.id.rl_splash, "field 'rlSplash'", RelativeLayout.class);
        // The loading layer is kept in its own field so that unbind can remove its click listener
        // later.
        progressLoadingView = Utils.findRequiredView(source, R.id.progress_loading, "field 'mProgressLoading' and method 'fakeClickProgress'");
        target.mProgressLoading = Utils.castView(progressLoadingView, R.id.progress_loading, "field 'mProgressLoading'", FrameLayout.class);
        ((View) progressLoadingView).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.fakeClickProgress();
            }
        });
        target.fabCreatePlaylist = Utils.findRequiredViewAsType(source, R.id.fab_create_playlist, "field 'fabCreatePlaylist'", FloatingActionMenu.class);
        target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'appBarLayout'", AppBarLayout.class);
    }

    @Override
    public void unbind() {
        MainActivity target = this.target;
        // A second unbind throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mainScreen = null;
        target.pagerTab = null;
        target.pagerMain = null;
        target.llBannerBottom = null;
        target.frPlayerControls = null;
        target.rlSplash = null;
        target.mProgressLoading = null;
        target.fabCreatePlaylist = null;
        target.appBarLayout = null;

        ((View) progressLoadingView).setOnClickListener(null);
        progressLoadingView = null;

        // The base class is released last, the reverse of the constructor, which calls super
        // first.
        super.unbind();
    }
}
