/*
 * Keeps a one-row home-screen widget in step with the music service: it shows the current song's
 * title, subtitle, shuffle, repeat and play/pause state, or a "no song selected" message.
 * updateWidgets fills one RemoteViews and applies it, then hands a cover loader to service.post.
 * The loader asks Glide for a square, centre-cropped bitmap of the song's art. When the load
 * succeeds or fails, it writes the rounded cover or a bundled fallback into that same RemoteViews
 * and applies it again. The single shared instance tracks only the newest Glide target, so each
 * new load clears the previous one.
 */
package com.elvarel.media.music.pservices.appwidgets;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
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
import com.utility.DebugLog;

/**
 * 5x1 Widget provider.
 *
 */
public class AppWidget_5x1 extends BaseWidgetProvider {

    /**
     * Created lazily by getInstance, so every caller shares one provider and one coverTarget.
     */
    private static AppWidget_5x1 instance;
    /**
     * Zero means not yet read. updateWidgets fills it once from a dimension resource, and the
     * cover target uses it as both width and height.
     */
    static int imageSize = 0;
    /**
     * Zero means not yet read. It is filled once from the card radius dimension and used for the
     * rounded cover corners.
     */
    static float cornerRadius = 0.0F;
    /**
     * Target of the most recent cover request. It is replaced on each load, after the previous one
     * is passed to Glide.clear.
     */
    Target<Bitmap> coverTarget = null;

    /**
     * Synchronized on the class, so two threads racing on first use cannot build two providers
     * with separate cover targets.
     */
    public synchronized static AppWidget_5x1 getInstance() {
        if (instance == null) {
            instance = new AppWidget_5x1();
        }
        return instance;
    }

    @Override
    protected int[] getSizes() {
        return new int[]{350, 80, 4};
    }

    @Override
    public int getLayoutId(final Context context) {
        // Every height uses the classic layout.
        if (!isMediumHeight(context) && !isLargeHeight(context)) {
            isSmallHeight(context);
        }

        return R.layout.app_widget_classic_5x1;
    }

    @Override
    public void updateWidgets(MusicService service, int[] appWidgetIds) {
        DebugLog.loge("app_widget_5x1_classic");
        if (service == null)
            return;

        // A new RemoteViews is built on every call, and click intents are bound before any content
        // is set.
        RemoteViews views = new RemoteViews(service.getPackageName(), this.getLayoutId(service));
        this.bindClickIntents(service, views);

        final boolean playing = service.isPlaying();
        Song song = AppPreferences.getCurrentSong(service);

        // A cursorId of -1 means there is no current song. That branch shows only the message, and
        // no cover load is started.
        if (song.cursorId != -1) {
            views.setViewVisibility(R.id.msg_no_selected_song, View.GONE);
            views.setViewVisibility(R.id.rl_control_music, View.VISIBLE);

            // Shuffle and repeat icons are set only in the else branch. When both title and artist
            // are empty, those icons keep whatever the layout supplies.
            if (TextUtils.isEmpty(song.title) && TextUtils.isEmpty(song.artistName)) {
                views.setViewVisibility(R.id.media_titles, View.GONE);
            } else {
                views.setViewVisibility(R.id.media_titles, View.VISIBLE);
                views.setTextViewText(R.id.title, song.title);
                views.setTextViewText(R.id.text, getSongSubtitle(song));
                // Mode 1 shows the active shuffle icon, and every other value shows the plain one.
                if (service.getShuffleMode() == 1) {
                    views.setImageViewResource(R.id.ib_shuffle, R.drawable.fixed_ic_shuffle_on_widget);
                } else {
                    views.setImageViewResource(R.id.ib_shuffle, R.drawable.ic_shuffle_widget);
                }

                final int repeatMode = service.getRepeatMode();
                // 0, 1 and 2 map to the plain, repeat-all and repeat-one icons. Any other value
                // leaves the icon unchanged.
                if (repeatMode == 0) {
                    views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeat_widget);
                } else if (repeatMode == 1) {
                    views.setImageViewResource(R.id.ib_repeat, R.drawable.fixed_ic_repeat_all_widget);
                } else if (repeatMode == 2) {
                    views.setImageViewResource(R.id.ib_repeat, R.drawable.fixed_ic_repeat_one_widget);
                }
            }

            // Uses the playing flag read at the start of the call, so a state change during the
            // update shows on the next call.
            views.setImageViewResource(R.id.button_toggle_play_pause, playing ? R.drawable.fixed_ic_pause_widget : R.drawable.ic_play_widget_active);
            views.setImageViewResource(R.id.button_next, R.drawable.ic_next_widget);
            views.setImageViewResource(R.id.button_prev, R.drawable.ic_previous_widget);
            // Applied now without a cover. setCoverImage applies the same views again once the
            // image arrives.
            this.applyBackgrounds(service, views, appWidgetIds);
            if (AppWidget_5x1.imageSize == 0) {
                AppWidget_5x1.imageSize = service.getResources().getDimensionPixelSize(R.dimen.app_widget_classic_image_size);
            }
            if (AppWidget_5x1.cornerRadius == 0.0F) {
                AppWidget_5x1.cornerRadius = service.getResources().getDimension(R.dimen.app_widget_card_radius);
            }
            Context context = service.getApplicationContext();
            // The application context is passed to Glide. The cover therefore appears in a second
            // pass, after the text and controls are already shown.
            service.post(new AppWidget5x1CoverLoader(context, song, views, service, appWidgetIds));
        } else {
            views.setViewVisibility(R.id.msg_no_selected_song, View.VISIBLE);
            views.setViewVisibility(R.id.rl_control_music, View.GONE);
            this.applyBackgrounds(service, views, appWidgetIds);
        }
    }

    @Override
    public String getWidgetName() {
        return "app_widget_5x1_classic";
    }

    @Override
    public int getRowCount() {
        return 1;
    }

    /**
     * Carries the views, service and widget ids that the Glide callback needs to finish the update
     * it started.
     */
    class AppWidget5x1CoverLoader implements Runnable {
        final Context context;
        final Song song;
        final RemoteViews views;
        final MusicService service;
        final int[] ids;

        AppWidget5x1CoverLoader(Context context, Song song, RemoteViews views, MusicService service, int[] ids) {
            this.context = context;
            this.song = song;
            this.views = views;
            this.service = service;
            this.ids = ids;
        }

        @Override
        public void run() {
            // Only one cover request is tracked. The earlier target goes to Glide.clear before a new
            // one replaces it.
            if (AppWidget_5x1.this.coverTarget != null) {
                Glide.clear(AppWidget_5x1.this.coverTarget);
            }

            SongArtRequest.SongArtRequestBuilder builder = SongArtRequest.SongArtRequestBuilder.from(Glide.with(this.context), this.song);
            builder.setForWidget(true);
            BitmapRequestBuilder<?, Bitmap> request = builder.asBitmap().build();
            // Because the target is square (imageSize by imageSize), centerCrop keeps the middle
            // of non-square art: a 1200x800 image keeps its central 800x800 region before scaling.
            request.centerCrop();
            AppWidget5x1CoverTarget target = new AppWidget5x1CoverTarget(imageSize, imageSize);
            request.into(target);
            // Stored only after the request starts, so the next run clears this request rather
            // than an older one.
            AppWidget_5x1.this.coverTarget = target;
        }

        class AppWidget5x1CoverTarget extends SimpleTarget<Bitmap> {
            AppWidget5x1CoverTarget(int width, int height) {
                super(width, height);
            }

            /**
             * A failed load still updates the widget, using the bundled cover drawable instead.
             */
            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                this.setCoverImage(null);
            }

            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> animation) {
                this.setCoverImage(resource);
            }

            /**
             * Writes into the RemoteViews captured by the loader, so the second apply still holds
             * the text and controls set in updateWidgets.
             */
            private void setCoverImage(Bitmap bitmap) {
                Bitmap cover;
                if (bitmap == null) {
                    Resources resources = AppWidget5x1CoverLoader.this.context.getResources();
                    int resId = R.drawable.ic_cover_widget;
                    cover = BitmapFactory.decodeResource(resources, resId);
                    AppWidget5x1CoverLoader.this.views.setImageViewBitmap(R.id.image, cover);
                } else {
                    // The art goes through getArtworkDrawable and is then redrawn at imageSize
                    // square. Of the four corner arguments, the first and third get cornerRadius
                    // and the other two get 0.
                    cover = BaseWidgetProvider.createRoundedBitmap(AppWidget_5x1.this.getArtworkDrawable(
                            AppWidget5x1CoverLoader.this.service.getResources(), bitmap), imageSize, imageSize, cornerRadius, 0.0F, cornerRadius, 0.0F);
                    AppWidget5x1CoverLoader.this.views.setImageViewBitmap(R.id.image, cover);
                }
                // Same views and ids as the first pass, now carrying the cover image.
                AppWidget_5x1.this.applyBackgrounds(AppWidget5x1CoverLoader.this.service, AppWidget5x1CoverLoader.this.views, AppWidget5x1CoverLoader.this.ids);
            }
        }
    }
}
