// Stand-in for the file-transfer SDK's menu resource holder: the ids of its screens' menus, shipped
// in the app's res/.
package lib.transfer.sdk.base;

import com.elvarel.media.music.R;

public final class MenuResources {
    public static final int menu_transfer = R.menu.menu_transfer;
}
