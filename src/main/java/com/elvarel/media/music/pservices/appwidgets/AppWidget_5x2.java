/*
 * Drives a two-row widget that shows the current song, its elapsed and total time and a progress
 * bar, and keeps refreshing while music plays. updateWidgets draws the views once at once, cancels
 * any pending refresh task, and schedules a new one 250 ms later on the shared handler. Each tick
 * redraws the views through updateViews and posts a cover load to the service. It then reschedules
 * itself for another 250 ms only while the service reports playback. Cover results are applied
 * through a new RemoteViews that holds just the image, and the newest Glide target is tracked so
 * the previous request is cleared before each load.
 */
package com.elvarel.media.music.pservices.appwidgets;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.elvarel.media.music.R;
import com.elvarel.media.music.data.models.Song;
import com.elvarel.media.music.library.prefs.shared.AppPreferences;
import com.elvarel.media.music.pservices.MusicService;
import com.elvarel.media.music.pservices.appwidgets.base.BaseWidgetProvider;
import com.elvarel.media.music.pservices.artwork.SongArtRequest;
import com.elvarel.media.music.utils.ToastUtils;
import com.utility.DebugLog;

public class AppWidget_5x2 extends BaseWidgetProvider {

    /**
     * Built lazily by getInstance. The handler, refreshTask and coverTarget all live on this one
     * object.
     */
    private static AppWidget_5x2 instance;
    /**
     * Zero marks it as unread. The first refresh tick loads it from the small image size dimension
     * and uses it for both sides of the cover.
     */
    static int imageSize = 0;
    /**
     * Zero marks it as unread. The first refresh tick fills it from the card radius dimension.
     */
    static float cornerRadius = 0.0F;
    /**
     * Holds the target of the newest cover request. Each tick passes the previous target to
     * Glide.clear first.
     */
    Target<Bitmap> coverTarget = null;
    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that builds the provider.
     */
    Handler handler = new Handler();
    /**
     * The only refresh loop that updateWidgets can cancel. It is replaced on every call.
     */
    private Runnable refreshTask = null;

    public synchronized static AppWidget_5x2 getInstance() {
        if (instance == null) {
            instance = new AppWidget_5x2();
        }
        return instance;
    }

    @Override
    protected int[] getSizes() {
        return new int[]{350, 200, 4};
    }

    /**
     * Draws everything except the cover. It is called once directly from updateWidgets and again
     * on each refresh tick.
     */
    final void updateViews(final MusicService service, int[] appWidgetIds) {
        RemoteViews views = new RemoteViews(service.getPackageName(), this.getLayoutId(service));
        this.bindClickIntents(service, views);

        final boolean playing = service.isPlaying();
        Song song = AppPreferences.getCurrentSong(service);

        // A cursorId of -1 means no current song. Only the message is shown, and the time and
        // progress fields are left untouched.
        if (song.cursorId != -1) {
            views.setViewVisibility(R.id.msg_no_selected_song, View.GONE);
            views.setViewVisibility(R.id.rl_control_music, View.VISIBLE);

            // The shuffle, repeat, time and progress updates all sit in the else branch. When
            // title and artist are both empty, none of them is refreshed.
            if (TextUtils.isEmpty(song.title) && TextUtils.isEmpty(song.artistName)) {
                views.setViewVisibility(R.id.media_titles, View.GONE);
            } else {
                views.setViewVisibility(R.id.media_titles, View.VISIBLE);
                views.setTextViewText(R.id.title, song.title);
                // Here the second line is the plain artist name rather than getSongSubtitle.
                views.setTextViewText(R.id.text, song.artistName);
                if (service.getShuffleMode() == 1) {
                    views.setImageViewResource(R.id.ib_shuffle, R.drawable.fixed_ic_shuffle_on_widget);
                } else {
                    views.setImageViewResource(R.id.ib_shuffle, R.drawable.ic_shuffle_widget);
                }

                final int repeatMode = service.getRepeatMode();
                if (repeatMode == 0) {
                    views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeat_widget);
                } else if (repeatMode == 1) {
                    views.setImageViewResource(R.id.ib_repeat, R.drawable.fixed_ic_repeat_all_widget);
                } else if (repeatMode == 2) {
                    views.setImageViewResource(R.id.ib_repeat, R.drawable.fixed_ic_repeat_one_widget);
                }

                // Elapsed time comes from the service's progress. The end label uses the stored
                // song duration, while the bar's percentage divides by service.getDuration.
                final int position = service.getProgress();
                views.setTextViewText(R.id.endTime, ToastUtils.formatTime(song.duration));
                views.setTextViewText(R.id.startTime, ToastUtils.formatTime(position));
                // The bar's maximum is 100, so the value is a percentage. The false makes it
                // determinate.
                views.setProgressBar(R.id.pb_playing_song, 100, ToastUtils.getProgressPercent(position, service.getDuration()), false);
            }

            views.setImageViewResource(R.id.button_toggle_play_pause, playing ? R.drawable.fixed_ic_pause_widget : R.drawable.ic_play_widget_active);
            views.setImageViewResource(R.id.button_next, R.drawable.ic_next_widget);
            views.setImageViewResource(R.id.button_prev, R.drawable.ic_previous_widget);
            // Pushes these views without a cover. Each refresh tick then loads the cover
            // separately.
            this.applyBackgrounds(service, views, appWidgetIds);
        } else {
            views.setViewVisibility(R.id.msg_no_selected_song, View.VISIBLE);
            views.setViewVisibility(R.id.rl_control_music, View.GONE);
            this.applyBackgrounds(service, views, appWidgetIds);
        }
    }

    @Override
    public void updateWidgets(final MusicService service, final int[] appWidgetIds) {
        DebugLog.loge("app_widget_5x2");
        if (service == null) {
            return;
        }

        // Recreated only if the field was cleared. A new handler binds to the calling thread's
        // looper.
        if (handler == null) {
            handler = new Handler();
        }

        updateViews(service, appWidgetIds);

        // Stop the previous refresh loop before starting a new one
        handler.removeCallbacks(refreshTask);
        // Each task captures the service and ids of this call, so later ticks keep redrawing for
        // those widgets.
        refreshTask = new AppWidget5x2RefreshTask(service, appWidgetIds);
        // The immediate redraw above covers the first 250 ms, and the loop takes over after that.
        handler.postDelayed(refreshTask, 250);
    }

    @Override
    public int getLayoutId(final Context context) {
        return R.layout.app_widget_5x2;
    }

    @Override
    public String getWidgetName() {
        return "app_widget_5x2";
    }

    @Override
    public int getRowCount() {
        return 2;
    }

    /**
     * One tick of the refresh loop. It reschedules itself, so a single instance keeps running
     * until playback stops or the task is removed.
     */
    class AppWidget5x2RefreshTask implements Runnable {
        final MusicService service;
        final int[] ids;

        AppWidget5x2RefreshTask(MusicService service, int[] ids) {
            this.service = service;
            this.ids = ids;
        }

        @Override
        public void run() {
            if (this.service == null) {
                return;
            }

            // Redraws the text, controls and progress on every tick.
            updateViews(this.service, this.ids);

            // Reads the current song again, so a track change between ticks loads the new song's
            // art.
            Song song = AppPreferences.getCurrentSong(this.service);
            if (AppWidget_5x2.imageSize == 0) {
                AppWidget_5x2.imageSize = this.service.getResources().getDimensionPixelSize(R.dimen.app_widget_small_image_size);
            }

            if (AppWidget_5x2.cornerRadius == 0.0F) {
                AppWidget_5x2.cornerRadius = this.service.getResources().getDimension(R.dimen.app_widget_card_radius);
            }

            // Load the cover
            Context context = this.service.getApplicationContext();
            // A new cover load is posted on every tick, and each one clears the target of the one
            // before it.
            this.service.post(new AppWidget5x2RefreshTask.AppWidget5x2CoverLoader(context, song));

            // Now check if we need to continue updating
            if (this.service.isPlaying()) {
                // Reposts this same task. Once playback stops, the current tick is the last one
                // until updateWidgets starts a new loop.
                AppWidget_5x2.this.handler.postDelayed(this, 250);
            }

        }

        /**
         * Starts a Glide request for one song's art, sized by the shared imageSize.
         */
        class AppWidget5x2CoverLoader implements Runnable {
            final Context context;
            final Song song;

            AppWidget5x2CoverLoader(Context context, Song song) {
                this.context = context;
                this.song = song;
            }

            @Override
            public void run() {
                if (AppWidget_5x2.this.coverTarget != null) {
                    Glide.clear(AppWidget_5x2.this.coverTarget);
                }

                SongArtRequest.SongArtRequestBuilder builder = SongArtRequest.SongArtRequestBuilder.from(Glide.with(this.context), this.song);
                builder.setForWidget(true);
                BitmapRequestBuilder<?, Bitmap> request = builder.asBitmap().build();
                // Centre-crops to the imageSize square, so non-square art loses its outer edges.
                request.centerCrop();
                AppWidget5x2CoverTarget target = new AppWidget5x2RefreshTask.AppWidget5x2CoverLoader.AppWidget5x2CoverTarget(imageSize, imageSize);
                request.into(target);
                // Recorded after the request starts, so the next load can clear it.
                AppWidget_5x2.this.coverTarget = target;
            }

            class AppWidget5x2CoverTarget extends SimpleTarget<Bitmap> {
                AppWidget5x2CoverTarget(int width, int height) {
                    super(width, height);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                    this.setCoverImage(null);
                }

                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> animation) {
                    this.setCoverImage(resource);
                }

                private void setCoverImage(Bitmap bitmap) {
                    // A new RemoteViews from the same layout that carries only the image change.
                    // The text set by updateViews is not included in it.
                    RemoteViews views = new RemoteViews(AppWidget5x2RefreshTask.this.service.getPackageName(), AppWidget_5x2.this.getLayoutId(AppWidget5x2CoverLoader.this.context));
                    Bitmap cover;
                    if (bitmap == null) {
                        Resources resources = AppWidget5x2CoverLoader.this.context.getResources();
                        int resId = R.drawable.ic_cover_widget;
                        cover = BitmapFactory.decodeResource(resources, resId);
                        views.setImageViewBitmap(R.id.image, cover);
                    } else {
                        // Only the first of the four corner arguments gets cornerRadius, and the
                        // other three stay 0.
                        cover = BaseWidgetProvider.createRoundedBitmap(AppWidget_5x2.this.getArtworkDrawable(
                                AppWidget5x2RefreshTask.this.service.getResources(), bitmap), imageSize, imageSize, cornerRadius, 0.0F, 0.0F, 0.0F);
                        views.setImageViewBitmap(R.id.image, cover);
                    }
                    // Applies the image-only views to the ids captured by the refresh task.
                    AppWidget_5x2.this.applyBackgrounds(AppWidget5x2RefreshTask.this.service, views, AppWidget5x2RefreshTask.this.ids);
                }
            }
        }
    }



}
