/*
 * A zip combiner, shared as one stateless instance, that returns the song list from the first
 * source and discards the Boolean from the second.
 */
package com.elvarel.media.music.actions;

import com.elvarel.media.music.data.models.Song;

import io.reactivex.functions.BiFunction;

import java.util.List;

public final class SongListCombiner
        implements BiFunction<List<Song>, Boolean, List<Song>> {
    public static final SongListCombiner INSTANCE = new SongListCombiner();

    private SongListCombiner() {
    }

    @Override
    public final List<Song> apply(List<Song> list, Boolean b) {
        return list;
    }
}
