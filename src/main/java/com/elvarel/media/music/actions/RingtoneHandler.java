/*
 * Sets a song as the ringtone once the app may write system settings, and asks for that permission
 * first when it is missing. setRingtone stores the song in pendingSong before asking.
 * onActivityResult handles only request code 10: if permission is now granted it retries the
 * stored song through setRingtone, and if not it shows a denial toast.
 */
package com.elvarel.media.music.actions;

import android.content.Context;
import android.content.Intent;

import com.elvarel.media.music.R;
import com.elvarel.media.music.data.models.Song;
import com.elvarel.media.music.utils.ToastUtils;

public class RingtoneHandler
{
    private final Context context;
    private Song pendingSong;

    public RingtoneHandler(Context context) {
        this.context = context;
    }

    public void setRingtone(Song song)
    {
        if (!ToastUtils.hasWriteSettingsPermission(context))
        {
            pendingSong = song;
            ToastUtils.requestWriteSettingsPermission(context);
        }
        else
        {
            ToastUtils.setRingtone(context, song);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == 10)
        {
            if (ToastUtils.hasWriteSettingsPermission(context))
            {
                if (pendingSong != null)
                {
                    setRingtone(pendingSong);
                }
            }
            else
            {
                ToastUtils.showToast(context, R.string.lbl_alert_write_settings_has_been_denied);
            }
        }
    }
}
