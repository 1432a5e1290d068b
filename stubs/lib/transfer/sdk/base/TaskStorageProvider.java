/*
 * Stand-in for the file-transfer SDK's stop-services command: there are no services to stop here, so it only ends.
 */
package lib.transfer.sdk.base;

public class TaskStorageProvider extends Tasks.TaskEvent {
    @Override
    void run() {
        end(257, 0);
    }
}
