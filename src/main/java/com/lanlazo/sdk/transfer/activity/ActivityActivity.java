/*
 * Shows a scrollable list of transfer activity that merges three sources: live transfers held by
 * the SDK transfer manager, received keys and link records that a presenter loads from storage,
 * and keys announced by a local broadcast as they are inserted. Each source is wrapped in an
 * ActivityItem subclass so that one card layout can show it, with ViewHolder.bind and bindState
 * turning an item into visible controls. On create, live transfers are parked in pendingItems,
 * then the presenter's load task takes them, adds keys and links, sorts everything newest first
 * and posts the result to the main thread. The items list is the one list that the adapter,
 * holders and listeners all read and change, and each change in the shown code is followed by an
 * adapter notify call.
 */
package com.lanlazo.sdk.transfer.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import lib.transfer.core.base.ProgressValue;
import lib.transfer.sdk.base.AttrResources;
import lib.transfer.sdk.base.ColorResources;
import lib.transfer.sdk.base.IdResources;
import lib.transfer.sdk.base.LayoutResources;
import lib.transfer.sdk.base.StringResources;
import lib.transfer.sdk.base.TransferOptions;
import lib.transfer.sdk.base.TransferTaskFactory;
import lib.transfer.sdk.base.ReceiveTransferTask;
import lib.transfer.sdk.base.Tasks.TaskEvent;
import lib.transfer.sdk.base.Tasks.TransferTask;
import lib.transfer.sdk.base.TransferTaskFactory.TaskStorage;
import vendor.transfer.sdk.common.type.TransferType;
import lib.transfer.sdk.base.info.LinkInfo;
import lib.transfer.sdk.base.info.PeerInfo;
import lib.transfer.sdk.base.data.ReceivedKeyInfo;
import lib.transfer.sdk.base.history.ActivityController;
import lib.transfer.sdk.base.history.ActivityEntry;
import lib.transfer.sdk.base.history.ActivityPresenter;
import lib.transfer.sdk.base.util.SizeFormatter;

import com.lanlazo.sdk.transfer.manager.HistoryStore;
import com.lanlazo.sdk.transfer.manager.LookupManager;
import com.lanlazo.sdk.transfer.manager.SdkTransferHolder;
import com.lanlazo.sdk.transfer.manager.SdkTransferManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The lifecycle pairs its registrations: onCreate adds the adapter observer, the key broadcast
 * receiver and the transfer listener, and onDestroy removes the same three. Rows are driven by
 * position lookups into items, so any change to that list must be reported to itemAdapter before
 * the next click is handled.
 */
public class ActivityActivity extends BaseTransferActivity {
    private ActivityPresenter activityPresenter;
    private RecyclerView recyclerView;
    private ItemAdapter itemAdapter;
    private View emptyView;
    private View progressView;
    /**
     * Set when a task started by requesting a received key is created. The transfer listener and
     * the request listener compare new tasks against it, and a match only clears the field instead
     * of changing the list.
     */
    private TransferTask currentTask;

    /**
     * Hand-off slot between onCreate, which fills it with live transfers, and the presenter's load
     * task, which takes it once. It is read and written only through the synchronized take and set
     * methods below.
     */
    private List<ActivityItem> pendingItems;
    /**
     * Backing list for the adapter, kept newest first: loaded items are sorted that way and later
     * arrivals are inserted at index 0.
     */
    private List<ActivityItem> items = new ArrayList<>();

    /**
     * Bound to the main looper so that lookup callbacks and the load task can post their view
     * updates onto the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Registered in onCreate for the received-keys-inserted action and removed in onDestroy. Each
     * broadcast adds one ReceivedKeyItem at the top of the list.
     */
    private BroadcastReceiver keysReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The inserted key record arrives as a parcelable extra under the key "data".
            ReceivedKeyInfo.ReceivedKeyData data = intent.getParcelableExtra("data");
            ReceivedKeyItem newItem = new ReceivedKeyItem(data);
            items.add(0, newItem);
            // A full data-set change rebinds every row, and the adapter observer's onChanged then
            // hides the empty view if it was showing.
            itemAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Chooses the branch in bindState: SEND, RECEIVE and SHARED_LINK share the transfer layout,
     * while RECEIVED_KEY has its own.
     */
    private enum ItemType {
        SEND, RECEIVE, SHARED_LINK, RECEIVED_KEY
    }

    /**
     * Every click handler looks up its item through getAdapterPosition at click time instead of
     * keeping a reference, so a handler always acts on whatever item the row shows now.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        private View cancelButton;
        private View shareButton;
        private View deleteButton;
        private View receiveButton;
        private TextView linkText;
        private TextView stateText;
        private TextView profileText;
        private TextView deviceText;
        private TextView timeText;
        private TextView fileSizeText;
        private TextView fileCountText;
        private TextView messageText;
        private TextView dateText;
        private ProgressBar progressBar;
        /**
         * One listener object is kept per holder and reused across binds while the bound item has
         * a task that passes the check in bind.
         */
        private TransferTask.TransferTaskListener progressListener;
        /**
         * Cleared in each bind so that the first progress callback after binding sets the file
         * count and bar maximum exactly once.
         */
        private boolean maxProgressSet = false;

        public ViewHolder(View itemView) {
            super(itemView);

            cancelButton = itemView.findViewById(IdResources.cancel);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Received keys and stored links return a null task, so only rows backed by a
                    // live TransferTask can open this dialog.
                    final ActivityItem item = getSelectedItem();
                    if (item != null && item.getTask() != null) {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActivityActivity.this);
                        // Shared links get a stop-sharing message; sends and receives get the
                        // cancel-transfer message.
                        alertDialog.setMessage(item.getType() == ItemType.SHARED_LINK ? StringResources.activity_message_cancel_sharing : StringResources.activity_message_cancel_transfer);
                        alertDialog.setPositiveButton(StringResources.button_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Only the task is told to cancel; the row itself is redrawn later
                                // if the task reports an update through TransferItem's event
                                // listener.
                                item.getTask().cancel();
                            }
                        });
                        // An empty handler still gets the default AlertDialog behavior of
                        // dismissing the dialog.
                        alertDialog.setNegativeButton(StringResources.button_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        });
                        alertDialog.show();
                    }
                }
            });

            deleteButton = itemView.findViewById(IdResources.delete);
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDelete();
                }
            });

            receiveButton = itemView.findViewById(IdResources.receive);
            receiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityItem item = getSelectedItem();
                    // requestKey returns true only on the first call for a ReceivedKeyItem and is
                    // false for every other item type, so the trust lookup runs at most once per
                    // key row.
                    if (item != null && item.requestKey()) {
                        // For a ReceivedKeyItem the name is the sender's device id, which
                        // lookupDevice passes to the lookup manager.
                        lookupDevice(item.getName());
                    }
                }
            });

            shareButton = itemView.findViewById(IdResources.share);
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityItem item = getSelectedItem();
                    if (item != null) {
                        // Redraws the row first so that its expiry text is current before the
                        // expiry check decides whether to open the share sheet.
                        bindState(item);
                        if (!item.isExpired()) {
                            shareLink(item.getLink());
                        }
                    }
                }
            });

            linkText = itemView.findViewById(IdResources.textLink);
            linkText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityItem item = getSelectedItem();
                    // Items that do not override getExpiryTime report 0 and count as expired, so
                    // only items with a future expiry time can be copied.
                    if (item != null && !item.isExpired()) {
                        copyToClipboard(item.getLink());
                    }
                }
            });

            stateText = itemView.findViewById(IdResources.textState);
            profileText = itemView.findViewById(IdResources.textProfile);
            deviceText = itemView.findViewById(IdResources.textDevice);
            timeText = itemView.findViewById(IdResources.textTime);
            dateText = itemView.findViewById(IdResources.textDate);
            fileSizeText = itemView.findViewById(IdResources.textFileSize);
            fileCountText = itemView.findViewById(IdResources.textFileCount);
            messageText = itemView.findViewById(IdResources.textMessage);
            progressBar = itemView.findViewById(IdResources.progress);
        }

        private void confirmDelete() {
            // Returns early for NO_POSITION (-1) or a position past the end of items.
            final int position = getAdapterPosition();
            if (items == null || position >= items.size() || position == -1) {
                return;
            }
            ActivityItem item = items.get(position);
            // Refreshes the row so that the expiry text the user sees matches the choice of dialog
            // message below.
            bindState(item);
            AlertDialog.Builder dialog = new AlertDialog.Builder(ActivityActivity.this);
            final ActivityItem currentItem = item;

            // Only a shared link that has not yet expired gets the stronger warning; every other
            // item, including an expired link, gets the plain delete message.
            int messageResource = StringResources.sdk_alert_delete_activity;
            if (currentItem.getType() == ItemType.SHARED_LINK) {
                if (!currentItem.isExpired()) {
                    messageResource = StringResources.sdk_alert_delete_activity_warning;
                }
            }
            dialog.setMessage(messageResource);
            dialog.setPositiveButton(StringResources.button_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Uses the position captured when the dialog was built, and reports a single
                    // removal so that only that row animates out.
                    items.remove(position);
                    itemAdapter.notifyItemRemoved(position);

                    // Sends, receives and shared links are removed from history by device name;
                    // received keys are removed by their key. A shared link also passes its
                    // message to lookupKey on the transfer manager.
                    switch (currentItem.getType()) {
                        case SEND:
                        case RECEIVE:
                            SdkTransferHolder.getInstance().getHistoryStore().remove(currentItem.getDeviceName());
                            break;
                        case SHARED_LINK:
                            SdkTransferHolder.getInstance().getHistoryStore().remove(currentItem.getDeviceName());
                            SdkTransferHolder.getInstance().getTransferManager().lookupKey(currentItem.getMessage());
                            break;
                        case RECEIVED_KEY:
                            SdkTransferHolder.getInstance().getHistoryStore().remove(currentItem.getReceivedKey().getKey());
                            break;
                    }
                }
            });
            dialog.setNegativeButton(StringResources.button_cancel, null);
            dialog.show();
        }

        /**
         * Returns null for NO_POSITION (-1) or for a position that is beyond the current list
         * size.
         */
        private ActivityItem getSelectedItem() {
            int position = getAdapterPosition();
            if (position != -1 && position < items.size()) {
                return items.get(position);
            } else {
                return null;
            }
        }

        /**
         * Works in whole units with truncation: 90000 s gives 1500 minutes and 25 hours, so the
         * hour/minute form shows 25 and 0. 200000 s gives 55 hours, which is at least 48, so the
         * day form shows round(55/24) = 2.
         */
        private String formatExpiry(long secondsLeft) {
            int minutes = (int)(secondsLeft / 60);
            int hours = minutes / 60;
            int days = Math.round(hours / 24f);

            // The switch to days happens at 48 whole hours, so 47 h 59 m is still shown in hours
            // and minutes.
            return hours >= 48 ?
                    String.format(getResources().getString(StringResources.key_expire_in_days), days) :
                    String.format(getResources().getString(StringResources.key_expire_in_hour_minute), hours, minutes % 60);
        }

        private void bindReceivedKey(ReceivedKeyInfo.ReceivedKeyData receivedKey) {
            if (receivedKey != null) {
                // A null or empty profile name falls back to the device name, so the profile line
                // is never left blank while a key is present.
                profileText.setText((receivedKey.getProfileName() != null && !receivedKey.getProfileName().isEmpty()) ? receivedKey.getProfileName() : receivedKey.getDeviceName());
                deviceText.setText(receivedKey.getDeviceName());
            } else {
                profileText.setText("");
                deviceText.setText("");
            }
        }

        /**
         * Passing null clears both name lines; bind does this before each lookup so that a
         * recycled row does not show the previous item's peer.
         */
        private void bindPeer(PeerInfo.PeerData peer) {
            if (peer != null) {
                profileText.setText((peer.getProfileName() != null && !peer.getProfileName().isEmpty()) ? peer.getProfileName() : peer.getDeviceName());
                deviceText.setText(peer.getDeviceName());
            } else {
                profileText.setText("");
                deviceText.setText("");
            }
        }

        /**
         * Every branch sets the visibility of each control it uses, so a recycled holder keeps
         * nothing from its previous item. When isFinished() is true, the row gets the finished
         * layout with delete and no progress. When it is false, the row shows progress and cancel.
         */
        private void bindState(ActivityItem item) {
            // Every path through the transfer branch assigns both stateResId and resultText before
            // they are used together below.
            int stateResId = 0;
            // Receives the stateResId text: the message line when the item is finished, the state
            // line while it is still running.
            TextView resultText;
            switch (item.getType()) {
                case SEND:
                case RECEIVE:
                case SHARED_LINK:
                    if (item.isFinished()) {
                        progressBar.setVisibility(View.GONE);
                        cancelButton.setVisibility(View.GONE);
                        deleteButton.setVisibility(View.VISIBLE);
                        receiveButton.setVisibility(View.GONE);
                        messageText.setVisibility(View.VISIBLE);
                        fileCountText.setVisibility(View.INVISIBLE);
                        // For a completed item the state line names the kind of transfer and the
                        // message line, in accent color, says completed.
                        if (item.isCompleted()) {
                            switch (item.getType()) {
                                case SEND:
                                    stateText.setText(StringResources.sent);
                                    break;
                                case RECEIVE:
                                    stateText.setText(StringResources.received);
                                    break;
                                case SHARED_LINK:
                                    stateText.setText(StringResources.link_shared);
                                    break;
                                default:
                                    stateText.setText("");
                                    break;
                            }
                            // The accent color is resolved from the current theme; canceled and
                            // failed results use the fixed highlight color instead.
                            messageText.setTextColor(resolveThemeData(AttrResources.colorAccent));
                            resultText = messageText;
                            stateResId = StringResources.completed;
                        } else if (item.isCanceled()) {
                            messageText.setTextColor(ContextCompat.getColor(ActivityActivity.this, ColorResources.viewHighlight));
                            if (item.isOtherPartyCanceled()) {
                                stateText.setText(StringResources.other_party_canceled);
                                resultText = messageText;
                                stateResId = StringResources.other_party_canceled;
                            } else {
                                stateText.setText(StringResources.canceled);
                                resultText = messageText;
                                stateResId = StringResources.canceled;
                            }
                        } else {
                            stateText.setText(StringResources.failed);
                            resultText = messageText;
                            stateResId = StringResources.failed;
                        }
                    } else {
                        progressBar.setVisibility(View.VISIBLE);
                        cancelButton.setVisibility(View.VISIBLE);
                        deleteButton.setVisibility(View.GONE);
                        receiveButton.setVisibility(View.GONE);
                        fileCountText.setVisibility(View.VISIBLE);
                        messageText.setVisibility(View.GONE);
                        // Cleared so that text from a previously bound item does not remain in the
                        // hidden message view.
                        messageText.setText("");
                        resultText = stateText;
                        // Only SEND shows sending; RECEIVE and SHARED_LINK in progress both show
                        // receiving.
                        if (item.getType() == ItemType.SEND) {
                            stateResId = StringResources.sending;
                        } else {
                            stateResId = StringResources.receiving;
                        }
                    }

                    resultText.setText(stateResId);
                    // Unless the link was canceled, the message line is overwritten with the time
                    // left or the expired text, in highlight color, replacing the completed or
                    // failed result set above. For example, a completed link with 7200 s left
                    // shows the hour/minute form with 2 and 0.
                    if (item.getType() == ItemType.SHARED_LINK) {
                        linkText.setVisibility(View.VISIBLE);
                        if (!item.isCanceled()) {
                            messageText.setTextColor(ContextCompat.getColor(ActivityActivity.this, ColorResources.viewHighlight));
                            // Expiry time and current time are both in milliseconds; the remainder
                            // is divided by 1000 because formatExpiry takes seconds.
                            long expiryTimeRemaining = item.getExpiryTime() - System.currentTimeMillis();
                            if (expiryTimeRemaining > 0) {
                                messageText.setText(formatExpiry(expiryTimeRemaining / 1000));
                            } else {
                                messageText.setText(StringResources.expired);
                            }
                        }

                        linkText.setText(item.getLink());
                        // INVISIBLE keeps the profile and device lines' space in the layout, so
                        // the link text takes their place without the card changing size.
                        profileText.setVisibility(View.INVISIBLE);
                        deviceText.setVisibility(View.INVISIBLE);
                        shareButton.setVisibility(View.VISIBLE);
                    } else {
                        linkText.setVisibility(View.INVISIBLE);
                        profileText.setVisibility(View.VISIBLE);
                        deviceText.setVisibility(View.VISIBLE);
                        shareButton.setVisibility(View.GONE);
                    }
                    break;
                // Key rows never show progress or cancel; the receive button is visible only while
                // the key has time left, so an expired key can only be deleted.
                case RECEIVED_KEY:
                    progressBar.setVisibility(View.GONE);
                    cancelButton.setVisibility(View.GONE);
                    deleteButton.setVisibility(View.VISIBLE);
                    shareButton.setVisibility(View.GONE);
                    messageText.setVisibility(View.VISIBLE);

                    linkText.setVisibility(View.INVISIBLE);
                    profileText.setVisibility(View.VISIBLE);
                    deviceText.setVisibility(View.VISIBLE);
                    fileCountText.setVisibility(View.INVISIBLE);
                    stateText.setText(StringResources.incoming);
                    messageText.setTextColor(ContextCompat.getColor(ActivityActivity.this, ColorResources.viewHighlight));

                    long expiryTimeRemaining = item.getExpiryTime() - System.currentTimeMillis();
                    if (expiryTimeRemaining > 0) {
                        receiveButton.setVisibility(View.VISIBLE);
                        messageText.setText(formatExpiry(expiryTimeRemaining / 1000));
                    } else {
                        receiveButton.setVisibility(View.GONE);
                        messageText.setText(StringResources.expired);
                    }
                    break;
            }
        }

        private void showFileCount(int fileCount) {
            fileCountText.setText(String.format(getResources().getString(StringResources.file_count), fileCount));
        }

        /**
         * Callbacks can arrive after this holder has been rebound to another item; when the
         * reporting task is no longer boundTask, the listener detaches itself from that task
         * instead of updating the views.
         */
        private class ProgressListener extends TransferTask.TransferTaskListener {
            private void showTotalSize(TransferTask task) {
                if (!maxProgressSet) {
                    showFileCount(task.getFileCount());
                    // The bar's maximum comes from TransferTask.getProgressMax(), and setProgress
                    // below uses task.getProgress(), which is on the same scale.
                    progressBar.setMax(TransferTask.getProgressMax());
                    maxProgressSet = true;
                }
            }

            private void showTransferred(TransferTask task) {
                // Shows transferred and total sizes, each passed through SizeFormatter, separated
                // by " / ".
                fileSizeText.setText(String.format("%s / %s", SizeFormatter.format(task.getTransferredSize()), SizeFormatter.format(task.getTotalSize())));
            }

            @Override
            public void onStateChanged(TransferTask task) {
                super.onStateChanged(task);
                if (task == boundTask) {
                    showTotalSize(task);
                    showTransferred(task);
                } else {
                    task.removeListener(this);
                }
            }

            @Override
            public void onProgressChanged(TransferTask task, int progress, int subProgress, int subProgressBegin, ProgressValue.ProgressType type) {
                super.onProgressChanged(task, progress, subProgress, subProgressBegin, type);
                if (task == boundTask) {
                    showTotalSize(task);
                    progressBar.setProgress(task.getProgress());
                    showTransferred(task);
                } else {
                    task.removeListener(this);
                }
            }
        }

        /**
         * Task of the item most recently bound, or null for key and link rows; ProgressListener
         * compares against it to recognize stale callbacks.
         */
        private TransferTask boundTask;

        public void bind(ActivityItem item) {
            dateText.setText(formatDate(ActivityActivity.this, item.getTime()));
            // The pattern is a 12-hour clock with an AM/PM marker, so 14:05 shows as 02:05 PM in
            // an English locale.
            SimpleDateFormat df = new SimpleDateFormat("hh:mm a");
            timeText.setText(df.format(item.getTime()));

            // Reset before the listener is attached so that its first callback fills in the file
            // count and maximum for this item.
            maxProgressSet = false;
            TransferTask task = item.getTask();

            boundTask = task;
            // A listener is attached only when the task exists and isActive() returns false;
            // otherwise the reference is dropped, and the next qualifying bind creates a fresh
            // ProgressListener.
            if (task != null && !task.isActive()) {
                if (progressListener == null) {
                    progressListener = new ProgressListener();
                }
                task.addListener(progressListener);
            } else {
                progressListener = null;
            }

            // bindState must run before the size text below, because the visibility it gives
            // fileCountText decides which size format is used.
            bindState(item);

            // Rows in progress show the count on its own line and the total size, which progress
            // callbacks later replace with transferred/total. Finished rows combine the size text,
            // a slash, the file count and the files string on one line.
            if (fileCountText.getVisibility() == View.VISIBLE) {
                showFileCount(item.getFileCount());
                fileSizeText.setText(SizeFormatter.format(item.getSize()));
            } else {
                fileSizeText.setText(String.format("%1$s/%2$d %3$s", SizeFormatter.format(item.getSize()), item.getFileCount(), getString(StringResources.sdk_files)));
            }

            // Key rows carry their own names; every other row is blanked first and then filled
            // asynchronously by a peer lookup on the item's name.
            LookupManager lookupManager = SdkTransferHolder.getInstance().getLookupManager();
            if (item.getReceivedKey() != null) {
                bindReceivedKey(item.getReceivedKey());
            } else {
                bindPeer(null);
                lookupManager.lookup(item.getName(), new PeerLookupCallback());
            }
        }

        /**
         * One callback is created per bind; it checks the name against the holder's item at
         * delivery time, since the holder may have been rebound while the lookup ran.
         */
        private class PeerLookupCallback implements LookupManager.LookupListener {
            @Override
            public void onLookupStarted(String s) {
            }

            @Override
            public void onPeerFound(final String name, final PeerInfo.PeerData peer) {
                // Peer results are posted to the main looper because the callback updates views.
                ActivityActivity.this.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ActivityItem currentItem = getSelectedItem();
                        if (currentItem != null && TextUtils.equals(name, currentItem.getName())) {
                            bindPeer(peer);
                        }
                    }
                });
            }
        }
    }

    /**
     * Uses a single view type: every row inflates the same card layout, and bindState shows or
     * hides controls according to the item type.
     */
    private class ItemAdapter extends RecyclerView.Adapter<ViewHolder> {
        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

        public void bindItem(ViewHolder holder, int position) {
            // Ignores positions beyond the list instead of binding them.
            if (items != null && position < items.size()) {
                holder.bind(items.get(position));
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            LayoutInflater layoutInflater = LayoutInflater.from(context);

            // Inflated without attaching to the parent, since RecyclerView attaches item views
            // itself.
            View activityView = layoutInflater.inflate(LayoutResources.ts_card_activity, parent, false);
            return new ViewHolder(activityView);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            bindItem(holder, position);
        }

    }

    /**
     * Hands over the pending list exactly once and clears the slot; when nothing is pending it
     * returns a new empty list, so the load task always gets a list it can append to. Synchronized
     * with setPendingItems so that the hand-off holds whichever thread runs the presenter's load
     * task.
     */
    private synchronized List<ActivityItem> takePendingItems() {
        if (pendingItems == null) {
            return new ArrayList<>();
        } else {
            List<ActivityItem> result = pendingItems;
            pendingItems = null;
            return result;
        }
    }

    private synchronized void setPendingItems(List<ActivityItem> items) {
        pendingItems = items;
    }

    /**
     * Wraps a live TransferTask and registers an event listener on it at construction, so each
     * task update redraws this item's row once its position is found by identity.
     */
    private class TransferItem extends ActivityItem {

        private TransferTask task;
        private Long size;
        private Integer fileCount;

        /**
         * taskListener is a field initializer, so it is already assigned when either constructor
         * body registers it.
         */
        public TransferItem(TransferTask t) {
            task = t;
            task.addEventListener(taskListener);
        }

        /**
         * The size and file count given here are returned in place of the task's own totals.
         */
        public TransferItem(TransferTask t, long size, int fileCount) {
            task = t;
            task.addEventListener(taskListener);
            this.size = size;
            this.fileCount = fileCount;
        }

        /**
         * isCanceled, isOtherPartyCanceled, isCompleted and getTime all build on the value this
         * returns.
         */
        @Override
        public boolean isFinished() {
            return task.isActive();
        }

        @Override
        public boolean isCanceled() {
            return isFinished() && task.isCanceled();
        }

        @Override
        public boolean isOtherPartyCanceled() {
            return isCanceled() && task.isOtherPartyCanceled();
        }

        @Override
        public boolean isCompleted() {
            // Counts as completed only when the task state equals 257 and isFinished() is true.
            return isFinished() && task.getState() == 257;
        }

        @Override
        public ItemType getType() {
            // UPLOAD_TO_SERVER maps to a shared link, any other sending type to SEND, and
            // everything else to RECEIVE; LinkItem applies the same mapping.
            if (task.getType() == TransferType.UPLOAD_TO_SERVER) {
                return ItemType.SHARED_LINK;
            } else if (task.getType().isSending()) {
                return ItemType.SEND;
            } else {
                return ItemType.RECEIVE;
            }
        }

        @Override
        public String getName() {
            return task.getName();
        }

        @Override
        public long getTime() {
            // The row's date and time show the end time once finished and the start time before
            // that.
            return isFinished() ? task.getEndTime() : task.getStartTime();
        }

        @Override
        public long getSize() {
            // Values supplied to the three-argument constructor take precedence over the task's
            // totals.
            return size != null ? size.longValue() : task.getTotalSize();
        }

        @Override
        public int getFileCount() {
            return fileCount != null ? fileCount.intValue() : task.getFileCount();
        }

        @Override
        public String getMessage() {
            return task.getMessage();
        }

        @Override
        public String getLink() {
            if (task.getType().isSending()) {
                return ((ReceiveTransferTask)task).getLink();
            } else {
                return super.getLink();
            }
        }

        @Override
        public String getDeviceName() {
            return task.getDeviceName();
        }

        @Override
        public long getExpiryTime() {
            return task.getExpiryTime();
        }

        @Override
        public TransferTask getTask() {
            return task;
        }

        private TaskEvent.TaskEventListener taskListener = new TaskEvent.TaskEventListener() {
            @Override
            public void onTaskUpdated(TaskEvent taskEvent) {
                super.onTaskUpdated(taskEvent);
                // indexOfItem compares references and returns null once the row has been removed,
                // in which case nothing is notified.
                Integer position = indexOfItem(TransferItem.this);
                if (position != null) {
                    itemAdapter.notifyItemChanged(position.intValue());
                }
            }
        };
    }

    /**
     * Compares by reference, scans the whole list and keeps the last match, returning null when
     * the item is no longer present.
     */
    private Integer indexOfItem(ActivityItem item) {
        Integer position = null;
        for (int i = 0; i < items.size(); ++i) {
            if (items.get(i) == item) {
                position = i;
            }
        }
        return position;
    }

    /**
     * Wraps a stored or broadcast key record; time fields in the record are seconds and are
     * converted to milliseconds here so they compare with System.currentTimeMillis().
     */
    private class ReceivedKeyItem extends ActivityItem {
        private ReceivedKeyInfo.ReceivedKeyData receivedKey;
        private boolean keyRequested = false;

        public ReceivedKeyItem(ReceivedKeyInfo.ReceivedKeyData receivedKeyData) {
            receivedKey = receivedKeyData;
        }

        @Override
        public ItemType getType() {
            return ItemType.RECEIVED_KEY;
        }

        @Override
        public String getName() {
            // The device id serves as the name used for peer lookup and for matching lookup
            // results in PeerLookupCallback.
            return receivedKey.getDeviceId();
        }

        @Override
        public long getTime() {
            // Seconds to milliseconds, for example 90 becomes 90000; the long multiplier keeps the
            // product in long arithmetic.
            return receivedKey.getCreatedTime() * 1000L;
        }

        @Override
        public long getSize() {
            return receivedKey.getSize();
        }

        @Override
        public int getFileCount() {
            return receivedKey.getFileCount();
        }

        @Override
        public String getMessage() {
            return receivedKey.getMessage();
        }

        @Override
        public long getExpiryTime() {
            return receivedKey.getExpireTime() * 1000L;
        }

        @Override
        public ReceivedKeyInfo.ReceivedKeyData getReceivedKey() {
            return receivedKey;
        }

        /**
         * The keyRequested flag makes this a one-time action per item, so repeated taps start only
         * one receive. The request listener waits for the created task, then swaps this row for a
         * TransferItem that carries the key's size and file count, so the row keeps showing the
         * key's totals.
         */
        @Override
        public boolean requestKey() {
            if (!keyRequested) {
                keyRequested = true;
                TaskEvent.TaskEventListener requestTaskListener = new TaskEvent.TaskEventListener() {
                    @Override
                    public void onTaskCreated(TaskEvent taskEvent) {
                        super.onTaskCreated(taskEvent);

                        // The listener removes itself on the first created event, so it handles
                        // only one task.
                        taskEvent.removeEventListener(this);
                        // A null index means the user deleted the row before the task appeared; in
                        // that case the list is left as it is.
                        Integer index = getOuter().indexOfItem(ReceivedKeyItem.this);
                        if (index != null) {
                            TransferTask task = (TransferTask)taskEvent;
                            // If this task was already marked as currentTask, the field is only
                            // cleared; otherwise the task is marked so that the transfer
                            // listener's later report for it does not add a second row.
                            if (task == currentTask) {
                                currentTask = null;
                            } else {
                                currentTask = task;

                                items.set(index, getOuter().new TransferItem(task, receivedKey.getSize(), receivedKey.getFileCount()));
                                itemAdapter.notifyItemChanged(index.intValue());
                            }
                        }
                    }
                };
                SdkTransferHolder.getInstance().getTransferManager().receive(receivedKey.getMessage(), requestTaskListener, SdkTransferManager.UiMode.UI_MODE_ACTIVITY);
                // The history entry for the key is removed as soon as the receive is requested,
                // not when the transfer finishes.
                SdkTransferHolder.getInstance().getHistoryStore().remove(receivedKey.getKey());
                return true;
            }
            return false;
        }

        /**
         * Gives the anonymous listener in requestKey a named handle on the activity, used to call
         * indexOfItem and to construct the inner TransferItem.
         */
        private ActivityActivity getOuter() {
            return ActivityActivity.this;
        }
    }

    /**
     * A finished transfer rebuilt from a stored link record, so isFinished() is always true and the
     * row always uses the finished layout. Only the exact state strings below count as canceled or
     * completed. A null or any other state shows as failed.
     */
    private class LinkItem extends ActivityItem {
        private LinkInfo.LinkData linkInfo;
        private ActivityEntry.ActivityRecord linkRecord;

        public LinkItem(LinkInfo.LinkData linkData, ActivityEntry.ActivityRecord activityRecord) {
            linkInfo = linkData;
            linkRecord = activityRecord;
        }

        @Override
        public boolean isFinished() {
            return true;
        }

        @Override
        public boolean isCanceled() {
            String state = linkInfo.getState();
            // Both state checks use exact string comparison with a null guard, so a null state is
            // neither canceled nor completed.
            return state != null && state.equals("FINISHED_CANCEL");
        }

        @Override
        public boolean isOtherPartyCanceled() {
            // Read straight from the link data without requiring isCanceled(); bindState only asks
            // after isCanceled() is true.
            return linkInfo.isCanceledByPeer();
        }

        @Override
        public boolean isCompleted() {
            String state = linkInfo.getState();
            return state != null && state.equals("FINISHED_SUCCESS");
        }

        @Override
        public ItemType getType() {
            if (linkInfo.getTransferType() == TransferType.UPLOAD_TO_SERVER) {
                return ItemType.SHARED_LINK;
            } else if (linkInfo.getTransferType().isSending()) {
                return ItemType.SEND;
            } else {
                return ItemType.RECEIVE;
            }
        }

        @Override
        public String getName() {
            return linkInfo.getDeviceId();
        }

        @Override
        public long getTime() {
            return linkInfo.getTime();
        }

        @Override
        public long getSize() {
            // Size and file count come from the activity record, while every other field comes
            // from the link data.
            return linkRecord.size;
        }

        @Override
        public int getFileCount() {
            return linkRecord.fileCount;
        }

        @Override
        public String getMessage() {
            return linkInfo.getMessage();
        }

        @Override
        public String getLink() {
            String link = linkInfo.getLink();
            // A null link becomes the empty string, which shareLink and copyToClipboard both skip.
            return link != null ? link : "";
        }

        @Override
        public String getDeviceName() {
            return linkInfo.getDeviceName();
        }

        @Override
        public long getExpiryTime() {
            return linkInfo.getExpiryTime();
        }
    }

    /**
     * The defaults describe a row with no task, no link and no expiry. Because getExpiryTime
     * returns 0 here, isExpired() is true for any subclass that does not override it.
     */
    private abstract class ActivityItem {
        public abstract ItemType getType();
        public abstract String getName();
        public abstract long getTime();
        public abstract long getSize();
        public abstract int getFileCount();
        public abstract String getMessage();
        public String getLink() { return ""; }
        public String getDeviceName() { return ""; }
        public long getExpiryTime() { return 0; };
        public boolean isFinished() { return false; }
        public boolean isCanceled() {
            return false;
        }
        public boolean isOtherPartyCanceled() {
            return false;
        }
        public boolean isCompleted() {
            return false;
        }
        public TransferTask getTask() {
            return null;
        }
        public ReceivedKeyInfo.ReceivedKeyData getReceivedKey() {
            return null;
        }
        // returns true if it actually requested the key
        public boolean requestKey() {
            return false;
        }
        /**
         * Expiry times are in milliseconds; an expiry of 0 always counts as expired.
         */
        public boolean isExpired() {
            return System.currentTimeMillis() > getExpiryTime();
        }
    }

    @Override
    public void applyTheme() {
        setTheme(SdkTransferHolder.getInstance().getThemeResId());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.ts_activity_activity);

        Toolbar toolbar = findViewById(IdResources.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        // The back arrow drawable is resolved from a theme attribute, so it follows the applied
        // SDK theme.
        getSupportActionBar().setHomeAsUpIndicator(resolveThemeResourceId(AttrResources.sdkImageButtonBack));

        // The presenter must be set up, with its load task attached, before restoreState or load
        // is called on it.
        setupPresenter(new ActivityPresenter(this));
        if (savedInstanceState != null) {
            activityPresenter.restoreState(savedInstanceState);
        }

        SdkTransferManager transferManager = SdkTransferHolder.getInstance().getTransferManager();
        int numTransfers = transferManager.getTransferCount();

        emptyView = findViewById(IdResources.layoutNoItems);
        progressView = findViewById(IdResources.progressBar);

        // When the presenter reports restored state, neither the live transfers nor the database
        // storage are read here.
        if (!activityPresenter.isRestored()) {
            List<ActivityItem> itemsFromMemory = new ArrayList<>();
            // The progress spinner stays visible until addItems runs with the loaded result.
            progressView.setVisibility(View.VISIBLE);
            for (int i = 0; i < numTransfers; ++i) {
                TransferTask task = transferManager.getTransfer(i);
                if (task != null) {
                    itemsFromMemory.add(new TransferItem(task));
                }
            }
            // The pending list is stored before load is started, so the load task finds these
            // transfers when it runs.
            setPendingItems(itemsFromMemory);
            activityPresenter.load(TransferTaskFactory.getStorageProvider().getStorage(TaskStorage.Database));
        }

        recyclerView = findViewById(IdResources.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        itemAdapter = new ItemAdapter();
        // The observer is registered before the adapter is attached, so the empty view reacts to
        // the first data change.
        itemAdapter.registerAdapterDataObserver(adapterObserver);
        recyclerView.setAdapter(itemAdapter);

        LocalBroadcastManager.getInstance(this).registerReceiver(keysReceiver, new IntentFilter("action.ACTION_RECEIVED_KEYS_TABLE_INSERTED"));
        SdkTransferHolder.getInstance().getTransferManager().addListener(transferListener);
        // clearFinished is also called from onNewIntent and onDestroy.
        SdkTransferHolder.getInstance().getTransferManager().clearFinished();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the same observer, receiver and listener that onCreate added.
        itemAdapter.unregisterAdapterDataObserver(adapterObserver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(keysReceiver);
        SdkTransferHolder.getInstance().getTransferManager().removeListener(transferListener);
        SdkTransferHolder.getInstance().getTransferManager().clearFinished();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SdkTransferHolder.getInstance().getTransferManager().clearFinished();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (activityPresenter != null) {
            activityPresenter.saveState(outState);
        }
    }

    /**
     * Appends the loaded items after any rows that arrived earlier, which were inserted at index
     * 0. The spinner is hidden, and the empty view is shown if nothing was loaded.
     */
    private void addItems(List<ActivityItem> activityItems) {
        items.addAll(activityItems);
        itemAdapter.notifyDataSetChanged();

        progressView.setVisibility(View.GONE);
        if (items.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reports from the transfer manager: added tasks go to the top of the list, and removed tasks
     * only produce error messages; their rows stay in the list.
     */
    SdkTransferManager.TransferListener transferListener = new SdkTransferManager.TransferListener() {
        @Override
        public void onTransferAdded(TransferTask transferTask) {
            if (transferTask == currentTask) {
                currentTask = null;
            } else {
                items.add(0, new TransferItem(transferTask));
                itemAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onTransferRemoved(TransferTask transferTask) {
            if (transferTask == currentTask) {
                currentTask = null;
            }
            // Four error codes have their own messages, two shown as a snackbar and two as a
            // dialog; any other code shows a snackbar with the numeric code formatted into the
            // text.
            if (transferTask.hasError()) {
                switch (transferTask.getErrorCode()) {
                    case 534:
                        showSnackbar(StringResources.sdk_storage_full);
                        break;
                    case 533:
                        showSnackbar(StringResources.sdk_invalid_download_path);
                        break;
                    case 524:
                        showMessageDialog(StringResources.sdk_transfer_error_bypeer);
                        break;
                    case 532:
                        showMessageDialog(StringResources.sdk_message_invalid_key);
                        break;
                    default:
                        showSnackbar(String.format(getString(StringResources.sdk_transfer_error_with_code), transferTask.getErrorCode()));
                }
            }
        }
    };

    /**
     * A null or empty profile name falls back to the device name.
     */
    private void showTrustDialog(final PeerInfo.PeerData peer) {
        String name;
        if (peer.getProfileName() == null || peer.getProfileName().isEmpty()) {
            name = peer.getDeviceName();
        } else {
            name = peer.getProfileName();
        }

        final String finalName = name;
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage(String.format(getString(StringResources.ask_for_trusted_device), name));
        alertDialog.setPositiveButton(StringResources.button_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                HistoryStore historyStore = SdkTransferHolder.getInstance().getHistoryStore();

                // The peer is marked trusted before it is added to the history store, so the
                // stored record carries the trusted flag.
                peer.setTrusted(true);
                historyStore.addPeer(peer);

                Toast.makeText(ActivityActivity.this, String.format(getString(StringResources.toast_trusted_device_added), finalName), Toast.LENGTH_SHORT).show();
            }
        });
        alertDialog.setNegativeButton(StringResources.button_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        alertDialog.show();
    }

    /**
     * Both presenter results are received and ignored.
     */
    private ActivityController.ActivityCallback activityCallback = new ActivityController.ActivityCallback() {
        @Override
        public void onStringResult(String s) {
        }

        @Override
        public void onBooleanResult(boolean b) {
        }
    };

    /**
     * The load task takes the pending transfers, appends received keys, then links, sorts the
     * merged list and posts it to addItems on the main looper. Each loop stops at the first null
     * entry; for links, a missing record also stops the loop.
     */
    private void setupPresenter(final ActivityPresenter presenter) {
        activityPresenter = presenter;

        // Registers the SHARE and RECEIVED_KEY actions with the presenter.
        presenter.addAction(ActivityEntry.ActivityAction.SHARE);
        presenter.addAction(ActivityEntry.ActivityAction.RECEIVED_KEY);
        presenter.setLoadTask(new Runnable() {
            @Override
            public void run() {
                final List<ActivityItem> activityItems = takePendingItems();

                int size = presenter.getReceivedKeyCount();
                for (int i = 0; i < size; ++i) {
                    ReceivedKeyInfo.ReceivedKeyData receivedKeyData = presenter.getReceivedKey(i);
                    if (receivedKeyData == null) {
                        break;
                    }

                    activityItems.add(new ReceivedKeyItem(receivedKeyData));
                }

                size = presenter.getLinkCount();
                for (int i = 0; i < size; ++i) {
                    LinkInfo.LinkData linkData = presenter.getLinkInfo(i);
                    if (linkData == null) {
                        break;
                    }

                    ActivityEntry.ActivityRecord linkRecord = presenter.getLinkRecord(i);
                    if (linkRecord == null) {
                        break;
                    }

                    activityItems.add(new LinkItem(linkData, linkRecord));
                }

                // Sorts by time, newest first: with times 5 and 9, compare returns 1 for (5, 9),
                // so 9 comes first. Collections.sort is stable, so items with equal times keep the
                // order transfers, keys, links.
                Collections.sort(activityItems, new Comparator<ActivityItem>() {
                    public int compare(ActivityItem arg1, ActivityItem arg2) {
                        long time1 = arg1.getTime();
                        long time2 = arg2.getTime();

                        if (time1 < time2) {
                            return 1;
                        } else if (time1 > time2) {
                            return -1;
                        } else {
                            return 0;
                        }
                    }
                });

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        addItems(activityItems);
                    }
                });
            }
        });
        presenter.setCallback(activityCallback);
    }

    /**
     * Toggles the empty view from the adapter's count after every data change. Each branch returns
     * early when the view is already in the wanted state.
     */
    private RecyclerView.AdapterDataObserver adapterObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            if (itemAdapter.getItemCount() == 0) {
                if (emptyView.getVisibility() == View.VISIBLE) return;
                emptyView.setVisibility(View.VISIBLE);

            } else {
                if (emptyView.getVisibility() != View.VISIBLE) return;
                emptyView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onChanged();
        }

        // notifyItemChanged reaches this payload overload with a null payload, so single-row
        // updates also re-check the empty state.
        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            onChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }
    };

    /**
     * Always shows weekday and date, and adds the year only when it differs from the current year.
     */
    private static String formatDate(Context context, long time) {
        int format_flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY;
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        int year = cal.get(Calendar.YEAR);
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        if (year != thisYear) {
            format_flags |= DateUtils.FORMAT_SHOW_YEAR;
        }
        return DateUtils.formatDateTime(context, time, format_flags);
    }

    /**
     * Does nothing unless the trust policy is ASK. When the peer is found and is not yet trusted,
     * the trust dialog is posted to the main looper.
     */
    private void lookupDevice(final String name) {
        if (SdkTransferHolder.getInstance().getConfig().getTrustPolicy() != TransferOptions.TrustPolicy.ASK) {
            return;
        }

        final LookupManager lookupManager = SdkTransferHolder.getInstance().getLookupManager();
        lookupManager.lookup(name, new LookupManager.LookupListener() {
            @Override
            public void onLookupStarted(String s) {
            }

            @Override
            public void onPeerFound(String name, final PeerInfo.PeerData peer) {
                if (!peer.isTrusted()) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showTrustDialog(peer);
                        }
                    });
                }
            }
        });
    }

    /**
     * Empty or null links are ignored; otherwise the link goes to the system chooser as plain
     * text.
     */
    private void shareLink(String link) {
        if (link == null || link.isEmpty()) {
            return;
        }

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, link);
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, getResources().getString(StringResources.title_link_share)));
    }

    @SuppressWarnings("deprecation")
    private void copyToClipboard(String text) {
        if (text == null || text.isEmpty()) {
            return;
        }

        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            clipboard.setText(text);
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            android.content.ClipData clip = android.content.ClipData.newPlainText("Copied Text", text);
            clipboard.setPrimaryClip(clip);
        }

        Toast.makeText(ActivityActivity.this, String.format(getString(StringResources.sdk_copied_to_clipboard), text), Toast.LENGTH_SHORT).show();
    }
}
