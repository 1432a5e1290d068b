/*
 * Stand-in for the file-transfer SDK's history controller: how a history screen is told the result
 * of an action.
 */
package lib.transfer.sdk.base.history;

public class ActivityController {

    public interface ActivityCallback {
        void onStringResult(String result);

        void onBooleanResult(boolean result);
    }
}
