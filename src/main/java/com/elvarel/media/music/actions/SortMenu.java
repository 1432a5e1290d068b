/*
 * Builds a popup for one list type with two checkable single-choice groups, the sort fields and
 * the direction, each checked from the values in AppPreferences. A click is routed by group id. A
 * field item's id indexes back into the same enum array, and a direction item's id is 1 for
 * ascending and 0 for descending. Any type other than "SONG", "ALBUM" or "ARTIST" is handled as a
 * playlist by every method here.
 */
package com.elvarel.media.music.actions;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.elvarel.media.music.R;
import com.elvarel.media.music.data.models.sorts.AlbumSort;
import com.elvarel.media.music.data.models.sorts.ArtistSort;
import com.elvarel.media.music.data.models.sorts.PlaylistSort;
import com.elvarel.media.music.data.models.sorts.SongSort;
import com.elvarel.media.music.library.prefs.shared.AppPreferences;

/**
 * Sort popup of a list: one checked entry per sort field of the type ("SONG", "ALBUM", "ARTIST"
 * or "PLAYLIST") and the direction. A choice is stored in AppPreferences, then SortDispatcher
 * posts the type's sort event, on which the list reloads.
 */
public class SortMenu {
    /**
     * These group ids are how onItemSelected tells field items from direction items.
     */
    private static final int GROUP_FIELD = 1;
    private static final int GROUP_ORDER = 2;

    private final Context context;

    public SortMenu(Context context) {
        this.context = context;
    }

    public void show(View anchor, String type) {
        Enum<?>[] fields = getFields(type);
        Enum<?> current = getSort(type);
        boolean ascending = isAscending(type);
        PopupMenu popupMenu = new PopupMenu(context, anchor);
        Menu menu = popupMenu.getMenu();
        for (Enum<?> field : fields) {
            // HIDE_DURATION is a SongSort constant but gets no menu entry.
            if (field == SongSort.HIDE_DURATION) {
                continue;
            }
            // The title is looked up by name, so each shown field needs a string resource named
            // sort_ plus its lowercased name. For example, SongSort.DATE_MODIFIED needs
            // sort_date_modified.
            int title = context.getResources().getIdentifier("sort_" + field.name().toLowerCase(), "string", context.getPackageName());
            // The item id is the ordinal. Because values() lists constants in ordinal order,
            // fields[item.getItemId()] returns the same constant, and skipping HIDE_DURATION does
            // not shift the ids.
            menu.add(GROUP_FIELD, field.ordinal(), 0, title).setChecked(field == current);
        }
        // Order 1 places the direction items after the field items, which use order 0.
        menu.add(GROUP_ORDER, 1, 1, R.string.sort_ascending).setChecked(ascending);
        menu.add(GROUP_ORDER, 0, 1, R.string.sort_descending).setChecked(!ascending);
        // Exclusive checking makes each group act as radio buttons, so exactly one field and one
        // direction show as checked.
        menu.setGroupCheckable(GROUP_FIELD, true, true);
        menu.setGroupCheckable(GROUP_ORDER, true, true);
        popupMenu.setOnMenuItemClickListener(item -> {
            onItemSelected(type, fields, item);
            return true;
        });
        popupMenu.show();
    }

    /**
     * Stores the choice in the preference that matches the type, then asks for a reload. The casts
     * hold because fields came from getFields with the same type.
     */
    private void onItemSelected(String type, Enum<?>[] fields, MenuItem item) {
        if (item.getGroupId() == GROUP_FIELD) {
            Enum<?> field = fields[item.getItemId()];
            if ("SONG".equals(type)) AppPreferences.setSongSort(context, (SongSort) field);
            else if ("ALBUM".equals(type)) AppPreferences.setAlbumSort(context, (AlbumSort) field);
            else if ("ARTIST".equals(type)) AppPreferences.setArtistSort(context, (ArtistSort) field);
            else AppPreferences.setPlaylistSort(context, (PlaylistSort) field);
        } else {
            // These are the ids 1 and 0 given to the direction items in show.
            boolean ascending = item.getItemId() == 1;
            if ("SONG".equals(type)) AppPreferences.setSongSortAscending(context, ascending);
            else if ("ALBUM".equals(type)) AppPreferences.setAlbumSortAscending(context, ascending);
            else if ("ARTIST".equals(type)) AppPreferences.setArtistSortAscending(context, ascending);
            else AppPreferences.setPlaylistSortAscending(context, ascending);
        }
        // This runs after every choice, field or direction alike, so the list reloads with the
        // newly stored sort.
        new SortDispatcher(context).postSortForTag(type);
    }

    /**
     * Falls back to PlaylistSort for any unknown type, as getSort, isAscending and onItemSelected
     * also do.
     */
    private static Enum<?>[] getFields(String type) {
        if ("SONG".equals(type)) return SongSort.values();
        if ("ALBUM".equals(type)) return AlbumSort.values();
        if ("ARTIST".equals(type)) return ArtistSort.values();
        return PlaylistSort.values();
    }

    private Enum<?> getSort(String type) {
        if ("SONG".equals(type)) return AppPreferences.getSongSort(context);
        if ("ALBUM".equals(type)) return AppPreferences.getAlbumSort(context);
        if ("ARTIST".equals(type)) return AppPreferences.getArtistSort(context);
        return AppPreferences.getPlaylistSort(context);
    }

    private boolean isAscending(String type) {
        if ("SONG".equals(type)) return AppPreferences.isSongSortAscending(context);
        if ("ALBUM".equals(type)) return AppPreferences.isAlbumSortAscending(context);
        if ("ARTIST".equals(type)) return AppPreferences.isArtistSortAscending(context);
        return AppPreferences.isPlaylistSortAscending(context);
    }
}
