package com.elvarel.media.music.ui.base;

/**
 * Base view for presenters callbacks
 */

public interface BaseView extends MvpView {}
