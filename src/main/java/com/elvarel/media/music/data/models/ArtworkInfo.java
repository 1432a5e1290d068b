package com.elvarel.media.music.data.models;

import android.graphics.Bitmap;

/**
 * New artwork for an album; a null bitmap means the artwork is to be removed.
 */
public class ArtworkInfo {
    public final long albumId;
    public final Bitmap artwork;

    public ArtworkInfo(long albumId, Bitmap artwork) {
        this.albumId = albumId;
        this.artwork = artwork;
    }
}
