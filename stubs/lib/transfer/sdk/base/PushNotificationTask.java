/*
 * Stand-in for the file-transfer SDK's push command: leaves a push for the key's receiver in the
 * store's inbox (see vendor.transfer.engine.core.PushMessage).
 */
package lib.transfer.sdk.base;

import vendor.transfer.engine.core.PushMessage;

public class PushNotificationTask extends Tasks.TaskEvent {
    private String deviceName;
    private String pushKey;
    private String deviceId;

    /** The sender's name, the key, the text for the receiver (whose notification writes its own) and the sender's id (its name when null). */
    public void configure(String deviceName, String pushKey, String message, String deviceId) {
        this.deviceName = deviceName;
        this.pushKey = pushKey;
        this.deviceId = deviceId != null ? deviceId : deviceName;
    }

    @Override
    void run() {
        end(PushMessage.send(context, pushKey, deviceName, deviceId) ? 257 : 259, 0);
    }
}
