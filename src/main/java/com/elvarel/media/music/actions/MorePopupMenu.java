/*
 * Shows a themed pop-up menu next to an anchor view and sends each chosen row to
 * MediaActions.handleAction with the selected item and a SongMenuAction. show first closes any
 * open pop-up, has showPopupAt create and place the new window, then colors each row and picks the
 * visible rows from the item's type: favorite, rename and delete depend on Playlist state, and the
 * exclude row appears only for a Folder. Every row listener dismisses the window held in
 * popupWindow before acting. Excluding or restoring a folder updates both ExcludedFolderStore's
 * path list and the database helper's flag.
 */
package com.elvarel.media.music.actions;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvarel.media.music.R;
import com.elvarel.media.music.library.DatabaseManager;
import com.elvarel.media.music.data.models.Folder;
import com.elvarel.media.music.data.models.Playlist;
import com.elvarel.media.music.ui.settings.AppSettings;
import com.elvarel.media.music.ui.theme.Theme;
import com.elvarel.media.music.ui.theme.ThemeManager;
import com.elvarel.media.music.utils.ToastUtils;

public class MorePopupMenu
{
    private final Context context;
    /**
     * One MediaActions built from the same context receives every action chosen in this menu.
     */
    private final MediaActions actionHandler;
    /**
     * The window last shown; show replaces it on each call, and row listeners dismiss whichever
     * window this holds when they fire.
     */
    private PopupWindow popupWindow;

    /**
     * The context must be an Activity, because showPopupAt casts it to read the display size.
     */
    public MorePopupMenu(Context context) {
        this.context = context;
        this.actionHandler = new MediaActions(context);
    }

    public void show(View anchor, Object item)
    {
        // Closing the previous window before the field is overwritten keeps at most one menu from
        // this instance on screen.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        View popupView = inflater.inflate(R.layout.popup_more, null);
        // The window is shown before its rows are colored and wired, so the changes below apply to
        // views that are already displayed.
        showPopupAt(anchor, popupView);

        // The selected theme's colorLeft resource is used as the background of the container and
        // of every row.
        Theme theme = ThemeManager.getInstance().getSelectedTheme();
        View layout = popupView.findViewById(R.id.container);
        layout.setBackgroundResource(theme.colorLeft);

        LinearLayout playLayout = popupView.findViewById(R.id.pw_play);
        playLayout.setBackgroundResource(theme.colorLeft);
        playLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                popupWindow.dismiss();
                actionHandler.handleAction(item, SongMenuAction.PLAY);
            }
        });

        LinearLayout shuffleLayout = popupView.findViewById(R.id.pw_shuffle_all);
        shuffleLayout.setBackgroundResource(theme.colorLeft);
        shuffleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                popupWindow.dismiss();
                actionHandler.handleAction(item, SongMenuAction.SHUFFLE_ALL);
            }
        });

        LinearLayout playNextLayout = popupView.findViewById(R.id.pw_play_next);
        playNextLayout.setBackgroundResource(theme.colorLeft);
        playNextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                popupWindow.dismiss();
                actionHandler.handleAction(item, SongMenuAction.PLAY_NEXT);
            }
        });

        LinearLayout addToQueueLayout = popupView.findViewById(R.id.pw_add_to_queue);
        addToQueueLayout.setBackgroundResource(theme.colorLeft);
        addToQueueLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                popupWindow.dismiss();
                actionHandler.handleAction(item, SongMenuAction.ADD_TO_QUEUE);
            }
        });

        LinearLayout shareLayout = popupView.findViewById(R.id.pw_share);
        shareLayout.setBackgroundResource(theme.colorLeft);
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                popupWindow.dismiss();
                actionHandler.handleAction(item, SongMenuAction.SHARE);
            }
        });

        LinearLayout addPlayListLayout = popupView.findViewById(R.id.pw_add_playlist);
        addPlayListLayout.setBackgroundResource(theme.colorLeft);
        addPlayListLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                actionHandler.handleAction(item, SongMenuAction.ADD_TO_PLAY_LIST);
            }
        });

        LinearLayout addFavorite = popupView.findViewById(R.id.pw_add_favorite);
        View favoriteSeparator = popupView.findViewById(R.id.spAddPlaylist);
        addFavorite.setBackgroundResource(theme.colorLeft);

        // A playlist already marked favorite gets neither the add-to-favorites row nor its
        // separator; every other item, including items that are not playlists, shows both.
        if (item instanceof Playlist && ((Playlist) item).getFavorite()) {
            addFavorite.setVisibility(View.GONE);
            favoriteSeparator.setVisibility(View.GONE);
        } else {
            addFavorite.setVisibility(View.VISIBLE);
            favoriteSeparator.setVisibility(View.VISIBLE);
            addFavorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    actionHandler.handleAction(item, SongMenuAction.ADD_TO_FAVORITES);
                }
            });
        }

        LinearLayout blacklistLayout = popupView.findViewById(R.id.pw_add_blacklist);
        View blacklistSeparator = popupView.findViewById(R.id.sp_blacklist);
        TextView tv_add_blacklist = popupView.findViewById(R.id.tv_blacklist);
        ImageButton iv_add_blacklist = popupView.findViewById(R.id.ib_blacklist);
        blacklistLayout.setBackgroundResource(theme.colorLeft);

        if (item instanceof Folder) {
            blacklistLayout.setVisibility(View.VISIBLE);
            blacklistSeparator.setVisibility(View.VISIBLE);
            // The icon, label and action are picked from whether the database already marks this
            // folder id as excluded, so the row works as a toggle between hiding and showing the
            // folder.
            if (DatabaseManager.getInstance().getDaoHelper().isExcludeFolder((((Folder) item).getId())))
            {
                iv_add_blacklist.setImageResource(R.drawable.fixed_ic_show_folder);
                tv_add_blacklist.setText(R.string.s_remove_from_blacklist);

                blacklistLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        popupWindow.dismiss();
                        Folder folder = (Folder) item;
                        // The path is removed from the preference list and the folder's database
                        // flag is cleared together, so both stores agree after the click.
                        ExcludedFolderStore.removeExcludedFolder(context, folder.getPath());
                        DatabaseManager.getInstance().getDaoHelper().excludeFolder(folder, false);
                        ToastUtils.showToast(context,
                                "'" + folder.getName() + "' " + AppSettings.wrapContext(context).getString(R.string.txt_show_folder));
                    }
                });
            }
            else
            {
                iv_add_blacklist.setImageResource(R.drawable.fixed_ic_hide_folder);
                tv_add_blacklist.setText(R.string.s_add_to_blacklist);
                blacklistLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        Folder folder = (Folder) item;
                        // Adding mirrors removal: the path goes into the preference list and the
                        // database flag is set in the same click.
                        ExcludedFolderStore.addExcludedFolder(context, folder.getPath());
                        DatabaseManager.getInstance().getDaoHelper().excludeFolder(folder, true);
                        ToastUtils.showToast(context,
                                "'" + folder.getName() + "' " + AppSettings.wrapContext(context).getString(R.string.txt_hidden_folder));
                    }
                });
            }
        } else {
            blacklistLayout.setVisibility(View.GONE);
            blacklistSeparator.setVisibility(View.GONE);
        }

        LinearLayout renameLayout = popupView.findViewById(R.id.pw_rename);
        renameLayout.setBackgroundResource(theme.colorLeft);
        View renameSeparator = popupView.findViewById(R.id.sp_rename);

        if (item instanceof Playlist)
        {
            Playlist pl = (Playlist) item;
            // Favorite playlists and playlists with a negative id get no rename row and no
            // separator.
            if (pl.getFavorite() || pl.getId() < 0)
            {
                renameLayout.setVisibility(View.GONE);
                renameSeparator.setVisibility(View.GONE);
            }
            else
            {
                renameLayout.setVisibility(View.VISIBLE);
                renameSeparator.setVisibility(View.VISIBLE);
                renameLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        if (item instanceof Folder &&  ((Folder)item).getPath().equalsIgnoreCase(Environment.getExternalStorageDirectory().toString() + "/SendAnywhere"))
                        {
                            ToastUtils.showToast(context, R.string.s_cannot_rename_smartshare_folder);
                            return;
                        }
                        actionHandler.handleAction(item, SongMenuAction.RENAME);
                    }
                });
            }
        }
        else
        {
            renameLayout.setVisibility(View.VISIBLE);
            renameSeparator.setVisibility(View.VISIBLE);
            renameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    // A folder whose path equals the external storage directory plus
                    // "/SendAnywhere", compared ignoring case, is not renamed; a toast is shown
                    // instead.
                    if (item instanceof Folder && ((Folder)item).getPath().equalsIgnoreCase(Environment.getExternalStorageDirectory().toString() + "/SendAnywhere"))
                    {
                        ToastUtils.showToast(context, R.string.s_cannot_rename_smartshare_folder);
                        return;
                    }
                    actionHandler.handleAction(item, SongMenuAction.RENAME);
                }
            });
        }

        LinearLayout deleteLayout = popupView.findViewById(R.id.pw_delete);
        deleteLayout.setBackgroundResource(theme.colorLeft);

        // Playlists with a negative id hide the delete row; the listener below is attached in both
        // cases, but a view that is gone receives no clicks.
        if (item instanceof Playlist && ((Playlist) item).getId() < 0)
        {
            deleteLayout.setVisibility(View.GONE);
        }
        else
        {
            deleteLayout.setVisibility(View.VISIBLE);
        }

        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                popupWindow.dismiss();
                actionHandler.handleAction(item, SongMenuAction.DELETE);
            }
        });
    }

    /**
     * Creates a focusable pop-up sized to its content, then places it below the anchor with the up
     * arrow when the anchor is near the top of the screen, or above it with the down arrow
     * otherwise.
     */
    private void showPopupAt(View anchor, View popupView) {
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Outside touches are allowed, and a transparent background is set so the layout's own
        // backgrounds show through.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageView pw_arrow_up = popupView.findViewById(R.id.pw_arrow_up);
        ImageView pw_arrow_down = popupView.findViewById(R.id.pw_arrow_down);

        // Get the location of the anchor view on the screen
        int[] location = new  int[2];
        // anchorRect holds the anchor's bounds in screen pixels, built from its on-screen position
        // plus its width and height.
        anchor.getLocationOnScreen(location);
        Rect anchorRect = new Rect();
        anchorRect.left = location[0];
        anchorRect.top = location[1];
        anchorRect.right = anchorRect.left + anchor.getWidth();
        anchorRect.bottom = anchorRect.top + anchor.getHeight();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int popupThreshold;

        // The threshold is nine times the dp_popup_threshold_one_item dimension, converted to
        // pixels.
        popupThreshold = 9 * (int) context.getResources().getDimension(R.dimen.dp_popup_threshold_one_item);

        int popupArrow = (int) context.getResources().getDimension(R.dimen.dp_popup_arrow);
        // For example, with a threshold of 432 px, an anchor 40 px tall whose top is at 300 px is
        // below the 472 px limit, so the menu opens downward.
        if (anchorRect.top < popupThreshold + anchor.getHeight()) {
            pw_arrow_down.setVisibility(View.GONE);
            pw_arrow_up.setVisibility(View.VISIBLE);
            // With TOP gravity, the y offset puts the window's top at the anchor's bottom minus
            // the arrow height, so the arrow overlaps the anchor.
            popupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.RIGHT, anchor.getWidth() / 2, anchorRect.bottom - popupArrow);
        } else {
            pw_arrow_down.setVisibility(View.VISIBLE);
            pw_arrow_up.setVisibility(View.GONE);
            // With BOTTOM gravity, the y offset is measured from the bottom of the screen, so
            // screen height minus the anchor's top minus the arrow height puts the window's bottom
            // just over the anchor's top edge.
            popupWindow.showAtLocation(anchor, Gravity.BOTTOM | Gravity.RIGHT, anchor.getWidth() / 2, displayMetrics.heightPixels - anchorRect.top - popupArrow);
        }
    }
}
