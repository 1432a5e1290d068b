/*
 * Playlist sort choices by name, date added or date modified; getValue returns each one's fixed
 * string.
 */
package com.elvarel.media.music.data.models.sorts;

public enum PlaylistSort {

    NAME("Name"),
    DATE_ADDED("DateAdded"),
    DATE_MODIFIED("DateModified");

    protected String value;

    PlaylistSort(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }
}
