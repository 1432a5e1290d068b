/*
 * Drives two status-bar notifications: one listing incoming shared keys that were not received
 * automatically, and one summarizing the transfers in progress. handleBundle starts a receive
 * check, whose peer lookup either starts a receive at once or adds the push to the push
 * notification and stores its key. Between onStart and onStop a transfer listener feeds each new
 * task into the transfer notification; the task's own listeners then keep the summary current.
 * Tapping the transfer notification goes through TransferIntentService, which opens an activity
 * chosen by the newest transfer's UI mode. release cancels both notifications.
 */
package com.lanlazo.sdk.transfer.manager;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import lib.transfer.core.base.ProgressValue;
import vendor.transfer.engine.core.PushMessage;
import lib.transfer.sdk.base.IdResources;
import lib.transfer.sdk.base.StringResources;
import lib.transfer.sdk.base.TransferOptions;
import lib.transfer.sdk.base.info.PeerInfo;
import lib.transfer.sdk.base.data.ReceivedKeyInfo;
import vendor.transfer.sdk.common.notification.NotificationHolder;
import vendor.transfer.sdk.common.notification.NotificationIcons;
import lib.transfer.sdk.base.Tasks.TaskEvent;
import lib.transfer.sdk.base.Tasks.TransferTask;
import vendor.transfer.sdk.common.type.TransferType;
import lib.transfer.sdk.base.util.SizeFormatter;

import com.lanlazo.sdk.transfer.activity.ActivityActivity;
import com.lanlazo.sdk.transfer.activity.DummyActivity;
import com.lanlazo.sdk.transfer.manager.base.BaseManager;

import java.util.LinkedList;
import java.util.List;

public class SdkNotificationManager extends BaseManager {
	/**
	 * Both notification holders are created on first use and set back to null by release, so the
	 * next event builds a fresh one.
	 */
	private PushNotification pushNotification;
	private TransferNotification transferNotification;
	
	public SdkNotificationManager() {
		super(true);
	}

	/**
	 * Takes the small and large icons from the SDK settings, and falls back to the defaults for
	 * whichever one is unset.
	 */
	private class BaseNotification extends NotificationHolder {
		public BaseNotification(Context context, int id) {
			super(context, id);

			TransferOptions.Settings settings = SdkTransferHolder.getInstance().getConfig();

			if (settings.getSmallIcon() != null) {
				getBuilder().setSmallIcon(settings.getSmallIcon());

			} else {
				getBuilder().setSmallIcon(NotificationIcons.getDefaultSmallIcon());
			}

			if (settings.getLargeIcon() != null) {
				getBuilder().setLargeIcon(settings.getLargeIcon());

			} else {
				// The default large icon is given as a resource id, so it is decoded into the
				// bitmap the builder needs.
				getBuilder().setLargeIcon(BitmapFactory.decodeResource(context.getResources(), NotificationIcons.getDefaultLargeIcon()));
			}
		}
	}

	private void showPushNotification(PushMessage.Content data) {
		if (pushNotification == null) {
			pushNotification = new PushNotification();
		}
		pushNotification.addPush(data);
	}

	/**
	 * Only additions change the notification; a removed transfer stays in the notification's item
	 * list.
	 */
	private SdkTransferManager.TransferListener transferListener = new SdkTransferManager.TransferListener() {
		@Override
		public void onTransferAdded(TransferTask transfer) {
			if (transferNotification == null) {
				transferNotification = new TransferNotification();
			}
			transferNotification.addTransfer(transfer);
		}

		@Override
		public void onTransferRemoved(TransferTask transfer) {
		}
	};

	private class ReceiveRequestHandler extends ReceiveHandler {

		public ReceiveRequestHandler(Context context) {
			super(context, SdkTransferHolder.getInstance().getTransferManager().getSettings());
		}

		@Override
		public boolean accept(final PushMessage.Content data, final ReceivedKeyInfo.ReceivedKeyData receivedKeyData) {
			// The lookup reports its outcome through the listener, so accept returns false before
			// the decision below is made.
			SdkTransferHolder.getInstance().getPeerLookup().lookup(data.getDeviceId(), new PeerLookup.LookupListener() {
				@Override
				public void onError(String tag) {
					// Without the peer, the push is taken as from an untrusted one.
					onResult(tag, null);
				}

				@Override
				public void onResult(String tag, PeerInfo.PeerData peerData) {
					TransferOptions.TrustPolicy trustPolicy = SdkTransferHolder.getInstance().getConfig().getTrustPolicy();
					// A receive starts automatically when the policy is ON, whatever the peer, or
					// when it is ASK and the peer was found and is trusted. In every other case,
					// such as ASK with a failed lookup, the push is shown and its key is kept.
					if ((peerData != null && peerData.isTrusted() && trustPolicy == TransferOptions.TrustPolicy.ASK) || (trustPolicy == TransferOptions.TrustPolicy.ON)) {
						// Auto receive
						SdkTransferHolder.getInstance().getTransferManager().receive(data.getKey(), null, SdkTransferManager.UiMode.UI_MODE_ACTIVITY);

					} else {
						// Show notification
						showPushNotification(data);

						// Update key list
						SdkTransferHolder.getInstance().getHistoryStore().getReceivedKeys().add(receivedKeyData);

						// Save key
						ReceivedKeyInfo.save(SdkNotificationManager.this.context, receivedKeyData);
					}
				}
			});

			return false;
		}
	}

	private class PushNotification extends BaseNotification {
		/**
		 * Pushes in arrival order; null until the first push and again after clear.
		 */
		private List<PushMessage.Content> pending;

		public PushNotification() {
			super(SdkNotificationManager.this.context, IdResources.sdk_push_notification);

			Intent intent = new Intent(SdkNotificationManager.this.context, ActivityActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and refreshes its
			// extras.
			PendingIntent contentIntent = PendingIntent.getActivity(SdkNotificationManager.this.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

			getBuilder().setContentIntent(contentIntent);
		}

		private void showPending() {
			if (pending == null || pending.isEmpty()) return;

			String title = SdkNotificationManager.this.context.getString(StringResources.notification_title_transfer);

			getBuilder().setContentTitle(title).setWhen(System.currentTimeMillis());

			// With several pushes the collapsed text reads as the count plus a label, for example
			// 3 pending gives "3 …". The inbox style then adds one line per push, and the badge
			// number is set to 3. A single push is shown as big text instead.
			if (pending.size() > 1) {
				String summary = String.format("%d %s", pending.size(), SdkNotificationManager.this.context.getString(StringResources.sdk_new_shared));

				getBuilder().setContentText(summary);

				NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();

				style.setBigContentTitle(summary);
				String fileLabel = SdkNotificationManager.this.context.getString(StringResources.sdk_files);

				for (PushMessage.Content data : pending) {
					style.addLine(String.format("%1$s %2$s/%3$d %4$s", data.getSenderName(), SizeFormatter.format(data.getTotalSize()), data.getFileCount(), fileLabel));
				}
				getBuilder().setStyle(style).setNumber(pending.size());

			} else {
				PushMessage.Content data = pending.get(0);

				String subject = String.format(SdkNotificationManager.this.context.getString(StringResources.notification_received_key),
						data.getSenderName(), SizeFormatter.format(data.getTotalSize()), data.getFileCount());

				NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();

				style.bigText(subject);

				getBuilder().setStyle(style);
			}

			show();
		}

		public void addPush(PushMessage.Content data) {
			if (pending == null) pending = new LinkedList<PushMessage.Content>();

			pending.add(data);

			showPending();
		}

		public void clear() {
			pending = null;
			cancel();
		}
	}

	private class TransferNotification extends BaseNotification {
		/**
		 * Per-transfer state for the summary. File count and size are copied once the task reports
		 * its file info as ready; percent follows progress callbacks.
		 */
		private class TransferItem {
			private TransferTask transfer;
			private boolean fileInfoReady;
			private int fileCount;
			private long totalSize;
			private int percent;

			public TransferItem(TransferTask transfer) {
				this.fileInfoReady = false;
				this.fileCount = 0;
				this.totalSize = 0;
				this.percent = 0;

				// Any task change rebuilds the whole notification and stamps the current time on
				// it.
				transfer.addTaskListener(new TaskEvent.TaskEventListener() {
					@Override
					public void onTaskChanged(TaskEvent event) {
						super.onTaskChanged(event);

						TransferNotification.this.refresh();
					}
				});
				transfer.addTransferListener(new TransferTask.TransferTaskListener() {
					@Override
					public void onProgress(TransferTask task, int current, int total, int step, ProgressValue.ProgressType type) {
						super.onProgress(task, current, total, step, type);

						// File info is checked again on every progress call until it becomes
						// ready.
						if (!TransferItem.this.isFileInfoReady()) {
							TransferItem.this.refresh();
						}

						// Integer percent; for example current 37 of total 200 gives 3700/200 =
						// 18.
						TransferItem.this.percent = current * 100 / total;

						TransferNotification.this.updateSummary();
					}
				});

				this.transfer = transfer;
			}

			public String getStatusText() {
				String text = "";

				// Once the task is done, the final state text is shown; otherwise the percentage is.
				if (isDone()) {
					// Stays null for states other than the three below, leaving the text empty.
					Integer taskStateResource = null;

					int taskState = transfer.getState();

					// 257: finished, 258: canceled, 259: failed
					if (taskState == 257) {
						TransferType transferType = transfer.getTransferType();

						// Server uploads read as a shared link, receive types as received, and
						// every other type as sent.
						if (transferType == TransferType.UPLOAD_TO_SERVER) {
							taskStateResource = StringResources.link_shared;

						} else if (transferType.isReceive()) {
							taskStateResource = StringResources.received;

						} else {
							taskStateResource = StringResources.sent;
						}
					} else if (taskState == 258) {
						if (transfer.isCanceledByPeer()) {
							taskStateResource = StringResources.other_party_canceled;

						} else {
							taskStateResource = StringResources.canceled;
						}
					} else if (taskState == 259) {
						taskStateResource = StringResources.failed;
					}

					if (taskStateResource != null) {
						text = SdkNotificationManager.this.context.getString(taskStateResource);
					}
				} else {
					// For example, percent 42 is shown as "42%".
					text = String.format("%d%%", percent);
				}

				return text;
			}

			public boolean isFileInfoReady() {
				return fileInfoReady;
			}

			public boolean isDone() {
				return transfer.isDone();
			}

			public int getFileCount() {
				return fileCount;
			}

			public String getSizeText() {
				return SizeFormatter.format(totalSize);
			}

			/**
			 * Once ready, the cached count and size are not read again. The moment they become
			 * ready the notification refreshes, so this item starts appearing in the summary.
			 */
			public void refresh() {
				if (isFileInfoReady()) return;

				fileInfoReady = transfer.isFileInfoReady();

				if (isFileInfoReady()) {
					fileCount = this.transfer.getFileCount();

					totalSize = this.transfer.getTotalSize();

					TransferNotification.this.refresh();
				}
			}
		}

		/**
		 * Newest transfer first, since addTransfer inserts at the head.
		 */
		private List<TransferItem> items;

		public TransferNotification() {
			super(SdkNotificationManager.this.context, IdResources.sdk_transfer_notification);

			String title = SdkNotificationManager.this.context.getString(StringResources.notification_title_transfer);

			getBuilder().setContentTitle(title);

			Intent intent = new Intent(SdkNotificationManager.this.context, TransferIntentService.class);
			intent.setAction("SdkNotificationManager.ACTION_NOTIFICATION_CONTENT");
			// The action string is the one TransferIntentService matches before opening an
			// activity.
			PendingIntent contentPendingIntent = PendingIntent.getService(SdkNotificationManager.this.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

			getBuilder().setContentIntent(contentPendingIntent);
		}

		/**
		 * Unlike a direct updateSummary call from a progress update, this also moves the
		 * notification's timestamp to now.
		 */
		private void refresh() {
			getBuilder().setWhen(System.currentTimeMillis());

			updateSummary();
		}

		/**
		 * Only items whose file info is ready are listed, and nothing is posted when none are. The
		 * first ready item (the newest) supplies the collapsed text, each ready item adds an inbox
		 * line, and the badge shows how many were listed.
		 */
		private void updateSummary() {
			if (items == null || items.isEmpty()) return;

			int activeCount = 0;

			NotificationCompat.InboxStyle style = null;

			String fileLabel = SdkNotificationManager.this.context.getString(StringResources.sdk_files);

			for (TransferItem item : items) {
				if (!item.isFileInfoReady()) continue;

				String summary = String.format("%1$s %2$s/%3$d %4$s", item.getStatusText(), item.getSizeText(), item.getFileCount(), fileLabel);

				// True only for the first ready item, so the style exists before any addLine call.
				if (activeCount++ == 0) {
					getBuilder().setContentText(summary);

					style = new NotificationCompat.InboxStyle();

					style.setBigContentTitle(SdkNotificationManager.this.context.getString(StringResources.notification_title_transfer));
				}

				style.addLine(summary);
			}

			if (activeCount > 0) {
				getBuilder().setStyle(style);

				getBuilder().setNumber(activeCount);

				show();
			}
		}

		public TransferTask getCurrentTransfer() {
			// Head of the list, which is the most recently added transfer.
			return (items == null || items.isEmpty()) ? null : items.get(0).transfer;
		}

		public void addTransfer(TransferTask transfer) {
			if (items == null) items = new LinkedList<TransferItem>();

			items.add(0, new TransferItem(transfer));

			updateSummary();
		}

		public void clear() {
			items = null;
			cancel();
		}
	}

	private void startReceiveCheck() {
		// A new handler is built for each check.
		new ReceiveRequestHandler(context).check(context, null);
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Transfer events are tracked only between onStart and onStop, which removes this same
		// listener.
		SdkTransferHolder.getInstance().getTransferManager().addListener(transferListener);
	}

	public void handleBundle(Bundle bundle) {
		// Only the presence of the "action" key matters; its value is not read.
		if (bundle.containsKey("action")) {
			startReceiveCheck();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		SdkTransferHolder.getInstance().getTransferManager().removeListener(transferListener);
	}

	/**
	 * Cancels each shown notification and drops its pending items.
	 */
	public void release() {
		if (pushNotification != null) {
			pushNotification.clear();
			pushNotification = null;
		}

		if (transferNotification != null) {
			transferNotification.clear();
			transferNotification = null;
		}
	}

	public static class TransferIntentService extends IntentService {
		public TransferIntentService() {
			super(TransferIntentService.class.getSimpleName());
		}

		@Override
		protected void onHandleIntent(Intent intent) {
			String action = intent.getAction();

			if (action.equals("SdkNotificationManager.ACTION_NOTIFICATION_CONTENT")) {
				// onHandleIntent runs on the service's worker thread, so the manager's
				// notification state is read on the main thread instead.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// With no holder there is no manager to ask, so the tap is ignored.
						if (SdkTransferHolder.getInstance() == null) return;

						SdkNotificationManager instance = SdkTransferHolder.getInstance().getNotificationManager();

						TaskEvent task = null;
						if (instance.transferNotification != null) {
							task = instance.transferNotification.getCurrentTransfer();
						}

						if (task != null) {
							Intent intent = null;

							// A transfer tagged with the activity UI mode opens ActivityActivity;
							// any other transfer opens DummyActivity. When there is no transfer,
							// nothing opens.
							if (task.hasValue("SDK_UI_MODE") && task.getValue("SDK_UI_MODE")
									.equals(SdkTransferManager.UiMode.UI_MODE_ACTIVITY)) {
								intent = new Intent(instance.context, ActivityActivity.class);

							} else {
								intent = new Intent(instance.context, DummyActivity.class);
							}

							// Starting an activity from a service context requires a new task.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

							startActivity(intent);
						}
					}
				});
			}
		}
	}
}
