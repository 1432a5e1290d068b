package com.lanlazo.sdk.transfer.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * The screen opened for transfers started without the SDK screens. It only closes.
 */
public class DummyActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
