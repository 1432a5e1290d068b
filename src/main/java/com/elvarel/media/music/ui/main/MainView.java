/*
 * Lets MainPresenter tell the main screen that storage permission was refused.
 */
package com.elvarel.media.music.ui.main;

import com.elvarel.media.music.ui.base.BaseView;

public interface MainView extends BaseView {

    public void onPermissionDenied();

}
