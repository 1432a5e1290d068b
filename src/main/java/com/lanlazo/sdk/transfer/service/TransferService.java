/*
 * Shows one ongoing notification while at least one transfer started through the binder is still
 * running. startTransfer counts each task that starts and builds the notification on the first
 * one. Each task's end listener lowers the count and cancels the notification at zero. Title, id,
 * icon and content intent are read only when the notification is built, so they must be set on the
 * binder before the first start that finds nothing running.
 */
package com.lanlazo.sdk.transfer.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;

import lib.transfer.sdk.base.Tasks.TaskEvent;
import lib.transfer.sdk.base.Tasks.TransferTask;
import vendor.transfer.sdk.common.notification.NotificationHolder;
import vendor.transfer.sdk.common.notification.NotificationIcons;

/**
 * Runs the transfers that are handed to its binder, with a notification while any of them runs.
 */
public class TransferService extends Service {
    private final TransferBinder binder = new TransferBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public class TransferBinder extends Binder {
        private String title;
        private int notificationId;
        private Bitmap icon;
        private PendingIntent contentIntent;
        private NotificationHolder notification;
        /**
         * Number of started tasks that have not yet ended; the notification is shown while it is
         * above zero.
         */
        private int running;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setNotificationId(int notificationId) {
            this.notificationId = notificationId;
        }

        public void setIcon(Bitmap icon) {
            this.icon = icon;
        }

        public void setContentIntent(PendingIntent contentIntent) {
            this.contentIntent = contentIntent;
        }

        /** Starts the task; a task that can't start is left as it is. */
        public void startTransfer(TransferTask task, ExecutorService executor) {
            task.addListener(new TaskEvent.TaskEventListener() {
                @Override
                public void onEnd(TaskEvent event) {
                    // Each ended task lowers the count; the last one to end cancels the shared
                    // notification.
                    if (--running == 0) {
                        notification.cancel();
                    }
                }
            });
            try {
                task.start(TransferService.this, executor);
            } catch (TaskEvent.TaskStartException | TaskEvent.TaskStorageException e) {
                // A task that throws on start is not counted, so it neither shows the notification
                // nor keeps it up.
                return;
            }
            // Post-increment: only the step from 0 to 1 builds and shows a notification. Starting
            // a second task while one runs takes running from 1 to 2 and leaves the shown
            // notification as it is.
            if (running++ == 0) {
                notification = new NotificationHolder(TransferService.this, notificationId);
                // setOngoing(true) keeps the user from swiping the notification away, so it goes
                // only through cancel in onEnd.
                notification.getBuilder().setContentTitle(title).setSmallIcon(NotificationIcons.getDefaultSmallIcon())
                        .setLargeIcon(icon).setContentIntent(contentIntent).setOngoing(true);
                notification.show();
            }
        }
    }
}
