// Stand-in for the file-transfer SDK's colour resource holder: the colours its screens use, shipped
// in the app's res/.
package lib.transfer.sdk.base;

import com.elvarel.media.music.R;

public final class ColorResources {
    public static final int viewHighlight = R.color.viewHighlight;
}
