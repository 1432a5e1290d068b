/*
 * Hosts the main screen, which has a tabbed view pager of fragments, a bottom banner, a player
 * panel, a splash overlay and a loading layer. onCreate binds the views, builds the pager, loads
 * library data when storage access is granted, requests an interstitial and starts a 100 ms splash
 * countdown. The countdown ends through onSplashFinished, which either shows the interstitial and
 * leaves loadMainContent to the ad's close callback, or calls it at once. Back presses go through
 * the child fragments, then an exit prompt helper polled by a Runnable, then an ad-or-dialog path
 * tied to the ad listener through volatile flags.
 */
package com.elvarel.media.music.ui.main;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.elvarel.media.lib.ExitPromptHelper;
import com.elvarel.media.music.BuildFlags;
import com.elvarel.media.music.R;
import com.elvarel.media.music.events.EventMessage;
import com.elvarel.media.music.events.EventType;
import com.elvarel.media.music.library.prefs.shared.AppPreferences;
import com.elvarel.media.music.ui.base.BaseFragment;
import com.elvarel.media.music.ui.base.PlaybackActivity;
import com.elvarel.media.music.ui.custom.smarttablayout.SmartTabLayout;
import com.elvarel.media.music.ui.lockscreen.LockScreenManager;
import com.elvarel.media.music.utils.AdUtils;
import com.elvarel.media.music.utils.AppShareHelper;
import com.elvarel.media.music.utils.InterstitialAds;
import com.elvarel.media.music.utils.ToastUtils;
import com.elvarel.media.music.utils.mediastore.StorageUtils;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.utility.DebugLog;
import com.utility.RuntimePermissions;
import com.utility.SharedPreference;
import com.utility.UtilsLib;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends PlaybackActivity implements MainView {
    /**
     * Public and static, so it can be read without an instance. onCreate clears it and onDestroy
     * sets it again, so it reads true before any instance exists and after the last one is
     * destroyed.
     */
    public static boolean activityDestroyed = true;
    /**
     * Splash length in milliseconds. startSplashTimer adds 5000 ms to it when
     * BuildFlags.ENABLE_ADS is false.
     */
    private static int splashDelay = 2000;
    @BindView(R.id.pager_tab)
    SmartTabLayout pagerTab;
    @BindView(R.id.pager_main)
    ViewPager pagerMain;
    @BindView(R.id.ll_banner_bottom)
    RelativeLayout llBannerBottom;
    @BindView(R.id.main_screen)
    View mainScreen;
    @BindView(R.id.fr_player_controls)
    FrameLayout frPlayerControls;
    @BindView(R.id.rl_splash)
    RelativeLayout rlSplash;
    @BindView(R.id.progress_loading)
    FrameLayout mProgressLoading;

    @BindView(R.id.fab_create_playlist)
    public FloatingActionMenu fabCreatePlaylist;
    @BindView(R.id.app_bar)
    public AppBarLayout appBarLayout;

    /**
     * Null until the playback service first connects. onConnected creates it once and the field
     * then keeps it.
     */
    private PlayerSongView playerSongView;
    private MainPagerAdapter pagerAdapter;
    private MainPresenter mainPresenter;
    private Context context;
    private Handler handler;

    private AdView bannerAd;
    private InterstitialAd interstitialAd;
    /**
     * Counts consecutive failed banner loads, from 0 to 2. It picks the fallback unit id and goes
     * back to 0 on a successful load or after the second fallback fails.
     */
    private int bannerRetryCount = 0;
    /**
     * Counts calls to maybeShowInterstitial. The ad is offered only when this count is a multiple
     * of 5.
     */
    private int interstitialCounter = 0;
    /**
     * onResume reads it together with the loading layer's visibility to decide whether to hide the
     * layer there and run the pro prompt check.
     */
    public boolean loadingPending = false;
    /**
     * True between onStop and onResume. onSplashFinished checks it so the splash interstitial is
     * not shown while the activity is stopped.
     */
    public boolean stopped = false;
    /**
     * Once true, showExitAdOrDialog skips the ad and opens the exit dialog directly. Nothing
     * in this class resets it.
     */
    private volatile boolean backAdShown = false;

    /**
     * Set just before calling show() on interstitialAd. The listener's onAdClosed() callback reads it, so the
     * main content loads only after that callback fires.
     */
    private volatile boolean splashAdPending = false;
    /**
     * Set by showExitAdOrDialog just before show(). onAdOpened clears it and opens the exit
     * dialog, so each such ad opens the dialog once.
     */
    private volatile boolean exitAdPending = false;
    private CountDownTimer splashTimer;
    /**
     * Written on each page selection.
     */
    private int currentTabPosition;
    private boolean storageDeniedShown = false; // to avoid duplicate snack

    /**
     * Polls every 100 ms until ExitPromptHelper reports a finish request, then finishes the
     * activity. The flag is cleared first so a later poll does not see a stale request. onDestroy
     * stops the polling.
     */
    private Runnable exitWatcher = new Runnable() {
        @Override
        public void run() {
            if (ExitPromptHelper.isFinishRequested()) {
                ExitPromptHelper.setFinishRequested(false);
                handler.removeCallbacks(exitWatcher);
                exitWatcher = null;
                handler = null;
                finish();
            } else {
                handler.postDelayed(this, 100);
            }
        }
    };

    /**
     * Runs the pro prompt check and the presenter's data load. It is called when the splash ends,
     * either directly or after the splash interstitial closes.
     */
    private void loadMainContent() {
        checkProVersionPrompt();
        mainPresenter.loadData();
    }

    private void setupAdListeners() {
    }

    /**
     * Creates the handler if it is missing, then starts exitWatcher's 100 ms polling.
     * onBackPressed calls it when the exit prompt helper has shown its prompt.
     */
    private void startExitCountdown() {
        if (handler == null) {
            handler = new Handler();
        }
        handler.postDelayed(exitWatcher, 100);
    }

    /**
     * Returns at once when ads are enabled. Otherwise, after 500 ms, it increments a stored open
     * counter and shows the pro dialog on the third open and on each open that is a multiple of 5,
     * but never on the first open. Either dialog button except Later stores the disable flag, and
     * that stops the prompt for good.
     */
    private void checkProVersionPrompt() {
        if (BuildFlags.ENABLE_ADS) return;
        new Handler().postDelayed(() -> {
            if (!SharedPreference.getBoolean(asContext(), "com.elvarel.media.musicGET_PRO_APP_VERSION_DISABLE", false)) {

                int mOpenApplication = SharedPreference.getInt(asContext(), "com.elvarel.media.musicGET_PRO_APP_VERSION", 0) + 1;

                // Example: a stored count of 2 becomes 3 and shows the dialog, 9 becomes 10 and
                // shows it, and 6 becomes 7 and does not. On the first open 0 becomes 1, which
                // matches neither case.
                if (mOpenApplication > 0 && (mOpenApplication == 3 || mOpenApplication % 5 == 0) && !AppPreferences.isFirstAppOpened(context)) {
                    if (mOpenApplication == 3) {
                        SharedPreference.setInt(asContext(), "com.elvarel.media.musicGET_PRO_APP_VERSION", 5);
                    }
                    showGetProDialog();
                }
                if (AppPreferences.isFirstAppOpened(context)) {
                    SharedPreference.setInt(asContext(), "com.elvarel.media.musicGET_PRO_APP_VERSION", 1);
                }
                AppPreferences.setFirstAppOpened(context, false);
                // This write runs last, so the incremented count is the value left in storage
                // whatever the branches above wrote. The next open reads it and adds one again.
                SharedPreference.setInt(asContext(), "com.elvarel.media.musicGET_PRO_APP_VERSION", mOpenApplication);
            }
        }, 500L);
    }

    @OnClick(R.id.progress_loading)
    void fakeClickProgress() {
    }

    private void setupPlaceholderView() {

    }

    private void setupToolbar() {
    }

    /**
     * Requests an interstitial only when BuildFlags.ENABLE_ANALYTICS is true and a network is
     * connected. Otherwise interstitialAd stays null, and the splash then ends on its first tick.
     * The listener serves the exit path through onAdOpened and the splash path through onAdClosed.
     */
    private void loadInterstitialAd() {
        if (BuildFlags.ENABLE_ANALYTICS) {
            if (UtilsLib.isNetworkConnect(asContext())) {
                interstitialAd = AdUtils.loadInterstitialAd(asContext(), new AdListener() {

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);

                        // After onAdFailedToLoad(int) fires, the reference is null, and both the splash path and
                        // the back path take their no-ad branches.
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        if (exitAdPending) {
                            exitAdPending = false;
                            showExitDialog();
                        }
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        if (splashAdPending) {
                            splashAdPending = false;
                            mProgressLoading.setVisibility(View.GONE);
                            loadMainContent();
                        }
                    }

                });
            }
        }
    }

    /**
     * Tells the fragment on the selected page that it is now shown. The cast requires each pager
     * item to be a BaseFragment. Nothing happens before the adapter exists or when
     * BuildFlags.ENABLE_ANALYTICS is false.
     */
    private void refreshCurrentFragment() {
        if (BuildFlags.ENABLE_ANALYTICS) {
            if (pagerAdapter != null) {
                ((BaseFragment) pagerAdapter.getItem(pagerMain.getCurrentItem())).onFragmentShown();
            }
        }
    }

    /**
     * Ends the splash. With a loaded ad and an activity that is not stopped, it shows the ad and
     * leaves loadMainContent to onAdClosed. Otherwise it loads the content at once. Both paths
     * hide the splash overlay and the loading layer.
     */
    private void onSplashFinished() {
        if (interstitialAd != null && interstitialAd.isLoaded() && !stopped) {
            splashAdPending = true;
            interstitialAd.show();
        } else {
            loadMainContent();
            mProgressLoading.setVisibility(View.GONE);
        }
        rlSplash.setVisibility(View.GONE);

        mProgressLoading.setVisibility(View.GONE);
    }

    /**
     * Removing any dialog already tagged dialogExitApp in the same transaction keeps at most one
     * exit dialog. Adding the transaction to the back stack lets Back dismiss the dialog.
     */
    private void showExitDialog() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("dialogExitApp");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        DialogExitFragment.newInstance().show(ft, "dialogExitApp");
    }

    /**
     * Shows the splash overlay and loading layer, then ticks every 100 ms until onSplashFinished
     * runs, either from a tick or from onFinish.
     */
    private void startSplashTimer() {
        rlSplash.setVisibility(View.VISIBLE);
        mProgressLoading.setVisibility(View.VISIBLE);
        final long delay = splashDelay;
        // Example: with ads enabled totalDelay stays 2000 ms, and with ads disabled it is 2000 +
        // 5000 = 7000 ms.
        final long totalDelay = delay + (BuildFlags.ENABLE_ADS ? 0 : 5000);
        splashTimer = new CountDownTimer(totalDelay, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The splash ends early when there is no interstitial or when isLoaded() returns true.
                // The timer is cancelled so onFinish cannot run onSplashFinished a second time.
                if (interstitialAd == null || (interstitialAd != null && interstitialAd.isLoaded())) {
                    splashTimer.cancel();
                    onSplashFinished();
                } else if (totalDelay - millisUntilFinished >= delay) {
                    // Elapsed time is totalDelay minus millisUntilFinished. With 7000 ms in total,
                    // the overlay hides once 5000 ms or fewer remain, that is after 2000 ms. The
                    // loading layer stays until onSplashFinished.
                    rlSplash.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFinish() {
                // Reached only if no tick found the ad missing or loaded before the time ran out.
                onSplashFinished();
            }
        };
        splashTimer.start();
    }

    /**
     * Builds a fresh adapter, puts it on the pager and binds the tab strip to the pager. It runs
     * from onCreate and again on each MAIN_TAB_CHANGE event, so the tabs follow the adapter's
     * current pages.
     */
    public void setupViewPager() {
        fabCreatePlaylist.setClosedOnTouchOutside(true);

        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), context);
        pagerMain.setAdapter(pagerAdapter);
        // Keeps up to six pages on each side of the current one alive instead of recreating them
        // on a swipe.
        pagerMain.setOffscreenPageLimit(6);
        pagerTab.setViewPager(pagerMain);
        applyTheme(mainScreen);
        pagerMain.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentTabPosition = position;
                refreshCurrentFragment();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });

    }

    /**
     * Skips all ad setup once bannerAd exists or when BuildFlags.ENABLE_ANALYTICS is false.
     * bannerAd stays null without a network connection, so a later call can still set the ads up.
     */
    protected void initAds() {
        if (BuildFlags.ENABLE_ANALYTICS) {
            if (bannerAd == null) {
                loadBanner(getString(R.string.banner_id));
                loadBannerAd(null, getString(R.string.banner_id));
                showExitDialogBanner();
                setupAdListeners();
                setupPlaceholderView();
            }
        }
    }

    /**
     * Creates the exit dialog's medium banner only while the static
     * InterstitialAds.exitDialogBanner field is null. That field is not tied to this activity
     * instance. The banner's visibility follows each load result.
     */
    private void showExitDialogBanner() {
        if (BuildFlags.ENABLE_ANALYTICS) {
            if (UtilsLib.isNetworkConnect(context)) {
                if (InterstitialAds.exitDialogBanner == null) {
                    InterstitialAds.exitDialogBanner = AdUtils.createMediumBannerAd(context, getString(R.string.banner_medium_id_exit_dialog), new AdListener() {

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            super.onAdFailedToLoad(errorCode);
                            ViewGroup exitBanner = InterstitialAds.exitDialogBanner;
                            if (exitBanner != null)
                                exitBanner.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            ViewGroup exitBanner = InterstitialAds.exitDialogBanner;
                            if (exitBanner != null)
                                exitBanner.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        }
    }

    /**
     * Any previous banner is detached from its parent before the new one is created, so the old
     * view is out of the layout before addAdView adds the new one.
     */
    private void loadBanner(String id) {
        if (BuildFlags.ENABLE_ANALYTICS) {
            if (UtilsLib.isNetworkConnect(context)) {
                if (bannerAd != null) {
                    if (bannerAd.getParent() != null) {
                        ((ViewGroup) bannerAd.getParent()).removeView(bannerAd);
                    }
                }
                bannerAd = AdUtils.createBanner(context, id, new AdListener() {

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        if (bannerAd != null)
                            bannerAd.setVisibility(View.GONE);
                        // Retry chain: a failure at count 0 retries with banner_id_retry_1, at
                        // count 1 it retries with banner_id_retry_2, and at count 2 it stops and
                        // resets to 0. Each retry goes back through loadBanner, which again needs
                        // a network connection.
                        if (bannerRetryCount < 2) {
                            bannerRetryCount = bannerRetryCount + 1;
                            String bannerIDRetry = getString(R.string.banner_id);
                            if (bannerRetryCount == 1)
                                bannerIDRetry = getString(R.string.banner_id_retry_1);
                            else if (bannerRetryCount == 2)
                                bannerIDRetry = getString(R.string.banner_id_retry_2);
                            loadBanner(bannerIDRetry);
                        } else
                            bannerRetryCount = 0;
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        if (bannerAd != null)
                            bannerAd.setVisibility(View.VISIBLE);
                        bannerRetryCount = 0;
                    }
                });
                AdUtils.addAdView(llBannerBottom, bannerAd);
            }
        }
    }

    /**
     * Example: calls made with the counter at 0, 5 and 10 show the ad if it has loaded. The
     * counter advances on every call, so a call that finds no loaded ad uses up that slot. A shown
     * ad sets backAdShown, and the exit path then skips its own ad.
     */
    public void maybeShowInterstitial() {
        if (!BuildFlags.ENABLE_ANALYTICS) return;
        if (interstitialCounter % 5 == 0 && interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
            backAdShown = true;
        }
        interstitialCounter++;
    }

    public void showExitAdOrDialog() {
        // Shows the ad first when one is ready and none was shown from maybeShowInterstitial. The
        // exit dialog then follows from the listener's onAdOpened() callback.
        if (interstitialAd != null && interstitialAd.isLoaded() && !backAdShown) {
            exitAdPending = true;
            interstitialAd.show();
        } else {
            showExitDialog();
        }
    }

    public void hideBanner() {
        if (bannerAd != null) {
            bannerAd.setVisibility(View.GONE);
        }
    }

    public void showGetProDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title(R.string.lbl_get_full_version);
        builder.content(R.string.lbl_get_pro_version_title);
        builder.negativeText(getString(R.string.lbl_later));
        builder.positiveText(getString(R.string.lbl_ok));
        builder.onPositive((dialog, which) -> {
            SharedPreference.setBoolean(asContext(), "com.elvarel.media.musicGET_PRO_APP_VERSION_DISABLE", true);
            AppShareHelper.openMarketPage(asContext());
        });
        builder.neutralText(getString(R.string.lbl_no_thanks));
        builder.onNeutral((dialog, which) -> {
            SharedPreference.setBoolean(asContext(), "com.elvarel.media.musicGET_PRO_APP_VERSION_DISABLE", true);
        });
        builder.build().show();
    }

    @Override
    public void onPermissionDenied() {
        Log.d("showDialogPermissionDenied", "shown");
        // The snackbar is built on every call but shown only while storageDeniedShown is false.
        // Its Grant action retries the data load and clears the flag, so a later denial can show
        // it again.
        Snackbar snackBar = Snackbar.make(mainScreen, getString(R.string.lbl_permission_storage_denied), BaseTransientBottomBar.LENGTH_INDEFINITE);
        snackBar.setAction(getString(R.string.lbl_grant), v -> {
            mainPresenter.loadData();
            storageDeniedShown = false;
        });
        TextView tvSnackMessage = snackBar.getView().findViewById(R.id.snackbar_action);
        tvSnackMessage.setTextColor(Color.YELLOW);
        if (!storageDeniedShown) {
            ToastUtils.showToast(context, R.string.lbl_alert_storage_permission_denied);
            snackBar.show();
            storageDeniedShown = true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 12 counts as one interstitial opportunity. Code 1234 with RESULT_OK posts
        // SONG_LIST_CHANGED on the EventBus.
        if (requestCode == 12) {
            maybeShowInterstitial();
        }
        if (requestCode == 1234 && resultCode == RESULT_OK) {
            EventBus.getDefault().post(new EventMessage(EventType.SONG_LIST_CHANGED));
        }
        // When the overlay permission request returns, the settings fragment's lock screen switch
        // is set to match the result. Only a grant stores the preference and registers the lock
        // screen receiver.
        if (requestCode == 1002) {
            if (!RuntimePermissions.checkOverlayPermission(context)) {
                UtilsLib.showToast(asContext(), getString(R.string.msg_overlay_permission_denied));
                if (pagerAdapter != null && pagerAdapter.getSettingsFragment() != null) {
                    pagerAdapter.getSettingsFragment().setLockScreenEnabled(false);
                }
            } else {
                if (pagerAdapter != null && pagerAdapter.getSettingsFragment() != null)
                    pagerAdapter.getSettingsFragment().setLockScreenEnabled(true);
                AppPreferences.setPlayLockscreenEnabled(context, true);
                LockScreenManager.registerLockScreenReceiver(getApplicationContext());
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Child fragments handle Back first. If the exit prompt helper shows a prompt, the watcher
        // finishes the activity once the helper asks for it. Otherwise .EXIT_APP_PREF chooses:
        // false takes the ad-or-dialog path and true finishes at once.
        if (!BaseFragment.handleBackInChildren(getSupportFragmentManager())) {
            if (ExitPromptHelper.showIfNeeded(MainActivity.this, 1, AppShareHelper.SUPPORT_EMAIL, getString(R.string.app_name))) {
                startExitCountdown();
            } else if (!SharedPreference.getBoolean(asContext(), ".EXIT_APP_PREF", false))
                showExitAdOrDialog();
            else
                finish();
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The player panel is null until the service first connects, hence the check.
        if (playerSongView != null)
            playerSongView.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ButterKnife.bind must run before setupViewPager, which uses fabCreatePlaylist, the pager
        // and the tab strip.
        setContentView(R.layout.activity_main);
        activityDestroyed = false;
        ButterKnife.bind(this);
        context = asContext();
        UtilsLib.preventCrashError(this.getApplicationContext());
        mainPresenter = new MainPresenter(context);
        mainPresenter.setView(this);
        rlSplash.setVisibility(View.VISIBLE);
        setupViewPager();
        setupToolbar();
        if (RuntimePermissions.checkAccessStoragePermission(asContext())) {
            // Without storage permission nothing loads here. onResume loads the data once either
            // storage permission is granted.
            mainPresenter.loadData();
        }
        EventBus.getDefault().register(this);
        // run() executes the lambda on the current thread, so the interstitial request starts
        // before startSplashTimer and the first tick does not find a null ad only because it was
        // not yet requested.
        new Thread(() -> runOnUiThread(() -> loadInterstitialAd())).run();

        startSplashTimer();
        initAds();
    }

    @Override
    protected void onDestroy() {
        // Removes pending exitWatcher polls and leaves the EventBus, so neither reaches the
        // destroyed activity.
        activityDestroyed = true;
        EventBus.getDefault().unregister(this);
        mainPresenter.detachView();
        if (handler != null) {
            handler.removeCallbacks(exitWatcher);
        }
        super.onDestroy();

    }

    /**
     * Delivered on the main thread from onCreate to onDestroy. Each event type is checked on its
     * own.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventType message) {
        if (message == EventType.MAIN_TAB_CHANGE) {
            setupViewPager();
        }
        if (message == EventType.REQUEST_PERMISSION) {
            StorageUtils.addOverlayToActivity(this);
        }
        if (message == EventType.CHANGE_THEME) {
            applyTheme(mainScreen);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        stopped = false;
        // On API 23 and later, the data reloads on every resume when either storage permission is
        // granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                mainPresenter.loadData();
            }
        }
        if (mProgressLoading.getVisibility() == View.VISIBLE && loadingPending) {
            mProgressLoading.setVisibility(View.GONE);
            checkProVersionPrompt();
        }

        // Stops the layout from resizing for the keyboard, then hides the keyboard now and again
        // 50, 100, 150, 250, 350 and 500 ms later.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        UtilsLib.showOrHideKeyboard(this, false);
        new Handler().postDelayed(() -> {
            UtilsLib.showOrHideKeyboard(MainActivity.this, false);
        }, 50);
        new Handler().postDelayed(() -> {
            UtilsLib.showOrHideKeyboard(MainActivity.this, false);
        }, 100);
        new Handler().postDelayed(() -> {
            UtilsLib.showOrHideKeyboard(MainActivity.this, false);
        }, 150);
        new Handler().postDelayed(() -> {
            UtilsLib.showOrHideKeyboard(MainActivity.this, false);
        }, 250);
        new Handler().postDelayed(() -> {
            UtilsLib.showOrHideKeyboard(MainActivity.this, false);
        }, 350);
        new Handler().postDelayed(() -> {
            UtilsLib.showOrHideKeyboard(MainActivity.this, false);
        }, 500);
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
    }

    @Override
    public void onDisconnected() {
        super.onDisconnected();
        if (playerSongView != null) {
            DebugLog.logd("onServiceDisconnected  gone mPlayerSongView");
            playerSongView.setVisibility(View.GONE);
            removeListener(playerSongView);
        }
    }

    @Override
    public void onConnected() {
        super.onConnected();
        if (playerSongView == null) {
            DebugLog.logd("onServiceConnected  init mPlayerSongView");
            playerSongView = new PlayerSongView(context);
            frPlayerControls.addView(playerSongView);
            addListener(playerSongView);
        }
    }
}
