/*
 * Starts InputKeyInitActivity with the extras KeyInitManager passes: the game package and the
 * need-start flag. It checks how the switch and the two step buttons change the stored
 * use_lg_input choice, and which settings screens they start. setUp clears the default input
 * method, so the game input method counts as not in use unless a test sets it. tearDown resets the
 * static gameInputActive and lastKeyCode fields of InputMethodHelper.
 */
package com.branetec.vrclient.game.key;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.branetec.vrclient.config.PreferenceUtil;
import com.pelvevik.lgplayer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The game input method set-up screen as KeyInitManager opens it. The input method picker itself
 * is a system window Robolectric does not show, so only the stored choice and the started settings
 * screens are checked.
 */
@RunWith(RobolectricTestRunner.class)
public class InputKeyInitActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // A null default input method means LgInputkb is not the active keyboard at the start of
        // each test.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, null);
    }

    @After
    public void tearDown() {
        InputMethodHelper.gameInputActive = false;
        InputMethodHelper.lastKeyCode = 0;
    }

    private InputKeyInitActivity start() {
        // The need-start flag and the game package match what KeyInitManager passes when it opens
        // this screen.
        Intent intent = new Intent(app, InputKeyInitActivity.class)
                .putExtra(InputKeyInitActivity.EXTRA_START_GAME_PACK, "com.example.spacepilot")
                .putExtra(InputKeyInitActivity.EXTRA_NEED_START_GAME, true);
        return Robolectric.buildActivity(InputKeyInitActivity.class, intent).setup().get();
    }

    @Test
    public void theSwitchStoresTheChoiceAndAsksForTheAccessibilityService() {
        InputKeyInitActivity activity = start();
        // With no stored choice and no default input method, the switch starts off.
        assertFalse(activity.findViewById(R.id.input_switchView).isSelected());

        // The click stores true under use_lg_input and selects the switch. Idling lets the
        // resulting dialog show.
        activity.findViewById(R.id.input_switchView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PreferenceUtil.getBoolean2(app, "use_lg_input", false));
        assertTrue(activity.findViewById(R.id.input_switchView).isSelected());
        // the game input method is not in use and the switching service is not running: it asks
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // Confirming closes the dialog and opens the accessibility settings.
        ask.findViewById(R.id.dlg_confirm).performClick();
        assertFalse(ask.isShowing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, next.getAction());

        // A second click turns the choice off again. With the choice off, no dialog and no
        // settings screen follow.
        activity.findViewById(R.id.input_switchView).performClick();
        assertFalse(PreferenceUtil.getBoolean2(app, "use_lg_input", true));
        assertFalse(activity.findViewById(R.id.input_switchView).isSelected());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theStepButtonsTurnTheChoiceOffAndOpenTheInputMethodSettings() {
        // Both the stored choice and the default input method are set, which is the state in which
        // the screen shows the switch on.
        PreferenceUtil.putBoolean2(app, "use_lg_input", true);
        // the game input method is in use: the screen shows the switch on
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                app.getPackageName() + "/" + LgInputkb.class.getName());
        InputKeyInitActivity activity = start();
        assertTrue(activity.findViewById(R.id.input_switchView).isSelected());

        // Step 1 clears the choice, turns the switch off and opens the input method settings.
        activity.findViewById(R.id.switch_step1).performClick();
        assertFalse(PreferenceUtil.getBoolean2(app, "use_lg_input", true));
        assertFalse(activity.findViewById(R.id.input_switchView).isSelected());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, next.getAction());

        // The choice is set again because step 1 cleared it, so the check below shows that step 2
        // clears it too.
        PreferenceUtil.putBoolean2(app, "use_lg_input", true);
        activity.findViewById(R.id.switch_step2).performClick();
        assertFalse(PreferenceUtil.getBoolean2(app, "use_lg_input", true));
        // the picker is no activity
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
