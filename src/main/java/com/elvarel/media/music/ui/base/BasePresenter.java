package com.elvarel.media.music.ui.base;

/**
 * Base presenter for views to do their process
 *
 * @param <V> extends MvpView generic view type
 */
public class BasePresenter<V extends MvpView> implements Presenter<V> {
    private V view;

    public void setView(V view) {
        this.view = view;
    }

    public V getView() { return view;}

    /**
     * After this, getView returns null until setView is called again.
     */
    public void detachView() {
        view = null;
    }
}
