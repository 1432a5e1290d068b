/*
 * Stand-in for the file-transfer SDK's transfer types.
 */
package vendor.transfer.sdk.common.type;

public enum TransferType {
    RECEIVE, SEND_DIRECTLY, UPLOAD_TO_DEVICE, UPLOAD_TO_SERVER;

    public boolean isReceive() {
        return this == RECEIVE;
    }

    public boolean isSend() {
        return !isReceive();
    }

    public boolean isSending() {
        return isSend();
    }
}
