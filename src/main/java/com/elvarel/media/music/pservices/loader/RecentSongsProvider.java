/*
 * Sorts a fresh copy of the DAO's song list, so the DAO's own list keeps its order.
 */
package com.elvarel.media.music.pservices.loader;

import android.content.Context;

import com.elvarel.media.music.data.models.Song;
import com.elvarel.media.music.library.DatabaseManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The built-in "recently added" playlist (id -3): the library's songs, newest file first.
 */
public class RecentSongsProvider {
    public static List<Song> getSongs(Context context) {
        List<Song> songs = new ArrayList<>(DatabaseManager.getInstance().getDaoHelper().getSongList());
        // b before a gives descending order: dates 200 and 100 come out 200 first.
        Collections.sort(songs, (a, b) -> Long.compare(b.dateModified, a.dateModified));
        return songs;
    }
}
