/*
 * Stand-in for the file-transfer SDK's service-start command: there is no transfer service to start here, so it only ends.
 */
package lib.transfer.sdk.base;

public class ServiceStartTask extends Tasks.TaskEvent {
    @Override
    void run() {
        end(257, 0);
    }
}
