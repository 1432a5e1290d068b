/*
 * Renders the five-row player widget with queue position, times and a progress bar. updateWidgets
 * runs updateViews once and schedules a BigRefresher 250 ms later. That refresher calls
 * updateViews again, posts a BigCoverLoader and reschedules itself every 250 ms while the service
 * plays. The cover therefore first appears on the refresher's first tick, not on the immediate
 * update. handler, coverRequest and updateViews are package-visible because BigRefresher and
 * BigCoverLoader reach them through this instance.
 */
package com.elvarel.media.music.pservices.appwidgets;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.content.Context;
import android.graphics.Bitmap;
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

public class AppWidget_4x5 extends BaseWidgetProvider {

    private static AppWidget_4x5 instance;
    /**
     * Shared with BigRefresher, which reposts itself on it; it is tied to the looper of the thread
     * that created the widget.
     */
    Handler handler = new Handler();
    /**
     * Kept so the next updateWidgets can remove the pending refresher before starting another.
     */
    private Runnable refreshTask = null;
    Target<Bitmap> coverRequest;

    /**
     * Initializes the single instance of {@link AppWidget_4x5}.
     * <p>
     * Use this method to create a single instance of {@link AppWidget_4x5}.
     *
     * @return a single instance of {@link AppWidget_4x5}
     */
    public static synchronized AppWidget_4x5 getInstance() {
        if (instance == null) {
            instance = new AppWidget_4x5();
        }
        return instance;
    }

    @Override
    protected int[] getSizes() {
        return new int[]{250, 350, 4};
    }

    /**
     * Builds a complete RemoteViews on every call and reads aService without a null check;
     * updateWidgets and BigRefresher both test it before calling.
     */
    final void updateViews(MusicService aService, final int[] aIds) {
        RemoteViews aRemoteViews = new RemoteViews(aService.getPackageName(), getLayoutId(aService));

        bindClickIntents(aService, aRemoteViews);

        boolean isPlaying = aService.isPlaying();

        final Song aCurrentSong = AppPreferences.getCurrentSong(aService);



        if (aCurrentSong.cursorId != -1) {
            aRemoteViews.setViewVisibility(R.id.msg_no_selected_song, GONE);
            aRemoteViews.setViewVisibility(R.id.rl_control_music, VISIBLE);

            // Empty title and artist hide both text views and skip the position, time, progress,
            // shuffle and repeat updates.
            if (TextUtils.isEmpty(aCurrentSong.title) && TextUtils.isEmpty(aCurrentSong.artistName)) {
                aRemoteViews.setViewVisibility(R.id.title, GONE);
                aRemoteViews.setViewVisibility(R.id.text, GONE);
            } else {
                aRemoteViews.setViewVisibility(R.id.title, VISIBLE);
                aRemoteViews.setViewVisibility(R.id.text, VISIBLE);
                aRemoteViews.setTextViewText(R.id.title, aCurrentSong.title);

                // Adds 1 to the queue position, so position 0 in a queue of 12 shows 1/12.
                aRemoteViews.setTextViewText(R.id.position, (aService.getQueuePosition() + 1) + "/" + aService.getQueue().size());
                aRemoteViews.setTextViewText(R.id.text, getSongSubtitle(aCurrentSong));

                int aSongProgressMillis = aService.getProgress();

                aRemoteViews.setTextViewText(R.id.endTime, ToastUtils.formatTime(aCurrentSong.duration));
                aRemoteViews.setTextViewText(R.id.startTime, ToastUtils.formatTime(aSongProgressMillis));

                // The value from getProgressPercent is read on a bar with maximum 100 and uses the
                // song's stored duration, the same value endTime shows.
                aRemoteViews.setProgressBar(R.id.pb_playing_song, 100
                        , ToastUtils.getProgressPercent(aSongProgressMillis, aCurrentSong.duration), false);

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
            }

            aRemoteViews.setImageViewResource(R.id.button_toggle_play_pause, isPlaying ? R.drawable.fixed_ic_pause_widget : R.drawable.ic_play_widget_active);

            aRemoteViews.setImageViewResource(R.id.button_next, R.drawable.ic_next_widget);
            aRemoteViews.setImageViewResource(R.id.button_prev, R.drawable.ic_previous_widget);

            applyBackgrounds(aService, aRemoteViews, aIds);
        } else {
            aRemoteViews.setViewVisibility(R.id.msg_no_selected_song, VISIBLE);
            aRemoteViews.setViewVisibility(R.id.rl_control_music, GONE);
            applyBackgrounds(aService, aRemoteViews, aIds);
        }


    }


    @Override
    public void updateWidgets(final MusicService aService, final int[] aIds) {
        DebugLog.loge( "app_widget_big_4x5");

        if (aService == null) {
            return;
        }

        if (handler == null) {
            handler = new Handler();
        }

        updateViews(aService, aIds);

        // Removing the pending refresher keeps one 250 ms loop when updateWidgets is called
        // repeatedly.
        if (refreshTask != null) {
            handler.removeCallbacks(refreshTask);
        }

        refreshTask = new BigRefresher(this, aService, aIds);
        handler.postDelayed(refreshTask, 250);
    }

    @Override
    public int getLayoutId(Context context) {
        // One layout regardless of widget height.
        return R.layout.app_widget_big;
    }

    @Override
    public String getWidgetName() {
        return "app_widget_big_4x5";
    }

    @Override
    public int getRowCount() {
        return 5;
    }

}
