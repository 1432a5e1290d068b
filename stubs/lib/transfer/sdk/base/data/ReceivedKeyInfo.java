/*
 * Stand-in for the file-transfer SDK's table of received keys: keys that were pushed to this
 * device, kept in memory and saved in the app's preferences ("transfer-received-keys"); a save is
 * announced by the local broadcast "action.ACTION_RECEIVED_KEYS_TABLE_INSERTED" with the key's
 * data as extra "data".
 */
package lib.transfer.sdk.base.data;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ReceivedKeyInfo {
    private final List<ReceivedKeyData> keys = new ArrayList<>();

    public void store(ReceivedKeyData data) {
        keys.add(data);
    }

    public static void save(Context context, ReceivedKeyData data) {
        data.put("saved", true);
        preferences(context).edit().putString(data.getKey(), data.values.toString()).apply();
        LocalBroadcastManager.getInstance(context).sendBroadcast(
                new Intent("action.ACTION_RECEIVED_KEYS_TABLE_INSERTED").putExtra("data", data));
    }

    /** The saved keys. */
    public static List<ReceivedKeyData> load(Context context) {
        List<ReceivedKeyData> saved = new ArrayList<>();
        for (Object value : preferences(context).getAll().values()) {
            saved.add(ReceivedKeyData.parse((String) value));
        }
        return saved;
    }

    public static void delete(Context context, String key) {
        preferences(context).edit().remove(key).apply();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("transfer-received-keys", Context.MODE_PRIVATE);
    }

    /** A received key: its sender and files; times in seconds. */
    public static class ReceivedKeyData implements Parcelable {
        public static final Creator<ReceivedKeyData> CREATOR = new Creator<ReceivedKeyData>() {
            @Override
            public ReceivedKeyData createFromParcel(Parcel in) {
                return parse(in.readString());
            }

            @Override
            public ReceivedKeyData[] newArray(int size) {
                return new ReceivedKeyData[size];
            }
        };

        final JSONObject values;

        ReceivedKeyData(JSONObject values) {
            this.values = values;
        }

        static ReceivedKeyData parse(String json) {
            try {
                return new ReceivedKeyData(new JSONObject(json));
            } catch (JSONException exception) {
                throw new IllegalArgumentException(exception);
            }
        }

        void put(String name, Object value) {
            try {
                values.put(name, value);
            } catch (JSONException exception) {
                throw new IllegalArgumentException(exception);
            }
        }

        /** Senders here have no profile name. */
        public String getProfileName() {
            return null;
        }

        public String getDeviceName() {
            return values.optString("deviceName", null);
        }

        public String getDeviceId() {
            return values.optString("deviceId", null);
        }

        public long getCreatedTime() {
            return values.optLong("createdAt");
        }

        public long getSize() {
            return values.optLong("fileSize");
        }

        public int getFileCount() {
            return values.optInt("fileCount", 1);
        }

        /** The key to receive the files with. */
        public String getMessage() {
            return getKey();
        }

        /** A pushed key is kept 48 hours. */
        public long getExpireTime() {
            return getCreatedTime() + c.d.a.a.q.UPLOAD_LIFETIME / 1000;
        }

        public String getKey() {
            return values.optString("pushKey", null);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeString(values.toString());
        }

        /** Builds a key's data from what a query or a push tells of it. */
        public static class ReceivedKeyDataBuilder {
            private final ReceivedKeyData data = new ReceivedKeyData(new JSONObject());

            public void setPushKey(String value) {
                data.put("pushKey", value);
            }

            public void setDeviceName(String value) {
                data.put("deviceName", value);
            }

            public void setDeviceId(String value) {
                data.put("deviceId", value);
            }

            public void setDeviceType(String value) {
                data.put("deviceType", value);
            }

            public void setFileId(String value) {
                data.put("fileId", value);
            }

            public void setFileName(String value) {
                data.put("fileName", value);
            }

            public void setFileSize(long value) {
                data.put("fileSize", value);
            }

            public void setFileCount(int value) {
                data.put("fileCount", value);
            }

            public void setFileType(String value) {
                data.put("fileType", value);
            }

            public void setFileHash(String value) {
                data.put("fileHash", value);
            }

            public void setUpdatedAt(long value) {
                data.put("updatedAt", value);
            }

            public void setCreatedAt(long value) {
                data.put("createdAt", value);
            }

            public void setSaved(boolean value) {
                data.put("saved", value);
            }

            public ReceivedKeyData build() {
                return data;
            }
        }
    }
}
