package com.elvarel.media.music.actions;

import com.elvarel.media.music.data.models.Song;

import d.a.q.b_2;

import java.util.List;

/**
 * Keeps the song list and discards the Boolean. It is stateless, so one shared INSTANCE serves
 * every scan.
 */
public final class SongListCombiner
        implements b_2<List<Song>, Boolean, List<Song>> {
    public static final SongListCombiner INSTANCE = new SongListCombiner();

    private SongListCombiner() {
    }

    @Override
    public final List<Song> a(List<Song> list, Boolean b) {
        return list;
    }
}
