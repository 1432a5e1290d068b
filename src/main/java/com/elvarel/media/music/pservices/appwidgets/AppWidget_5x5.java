/*
 * Runs a five-row widget that shows the current song, its place in the queue, a progress bar, and
 * shuffle, repeat and play controls. It uses the same flow as the two-row widget: an immediate
 * redraw, then a refresh task repeating every 250 ms while playback continues, with a cover load
 * posted on each tick. The cover request is sized to the shorter screen side. It is neither
 * cropped nor rounded here, and the resulting bitmap goes into an image-only RemoteViews. Only the
 * newest Glide target is kept, and the older one is cleared first.
 */
package com.elvarel.media.music.pservices.appwidgets;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.bumptech.glide.GenericRequestBuilder;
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
import com.elvarel.media.music.pservices.graphics.DrawableTinter;
import com.elvarel.media.music.utils.ToastUtils;
import com.utility.DebugLog;

/**
 * 5x5 Widget provider.
 *
 */
public class AppWidget_5x5 extends BaseWidgetProvider {

    /**
     * Lazily created by getInstance. The handler, refresh task and cover target hang off this
     * single object.
     */
    private static AppWidget_5x5 instance;
    /**
     * Target of the newest cover request. The previous one is passed to Glide.clear before each new
     * load.
     */
    Target<Bitmap> coverTarget = null;
    /**
     * Bound to the looper of the thread that constructs the provider.
     */
    Handler handler = new Handler();
    /**
     * The pending refresh loop. updateWidgets removes it before installing a new one.
     */
    private Runnable refreshTask = null;

    public synchronized static AppWidget_5x5 getInstance() {
        if (instance == null) {
            instance = new AppWidget_5x5();
        }
        return instance;
    }

    @Override
    protected int[] getSizes() {
        return new int[]{350, 550, 4};
    }

    /**
     * Redraws everything except the cover art. It runs once from updateWidgets and then on each
     * refresh tick.
     */
    final void updateViews(final MusicService service, int[] appWidgetIds) {
        RemoteViews views = new RemoteViews(service.getPackageName(), this.getLayoutId(service));
        this.bindClickIntents(service, views);

        final boolean playing = service.isPlaying();
        Song song = AppPreferences.getCurrentSong(service);

        // A cursorId of -1 means no current song. Only the message shows, and the queue position,
        // progress and toggle icons stay as they were.
        if (song.cursorId != -1) {
            views.setViewVisibility(R.id.msg_no_selected_song, View.GONE);
            views.setViewVisibility(R.id.rl_control_music, View.VISIBLE);

            // Title and subtitle are hidden one by one. Position, progress, shuffle and repeat are
            // set only when some text exists.
            if (TextUtils.isEmpty(song.title) && TextUtils.isEmpty(song.artistName)) {
                views.setViewVisibility(R.id.title, View.GONE);
                views.setViewVisibility(R.id.text, View.GONE);
            } else {
                views.setViewVisibility(R.id.title, View.VISIBLE);
                views.setViewVisibility(R.id.text, View.VISIBLE);

                views.setTextViewText(R.id.title, song.title);
                // The queue index is zero-based, so index 0 in a queue of 12 songs shows as
                // "1/12".
                views.setTextViewText(R.id.position, (service.getQueuePosition() + 1) + "/" + service.getQueue().size());
                views.setTextViewText(R.id.text, getSongSubtitle(song));

                // The bar is a percentage out of 100, taken against the stored song duration.
                views.setProgressBar(R.id.pb_playing_song, 100, ToastUtils.getProgressPercent(service.getProgress(), song.duration), false);

                // Shuffle mode 1 shows the active icon, and anything else shows the plain one.
                if (service.getShuffleMode() == 1) {
                    views.setImageViewResource(R.id.ib_shuffle, R.drawable.fixed_ic_shuffle_on_widget);
                } else {
                    views.setImageViewResource(R.id.ib_shuffle, R.drawable.ic_shuffle_widget);
                }

                // Repeat modes 0, 1 and 2 each pick an icon. Other values keep the previous image.
                final int repeatMode = service.getRepeatMode();
                if (repeatMode == 0) {
                    views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeat_widget);
                } else if (repeatMode == 1) {
                    views.setImageViewResource(R.id.ib_repeat, R.drawable.fixed_ic_repeat_all_widget);
                } else if (repeatMode == 2) {
                    views.setImageViewResource(R.id.ib_repeat, R.drawable.fixed_ic_repeat_one_widget);
                }
            }

            views.setImageViewResource(R.id.button_toggle_play_pause, playing ? R.drawable.fixed_ic_pause_widget : R.drawable.ic_play_widget_active);
            views.setImageViewResource(R.id.button_next, R.drawable.ic_next_widget);
            views.setImageViewResource(R.id.button_prev, R.drawable.ic_previous_widget);
            // Pushes these views without cover art. The refresh loop loads the art separately.
            this.applyBackgrounds(service, views, appWidgetIds);
        } else {
            views.setViewVisibility(R.id.msg_no_selected_song, View.VISIBLE);
            views.setViewVisibility(R.id.rl_control_music, View.GONE);
            this.applyBackgrounds(service, views, appWidgetIds);
        }
    }

    @Override
    public void updateWidgets(final MusicService service, final int[] appWidgetIds) {
        DebugLog.loge("app_widget_5x5");
        if (service == null) {
            return;
        }

        // Recreated only if the field was cleared. It binds to the caller's looper.
        if (handler == null) {
            handler = new Handler();
        }

        // Draws at once, so the widget is current before the first refresh tick.
        updateViews(service, appWidgetIds);

        // Stop the previous refresh loop before starting a new one
        handler.removeCallbacks(refreshTask);
        refreshTask = new AppWidget5x5RefreshTask(service, appWidgetIds);
        // The first tick runs 250 ms after the immediate redraw.
        handler.postDelayed(refreshTask, 250);
    }

    @Override
    public int getLayoutId(final Context context) {
        return R.layout.app_widget_5x5;
    }

    @Override
    public String getWidgetName() {
        return "app_widget_5x5";
    }

    @Override
    public int getRowCount() {
        return 5;
    }

    /**
     * A self-repeating tick. It holds the service and ids from the updateWidgets call that created
     * it.
     */
    class AppWidget5x5RefreshTask implements Runnable {
        final MusicService service;
        final int[] ids;

        AppWidget5x5RefreshTask(MusicService service, int[] ids) {
            this.service = service;
            this.ids = ids;
        }

        @Override
        public void run() {
            if (this.service == null) {
                return;
            }

            updateViews(this.service, this.ids);

            Song song = AppPreferences.getCurrentSong(this.service);
            // The cover side is the shorter screen dimension. A 1080x2340 screen gives 1080, so a
            // 1080x1080 bitmap is requested.
            Point sizeArr = DrawableTinter.getScreenSize(this.service);
            int imageSize = Math.min(sizeArr.x, sizeArr.y);

            // Load the cover
            Context context = this.service.getApplicationContext();
            // A cover load is posted on every tick, so art is requested again each time while
            // playing.
            this.service.post(new AppWidget5x5RefreshTask.AppWidget5x5CoverLoader(context, song, imageSize));

            // Now check if we need to continue updating
            if (this.service.isPlaying()) {
                // Reposts itself only while playing. After a pause, the loop ends until
                // updateWidgets runs again.
                AppWidget_5x5.this.handler.postDelayed(this, 250);
            }

        }

        /**
         * Loads one song's art at a square size of minSize pixels.
         */
        class AppWidget5x5CoverLoader implements Runnable {
            final Context context;
            final Song song;
            final int minSize;

            AppWidget5x5CoverLoader(Context context, Song song, int minSize) {
                this.context = context;
                this.song = song;
                this.minSize = minSize;
            }

            @Override
            public void run() {
                // Cancels the previous tick's request before starting a new one.
                if (AppWidget_5x5.this.coverTarget != null) {
                    Glide.clear(AppWidget_5x5.this.coverTarget);
                }

                SongArtRequest.SongArtRequestBuilder builder = SongArtRequest.SongArtRequestBuilder.from(Glide.with(this.context), this.song);
                builder.setForWidget(true);
                // No centerCrop is applied here, so Glide's default fitting for the square target
                // decides how non-square art is sized.
                GenericRequestBuilder request = builder.asBitmap().build();
                AppWidget5x5CoverTarget target = new AppWidget5x5RefreshTask.AppWidget5x5CoverLoader.AppWidget5x5CoverTarget(this.minSize, this.minSize);
                request.into(target);
                // Kept so the next load can cancel this request.
                AppWidget_5x5.this.coverTarget = target;
            }

            class AppWidget5x5CoverTarget extends SimpleTarget<Bitmap> {
                AppWidget5x5CoverTarget(int width, int height) {
                    super(width, height);
                }

                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> animation) {
                    this.setCoverImage(resource);
                }

                /**
                 * A failed load falls back to the bundled cover drawable, so the widget still gets
                 * an image.
                 */
                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                    this.setCoverImage(null);
                }

                private void setCoverImage(Bitmap bitmap) {
                    // A new RemoteViews that carries only the image, so the text set by
                    // updateViews is not part of this apply.
                    RemoteViews views = new RemoteViews(AppWidget5x5RefreshTask.this.service.getPackageName(), AppWidget_5x5.this.getLayoutId(AppWidget5x5CoverLoader.this.context));
                    if (bitmap == null) {
                        Resources resources = AppWidget5x5CoverLoader.this.context.getResources();
                        int resId = R.drawable.ic_cover_widget;
                        Bitmap cover = BitmapFactory.decodeResource(resources, resId);
                        views.setImageViewBitmap(R.id.image, cover);
                    } else {
                        // The bitmap is used exactly as Glide delivers it, with no rounding or
                        // artwork wrapping.
                        views.setImageViewBitmap(R.id.image, bitmap);
                    }
                    // Applies the image-only views to the widget ids captured by the refresh task.
                    AppWidget_5x5.this.applyBackgrounds(AppWidget5x5RefreshTask.this.service, views, AppWidget5x5RefreshTask.this.ids);
                }
            }
        }
    }
}
