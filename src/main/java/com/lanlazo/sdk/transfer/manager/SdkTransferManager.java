/*
 * Manages file transfers on top of a bound transfer service. Public calls such as receive, upload,
 * uploadToDevice and sendDirect build a task. startTransfer then tags the task with its UI mode
 * and settings, attaches pushListener, and either starts it on the bound service or queues it
 * until the connection arrives. pushListener keeps activeTransfers newest first and tells
 * TransferListeners about starts and ends. On code 257 it records history and scans received
 * media. onInit must run before work that uses the command executor or history store. onDestroy
 * stops services, unbinds and deletes the cache directory.
 */
package com.lanlazo.sdk.transfer.manager;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import lib.transfer.core.base.Client.ClientSettings;
import lib.transfer.core.base.ProgressValue;
import lib.transfer.core.base.ProgressValue.ProgressType;
import lib.transfer.core.base.Sending.FileEntry;
import lib.transfer.sdk.base.KeyLookupTask;
import lib.transfer.sdk.base.PushNotificationTask;
import lib.transfer.sdk.base.ReceiveKeyTask;
import lib.transfer.sdk.base.ReceiveTransferTask;
import lib.transfer.sdk.base.ServiceInitTask;
import lib.transfer.sdk.base.ServiceStartTask;
import lib.transfer.sdk.base.StringResources;
import lib.transfer.sdk.base.TaskStorageProvider;
import lib.transfer.sdk.base.Tasks.TaskEvent;
import lib.transfer.sdk.base.Tasks.TaskEvent.TaskEventListener;
import lib.transfer.sdk.base.Tasks.TaskEvent.TaskStartException;
import lib.transfer.sdk.base.Tasks.TaskEvent.TaskStorageException;
import lib.transfer.sdk.base.Tasks.TransferTask;
import lib.transfer.sdk.base.Tasks.TransferTask.TransferTaskCallback;
import lib.transfer.sdk.base.Tasks.TransferTask.TransferTaskListener;
import lib.transfer.sdk.base.TransferOptions;
import lib.transfer.sdk.base.TransferOptions.ConflictPolicy;
import lib.transfer.sdk.base.TransferOptions.TransferConfig;
import lib.transfer.sdk.base.TransferTaskFactory;
import lib.transfer.sdk.base.TransferTaskFactory.TaskStorage;
import lib.transfer.sdk.base.config.DefaultValues;
import vendor.transfer.sdk.common.type.TransferType;
import lib.transfer.sdk.base.util.FileUtils;
import lib.transfer.sdk.base.util.MediaScanner;
import lib.transfer.sdk.base.util.UriResolver;

import com.lanlazo.sdk.transfer.activity.ActivityActivity;
import com.lanlazo.sdk.transfer.activity.DummyActivity;
import com.lanlazo.sdk.transfer.activity.ReceiveActivity;
import com.lanlazo.sdk.transfer.activity.SendActivity;
import com.lanlazo.sdk.transfer.manager.base.BaseNotification;
import com.lanlazo.sdk.transfer.service.TransferService;

import java.io.File;
import java.util.EnumSet;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

/**
 * Provides APIs to send files to and receive files from other devices.
 */
public class SdkTransferManager extends BaseNotification {

	/**
	 * Set by startServices and cleared by stopServices; onDestroy reads it to decide whether a
	 * stop is needed.
	 */
	private boolean running;
	/**
	 * Non-null only between onServiceConnected and onServiceDisconnected; startTransfer starts
	 * tasks directly only while it is set.
	 */
	private TransferService.TransferBinder transferBinder;
	/**
	 * Tasks started before the service connected. The list is created lazily, then flushed and
	 * reset to null in onServiceConnected.
	 */
	private List<TransferTask> pendingTransfers;
	private HistoryStore historyStore;

	/**
	 * Non-null from the first bind until a disconnect, so startTransfer binds at most once while a
	 * bind is pending.
	 */
	private ServiceConnection serviceConnection;
	/**
	 * Newest transfer first, since pushListener inserts at index 0. Being a LinkedList, it must
	 * not be changed while it is iterated.
	 */
	private List<TransferTask> activeTransfers = new LinkedList<>();
	/**
	 * Copy-on-write, so a listener may add or remove listeners while being notified.
	 */
	private List<TransferListener> listeners = new CopyOnWriteArrayList<>();

	private TransferSettings settings = new TransferSettings();
	/**
	 * Posts to the main thread; the keepalive and the inactivity checks run through it.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Set in onInit; used for push notifications, key lookups and media scans.
	 */
	private ExecutorService commandExecutor;
	/**
	 * Starts empty, so no history is recorded until addHistoryOption is called.
	 */
	private EnumSet<HistoryOption> historyOptions = EnumSet.noneOf(HistoryOption.class);

	public static final String
			ACTION_START_ACTIVITY = String.format("%s.ACTION_START_ACTIVITY", SdkTransferHolder.class.getSimpleName());

	private static String DEFAULT_DEVICE_NAME = "Example Share Kit";

	public enum UiMode {
		UI_MODE_ACTIVITY,
		UI_MODE_DIALOG
	}

	public enum HistoryOption {
		/**
		 * Enables transfer history
		 */
		RECORD_TRANSFER_HISTORY,
		/**
		 * Enables device history
		 */
		RECORD_DEVICE_HISTORY
	}

	public SdkTransferManager() {
		super(true);

		// Built here but never scheduled
		Runnable keepAliveCommand = new Runnable() {
			@Override
			public void run() {
				ServiceInitTask task = new ServiceInitTask();
				task.setSettings(settings);

				try {
					task.start(context, commandExecutor);
				} catch (TaskStartException e) {
					e.printStackTrace();
				} catch (TaskStorageException e) {
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * Returns the settings that are applied to the transfers started by this manager.
	 *
	 * @return the settings of this device
	 */
	public ClientSettings getSettings() {
		return this.settings;
	}

	/**
	 * Once the task reports the peer's device name, sends a push notification carrying the key
	 * this callback was built with.
	 */
	private class PushKeyCallback extends TransferTaskCallback {

		private String pushKey;

		public PushKeyCallback(String pushKey) {
			this.pushKey = pushKey;
		}

		@Override
		public void onDeviceName(TransferTask task, String deviceName) {
			sendPushNotification(pushKey, deviceName);
		}
	}

	/**
	 * Target of the notification's content intent. onHandleIntent runs off the main thread, so the
	 * work is posted to the main looper before it reads the manager's state.
	 */
	public static class NotificationIntentService extends IntentService {

		public NotificationIntentService() {
			super(NotificationIntentService.class.getSimpleName());
		}

		@Override
		protected void onHandleIntent(Intent intent) {
			if (intent.getAction().equals(ACTION_START_ACTIVITY)) {
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new Runnable() {
					@Override
					public void run() {
						if(SdkTransferHolder.getInstance() == null) {
							return;
						}
						SdkTransferManager manager = SdkTransferHolder.getInstance().getTransferManager();
						// Index 0 is the most recently started transfer; with none left the tap is
						// ignored.
						TransferTask task = manager.getTransfer(0);
						if (task == null) {
							return;
						}
						Intent intent;
						// Only tasks started with UI_MODE_ACTIVITY open a transfer screen. Direct
						// tasks go to ActivityActivity, and others go to SendActivity or
						// ReceiveActivity by type. Any other mode opens DummyActivity.
						if (task.hasOption("SDK_UI_MODE") && task.getOption("SDK_UI_MODE").equals(UiMode.UI_MODE_ACTIVITY)) {
							if (!task.isDirect()) {
								if (task.getType().isSend()) {
									intent = new Intent(manager.context, SendActivity.class);
								} else {
									intent = new Intent(manager.context, ReceiveActivity.class);
								}
								intent.setAction(ACTION_START_ACTIVITY);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							} else {
								intent = new Intent(manager.context, ActivityActivity.class);
								intent.setAction(ACTION_START_ACTIVITY);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							}
						} else {
							intent = new Intent(manager.context, DummyActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						}
						// Every branch sets FLAG_ACTIVITY_NEW_TASK, which Android requires when an
						// activity is started from a service context.
						startActivity(intent);
					}
				});

			}
		}
	}

	/**
	 * On connect, configures the service notification and then starts any queued tasks. On
	 * disconnect, clears both fields so the next startTransfer binds again.
	 */
	private class TransferServiceConnection implements ServiceConnection {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			transferBinder = (TransferService.TransferBinder) service;
			transferBinder.setTitle(context.getString(StringResources.notification_title_service));

			TransferConfig config = SdkTransferHolder.getInstance().getConfig();

			// Config values win; otherwise DefaultValues supplies the notification id and the
			// icon.
			if(config.getNotificationId() != null) {
				transferBinder.setNotificationId(config.getNotificationId());
			} else {
				transferBinder.setNotificationId(DefaultValues.getNotificationId());
			}

			if(config.getNotificationIcon() != null) {
				transferBinder.setIcon(config.getNotificationIcon());
			} else {
				transferBinder.setIcon(BitmapFactory.decodeResource(context.getResources(), DefaultValues.getIcon()));
			}

			Intent intent = new Intent(context, NotificationIntentService.class);
			intent.setAction(ACTION_START_ACTIVITY);
			// Request code 0 with FLAG_UPDATE_CURRENT keeps a single PendingIntent. A tap always
			// reaches NotificationIntentService, which opens the newest transfer.
			PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			transferBinder.setContentIntent(pendingIntent);

			// Queued tasks start in the order they were added. The queue is then dropped, so later
			// tasks start directly.
			if (pendingTransfers != null) {
				for (TransferTask task : pendingTransfers) {
					transferBinder.startTransfer(task, TransferTaskFactory.getStorageProvider().getExecutor(TaskStorage.Command));
				}
				pendingTransfers = null;
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			transferBinder = null;
			serviceConnection = null;
		}
	}

	/**
	 * A file which will be sent.
	 */
	public static class UriFileItem implements FileEntry {

		private File file;
		private String displayName;
		private Uri uri;

		/**
		 * Constructs the file item with a given Uri which refers a file.
		 *
		 * @param context a context to resolve {@code uri}.
		 * @param uri the Uri of the file that this item will hold.
		 * @param cancel a flag to cancel work in progress.
		 */
		public UriFileItem(Context context, Uri uri, AtomicBoolean cancel) {
			// Resolves the Uri into the shared cache directory. If resolution returns null or the
			// resulting path does not exist, file and uri stay null and isValid returns false;
			// getName, getLength and getLastModified must not be called on such an item.
			File cacheFile = getCacheFile(context);
			StringBuilder nameBuilder = new StringBuilder();
			Uri fileUri = UriResolver.resolve(context, uri, cacheFile, null, nameBuilder, cancel);

			if(fileUri != null) {
				File f = new File(fileUri.getPath());
				if(f.exists()) {
					this.file = f;
					this.uri = fileUri;

					// The name reported by the resolver becomes the display name only when
					// non-empty; otherwise getName falls back to the file's own name.
					String name = nameBuilder.toString();

					if(name != null && !name.isEmpty()) {
						this.displayName = name;
					}
				}
			}
		}

		/**
		 * Constructs the file item with a file.
		 *
		 * @param file the file that this item will hold.
		 */
		public UriFileItem(File file) {
			this.file = file;
			// Built from the File's own URI, so this constructor gives a valid item for any
			// non-null file.
			this.uri = Uri.parse(file.toURI().toString());
		}

		@Override
		public String getName() {
			return this.displayName == null ? this.file.getName() : this.displayName;
		}

		@Override
		public long getLastModified() {
			// Seconds, not milliseconds: 12,345 ms gives 12.
			return this.file.lastModified() / 1000;
		}

		public boolean isValid() {
			return this.uri != null && this.file != null;
		}

		@Override
		public Uri getUri() {
			return this.uri;
		}

		@Override
		public long getLength() {
			return this.file.length();
		}
	}

	/**
	 * Adds a listener object that will be notified when a transfer object is added or removed.
	 *
	 * @param listener an object that will be notified.
	 * @see #removeListener(TransferListener)
	 */
	public void addListener(TransferListener listener) {
		listeners.add(listener);
	}

	/**
	 * Removes a listener object.
	 *
	 * @param listener an object that will be removed.
	 * @see #addListener(TransferListener)
	 */
	public void removeListener(TransferListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Adds a {@link HistoryOption} that will record transfer histories.
	 *
	 * @param option {@link HistoryOption}
	 * @see HistoryOption
	 */
	public void addHistoryOption(HistoryOption option) {
		historyOptions.add(option);
	}

	/**
	 * Stores the UI mode as an option that NotificationIntentService reads later. Also gives the
	 * task this manager's settings and pushListener. An InactivityWatcher is added only when the
	 * configured timeout is positive.
	 */
	private void startTransfer(final TransferTask task, final UiMode uiMode) {
		task.putOption("SDK_UI_MODE", uiMode);
		task.setSettings(settings);
		task.addListener(pushListener);

		if(SdkTransferHolder.getInstance().getConfig().getInactivityTimeout() > 0)
		{
			task.addListener(new InactivityWatcher());
		}

		// Before the binder exists, every task is queued. For example, two calls before the
		// connection both queue, but only the first binds, because serviceConnection is then
		// non-null.
		if (transferBinder == null) {
			if (pendingTransfers == null) {
				pendingTransfers = new CopyOnWriteArrayList<>();
			}
			pendingTransfers.add(task);
		}

		if (transferBinder == null && serviceConnection == null) {
			serviceConnection = new TransferServiceConnection();

			Intent intent = new Intent(context, TransferService.class);
			context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
		}  else {
			// With a binder the task starts at once; with a bind pending and no binder, the
			// queuing above is all that happens.
			if (transferBinder != null) {
				transferBinder.startTransfer(task, TransferTaskFactory.getStorageProvider().getExecutor(TaskStorage.Command));
			}
		}
	}

	/**
	 * Reposts itself before each run, so it repeats every 10*60*1000 = 600,000 ms until
	 * stopServices or onDestroy removes it.
	 */
	private Runnable keepAliveTask = new Runnable() {
		@Override
		public void run() {
			// Run next keepalive
			mainHandler.postDelayed(this, 10*60*1000);

			// Restart/keepalive service
			startServices(commandExecutor);
		}
	};

	/**
	 * running is set true before the start attempt and start failures are ignored, so onDestroy
	 * still calls stopServices after a failed start.
	 */
	private void startServices(ExecutorService executor) {
		ServiceStartTask task = new ServiceStartTask();
		running = true;
		task.setSettings(settings);

		try {
			task.start(context, executor);
		} catch (TaskStartException e) {

		} catch (TaskStorageException e) {

		}
	}

	/**
	 * Removes the keepalive first so it cannot restart services after the stop. running goes false
	 * even if the stop task fails to start.
	 */
	private void stopServices(ExecutorService executor) {
		mainHandler.removeCallbacks(keepAliveTask);
		running = false;

		TaskStorageProvider task = new TaskStorageProvider();
		task.setSettings(settings);

		try {
			task.start(context, executor);
		} catch (TaskStartException e1) {

		} catch (TaskStorageException e1) {

		}
	}

	private TaskEventListener pushListener = new TaskEventListener() {
		@Override
		public void onStart(TaskEvent event) {
			super.onStart(event);
			final TransferTask transfer = (TransferTask)event;

			// Inserting at 0 keeps the newest transfer first, which getTransfer(0) and the
			// notification tap rely on.
			activeTransfers.add(0, transfer);

			for (final TransferListener listener : listeners) {
				listener.onTransferAdded(transfer);
			}
		}

		@Override
		public void onEnd(TaskEvent event) {
			super.onEnd(event);
			final TransferTask transfer = (TransferTask)event;

			// History and media scanning happen only for completed tasks with result code 257.
			// Listeners hear onTransferRemoved for every end, but onEnd itself does not take the
			// task out of activeTransfers.
			if (event.isCompleted()) {
				if (event.getResultCode() == 257) {
					recordTransfer(transfer);

					// Only receive-type transfers trigger a media scan.
					if(transfer.getType().isReceive()) {
						scanMediaFiles(transfer);
					}
				}
			}

			for (TransferListener listener : listeners) {
				listener.onTransferRemoved(transfer);
			}
		}
	};

	/**
	 * Returns early when no storage provider exists.
	 */
	private void recordTransfer(final TransferTask task) {
		if(TransferTaskFactory.getStorageProvider() == null) {
			return;
		}

		if (historyOptions.contains(HistoryOption.RECORD_TRANSFER_HISTORY) || task.getType() == TransferType.UPLOAD_TO_SERVER) {
			activeTransfers.remove(task);
			historyStore.remove(task);
		}
		// Device history is skipped for UPLOAD_TO_SERVER. The write runs on the Database executor,
		// and the holder is checked again there because it may be gone by the time the job runs.
		if (historyOptions.contains(HistoryOption.RECORD_DEVICE_HISTORY) && task.getType() != TransferType.UPLOAD_TO_SERVER) {
			TransferTaskFactory.getStorageProvider().getExecutor(TaskStorage.Database).execute(new Runnable() {
				@Override
				public void run() {
					if (SdkTransferHolder.getInstance() == null) return;
					SdkTransferHolder.getInstance().getHistoryStore().record(task.getKey(), task.getDeviceName(), task.getFileCount(), task.getTotalSize());
					SdkTransferHolder.getInstance().getHistoryStore().getDeviceHistory().record(task.getKey(), task.getDeviceName(), task.getFileCount(), task.getTotalSize());
				}
			});
		}
	}

	/**
	 * Before KitKat, the whole external storage is announced with ACTION_MEDIA_MOUNTED, which may
	 * throw SecurityException. Later versions scan only the transferred media files.
	 */
	private void scanMediaFiles(TransferTask task) {
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			try {
				context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
			} catch (SecurityException e) {
				e.printStackTrace();
			}
		} else {
			// The file array is cloned so the background job works on a snapshot taken now.
			final ProgressType[] files = task.getFiles().clone();

			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					List<String> scanFileList = new LinkedList<>();
					for (ProgressType p : files) {
						String type = guessMimeType(FileUtils.getFile(p.getPath()));
						// Only image, audio and video MIME types are scanned. Files whose type
						// cannot be guessed are skipped, and an empty list skips the scanner call
						// entirely.
						if (type != null && (type.startsWith("image") || type.startsWith("audio") || type.startsWith("video"))) {
							scanFileList.add(FileUtils.toMediaUri(context, p.getPath()));
						}
					}
					if (!scanFileList.isEmpty()) {
						MediaScanner.getInstance().scan(
								context,
								scanFileList.toArray(new String[0]),
								null);
					}
				}
			};

			// Runs on commandExecutor, which onInit must already have set.
			commandExecutor.execute(runnable);
		}
	}

	/**
	 * Start failures are swallowed, so a notification that cannot start fails silently.
	 */
	private void sendPushNotification(String pushKey, String deviceName) {
		// Send a push notification about this transfer.
		PushNotificationTask task = new PushNotificationTask();
		task.configure(deviceName, pushKey, context.getResources().getString(StringResources.message_push_key), null);

		try {
			task.execute(context, commandExecutor);
		} catch (TaskStartException e) {
		} catch (TaskStorageException e) {
		}
	}

	@Override
	protected void onInit() {
		super.onInit();

		// The holder must exist before init. It supplies the history store, and the storage
		// provider supplies the command executor.
		if(SdkTransferHolder.getInstance() == null) {
			throw new IllegalStateException();
		}

		historyStore = SdkTransferHolder.getInstance().getHistoryStore();
		commandExecutor = TransferTaskFactory.getStorageProvider().getExecutor(TaskStorage.CommandManager);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops every pending main-thread callback, including the keepalive and any inactivity
		// checks.
		mainHandler.removeCallbacksAndMessages(null);

		if (running) {
			stopServices(null);
		}

		// Unbinds only if a bind was made and was not cleared by a disconnect.
		if (serviceConnection != null) {
			context.unbindService(serviceConnection);
		}

		File cacheFile = getCacheFile(context);

		// Deletes the cache directory that UriFileItem resolves into; delete failures are ignored.
		if(cacheFile != null && cacheFile.exists() && cacheFile.isDirectory()) {
			try {
				FileUtils.delete(cacheFile);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Returns null when the file is null or missing, or when it has no extension.
	 */
	private static String guessMimeType(File file) {
		String mimeType = null;

		if (file != null && file.exists()) {
			String extension = FileUtils.getExtension(file.getPath());
			if (extension != null) {
				mimeType = FileUtils.getMimeType(extension);
			}
		}

		return mimeType;
	}
	/**
	 * One fixed directory under the app cache, named after the TransferOptions class name. Every
	 * UriFileItem shares it, and onDestroy deletes it.
	 */
	private static File getCacheFile(Context context) {
		return new File(context.getCacheDir(), TransferOptions.class.getName());
	}
	/**
	 * Returns the number of {@link TransferTask} objects held by this manager.
	 *
	 * @return the total count of {@link TransferTask} objects held by this manager.
	 */
	public int getTransferCount() {
		return activeTransfers.size();
	}
	/**
	 * Returns the {@link TransferTask} object at a given index.
	 *
	 * @return the {@link TransferTask} object at a given {@code index}
	 */
	public TransferTask getTransfer(int index) {
		// An index at or past the size gives null; the index must not be negative.
		if (activeTransfers != null && activeTransfers.size() > index) {
			return activeTransfers.get(index);
		} else {
			return null;
		}
	}
	/**
	 * Removes completed transfers.
	 */
	public void clearFinished() {
		if (activeTransfers != null) {
			// Completed tasks are collected first and removed afterwards, since removing from the
			// LinkedList during the loop would throw ConcurrentModificationException.
			List<TransferTask> finished = new LinkedList<>();
			for (TransferTask event : activeTransfers) {
				if (event.isCompleted()) {
					finished.add(event);
				}
			}

			for (TransferTask task : finished) {
				activeTransfers.remove(task);
			}
		}
	}

	/**
	 * Starts a {@link KeyLookupTask} for the given key. Does nothing if {@code key} is null.
	 *
	 * @param key the key to look up.
	 */
	public void lookupKey(String key) {
		// A null key is a no-op.
		if (key == null) {
			return;
		}

		KeyLookupTask task = new KeyLookupTask();
		task.setKey(key);
		task.setSettings(settings);

		try {
			// Start failures are only printed; nothing comes back to the caller from here.
			task.execute(context, commandExecutor);
		} catch (TaskStartException e) {
			e.printStackTrace();
		} catch (TaskStorageException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Starts receiving files with the given key.
	 */
	public void receive(String key, TaskEventListener listener, UiMode uiMode) {
		ReceiveKeyTask task = new ReceiveKeyTask();

		if (listener != null) {
			task.addListener(listener);
		}

		Pattern pattern = SdkTransferHolder.getInstance().getConfig().getPattern();

		// When the config supplies a pattern, the key is set through setKeyWithPattern instead.
		if(pattern == null) {
			task.setKey(key);
		} else {
			task.setKeyWithPattern(key, pattern);
		}

		task.setType(TransferType.RECEIVE);
		startTransfer(task, uiMode);
	}
	/**
	 * Sends files to the device holding the key, in HYBRID mode. The PushKeyCallback sends a push
	 * notification once the peer's device name is known.
	 */
	public void uploadToDevice(String key, List<FileEntry> files, TaskEventListener listener, UiMode uiMode) {
		ReceiveTransferTask task = new ReceiveTransferTask();

		if (listener != null) {
			task.addListener(listener);
		}

		task.setCallback(new PushKeyCallback(key));
		task.setFiles(files, ProgressValue.TransferMode.HYBRID);
		task.setType(TransferType.UPLOAD_TO_DEVICE);
		task.setKey(key);

		startTransfer(task, uiMode);
	}
	/**
	 * Sends files in DIRECT mode without setting a key.
	 */
	public void sendDirect(List<FileEntry> files, TaskEventListener listener, UiMode uiMode) {
		ReceiveTransferTask task = new ReceiveTransferTask();

		if (listener != null) {
			task.addListener(listener);
		}

		task.setFiles(files, ProgressValue.TransferMode.DIRECT);
		task.setType(TransferType.SEND_DIRECTLY);

		startTransfer(task, uiMode);
	}
	/**
	 * Uploads in UPLOAD mode with the UPLOAD_TO_SERVER type, which recordTransfer handles apart
	 * from the other types.
	 */
	public void upload(List<FileEntry> files, TaskEventListener listener, UiMode uiMode) {
		ReceiveTransferTask task = new ReceiveTransferTask();

		if (listener != null) {
			task.addListener(listener);
		}

		task.setFiles(files, ProgressValue.TransferMode.UPLOAD);
		task.setType(TransferType.UPLOAD_TO_SERVER);

		startTransfer(task, uiMode);
	}
	/**
	 * Cancels the given transfer if it is running and removes it from this manager.
	 */
	public void cancelTransfer(TransferTask task) {
		// Only a running task matching by identity is cancelled, released and removed; a task that
		// is not running stays in the list. The break right after remove avoids the
		// ConcurrentModificationException that continuing the iteration would throw.
		for (TaskEvent event : activeTransfers) {
			if (event.isRunning() && event == task) {
				event.cancel();
				event.release();
				activeTransfers.remove(task);
				break;
			}
		}
	}
	/**
	 * @exclude
	 */
	public interface TransferListener {
		/**
		 * This method will be called when a transfer is added.
		 *
		 * @param task a newly added transfer.
		 */
		void onTransferAdded(TransferTask task);
		/**
		 * This method will be called when a transfer is removed.
		 *
		 * @param task a removed transfer.
		 */
		void onTransferRemoved(TransferTask task);
	}
	/**
	 * Cancels a transfer once no activity has been seen for the configured timeout. Progress
	 * callbacks refresh lastActivityTime. A check posted on the main handler compares the idle
	 * time with timeoutMs and reposts itself until it cancels the task or onEnd removes it.
	 */
	private class InactivityWatcher extends TaskEventListener
	{
		private long timeoutMs;
		private long checkIntervalMs;

		private TransferTask transfer;
		private long lastActivityTime;
		boolean started = false;

		@Override
		public void onStart(TaskEvent event) {
			super.onStart(event);

			transfer = (TransferTask)event;
			transfer.addTransferListener(progressCallback);

			timeoutMs = SdkTransferHolder.getInstance().getConfig().getInactivityTimeout();
			// Checks every half timeout, clamped to between 1 and 5 seconds. A 30,000 ms timeout
			// gives 15,000, clamped to 5,000; a 1,500 ms timeout gives 750, raised to 1,000.
			checkIntervalMs = Math.min(Math.max(timeoutMs / 2, 1000L), 5000L);
			started = false;
		}

		@Override
		public void onEnd(TaskEvent event) {
			super.onEnd(event);
			mainHandler.removeCallbacks(timeoutCheck);
		}

		private TransferTaskListener progressCallback = new TransferTaskListener() {

			@Override
			public void onStart(TransferTask task) {
				super.onStart(task);

				lastActivityTime = System.currentTimeMillis();

				// started keeps to one check chain per task start, even if onStart fires again.
				if(!started) {
					started = true;
					if(timeoutMs > 0) {
						mainHandler.postDelayed(timeoutCheck, checkIntervalMs);
					}
				}
			}

			@Override
			public void onProgress(TransferTask task, int index, int total, int progress, ProgressType progressType) {
				super.onProgress(task, index, total, progress, progressType);
				lastActivityTime = System.currentTimeMillis();
			}

			@Override
			public void onItemProgress(TransferTask task, int index, int total, ProgressType progressType) {
				super.onItemProgress(task, index, total, progressType);
				lastActivityTime = System.currentTimeMillis();
			}

			@Override
			public void onEnd(TransferTask task) {
				super.onEnd(task);
				lastActivityTime = System.currentTimeMillis();
			}

			@Override
			public void onItemEnd(TransferTask task, int index, int total, ProgressType progressType) {
				super.onItemEnd(task, index, total, progressType);
				lastActivityTime = System.currentTimeMillis();
			}
		};

		private Runnable timeoutCheck = new Runnable() {
			@Override
			public void run() {
				boolean completed = false;
				// A lastActivityTime of 0 means no activity has been seen yet, so nothing is
				// cancelled. With a 10,000 ms timeout, an idle gap of 10,001 ms cancels the task.
				if(timeoutMs > 0 && lastActivityTime > 0 && System.currentTimeMillis() - lastActivityTime > timeoutMs) {
					if(transfer != null && !transfer.isCompleted()) {
						transfer.cancel();
						completed = true;
					}
				}

				// Stops reposting once it has cancelled; otherwise it reschedules itself.
				if(!completed && checkIntervalMs > 0) {
					mainHandler.postDelayed(this, checkIntervalMs);
				}
			}
		};
	}
	/**
	 * ClientSettings given to every task. Only the device name, device id, save location and
	 * rename policy come from the holder's config; the rest are constants.
	 */
	private class TransferSettings implements ClientSettings {

		private Uri getDownloadsUri() {
			return Uri.fromFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS));
		}

		@Override
		public String getDeviceName() {
			String deviceName = null;

			if(SdkTransferHolder.getInstance() != null && SdkTransferHolder.getInstance().getConfig() != null) {
				deviceName = SdkTransferHolder.getInstance().getConfig().getDeviceName();
			}

			// Falls back to DEFAULT_DEVICE_NAME when the holder, its config or the configured name
			// is missing.
			return deviceName == null ? DEFAULT_DEVICE_NAME : deviceName;
		}

		@Override
		public int getNotificationIcon() {
			return 0;
		}

		@Override
		public String getAccessKey() {
			return null;
		}

		@Override
		public String getDeviceId() {
			return SdkTransferHolder.getInstance() != null ? SdkTransferHolder.getInstance().getConfig().getDeviceId() : null;
		}

		@Override
		public String getUserName() {
			return null;
		}

		@Override
		public boolean isAutoAccept() {
			return true;
		}

		@Override
		public String getCustomHeader() {
			return null;
		}

		@Override
		public Uri getSaveUri() {
			Uri saveUri = null;

			if(SdkTransferHolder.getInstance() != null && SdkTransferHolder.getInstance().getConfig() != null) {
				File saveDirectory = SdkTransferHolder.getInstance().getConfig().getSaveDirectory();

				if(saveDirectory != null) {
					saveUri = Uri.fromFile(saveDirectory);
				}
			}

			// A configured save directory wins; otherwise files go to the public Downloads
			// directory.
			if(saveUri == null) {
				saveUri = getDownloadsUri();
			}
			return saveUri;
		}

		@Override
		public boolean isNotificationEnabled() {
			return true;
		}

		@Override
		public boolean shouldRename() {
			// True only when a holder exists and its conflict policy is RENAME.
			return SdkTransferHolder.getInstance() != null &&
					SdkTransferHolder.getInstance().getConfig().getConflictPolicy() == ConflictPolicy.RENAME;
		}

		@Override
		public boolean shouldShowProgress() {
			return true;
		}

		@Override
		public boolean isPersistent() {
			return false;
		}

		@Override
		public int getRetryCount() {
			return 0;
		}

		@Override
		public String getBaseUrl() {
			return null;
		}

		@Override
		public String getLocale() {
			return null;
		}
	}
}
