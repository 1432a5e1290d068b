/*
 * Sends the music service a quit action, then closes itself at once. If starting the service
 * fails, the error is logged and ignored.
 */
package com.elvarel.media.music.ui.custom;

import android.content.Intent;
import android.os.Bundle;

import com.elvarel.media.music.pservices.MusicService;
import com.elvarel.media.music.ui.base.BaseActivity;
import com.utility.DebugLog;

/**
 * Trampoline activity that asks the music service to quit, then finishes.
 */

public class BindServiceActivity extends BaseActivity {
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Intent musicService = new Intent(getApplicationContext(), MusicService.class);
            musicService.setAction("com.elvarel.media.music.quitservice");
            musicService.putExtra("location", 5);
            startService(musicService);
        } catch (Exception e) {
            DebugLog.loge(e);
        }
        // This runs whether or not startService threw, so the activity never stays on screen.
        finish();
    }
}
