/*
 * Renders the two-row player widget with playback times and a progress bar. updateViews rebuilds
 * the whole RemoteViews from MusicService state on every call. updateWidgets runs it once, posts a
 * SmallCoverLoader for the artwork, and then starts a Handler loop that calls updateViews every
 * 250 ms. The cover travels on its own path: SmallCoverTarget builds a separate RemoteViews
 * holding only the image, and the refresh loop calls only updateViews, so it never reloads
 * artwork.
 */
package com.elvarel.media.music.pservices.appwidgets;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.bumptech.glide.request.target.Target;
import com.elvarel.media.music.R;
import com.elvarel.media.music.data.models.Song;
import com.elvarel.media.music.library.prefs.shared.AppPreferences;
import com.elvarel.media.music.pservices.MusicService;
import com.elvarel.media.music.pservices.appwidgets.base.BaseWidgetProvider;
import com.elvarel.media.music.utils.ToastUtils;
import com.utility.DebugLog;

public class AppWidget_4x2 extends BaseWidgetProvider {

    private static AppWidget_4x2 instance;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that created
     * the widget, and the refresh loop runs there.
     */
    private Handler handler = new Handler();
    /**
     * The pending refresh loop, kept so the next updateWidgets can remove it before scheduling a
     * new one.
     */
    private Runnable refreshTask = null;
    Target<Bitmap> coverRequest;
    /**
     * Square cover side in pixels, 0 until the first updateWidgets reads it from resources;
     * cornerRadius below follows the same rule.
     */
    static int coverSize;

    static float cornerRadius;

    // Gives the cover target, which is no subclass, access to the protected rounding helper.
    static Bitmap createRoundedCover(Drawable drawable, int width, int height, float topLeft, float topRight,
            float bottomLeft, float bottomRight) {
        return createRoundedBitmap(drawable, width, height, topLeft, topRight, bottomLeft, bottomRight);
    }

    /**
     * Initializes the single instance of {@link AppWidget_4x2}.
     * <p>
     * Use this method to create a single instance of {@link AppWidget_4x2}.
     *
     * @return a single instance of {@link AppWidget_4x2}
     */
    public static synchronized AppWidget_4x2 getInstance() {
        if (instance == null) {
            instance = new AppWidget_4x2();
        }
        return instance;
    }

    @Override
    protected int[] getSizes() {
        return new int[]{250, 200, 4};
    }

    /**
     * Builds a fresh RemoteViews on each call, so each refresh tick carries the complete text,
     * icon and progress state, but never the cover bitmap.
     */
    private void updateViews(MusicService aService, final int[] aIds) {
        DebugLog.loge("app_widget_small_4x2");

        if (aService == null) {
            return;
        }

        RemoteViews aRemoteViews = new RemoteViews(aService.getPackageName(), getLayoutId(aService));

        bindClickIntents(aService, aRemoteViews);

        final Song aCurrentSong = AppPreferences.getCurrentSong(aService);

        final boolean isPlaying = aService.isPlaying();

        // Set the titles, progress and controls

        if (aCurrentSong.cursorId != -1) {
            aRemoteViews.setViewVisibility(R.id.msg_no_selected_song, GONE);
            aRemoteViews.setViewVisibility(R.id.rl_control_music, VISIBLE);

            // Empty title and artist hide the title block and skip the shuffle, repeat, time and
            // progress updates, which all sit in the else branch.
            if (TextUtils.isEmpty(aCurrentSong.title) && TextUtils.isEmpty(aCurrentSong.artistName)) {
                aRemoteViews.setViewVisibility(R.id.media_titles, GONE);
            } else {
                aRemoteViews.setViewVisibility(R.id.media_titles, VISIBLE);
                aRemoteViews.setTextViewText(R.id.title, aCurrentSong.title);

                aRemoteViews.setTextViewText(R.id.text, aCurrentSong.artistName);

                if (aService.getShuffleMode() == 1)
                    aRemoteViews.setImageViewResource(R.id.ib_shuffle, R.drawable.fixed_ic_shuffle_on_widget);
                else
                    aRemoteViews.setImageViewResource(R.id.ib_shuffle, R.drawable.ic_shuffle_widget);

                int aRepeatMode = aService.getRepeatMode();

                // Modes 0, 1 and 2 select the off, repeat-all and repeat-one icons; any other
                // value leaves the icon unchanged.
                if (aRepeatMode == 0)
                    aRemoteViews.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeat_widget);
                else if (aRepeatMode == 1)
                    aRemoteViews.setImageViewResource(R.id.ib_repeat, R.drawable.fixed_ic_repeat_all_widget);
                else if (aRepeatMode == 2)
                    aRemoteViews.setImageViewResource(R.id.ib_repeat, R.drawable.fixed_ic_repeat_one_widget);

                int aSongProgressMillis = aService.getProgress();

                aRemoteViews.setTextViewText(R.id.endTime, ToastUtils.formatTime(aCurrentSong.duration));
                aRemoteViews.setTextViewText(R.id.startTime, ToastUtils.formatTime(aSongProgressMillis));

                // The bar's maximum is 100, so the value from getProgressPercent is read on that
                // scale. Its duration comes from the service, while endTime shows the song's
                // stored duration.
                aRemoteViews.setProgressBar(R.id.pb_playing_song, 100
                        , ToastUtils.getProgressPercent(aSongProgressMillis, aService.getDuration()), false);
            }
            // The play/pause icon follows isPlaying, which was read once at the top, so it
            // reflects the state at the start of this call.
            aRemoteViews.setImageViewResource(R.id.button_toggle_play_pause, isPlaying ? R.drawable.fixed_ic_pause_widget : R.drawable.ic_play_widget_active);
            aRemoteViews.setImageViewResource(R.id.button_next, R.drawable.ic_next_widget);
            aRemoteViews.setImageViewResource(R.id.button_prev, R.drawable.ic_previous_widget);
        }else {
            aRemoteViews.setViewVisibility(R.id.msg_no_selected_song, VISIBLE);
            aRemoteViews.setViewVisibility(R.id.rl_control_music, GONE);
        }

        applyBackgrounds(aService, aRemoteViews, aIds);
    }

    @Override
    public int getLayoutId(Context context) {
        return isMediumHeight(context) || isLargeHeight(context) || isSmallHeight(context) ?
                R.layout.app_widget_small_large : R.layout.app_widget_small;

    }

    @Override
    public void updateWidgets(final MusicService service, final int[] ids) {
        if (service == null)
            return;

        if (handler == null)
            handler = new Handler();

        // Text and controls go to applyBackgrounds first; the cover follows later through the
        // loader.
        updateViews(service, ids);

        Song aCurrentSong = AppPreferences.getCurrentSong(service);

        // Both statics must be set before the loader is posted, because SmallCoverTarget sizes and
        // rounds the cover with them; only the first update reads resources.
        if (coverSize == 0)
            coverSize = service.getResources().getDimensionPixelSize(R.dimen.app_widget_small_image_size);

        if (cornerRadius == 0)
            cornerRadius = service.getResources().getDimension(R.dimen.app_widget_card_radius);

        final Context aContext = service.getApplicationContext();

        service.post(new SmallCoverLoader(this, aContext, aCurrentSong, service, ids));

        // Removing the earlier runnable keeps a single loop when updateWidgets is called
        // repeatedly, instead of stacking 250 ms loops.
        if (refreshTask != null)
            handler.removeCallbacks(refreshTask);

        refreshTask = new Runnable() {
            @Override
            public void run() {

                if (service == null)
                    return;

                updateViews(service, ids);

                // Reschedules only while playing; after a pause the loop makes one last update and
                // stops until updateWidgets starts it again.
                if (service.isPlaying()) {
                    handler.postDelayed(this, 250);
                }
            }
        };
        // The first tick comes 250 ms after the immediate update above, so while playing the time
        // and bar advance about four times a second.
        handler.postDelayed(refreshTask, 250);
    }

    @Override
    public String getWidgetName() {
        return "app_widget_small_4x2";
    }

    @Override
    public int getRowCount() {
        return 2;
    }

}
