/*
 * Stand-in for the file-transfer SDK's history entries.
 */
package lib.transfer.sdk.base.history;

public final class ActivityEntry {
    private ActivityEntry() {
    }

    /** What a history lists besides the running transfers: shared links, received keys. */
    public enum ActivityAction {
        SHARE, RECEIVED_KEY
    }

    /** The files of an entry. */
    public static class ActivityRecord {
        public long size;
        public int fileCount;
    }
}
