/*
 * Turns a flat list of songs into album and artist summaries by matching names: buildAlbums groups
 * songs into albums, and buildArtists groups them into artists while also counting each artist's
 * albums. Both wrap the scan in an Observable that runs it when subscribed, emits one list and
 * completes. The find-and-count helpers search the list built so far, raise the counter of the
 * first entry with an equal name and return true; a false return tells the caller to create a new
 * entry. Matching uses the name string alone, with no album id or artist check.
 */
package com.elvarel.media.music.actions;

import android.content.ContentUris;
import android.net.Uri;

import com.elvarel.media.music.data.models.Album;
import com.elvarel.media.music.data.models.Artist;
import com.elvarel.media.music.data.models.Song;
import com.utility.DebugLog;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers that build album and artist lists from raw song data.
 */
public class MediaListBuilder
{
    /**
     * Each song's album name is looked up in the albums gathered so far; a hit only raises that
     * album's track count, and a miss creates a new Album from the song's album id, names and an
     * artwork URI. Null or empty input emits an empty list.
     */
    public static Observable<List<Album>> buildAlbums(List<Song> songItems)
    {
        return Observable.create((ObservableOnSubscribe<List<Album>>) emitter -> {
            final List<Album> albums = new ArrayList<>();
            if (songItems != null && !songItems.isEmpty())
            {
                final Uri artworkUri = Uri.parse("content://media/external/audio/albumart");
                for (Song song : songItems)
                {
                    try
                    {
                        // An empty album name makes findAndCountAlbum return false, so every song
                        // with an empty album name becomes its own album entry.
                        if (!findAndCountAlbum(String.valueOf(song.albumName), albums, song))
                        {
                            final Uri imageUri = ContentUris.withAppendedId(artworkUri, song.albumId);
                            final Album album = new Album(song.albumId, String.valueOf(song.albumName),
                                    String.valueOf(song.artistName), 1, imageUri);
                            albums.add(album);
                        }
                    }
                    catch (Exception e)
                    {
                        // A song that throws is logged and skipped; the rest are still processed
                        // and the list is still emitted.
                        DebugLog.loge(e);
                    }
                }
            }
            emitter.onNext(albums);
            emitter.onComplete();
        });
    }

    /**
     * Builds the artist list from song items.
     * Artists are derived from distinct song artists; each distinct album
     * found adds to the album count of its song's artist.
     */
    public static Observable<List<Artist>> buildArtists(List<Song> songItems)
    {
        return Observable.create((ObservableOnSubscribe<List<Artist>>) emitter -> {
            final List<Artist> artists = new ArrayList<>();
            final List<Album> albums = new ArrayList<>();
            if (songItems != null && !songItems.isEmpty())
            {
                final Uri artworkUri = Uri.parse("content://media/external/audio/albumart");
                for (Song song : songItems)
                {
                    try
                    {
                        // The artist step runs before the album step so that countArtistAlbum
                        // below can find this song's artist even when the artist is new.
                        if (!findAndCountArtist(String.valueOf(song.artistName), artists, song))
                        {
                            final Uri imageUri = ContentUris.withAppendedId(artworkUri, song.albumId);
                            final Artist artist = new Artist(String.valueOf(song.artistName), 1, 0, imageUri);
                            artists.add(artist);
                        }
                        // Albums are matched by name alone, e.g. songs (artist A, album X), (A,
                        // Y), (B, X) give A two albums, while B keeps an album count of 0 because
                        // X was already seen for A.
                        if (!findAndCountAlbum(String.valueOf(song.albumName), albums, song))
                        {
                            final Uri imageUri = ContentUris.withAppendedId(artworkUri, song.albumId);
                            final Album album = new Album(song.albumId, String.valueOf(song.albumName), song.getArtistName(), 1, imageUri);
                            albums.add(album);
                            // Runs only when an album name is seen for the first time, crediting
                            // that album to the artist of the song that introduced it.
                            countArtistAlbum(song.artistName, artists);
                        }
                    }
                    catch (Exception e)
                    {
                        DebugLog.loge(e);
                    }
                }
            }
            emitter.onNext(artists);
            emitter.onComplete();
        });
    }

    /**
     * Returns false without searching for a null or empty name or an empty list; otherwise the
     * first album with an equal name gets its track count raised by one and the search stops.
     */
    public static boolean findAndCountAlbum(String albumName, List<Album> albums, Song song)
    {
        if (albumName != null && !albumName.isEmpty() && !albums.isEmpty())
        {
            for (Album album : albums)
            {
                if (album != null)
                {
                    try
                    {
                        // An exception from one album is printed and the search moves on to the
                        // next album.
                        if (album.getAlbumName() != null && album.getAlbumName().equals(albumName))
                        {
                            album.setNoOfTracks(album.getNoOfTracks() + 1);
                            return true;
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            return false;
        }
        else
        {
            return false;
        }
    }

    /**
     * Raises the album count of the first artist with an equal name; with a null or empty name, an
     * empty list or no match, it changes nothing.
     */
    public static void countArtistAlbum(String artistName, List<Artist> artists)
    {
        if (artistName != null && !artistName.isEmpty() && !artists.isEmpty())
        {
            for (Artist artist : artists)
            {
                if (artist != null)
                {
                    try
                    {
                        if (artist.getArtistName() != null && artist.getArtistName().equals(artistName))
                        {
                            artist.setNoOfAlbums(artist.getNoOfAlbums() + 1);
                            return;
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Mirrors findAndCountAlbum for artists: null entries are skipped, and the first artist with
     * an equal name gets its track count raised and ends the search with true.
     */
    public static boolean findAndCountArtist(String artistName, List<Artist> artists, Song song)
    {
        if (artistName == null || artistName.isEmpty() || artists.isEmpty())
        {
            return false;
        }

        for (Artist artist : artists)
        {
            if (artist == null) continue;
            try
            {
                if (artist.getArtistName() != null && artist.getArtistName().equals(artistName))
                {
                    artist.setNoOfTracks(artist.getNoOfTracks() + 1);
                    return true;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return false;
    }
}
