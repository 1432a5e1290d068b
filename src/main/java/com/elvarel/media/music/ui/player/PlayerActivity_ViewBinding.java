/*
 * Connects the player screen's layout to PlayerActivity: the constructor looks up each required
 * view by id, stores it in the activity's bound fields, and attaches click listeners that call the
 * matching activity methods. Clickable views are also kept here, so unbind can clear the
 * activity's fields, remove those listeners and then pass on to the base binding.
 */
package com.elvarel.media.music.ui.player;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.ViewPager;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elvarel.media.music.R;
import com.elvarel.media.music.ui.base.BaseActivity_ViewBinding;
import com.github.vivchar.viewpagerindicator.ViewPagerIndicator;

public class PlayerActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Set by the constructor and cleared by unbind, which uses the null value to detect a second
   * call.
   */
  private PlayerActivity target;

  /**
   * The four clickable views are kept only so unbind can remove their listeners.
   */
  private View viewPlayerMore;

  private View viewPlayerBack;

  private View viewPlayerTimer;

  private View viewPlayerSettingBackground;

  public PlayerActivity_ViewBinding(final PlayerActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // The required lookups fail at once if an id is missing from the layout or has another view
    // type, instead of leaving a field null.
    target.ivPlayerBackground = Utils.findRequiredViewAsType(source, R.id.iv_player_background, "field 'ivPlayerBackground'", AppCompatImageView.class);
    target.pagerPlayer = Utils.findRequiredViewAsType(source, R.id.pager_player, "field 'pagerPlayer'", ViewPager.class);
    target.frPlayerControls = Utils.findRequiredViewAsType(source, R.id.fr_player_controls, "field 'frPlayerControls'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.ib_player_more, "field 'ibPlayerMore' and method 'onShowMoreOptions'");
    target.ibPlayerMore = Utils.castView(view, R.id.ib_player_more, "field 'ibPlayerMore'", ImageButton.class);
    viewPlayerMore = view;
    // The debouncing listener forwards a click only when no other click is being handled, which
    // keeps a fast double tap from opening the popup twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShowMoreOptions();
      }
    });
    target.llBannerBottom = Utils.findRequiredViewAsType(source, R.id.ll_banner_bottom, "field 'llBannerBottom'", LinearLayout.class);
    target.viewPagerIndicator = Utils.findRequiredViewAsType(source, R.id.view_pager_indicator, "field 'viewPagerIndicator'", ViewPagerIndicator.class);
    view = Utils.findRequiredView(source, R.id.ib_player_back, "method 'onBack'");
    viewPlayerBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_player_timer, "method 'onSetTimer'");
    viewPlayerTimer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSetTimer();
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_player_setting_background, "method 'onSetBackground'");
    viewPlayerSettingBackground = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSetBackground();
      }
    });
  }

  @Override
  public void unbind() {
    PlayerActivity target = this.target;
    // A second unbind fails here because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPlayerBackground = null;
    target.pagerPlayer = null;
    target.frPlayerControls = null;
    target.ibPlayerMore = null;
    target.llBannerBottom = null;
    target.viewPagerIndicator = null;

    // Removing each listener drops the anonymous listener's reference to the activity.
    viewPlayerMore.setOnClickListener(null);
    viewPlayerMore = null;
    viewPlayerBack.setOnClickListener(null);
    viewPlayerBack = null;
    viewPlayerTimer.setOnClickListener(null);
    viewPlayerTimer = null;
    viewPlayerSettingBackground.setOnClickListener(null);
    viewPlayerSettingBackground = null;

    super.unbind();
  }
}
