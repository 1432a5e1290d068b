/*
 * Barcode capture screen that takes all of its scanning behaviour unchanged from CaptureActivity.
 */
package com.lanlazo.sdk.transfer.activity;

import com.journeyapps.barcodescanner.CaptureActivity;

public class ScanQRCodeActivity extends CaptureActivity {
    static {
        String resultText = String.valueOf(ScanQRCodeActivity.class) + ".RESULT.TEXT";
    }
}
