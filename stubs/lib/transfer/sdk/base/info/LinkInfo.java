/*
 * Stand-in for the file-transfer SDK's link info: an upload in the store, which is kept behind a
 * link until its key expires or is taken.
 */
package lib.transfer.sdk.base.info;

import vendor.transfer.sdk.common.type.TransferType;

public final class LinkInfo {
    private LinkInfo() {
    }

    /** An upload that finished: its key, link, time and expiry (ms). */
    public static class LinkData {
        private final String key;
        private final String link;
        private final long time;
        private final long expiryTime;

        public LinkData(String key, String link, long time, long expiryTime) {
            this.key = key;
            this.link = link;
            this.time = time;
            this.expiryTime = expiryTime;
        }

        /** An upload is in the store only once it finished. */
        public String getState() {
            return "FINISHED_SUCCESS";
        }

        public boolean isCanceledByPeer() {
            return false;
        }

        public TransferType getTransferType() {
            return TransferType.UPLOAD_TO_SERVER;
        }

        /** A link has no peer. */
        public String getDeviceId() {
            return null;
        }

        public String getDeviceName() {
            return null;
        }

        public long getTime() {
            return time;
        }

        public String getMessage() {
            return key;
        }

        public String getLink() {
            return link;
        }

        public long getExpiryTime() {
            return expiryTime;
        }
    }
}
