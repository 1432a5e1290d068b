/*
 * Describes one local file to send. The constructor captures the file's URI, name, length and
 * last-modified time once, and the listener methods return those stored values. Later changes to
 * the file are not seen.
 */
package com.elvarel.media.music.utils.sendanywheresdk;

import android.net.Uri;

import java.io.File;

public class SendFile implements SendClient.SendListener {

    private Uri uri;
    private String name;
    private long length;
    private long lastModified;

    public SendFile(File file) {
        initialize(file, null);
    }

    synchronized void initialize(File file, final String fileName) {
        uri = Uri.fromFile(file);
        // A null fileName falls back to the last URI segment, which for a file URI is the file
        // name.
        name = (fileName == null) ? uri.getLastPathSegment(): fileName;
        length = file.length();
        // Stored in seconds, so a file modified at 1234567 ms reports 1234.
        lastModified = file.lastModified() / 1000L;
    }

    @Override
    public long b() {
        return lastModified;
    }

    @Override
    public long getLength() {
        return length;
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public String a() {
        return name;
    }
}
