/*
 * Stand-in for the file-transfer SDK's push-key data: what a query tells of a key that was sent.
 */
package lib.transfer.core.base;

public final class PushKeyData {
    private PushKeyData() {
    }

    /** A key's sender and files; times in seconds. */
    public static class PushKeyResult {
        private final String pushKey;
        private final String deviceName;
        private final String fileName;
        private final long fileSize;
        private final String fileType;
        private final long createdAt;

        public PushKeyResult(String pushKey, String deviceName, String fileName, long fileSize, String fileType, long createdAt) {
            this.pushKey = pushKey;
            this.deviceName = deviceName;
            this.fileName = fileName;
            this.fileSize = fileSize;
            this.fileType = fileType;
            this.createdAt = createdAt;
        }

        public String getPushKey() {
            return pushKey;
        }

        public String getDeviceName() {
            return deviceName;
        }

        /** A device is known here by its name. */
        public String getDeviceId() {
            return deviceName;
        }

        public String getDeviceType() {
            return "android";
        }

        /** The files are known by their key. */
        public String getFileId() {
            return pushKey;
        }

        /** The first file's name. */
        public String getFileName() {
            return fileName;
        }

        /** The size of all the files. */
        public long getFileSize() {
            return fileSize;
        }

        public String getFileType() {
            return fileType;
        }

        /** No hash is kept. */
        public String getFileHash() {
            return "";
        }

        public long getUpdatedAt() {
            return createdAt;
        }

        public long getCreatedAt() {
            return createdAt;
        }
    }
}
