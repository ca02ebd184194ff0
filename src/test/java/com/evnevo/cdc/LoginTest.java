/*
 * Drives sign-in, registration, password reset, guest browsing and session resume through the real
 * login, splash and Home screens against BackendServer, and reads the server's side of each result
 * through Seed (sessions, captchas, SMS codes, passwords and profiles). The login screens swap
 * fragments in one container, so after each step a test waits for a view found only on the next
 * fragment and then reads that fragment through current. Failure paths set Seed.outage for one
 * endpoint just before the action; BackendServer.reset between attempts leaves only the named
 * endpoint failing. Several tests rotate or pause the screen while a request is out and pass when
 * nothing throws.
 */
package com.evnevo.cdc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evnevo.cdc.common.SharedPreferencesHelper;
import com.evnevo.cdc.common.Utils;
import com.evnevo.cdc.login.activity.LoginActivity;
import com.evnevo.cdc.login.fragment.RegAccountFragment;
import com.evnevo.cdc.main.MyApplication;
import com.evnevo.cdc.main.activity.HomeActivity;
import com.evnevo.cdc.main.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;
import backend.Seed;

/** J03–J07 and J34: log in, register, reset the password, browse as a guest, resume a session. */
public class LoginTest extends AppTest {

    /**
     * Like type, but on a fragment's view, since the registration and reset fields live in the
     * container's fragment.
     */
    private static void fill(View form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    /** Enters an unregistered student's code and waits for the registration form and its captcha. */
    private static View registrationForm(LoginActivity screen, String code) {
        // With an unregistered code and no password, the login button leads to the registration
        // form instead of an error.
        type(screen, R.id.et_studentCode, code);
        click(screen, R.id.btn_login);
        waitUntil("the registration form", () -> current(screen).findViewById(R.id.et_captcha) != null);
        // The captcha is made on the server when the form asks for one, so its answer is readable
        // only after that request.
        waitUntil("a captcha", () -> Seed.captcha(code) != null);
        idle(300);
        return current(screen);
    }

    @Test
    public void loginOpensHomeOnTheLunchTabAndSavesTheSession() {
        HomeActivity home = login(STUDENT, PASSWORD);
        // The saved session key must equal the one the server issued, and two unread messages are
        // expected for this student.
        assertEquals(Seed.session(STUDENT), MyApplication.userData.session_key);
        assertEquals("2", MyApplication.newMsgNum);
        // autoLogin set to true is what lets a later launch resume the session without the login
        // screen.
        assertTrue(SharedPreferencesHelper.get("autoLogin", false));
        assertTrue(home.findViewById(R.id.landing_page_recomm) != null);
    }

    @Test
    public void launchResumesASavedSession() {
        login(STUDENT, PASSWORD);
        // first=false skips the first-run dialog; clearing userData and serverTime makes the
        // splash rebuild both from the saved session.
        SharedPreferencesHelper.save("first", false);
        MyApplication.userData = null;
        MyApplication.serverTime = null;
        launch(SplashActivity.class);
        next(HomeActivity.class);
        assertEquals(STUDENT, MyApplication.userData.StudentCode);
        assertNotNull(MyApplication.serverTime);
    }

    @Test
    public void launchWithoutSessionGoesToLoginAfterASecond() {
        // No login has happened, so no session is saved and the splash goes on to the login
        // screen.
        SharedPreferencesHelper.save("first", false);
        launch(SplashActivity.class);
        next(LoginActivity.class);
    }

    @Test
    public void wrongPasswordIsRefusedWithTheServersMessage() {
        LoginActivity screen = launch(LoginActivity.class);
        type(screen, R.id.et_studentCode, STUDENT);
        type(screen, R.id.et_pwd, "Wrong1234");
        click(screen, R.id.btn_login);
        // The message text is filled in after the server answers, so the dialog can show before it
        // has content.
        TextView message = dialog().findViewById(R.id.tv_content);
        waitUntil("the message", () -> message.getText().length() > 0);
        assertNull(MyApplication.userData);
    }

    @Test
    public void emptyCodeOrPasswordShowsTheFieldError() {
        LoginActivity screen = launch(LoginActivity.class);
        // With both fields empty only the code error is checked; filling the code then brings up
        // the password error with its own text.
        click(screen, R.id.btn_login);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txt_studentCode_error).getVisibility());
        type(screen, R.id.et_studentCode, STUDENT);
        click(screen, R.id.btn_login);
        TextView pwdError = screen.findViewById(R.id.txt_pwd_error);
        waitUntil("the password error", () -> pwdError.getVisibility() == View.VISIBLE);
        assertEquals(string(R.string.isEmptyPwd), pwdError.getText().toString());
    }

    @Test
    public void newStudentRegistersWithCaptchaAndSmsCodeThenLogsIn() {
        // 201900002 is not registered yet, and the phone number passes isMobileValid.
        String code = "201900002", phone = "61234567";
        LoginActivity screen = launch(LoginActivity.class);
        View form = registrationForm(screen, code);
        fillForm(form, code, phone);
        form.findViewById(R.id.btn_submit).performClick();
        // Submitting checks the captcha and then replaces the form with the SMS screen; the code
        // sent is read back from Seed.
        waitUntil("the SMS screen", () -> current(screen).findViewById(R.id.et_sms_code) != null);
        waitUntil("the SMS code", () -> Seed.otp(phone) != null);
        View sms = current(screen);
        fill(sms, R.id.et_sms_code, Seed.otp(phone));
        sms.findViewById(R.id.btn_next).performClick();
        waitUntil("the success screen", () -> current(screen).findViewById(R.id.img_header) != null);
        // The server now holds the password and the phone entered on the form.
        assertEquals("Secret123", Seed.password(code));
        assertEquals(phone, Seed.profile(code).get("Phone").getAsString());

        // The success screen's login button returns to the login form, which is filled in afresh.
        current(screen).findViewById(R.id.btn_login).performClick();
        waitUntil("the login form", () -> current(screen).findViewById(R.id.et_pwd) != null);
        View loginForm = current(screen);
        fill(loginForm, R.id.et_studentCode, code);
        fill(loginForm, R.id.et_pwd, "Secret123");
        loginForm.findViewById(R.id.btn_login).performClick();
        next(HomeActivity.class);
        assertEquals(code, MyApplication.userData.StudentCode);
    }

    @Test
    public void resetPasswordSucceedsOnlyForTheRegisteredEmail() {
        LoginActivity screen = launch(LoginActivity.class);
        click(screen, R.id.btn_forget_pwd);
        waitUntil("the reset form", () -> current(screen).findViewById(R.id.et_email) != null);
        fill(current(screen), R.id.et_studentCode, STUDENT);
        fill(current(screen), R.id.et_email, "someone.else@example.com");
        current(screen).findViewById(R.id.btn_next).performClick();
        // A wrong email leads to the fail screen, which has no email field; its next button
        // returns to the form.
        waitUntil("the fail screen", () -> current(screen).findViewById(R.id.et_email) == null);
        current(screen).findViewById(R.id.btn_next).performClick();
        waitUntil("the reset form again", () -> current(screen).findViewById(R.id.et_email) != null);
        // Only the email is filled again; the test relies on the form keeping the student code
        // entered before.
        fill(current(screen), R.id.et_email, "parent.chan@example.com");
        current(screen).findViewById(R.id.btn_next).performClick();
        waitUntil("the success screen", () -> current(screen).findViewById(R.id.img_header) != null);
    }

    @Test
    public void guestSeesHealthTabAndLunchTabLeadsToLogin() {
        LoginActivity screen = launch(LoginActivity.class);
        click(screen, R.id.btn_seemore);
        HomeActivity home = next(HomeActivity.class);
        // As a guest there is no user data, the tutorial button is hidden and the meal tab leads
        // to the login screen.
        assertNull(MyApplication.userData);
        assertEquals(View.GONE, home.findViewById(R.id.btn_tutorial).getVisibility());
        assertNotNull(home.findViewById(R.id.health_page_recomm));
        click(home, R.id.home_tabbar_btn_meal);
        next(LoginActivity.class);
    }

    @Test
    public void loggedInHomeShowsUnreadBadgeAndTutorialOnce() {
        HomeActivity home = login(STUDENT, PASSWORD);
        TextView badge = home.findViewById(R.id.home_tabbar_btn_account).findViewById(R.id.home_switch_badge);
        // The badge on the account tab shows the unread count once the inbox answer arrives.
        waitUntil("the badge", () -> badge.getVisibility() == View.VISIBLE);
        assertEquals("2", badge.getText().toString());
        View tutorial = home.findViewById(R.id.btn_tutorial);
        assertEquals(View.VISIBLE, tutorial.getVisibility());
        tutorial.performClick();
        // Tapping the tutorial hides it, and user settings are loaded by this point.
        assertEquals(View.GONE, tutorial.getVisibility());
        assertNotNull(MyApplication.userSetting);
    }

    @Test
    public void rejectedSessionLogsOutAfterOk() {
        login(STUDENT, PASSWORD);
        settle(); // the landing's popup request ends before the session does
        // The server drops the session, so the new Home screen's request is rejected and the
        // expiry dialog follows.
        Seed.endSession(STUDENT);
        launch(HomeActivity.class);
        answerDialog("Your session has expired. Please log in again.", R.id.btn_confirm);
        next(LoginActivity.class);
        // After OK the user data is gone and autoLogin is false, so the next launch does not
        // resume.
        assertNull(MyApplication.userData);
        assertFalse(SharedPreferencesHelper.get("autoLogin", true));
    }

    @Test
    public void formChecksFollowTheirRules() {
        // Nine digits pass; eight digits or a trailing letter fail.
        assertTrue(Utils.isStudentCode("201900001"));
        assertFalse(Utils.isStudentCode("20190001"));
        assertFalse(Utils.isStudentCode("20190000a"));
        assertTrue(Utils.isEmailValid("a.b@example.com"));
        assertFalse(Utils.isEmailValid("a.b@example"));
        // Secret123 passes while an all-lowercase password or a seven-character one fails; for
        // mobiles, eight digits starting with 6 pass, while starting with 2 or having seven digits
        // fail.
        assertTrue(RegAccountFragment.isPasswordValid("Secret123"));
        assertFalse(RegAccountFragment.isPasswordValid("secret123"));
        assertFalse(RegAccountFragment.isPasswordValid("Secret1"));
        assertTrue(RegAccountFragment.isMobileValid("61234567"));
        assertFalse(RegAccountFragment.isMobileValid("21234567"));
        assertFalse(RegAccountFragment.isMobileValid("6123456"));
    }

    @Test
    public void registrationFormRefusesMismatchedPasswordAndWrongCaptcha() {
        LoginActivity screen = launch(LoginActivity.class);
        // A mismatched confirmation and a wrong captcha are both reported after one submit, and
        // the form stays in place.
        View form = registrationForm(screen, "201900003");
        fill(form, R.id.et_phone_number, "61234567");
        fill(form, R.id.et_email_address, "x@example.com");
        fill(form, R.id.et_new_pwd, "Secret123");
        fill(form, R.id.et_confirm_pwd, "Secret124");
        fill(form, R.id.et_captcha, "nope");
        form.findViewById(R.id.ibtn_accept01).performClick();
        form.findViewById(R.id.ibtn_accept02).performClick();
        form.findViewById(R.id.btn_submit).performClick();
        idle(300);
        assertEquals(string(R.string.notMatchPwd), ((TextView) form.findViewById(R.id.txt_cpwd_error)).getText().toString());
        assertEquals(string(R.string.reg_Invalid_Verification_code), ((TextView) form.findViewById(R.id.txt_captcha_error)).getText().toString());
        assertNotNull(current(screen).findViewById(R.id.et_captcha));
    }

    /** Fills the registration form with valid entries, the server's captcha and both boxes ticked. */
    private static void fillForm(View form, String code, String phone) {
        fill(form, R.id.et_phone_number, phone);
        fill(form, R.id.et_email_address, "new.parent@example.com");
        fill(form, R.id.et_new_pwd, "Secret123");
        fill(form, R.id.et_confirm_pwd, "Secret123");
        fill(form, R.id.et_captcha, Seed.captcha(code));
        // Each box is tapped once, turning it on from unticked.
        form.findViewById(R.id.ibtn_accept01).performClick();
        form.findViewById(R.id.ibtn_accept02).performClick();
    }

    @Test
    public void serverErrorsDuringLoginEndTheAttemptOrGoOnHome() {
        LoginActivity screen = launch(LoginActivity.class);
        type(screen, R.id.et_studentCode, STUDENT);
        type(screen, R.id.et_pwd, PASSWORD);
        // Each endpoint fails alone in turn; the login must end with the network message and the
        // button enabled again.
        for (String endpoint : new String[]{"checkAccountStatus", "login"}) {
            BackendServer.reset();
            Seed.outage(endpoint, 500);
            click(screen, R.id.btn_login);
            answerDialog(string(R.string.notNetWorkConnectMsg), R.id.btn_confirm);
            assertTrue(endpoint, screen.findViewById(R.id.btn_login).isEnabled());
        }
        BackendServer.reset();
        // A failing inbox request is no reason to stop: the login still reaches Home.
        Seed.outage("getInboxMessage", 0);
        click(screen, R.id.btn_login);
        next(HomeActivity.class);
        assertEquals(STUDENT, MyApplication.userData.StudentCode);
    }

    @Test
    public void acceptBoxesShowUntickedWhenTheFormComesBack() {
        // The controller is kept so the screen can be paused and resumed with the form filled in.
        ActivityController<LoginActivity> app = Robolectric.buildActivity(LoginActivity.class).setup();
        View form = registrationForm(app.get(), "201900002");
        fillForm(form, "201900002", "61234567");
        app.pause().resume();
        ImageButton top = form.findViewById(R.id.ibtn_accept01), bottom = form.findViewById(R.id.ibtn_accept02);
        // After the pause both boxes are drawn unticked; ticking them again lets the submit go
        // through to the SMS screen.
        assertEquals(R.drawable.selector_off, shadowOf(top.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.selector_off, shadowOf(bottom.getDrawable()).getCreatedFromResId());
        top.performClick();
        bottom.performClick();
        form.findViewById(R.id.btn_submit).performClick();
        waitUntil("the SMS screen", () -> current(app.get()).findViewById(R.id.et_sms_code) != null);
    }

    @Test
    public void registrationServerErrorsShowAMessageAndLetTheUserRetry() {
        String code = "201900002", phone = "61234567";
        LoginActivity screen = launch(LoginActivity.class);
        View form = registrationForm(screen, code);
        fillForm(form, code, phone);
        // A 500 from the captcha check ends in the network message and leaves submit usable.
        Seed.outage("checkCaptcha", 500);
        form.findViewById(R.id.btn_submit).performClick();
        answerDialog(string(R.string.notNetWorkConnectMsg), R.id.btn_confirm);
        assertTrue(form.findViewById(R.id.btn_submit).isEnabled());

        BackendServer.reset();
        // A refreshed captcha replaces the old one, so the answer has to be read again after the
        // request ends.
        form.findViewById(R.id.btn_refresh).performClick();
        settle(); // the form keeps the new captcha's answer
        fill(form, R.id.et_captcha, Seed.captcha(code));
        form.findViewById(R.id.btn_submit).performClick();
        waitUntil("the SMS screen", () -> current(screen).findViewById(R.id.et_sms_code) != null);
        waitUntil("the SMS code", () -> Seed.otp(phone) != null);
        View sms = current(screen);
        // The SMS step's register call fails now, and its next button must be enabled again after
        // the message.
        Seed.outage("register", 500);
        fill(sms, R.id.et_sms_code, Seed.otp(phone));
        sms.findViewById(R.id.btn_next).performClick();
        answerDialog(string(R.string.notNetWorkConnectMsg), R.id.btn_confirm);
        assertTrue(sms.findViewById(R.id.btn_next).isEnabled());
    }

    @Test
    public void leavingTheRegistrationScreensBeforeTheServerAnswersIsSafe() {
        String code = "201900002", phone = "61234567";
        ActivityController<LoginActivity> app = Robolectric.buildActivity(LoginActivity.class).setup();
        View form = registrationForm(app.get(), code);
        fillForm(form, code, phone);
        form.findViewById(R.id.btn_submit).performClick();
        // settle then delivers the captcha answer to a screen that no longer exists; the test
        // fails only if that throws.
        app.recreate(); // the phone is turned while the captcha is checked
        settle();

        BackendServer.reset();
        // After recreate the controller holds the new activity, so the second run uses it.
        LoginActivity screen = app.get();
        form = registrationForm(screen, code);
        fillForm(form, code, phone);
        form.findViewById(R.id.btn_submit).performClick();
        waitUntil("the SMS code", () -> Seed.otp(phone) != null);
        idle(300);
        // The resend fails, and its failure arrives after the second rotation.
        Seed.outage("sendOTP", 0);
        current(screen).findViewById(R.id.btn_resend_code).performClick();
        app.recreate(); // the phone is turned while the code is resent
        settle();
    }

    @Test
    public void launchWithoutSessionGoesToLoginAfterTheAppComesBack() {
        SharedPreferencesHelper.save("first", false);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        idle(300);
        // Pausing and resuming the splash during its wait still ends on the login screen.
        splash.pause().resume();
        next(LoginActivity.class);
    }

    @Test
    public void resumingASessionWithoutTheServerTimeShowsTheNetworkMessage() {
        login(STUDENT, PASSWORD);
        settle();
        SharedPreferencesHelper.save("first", false);
        // Both a 500 and status 0 from getServerTime must end in the network message while
        // resuming the saved session.
        for (int status : new int[]{500, 0}) {
            MyApplication.userData = null;
            MyApplication.serverTime = null;
            Seed.outage("getServerTime", status);
            launch(SplashActivity.class);
            answerDialog(string(R.string.notNetWorkConnectMsg), R.id.btn_confirm);
        }
    }

    @Test
    public void switchingTabsKeepsOnePagePerTab() {
        HomeActivity home = login(STUDENT, PASSWORD);
        // Tabs are visited in a mixed order and twice over, so one that was shown before gets
        // shown again.
        for (int tab : new int[]{R.id.home_tabbar_btn_health, R.id.home_tabbar_btn_account, R.id.home_tabbar_btn_meal,
                R.id.home_tabbar_btn_health, R.id.home_tabbar_btn_account}) {
            click(home, tab);
        }
        idle(300);
        int pages = 0, shown = 0;
        for (android.support.v4.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f.getId() != R.id.fragment_container) continue;
            pages++;
            if (!f.isHidden()) shown++;
        }
        // Three pages in the container with one visible: tabs shown again reuse their page instead
        // of adding another.
        assertEquals(3, pages);
        assertEquals(1, shown);
    }
}
