/*
 * Stand-in for the file-transfer SDK's notification holder: one notification, by its id, on the
 * SDK's channel.
 */
package vendor.transfer.sdk.common.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

public class NotificationHolder {
    static final String CHANNEL = "transfer";

    private final Context context;
    private final int id;
    private final NotificationCompat.Builder builder;

    public NotificationHolder(Context context, int id) {
        this.context = context;
        this.id = id;
        builder = new NotificationCompat.Builder(context, CHANNEL);
    }

    public NotificationCompat.Builder getBuilder() {
        return builder;
    }

    public void show() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel(CHANNEL, "Transfers", NotificationManager.IMPORTANCE_LOW));
        }
        NotificationManagerCompat.from(context).notify(id, builder.build());
    }

    public void cancel() {
        NotificationManagerCompat.from(context).cancel(id);
    }
}
