package com.evnevo.cdc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evnevo.cdc.common.ApiClient;
import com.evnevo.cdc.login.activity.LoginActivity;
import com.evnevo.cdc.main.MyApplication;
import com.evnevo.cdc.main.activity.BaseActivity;
import com.evnevo.cdc.main.activity.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/**
 * Runs the app under Robolectric against the stand-in server: the server is started once, its
 * state and the app's static state are reset before each test, and the helpers drive the real
 * screens while the main looper and the server's threads take turns.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /** A registered student of the stand-in server's seed, and the password. */
    protected static final String STUDENT = "201900001", PASSWORD = "Pass1234";

    @Before
    public void resetBackendAndApp() {
        // Each Robolectric sandbox (another GraphicsMode, say) loads its own server: the app points at this one.
        System.setProperty("cdc.backend", BackendServer.start());
        BackendServer.reset();
        BackendServer.setNow(null);
        MyApplication.userData = null;
        MyApplication.serverTime = null;
        MyApplication.notifcationMap = null;
        MyApplication.userSetting = null;
        MyApplication.noLoginCode = null;
        MyApplication.newMsgNum = null;
        MyApplication.landingBackYear = null;
        MyApplication.landingNextMonthCardData = null;
        MyApplication.isCutoffPassed = null;
        MyApplication.paymentData = null;
    }

    /** Lets the calls still out finish, so that no callback reaches the next test. */
    @After
    public void settle() {
        Dispatcher calls = ((OkHttpClient) ApiClient.getClient().callFactory()).dispatcher();
        long end = System.currentTimeMillis() + 5000;
        do {
            idle(100);
        } while (calls.runningCallsCount() + calls.queuedCallsCount() > 0 && System.currentTimeMillis() < end);
        idle(200);
    }

    /** Lets the main looper run, with its clock moving on, for about the given time. */
    protected static void idle(long millis) {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("Timed out waiting for " + what);
            idle(50);
        }
    }

    /** Waits for the app to start an activity of the given class, then creates and shows it. */
    protected static <T extends Activity> T next(Class<T> type) {
        Intent[] started = new Intent[1];
        waitUntil(type.getSimpleName() + " to start", () ->
                (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, started[0]).setup().get();
        idle(200);
        return activity;
    }

    protected static <T extends Activity> T launch(Class<T> type) {
        T activity = Robolectric.buildActivity(type).setup().get();
        idle(200);
        return activity;
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
        view.performClick();
        idle(100);
    }

    /** The alert dialog shown last, once one is showing (the loading indicator is no alert). */
    protected static Dialog dialog() {
        waitUntil("a dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Waits for an alert dialog showing the text, then taps its button. */
    protected static void answerDialog(String text, int button) {
        waitUntil("a dialog saying " + text, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).contains(text));
        ShadowAlertDialog.getLatestAlertDialog().findViewById(button).performClick();
        idle(100);
    }

    /** Logs in through the real login screen and returns the Home screen, once its lunch tab has loaded. */
    protected static HomeActivity login(String code, String password) {
        LoginActivity screen = launch(LoginActivity.class);
        type(screen, R.id.et_studentCode, code);
        type(screen, R.id.et_pwd, password);
        click(screen, R.id.btn_login);
        HomeActivity home = next(HomeActivity.class);
        RecyclerView landing = home.findViewById(R.id.landing_page_recomm);
        waitUntil("the lunch home", () -> landing.getAdapter() != null);
        return home;
    }

    /** The view of the fragment on top of a login-flow screen. */
    protected static View current(BaseActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
    }

    protected static String string(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The row of a RecyclerView at the adapter position, scrolled into view. */
    protected static View row(RecyclerView list, int position) {
        waitUntil("the list", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        list.scrollToPosition(position);
        RecyclerView.ViewHolder[] row = new RecyclerView.ViewHolder[1];
        waitUntil("row " + position, () -> (row[0] = list.findViewHolderForAdapterPosition(position)) != null);
        return row[0].itemView;
    }

    /** Every visible text below the view, in layout order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }
}
