/*
 * Stand-in for the file-transfer SDK's service-init command: it keeps no service alive here, so it only ends.
 */
package lib.transfer.sdk.base;

public class ServiceInitTask extends Tasks.TaskEvent {
    @Override
    void run() {
        end(257, 0);
    }
}
