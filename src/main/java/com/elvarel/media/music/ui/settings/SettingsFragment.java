/*
 * Builds the settings screen as a fragment: ButterKnife binds views and click, check and touch
 * handlers in onCreateView, and onViewCreated fills the switches from AppPreferences. Most
 * handlers write one preference and sometimes post an EventBus event so other screens react. The
 * rescan flow snapshots the stored song list, runs MediaScanner with this fragment as listener,
 * and later counts paths absent from that snapshot. The language flow looks up a country code from
 * telephony and then from an HTTP fetch, off the main thread, before showing a chooser that stores
 * the choice and recreates the activity. Views, context and httpFetcher exist only after onCreate
 * and onCreateView, so handlers assume both have run.
 */
package com.elvarel.media.music.ui.settings;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnTouch;
import butterknife.Unbinder;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import com.afollestad.materialdialogs.MaterialDialog;
import com.elvarel.media.music.BuildFlags;
import com.elvarel.media.music.R;
import com.elvarel.media.music.actions.MediaScanner;
import com.elvarel.media.music.actions.SendAnywhereNotifier;
import com.elvarel.media.music.billing.BillingManager;
import com.elvarel.media.music.billing.PurchasePrefs;
import com.elvarel.media.music.data.models.Song;
import com.elvarel.media.music.events.EventMessage;
import com.elvarel.media.music.events.EventType;
import com.elvarel.media.music.library.DatabaseManager;
import com.elvarel.media.music.library.prefs.shared.AppPreferences;
import com.elvarel.media.music.pservices.PlaybackFacade;
import com.elvarel.media.music.ui.base.BaseActivity;
import com.elvarel.media.music.ui.base.BaseFragment;
import com.elvarel.media.music.ui.exclude.ExcludeSongActivity;
import com.elvarel.media.music.ui.lockscreen.LockScreenManager;
import com.elvarel.media.music.ui.main.MainActivity;
import com.elvarel.media.music.ui.player.StopTimerDialog;
import com.elvarel.media.music.ui.theme.ChangeThemeActivity;
import com.elvarel.media.music.utils.AppShareHelper;
import com.elvarel.media.music.utils.ToastUtils;
import com.elvarel.media.music.utils.sendanywheresdk.ReceiverService;
import com.google.android.gms.ads.InterstitialAd;
import com.utility.RuntimePermissions;
import com.utility.UtilsLib;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Also acts as the MediaScanner.ScanListener for rescans it starts, so scan callbacks touch this
 * fragment's context and base activity.
 */
public class SettingsFragment extends BaseFragment implements MediaScanner.ScanListener {

    @BindView(R.id.ll_settings_get_pro_version)
    LinearLayout llGetProVersion;

    @BindView(R.id.ll_remove_ads)
    LinearLayout llRemoveAds;

    @BindView(R.id.ll_settings_gift)
    RelativeLayout rlGift;
    @BindView(R.id.tg_album_type)
    SwitchCompat swAlbumType;
    @BindView(R.id.tg_fade_volume)
    SwitchCompat swFadeVolume;
    @BindView(R.id.sw_remember_played_position)
    SwitchCompat swRememberPlayedPosition;

    @BindView(R.id.ll_settings_fade_volume)
    View llSettingFadeVolume;
    @BindView(R.id.ll_settings_shake_change_song)
    View llSettingShakeChangeSong;
    @BindView(R.id.tv_settings_language)
    TextView tvSettingLanguage;
    @BindView(R.id.tv_settings_version)
    TextView tvSettingsVersion;

    @BindView(R.id.tg_shake_change_song)
    SwitchCompat swShakeHand;
    @BindView(R.id.tg_play_lockscreen)
    SwitchCompat swLockScreen;
    @BindView(R.id.sw_hide_song)
    SwitchCompat sw_hide_song;
    @BindView(R.id.tv_hide_short_time)
    TextView tv_hide_short_time;

    /**
     * Created in onCreateView and used only by fetchRegionFromUrl, so the language lookup needs
     * the view to exist first.
     */
    private HttpFetcher httpFetcher;
    private InterstitialAd rewardedAd;
    private Context context;
    private Unbinder unbinder;
    private long lastScanStartTime = 0;

    //for rescan
    private List<Song> songList = new ArrayList<>();

    /**
     * Arguments are an empty bundle; nothing in this fragment reads them.
     */
    public static SettingsFragment newInstance() {

        Bundle args = new Bundle();

        SettingsFragment fragment = new SettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Flips the switch from a tap on the whole row, then applies the new state through the same
     * handler the switch uses.
     */
    @OnClick(R.id.ll_settings_album_view_type)
    public void onClickAlbumViewType(View view) {
        swAlbumType.setChecked(!swAlbumType.isChecked());
        onCheckedChanged(swAlbumType, swAlbumType.isChecked());
    }

    /**
     * Stores grid or list album layout and posts GRID_VIEWS so album lists can rebuild with the
     * new layout.
     */
    @OnCheckedChanged(R.id.tg_album_type)
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        AppPreferences.setGridAlbum(context, checked);
        EventBus.getDefault().post(new EventMessage(EventType.GRID_VIEWS));
    }

    @OnCheckedChanged(R.id.tg_fade_volume)
    public void onCheckedChangedFadeVolume(CompoundButton button, boolean checked) {
        AppPreferences.setFadeVolumeEnabled(context, checked);
    }

    /**
     * Both the stored preference and the live playback service are updated, so shake control
     * changes take effect without a restart.
     */
    @OnCheckedChanged(R.id.tg_shake_change_song)
    public void onCheckedChangeShakeSong(CompoundButton button, boolean checked) {
        AppPreferences.setShakeHandEnabled(context, checked);
        PlaybackFacade.setShakeEnabled(checked);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
    }

    /**
     * Keeps the scanning message up for at least five seconds from onScanStarted. Example: start
     * at 1000 ms, completion at 3000 ms gives 2000 elapsed, so the delay is 5000 - 3000 + 1000 =
     * 3000 ms and the result shows at 6000 ms. If lastScanStartTime was never set it stays 0, so
     * the elapsed time is huge and the result shows at once.
     */
    @Override
    public void onScanComplete(List<Song> songs) {
        if (System.currentTimeMillis() - lastScanStartTime < 5000) {
            new Handler().postDelayed(() -> {
                        showScanResult(songs);
                    }
                    , 5000 - System.currentTimeMillis() + lastScanStartTime);
        } else {
            showScanResult(songs);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The unbinder is set in onCreateView(LayoutInflater, ViewGroup, Bundle), which must run before this.
        unbinder.unbind();
    }


    /**
     * The value is written and then read back; when it ends up off, every stored played position
     * is cleared from the database, so turning it on again starts empty.
     */
    @OnCheckedChanged(R.id.sw_remember_played_position)
    public void onCheckedRememberLocation(CompoundButton button, boolean checked) {
        AppPreferences.setSavePlayedSong(context, checked);
        if (!AppPreferences.isSavePlayedSong(context)) {
            DatabaseManager.getInstance().getDaoHelper().clearSongInPlayedPosition();
        }
    }

    @OnClick(R.id.ll_settings_fade_volume)
    public void onClickFadeVolume() {
        swFadeVolume.setChecked(!swFadeVolume.isChecked());
        onCheckedChangedFadeVolume(swFadeVolume, swFadeVolume.isChecked());
    }

    @OnClick(R.id.ll_settings_play_on_screen_lock)
    public void onClickPlayOnScreen() {
        // setLockScreenEnabled sets the switch itself, once the overlay permission allows it.
        setLockScreenEnabled(!swLockScreen.isChecked());
    }

    @OnClick(R.id.ll_settings_shake_change_song)
    public void onClickShakeHand() {
        swShakeHand.setChecked(!swShakeHand.isChecked());
        onCheckedChangeShakeSong(swShakeHand, swShakeHand.isChecked());
    }

    /**
     * A key entered in the dialog is queued to ReceiverService as the key_extra extra; without a
     * network connection only a toast is shown and no dialog opens.
     */
    @OnClick(R.id.ll_settings_smartshare)
    public void onClickSmartShare() {
        if (UtilsLib.isNetworkConnect(getActivity())) {
            SmartShareDialog dialog = SmartShareDialog.newInstance();
            dialog.show(getChildFragmentManager(), "SmartShare");
            // The listener is attached after show(), and it runs once per key the dialog delivers.
            dialog.setKeyListener((key) -> {
                Intent intent = new Intent(context, ReceiverService.class);
                intent.putExtra("key_extra", key);
                ReceiverService.enqueueWork(context, intent);
                ToastUtils.showToast(context, getResources().getString(R.string.message_processing));
            });
        } else {
            ToastUtils.showToast(context, context.getResources().getString(R.string.smartshare_no_network));
        }
    }

    @OnClick(R.id.ll_settings_exclude_songs)
    void onExcludeSongs() {
        Intent intent = new Intent(context, ExcludeSongActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.ll_settings_feedback)
    void onFeedback() {
        AppShareHelper.sendFeedbackEmail(context);
    }

    @OnClick(R.id.ll_settings_get_pro_version)
    void onGetProVersion() {
        AppShareHelper.openMarketPage(context);
    }

    /**
     * Multi-choice dialog of visible main tabs, preselected from the stored indices.
     */
    @OnClick(R.id.ll_settings_hiden_tabs)
    void onHidenTabs() {
        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(context);
        dialogBuilder.title(R.string.title_hiden_tab);
        dialogBuilder.items(R.array.titles);
        // Runs on each toggle because of alwaysCallMultiChoiceCallback; returning false rejects a
        // toggle that would leave exactly one tab selected, so at least two stay on.
        dialogBuilder.itemsCallbackMultiChoice(AppPreferences.getTabsShowed(context), (dialog, which, text) -> {
            if (dialog.getSelectedIndices().length == 1) {
                ToastUtils.showToast(context, R.string.s_number_tab_need_greater_1);
                return false;
            }
            return true;
        });
        // Index 5 cannot be toggled, so whatever state the stored indices give it is kept.
        dialogBuilder.itemsDisabledIndices(new Integer[]{5});
        dialogBuilder.alwaysCallMultiChoiceCallback();
        dialogBuilder.positiveText(R.string.ok);
        dialogBuilder.onPositive((dialog, which) -> {
            // The arrays are compared through their string forms, so a save and the
            // MAIN_TAB_CHANGE event happen only when the selection differs in content or order
            // from what is stored.
            String selected = Arrays.toString(dialog.getSelectedIndices());
            String saved = Arrays.toString(AppPreferences.getTabsShowed(context));
            if (!selected.equals(saved)) {
                AppPreferences.setTabsShowed(context, dialog.getSelectedIndices());
                // Posts the bare EventType rather than an EventMessage, so subscribers must listen
                // for that type.
                EventBus.getDefault().post(EventType.MAIN_TAB_CHANGE);
            }
        });
        dialogBuilder.show();

    }

    /**
     * Both setters guard against a null switch, which is the case when the view is not bound.
     */
    public void uncheckLockScreenSwitch() {
        if (swLockScreen != null) {
            swLockScreen.setChecked(false);
        }
    }

    public void checkLockScreenSwitch() {
        if (swLockScreen != null) {
            swLockScreen.setChecked(true);
        }
    }

    @OnClick(R.id.ll_settings_open_gift)
    void onOpenGift() {
        // Nothing happens while rewardedAd is null or isLoaded() is false.
        if (rewardedAd != null && rewardedAd.isLoaded()) {
            rewardedAd.show();
        }
    }

    @OnClick(R.id.ll_settings_rate_us)
    void onRateUs() {
        AppShareHelper.openMarketPageDirect(context);
    }

    /**
     * Takes the current database song list as the baseline before the scan so showScanResult can
     * count paths not in it.
     */
    @OnClick(R.id.ll_settings_rescan_music_files)
    void onScanMusic() {
        songList = DatabaseManager.getInstance().getDaoHelper().getSongList();
        MediaScanner scanner = new MediaScanner(context, this);
        scanner.rescanIfEmpty();
    }

    @OnClick(R.id.ll_settings_share_app)
    void onShareApp() {
        AppShareHelper.shareApp(context);
    }

    @OnClick(R.id.iv_settings_remember_info)
    void onShowRememberNote() {
        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(context);
        dialogBuilder.content(R.string.s_remember_position_detail);
        dialogBuilder.positiveText(R.string.ok);
        dialogBuilder.show();
    }

    @OnClick(R.id.ll_settings_change_theme)
    void onChangeThemes() {
        Intent intent = new Intent(context, ChangeThemeActivity.class);
        startActivity(intent);
    }

    /**
     * The dialog reads and writes the sleep timer end time straight from preferences through this
     * controller, so it holds no timer state of its own.
     */
    @OnClick(R.id.ll_settings_stop_timer)
    public void onSleepTimer() {
        StopTimerDialog dialog = new StopTimerDialog();
        dialog.setListener(new StopTimerDialog.TimerController() {
            @Override
            public long getEndTime() {
                return AppPreferences.getTimerSong(getActivity());
            }

            @Override
            public void setEndTime(long time) {
                AppPreferences.setTimerSong(getActivity(), time);
            }
        });
        dialog.show(getChildFragmentManager(), "dialog");
    }

    /**
     * Called from onViewCreated after binding; each switch is set from its stored preference
     * before any user input.
     */
    private void initSettingsViews() {
        // The version label is a fixed literal appended to the localized prefix, not read from
        // package info.
        tvSettingsVersion.setText(context.getString(R.string.lbl_app_version) + " 2.26.117.01");

        swAlbumType.setChecked(AppPreferences.isGridAlbum(context));
        swFadeVolume.setChecked(AppPreferences.isFadeVolumeEnabled(context));
        swShakeHand.setChecked(AppPreferences.isShakeHandEnabled(context));
        swLockScreen.setChecked(AppPreferences.isPlayLockscreenEnabled(context));
        // Reapplies the stored lock screen state, which registers or unregisters the receiver on
        // every view creation; if it is on but the overlay permission is missing, permission is
        // requested again and the switch stays checked from prefs.
        setLockScreenEnabled(swLockScreen.isChecked());

        //hide song
        sw_hide_song.setChecked(AppPreferences.isHideSongEnabled(context));
        // Duration is in milliseconds, as updateHideTimeLabel divides it by 1000 for the seconds
        // label.
        long duration = AppPreferences.getDurationHideSong(context);
        updateHideTimeLabel(duration);

        swRememberPlayedPosition.setChecked(AppPreferences.isSavePlayedSong(context));

        // When ads removal was bought the row is hidden, but the click listener below is still
        // attached.
        if (PurchasePrefs.isRemoveAdsPurchased(getActivity())) {
            llRemoveAds.setVisibility(View.GONE);
        }

        llRemoveAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("llRemoveAds", "onClick");
                showRemoveAdsDialog();
            }
        });
    }

    /**
     * Shows a dialog that back press and outside taps cannot close, then after three seconds
     * dismisses it and recreates the hosting activity so a new language applies; context must be a
     * BaseActivity.
     */
    private void restartAfterDelay() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.content(R.string.s_restart_to_change_config);
        builder.cancelable(false);
        builder.canceledOnTouchOutside(false);
        MaterialDialog dialog = builder.show();
        new Handler().postDelayed(() -> {
            dialog.dismiss();
            ((BaseActivity) context).recreate();
        }, 3000);
    }

    /**
     * Custom dialog with a transparent window background and no title, so only the layout's own
     * shape shows.
     */
    private void showRemoveAdsDialog() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_purchase_remove_ads);

        TextView buttonOK = (TextView) dialog.findViewById(R.id.tv_ok);
        TextView buttonCancel = (TextView) dialog.findViewById(R.id.tv_cancel);

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        buttonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new BillingManager is made per OK tap; when its callback reports removal, the
                // row is hidden and, inside MainActivity, the banner too.
                BillingManager billingManager = new BillingManager();
                billingManager.startBilling(SettingsFragment.this.getActivity());
                billingManager.setCallback(new BillingManager.PurchaseCallback() {
                    @Override
                    public void onAdsRemovedChanged(boolean isRemoved) {
                        if (isRemoved) {
                            llRemoveAds.setVisibility(View.GONE);
                            if (getActivity() instanceof MainActivity) {
                                ((MainActivity) getActivity()).hideBanner();
                            }
                        }
                    }
                });
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @OnClick(R.id.ll_settings_choose_language)
    void onChangeLanguage() {
        // concat subscribes to the fetch only after the telephony source completes, and first()
        // stops at the first non-empty value, so the network is used only when telephony gives
        // nothing; all of it runs on the io scheduler and the dialog opens on the main thread.
        Observable.concat(detectCountryCode(), fetchRegionFromUrl())
                .filter(language -> !TextUtils.isEmpty(language)) // Ignore empty values
                .first("US") // Fallback to US if both are empty
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        (language) -> {
                            showLanguageDialog(language);
                        },
                        error -> showLanguageDialog("US"));
    }

    /**
     * Prefers the SIM country ISO when it is two characters, else the network country ISO unless
     * the phone is CDMA; the result is lowercased. Neither found emits nothing, and an exception
     * emits an empty string; both end in completion.
     */
    private Observable<String> detectCountryCode() {
        return Observable.create((ObservableOnSubscribe<String>) emitter -> {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String simCountry = tm.getSimCountryIso();
                if (simCountry != null && simCountry.length() == 2) {
                    emitter.onNext(simCountry.toLowerCase(Locale.US));
                } else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                    String networkCountry = tm.getNetworkCountryIso();
                    if (networkCountry != null && networkCountry.length() == 2) {
                        emitter.onNext(networkCountry.toLowerCase(Locale.US));
                    }
                }
            } catch (Exception ignored) {
                emitter.onNext("");
            }
            emitter.onComplete();
        });
    }

    /**
     * On success this emits the lowercased response. Whether it succeeds or throws, it then emits
     * an empty string, which onChangeLanguage filters out.
     */
    public Observable<String> fetchRegionFromUrl() {
        return Observable.create((ObservableOnSubscribe<String>) emitter -> {
            try {
                emitter.onNext(httpFetcher.fetchUrl("http://gsp1.apple.com/pep/gcc").toLowerCase());
                emitter.onComplete();
            } catch (Exception ignored) {
            }
            emitter.onNext("");
            emitter.onComplete();
        });

    }

    /**
     * The detected value is first mapped to a language tag by ToastUtils.resolveLanguage, then the
     * list is built as auto, English, the detected language when supported and not English, then
     * the remaining supported languages sorted by display name.
     */
    private void showLanguageDialog(String language) {
        String[] languages = context.getResources().getStringArray(R.array.key_language_support);
        List<String> listLanguage = new ArrayList<>();
        String currentLanguage = context.getString(R.string.auto);
        String languageUrl = ToastUtils.resolveLanguage(context, language);
        boolean isSupportLanguage = false;
        for (String lang : languages) {
            String[] info = lang.split("-");
            // A key such as "pt-BR" splits into language and country; a key without a dash becomes
            // a language-only locale.
            Locale locale = info.length > 1 ? new Locale(info[0], info[1]) : new Locale(lang);
            // The current language is found by comparing stored keys ignoring case; if none
            // matches, the label stays the localized auto string.
            if (lang.equalsIgnoreCase(AppSettings.getLanguage(context))) {
                currentLanguage = locale.getDisplayName(locale);
            }
            // English is skipped here because it is always inserted near the top below.
            if (!lang.equalsIgnoreCase("en")) {
                if (lang.equalsIgnoreCase(languageUrl)) {
                    isSupportLanguage = true;
                }
                listLanguage.add(ToastUtils.formatLanguageName(locale.getDisplayName(locale)));
            }
        }
        Collections.sort(listLanguage);
        if (!languageUrl.equalsIgnoreCase("en") && isSupportLanguage) {
            // A supported detected language also keeps its entry in the sorted part, so it appears
            // twice and the first match wins for selection.
            listLanguage.add(0, ToastUtils.formatLanguageName(new Locale(languageUrl).getDisplayName(new Locale(languageUrl))));
        }

        listLanguage.add(0, ToastUtils.formatLanguageName(new Locale("en").getDisplayName(new Locale("en"))));
        listLanguage.add(0, ToastUtils.formatLanguageName(context.getString(R.string.auto)));

        // Index of the current language, first entry when not found
        int selected = 0;
        for (int i = 0; i < listLanguage.size(); i++) {
            if (listLanguage.get(i).equalsIgnoreCase(currentLanguage)) {
                selected = i;
                break;
            }
        }
        AppSettings.getLanguage(context);
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title(R.string.tt_select_language);
        builder.items(listLanguage);
        builder.itemsCallbackSingleChoice(selected, (dialog, view, which, text) -> true);
        builder.positiveText(R.string.ok);
        int finalSelected = selected;
        // Nothing happens unless the selection differs from the preselected index.
        builder.onPositive((dialog, which) -> {
            if (dialog.getSelectedIndex() != finalSelected) {
                //handle to language auto
                if (dialog.getSelectedIndex() == 0) {
                    AppSettings.setLanguage(context, "auto");
                    restartAfterDelay();
                } else {
                    String chosenLanguage = listLanguage.get(dialog.getSelectedIndex());
                    // The chosen display name is turned back into a key by rebuilding each
                    // locale's own display name and comparing ignoring case; a match stores the
                    // key and schedules the restart.
                    for (String lang : languages) {
                        String[] info = lang.split("-");
                        Locale locale = info.length > 1 ? new Locale(info[0], info[1]) : new Locale(lang);
                        if (chosenLanguage.equalsIgnoreCase(locale.getDisplayName(locale))) {
                            AppSettings.setLanguage(context, lang);
                            restartAfterDelay();
                            break;
                        }
                    }
                }
            }
        });
        builder.show();
    }

    /**
     * Returning true consumes every touch, so the switch never toggles itself. On press a checked
     * switch is turned off, disables hiding and posts SONG_LIST_CHANGED, while an unchecked one
     * opens the duration dialog and becomes checked only after OK.
     */
    @OnTouch(R.id.sw_hide_song)
    public boolean onSwitchHideSong(SwitchCompat compat, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (sw_hide_song.isChecked()) {
                    sw_hide_song.setChecked(false);
                    AppPreferences.setHideSongEnabled(getActivity(), false);
                    EventBus.getDefault().post(new EventMessage(EventType.SONG_LIST_CHANGED));
                    tv_hide_short_time.setVisibility(View.GONE);
                } else {
                    onDurationHideSong();
                    tv_hide_short_time.setVisibility(View.VISIBLE);
                }
                break;
        }
        return true;
    }

    /**
     * Consumes the touch as well, so the switch changes only through setLockScreenEnabled and
     * stays off while overlay permission is missing.
     */
    @OnTouch(R.id.tg_play_lockscreen)
    public boolean onSwitchLockScreen(SwitchCompat compat, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setLockScreenEnabled(!swLockScreen.isChecked());
                break;
        }
        return true;
    }

    @OnClick(R.id.ll_settings_duration_hide_song)
    public void onDurationHideSong() {
        // Either button posts SONG_LIST_CHANGED at the end so song lists refilter with the new
        // setting.
        ChooseTimeToHideSongDialog dialog = new ChooseTimeToHideSongDialog();
        dialog.setOnConfirmListener(view -> {

            switch (view.getId()) {
                case R.id.btn_ok: {
                    // The switch update is delayed 50 ms while the preference is written at once,
                    // so the label below already sees hiding as enabled.
                    new Handler().postDelayed(() -> {
                        if (!sw_hide_song.isChecked()) {
                            sw_hide_song.setChecked(true);
                        }
                    }, 50);
                    AppPreferences.setHideSongEnabled(getActivity(), true);
                    // The OK button's tag carries the chosen duration in milliseconds; 30000 shows
                    // as 30 seconds.
                    long duration = (long) (view.getTag());
                    updateHideTimeLabel(duration);
                    break;
                }
                case R.id.btn_cancel: {
                    // Cancel turns hiding off; the label is hidden both now and again after the
                    // delay.
                    new Handler().postDelayed(() -> {
                        sw_hide_song.setChecked(false);
                        tv_hide_short_time.setVisibility(View.GONE);
                    }, 50);
                    AppPreferences.setHideSongEnabled(getActivity(), false);
                    tv_hide_short_time.setVisibility(View.GONE);
                    break;
                }
            }
            EventBus.getDefault().post(new EventMessage(EventType.SONG_LIST_CHANGED));
        });
        dialog.show(getChildFragmentManager(), "choose_duration");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binding must happen here because onViewCreated and every handler use the bound fields,
        // and onDestroyView unbinds through this unbinder.
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        unbinder = ButterKnife.bind(this, view);
        // The notifier is created for its side effects with the activity and not kept.
        new SendAnywhereNotifier(getActivity());
        httpFetcher = new HttpFetcher();
        return view;
    }

    /**
     * When the host screen is inactive no message is shown and lastScanStartTime keeps its old
     * value, so onScanComplete then shows the result at once.
     */
    @Override
    public void onScanStarted() {
        if (getBaseActivity().isScreenInactive()) {
            return;
        }
        showMessage(context.getString(R.string.lbl_scanning));
        lastScanStartTime = System.currentTimeMillis();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound by now, so filling switches and hiding pro rows is possible; the
        // language label uses the process default locale's own display name.
        initSettingsViews();
        hideProOptionsIfPurchased();
        tvSettingLanguage.setText(context.getString(R.string.lb_st_language) + " - " + Locale.getDefault().getDisplayName(Locale.getDefault()));
    }

    @Override
    public void onPathScanned(String path) {
        // The path is appended right after the scanning label with no separator.
        showMessage(context.getString(R.string.lbl_scanning) + path);
    }

    /**
     * return the number new song file added or update to directory
     * return 0 when there are no files add
     *
     * @param songList
     * @return number new song files
     */
    private int countNewSongs(List<Song> songList, List<Song> oldlist) {
        int newSongsCount = 0;
        for (Song song : songList) {
            boolean isExisted = false;
            for (Song oldSong : oldlist) {
                if (oldSong.data.equals(song.data)) {
                    isExisted = true;
                    break;
                }
            }
            if (!isExisted) {
                newSongsCount++;
            }
        }
        return newSongsCount;
    }

    /**
     * Dismisses the scanning message, then toasts the total and the new count from the snapshot
     * taken in onScanMusic.
     */
    private void showScanResult(List<Song> songList) {
        getBaseActivity().dismissMessageDialog();
        ToastUtils.showToast(context, R.string.lbl_rescan_audio_done);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(context.getString(R.string.lbl_found));
        stringBuilder.append(" ");
        stringBuilder.append(songList.size());
        stringBuilder.append(" ");
        stringBuilder.append(context.getString(R.string.s_song_total_including));
        stringBuilder.append(" ");
        int newSongsCount = countNewSongs(songList, this.songList);
        stringBuilder.append(newSongsCount);
        stringBuilder.append(" ");
        // A count of 0 or 1 uses the singular label, above that the plural.
        if (newSongsCount <= 1) {
            stringBuilder.append(context.getString(R.string.lbl_new_song));
        } else {
            stringBuilder.append(context.getString(R.string.lbl_new_songs));
        }
        ToastUtils.showToast(context, stringBuilder.toString());
    }

    /**
     * Visibility follows the stored hide preference, not the switch, so callers write that
     * preference before calling.
     */
    private void updateHideTimeLabel(long duration) {

        if (AppPreferences.isHideSongEnabled(context)) {
            tv_hide_short_time.setVisibility(View.VISIBLE);
        } else {
            tv_hide_short_time.setVisibility(View.GONE);
        }

        // Integer division drops parts of a second, so 1500 ms shows as 1.
        String durationStr = getResources().getString(R.string.lbl_hide_song_small) + " " + duration / 1000 + " " + getResources().getString(R.string.lbl_seconds);
        tv_hide_short_time.setText(durationStr);
    }

    /**
     * Turning on needs overlay permission: without it only a request is made and the switch,
     * preference and receiver stay as they were. With it, or when turning off, all three change
     * together; the receiver uses the application context so it outlives this fragment.
     */
    public void setLockScreenEnabled(boolean enable) {
        if (enable) {
            if (!RuntimePermissions.checkOverlayPermission(context)) {
                RuntimePermissions.requestOverlayPermission(context);
            } else {
                swLockScreen.setChecked(true);
                AppPreferences.setPlayLockscreenEnabled(context, true);
                LockScreenManager.registerLockScreenReceiver(getContext().getApplicationContext());
            }
        } else {
            swLockScreen.setChecked(false);
            AppPreferences.setPlayLockscreenEnabled(context, false);
            LockScreenManager.unregisterLockScreenReceiver(getContext().getApplicationContext());
        }
    }

    /**
     * The pro and gift rows are hidden only when BuildFlags.ENABLE_ADS is true, independent of any
     * purchase state.
     */
    public void hideProOptionsIfPurchased() {

        if (BuildFlags.ENABLE_ADS) {
            llGetProVersion.setVisibility(View.GONE);
            rlGift.setVisibility(View.GONE);
        }
    }
}
