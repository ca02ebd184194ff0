/*
 * Drives the ACCOUNT tab and the screens behind it under Robolectric, against the in-process
 * BackendServer, and checks both what the screens show and what the server ends up holding. A
 * typical test sets the server clock and seed data first, logs in through loggedIn, opens the tab
 * with accountTab, clicks a row, picks up the started screen with next, and asserts on its views
 * and on Seed's view of the server. State is shared through statics: MyApplication.userData,
 * userSetting and newMsgNum, BackendServer's records and outages, and SharedPreferencesHelper.
 * Anything the landing or profile fetch reads, such as the time or the balance, has to be seeded
 * before loggedIn.
 */
package com.evnevo.cdc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.evnevo.cdc.account.activity.AcceptDescriptActivity;
import com.evnevo.cdc.account.activity.AccountEditActivity;
import com.evnevo.cdc.account.activity.ContactUsActivity;
import com.evnevo.cdc.account.activity.FAQActivity;
import com.evnevo.cdc.account.activity.LanguageSettingActivity;
import com.evnevo.cdc.account.activity.MessageActivity;
import com.evnevo.cdc.account.activity.MessageDetailActivity;
import com.evnevo.cdc.account.activity.NotifcationSettingActivity;
import com.evnevo.cdc.account.adapter.MonthHistoryAdapter;
import com.evnevo.cdc.account.fragment.AccountHomeTopFragment;
import com.evnevo.cdc.account.fragment.AccountNewHomeFragment;
import com.evnevo.cdc.common.PopUpDialog;
import com.evnevo.cdc.common.SharedPreferencesHelper;
import com.evnevo.cdc.common.Utils;
import com.evnevo.cdc.common.apiResponse.GetHistoryResponse;
import com.evnevo.cdc.login.activity.LoginActivity;
import com.evnevo.cdc.lunch.activity.MonthLunchListActivity;
import com.evnevo.cdc.main.MyApplication;
import com.evnevo.cdc.main.activity.HomeActivity;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import java.util.Arrays;
import java.util.List;

import backend.BackendServer;
import backend.Seed;

/** J18, J23–J25, J28–J33: the ACCOUNT tab, its settings rows and the screens they open. */
public class AccountTest extends AppTest {

    /** Logs in and waits for the landing, which gives the app the server's time. */
    private static HomeActivity loggedIn() {
        HomeActivity home = login(STUDENT, PASSWORD);
        RecyclerView landing = home.findViewById(R.id.landing_page_recomm);
        // Waits on both the landing list's adapter and MyApplication.userSetting.
        // languageCodesMapToTheirLocales writes userSetting.lang_code straight after this returns,
        // so returning before the settings arrive would hit a null there.
        waitUntil("the landing and the settings", () -> landing.getAdapter() != null && MyApplication.userSetting != null);
        return home;
    }

    /** Taps the ACCOUNT tab and returns its page, once a logged-in page has its profile. */
    private static View accountTab(HomeActivity home) {
        click(home, R.id.home_tabbar_btn_account);
        View page = home.getSupportFragmentManager().findFragmentByTag("ACCOUNT").getView();
        // A guest's page is returned at once. Only a logged-in page is expected to fill its
        // balance, so the wait is made only when MyApplication.isLogin() holds.
        if (MyApplication.isLogin()) {
            TextView balance = page.findViewById(R.id.card_balance);
            // A balance starting with "$" is taken as the sign that the profile has been filled.
            // Callers read the card's name, class and school straight after this returns.
            waitUntil("the balance", () -> balance.getText().toString().startsWith("$"));
        }
        return page;
    }

    /** The text of the message in an error container of the edit form, once it shows. */
    private static String error(Activity screen, int id) {
        View box = screen.findViewById(id);
        assertEquals(View.VISIBLE, box.getVisibility());
        // Reads child 0 of the error container as the TextView that holds the message. The
        // visibility check above makes a hidden, stale message fail instead of being read.
        return ((TextView) ((ViewGroup) box).getChildAt(0)).getText().toString();
    }

    /** Taps a month button and returns the month (yyyy-MM-dd) of the screen it starts. */
    private static String openedMonth(View page, int id) {
        page.findViewById(id).performClick();
        // Reads the started intent from the application's queue instead of launching it. The tab
        // page stays in front, so one test can call this several times on the same page.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MonthLunchListActivity.class.getName(), started.getComponent().getClassName());
        return started.getStringExtra("month");
    }

    /** The texts of the inbox list, once it has come. */
    private static List<String> messages(MessageActivity inbox) {
        RecyclerView list = inbox.findViewById(R.id.profile_page_block_new_message);
        // Waits for at least one laid-out child as well as an adapter. Without it, texts could
        // read an empty list before the rows have been bound.
        waitUntil("the messages", () -> list.getAdapter() != null && list.getChildCount() > 0);
        return texts(list);
    }

    /** Whether the screen's loading indicator (a dialog that is no alert) is showing. */
    private static boolean loading(Activity screen) {
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            // Counts a showing dialog owned by this screen unless it is an AlertDialog. A plain
            // Dialog like the one LoadingUtils builds matches, and the error alerts the same tests
            // answer do not.
            if (shown.getOwnerActivity() == screen && shown.isShowing() && !(shown instanceof android.app.AlertDialog)) return true;
        }
        return false;
    }

    /** Brings a screen back to the front, as when the screen above it closes. */
    private static void resume(Activity screen) {
        // The pause before the resume makes onResume run again on a screen that is already
        // resumed. The tests that call this expect a fresh fetch afterwards, which idle(200) gives
        // time to start.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(screen);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(screen);
        idle(200);
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void accountTabShowsTheStudentCardBalanceMonthsAndRows() {
        // With the clock at 2024-03-10 the tab shows the 2023–2024 year. September through April
        // are enabled and May is not, so the month after the current one is open and the one after
        // that is closed.
        BackendServer.setNow("2024-03-10 10:00:00");
        // Set before login so the fetched profile carries 12.5, which the card formats with two
        // decimals as $12.50.
        Seed.profile(STUDENT).addProperty("AccountBalance", "12.5");
        HomeActivity home = loggedIn();
        View page = accountTab(home);
        assertEquals("陳大文", text(page, R.id.card_username));
        assertEquals(STUDENT, text(page, R.id.card_studentCode));
        assertEquals("3A,12", text(page, R.id.card_classNum));
        assertEquals("陽光小學", text(page, R.id.card_schoolName));
        assertEquals("$12.50", text(page, R.id.card_balance));
        assertEquals(View.GONE, page.findViewById(R.id.top_bar_unlogin).getVisibility());
        assertTrue(page.findViewById(R.id.month_9).isEnabled());
        assertTrue(page.findViewById(R.id.month_4).isEnabled());
        assertFalse(page.findViewById(R.id.month_5).isEnabled());
        // The unread count the seeded inbox gives when the tab first loads.
        assertEquals("2", text(page, R.id.profile_page_home_setting_message_badge));
        // The settings rows are read in screen order: notification must be the first row, and
        // logout must be present somewhere.
        List<String> rows = texts(page.findViewById(R.id.setting_page));
        assertEquals(string(R.string.fragment_profile_notification), rows.get(0));
        assertTrue(rows.contains(string(R.string.fragment_profile_logout)));
    }

    @Test
    public void guestSeesTheLoginButtonAndOnlyTheRowsAGuestMayUse() {
        LoginActivity login = launch(LoginActivity.class);
        // btn_seemore enters the home screen as a guest, so no session or profile exists for the
        // rest of this test.
        click(login, R.id.btn_seemore);
        HomeActivity home = next(HomeActivity.class);
        View page = accountTab(home);
        assertEquals(View.GONE, page.findViewById(R.id.top_bar_login).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.user_record).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.top_bar_unlogin).getVisibility());
        // These four rows are clicked with no screen expected from them. FAQActivity is the first
        // screen next is asked for, so a guest's click on any of them must not start another
        // screen first.
        page.findViewById(R.id.profile_page_home_setting_message_button).performClick();
        page.findViewById(R.id.profile_page_home_setting_notifcation_btn).performClick();
        page.findViewById(R.id.profile_page_home_setting_contact_us).performClick();
        page.findViewById(R.id.profile_page_home_setting_logout_button).performClick();
        page.findViewById(R.id.profile_page_home_setting_problem_button).performClick();
        next(FAQActivity.class);
        // The before-login button on the guest's top bar must lead back to LoginActivity.
        page.findViewById(R.id.profile_page_home_top_before_login_button).performClick();
        next(LoginActivity.class);
    }

    @Test
    public void monthButtonOpensThatMonthsOrders() {
        BackendServer.setNow("2024-03-10 10:00:00");
        HomeActivity home = loggedIn();
        View page = accountTab(home);
        // With the clock in March 2024, month_2 maps to February of the year's second calendar
        // year, so the extra is "2024-02-01".
        page.findViewById(R.id.month_2).performClick();
        MonthLunchListActivity month = next(MonthLunchListActivity.class);
        assertEquals("2024-02-01", month.getIntent().getStringExtra("month"));
        assertEquals(string(R.string.fragment_profile_month_2), text(month, R.id.tv_title));
        TextView year = month.findViewById(R.id.tv_year);
        // tv_year changing to "2024" is taken as the sign the month's orders have arrived, so the
        // item count below is not read from an empty list.
        waitUntil("the month's orders", () -> "2024".equals(year.getText().toString()));
        RecyclerView list = month.findViewById(R.id.recyclerview);
        assertTrue(list.getAdapter().getItemCount() > 0);
    }

    @Test
    public void editChangesEmailPhoneAndPasswordBehindTheCaptcha() {
        HomeActivity home = loggedIn();
        accountTab(home);
        click(home, R.id.profile_page_home_edit);
        AccountEditActivity edit = next(AccountEditActivity.class);
        assertEquals("parent.chan@example.com", text(edit, R.id.account_edit_input_email));
        assertEquals("91234567", text(edit, R.id.account_edit_input_tel));
        assertEquals("+852", text(edit, R.id.country));
        ImageView captcha = edit.findViewById(R.id.img_captcha);
        // Typing waits for the captcha image, because Seed.captcha only has a value once the
        // server has issued one for this student.
        waitUntil("the captcha", () -> captcha.getDrawable() != null);
        type(edit, R.id.account_edit_input_email, "chan.family@example.com");
        type(edit, R.id.account_edit_input_tel, "65432109");
        type(edit, R.id.account_edit_input_current_password, PASSWORD);
        type(edit, R.id.account_edit_input_new_password, "Secret123");
        type(edit, R.id.account_edit_input_new_password_confirm, "Secret123");
        type(edit, R.id.et_captcha, Seed.captcha(STUDENT));
        click(edit, R.id.account_edit_input_submit);
        // Finishing the editor is the only success signal the screen gives, so the server's stored
        // password, email and phone are checked only after it.
        waitUntil("the editor to close", edit::isFinishing);
        assertEquals("Secret123", Seed.password(STUDENT));
        assertEquals("chan.family@example.com", Seed.profile(STUDENT).get("Email").getAsString());
        assertEquals("65432109", Seed.profile(STUDENT).get("Phone").getAsString());

        // Reopening the editor must show the new email and phone, so the app's copy of the profile
        // has to be updated along with the server's.
        click(home, R.id.profile_page_home_edit);
        AccountEditActivity again = next(AccountEditActivity.class);
        assertEquals("chan.family@example.com", text(again, R.id.account_edit_input_email));
        assertEquals("65432109", text(again, R.id.account_edit_input_tel));
        // Logging in with the new password must work, and the app's session_key must then match
        // the one the server holds for the student.
        login(STUDENT, "Secret123");
        assertEquals(Seed.session(STUDENT), MyApplication.userData.session_key);
    }

    @Test
    public void inboxListsMessagesAndOpeningOneMarksItRead() {
        HomeActivity home = loggedIn();
        // The landing's bill popup marks message 1001 read as it shows, leaving 1002 unread.
        answerDialog("Lunch payment reminder", R.id.btn_close);
        // Lets the inbox-status call made by the popup finish, so the inbox fetch below sees only
        // 1002 as unread.
        settle();
        View page = accountTab(home);
        page.findViewById(R.id.profile_page_home_setting_message_button).performClick();
        MessageActivity inbox = next(MessageActivity.class);
        // Expected order: the new_message_title header, the unread message, the
        // perious_message_title header, then the read messages newest first. Each message adds
        // three texts: title, date and body.
        assertEquals(Arrays.asList(string(R.string.new_message_title), "New menu available", "2024-02-25 10:30", "Order your lunches now",
                string(R.string.perious_message_title), "Lunch payment reminder", "2024-03-01 09:00", "Lunch fee due soon",
                "Welcome", "2024-01-15 08:00", "Welcome aboard"), messages(inbox));
        // One message is still unread, and newMsgNum holds that count as a string.
        assertEquals("1", MyApplication.newMsgNum);

        RecyclerView list = inbox.findViewById(R.id.profile_page_block_new_message);
        // Child 0 is the new_message_title header, so child 1 is the single unread message.
        list.getChildAt(1).findViewById(R.id.message_cell_block).performClick();
        MessageDetailActivity detail = next(MessageDetailActivity.class);
        assertEquals("New menu available", text(detail, R.id.message_title));
        assertEquals("Next month's lunch menu is now open for ordering.", text(detail, R.id.message_body));
        WebView web = detail.findViewById(R.id.web_body);
        // The body must reach the WebView through loadDataWithBaseURL as well as the plain text
        // view.
        assertEquals("Next month's lunch menu is now open for ordering.", shadowOf(web).getLastLoadDataWithBaseURL().data);
        // Opening a message finishes the inbox behind it. The back press below is expected to
        // start a fresh inbox instead of returning to this one.
        assertTrue(inbox.isFinishing());

        // Once the only unread message is opened, returning to home must hide both the tab bar
        // badge and the settings row badge.
        resume(home);
        TextView badge = home.findViewById(R.id.home_tabbar_btn_account).findViewById(R.id.home_switch_badge);
        assertEquals(View.GONE, badge.getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.profile_page_home_setting_message_badge).getVisibility());

        detail.onBackPressed();
        List<String> after = messages(next(MessageActivity.class));
        // With nothing unread, the fresh inbox starts with the perious_message_title header, and
        // the message just opened is listed there.
        assertEquals(string(R.string.perious_message_title), after.get(0));
        assertTrue(after.contains("New menu available"));
    }

    @Test
    public void faqListsTheQuestionsAndATapOpensTheAnswer() {
        HomeActivity home = loggedIn();
        View page = accountTab(home);
        page.findViewById(R.id.profile_page_home_setting_problem_button).performClick();
        FAQActivity faq = next(FAQActivity.class);
        RecyclerView list = faq.findViewById(R.id.profile_page_home_setting_faq_recycleView);
        waitUntil("the questions", () -> list.getChildCount() > 0);
        View row = list.getChildAt(0);
        assertEquals("How do I order lunch for next month?", text(row, R.id.faq_cell_question));
        // A collapsed answer has a height of 0. A tap on the header must switch it to
        // WRAP_CONTENT.
        assertEquals(0, row.findViewById(R.id.faq_cell_answer).getLayoutParams().height);
        row.findViewById(R.id.faq_cell_header).performClick();
        idle(200);
        // The row is fetched again after idle, because the tap may rebind the list and leave the
        // earlier view reference stale.
        View answer = list.getChildAt(0).findViewById(R.id.faq_cell_answer);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, answer.getLayoutParams().height);
        assertTrue(((TextView) answer).getText().toString().startsWith("Open the Lunch tab"));
    }

    @Test
    public void contactUsSendsTheMessageAndThanks() {
        HomeActivity home = loggedIn();
        View page = accountTab(home);
        page.findViewById(R.id.profile_page_home_setting_contact_us).performClick();
        ContactUsActivity contact = next(ContactUsActivity.class);
        type(contact, R.id.subject, "Allergy");
        type(contact, R.id.contact, "My child cannot eat peanuts.");
        click(contact, R.id.btn_next);
        // The thanks popup must be confirmed before the screen finishes. The server log line shows
        // the student code and the profile email were sent along with the subject and message.
        answerDialog(string(R.string.contact_us_popupText), R.id.btn_confirm);
        assertTrue(contact.isFinishing());
        assertTrue(BackendServer.log().contains("Contact us from " + STUDENT + " <parent.chan@example.com>: Allergy | My child cannot eat peanuts."));
    }

    @Test
    public void termsShowTheServersTermsText() {
        HomeActivity home = loggedIn();
        View page = accountTab(home);
        page.findViewById(R.id.profile_page_home_setting_accept_button).performClick();
        AcceptDescriptActivity terms = next(AcceptDescriptActivity.class);
        // The toolbar title is expected to be set before the terms text arrives.
        assertEquals("Terms and Conditions", text(terms, R.id.toolbar_title));
        WebView web = terms.findViewById(R.id.web_body);
        // Loaded with a base URL, so a '#', '%' or Chinese text in the terms is shown as it is.
        waitUntil("the terms", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<h3>Terms and conditions</h3>"));
    }

    @Test
    public void languageSwitchSavesTheSettingAndTheScreensFollow() {
        HomeActivity home = loggedIn();
        View page = accountTab(home);
        page.findViewById(R.id.profile_page_home_setting_language).performClick();
        LanguageSettingActivity lang = next(LanguageSettingActivity.class);
        click(lang, R.id.setting_language_chinese);
        // Tapping Chinese must save lang_code "tc" on the server before the screen is left.
        waitUntil("the setting saved", () -> "tc".equals(Seed.setting(STUDENT).get("lang_code").getAsString()));
        click(lang, R.id.toolbar_back_button);
        // Robolectric does not pass a finished screen's result back by itself, so the result
        // LanguageSettingActivity set is handed to home here, which makes it rebuild its pages.
        shadowOf(home).receiveResult(lang.getIntent(), shadowOf(lang).getResultCode(), shadowOf(lang).getResultIntent());
        idle(300);
        View rebuilt = home.getSupportFragmentManager().findFragmentByTag("ACCOUNT").getView();
        // The rebuilt ACCOUNT page, the tab title and a newly opened screen's title must all come
        // out in Chinese.
        assertTrue(texts(rebuilt).contains("語言"));
        TextView tab = home.findViewById(R.id.home_tabbar_btn_account).findViewById(R.id.home_switch_text);
        waitUntil("the tab title", () -> "我的帳戶".equals(tab.getText().toString()));
        rebuilt.findViewById(R.id.profile_page_home_setting_contact_us).performClick();
        assertEquals("聯絡我們", text(next(ContactUsActivity.class), R.id.toolbar_title));
    }

    @Test
    public void guestLanguageSwitchChangesTheScreens() {
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.btn_seemore);
        HomeActivity home = next(HomeActivity.class);
        View page = accountTab(home);
        page.findViewById(R.id.profile_page_home_setting_language).performClick();
        LanguageSettingActivity lang = next(LanguageSettingActivity.class);
        click(lang, R.id.setting_language_chinese);
        // For a guest the switch applies at once: the language screen's own title changes before
        // it is left.
        assertEquals("語言", text(lang, R.id.toolbar_title));
        click(lang, R.id.toolbar_back_button);
        shadowOf(home).receiveResult(lang.getIntent(), shadowOf(lang).getResultCode(), shadowOf(lang).getResultIntent());
        idle(300);
        View rebuilt = home.getSupportFragmentManager().findFragmentByTag("ACCOUNT").getView();
        assertTrue(texts(rebuilt).contains("語言"));
        // With no account to save to, the guest's choice is kept in SharedPreferences under
        // sysDefLang.
        assertEquals("tc", SharedPreferencesHelper.get("sysDefLang", ""));
        rebuilt.findViewById(R.id.profile_page_home_setting_problem_button).performClick();
        assertEquals("常見問題", text(next(FAQActivity.class), R.id.toolbar_title));
    }

    @Test
    public void notificationSettingIsSavedAndComesBackAtTheNextLogin() {
        HomeActivity home = loggedIn();
        View page = accountTab(home);
        page.findViewById(R.id.profile_page_home_setting_notifcation_btn).performClick();
        NotifcationSettingActivity notices = next(NotifcationSettingActivity.class);
        Switch message = notices.findViewById(R.id.setting_notifcation_message_switch);
        Switch bill = notices.findViewById(R.id.setting_notifcation_bill_switch);
        assertTrue(message.isChecked());
        assertTrue(bill.isChecked());
        bill.performClick();
        // Turning off only the bill switch must send bill_notice "N" and leave message_notice "Y".
        waitUntil("the setting saved", () -> "N".equals(Seed.setting(STUDENT).get("bill_notice").getAsString()));
        assertEquals("Y", Seed.setting(STUDENT).get("message_notice").getAsString());
        click(notices, R.id.toolbar_back_button);
        shadowOf(home).receiveResult(notices.getIntent(), shadowOf(notices).getResultCode(), shadowOf(notices).getResultIntent());
        idle(300);

        // After logging out and back in, the switches must be loaded from the server's saved
        // setting, not from the screen's earlier state.
        accountTab(home).findViewById(R.id.profile_page_home_setting_logout_button).performClick();
        next(LoginActivity.class);
        HomeActivity again = loggedIn();
        accountTab(again).findViewById(R.id.profile_page_home_setting_notifcation_btn).performClick();
        NotifcationSettingActivity reopened = next(NotifcationSettingActivity.class);
        assertTrue(((Switch) reopened.findViewById(R.id.setting_notifcation_message_switch)).isChecked());
        assertFalse(((Switch) reopened.findViewById(R.id.setting_notifcation_bill_switch)).isChecked());
    }

    @Test
    public void logoutEndsTheSessionAndReturnsToLogin() {
        HomeActivity home = loggedIn();
        View page = accountTab(home);
        page.findViewById(R.id.profile_page_home_setting_logout_button).performClick();
        next(LoginActivity.class);
        // Logout must end the session on the server, clear MyApplication.userData, turn off
        // autoLogin and finish the home screen.
        assertNull(Seed.session(STUDENT));
        assertNull(MyApplication.userData);
        assertFalse(SharedPreferencesHelper.get("autoLogin", true));
        assertTrue(home.isFinishing());
    }

    // ---------------------------------------------------------------- rules

    @Test
    public void editFormChecksEachFieldAndSendsNothingUntilAllPass() {
        loggedIn();
        AccountEditActivity edit = launch(AccountEditActivity.class);
        // "chan@example" is refused as an email, "6543210" (seven digits) as a +852 phone, and
        // "nope" as the captcha.
        type(edit, R.id.account_edit_input_email, "chan@example");
        type(edit, R.id.account_edit_input_tel, "6543210");
        type(edit, R.id.et_captcha, "nope");
        click(edit, R.id.account_edit_input_submit);
        assertEquals(string(R.string.reg_Invalid_Email), error(edit, R.id.account_edit_input_email_error));
        assertEquals(string(R.string.reg_Invalid_Phone_Number), error(edit, R.id.account_edit_input_tel_error));
        assertEquals(string(R.string.reg_Invalid_Verification_code), text(edit, R.id.txt_captcha_error));

        type(edit, R.id.account_edit_input_email, "");
        type(edit, R.id.account_edit_input_tel, "65432109");
        click(edit, R.id.country);
        // Item 1 of the country list gives +86. Under it "65432109" is refused, although it passed
        // as a +852 number in the edit test.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("+86", text(edit, R.id.country));
        click(edit, R.id.account_edit_input_submit);
        assertEquals(string(R.string.reg_emailEmpty), error(edit, R.id.account_edit_input_email_error));
        assertEquals(string(R.string.reg_Invalid_Phone_Number), error(edit, R.id.account_edit_input_tel_error));

        // A valid phone and the right captcha with the email left empty: still nothing is sent.
        waitUntil("the captcha", () -> ((ImageView) edit.findViewById(R.id.img_captcha)).getDrawable() != null);
        // The eleven-digit "13800138000" passes for +86, yet the empty email alone must still keep
        // the form from being sent.
        type(edit, R.id.account_edit_input_tel, "13800138000");
        type(edit, R.id.et_captcha, Seed.captcha(STUDENT));
        click(edit, R.id.account_edit_input_submit);
        assertEquals(View.GONE, edit.findViewById(R.id.account_edit_input_tel_error).getVisibility());
        assertEquals(string(R.string.reg_emailEmpty), error(edit, R.id.account_edit_input_email_error));
        settle();
        assertFalse(edit.isFinishing());
        // The server's phone is unchanged, which shows the valid parts were not sent on their own.
        assertEquals("91234567", Seed.profile(STUDENT).get("Phone").getAsString());

        type(edit, R.id.account_edit_input_email, "chan.family@example.com");
        type(edit, R.id.account_edit_input_new_password, "secret12");
        type(edit, R.id.account_edit_input_new_password_confirm, "secret12");
        type(edit, R.id.et_captcha, Seed.captcha(STUDENT));
        click(edit, R.id.account_edit_input_submit);
        // A new password without the current one is refused. "secret12" is also refused as a new
        // password, while "Secret123" passes below.
        assertEquals(string(R.string.editPwdEmpty), error(edit, R.id.account_edit_input_current_password_error));
        assertEquals(string(R.string.reg_Invalid_Confirm_Password), error(edit, R.id.account_edit_input_new_password_error));

        type(edit, R.id.account_edit_input_current_password, PASSWORD);
        type(edit, R.id.account_edit_input_new_password, "Secret123");
        type(edit, R.id.account_edit_input_new_password_confirm, "Secret124");
        click(edit, R.id.account_edit_input_submit);
        assertEquals(View.GONE, edit.findViewById(R.id.account_edit_input_current_password_error).getVisibility());
        // "Secret123" against "Secret124" passes every field check except the match, and the error
        // shows under the confirm field.
        assertEquals(string(R.string.notMatchPwd), error(edit, R.id.account_edit_input_new_password_confirm_error));
        idle(300);
        assertFalse(edit.isFinishing());
        // Email and password on the server are unchanged after each refused submit.
        assertEquals("parent.chan@example.com", Seed.profile(STUDENT).get("Email").getAsString());
        assertEquals(PASSWORD, Seed.password(STUDENT));
    }

    @Test
    public void editWithAWrongCurrentPasswordIsRefusedByTheServer() {
        loggedIn();
        AccountEditActivity edit = launch(AccountEditActivity.class);
        waitUntil("the captcha", () -> ((ImageView) edit.findViewById(R.id.img_captcha)).getDrawable() != null);
        type(edit, R.id.account_edit_input_current_password, "Wrong1234");
        type(edit, R.id.account_edit_input_new_password, "Secret123");
        type(edit, R.id.account_edit_input_new_password_confirm, "Secret123");
        type(edit, R.id.et_captcha, Seed.captcha(STUDENT));
        click(edit, R.id.account_edit_input_submit);
        // This form passes every local check, so the refusal comes from the server. Its message is
        // shown and the form stays open.
        answerDialog("The current password is incorrect.", R.id.btn_confirm);
        assertFalse(edit.isFinishing());
        assertEquals(PASSWORD, Seed.password(STUDENT));
    }

    @Test
    public void contactUsNeedsBothASubjectAndAMessage() {
        loggedIn();
        settle();
        ContactUsActivity contact = launch(ContactUsActivity.class);
        // Taken after settle, so any dialog the landing showed is the baseline. Any later alert
        // would replace it as the latest.
        Dialog shownBefore = ShadowAlertDialog.getLatestAlertDialog();
        click(contact, R.id.btn_next);
        // An empty form flags both fields. Each field's error clears on its own once that field is
        // filled.
        assertEquals(View.VISIBLE, contact.findViewById(R.id.txt_errorSubject).getVisibility());
        assertEquals(View.VISIBLE, contact.findViewById(R.id.txt_errorContact).getVisibility());

        type(contact, R.id.contact, "My child cannot eat peanuts.");
        click(contact, R.id.btn_next);
        assertEquals(View.VISIBLE, contact.findViewById(R.id.txt_errorSubject).getVisibility());
        assertEquals(View.GONE, contact.findViewById(R.id.txt_errorContact).getVisibility());

        type(contact, R.id.subject, "Allergy");
        type(contact, R.id.contact, "");
        click(contact, R.id.btn_next);
        assertEquals(View.GONE, contact.findViewById(R.id.txt_errorSubject).getVisibility());
        assertEquals(View.VISIBLE, contact.findViewById(R.id.txt_errorContact).getVisibility());
        settle();
        // Nothing was sent: a sent form would have brought the server's refusal or the thanks.
        assertSame(shownBefore, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void monthButtonsOpenTheMonthInItsAcademicYear() {
        BackendServer.setNow("2024-03-10 10:00:00");
        View page = accountTab(loggedIn());
        // Both clocks fall in the 2023–2024 year. Months 9 to 12 open in 2023 and months 1 to 8 in
        // 2024, so March 2024 gives 2023-09-01, 2023-12-01 and 2024-03-01.
        assertEquals(string(R.string.academicYear, "2023", "2024"), text(page, R.id.tv_history_year));
        assertEquals("2023-09-01", openedMonth(page, R.id.month_9));
        assertEquals("2023-12-01", openedMonth(page, R.id.month_12));
        assertEquals("2024-03-01", openedMonth(page, R.id.month_3));

        BackendServer.setNow("2023-12-05 10:00:00");
        page = accountTab(loggedIn());
        // With the clock at 2023-12-05, January, the month after, is enabled and February is not.
        // October still opens 2023-10-01 and January opens 2024-01-01.
        assertTrue(page.findViewById(R.id.month_1).isEnabled());
        assertFalse(page.findViewById(R.id.month_2).isEnabled());
        assertEquals(string(R.string.academicYear, "2023", "2024"), text(page, R.id.tv_history_year));
        assertEquals("2023-10-01", openedMonth(page, R.id.month_10));
        assertEquals("2024-01-01", openedMonth(page, R.id.month_1));
    }

    @Test
    public void inboxComesBackWithFreshMessagesAndAFailedCallSaysSo() {
        loggedIn();
        answerDialog("Lunch payment reminder", R.id.btn_close);
        settle();
        MessageActivity inbox = launch(MessageActivity.class);
        assertEquals(string(R.string.new_message_title), messages(inbox).get(0));
        // Message 1002 is read elsewhere (a popup), then the inbox comes back to the front.
        PopUpDialog.apiSetInboxMessageStaus("1002");
        settle();
        resume(inbox);
        RecyclerView list = inbox.findViewById(R.id.profile_page_block_new_message);
        waitUntil("the refreshed messages", () -> string(R.string.perious_message_title).equals(texts(list).get(0)));
        // With nothing unread, the list starts with the perious_message_title header and keeps
        // every message newest first.
        assertEquals(Arrays.asList(string(R.string.perious_message_title), "Lunch payment reminder", "2024-03-01 09:00", "Lunch fee due soon",
                "New menu available", "2024-02-25 10:30", "Order your lunches now", "Welcome", "2024-01-15 08:00", "Welcome aboard"), texts(list));

        // Status 0 makes the backend drop the connection for setInboxMessageStatus. The tap must
        // show the network error, hide the loading dialog and keep the inbox open.
        Seed.outage("setInboxMessageStatus", 0);
        list.getChildAt(1).findViewById(R.id.message_cell_block).performClick();
        answerDialog(string(R.string.notNetWorkConnectMsg), R.id.btn_confirm);
        assertFalse(loading(inbox));
        assertFalse(inbox.isFinishing());

        // The same dropped connection on getInboxMessage, reached through the refetch the resume
        // starts.
        Seed.outage("getInboxMessage", 0);
        resume(inbox);
        answerDialog(string(R.string.notNetWorkConnectMsg), R.id.btn_confirm);
        assertFalse(loading(inbox));
    }

    @Test
    public void notificationSettingRefusedByTheServerShowsItsMessage() {
        loggedIn();
        NotifcationSettingActivity notices = launch(NotifcationSettingActivity.class);
        // The session is ended after the screen has opened, so the settings save is refused. The
        // expiry message must be shown, and the app's user data cleared.
        Seed.endSession(STUDENT);
        notices.findViewById(R.id.setting_notifcation_bill_switch).performClick();
        answerDialog("Your session has expired. Please log in again.", R.id.btn_confirm);
        assertNull(MyApplication.userData);
    }

    @Test
    public void accountPageLeftBeforeItsCallFailsDoesNotCrash() {
        HomeActivity home = loggedIn();
        accountTab(home);
        settle();
        AccountNewHomeFragment account = (AccountNewHomeFragment) home.getSupportFragmentManager().findFragmentByTag("ACCOUNT");
        // The failing call is started by hand and its host is destroyed before settle runs the
        // failure. The test passes only if handling the failure on a detached fragment throws
        // nothing.
        Seed.outage("getServerTime", 0);
        account.apiGetServerTime();
        // The user leaves before the failure comes back.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(home);
        ShadowInstrumentation.getInstrumentation().callActivityOnStop(home);
        ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(home);
        assertFalse(account.isAdded());
        settle();
    }

    @Test
    public void balanceCardInDecemberAsksForJanuaryOfTheNextYear() {
        BackendServer.setNow("2023-12-05 10:00:00");
        // January 2024 is filled with "A" orders and status 2 as paid. A balance card asked for
        // January in December must ask for 2024-01, not 2023-01, to see them.
        Seed.paidMonth(STUDENT, "2024-01", "A");
        loggedIn();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, AccountHomeTopFragment.newInstance(true)).commitNow();
        TextView balance = host.findViewById(R.id.card_balance);
        waitUntil("the balance", () -> balance.getText().toString().startsWith("$"));
        // "$0" would mean the card asked for a month with nothing on it.
        assertNotEquals("$0", balance.getText().toString());
    }

    @Test
    public void monthHistoryRowReusedAfterAHolidayShowsTheNewDay() {
        // Gson reads this relaxed JSON with single quotes and bare names. Day 0 is a holiday, day
        // 1 an order and day 2 a skipped day.
        List<GetHistoryResponse.selectMenu> days = Arrays.asList(new Gson().fromJson("["
                + "{date:'2024-01-01',isHoliday:'Y',isSkipped:'N',holidayDesc:'New Year'},"
                + "{date:'2024-01-02',isHoliday:'N',isSkipped:'N',order:{choice:{core:'Fried rice',choiceLabel:'A'}}},"
                + "{date:'2024-01-03',isHoliday:'N',isSkipped:'Y'}]", GetHistoryResponse.selectMenu[].class));
        MonthHistoryAdapter adapter = new MonthHistoryAdapter(days);
        MonthHistoryAdapter.monthhistoryViewHolder row = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        // One holder is bound first to the holiday, then to another kind of day. Binding day 1
        // must show topDay and the order card again and hide the holiday card.
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.topDay).getVisibility());
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.month_history_cardview).getVisibility());
        assertEquals(View.GONE, row.itemView.findViewById(R.id.cardview_holiday).getVisibility());
        adapter.onBindViewHolder(row, 0);
        // After the holiday, the skipped day must show topDay and the skipped card on the same
        // reused holder.
        adapter.onBindViewHolder(row, 2);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.topDay).getVisibility());
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.card_view_skipped).getVisibility());
    }

    @Test
    public void languageCodesMapToTheirLocales() {
        Context app = RuntimeEnvironment.getApplication();
        // "tc" and "ZH" both give Chinese, and "en" and null give English.
        Utils.setLocale(app, "tc");
        assertEquals("語言", app.getString(R.string.language_title));
        Utils.setLocale(app, "en");
        assertEquals("Language", app.getString(R.string.language_title));
        Utils.setLocale(app, "ZH");
        assertEquals("語言", app.getString(R.string.language_title));
        Utils.setLocale(app, null);
        assertEquals("Language", app.getString(R.string.language_title));

        // A guest's choice wins over the stored system language ...
        SharedPreferencesHelper.save("sysDefLang", "zh");
        // setLocaleCheck chooses the language by precedence. sysDefLang "zh" gives Chinese,
        // noLoginCode "en" then wins over it, and after login userSetting.lang_code "tc" wins over
        // both.
        Utils.setLocaleCheck(app);
        assertEquals("語言", app.getString(R.string.language_title));
        MyApplication.noLoginCode = "en";
        Utils.setLocaleCheck(app);
        assertEquals("Language", app.getString(R.string.language_title));
        // ... and the logged-in user's setting wins over both.
        loggedIn();
        MyApplication.userSetting.lang_code = "tc";
        Utils.setLocaleCheck(app);
        assertEquals("語言", app.getString(R.string.language_title));
    }

    /** The pages the home screen holds in its container, and how many of them show. */
    private static int[] pages(HomeActivity home) {
        // count[0] counts the pages in fragment_container and count[1] the ones not hidden.
        int[] count = new int[2];
        for (android.support.v4.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f.getId() != R.id.fragment_container) continue;
            count[0]++;
            if (!f.isHidden()) count[1]++;
        }
        return count;
    }

    @Test
    public void languageSwitchLeavesOneAccountPageShowing() {
        HomeActivity home = loggedIn();
        View page = accountTab(home);
        page.findViewById(R.id.profile_page_home_setting_language).performClick();
        LanguageSettingActivity lang = next(LanguageSettingActivity.class);
        click(lang, R.id.setting_language_chinese);
        click(lang, R.id.toolbar_back_button);
        shadowOf(home).receiveResult(lang.getIntent(), shadowOf(lang).getResultCode(), shadowOf(lang).getResultIntent());
        idle(300);
        // After the switch the container must hold two pages with exactly one showing, not a
        // rebuilt page stacked visibly on top of the old one.
        assertEquals(1, pages(home)[1]);
        assertEquals(2, pages(home)[0]);
    }

    @Test
    public void notificationOpensItsMessageOnceWhenHomeIsRecreated() {
        loggedIn();
        java.util.HashMap<String, String> push = new java.util.HashMap<>();
        push.put("push_type", "menu");
        push.put("push_message_id", "PUSH-1002");
        // The push payload goes under the "notifcationMap" extra. Setup is expected to open
        // MessageActivity and then MessageDetailActivity for it.
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("notifcationMap", push);
        org.robolectric.android.controller.ActivityController<HomeActivity> home =
                org.robolectric.Robolectric.buildActivity(HomeActivity.class, tap).setup();
        next(MessageActivity.class);
        next(MessageDetailActivity.class).onBackPressed();
        next(MessageActivity.class).findViewById(R.id.toolbar_back_button).performClick();
        // Recreating home hands it the same intent again. The loop drains every started screen and
        // fails if the push opens the inbox a second time.
        home.recreate();
        idle(500);
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            assertFalse(MessageActivity.class.getName().equals(started.getComponent().getClassName()));
        }
    }
}
