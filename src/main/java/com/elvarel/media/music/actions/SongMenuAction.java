/*
 * Actions a menu passes to MediaActions.handleAction together with the item they apply to.
 */
package com.elvarel.media.music.actions;

/**
 * Enum representing different song actions
 */
public enum SongMenuAction
{
    PLAY,
    PLAY_NEXT,
    SHUFFLE_ALL,
    ADD_TO_QUEUE,
    ADD_TO_PLAY_LIST,
    ADD_TO_FAVORITES,
    RENAME,
    EXCLUDE,
    SHARE,
    DELETE,
    SMARTSHARE
}
