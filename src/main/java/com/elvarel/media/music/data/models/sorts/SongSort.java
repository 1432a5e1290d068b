/*
 * Song sort choices, each with a fixed string from getValue; MediaActions uses NAME to load album
 * and artist songs for renaming.
 */
package com.elvarel.media.music.data.models.sorts;

public enum SongSort {

    NAME("Name"),
    ALBUM("Album"),
    ARTIST("Artist"),
    DURATION("Duration"),
    DATE_MODIFIED("DateModified"),
    HIDE_DURATION("HideByDuration");

    protected String value;

    SongSort(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }
}
