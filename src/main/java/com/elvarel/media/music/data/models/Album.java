/*
 * Holds an album's id, name, artist, track count and art Uri, and can travel in a Parcel.
 * writeToParcel and createFromParcel must keep the same field order.
 */
package com.elvarel.media.music.data.models;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * An album built in memory from the songs that share its name.
 */
public class Album implements Parcelable {
    private final int albumId;
    private final String albumName;
    private final String artistName;
    /**
     * Not final, so setNoOfTracks can change it after construction.
     */
    private int noOfTracks;
    private final Uri albumArtUri;

    public Album(int albumId, String albumName, String artistName, int noOfTracks, Uri albumArtUri) {
        this.albumId = albumId;
        this.albumName = albumName;
        this.artistName = artistName;
        this.noOfTracks = noOfTracks;
        this.albumArtUri = albumArtUri;
    }

    public String getAlbumName() {
        return albumName;
    }

    /** The line shown under the album name: its artist. */
    public String getAlbumInfo() {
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(albumId);
        dest.writeString(albumName);
        dest.writeString(artistName);
        dest.writeInt(noOfTracks);
        // A null Uri written here is read back as null by readParcelable.
        dest.writeParcelable(albumArtUri, flags);
    }

    public static final Creator<Album> CREATOR = new Creator<Album>() {
        @Override
        public Album createFromParcel(Parcel source) {
            // Arguments are evaluated left to right, so the reads follow the write order: id,
            // name, artist, count, art. Name and artist are both strings, so reordering either
            // side would swap them with no error.
            return new Album(source.readInt(), source.readString(), source.readString(), source.readInt(),
                    source.readParcelable(Uri.class.getClassLoader()));
        }

        @Override
        public Album[] newArray(int size) {
            return new Album[size];
        }
    };
}
