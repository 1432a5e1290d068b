package com.lanlazo.sdk.transfer.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;

import lib.transfer.core.base.Client.ClientSettings;
import lib.transfer.sdk.base.TransferTaskFactory;
import lib.transfer.sdk.base.data.ReceivedKeyInfo.ReceivedKeyData;
import vendor.transfer.engine.core.PushMessage;

/**
 * Takes the keys pushed to this device and offers each, with its key data, to accept on the main
 * looper.
 */
public abstract class ReceiveHandler {

    /** The receiving device's settings; taking a push needs none of them here. */
    public ReceiveHandler(Context context, ClientSettings settings) {
    }

    public abstract boolean accept(PushMessage.Content content, ReceivedKeyData data);

    /** Checks for pushes on the executor, or the push executor when it is null. */
    public void check(final Context context, ExecutorService executor) {
        (executor != null ? executor : TransferTaskFactory.getStorageProvider().getExecutor(TransferTaskFactory.TaskStorage.PushListener))
                .execute(() -> {
                    for (final PushMessage.Content content : PushMessage.receive(context)) {
                        ReceivedKeyData.ReceivedKeyDataBuilder builder = new ReceivedKeyData.ReceivedKeyDataBuilder();
                        builder.setPushKey(content.getKey());
                        builder.setDeviceName(content.getSenderName());
                        builder.setDeviceId(content.getDeviceId());
                        builder.setFileSize(content.getTotalSize());
                        builder.setFileCount(content.getFileCount());
                        builder.setCreatedAt(System.currentTimeMillis() / 1000);
                        builder.setSaved(false);
                        final ReceivedKeyData data = builder.build();
                        new Handler(Looper.getMainLooper()).post(() -> accept(content, data));
                    }
                });
    }
}
