/*
 * Stand-in for the file-transfer SDK's peer info: a device that sends to this one.
 */
package lib.transfer.sdk.base.info;

public final class PeerInfo {
    private PeerInfo() {
    }

    /** A peer by its id and name, and whether its keys are received without asking. */
    public static class PeerData {
        private final String deviceId;
        private final String deviceName;
        private boolean trusted;

        public PeerData(String deviceId, String deviceName, boolean trusted) {
            this.deviceId = deviceId;
            this.deviceName = deviceName;
            this.trusted = trusted;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public String getDeviceName() {
            return deviceName;
        }

        /** Peers here have no profile name. */
        public String getProfileName() {
            return "";
        }

        public boolean isTrusted() {
            return trusted;
        }

        public void setTrusted(boolean trusted) {
            this.trusted = trusted;
        }
    }
}
