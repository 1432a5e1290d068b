/*
 * Drives the main screen's startup. It asks at runtime for external storage read and write access,
 * starts a media scan once both are granted, and reports scan completion to the rest of the app
 * through EventBus. When access is refused it tells the attached MainView and may offer to open
 * the app's system settings page. The context passed in serves both as the scanner's context and
 * as the Activity for the permission request, so it needs to be an Activity.
 */
package com.elvarel.media.music.ui.main;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.elvarel.media.music.R;
import com.elvarel.media.music.actions.MediaScanner;
import com.elvarel.media.music.data.models.Song;
import com.elvarel.media.music.events.EventMessage;
import com.elvarel.media.music.events.EventType;
import com.elvarel.media.music.library.DatabaseManager;
import com.elvarel.media.music.ui.base.BasePresenter;
import com.elvarel.media.music.ui.base.PlaybackActivity;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.utility.DebugLog;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class MainPresenter extends BasePresenter<MainView> implements MediaScanner.ScanListener{

    private final Context context;
    /**
     * Holds the latest scanner so loadMusic can tell whether a scan is still running.
     */
    private MediaScanner musicLoader;
    public MainPresenter(Context context) {
        this.context = context;
        DatabaseManager dbManager = DatabaseManager.getInstance();
        dbManager.getDaoHelper();

    }

    private void showPermissionDialog(final Activity activity){

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(activity.getString(R.string.open_app_grant_permission));
        builder.setPositiveButton(activity.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openAppSettings(activity);
            }
        });
        builder.setNegativeButton(activity.getString(android.R.string.cancel), null);
        builder.create().show();
    }

    /**
     * Opens this app's details page in system settings; the result returns to the activity's
     * onActivityResult under request code 1990.
     */
    private void openAppSettings(final Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        activity.startActivityForResult(intent, 1990);
    }

    private void loadMusic(){
        Log.d("loadMusic", "loadMusic");
        // A call made while a scan is in progress does nothing, so scans never overlap. A finished
        // or never-started scanner is replaced with a new one.
        if(musicLoader == null || !musicLoader.isScanning()) {
            musicLoader = new MediaScanner(context, this);
            musicLoader.startScan();
        }
    }

    public void loadData(){
        Log.d("loadData", "loadData");
        if ( context == null ) return;
        // The cast throws ClassCastException if the presenter was built with a context that is not
        // an Activity.
        RxPermissions rxPermissions = new RxPermissions((Activity) context);

        rxPermissions
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(granted -> {
                    if (granted) {
                        loadMusic();
                    } else {
                        if(getView() != null) {
                            getView().onPermissionDenied();
                            if(context instanceof PlaybackActivity) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    // On Android M and later, shouldShowRequestPermissionRationale
                                    // returns false for a denied permission once the user has
                                    // asked not to be prompted again. The settings dialog
                                    // therefore appears when either permission is in that state.
                                    if (!(((PlaybackActivity) context).shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) ||
                                            !(((PlaybackActivity) context).shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE))) {
                                        showPermissionDialog((PlaybackActivity) context);
                                    }
                                }
                            }
                        }
                    }
                }, throwable -> {
                    DebugLog.loge(throwable.getMessage());
                });
    }

    @Override
    public void onScanStarted() {

    }

    @Override
    public void onPathScanned(String path) {

    }

    @Override
    public void onScanComplete(List<Song> allSongsList) {
        // The event is posted only while a view is attached, and it carries only the
        // SONG_LIST_CHANGED type, not the scanned list.
        if(getView() != null) {
            EventBus.getDefault().post(new EventMessage(EventType.SONG_LIST_CHANGED));
        }
    }
}
