/*
 * Holds a success flag and a message, returned by file operations such as StorageUtils.renameFile
 * so that callers like renameSong can show why one failed.
 */
package com.elvarel.media.music.utils.mediastore;

import java.io.Serializable;

public class OperationResult implements Serializable {

    private boolean success;
    private String message;

    public OperationResult(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return success;
    }
}
