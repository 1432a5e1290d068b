/*
 * Turns sort-related tab and click events into messages on the default EventBus. Every method
 * posts a new EventMessage whose EventType names the list to re-sort: song, album, artist or,
 * through postSortForTag only, playlist. The posted events are handled by whatever subscribes to
 * them. Instances hold no state, so the methods can be called in any order and any number of
 * times.
 */
package com.elvarel.media.music.actions;

import android.content.Context;
import android.util.Log;

import com.elvarel.media.music.events.EventMessage;
import com.elvarel.media.music.events.EventType;

import org.greenrobot.eventbus.EventBus;

public class  SortDispatcher
{
    /**
     * The context argument is not stored.
     */
    public SortDispatcher(Context context) { }

    public void onArtistTabSelected()
    {
        EventBus.getDefault().post(new EventMessage(EventType.ARTIST_SORT));
    }

    public void onArtistTabReselected()
    {
        EventBus.getDefault().post(new EventMessage(EventType.ARTIST_SORT));
    }

    public void onArtistSortClick()
    {
        EventBus.getDefault().post(new EventMessage(EventType.ARTIST_SORT));
    }

    public void onAlbumSortClick()
    {
        EventBus.getDefault().post(new EventMessage(EventType.ALBUM_SORT));
    }

    public void onArtistListClick()
    {
        EventBus.getDefault().post(new EventMessage(EventType.ARTIST_SORT));
    }

    public void onArtistGridClick()
    {
        EventBus.getDefault().post(new EventMessage(EventType.ARTIST_SORT));
    }

    public void onAlbumGridClick()
    {
        EventBus.getDefault().post(new EventMessage(EventType.ALBUM_SORT));
    }

    public void onArtistHeaderClick()
    {
        EventBus.getDefault().post(new EventMessage(EventType.ARTIST_SORT));
    }

    public void onSongSortClick()
    {
        EventBus.getDefault().post(new EventMessage(EventType.SONG_SORT));
    }

    public void onSongListClick()
    {
        EventBus.getDefault().post(new EventMessage(EventType.SONG_SORT));
    }

    public void onSongGridClick()
    {
        EventBus.getDefault().post(new EventMessage(EventType.SONG_SORT));
    }

    public void onSongHeaderClick()
    {
        EventBus.getDefault().post(new EventMessage(EventType.SONG_SORT));
    }

    /**
     * Each known tag posts exactly one event, and an unknown tag posts nothing. Matching is
     * case-sensitive, so "song" posts nothing. A null tag throws NullPointerException at the first
     * equals call.
     */
    public void postSortForTag(String tag)
    {
        if (tag.equals("SONG"))
            EventBus.getDefault().post(new EventMessage(EventType.SONG_SORT));

        Log.d("jdoe", "fragmentTAg :: " + tag);
        if (tag.equals("ALBUM"))
            EventBus.getDefault().post(new EventMessage(EventType.ALBUM_SORT));

        if (tag.equals("ARTIST"))
            EventBus.getDefault().post(new EventMessage(EventType.ARTIST_SORT));

        if (tag.equals("PLAYLIST"))
            EventBus.getDefault().post(new EventMessage(EventType.PLAYLIST_SORT));
    }

}
