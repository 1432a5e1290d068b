/*
 * Binds the settings screen's views to a SettingsFragment and forwards their events to the
 * fragment's handler methods, in ButterKnife's binding style. The constructor looks up each view
 * by id in the source layout. It stores the views that the fragment declares as fields and
 * attaches a click, checked-change or touch listener that calls the matching fragment method. Each
 * view that gets a listener is also kept in a private field here. unbind undoes this: it clears
 * the fragment's fields, detaches every listener, drops the private references and then calls the
 * superclass unbind. A second unbind throws.
 */
package com.elvarel.media.music.ui.settings;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elvarel.media.music.R;
import com.elvarel.media.music.ui.base.BaseFragment_ViewBinding;

public class SettingsFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * The fragment that receives views and events; unbind sets it to null, which marks this binding
   * as cleared.
   */
  private SettingsFragment target;

  /**
   * Each view that has a listener is held in a private field like this one. unbind can then detach
   * the listener, including on rows for which the fragment keeps no field of its own.
   */
  private View getProVersionView;

  private View giftView;

  private View albumTypeSwitch;

  private View fadeVolumeSwitch;

  private View shakeSongSwitch;

  private View rememberPositionSwitch;

  private View lockScreenSwitch;

  private View hideSongSwitch;

  private View fadeVolumeLayout;

  private View shakeChangeSongLayout;

  private View albumViewTypeLayout;

  private View playInLockscreenLayout;

  private View rescanMusicLayout;

  private View excludeSongsLayout;

  private View rememberPositionLayout;

  private View feedbackLayout;

  private View rateLayout;

  private View changeThemeLayout;

  private View languageLayout;

  private View shareLayout;

  private View hiddenTabLayout;

  private View hideSongLayout;

  private View sleepTimerLayout;

  private View smartShareLayout;

  @SuppressLint("ClickableViewAccessibility")
  public SettingsFragment_ViewBinding(final SettingsFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws when the id is not in source; the description string names the field
    // and method for that error.
    view = Utils.findRequiredView(source, R.id.ll_settings_get_pro_version, "field 'llGetProVersion' and method 'onGetProVersion'");
    // castView fails with an error naming the field if the view is not a LinearLayout.
    target.llGetProVersion = Utils.castView(view, R.id.ll_settings_get_pro_version, "field 'llGetProVersion'", LinearLayout.class);
    getProVersionView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap calls onGetProVersion
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGetProVersion();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_settings_gift, "field 'rlGift' and method 'onOpenGift'");
    target.rlGift = Utils.castView(view, R.id.ll_settings_gift, "field 'rlGift'", RelativeLayout.class);
    giftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOpenGift();
      }
    });
    // These text views get no listener, so they need no private field for unbind;
    // findRequiredViewAsType does the lookup and the cast together.
    target.tvSettingsVersion = Utils.findRequiredViewAsType(source, R.id.tv_settings_version, "field 'tvSettingsVersion'", TextView.class);
    target.tvSettingLanguage = Utils.findRequiredViewAsType(source, R.id.tv_settings_language, "field 'tvSettingLanguage'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tg_album_type, "field 'swAlbumType' and method 'onCheckedChanged'");
    target.swAlbumType = Utils.castView(view, R.id.tg_album_type, "field 'swAlbumType'", SwitchCompat.class);
    albumTypeSwitch = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onCheckedChanged(button, isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tg_fade_volume, "field 'swFadeVolume' and method 'onCheckedChangedFadeVolume'");
    target.swFadeVolume = Utils.castView(view, R.id.tg_fade_volume, "field 'swFadeVolume'", SwitchCompat.class);
    fadeVolumeSwitch = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onCheckedChangedFadeVolume(button, isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tg_shake_change_song, "field 'swShakeHand' and method 'onCheckedChangeShakeSong'");
    target.swShakeHand = Utils.castView(view, R.id.tg_shake_change_song, "field 'swShakeHand'", SwitchCompat.class);
    shakeSongSwitch = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onCheckedChangeShakeSong(button, isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.sw_remember_played_position, "field 'swRememberPlayedPosition' and method 'onCheckedRememberLocation'");
    target.swRememberPlayedPosition = Utils.castView(view, R.id.sw_remember_played_position, "field 'swRememberPlayedPosition'", SwitchCompat.class);
    rememberPositionSwitch = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onCheckedRememberLocation(button, isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tg_play_lockscreen, "field 'swLockScreen' and method 'onSwitchLockScreen'");
    target.swLockScreen = Utils.castView(view, R.id.tg_play_lockscreen, "field 'swLockScreen'", SwitchCompat.class);
    lockScreenSwitch = view;
    // A touch listener is used here instead of a checked-change one, so the handler's boolean
    // return decides whether the switch sees the event; returning true consumes the touch, and the
    // switch does not toggle itself.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // castParam casts the touched view to SwitchCompat as the handler's first argument; the
        // strings only describe the parameter in the error raised if that cast fails.
        return target.onSwitchLockScreen(Utils.castParam(v, "onTouch", 0, "onSwitchLockScreen", 0, SwitchCompat.class), event);
      }
    });
    // This text view gets no listener; only the fragment field is set.
    target.tv_hide_short_time = Utils.findRequiredViewAsType(source, R.id.tv_hide_short_time, "field 'tv_hide_short_time'", TextView.class);
    view = Utils.findRequiredView(source, R.id.sw_hide_song, "field 'sw_hide_song' and method 'onSwitchHideSong'");
    target.sw_hide_song = Utils.castView(view, R.id.sw_hide_song, "field 'sw_hide_song'", SwitchCompat.class);
    hideSongSwitch = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onSwitchHideSong(Utils.castParam(v, "onTouch", 0, "onSwitchHideSong", 0, SwitchCompat.class), event);
      }
    });
    // This row is stored in the fragment as a plain View, with no cast.
    view = Utils.findRequiredView(source, R.id.ll_settings_fade_volume, "field 'llSettingFadeVolume' and method 'onClickFadeVolume'");
    target.llSettingFadeVolume = view;
    fadeVolumeLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickFadeVolume();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_settings_shake_change_song, "field 'llSettingShakeChangeSong' and method 'onClickShakeHand'");
    target.llSettingShakeChangeSong = view;
    shakeChangeSongLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickShakeHand();
      }
    });
    // A lookup only, with no listener, so unbind just clears the fragment field.
    target.llRemoveAds = Utils.findRequiredViewAsType(source, R.id.ll_remove_ads, "field 'llRemoveAds'", LinearLayout.class);
    // Listener only, with no fragment field. onClickAlbumViewType receives the clicked row as its argument.
    view = Utils.findRequiredView(source, R.id.ll_settings_album_view_type, "method 'onClickAlbumViewType'");
    albumViewTypeLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickAlbumViewType(v);
      }
    });
    // From here on each row has only a click listener that calls a no-argument fragment method,
    // and no fragment field is set.
    view = Utils.findRequiredView(source, R.id.ll_settings_play_in_lockscreen, "method 'onClickPlayOnScreen'");
    playInLockscreenLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickPlayOnScreen();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_settings_rescan_music, "method 'onScanMusic'");
    rescanMusicLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onScanMusic();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_settings_exclude_songs, "method 'onExcludeSongs'");
    excludeSongsLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onExcludeSongs();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_remember_played_position, "method 'onShowRememberNote'");
    rememberPositionLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShowRememberNote();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_settings_feedback, "method 'onFeedback'");
    feedbackLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFeedback();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_settings_rate, "method 'onRateUs'");
    rateLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRateUs();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_settings_change_theme, "method 'onChangeThemes'");
    changeThemeLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChangeThemes();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_settings_language, "method 'onChangeLanguage'");
    languageLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChangeLanguage();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_settings_share, "method 'onShareApp'");
    shareLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShareApp();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_settings_hiden_tab, "method 'onHidenTabs'");
    hiddenTabLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHidenTabs();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_settings_hide_song, "method 'onDurationHideSong'");
    hideSongLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDurationHideSong();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_settings_sleep_time, "method 'onSleepTimer'");
    sleepTimerLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSleepTimer();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_settings_smart_share, "method 'onClickSmartShare'");
    smartShareLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSmartShare();
      }
    });
  }

  @Override
  public void unbind() {
    SettingsFragment target = this.target;
    // The null target is the only guard against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fragment's fields stops the fragment from holding views of a layout that has
    // been unbound.
    target.llGetProVersion = null;
    target.rlGift = null;
    target.tvSettingsVersion = null;
    target.tvSettingLanguage = null;
    target.swAlbumType = null;
    target.swFadeVolume = null;
    target.swShakeHand = null;
    target.swRememberPlayedPosition = null;
    target.swLockScreen = null;
    target.tv_hide_short_time = null;
    target.sw_hide_song = null;
    target.llSettingFadeVolume = null;
    target.llSettingShakeChangeSong = null;
    target.llRemoveAds = null;

    // Each listener is removed before its reference is dropped. The anonymous listeners hold
    // target, so a view left with its listener would keep the fragment reachable.
    getProVersionView.setOnClickListener(null);
    getProVersionView = null;
    giftView.setOnClickListener(null);
    giftView = null;
    ((CompoundButton) albumTypeSwitch).setOnCheckedChangeListener(null);
    albumTypeSwitch = null;
    ((CompoundButton) fadeVolumeSwitch).setOnCheckedChangeListener(null);
    fadeVolumeSwitch = null;
    ((CompoundButton) shakeSongSwitch).setOnCheckedChangeListener(null);
    shakeSongSwitch = null;
    ((CompoundButton) rememberPositionSwitch).setOnCheckedChangeListener(null);
    rememberPositionSwitch = null;
    // Touch listeners are removed with setOnTouchListener to match how they were set; clearing a
    // click listener would leave them attached.
    lockScreenSwitch.setOnTouchListener(null);
    lockScreenSwitch = null;
    hideSongSwitch.setOnTouchListener(null);
    hideSongSwitch = null;
    fadeVolumeLayout.setOnClickListener(null);
    fadeVolumeLayout = null;
    shakeChangeSongLayout.setOnClickListener(null);
    shakeChangeSongLayout = null;
    albumViewTypeLayout.setOnClickListener(null);
    albumViewTypeLayout = null;
    playInLockscreenLayout.setOnClickListener(null);
    playInLockscreenLayout = null;
    rescanMusicLayout.setOnClickListener(null);
    rescanMusicLayout = null;
    excludeSongsLayout.setOnClickListener(null);
    excludeSongsLayout = null;
    rememberPositionLayout.setOnClickListener(null);
    rememberPositionLayout = null;
    feedbackLayout.setOnClickListener(null);
    feedbackLayout = null;
    rateLayout.setOnClickListener(null);
    rateLayout = null;
    changeThemeLayout.setOnClickListener(null);
    changeThemeLayout = null;
    languageLayout.setOnClickListener(null);
    languageLayout = null;
    shareLayout.setOnClickListener(null);
    shareLayout = null;
    hiddenTabLayout.setOnClickListener(null);
    hiddenTabLayout = null;
    hideSongLayout.setOnClickListener(null);
    hideSongLayout = null;
    sleepTimerLayout.setOnClickListener(null);
    sleepTimerLayout = null;
    smartShareLayout.setOnClickListener(null);
    smartShareLayout = null;

    // The superclass unbind runs last, after all of this class's own references are cleared.
    super.unbind();
  }
}
