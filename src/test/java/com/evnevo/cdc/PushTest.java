/*
 * Checks two push paths under Robolectric. A data message handed straight to the messaging service
 * must post exactly one notification, and its tap intent must restart the app at SplashActivity
 * carrying only the push's type and id. Replaying that intent after the in-memory session is wiped
 * must pass through HomeActivity and MessageActivity to a MessageDetailActivity showing the seeded
 * text for that id. A token refresh done before login must reach the backend with the next login,
 * read back through Seed.
 */
package com.evnevo.cdc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.evnevo.cdc.account.activity.MessageActivity;
import com.evnevo.cdc.account.activity.MessageDetailActivity;
import com.evnevo.cdc.common.SharedPreferencesHelper;
import com.evnevo.cdc.common.firebase.MyFirebaseInstanceIDService;
import com.evnevo.cdc.common.firebase.MyFirebaseMessagingService;
import com.evnevo.cdc.main.MyApplication;
import com.evnevo.cdc.main.activity.HomeActivity;
import com.evnevo.cdc.main.activity.SplashActivity;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.Seed;

/** J26 and J27: a push notification opens the message it names; a refreshed push token reaches the server. */
public class PushTest extends AppTest {

    @Test
    public void notificationTapOpensTheMessageItNames() {
        login(STUDENT, PASSWORD);
        // The title asserted below is the desc_en text, so the push is delivered only after the
        // stored "lang" preference reads "en".
        waitUntil("the user's language", () -> "en".equals(SharedPreferencesHelper.get("lang", "")));
        Map<String, String> push = new HashMap<>();
        push.put("MSG", "Next month's menu is out");
        push.put("push_type", "menu");
        push.put("push_message_id", "PUSH-1002");
        push.put("desc_en", "New menu available");
        push.put("desc_tc", "新餐單");
        // Robolectric runs the service's create step first; onMessageReceived is then called
        // directly, in place of Firebase delivery.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(push));

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals("CDCLBS", notification.getChannelId());
        assertNotNull(manager.getNotificationChannel("CDCLBS"));
        assertEquals("New menu available", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Next month's menu is out", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        int fresh = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP;
        // Masking with fresh passes only when all three flags are set, whatever other flags the
        // intent carries; without CLEAR_TOP, for example, the masked value falls short of fresh.
        assertEquals(fresh, tap.getFlags() & fresh);
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        Map<String, String> expected = new HashMap<>();
        expected.put("push_type", "menu");
        expected.put("push_message_id", "PUSH-1002");
        // Map equality means MSG and the desc_* texts must not be copied into the extra; the extra
        // key is used exactly as spelled here.
        assertEquals(expected, tap.getSerializableExtra("notifcationMap"));

        // The app was closed: the tap starts it afresh from the saved session.
        MyApplication.userData = null;
        MyApplication.serverTime = null;
        // setup() takes the splash through its lifecycle with the tap intent as its launch intent.
        Robolectric.buildActivity(SplashActivity.class, tap).setup();
        HomeActivity home = next(HomeActivity.class);
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("ACCOUNT").isVisible());
        next(MessageActivity.class);
        MessageDetailActivity message = next(MessageDetailActivity.class);
        // The body text is not in the push payload, so this shows the message was fetched by its
        // id PUSH-1002 rather than taken from the notification.
        assertEquals("New menu available", ((TextView) message.findViewById(R.id.message_title)).getText().toString());
        assertEquals("Next month's lunch menu is now open for ordering.",
                ((TextView) message.findViewById(R.id.message_body)).getText().toString());
    }

    @Test
    public void refreshedTokenIsSentAtTheNextLogin() {
        // The refresh happens before any login, so the check below depends on the login that
        // follows sending the token.
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onTokenRefresh();
        login(STUDENT, PASSWORD);
        assertEquals(FirebaseInstanceId.getInstance().getToken(), Seed.pushToken(STUDENT));
    }
}
