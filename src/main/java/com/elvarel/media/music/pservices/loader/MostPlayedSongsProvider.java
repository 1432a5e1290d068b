package com.elvarel.media.music.pservices.loader;

import android.content.Context;
import android.content.SharedPreferences;

import com.elvarel.media.music.data.models.Song;
import com.elvarel.media.music.library.DatabaseManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The built-in "most played" playlist (id -2): how often each song was started, counted by
 * MusicService.
 */
public class MostPlayedSongsProvider {
    private static SharedPreferences getCounts(Context context) {
        return context.getSharedPreferences("most_played_songs", Context.MODE_PRIVATE);
    }

    public static void countPlay(Context context, Song song) {
        if (song.getId() == null) {
            return;
        }
        SharedPreferences counts = getCounts(context);
        String key = String.valueOf(song.getId());
        counts.edit().putInt(key, counts.getInt(key, 0) + 1).apply();
    }

    /**
     * Most played first; songs no longer in the library are left out. The list may be changed by
     * the caller.
     */
    public static List<Song> getSongs(Context context) {
        List<Map.Entry<String, ?>> entries = new ArrayList<>(getCounts(context).getAll().entrySet());
        Collections.sort(entries, (a, b) -> Integer.compare((Integer) b.getValue(), (Integer) a.getValue()));
        List<Song> songs = new ArrayList<>();
        for (Map.Entry<String, ?> entry : entries) {
            Song song = DatabaseManager.getInstance().getDaoHelper().getSong(Long.parseLong(entry.getKey()));
            if (song != null) {
                songs.add(song);
            }
        }
        return songs;
    }
}
