package com.elvarel.media.music.ui.base;

/**
 * Base interface that any class that wants to act as a view in the MVP (Model View Presenter)
 * pattern must implement.
 */
public interface MvpView  {
}
