/*
 * Renders the one-row classic player widget. updateWidgets builds a RemoteViews from the layout
 * getLayoutId picks and fills the title, subtitle, shuffle, repeat and transport icons from
 * MusicService state and the current song. It hands that RemoteViews with the widget ids to
 * applyBackgrounds. It then posts a ClassicCoverLoader, whose ClassicCoverTarget puts the rounded
 * cover into that same RemoteViews and calls applyBackgrounds again, so the cover arrives in a
 * second pass. The static coverSize and cornerRadius are filled before the loader is posted,
 * because the target reads them when it sizes and rounds the bitmap.
 */
package com.elvarel.media.music.pservices.appwidgets;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.bumptech.glide.request.target.Target;
import com.elvarel.media.music.R;
import com.elvarel.media.music.data.models.Song;
import com.elvarel.media.music.library.prefs.shared.AppPreferences;
import com.elvarel.media.music.pservices.MusicService;
import com.elvarel.media.music.pservices.appwidgets.base.BaseWidgetProvider;
import com.utility.DebugLog;

public class AppWidget_4x1_Classic extends BaseWidgetProvider {

    private static AppWidget_4x1_Classic instance;
    /**
     * Holds the latest cover target, so the next load can pass it to Glide.clear before it is replaced.
     */
    Target<Bitmap> coverRequest;

    /**
     * Cover side in pixels; 0 means not yet read, and updateWidgets fills it before posting any
     * loader.
     */
    static int coverSize;

    /**
     * Radius for the cover's left corners; 0 means not yet read from resources.
     */
    static float cornerRadius;

    // Gives the cover target, which is no subclass, access to the protected rounding helper.
    static Bitmap createRoundedCover(Drawable drawable, int width, int height, float topLeft, float topRight,
            float bottomLeft, float bottomRight) {
        return createRoundedBitmap(drawable, width, height, topLeft, topRight, bottomLeft, bottomRight);
    }

    /**
     * Initializes the single instance of {@link AppWidget_4x1_Classic}.
     * <p>
     * Use this method to create a single instance of {@link AppWidget_4x1_Classic}.
     *
     * @return a single instance of {@link AppWidget_4x1_Classic}
     */
    public static synchronized AppWidget_4x1_Classic getInstance() {
        if (instance == null) {
            instance = new AppWidget_4x1_Classic();
        }
        return instance;
    }


    @Override
    protected int[] getSizes() {
        return new int[]{300, 80, 4};
    }

    @Override
    public int getLayoutId(Context context) {
        int id;

        // Any of the three height checks selects the large layout; the plain layout is used only
        // when all three are false.
        if (isMediumHeight(context) || isLargeHeight(context) || isSmallHeight(context)) {
            id = R.layout.app_widget_classic_large;
        } else
            id = R.layout.app_widget_classic;

        return id;
    }

    @Override
    public void updateWidgets(final MusicService aMusicService, final int[] ids) {
        DebugLog.loge("app_widget_4x1_classic");

        if (aMusicService == null) {
            return;
        }

        final RemoteViews views = new RemoteViews(aMusicService.getPackageName(), getLayoutId(aMusicService));

        bindClickIntents(aMusicService, views);

        boolean isPlaying = aMusicService.isPlaying();

        final Song song = AppPreferences.getCurrentSong(aMusicService);

        // A cursorId of -1 takes the else branch, which shows the no-song message and hides the
        // controls.
        if (song.cursorId != -1) {
            views.setViewVisibility(R.id.msg_no_selected_song, GONE);
            views.setViewVisibility(R.id.rl_control_music, VISIBLE);

            // With both title and artist empty, the title block is hidden and the shuffle and
            // repeat icons are not set, since those calls sit in the else branch.
            if (TextUtils.isEmpty(song.title) && TextUtils.isEmpty(song.artistName)) {
                views.setViewVisibility(R.id.media_titles, GONE);
            } else {
                views.setViewVisibility(R.id.media_titles, VISIBLE);
                views.setTextViewText(R.id.title, song.title);

                views.setViewVisibility(R.id.text, VISIBLE);
                views.setTextViewText(R.id.text, getSongSubtitle(song));

                if (aMusicService.getShuffleMode() == 1)
                    views.setImageViewResource(R.id.ib_shuffle, R.drawable.fixed_ic_shuffle_on_widget);
                else
                    views.setImageViewResource(R.id.ib_shuffle, R.drawable.ic_shuffle_widget);

                int aRepeatMode = aMusicService.getRepeatMode();

                // Modes 0, 1 and 2 select the off, repeat-all and repeat-one icons; any other
                // value leaves the icon as it was.
                if (aRepeatMode == 0)
                    views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeat_widget);
                else if (aRepeatMode == 1)
                    views.setImageViewResource(R.id.ib_repeat, R.drawable.fixed_ic_repeat_all_widget);
                else if (aRepeatMode == 2)
                    views.setImageViewResource(R.id.ib_repeat, R.drawable.fixed_ic_repeat_one_widget);
            }

            views.setImageViewResource(R.id.button_toggle_play_pause, isPlaying ? R.drawable.fixed_ic_pause_widget : R.drawable.ic_play_widget_active);

            views.setImageViewResource(R.id.button_next, R.drawable.ic_next_widget);
            views.setImageViewResource(R.id.button_prev, R.drawable.ic_previous_widget);

            // applyBackgrounds gets the text and controls now, before the cover exists; the cover
            // target later calls it again with this same views object.
            applyBackgrounds(aMusicService, views, ids);

            if (coverSize == 0)
                coverSize = aMusicService.getResources().getDimensionPixelSize(R.dimen.app_widget_classic_image_size);

            if (cornerRadius == 0)
                cornerRadius = aMusicService.getResources().getDimension(R.dimen.app_widget_card_radius);

            final Context aContext = aMusicService.getApplicationContext();

            // The loader holds this views object, so the cover is added to what was just filled
            // rather than to a blank layout.
            aMusicService.post(new ClassicCoverLoader(this, aContext, song, views, aMusicService, ids));
        } else {
            views.setViewVisibility(R.id.msg_no_selected_song, VISIBLE);
            views.setViewVisibility(R.id.rl_control_music, GONE);

            applyBackgrounds(aMusicService, views, ids);
        }
    }


    @Override
    public String getWidgetName() {
        return "app_widget_4x1_classic";
    }

    @Override
    public int getRowCount() {
        return 1;
    }

}
