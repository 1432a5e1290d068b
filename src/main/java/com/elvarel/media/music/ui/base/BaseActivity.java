/*
 * Serves as the abstract base for the app's activities. It wraps the base context through
 * AppSettings, records whether the screen is resumed, and forwards start, resume, pause, stop and
 * destroy to layouts registered as lifecycle listeners. It owns two MaterialDialogs: a progress
 * dialog made in onCreate, and a message dialog that each wait or new progress call replaces;
 * onDestroy tears both down. A MediaAction stored with setPendingOperation is rerun or reported as
 * failed when the result for request 1006 arrives. It also reshapes the optional ad layout on
 * rotation, paints the window from ThemeManager's selected theme, and shares one banner ad through
 * a static field in InterstitialAds.
 */
package com.elvarel.media.music.ui.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.elvarel.media.music.BuildFlags;
import com.elvarel.media.music.R;
import com.elvarel.media.music.actions.MediaAction;
import com.elvarel.media.music.data.models.Album;
import com.elvarel.media.music.data.models.Artist;
import com.elvarel.media.music.data.models.Folder;
import com.elvarel.media.music.data.models.Playlist;
import com.elvarel.media.music.data.models.Song;
import com.elvarel.media.music.ui.base.j.LifecycleDispatcher;
import com.elvarel.media.music.ui.base.j.LifecycleEvent;
import com.elvarel.media.music.ui.base.j.LifecycleLayout;
import com.elvarel.media.music.ui.settings.AppSettings;
import com.elvarel.media.music.ui.theme.Theme;
import com.elvarel.media.music.ui.theme.ThemeManager;
import com.elvarel.media.music.utils.AdUtils;
import com.elvarel.media.music.utils.InterstitialAds;
import com.elvarel.media.music.utils.ToastUtils;
import com.elvarel.media.music.utils.mediastore.StorageUtils;
import com.google.android.gms.ads.AdListener;
import com.utility.DebugLog;
import com.utility.SharedPreference;
import com.utility.UtilsLib;

public abstract class BaseActivity extends AppCompatActivity implements BaseView, BaseFragment.ActivityHost {

    /**
     * Last state recorded by onResume, onPause or onDestroy; onStart and onStop leave it
     * unchanged.
     */
    public enum ActivityState {
        ONRESUME,
        ONPAUSE,
        ONDESTROY
    }

    /**
     * Theme last painted by applyTheme. It is null until then, so the first call with a non-null
     * view always paints.
     */
    protected Theme currentTheme;
    protected int themeId;
    /**
     * The three ad views are bound optionally and stay null on layouts without them.
     * onConfigurationChanged tests only llAdsRoot, so a layout that has it must also have the
     * other two.
     */
    @BindView(R.id.ll_ads_root)
    LinearLayout llAdsRoot;
    @BindView(R.id.ll_ads_msg)
    LinearLayout llAdsMsg;
    @BindView(R.id.fl_ads_area)
    FrameLayout flAdsArea;
    /**
     * Counts banner load failures in the current retry chain as 0, 1, 2. A successful load or a
     * third failure resets it to 0.
     */
    private int adRetryCount = 0;
    /**
     * Action waiting on the storage grant for request 1006. It is kept after use, and a later
     * setPendingOperation call replaces it.
     */
    private MediaAction pendingOperation;

    /**
     * Created once per onCreate. messageDialog, by contrast, is replaced by each showWaitDialog
     * call and by each showProgressMessage call made while no dialog is showing.
     */
    private MaterialDialog progressDialog;
    private MaterialDialog messageDialog;

    /**
     * Created on the first addLifecycleListener call; until then dispatchLifecycle does nothing.
     */
    private LifecycleDispatcher lifecycleDispatcher;

    /**
     * Null until the first onResume, onPause or onDestroy, and isScreenInactive counts null as
     * inactive.
     */
    private ActivityState activityState;

    public Context asContext() {
        return this;
    }

    private void initProgressDialog() {
        progressDialog = ToastUtils.createProgressDialog(this);
    }

    /**
     * TargetApi only affects lint. The SDK check is what skips the slide-in transition on older
     * releases.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void overrideSlideTransition() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return;
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.fade_out);
    }

    /**
     * Posts finish() 250 ms later on a Handler bound to the calling thread's looper, so it must be
     * called from a thread that has a Looper.
     */
    public void finishDelayed() {
        new Handler().postDelayed(() -> {
            finish();
        }, 250);
    }

    /**
     * Called by BaseFragment.onAttach each time a BaseFragment attaches to this activity; it is
     * empty here so subclasses can override it.
     */
    public void onFragmentAttached() {
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    public void dismissMessageDialog() {
        if (messageDialog != null && messageDialog.isShowing())
            messageDialog.dismiss();
    }

    /**
     * True unless the activity is resumed, that is in front of the user.
     */
    public boolean isScreenInactive() {
        return activityState != ActivityState.ONRESUME;
    }

    public boolean isMessageDialogShowing() {
        return messageDialog != null && messageDialog.isShowing();
    }

    /**
     * Closes any current message dialog and opens an indeterminate please-wait dialog in its
     * place. A failure while building or showing it is only logged.
     */
    public void showWaitDialog() {
        dismissMessageDialog();
        try {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.content(R.string.lbl_please_wait);
            builder.progress(true, 0);
            builder.widgetColor(ContextCompat.getColor(this, R.color.green_common));
            messageDialog = builder.show();
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Every activity context passes through AppSettings.wrapContext before the framework uses
        // it, so resources resolve through that wrapper.
        super.attachBaseContext(AppSettings.wrapContext(newBase));
    }

    /**
     * Reuses a showing message dialog by swapping its text, otherwise builds a new indeterminate
     * one with the text capped at two lines. Calls in a row therefore update one dialog: for
     * example, "Deleting 1/3" then "Deleting 2/3" change the same view.
     */
    public void showProgressMessage(String message) {
        if (messageDialog != null && messageDialog.isShowing()) {
            messageDialog.setContent(message);
        } else {
            try {
                MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                builder.content(message);
                builder.progress(true, 0);
                builder.widgetColor(ContextCompat.getColor(this, R.color.green_common));
                messageDialog = builder.show();
                messageDialog.getContentView().setMaxLines(2);
            } catch (Exception e) {
                DebugLog.loge(e);
            }
        }
    }

    /**
     * Hides the soft keyboard when a touch that began with an EditText focused ends outside the
     * view focused after dispatch. The touch is first dispatched normally, and that result is
     * returned.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        try {
            boolean ret = false;
            View view = getCurrentFocus();
            ret = super.dispatchTouchEvent(motionEvent);
            if (view instanceof EditText) {
                View w = getCurrentFocus();
                int scrcoords[] = new int[2];
                w.getLocationOnScreen(scrcoords);
                // Converts the raw screen point into the view's parent coordinates. For example,
                // raw x 500, left 40 and screen x 100 give 440, which is outside a view spanning
                // 40 to 300.
                float x = motionEvent.getRawX() + w.getLeft() - scrcoords[0];
                float y = motionEvent.getRawY() + w.getTop() - scrcoords[1];
                // Only ACTION_UP is tested, so what matters is where the finger lifts, not where
                // it went down.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP
                        && (x < w.getLeft() || x >= w.getRight()
                        || y < w.getTop() || y > w.getBottom())) {
                    try {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
                    } catch (Exception e) {
                    }

                }
            }
            return ret;
        } catch (Exception e) {
            // Any exception during dispatch or keyboard handling is swallowed, and the touch is
            // reported as not consumed.
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onActivityResult(int request, int result, Intent data) {
        // Request 1006 is handled only on Lollipop and later; every result still reaches super
        // afterwards.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (request == 1006) {
                if (result == Activity.RESULT_OK) {
                    Uri treeUri = data.getData();
                    DebugLog.loge("Handle treeUri : " + treeUri.toString());
                    // A URI that fails the isRootTreeUri check is ignored, with no grant, stored
                    // value, rerun or toast.
                    if (StorageUtils.isRootTreeUri(treeUri.toString())) {
                        asContext().grantUriPermission(asContext().getPackageName(), treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        // Persist URI in shared preference.
                        asContext().getContentResolver().takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        SharedPreference.setString(asContext(), "com.elvarel.media.musicTREE_URI", treeUri.toString());
                        // With read and write permission now persisted, the waiting action runs
                        // again with this activity.
                        if (pendingOperation != null)
                            pendingOperation.execute(this);
                    }
                } else {
                    // A cancelled or failed result reports the waiting action by its type and by
                    // the class of its first argument. Other types or argument classes show
                    // nothing.
                    if (pendingOperation != null)
                        switch (pendingOperation.type) {
                            case RENAME:
                                if (pendingOperation.arguments[0] instanceof Song){
                                    ToastUtils.showToast(this,R.string.msg_rename_song_failed);
                                } else if (pendingOperation.arguments[0] instanceof Album){
                                    ToastUtils.showToast(this,R.string.msg_rename_album_failure);
                                } else if (pendingOperation.arguments[0] instanceof Artist){
                                    ToastUtils.showToast(this,R.string.msg_rename_artist_failure);
                                } else if (pendingOperation.arguments[0] instanceof Playlist){
                                    ToastUtils.showToast(this,R.string.msg_rename_playlist_failure);
                                } else if (pendingOperation.arguments[0] instanceof Folder){
                                    ToastUtils.showToast(this,R.string.msg_rename_folder_failure);
                                }
                                break;
                            case DELETE:
                                if (pendingOperation.arguments[0] instanceof Song){
                                    ToastUtils.showToast(this,R.string.msg_delete_song_failed);
                                } else if (pendingOperation.arguments[0] instanceof Song){
                                    ToastUtils.showToast(this,R.string.msg_delete_song_failed);
                                } else if (pendingOperation.arguments[0] instanceof Album){
                                    ToastUtils.showToast(this,R.string.msg_delete_album_failed);
                                } else if (pendingOperation.arguments[0] instanceof Artist){
                                    ToastUtils.showToast(this,R.string.msg_delete_artist_failed);
                                } else if (pendingOperation.arguments[0] instanceof Playlist){
                                    ToastUtils.showToast(this,R.string.msg_delete_playlist_failed);
                                } else if (pendingOperation.arguments[0] instanceof Folder){
                                    ToastUtils.showToast(this,R.string.msg_delete_folder_failed);
                                }
                                break;
                            case EDITAG:
                                ToastUtils.showToast(this,R.string.edit_tag_fail);
                                break;
                        }

                }
            }
        }
        super.onActivityResult(request, result, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies AppSettings.wrapContext to this activity after the configuration change.
        AppSettings.wrapContext(this);
        if (llAdsRoot != null) {
            // Landscape sets the message and ad area side by side with weights 1 and 2, so the ad
            // area gets two thirds of the width. Portrait stacks them at full width.
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                llAdsRoot.setOrientation(LinearLayout.HORIZONTAL);
                ((LinearLayout.LayoutParams) llAdsMsg.getLayoutParams()).width = 0;
                ((LinearLayout.LayoutParams) llAdsMsg.getLayoutParams()).weight = 1;
                ((LinearLayout.LayoutParams) llAdsMsg.getLayoutParams()).height = LinearLayout.LayoutParams.MATCH_PARENT;
                ((LinearLayout.LayoutParams) flAdsArea.getLayoutParams()).width = 0;
                ((LinearLayout.LayoutParams) flAdsArea.getLayoutParams()).weight = 2;
            } else {
                llAdsRoot.setOrientation(LinearLayout.VERTICAL);
                ((LinearLayout.LayoutParams) llAdsMsg.getLayoutParams()).width = LinearLayout.LayoutParams.MATCH_PARENT;
                ((LinearLayout.LayoutParams) llAdsMsg.getLayoutParams()).weight = 0;
                ((LinearLayout.LayoutParams) llAdsMsg.getLayoutParams()).height = LinearLayout.LayoutParams.WRAP_CONTENT;
                ((LinearLayout.LayoutParams) flAdsArea.getLayoutParams()).width = LinearLayout.LayoutParams.MATCH_PARENT;
                ((LinearLayout.LayoutParams) flAdsArea.getLayoutParams()).weight = 0;
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overrideSlideTransition();
        // Gives dismissProgressDialog a dialog to act on for the whole life of this instance.
        initProgressDialog();
    }

    @Override
    protected void onDestroy() {
        // Closes and drops both dialogs, marks the state destroyed and informs listeners, all
        // before super.onDestroy runs.
        dismissMessageDialog();
        dismissProgressDialog();
        progressDialog = null;
        messageDialog = null;
        activityState = ActivityState.ONDESTROY;
        dispatchLifecycle(LifecycleEvent.ON_DESTROY);
        // A banner made by this activity goes with it, so no later activity shows a view of a
        // destroyed one.
        if (InterstitialAds.bottomBanner != null && InterstitialAds.bottomBanner.getContext() == this) {
            InterstitialAds.bottomBanner.destroy();
            InterstitialAds.bottomBanner = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        activityState = ActivityState.ONPAUSE;
        dispatchLifecycle(LifecycleEvent.ON_PAUSE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set after super, so isScreenInactive still reads true while super.onResume runs.
        activityState = ActivityState.ONRESUME;
        dispatchLifecycle(LifecycleEvent.ON_RESUME);
    }

    @Override
    protected void onStart() {
        // Start and stop reach listeners but leave activityState as it is.
        super.onStart();
        dispatchLifecycle(LifecycleEvent.ON_START);
    }

    @Override
    protected void onStop() {
        super.onStop();
        dispatchLifecycle(LifecycleEvent.ON_STOP);
    }

    /**
     * Stores the action to rerun or report when the result for request 1006 arrives.
     */
    public void setPendingOperation(MediaAction pendingOperation) {
        this.pendingOperation = pendingOperation;
    }

    /**
     * The dispatcher made on first use holds every listener added for the rest of the activity's
     * life.
     */
    public void addLifecycleListener(LifecycleLayout listener) {
        if (lifecycleDispatcher == null) {
            lifecycleDispatcher = new LifecycleDispatcher();
        }
        lifecycleDispatcher.addListener(listener);
    }

    private void dispatchLifecycle(LifecycleEvent event) {
        if (lifecycleDispatcher != null)
            lifecycleDispatcher.dispatchEvent(event);
    }

    /**
     * Paints only when the selected theme differs from the last one painted, so repeated calls
     * with an unchanged theme do nothing. It gives the view and any toolbar the left-to-right
     * gradient and clears any pager tab background. On Lollipop and later it also colours the
     * status bar with the theme's right colour, or gray if that lookup throws.
     */
    protected void applyTheme(View view) {
        Theme selectedTheme = ThemeManager.getInstance().getSelectedTheme();
        // A null view skips everything without updating currentTheme, so the next call with a view
        // still paints.
        boolean shouldApply = (currentTheme == null || !currentTheme.equals(selectedTheme)) && view != null;
        if (shouldApply) {
            currentTheme = selectedTheme;
            view.setBackground(ToastUtils.createGradientDrawable(this, selectedTheme.colorLeft, selectedTheme.colorRight));
            if (findViewById(R.id.toolbar) != null) {
                findViewById(R.id.toolbar).setBackground(ToastUtils.createGradientDrawable(this, selectedTheme.colorLeft, selectedTheme.colorRight));
            }
            if (findViewById(R.id.pager_tab) != null) {
                findViewById(R.id.pager_tab).setBackgroundColor(Color.TRANSPARENT);
            }
            Window window = getWindow();
            // Clearing the translucent flag and drawing system bar backgrounds is what lets
            // setStatusBarColor take effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int color = Color.GRAY;
                try {
                    color = ContextCompat.getColor(this, selectedTheme.colorRight);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                window.setStatusBarColor(color);
            }
        }
    }

    /**
     * Acts only when the build flag is on and the network is connected. The banner sits in a
     * static field, so it is created once and reused by later activities while the activity that
     * made it lives.
     */
    protected void loadBannerAd(final ViewGroup anchor, final String bannerId) {
        if (BuildFlags.ENABLE_ANALYTICS && UtilsLib.isNetworkConnect(BaseActivity.this)) {
            // When a banner already exists only the attach step runs, handing the shared banner to
            // this activity's anchor through AdUtils.addAdView.
            if (InterstitialAds.bottomBanner == null) {
                InterstitialAds.bottomBanner =
                        AdUtils.createBanner(BaseActivity.this, bannerId, new AdListener() {

                                    @Override
                                    public void onAdFailedToLoad(int error) {
                                        super.onAdFailedToLoad(error);
                                        if (InterstitialAds.bottomBanner != null) {
                                            InterstitialAds.bottomBanner.setVisibility(View.GONE);
                                        }
                                        if (adRetryCount < 2) {
                                            adRetryCount++;
                                            String bid = getString(R.string.banner_id);
                                            if (adRetryCount == 1) {
                                                bid = getString(R.string.banner_id_retry_1);
                                            } else if (adRetryCount == 2) {
                                                bid = getString(R.string.banner_id_retry_2);
                                            }
                                            // The failed banner is dropped, so the retry makes a
                                            // new one with the retry id.
                                            InterstitialAds.bottomBanner = null;
                                            // The retry goes back through loadBannerAd, so it
                                            // again needs the flag and a network connection;
                                            // without either, no banner is made.
                                            loadBannerAd(anchor, bid);

                                        } else {
                                            adRetryCount = 0;
                                        }
                                    }

                                    @Override
                                    public void onAdLoaded() {
                                        super.onAdLoaded();
                                        if (InterstitialAds.bottomBanner != null) {
                                            InterstitialAds.bottomBanner.setVisibility(View.VISIBLE);

                                        }
                                        adRetryCount = 0;
                                    }
                                }
                        );
                // Attached right after creation, before loading finishes; onAdLoaded then makes it
                // visible.
                AdUtils.addAdView(anchor, InterstitialAds.bottomBanner);

            } else {
                AdUtils.addAdView(anchor, InterstitialAds.bottomBanner);
            }
        }
    }

}
