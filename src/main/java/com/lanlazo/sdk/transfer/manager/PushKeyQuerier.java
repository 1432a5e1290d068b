/*
 * Runs one push-key lookup task and turns its outcome into calls on a ResultHandler. queryPushKey
 * builds a PushKeyQueryTask and runs it on the PushListener executor. Every ending, including a
 * failed start, is routed through handleResult. For a non-null result, handleResult copies it into
 * a ReceivedKeyData and asks the handler whether to keep it, storing and saving the record if so.
 * It then calls onResult. The context, handler, key store and settings are fixed at construction.
 */
package com.lanlazo.sdk.transfer.manager;

import android.content.Context;
import android.util.Log;

import lib.transfer.core.base.Client.ClientSettings;
import lib.transfer.core.base.PushKeyData.PushKeyResult;
import lib.transfer.sdk.base.PushKeyQueryTask;
import lib.transfer.sdk.base.Tasks.TaskEvent;
import lib.transfer.sdk.base.Tasks.TaskEvent.TaskEventListener;
import lib.transfer.sdk.base.Tasks.TaskEvent.TaskStartException;
import lib.transfer.sdk.base.Tasks.TaskEvent.TaskStorageException;
import lib.transfer.sdk.base.TransferTaskFactory;
import lib.transfer.sdk.base.TransferTaskFactory.TaskStorage;
import lib.transfer.sdk.base.data.ReceivedKeyInfo;
import lib.transfer.sdk.base.data.ReceivedKeyInfo.ReceivedKeyData;
import lib.transfer.sdk.base.data.ReceivedKeyInfo.ReceivedKeyData.ReceivedKeyDataBuilder;

public class PushKeyQuerier {
    Context context;
    ResultHandler handler;
    ReceivedKeyInfo receivedKeyInfo;
    ClientSettings settings;
    public PushKeyQuerier(Context context, ResultHandler handler, ReceivedKeyInfo receivedKeyInfo, ClientSettings settings) {
        this.context = context;
        this.handler = handler;
        this.receivedKeyInfo = receivedKeyInfo;
        this.settings = settings;
    }

    /**
     * A null result skips the record and goes straight to onResult(null). With a null
     * receivedKeyInfo nothing is built, accept is never asked, and onResult still runs.
     */
    private void handleResult(PushKeyResult result) {
        if (result == null) {
            handler.onResult(result);
            return;
        }

        if (receivedKeyInfo != null) {
            ReceivedKeyDataBuilder builder = new ReceivedKeyDataBuilder();
            builder.setPushKey(result.getPushKey());
            builder.setDeviceName(result.getDeviceName());
            builder.setDeviceId(result.getDeviceId());
            builder.setDeviceType(result.getDeviceType());
            builder.setFileId(result.getFileId());
            builder.setFileName(result.getFileName());
            builder.setFileSize(result.getFileSize());
            builder.setFileType(result.getFileType());
            builder.setFileHash(result.getFileHash());
            builder.setUpdatedAt(result.getUpdatedAt());
            builder.setCreatedAt(result.getCreatedAt());
            // The saved flag of each new record is set false here, whatever the result holds.
            builder.setSaved(false);

            ReceivedKeyData data = builder.build();

            // Only an accepted record is kept: first in the in-memory store, then persisted
            // through the static save with the context. onResult runs after this either way.
            if (handler.accept(result, data)) {
                receivedKeyInfo.store(data);
                ReceivedKeyInfo.save(context, data);
            }
        }

        handler.onResult(result);
    }
    public void queryPushKey(final String key) {
        final PushKeyQueryTask queryTask = new PushKeyQueryTask();

        queryTask.setKey(key);

        // A null settings object is never passed on; the task is then left without settings from
        // here.
        if (settings != null) {
            queryTask.setSettings(settings);
        }

        queryTask.addListener(new TaskEventListener() {
            @Override
            public void onEnd(TaskEvent event) {
                PushKeyResult item = null;
                // Only code 257 with a result present yields an item. Codes 258 and 259 only log,
                // and any other code falls through silently. In all of those cases item stays
                // null, so the handler hears onResult(null).
                switch (event.getResultCode()) {
                    case 257:
                        if ( queryTask.hasResult() ) {
                            item = queryTask.getResult();
                        }
                        break;
                    case 258:
                        Log.d("QueryKey", "QueryPushKeyCommand was canceled.");
                        break;
                    case 259:
                        Log.d("QueryKey", "QueryPushKeyCommand finished with a error.");
                        break;
                }

                handleResult(item);
            }
        });

        // If the task cannot start, each catch reports null through handleResult, so the handler
        // still hears onResult for this query.
        try {
            queryTask.execute(context, TransferTaskFactory.getStorageProvider().getExecutor(TaskStorage.PushListener));
        } catch (TaskStartException e) {
            e.printStackTrace();
            handleResult(null);
        } catch (TaskStorageException e) {
            e.printStackTrace();
            handleResult(null);
        }
    }
}
