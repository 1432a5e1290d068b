package com.elvarel.media.music.data.models;

/**
 * One row of the folder tree: a directory, or an audio file with its song. A directory on the
 * path stack also keeps the list position and offset to restore on going back.
 */
public class FileInfo {
    private final String path;
    private final String name;
    public Song song;
    public boolean isDirectory;
    public int currentPosition;
    public int offsetPosition;

    public FileInfo(String path, String name) {
        this.path = path;
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }
}
