// Stand-in for the file-transfer SDK's id resource holder: the view, menu item and notification ids
// its screens use, shipped in the app's res/.
package lib.transfer.sdk.base;

import com.elvarel.media.music.R;

public final class IdResources {
    public static final int action_info = R.id.action_info;
    public static final int buttonDownload = R.id.buttonDownload;
    public static final int cancel = R.id.cancel;
    public static final int container = R.id.container;
    public static final int delete = R.id.delete;
    public static final int editKey = R.id.editKey;
    public static final int layoutError = R.id.layoutError;
    public static final int layoutNoItems = R.id.layoutNoItems;
    public static final int progress = R.id.progress;
    public static final int progressBar = R.id.progressBar;
    public static final int receive = R.id.receive;
    public static final int recyclerView = R.id.recyclerView;
    public static final int share = R.id.share;
    public static final int tabs = R.id.tabs;
    public static final int textDate = R.id.textDate;
    public static final int textDevice = R.id.textDevice;
    public static final int textError = R.id.textError;
    public static final int textFileCount = R.id.textFileCount;
    public static final int textFileSize = R.id.textFileSize;
    public static final int textHelp = R.id.textHelp;
    public static final int textLink = R.id.textLink;
    public static final int textMessage = R.id.textMessage;
    public static final int textProfile = R.id.textProfile;
    public static final int textState = R.id.textState;
    public static final int textTime = R.id.textTime;
    public static final int toolbar = R.id.toolbar;
    public static final int waitProgress = R.id.waitProgress;
    public static final int sdk_push_notification = R.id.sdk_push_notification;
    public static final int sdk_transfer_notification = R.id.sdk_transfer_notification;
}
