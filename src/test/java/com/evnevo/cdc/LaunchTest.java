/*
 * Starts the splash and login screens against BackendServer and checks the first-run dialog, the
 * forced-update dialog and the network message shown when the version check fails. The saved
 * "first" flag stays true until the first-run dialog is confirmed. Two tests need no server: they
 * run Utils.needUpdate on version pairs and check how the saved system language maps to
 * noLoginCode.
 */
package com.evnevo.cdc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.evnevo.cdc.common.SharedPreferencesHelper;
import com.evnevo.cdc.common.Utils;
import com.evnevo.cdc.login.activity.LoginActivity;
import com.evnevo.cdc.main.MyApplication;
import com.evnevo.cdc.main.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import backend.Seed;

/** J01, J02: the launch, its version check and the first-run dialog. */
public class LaunchTest extends AppTest {

    @Test
    public void firstLaunchShowsFirstRunDialogThenLogin() {
        // Nothing has saved "first" yet, so its default of true makes the splash show the
        // first-run dialog.
        launch(SplashActivity.class);
        Dialog dialog = dialog();
        String title = RuntimeEnvironment.getApplication().getString(R.string.firstLoginDialogTitle);
        assertTrue(texts(dialog.getWindow().getDecorView()).contains(title));
        dialog.findViewById(R.id.btn_confirm).performClick();
        next(LoginActivity.class);
        assertFalse(SharedPreferencesHelper.get("first", true));
    }

    @Test
    public void hardVersionAboveTheAppsShowsUpdateDialog() {
        // A hard version above the app's own makes the splash show the update dialog in place of
        // the first-run dialog.
        Seed.get().getAsJsonObject("app_version").addProperty("hard_version", "1.1");
        launch(SplashActivity.class);
        Dialog dialog = dialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("Update"));
        // The first-run flag stays true, because the update dialog stops the launch before it is
        // confirmed.
        assertTrue(SharedPreferencesHelper.get("first", true));
    }

    @Test
    public void versionCheckErrorShowsTheNetworkMessage() {
        // A 500 from the version check must end in the network message with a confirm button.
        Seed.outage("getAppVersion", 500);
        launch(SplashActivity.class);
        answerDialog(RuntimeEnvironment.getApplication().getString(R.string.notNetWorkConnectMsg), R.id.btn_confirm);
    }

    @Test
    public void needUpdateComparesDottedVersions() {
        // Parts are compared as numbers, so 1.9 against 1.10 is 9 against 10 and needs an update.
        assertTrue(Utils.needUpdate("1.0", "1.1"));
        assertTrue(Utils.needUpdate("1.0", "2"));
        assertTrue(Utils.needUpdate("1.9", "1.10"));
        // Extra trailing zeros do not count as newer, and a lower second part wins over a third
        // part, as 1.2 against 1.1.9 shows; empty or null means no update.
        assertFalse(Utils.needUpdate("1.0", "1.0.0"));
        assertFalse(Utils.needUpdate("1.2", "1.1.9"));
        assertFalse(Utils.needUpdate("1.0", ""));
        assertFalse(Utils.needUpdate("1.0", null));
    }

    @Test
    public void loginScreenMapsTheSystemLanguage() {
        // Pairs of saved language and expected noLoginCode: zh and tc map to tc, and an unknown
        // code such as fr falls back to en.
        String[][] cases = {{"zh", "tc"}, {"tc", "tc"}, {"en", "en"}, {"fr", "en"}};
        for (String[] c : cases) {
            SharedPreferencesHelper.save("sysDefLang", c[0]);
            // Cleared each round so the assertion sees only what this launch sets, not the
            // previous case's value.
            MyApplication.noLoginCode = null;
            launch(LoginActivity.class);
            // The saved language is the message, so a failure names the case.
            assertEquals(c[0], c[1], MyApplication.noLoginCode);
        }
    }
}
