/*
 * Runs one cold launch with no assertions. The launcher activity, then each activity it asks to
 * start, is built and set up in turn, and the last one built counts as the top screen. A showing
 * dialog is printed and drawn over a dimmed copy of that screen.
 */
package com.evnevo.cdc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;

import backend.BackendServer;

/**
 * Not a test: the app's start under Robolectric, its host here. Starts the stand-in server,
 * launches the manifest's launcher activity as a phone would, follows the activities the app
 * starts until it settles, prints the top activity with its visible texts (a dialog's too) and
 * writes screen.png. Run with the README's start command.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity top = Robolectric.buildActivity(type, launch).setup().get();
        // settled counts quiet rounds in a row, and any new start resets it to 0. The loop
        // therefore ends only after 20 rounds of 100 ms looper idle plus 50 ms real sleep with
        // nothing started: at least 2 s of looper time and 1 s of wall time.
        for (int settled = 0; settled < 20; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            // This call takes the intent off the shadow's queue, so each start is built only once.
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null) {
                type = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
                top = Robolectric.buildActivity(type, started).setup().get();
                settled = 0;
            } else {
                settled++;
            }
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog is null when no dialog was ever shown, and isShowing skips one already
        // dismissed.
        boolean dialogShown = dialog != null && dialog.isShowing();
        System.out.println("Top activity: " + top.getClass().getName());
        System.out.println("Texts: " + texts(top.getWindow().getDecorView()));
        if (dialogShown) System.out.println("Dialog texts: " + texts(dialog.getWindow().getDecorView()));
        View screen = top.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        if (dialogShown) {
            View dialogView = dialog.getWindow().getDecorView();
            canvas.drawARGB(128, 0, 0, 0);
            canvas.save();
            // Centres the dialog on the screen; for example, a 1080 x 1920 screen and an 800 x 600
            // dialog give an offset of 140, 660.
            canvas.translate((screen.getWidth() - dialogView.getWidth()) / 2f, (screen.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream("screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // start() returns the existing base URL when the server is already running, so here it
        // only reports the address.
        System.out.println("Screen written to screen.png; stand-in server at " + BackendServer.start());
    }
}
