/*
 * Stand-in for the file-transfer SDK's task model. A task (a command or a file transfer) does its
 * work off the main thread and tells its listeners on the main looper: start, then for a transfer
 * the key, the file list and each file's progress, then the end with its result code (257 done,
 * 258 cancelled, 259 failed) and, on an error, its error code (532 bad or expired key, 533 save
 * folder not writable, 534 too little space).
 */
package lib.transfer.sdk.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;

import lib.transfer.core.base.Client.ClientSettings;
import lib.transfer.core.base.ProgressValue.ProgressType;
import vendor.transfer.sdk.common.type.TransferType;

public final class Tasks {
    private Tasks() {
    }

    /** A task; its listeners may be removed while they are told. */
    public abstract static class TaskEvent {
        static final Handler MAIN = new Handler(Looper.getMainLooper());

        final List<Object> listeners = new CopyOnWriteArrayList<>();
        private final Map<String, Object> options = new HashMap<>();
        ClientSettings settings;
        Context context;
        private boolean started;
        private boolean running;
        private boolean ended;
        private int resultCode;
        private int errorCode;
        long startTime;
        long endTime;

        public void addListener(TaskEventListener listener) {
            listeners.add(listener);
        }

        public void addTaskListener(TaskEventListener listener) {
            listeners.add(listener);
        }

        public void addEventListener(TaskEventListener listener) {
            listeners.add(listener);
        }

        public void addMessageListener(TransferTask.MessageListener listener) {
            listeners.add(listener);
        }

        public void removeListener(Object listener) {
            listeners.remove(listener);
        }

        public void removeEventListener(TaskEventListener listener) {
            listeners.remove(listener);
        }

        public void setSettings(ClientSettings settings) {
            this.settings = settings;
        }

        public void putOption(String name, Object value) {
            options.put(name, value);
        }

        public boolean hasOption(String name) {
            return options.containsKey(name);
        }

        public Object getOption(String name) {
            return options.get(name);
        }

        public boolean hasValue(String name) {
            return hasOption(name);
        }

        public Object getValue(String name) {
            return getOption(name);
        }

        /** Starts the task's work on the executor, or on the SDK's own when it is null. A task starts once. */
        public void start(Context context, ExecutorService executor) throws TaskStartException, TaskStorageException {
            if (started) {
                throw new TaskStartException();
            }
            started = true;
            this.context = context.getApplicationContext();
            MAIN.post(this::began);
            try {
                (executor != null ? executor : TransferTaskFactory.getStorageProvider().getExecutor(TransferTaskFactory.TaskStorage.Command))
                        .execute(this::run);
            } catch (RejectedExecutionException exception) {
                throw new TaskStorageException();
            }
        }

        public void execute(Context context, ExecutorService executor) throws TaskStartException, TaskStorageException {
            start(context, executor);
        }

        /** The task's work, off the main thread; it ends by calling end. */
        abstract void run();

        public void cancel() {
        }

        /** Nothing is held that the end does not let go of. */
        public void release() {
        }

        public boolean isRunning() {
            return running;
        }

        public boolean isCompleted() {
            return ended;
        }

        public int getResultCode() {
            return resultCode;
        }

        public boolean hasError() {
            return errorCode != 0;
        }

        public int getErrorCode() {
            return errorCode;
        }

        private void began() {
            running = true;
            startTime = System.currentTimeMillis();
            for (Object listener : listeners) {
                if (listener instanceof TaskEventListener) {
                    ((TaskEventListener) listener).onTaskCreated(this);
                    ((TaskEventListener) listener).onStart(this);
                    ((TaskEventListener) listener).onStarted(this);
                }
            }
            transferBegan();
        }

        void transferBegan() {
        }

        /** Ends the task on the main looper; a second end is ignored. */
        void end(int result, int error) {
            MAIN.post(() -> {
                if (ended) {
                    return;
                }
                running = false;
                ended = true;
                resultCode = result;
                errorCode = error;
                endTime = System.currentTimeMillis();
                transferEnded();
                for (Object listener : listeners) {
                    if (listener instanceof TaskEventListener) {
                        ((TaskEventListener) listener).onEnd(this);
                        ((TaskEventListener) listener).onFinished(this);
                    }
                }
                changed();
            });
        }

        void transferEnded() {
        }

        void changed() {
            for (Object listener : listeners) {
                if (listener instanceof TaskEventListener) {
                    ((TaskEventListener) listener).onTaskChanged(this);
                    ((TaskEventListener) listener).onTaskUpdated(this);
                }
            }
        }

        /** Told of a task's start, changes and end; each method does nothing unless overridden. */
        public static class TaskEventListener {
            public void onTaskCreated(TaskEvent event) {
            }

            public void onStart(TaskEvent event) {
            }

            public void onStarted(TaskEvent event) {
            }

            public void onTaskChanged(TaskEvent event) {
            }

            public void onTaskUpdated(TaskEvent event) {
            }

            public void onEnd(TaskEvent event) {
            }

            public void onFinished(TaskEvent event) {
            }
        }

        /** The task was started before. */
        public static class TaskStartException extends Exception {
        }

        /** The executor that serves the task took no more work. */
        public static class TaskStorageException extends Exception {
        }
    }

    /** A file transfer: its key, files and progress, told by the engine (c.d.a.a.q) that moves them. */
    public abstract static class TransferTask extends TaskEvent implements c.d.a.a.c_2.e_2 {
        private static final int PROGRESS_MAX = 1000;

        TransferType type;
        String key;
        ProgressType[] files = new ProgressType[0];
        long[] done = new long[0];
        long totalSize;
        boolean fileInfoReady;
        long expiryTime;

        public static int getProgressMax() {
            return PROGRESS_MAX;
        }

        public void addListener(TransferTaskListener listener) {
            listeners.add(listener);
        }

        public void addTransferListener(TransferTaskListener listener) {
            listeners.add(listener);
        }

        public void setType(TransferType type) {
            this.type = type;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public TransferType getType() {
            return type;
        }

        public TransferType getTransferType() {
            return type;
        }

        public boolean isDirect() {
            return type == TransferType.SEND_DIRECTLY;
        }

        public String getKey() {
            return key;
        }

        /** The key, as the sender's message to the receiver. */
        public String getMessage() {
            return key;
        }

        public String getDeviceName() {
            return settings != null ? settings.getDeviceName() : null;
        }

        /** The peer's id: both sides are this device, known by its id or else its name. */
        public String getName() {
            return settings != null && settings.getDeviceId() != null ? settings.getDeviceId() : getDeviceName();
        }

        public int getFileCount() {
            return files.length;
        }

        public long getTotalSize() {
            return totalSize;
        }

        public long getTransferredSize() {
            long sum = 0;
            for (long bytes : done) {
                sum += bytes;
            }
            return sum;
        }

        public int getProgress() {
            return totalSize > 0 ? (int) (getTransferredSize() * PROGRESS_MAX / totalSize) : isCompleted() ? PROGRESS_MAX : 0;
        }

        public ProgressType[] getFiles() {
            return files;
        }

        public int getState() {
            return getResultCode();
        }

        /** True once the transfer has ended. */
        public boolean isActive() {
            return isCompleted();
        }

        public boolean isDone() {
            return isCompleted();
        }

        public boolean isCanceled() {
            return getResultCode() == 258;
        }

        /** A peer on this device never cancels for the other side. */
        public boolean isCanceledByPeer() {
            return false;
        }

        public boolean isOtherPartyCanceled() {
            return isCanceledByPeer();
        }

        public boolean isFileInfoReady() {
            return fileInfoReady;
        }

        public long getStartTime() {
            return startTime;
        }

        /** The end; 0 while the transfer runs. */
        public long getEndTime() {
            return endTime;
        }

        public long getExpiryTime() {
            return expiryTime;
        }

        @Override
        void transferBegan() {
            for (Object listener : listeners) {
                if (listener instanceof TransferTaskListener) {
                    ((TransferTaskListener) listener).onStart(this);
                }
            }
        }

        c.d.a.a.q engine;

        @Override
        void run() {
            engine = engine();
            engine.a(this);
            engine.h();
        }

        /** The engine that moves this transfer's files. */
        abstract c.d.a.a.q engine();

        @Override
        public void cancel() {
            if (engine != null) {
                engine.cancel();
            }
        }

        /** The engine's events, on the main looper. */
        @Override
        public void a(int category, int code, Object msg) {
            if (code == 2571) {
                message((String) msg);
            } else if (code == 2574) {
                long total = 0;
                for (c.d.a.a.q.c_2 file : (c.d.a.a.q.c_2[]) msg) {
                    total += file.e();
                }
                fileInfo((c.d.a.a.q.c_2[]) msg, total);
            } else if (category == 100) {
                c.d.a.a.q.c_2 file = (c.d.a.a.q.c_2) msg;
                for (int index = 0; index < files.length; index++) {
                    if (((c.d.a.a.q.c_2) files[index]).c().equals(file.c())) {
                        progress(index, file.f(), file.f() == file.e());
                    }
                }
            } else if (category == 1) {
                end(code, 0);
            } else {
                end(259, code);
            }
        }

        private void message(String key) {
            this.key = key;
            expiryTime = System.currentTimeMillis() + (isDirect() ? c.d.a.a.q.DIRECT_LIFETIME : c.d.a.a.q.UPLOAD_LIFETIME);
            for (Object listener : listeners) {
                if (listener instanceof MessageListener) {
                    ((MessageListener) listener).onMessage(this, key);
                }
            }
            changed();
        }

        private void fileInfo(ProgressType[] files, long totalSize) {
            this.files = files;
            this.totalSize = totalSize;
            done = new long[files.length];
            fileInfoReady = true;
            stateChanged();
            changed();
        }

        private void progress(int index, long bytes, boolean fileDone) {
            done[index] = bytes;
            for (Object listener : listeners) {
                if (listener instanceof TransferTaskListener) {
                    TransferTaskListener transferListener = (TransferTaskListener) listener;
                    transferListener.onProgress(this, getProgress(), PROGRESS_MAX, index, files[index]);
                    transferListener.onProgressChanged(this, getProgress(), PROGRESS_MAX, index, files[index]);
                    transferListener.onItemProgress(this, index, files.length, files[index]);
                    if (fileDone) {
                        transferListener.onItemEnd(this, index, files.length, files[index]);
                    }
                }
            }
            changed();
        }

        private void stateChanged() {
            for (Object listener : listeners) {
                if (listener instanceof TransferTaskListener) {
                    ((TransferTaskListener) listener).onStateChanged(this);
                }
            }
        }

        @Override
        void transferEnded() {
            if (getResultCode() == 257) {
                for (Object listener : listeners) {
                    if (listener instanceof TransferTaskListener) {
                        ((TransferTaskListener) listener).onCompleted(this);
                    }
                }
            }
            for (Object listener : listeners) {
                if (listener instanceof TransferTaskListener) {
                    ((TransferTaskListener) listener).onEnd(this);
                }
            }
            stateChanged();
        }

        /** Told of a transfer's progress; each method does nothing unless overridden. */
        public static class TransferTaskListener {
            public void onStart(TransferTask task) {
            }

            public void onStateChanged(TransferTask task) {
            }

            public void onProgress(TransferTask task, int progress, int max, int index, ProgressType file) {
            }

            public void onProgressChanged(TransferTask task, int progress, int max, int index, ProgressType file) {
            }

            public void onItemProgress(TransferTask task, int index, int count, ProgressType file) {
            }

            public void onItemEnd(TransferTask task, int index, int count, ProgressType file) {
            }

            public void onCompleted(TransferTask task) {
            }

            public void onEnd(TransferTask task) {
            }
        }

        /** Told of the peer's device name once a send to a device has its files in. */
        public static class TransferTaskCallback {
            public void onDeviceName(TransferTask task, String deviceName) {
            }
        }

        /** Told of the key a send was given. */
        public interface MessageListener {
            void onMessage(TransferTask task, String message);
        }
    }
}
