/*
 * Stand-in for the file-transfer SDK's task factory: the executors that its kinds of work run on,
 * one thread each, in order.
 */
package lib.transfer.sdk.base;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TransferTaskFactory {
    private static final TransferTaskFactory PROVIDER = new TransferTaskFactory();

    private final Map<TaskStorage, ExecutorService> executors = new EnumMap<>(TaskStorage.class);

    /** The kinds of work. */
    public enum TaskStorage {
        Command, CommandManager, Database, PushListener, ContentProvider
    }

    public static TransferTaskFactory getStorageProvider() {
        return PROVIDER;
    }

    /** The executor of a kind of work. */
    public synchronized ExecutorService getExecutor(TaskStorage storage) {
        ExecutorService executor = executors.get(storage);
        if (executor == null) {
            executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>());
            executors.put(storage, executor);
        }
        return executor;
    }

    /** A store's executor: what reads or writes that store runs there, in order. */
    public ExecutorService getStorage(TaskStorage storage) {
        return getExecutor(storage);
    }
}
