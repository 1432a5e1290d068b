// Stand-in for the file-transfer SDK's layout resource holder: the ids of its screens' layouts,
// shipped in the app's res/.
package lib.transfer.sdk.base;

import com.elvarel.media.music.R;

public final class LayoutResources {
    public static final int ts_activity_activity = R.layout.ts_activity_activity;
    public static final int ts_card_activity = R.layout.ts_card_activity;
    public static final int ts_activity_receive = R.layout.ts_activity_receive;
    public static final int ts_activity_send = R.layout.ts_activity_send;
}
