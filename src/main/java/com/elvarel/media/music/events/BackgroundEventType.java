/*
 * Lists background event kinds; EventPayload carries one, and BACKGROUND_CHANGED is the only
 * constant.
 */
package com.elvarel.media.music.events;

public enum BackgroundEventType {
    BACKGROUND_CHANGED
}
