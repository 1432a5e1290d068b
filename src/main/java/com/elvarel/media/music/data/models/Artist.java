/*
 * Holds an artist's name, track and album counts and art Uri, and can travel in a Parcel. The two
 * counts can change after construction, and the parcel order must match in both directions.
 */
package com.elvarel.media.music.data.models;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * An artist built in memory from the songs that name it, with its track and album counts.
 */
public class Artist implements Parcelable {
    private final String artistName;
    private int noOfTracks;
    /**
     * Not final, so setNoOfAlbums can change it after construction.
     */
    private int noOfAlbums;
    private final Uri albumArtUri;

    public Artist(String artistName, int noOfTracks, int noOfAlbums, Uri albumArtUri) {
        this.artistName = artistName;
        this.noOfTracks = noOfTracks;
        this.noOfAlbums = noOfAlbums;
        this.albumArtUri = albumArtUri;
    }

    public String getArtistName() {
        return artistName;
    }

    public Uri getAlbumArtUri() {
        return albumArtUri;
    }

    public int getNoOfTracks() {
        return noOfTracks;
    }

    public void setNoOfTracks(int noOfTracks) {
        this.noOfTracks = noOfTracks;
    }

    public int getNoOfAlbums() {
        return noOfAlbums;
    }

    public void setNoOfAlbums(int noOfAlbums) {
        this.noOfAlbums = noOfAlbums;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(artistName);
        dest.writeInt(noOfTracks);
        dest.writeInt(noOfAlbums);
        // A null Uri written here is read back as null by readParcelable.
        dest.writeParcelable(albumArtUri, flags);
    }

    public static final Creator<Artist> CREATOR = new Creator<Artist>() {
        @Override
        public Artist createFromParcel(Parcel source) {
            // The reads follow the write order: name, tracks, albums, art. The two ints would swap
            // with no error if either side were reordered.
            return new Artist(source.readString(), source.readInt(), source.readInt(),
                    source.readParcelable(Uri.class.getClassLoader()));
        }

        @Override
        public Artist[] newArray(int size) {
            return new Artist[size];
        }
    };
}
