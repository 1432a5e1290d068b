/*
 * Callback pair for PushKeyQuerier: accept decides whether a built record is stored, and onResult
 * receives every outcome, possibly null.
 */
package com.lanlazo.sdk.transfer.manager;

import lib.transfer.core.base.PushKeyData.PushKeyResult;
import lib.transfer.sdk.base.data.ReceivedKeyInfo.ReceivedKeyData;

public abstract class ResultHandler {
    public abstract void onResult(PushKeyResult result);
    public abstract boolean accept(PushKeyResult result, ReceivedKeyData obtainedData);
}
