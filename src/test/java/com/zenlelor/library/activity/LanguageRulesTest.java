/*
 * Switches "Use English" on and then off under a French device configuration. After each click it
 * opens a fresh screen to read the locale that screen actually gets. The row is clicked on two
 * separate settings screens, so the checked state on the second screen also confirms the first
 * click was kept.
 */
package com.zenlelor.library.activity;

import com.zenlelor.library.view.PreferenceItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.locale.LanguageHelper;
import music.amplifier.volume.booster.equalizer.R;

import static com.zenlelor.library.activity.ScreenTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * "Use English" switched off again brings the screens back to the system language. Own class (own process):
 * LanguageHelper keeps the system locale it saw when it was loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class LanguageRulesTest {

    /**
     * The fr qualifiers make French the system language, so English can only come from the switch,
     * and French coming back proves the revert.
     */
    @Test
    @Config(qualifiers = "fr")
    public void useEnglishSwitchedOffGoesBackToTheSystemLanguage() {
        welcomeDone();
        open(ActivitySetting.class).findViewById(R.id.pref_use_english).performClick();
        assertEquals("en", open(ActivityMain.class).getResources().getConfiguration().getLocales().get(0).getLanguage());

        ActivitySetting settings = open(ActivitySetting.class);
        assertTrue(((PreferenceItemView) settings.findViewById(R.id.pref_use_english)).isChecked());
        settings.findViewById(R.id.pref_use_english).performClick();
        assertFalse(LanguageHelper.isUseEnglish());
        ActivityMain main = open(ActivityMain.class);
        assertEquals("fr", main.getResources().getConfiguration().getLocales().get(0).getLanguage());
        // The application resources are checked as well, so the revert must reach the app-wide
        // configuration and not only the new activity.
        assertEquals("fr", RuntimeEnvironment.getApplication().getResources().getConfiguration().getLocales().get(0).getLanguage());
    }
}
