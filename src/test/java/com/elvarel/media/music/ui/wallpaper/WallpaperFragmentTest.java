package com.elvarel.media.music.ui.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.elvarel.media.music.BaseApplication;
import com.elvarel.media.music.R;
import com.elvarel.media.music.library.prefs.shared.AppPreferences;
import com.elvarel.media.music.pservices.MusicService;
import com.elvarel.media.music.ui.player.PlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Job E7: the player's background button opens the chooser; a tap stores the background and closes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class WallpaperFragmentTest {

    @Test
    public void choosingABackgroundStoresItAndClosesTheChooser() {
        // The system binds the player to the running playback service.
        MusicService service = Robolectric.buildService(MusicService.class).create().get();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class), service.onBind(null));
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        player.findViewById(R.id.ib_player_setting_background).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView backgrounds = (RecyclerView) ((ViewGroup) player.findViewById(R.id.fr_fragment_choose_wallpaper)).getChildAt(0);
        backgrounds.measure(0, 0);
        backgrounds.layout(0, 0, 1080, 1920);

        backgrounds.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.bg3, AppPreferences.getDefaultBackgroundPlayingPlayer(player));
        assertNull(player.getSupportFragmentManager().findFragmentByTag("CHOOSE_WALLPAPER"));
        service.onDestroy();
    }
}
