package com.elvarel.media.music.utils;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaMetadataRetriever;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.elvarel.media.music.R;
import com.elvarel.media.music.data.models.Folder;
import com.elvarel.media.music.data.models.Song;
import com.elvarel.media.music.utils.mediastore.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Toasts, time and progress text, theme gradients, image loading, sharing and ringtones.
 */
public class ToastUtils {

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * "m:ss", or "h:mm:ss" from one hour on.
     */
    public static String formatTime(long millis) {
        long seconds = millis / 1000;
        if (seconds >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Position as a percent of the duration, for bars whose maximum is 100; 0 without a duration.
     */
    public static int getProgressPercent(long position, long duration) {
        return duration <= 0 ? 0 : (int) Math.min(100, position * 100 / duration);
    }

    /**
     * Left-to-right gradient between two colour resources.
     */
    public static GradientDrawable createGradientDrawable(Context context, int colorLeft, int colorRight) {
        return new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{ContextCompat.getColor(context, colorLeft), ContextCompat.getColor(context, colorRight)});
    }

    /**
     * A "please wait" dialog, built but not shown.
     */
    public static MaterialDialog createProgressDialog(Context context) {
        return new MaterialDialog.Builder(context).content(R.string.lbl_please_wait).progress(true, 0).cancelable(false).build();
    }

    public static void loadImage(Context context, Object model, ImageView imageView) {
        loadImage(context, model, R.drawable.music_disc, imageView);
    }

    /**
     * Loads an image (path, uri or drawable id) into the view. For an audio file the picture
     * embedded in its tags is shown; the placeholder stands while loading and when there is none.
     */
    public static void loadImage(Context context, Object model, int placeholder, ImageView imageView) {
        if (model instanceof String && StorageUtils.isAudioFileName((String) model)) {
            model = getEmbeddedPicture((String) model);
        }
        if (model == null || "".equals(model)) {
            imageView.setImageResource(placeholder);
            return;
        }
        DrawableRequestBuilder<Object> request = Glide.with(context).load(model);
        if (placeholder != 0) {
            request = request.placeholder(placeholder).error(placeholder);
        }
        request.into(imageView);
    }

    private static byte[] getEmbeddedPicture(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.getEmbeddedPicture();
        } catch (Exception e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public static Uri getFileUri(Context context, String path) {
        return Uri.fromFile(new File(path));
    }

    /**
     * True when the scan already saved this folder; the song then joins it.
     */
    public static boolean isFolderInList(String path, List<Folder> folders, Song song) {
        for (Folder folder : folders) {
            if (folder.getPath().equals(path)) {
                song.setFolderId(folder.getId());
                return true;
            }
        }
        return false;
    }

    private static Uri getSongUri(Song song) {
        return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song.cursorId);
    }

    private static void startChooser(Context context, Intent intent) {
        Intent chooser = Intent.createChooser(intent, context.getString(R.string.lbl_share_via));
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    public static void shareSong(Context context, Song song) {
        shareSongs(context, Collections.singletonList(song));
    }

    /**
     * Shares the songs' audio files through their media-store uris.
     */
    public static void shareSongs(Context context, List<Song> songs) {
        if (songs == null || songs.isEmpty()) {
            return;
        }
        Intent intent;
        if (songs.size() == 1) {
            intent = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, getSongUri(songs.get(0)));
        } else {
            ArrayList<Uri> uris = new ArrayList<>();
            for (Song song : songs) {
                uris.add(getSongUri(song));
            }
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        intent.setType("audio/*").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startChooser(context, intent);
    }

    public static void shareText(Context context, String text) {
        startChooser(context, new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text));
    }

    public static boolean hasWriteSettingsPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(context);
    }

    /**
     * Opens the system screen of the "modify system settings" permission; an activity gets the
     * answer as request 10.
     */
    public static void requestWriteSettingsPermission(Context context) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + context.getPackageName()));
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 10);
        } else {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    public static void setRingtone(Context context, Song song) {
        try {
            RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, getSongUri(song));
            showToast(context, context.getString(R.string.msg_ringtone_set, song.title));
        } catch (Exception e) {
            showToast(context, R.string.msg_ringtone_failed);
        }
    }

    /**
     * Whether touches outside the popup are kept from the window below (hidden before API 29).
     */
    public static void setPopupWindowTouchModal(PopupWindow popupWindow, boolean touchModal) {
        try {
            PopupWindow.class.getMethod("setTouchModal", boolean.class).invoke(popupWindow, touchModal);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the widgets to redraw after one of them changed its size.
     */
    public static void notifyWidgetSizeChanged(Context context) {
        context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(context.getPackageName()));
    }

    /**
     * The language key of a country ("BR" gives "pt-BR", "VN" gives "vi"): the first supported key
     * that names the country, else one for a language spoken there, else "en".
     */
    public static String resolveLanguage(Context context, String countryCode) {
        String[] languages = context.getResources().getStringArray(R.array.key_language_support);
        for (String language : languages) {
            if (language.toUpperCase(Locale.US).endsWith("-" + countryCode.toUpperCase(Locale.US))) {
                return language;
            }
        }
        for (Locale locale : Locale.getAvailableLocales()) {
            if (locale.getCountry().equalsIgnoreCase(countryCode)) {
                for (String language : languages) {
                    if (language.equalsIgnoreCase(locale.getLanguage())) {
                        return language;
                    }
                }
            }
        }
        return "en";
    }

    /**
     * Capitalises the first letter, as language names are lower case in some languages.
     */
    public static String formatLanguageName(String displayName) {
        if (displayName == null || displayName.isEmpty()) {
            return displayName;
        }
        return displayName.substring(0, 1).toUpperCase() + displayName.substring(1);
    }
}
