package com.elvarel.media.music.ui;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.elvarel.media.music.ui.settings.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Locale;

/** The language chosen in the settings applies to the contexts the screens are built on. */
@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void chosenLanguageWithRegionWrapsTheContext() {
        AppSettings.setLanguage(context, "pt-BR");
        Context localized = AppSettings.wrapContext(context);
        assertEquals(new Locale("pt", "BR"), localized.getResources().getConfiguration().getLocales().get(0));
    }

    @Test
    @Config(qualifiers = "fr")
    public void autoFollowsTheSystemLanguage() {
        AppSettings.setLanguage(context, "auto");
        assertEquals("fr", AppSettings.wrapContext(context).getResources().getConfiguration().getLocales().get(0).getLanguage());
    }
}
