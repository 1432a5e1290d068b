// Stand-in for the file-transfer SDK's attribute resource holder: the theme attributes its screens
// resolve, shipped in the app's res/.
package lib.transfer.sdk.base;

import com.elvarel.media.music.R;

public final class AttrResources {
    public static final int colorAccent = R.attr.colorAccent;
    public static final int sdkImageButtonBack = R.attr.sdkImageButtonBack;
}
