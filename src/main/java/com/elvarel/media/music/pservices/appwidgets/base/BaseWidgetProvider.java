/*
 * Drives the app's home-screen music widgets: it answers the system's widget callbacks and the
 * app's own broadcasts, builds RemoteViews with click intents and a theme-coloured background, and
 * pushes them through AppWidgetManager. A redraw starts in onUpdate, or in onReceive for any
 * intent with a widget id, and goes to updateWidget. That shows a no-song message, or sets default
 * controls and hands off to the subclass's updateWidgets with the service held by PlaybackFacade.
 * onUpdate then broadcasts the widget name and ids to runtime-registered receivers, and the
 * service later calls handleBroadcast on playback or theme changes. Size state is shared through
 * SharedPreference: onAppWidgetOptionsChanged stores the max height per row count and a
 * LARGE_RESOLUTION flag, and the isSmall/Medium/LargeHeight checks read that height back against
 * thresholds set per row count.
 */
package com.elvarel.media.music.pservices.appwidgets.base;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.elvarel.media.music.R;
import com.elvarel.media.music.data.models.Song;
import com.elvarel.media.music.data.models.WidgetBlur;
import com.elvarel.media.music.library.prefs.shared.AppPreferences;
import com.elvarel.media.music.pservices.MusicService;
import com.elvarel.media.music.pservices.PlaybackFacade;
import com.elvarel.media.music.pservices.appwidgets.WidgetBlurStore;
import com.elvarel.media.music.pservices.graphics.DrawableTinter;
import com.elvarel.media.music.pservices.graphics.WidgetBackgroundRenderer;
import com.elvarel.media.music.ui.main.MainActivity;
import com.elvarel.media.music.ui.settings.AppSettings;
import com.elvarel.media.music.ui.theme.Theme;
import com.elvarel.media.music.ui.theme.ThemeManager;
import com.elvarel.media.music.utils.ToastUtils;
import com.kabouzeid.appthemehelper.util.MaterialValueHelper;
import com.utility.DebugLog;
import com.utility.SharedPreference;
import com.utility.UtilsLib;

/**
 * Subclasses supply the layout, the sizes array, the row count and the name, and draw
 * song-specific content in updateWidgets; everything else here is shared by all of them.
 */
public abstract class BaseWidgetProvider extends AppWidgetProvider {
    public abstract int getLayoutId(Context context);

    /**
     * Index 0 and 1 are handed to WidgetBackgroundRenderer with the gradient, and index 2 is
     * converted from dp to pixels as the corner radius when the widget's blur setting is round.
     */
    protected abstract int[] getSizes();

    /**
     * Called from handleBroadcast with the live service, and from updateWidget with whatever
     * PlaybackFacade.service holds at that moment. In the song branch of updateWidget it must push
     * the views itself, because nothing else does.
     */
    public abstract void updateWidgets(MusicService service, int[] appWidgetIds);

    /**
     * The ids are looked up first, so a provider with no placed instances does no work; any action
     * outside the six listed is ignored.
     */
    public void handleBroadcast(MusicService service, String action) {
        int[] widgetIds = getWidgetIds(service);
        if (widgetIds.length > 0 && ("com.elvarel.media.music.themechanged".equals(action) || "com.elvarel.media.music.mediastorechanged".equals(action) || "com.elvarel.media.music.metachanged".equals(action) || "com.elvarel.media.music.playstatechanged".equals(action) || "com.elvarel.media.music.shufflemodechanged".equals(action) || "com.elvarel.media.music.repeatmodechanged".equals(action))) {
            updateWidgets(service, widgetIds);
        }
    }

    protected int[] getWidgetIds(Context context) {
        // The ComponentName is built from the runtime class, so each subclass sees only its own
        // instances.
        return AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, getClass()));
    }

    public boolean hasWidgets(Context context) {
        return AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, getClass())).length > 0;
    }

    public abstract int getRowCount();

    /**
     * Reads the last height stored for this row count; the default of 1 is below every threshold,
     * so before any resize only the SM-G950F model check can make this true. Example: a two-row
     * widget stored at 200 gives 200 >= 198, true. Row counts outside 1 to 4 give false.
     */
    protected boolean isSmallHeight(Context context) {
        String nameDevices = Build.MODEL;
        if (getRowCount() == 1) {
            return SharedPreference.getInt(context, "APPWIDGET_MAX_HEIGHT_ONE_ROW", 1) >= 89 || nameDevices.startsWith("SM-G950F");
        } else {
            if (getRowCount() == 2) {
                return SharedPreference.getInt(context, "APPWIDGET_MAX_HEIGHT_TWO_ROW", 1) >= 198 || nameDevices.startsWith("SM-G950F");
            } else {
                if (getRowCount() == 3) {
                    return SharedPreference.getInt(context, "APPWIDGET_MAX_HEIGHT_THREE_ROW", 1) >= 308;
                }
                if (getRowCount() == 4) {
                    return SharedPreference.getInt(context, "APPWIDGET_MAX_HEIGHT_FOUR_ROW", 1) >= 417;
                }
                return false;
            }
        }
    }

    /**
     * These thresholds are the highest of the three checks, so for one row a stored height of 110
     * counts as small and large but not medium.
     */
    protected boolean isMediumHeight(Context context) {
        if (getRowCount() == 1) {
            return SharedPreference.getInt(context, "APPWIDGET_MAX_HEIGHT_ONE_ROW", 1) >= 125;
        } else {
            if (getRowCount() == 2) {
                return SharedPreference.getInt(context, "APPWIDGET_MAX_HEIGHT_TWO_ROW", 1) >= 270;
            } else {
                if (getRowCount() == 3) {
                    return SharedPreference.getInt(context, "APPWIDGET_MAX_HEIGHT_THREE_ROW", 1) >= 415;
                }
                if (getRowCount() == 4) {
                    return SharedPreference.getInt(context, "APPWIDGET_MAX_HEIGHT_FOUR_ROW", 1) >= 560;
                }
                return false;
            }
        }
    }

    /**
     * Uses the same per-row thresholds that onAppWidgetOptionsChanged applies when setting
     * LARGE_RESOLUTION, so the two agree for the last resized widget.
     */
    protected boolean isLargeHeight(Context context) {
        if (getRowCount() == 1) {
            return SharedPreference.getInt(context, "APPWIDGET_MAX_HEIGHT_ONE_ROW", 1) >= 100;
        } else {
            if (getRowCount() == 2) {
                return SharedPreference.getInt(context, "APPWIDGET_MAX_HEIGHT_TWO_ROW", 1) >= 224;
            } else {
                if (getRowCount() == 3) {
                    return SharedPreference.getInt(context, "APPWIDGET_MAX_HEIGHT_THREE_ROW", 1) >= 345;
                }
                if (getRowCount() == 4) {
                    return SharedPreference.getInt(context, "APPWIDGET_MAX_HEIGHT_FOUR_ROW", 1) >= 468;
                }
                return false;
            }
        }
    }

    public abstract String getWidgetName();

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);

        Context c = AppSettings.wrapContext(context);

        // Both keys must be present as Integer values in the options bundle; the casts unbox them.
        int maxWidth = (int) newOptions.get("appWidgetMaxWidth");
        int maxHeight = (int) newOptions.get("appWidgetMaxHeight");

        // The height key is shared by every widget with the same row count, and LARGE_RESOLUTION
        // by all widgets, so the most recent resize wins. Example: a three-row widget resized to
        // 350 stores 350, and 350 >= 345 sets the flag to true. Row counts outside 1 to 4 store
        // nothing and leave the flag as it was.
        if (getRowCount() == 1) {
            SharedPreference.setInt(c, "APPWIDGET_MAX_HEIGHT_ONE_ROW", maxHeight);

            if (maxHeight >= 100) {
                setLargeResolution(c, true);
            } else setLargeResolution(c, false);

        } else {
            if (getRowCount() == 2) {
                SharedPreference.setInt(c, "APPWIDGET_MAX_HEIGHT_TWO_ROW", maxHeight);
                if (maxHeight >= 224) {
                    setLargeResolution(c, true);
                } else setLargeResolution(c, false);

            } else {
                if (getRowCount() == 3) {
                    SharedPreference.setInt(c, "APPWIDGET_MAX_HEIGHT_THREE_ROW", maxHeight);
                    if (maxHeight >= 345) {
                        setLargeResolution(c, true);
                    } else setLargeResolution(c, false);

                } else {
                    if (getRowCount() == 4) {
                        SharedPreference.setInt(c, "APPWIDGET_MAX_HEIGHT_FOUR_ROW", maxHeight);
                        if (maxHeight >= 468) {
                            setLargeResolution(c, true);
                        } else setLargeResolution(c, false);
                    }
                }
            }
        }

        // Runs after the new height and flag are stored, so anything it triggers sees the updated
        // values.
        ToastUtils.notifyWidgetSizeChanged(c);

        DebugLog.loge("---------------");
        DebugLog.loge("appWidgetId: " + appWidgetId);
        DebugLog.loge("row: " + getRowCount());
        DebugLog.loge("maxWidth: " + maxWidth);
        DebugLog.loge("maxHeight: " + maxHeight);
        DebugLog.loge("---------------");


    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);

        // Any broadcast carrying a widget id redraws that widget in full, as onUpdate does, after
        // the superclass has done its standard dispatch.
        if (intent != null && intent.hasExtra("appWidgetId")) {
            // The options-changed broadcast also carries this extra, so after a resize the redraw
            // runs with the height the superclass dispatch has just stored.
            int idWidget = intent.getIntExtra("appWidgetId", 0);
            DebugLog.loge(getWidgetName() + " - idWidget: " + idWidget);
            onUpdate(context, AppWidgetManager.getInstance(context), new int[]{idWidget});
        }

    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        DebugLog.loge(getWidgetName());
        updateWidget(context, appWidgetIds);
        Intent broadcast = new Intent("com.elvarel.media.music.appwidgetupdate");
        broadcast.putExtra("com.elvarel.media.musicapp_widget_name", getWidgetName());
        broadcast.putExtra("appWidgetIds", appWidgetIds);
        broadcast.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
        context.sendBroadcast(broadcast);
    }

    /**
     * With null ids every instance of this provider class gets the same views. Any exception from
     * the manager is caught and dropped, so callers get no signal when a push does not happen.
     */
    protected void pushUpdate(Context context, int[] appWidgetIds, RemoteViews views) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        try {
            if (appWidgetIds != null) {
                appWidgetManager.updateAppWidget(appWidgetIds, views);
            } else {
                appWidgetManager.updateAppWidget(new ComponentName(context, getClass()), views);
            }
        } catch (Exception e) {
        }
    }

    /**
     * All requests use code 0, but the actions differ, so each button still gets its own
     * PendingIntent. From Android O onward it starts the service as a foreground service.
     */
    protected PendingIntent buildServiceIntent(Context context, String action, ComponentName component) {
        Intent serviceIntent = new Intent(action);
        serviceIntent.setComponent(component);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return PendingIntent.getForegroundService(context, 0, serviceIntent, 0);
        }
        return PendingIntent.getService(context, 0, serviceIntent, 0);
    }

    /**
     * The size is the intrinsic size times factor, truncated to int; for example, 24 by 24 at 1.5
     * gives 36 by 36. The drawable must report a positive intrinsic size, because createBitmap
     * rejects zero or negative dimensions. Its bounds are reset to fill the bitmap.
     */
    protected static Bitmap drawableToBitmap(Drawable drawable, float factor) {
        Bitmap mutableBitmap = Bitmap.createBitmap((int) (drawable.getIntrinsicWidth() * factor), (int) (drawable.getIntrinsicHeight() * factor), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mutableBitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return mutableBitmap;
    }

    /**
     * The drawable is first drawn at full size, then used as a clamped shader to fill only the
     * rounded path on a second bitmap, so the cut-off corners stay transparent. A null drawable
     * gives null. The radii go to the path unchanged, as pixel offsets.
     */
    protected static Bitmap createRoundedBitmap(Drawable drawable, int width, int height, float roundTopLeftDp, float roundTopRightDp, float roundBottomLeftDp, float roundBottomRightDp) {
        if (drawable == null) {
            return null;
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);

        Bitmap conBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas cnvs = new Canvas(conBitmap);

        Paint paint = new Paint();
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);

        Path path = createRoundedRectPath(new RectF(0, 0, width, height), roundTopLeftDp, roundTopRightDp, roundBottomLeftDp, roundBottomRightDp);
        cnvs.drawPath(path, paint);

        return conBitmap;
    }

    /**
     * Negative radii are clamped to 0, and each corner is a quadratic curve whose control point is
     * the rectangle's corner. Example: for a rect of 0,0,100,50 with topLeft 10, the path starts
     * at (10,0) and closes through control (0,0) back to (10,0). Radii are not capped at half a
     * side.
     */
    protected static Path createRoundedRectPath(
            RectF rect, float topLeftDp, float topRightDp, float bottomLeftDp, float bottomRightDp) {
        Path path = new Path();
        if (topLeftDp < 0) topLeftDp = 0;
        if (topRightDp < 0) topRightDp = 0;
        if (bottomLeftDp < 0) bottomLeftDp = 0;
        if (bottomRightDp < 0) bottomRightDp = 0;
        path.moveTo(rect.left + topLeftDp, rect.top);
        path.lineTo(rect.right - topRightDp, rect.top);
        path.quadTo(rect.right, rect.top, rect.right, rect.top + topRightDp);
        path.lineTo(rect.right, rect.bottom - bottomRightDp);
        path.quadTo(rect.right, rect.bottom, rect.right - bottomRightDp, rect.bottom);
        path.lineTo(rect.left + bottomLeftDp, rect.bottom);
        path.quadTo(rect.left, rect.bottom, rect.left, rect.bottom - bottomLeftDp);
        path.lineTo(rect.left, rect.top + topLeftDp);
        path.quadTo(rect.left, rect.top, rect.left + topLeftDp, rect.top);
        path.close();
        return path;
    }

    /**
     * A null image falls back to the bg_widget placeholder resource.
     */
    public Drawable getArtworkDrawable(Resources resources, Bitmap image) {
        if (image == null) {
            return resources.getDrawable(R.drawable.bg_widget);
        }
        return new BitmapDrawable(resources, image);
    }

    /**
     * The bullet separator is added only when both names are non-empty. For example, "A" and "B"
     * give "A • B", while "A" with an empty album gives just "A".
     */
    protected String getSongSubtitle(Song song) {
        StringBuilder sb = new StringBuilder();
        sb.append(song.artistName);
        if (!TextUtils.isEmpty(song.artistName) && !TextUtils.isEmpty(song.albumName)) {
            sb.append(" \u2022 ");
        }
        sb.append(song.albumName);
        return sb.toString();
    }

    /**
     * One RemoteViews object is reused, but each pass sets the background and pushes it to a
     * single id, so every widget gets its own blur settings.
     */
    public void applyBackgrounds(MusicService context, RemoteViews views, int[] mIds) {
        for (int i = 0; i < mIds.length; i++) {
            applyBackground(context, views, mIds[i]);
        }
    }

    /**
     * Opacity is scaled from 0 to 1 onto 0 to 255 and rounded; for example, 0.5 gives round(127.5)
     * = 128. The gradient's two colours come from the selected theme.
     */
    protected void applyBackground(Context context, RemoteViews views, int mId) {
        WidgetBlur blur = WidgetBlurStore.getInstance().findBlur(context, mId);

        Theme selectedTheme = ThemeManager.getInstance().getSelectedTheme();
        GradientDrawable drawable = ToastUtils.createGradientDrawable(context, selectedTheme.colorLeft, selectedTheme.colorRight);
        if (blur.isRound) {
            drawable.setCornerRadius(UtilsLib.convertDPtoPixel(context, getSizes()[2]));
        }
        drawable.setAlpha(Math.round(blur.opacity * 255));

        views.setImageViewBitmap(R.id.iv_background, WidgetBackgroundRenderer.renderBitmap(context, getSizes()[0], getSizes()[1], drawable));
        pushUpdate(context, new int[]{mId}, views);

        DebugLog.loge("\n---\nName: " + getWidgetName() + "\nOpacity: " + blur.opacity + "\n---");
    }

    /**
     * A fresh RemoteViews is built on each call, so every view state this layout needs must be set
     * here or in updateWidgets.
     */
    protected void updateWidget(Context context, int[] appWidgetIds) {
        RemoteViews views = new RemoteViews(context.getPackageName(), getLayoutId(context));
        bindClickIntents(context, views);

        // A cursorId of -1 means no current song: the message is shown, the controls are hidden,
        // and the views are pushed at once.
        if (AppPreferences.getCurrentSong(context).cursorId == -1) {
            views.setViewVisibility(R.id.msg_no_selected_song, View.VISIBLE);
            views.setViewVisibility(R.id.rl_control_music, View.GONE);
            pushUpdate(context, appWidgetIds, views);
        } else {
            // Titles stay hidden and the art and play icon are set to defaults, all tinted with
            // the primary text colour, until the subclass draws the real song state.
            views.setViewVisibility(R.id.msg_no_selected_song, View.GONE);
            views.setViewVisibility(R.id.rl_control_music, View.VISIBLE);
            views.setViewVisibility(R.id.media_titles, View.GONE);
            views.setImageViewResource(R.id.image, R.drawable.bg_widget);
            views.setImageViewBitmap(R.id.button_next, drawableToBitmap(DrawableTinter.getTintedDrawable(context, R.drawable.ic_skip_next_white_24dp, MaterialValueHelper.getPrimaryTextColor(context, false)), 1.0f));
            views.setImageViewBitmap(R.id.button_prev, drawableToBitmap(DrawableTinter.getTintedDrawable(context, R.drawable.ic_skip_previous_white_24dp, MaterialValueHelper.getPrimaryTextColor(context, false)), 1.0f));
            views.setImageViewBitmap(R.id.button_toggle_play_pause, drawableToBitmap(DrawableTinter.getTintedDrawable(context, R.drawable.ic_play_arrow_white_24dp, MaterialValueHelper.getPrimaryTextColor(context, false)), 1.0f));

            updateWidgets(PlaybackFacade.service, appWidgetIds);
        }

    }

    /**
     * The content area and the no-song message open MainActivity, reusing an existing instance
     * through CLEAR_TOP. The five control buttons each send their own action string to
     * MusicService.
     */
    protected void bindClickIntents(Context context, RemoteViews views) {
        ComponentName serviceName = new ComponentName(context, MusicService.class);
        Intent mainActivity = new Intent(context, MainActivity.class);
        mainActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, mainActivity, 0);
        views.setOnClickPendingIntent(R.id.fr_content_widget, pendingIntent);
        views.setOnClickPendingIntent(R.id.msg_no_selected_song, pendingIntent);
        views.setOnClickPendingIntent(R.id.button_prev, buildServiceIntent(context, "com.elvarel.media.music.rewind", serviceName));
        views.setOnClickPendingIntent(R.id.button_toggle_play_pause, buildServiceIntent(context, "com.elvarel.media.music.togglepause", serviceName));
        views.setOnClickPendingIntent(R.id.button_next, buildServiceIntent(context, "com.elvarel.media.music.skip", serviceName));
        views.setOnClickPendingIntent(R.id.ib_shuffle, buildServiceIntent(context, "com.elvarel.media.music.shuffle", serviceName));
        views.setOnClickPendingIntent(R.id.ib_repeat, buildServiceIntent(context, "com.elvarel.media.music.repeat", serviceName));
    }

    /**
     * A single flag shared by all widget classes; each resize overwrites it.
     */
    public static void setLargeResolution(Context mContext, boolean select) {
        SharedPreference.setBoolean(mContext, "LARGE_RESOLUTION", select);
    }
}
