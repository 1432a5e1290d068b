package com.lanlazo.sdk.transfer.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

import lib.transfer.sdk.base.Tasks.TransferTask;
import lib.transfer.sdk.base.data.ReceivedKeyInfo;
import lib.transfer.sdk.base.data.ReceivedKeyInfo.ReceivedKeyData;
import lib.transfer.sdk.base.info.PeerInfo;

/**
 * The transfer part's history: the keys received by push, the devices sent to or received from,
 * and the trusted peers (saved in the preferences "transfer-peers", id to name).
 */
public class HistoryStore {
    private final Context context;
    private final List<ReceivedKeyData> receivedKeys = new ArrayList<>();
    /** Each transfer recorded: its key, device name, file count and size. */
    private final List<Object[]> deviceHistory = Collections.synchronizedList(new ArrayList<>());

    HistoryStore(Context context) {
        this.context = context;
    }

    public List<ReceivedKeyData> getReceivedKeys() {
        return receivedKeys;
    }

    public HistoryStore getDeviceHistory() {
        return this;
    }

    public void record(String key, String deviceName, int fileCount, long totalSize) {
        deviceHistory.add(new Object[]{key, deviceName, fileCount, totalSize});
    }

    /** Drops the transfer's record. */
    public void remove(TransferTask task) {
        deviceHistory.removeIf(entry -> Objects.equals(entry[0], task.getKey()));
    }

    /** Drops the received key of that key, saved too, and the records of the device of that name. */
    public void remove(String keyOrDeviceName) {
        receivedKeys.removeIf(data -> Objects.equals(data.getKey(), keyOrDeviceName));
        ReceivedKeyInfo.delete(context, keyOrDeviceName);
        deviceHistory.removeIf(entry -> Objects.equals(entry[1], keyOrDeviceName));
    }

    public void addPeer(PeerInfo.PeerData peer) {
        peers().edit().putString(peer.getDeviceId(), peer.getDeviceName()).apply();
    }

    /** Hands on, on the main looper, the peer of that id: trusted when it was added, else unknown by name. */
    void findPeer(String deviceId, Consumer<PeerInfo.PeerData> found) {
        String name = peers().getString(deviceId, null);
        PeerInfo.PeerData peer = new PeerInfo.PeerData(deviceId, name != null ? name : deviceId, name != null);
        new Handler(Looper.getMainLooper()).post(() -> found.accept(peer));
    }

    private SharedPreferences peers() {
        return context.getSharedPreferences("transfer-peers", Context.MODE_PRIVATE);
    }
}
