/*
 * Robolectric tests that drive the lunch screens of the app against a local backend. Each test
 * sets the server clock and edits the Seed JSON before the screen that reads them is launched. The
 * test then taps through landing, ordering, calendar, review, confirm and statement screens with
 * the helpers below. It compares what those screens show with the orders the server stored and
 * with the static payment fields in MyApplication. The helpers read views by position in lists
 * that the 400dp by 2400dp screen keeps fully laid out. The one test that needs recycled rows
 * narrows the screen to 400dp by 400dp.
 */
package com.evnevo.cdc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckedTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evnevo.cdc.lunch.activity.ConfirmOrderingActivity;
import com.evnevo.cdc.lunch.activity.ImageDetailActivity;
import com.evnevo.cdc.lunch.activity.IngredientsTipsActivity;
import com.evnevo.cdc.lunch.activity.MonthLunchListActivity;
import com.evnevo.cdc.lunch.activity.OrderRecordActivity;
import com.evnevo.cdc.lunch.activity.OrderingActivity;
import com.evnevo.cdc.lunch.activity.OrderingInvoiceActivity;
import com.evnevo.cdc.main.MyApplication;
import com.evnevo.cdc.main.activity.HomeActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Consumer;

import backend.BackendServer;
import backend.Seed;

/**
 * J08–J12, J20, J21: the lunch home, ordering next month's lunches day by day, reviewing and
 * confirming them, a dish picture and the ingredient tips. The server's clock is set to the 5th
 * of a December, so ordering is open and targets January of the next year, and the student has
 * the January of the year before on record, so that a wrong year shows.
 */
@Config(qualifiers = "w400dp-h2400dp")
public class LunchTest extends AppTest {

    /**
     * December 2025 is the month the server clock stands in during every test unless a test moves
     * it.
     */
    private static final YearMonth MONTH = YearMonth.of(2025, 12);
    /**
     * plusMonths rolls the year over, so NEXT is 2026-01, the month ordering targets while the
     * clock is in MONTH.
     */
    private static final YearMonth NEXT = MONTH.plusMonths(1);

    @Before
    public void beforeTheCutOff() {
        // Day 5 at 10:00 falls before the cut-off that orderingClosesAfterTheCutOffDay places
        // after the 20th, so the order buttons are live. Tests that need another moment call
        // setNow again after this.
        BackendServer.setNow(MONTH.atDay(5) + " 10:00:00");
        // NEXT.minusYears(1) gives 2025-01, a January with the same month number as the one
        // ordered but an earlier year, seeded as paid with letter C.
        Seed.paidMonth(STUDENT, NEXT.minusYears(1).toString(), "C");
    }

    // ------------------------------------------------------------------ helpers

    /** Logs in and waits for the LUNCH tab's rows. */
    private static RecyclerView lunchHome(String code) {
        // Relies on login returning the HomeActivity it opened, whose landing list is then
        // awaited.
        HomeActivity home = login(code, PASSWORD);
        return landing(home);
    }

    private static RecyclerView landing(HomeActivity home) {
        RecyclerView rows = home.findViewById(R.id.landing_page_recomm);
        // The adapter is only set once the landing answer has arrived. The extra idle gives the
        // rows time to bind before callers index into them with row(...).
        waitUntil("the landing", () -> rows.getAdapter() != null);
        idle(300);
        return rows;
    }

    /** Taps the landing order card's button and waits for the month's menu. */
    private static OrderingActivity order(RecyclerView landing) {
        // The order card is the landing's last row. Its position moves from 5 to 6 when a pay card
        // is shown, so counting from the end finds it either way.
        row(landing, landing.getAdapter().getItemCount() - 1).findViewById(R.id.btn_order).performClick();
        OrderingActivity ordering = next(OrderingActivity.class);
        // The white cover view is hidden once the month's menu has loaded. Choosing before then
        // would find no option rows.
        waitUntil("the menu", () -> ordering.findViewById(R.id.whitePage).getVisibility() == View.GONE);
        return ordering;
    }

    /** The day's option rows, below the header row. */
    private static List<View> options(OrderingActivity ordering) {
        RecyclerView list = ordering.findViewById(R.id.rv_ordering_option);
        List<View> out = new ArrayList<>();
        // Starts at child 1 to skip the header. Child order equals adapter order here because the
        // tall screen lays out every row without scrolling.
        for (int i = 1; i < list.getChildCount(); i++) out.add(list.getChildAt(i));
        return out;
    }

    private static String letter(View option) {
        TextView label = option.findViewById(R.id.option_choiceLabel);
        // The two option layouts keep the letter in different views. A row without
        // option_choiceLabel is read from txt_option instead.
        return (label != null ? label : (TextView) option.findViewById(R.id.txt_option)).getText().toString();
    }

    /** Taps the tick of the option with this letter for the day shown. */
    private static void choose(OrderingActivity ordering, String letter) {
        for (View option : options(ordering)) {
            if (letter.equals(letter(option))) {
                // Tapping a tick also moves the calendar on to the next school day, so successive
                // calls fill successive days. The tests read cursor() between calls for that
                // reason.
                option.findViewById(R.id.option_select).performClick();
                idle(300);
                return;
            }
        }
        // Reached when the day shown offers no option with that letter.
        throw new AssertionError("no option " + letter);
    }

    /** The letter whose tick is on for the day shown, or null. */
    private static String chosen(OrderingActivity ordering) {
        for (View option : options(ordering)) {
            ImageButton tick = option.findViewById(R.id.option_select);
            // The tick's drawable resource tells the state: only selector_on means chosen. If no
            // row is on, the method returns null.
            if (shadowOf(tick.getDrawable()).getCreatedFromResId() == R.drawable.selector_on) return letter(option);
        }
        return null;
    }

    /** The day the calendar has selected. */
    private static LocalDate cursor(Activity activity) {
        CalendarDay day = ((MaterialCalendarView) activity.findViewById(R.id.cv)).getSelectedDate();
        // CalendarDay counts months from 0, so January arrives as 0 and the +1 makes it 1 for
        // LocalDate.of.
        return LocalDate.of(day.getYear(), day.getMonth() + 1, day.getDay());
    }

    /** Chooses A, B and "no lunch" for the first three school days, then C for the rest (of one month or two). */
    private static void orderWholeMonth(OrderingActivity ordering) {
        // Each choose moves to the next school day, so A, B and D land on the first, second and
        // third days.
        choose(ordering, "A");
        choose(ordering, "B");
        choose(ordering, "D");
        // Stops once the confirm button appears, which happens when every school day has a choice.
        // The cap of 62 covers two 31-day months so a period that never completes cannot loop
        // forever.
        for (int i = 0; i < 62 && ordering.findViewById(R.id.btn_confirm).getVisibility() != View.VISIBLE; i++) {
            choose(ordering, "C");
        }
    }

    /** Taps the day's cell in the shown calendar month. */
    private static void tapDay(Activity activity, int dayOfMonth) {
        // Searches for the visible cell whose text is the bare day number, such as "5", not "05".
        View cell = cell(activity.findViewById(R.id.cv), String.valueOf(dayOfMonth));
        assertNotNull("no calendar day " + dayOfMonth, cell);
        cell.performClick();
        idle(300);
    }

    private static View cell(View view, String day) {
        // Hidden subtrees are skipped so that cells of months the calendar keeps off screen are
        // never matched.
        if (view.getVisibility() != View.VISIBLE) return null;
        // Day cells are CheckedTextViews. contentEquals compares the text without converting a
        // styled CharSequence first.
        if (view instanceof CheckedTextView && day.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Depth-first, first match wins. A visible month showing the number twice would
                // return the earlier cell.
                View found = cell(((ViewGroup) view).getChildAt(i), day);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The server's saved orders of a month: date to letter, "N" for a skipped day. */
    private static Map<String, String> saved(String code, YearMonth month) {
        // A TreeMap keyed by ISO dates such as "2026-01-05" sorts the days in calendar order. That
        // lets tests compare whole maps and call higherEntry.
        Map<String, String> out = new TreeMap<>();
        for (Map.Entry<String, String> e : Seed.orders(code).entrySet()) {
            // Keeps only entries whose date parses into the requested year and month, so 2025-01
            // records never mix into 2026-01.
            if (YearMonth.from(LocalDate.parse(e.getKey())).equals(month)) out.put(e.getKey(), e.getValue());
        }
        return out;
    }

    private static Map<String, String> map(Object... dateThenValue) {
        Map<String, String> out = new TreeMap<>();
        // Pairs are read two at a time. LocalDate keys become ISO strings through toString,
        // matching the keys saved() returns. For example, map(first, "A") gives {"2026-01-01"="A"}
        // when first is New Year's Day.
        for (int i = 0; i < dateThenValue.length; i += 2) out.put(dateThenValue[i].toString(), (String) dateThenValue[i + 1]);
        return out;
    }

    /** Makes the server treat the date as a school holiday. */
    private static void holiday(LocalDate date, String name) {
        JsonObject h = new JsonObject();
        h.addProperty("date", date.toString());
        h.addProperty("desc", name);
        // Appends to the seed's holidays array in place. Tests that need a clean list empty it
        // first.
        Seed.get().getAsJsonArray("holidays").add(h);
    }

    private static JsonObject inboxMessage(String code, String id) {
        for (JsonElement s : Seed.get().getAsJsonArray("students")) {
            JsonObject student = s.getAsJsonObject();
            // Students are matched by profile.StudentCode, then messages by message_id. Both are
            // compared as strings.
            if (!code.equals(student.getAsJsonObject("profile").get("StudentCode").getAsString())) continue;
            for (JsonElement m : student.getAsJsonArray("inbox")) {
                if (id.equals(m.getAsJsonObject().get("message_id").getAsString())) return m.getAsJsonObject();
            }
        }
        // Thrown when no student with that code holds the message, so a misspelt id fails loudly
        // instead of returning null.
        throw new AssertionError("no message " + id);
    }

    /** Moves STUDENT's seeded order (last month, paid) to this month, confirmed and not yet paid. */
    private static void thisMonthOrderedNotPaid() {
        // Edits the first student in the seed array, the entry the Javadoc above calls STUDENT's.
        // Setting month_offset to 0 and status to 1 replaces the history's previous values.
        JsonObject history = Seed.get().getAsJsonArray("students").get(0).getAsJsonObject().getAsJsonObject("history");
        history.addProperty("month_offset", 0);
        history.addProperty("status", 1);
        // Sets the same moment as beforeTheCutOff again, after the history edit, so the server
        // works from the edited seed at the usual day.
        BackendServer.setNow(MONTH.atDay(5) + " 10:00:00");
    }

    /**
     * DayOfWeek runs MONDAY through SUNDAY, so compareTo against SATURDAY is 0 or more only on
     * weekends. A Saturday such as 2025-12-06 moves two days on to Monday 2025-12-08; a weekday is
     * returned unchanged.
     */
    private static LocalDate weekday(LocalDate d) {
        while (d.getDayOfWeek().compareTo(DayOfWeek.SATURDAY) >= 0) d = d.plusDays(1);
        return d;
    }

    /** Delivers the result the finished screen set to the screen that started it. */
    private static void returnTo(Activity caller, Activity finished) {
        // The finished screen must have called finish. Otherwise its result code and intent are
        // not final yet.
        assertTrue(finished.isFinishing());
        // Passes the finished screen's own intent so the caller can match the request it started,
        // then hands over the result code and data.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        // The longer idle lets the caller react to the result, for example by moving its calendar,
        // before the test reads it.
        idle(1500);
    }

    private static String monthName(YearMonth month) {
        // The spaces are part of the value because headers put the short name between words. For
        // NEXT this gives " Jan ", and "Meal Selection for" + " Jan " + "Lunch" matches the header
        // text.
        return " " + month.getMonth().getDisplayName(TextStyle.SHORT, Locale.ENGLISH) + " ";
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void lunchHomeShowsTipsComingDaysPayCardAndOrderCard() {
        // MONTH.atDay(5) is Friday 2025-12-05, so weekday returns it unchanged and the holiday
        // lands on today.
        LocalDate day = weekday(MONTH.atDay(5));
        holiday(day, "Sports Day");
        thisMonthOrderedNotPaid();

        RecyclerView landing = lunchHome(STUDENT);
        assertEquals("en", MyApplication.userSetting.lang_code);
        assertEquals("Chan Tai Man", MyApplication.userData.StudentNameEng);
        // Row 0 is the tips header and row 1 holds the tip texts, in seed order.
        assertEquals(Arrays.asList(string(R.string.Healthy_Tips)), texts(row(landing, 0)));
        assertEquals(Arrays.asList("Eat a rainbow", "Colourful plates, healthy kids", "Drink water, not soda", "Stay hydrated"),
                texts(row(landing, 1)));

        // Row 3 pages through the coming days. Page 0 is today, the seeded holiday, and page 1 is
        // the next day.
        ViewPager days = row(landing, 3).findViewById(R.id.health_page_view_pager);
        assertTrue(texts(days.getChildAt(0)).contains("Sports Day"));
        TreeMap<String, String> ordered = new TreeMap<>(saved(STUDENT, MONTH));
        // higherEntry picks the first saved date strictly after the holiday. That day's letter
        // must appear on the second page.
        assertTrue(texts(days.getChildAt(1)).contains(ordered.higherEntry(day.toString()).getValue()));

        int meals = saved(STUDENT, MONTH).size();
        List<String> payCard = texts(row(landing, 5));
        // A meal costs 32 dollars here, so 20 saved days would need " Dec ", "20" and "$640" on
        // the pay card.
        assertTrue(payCard.toString(), payCard.containsAll(Arrays.asList(monthName(MONTH), String.valueOf(meals), "$" + 32 * meals)));
        assertEquals(View.VISIBLE, row(landing, 5).findViewById(R.id.btn_pay).getVisibility());
        // With a pay card in row 5, the order card sits one row lower, at 6.
        assertEquals(string(R.string.orderNow), ((TextView) row(landing, 6).findViewById(R.id.btn_order)).getText().toString());
    }

    @Test
    public void popupShowsAndItsInboxMessageIsMarkedRead() {
        HomeActivity home = login(STUDENT, PASSWORD);
        landing(home);
        Dialog popup = dialog();
        // The popup's texts are read top to bottom from its decor view: title, body, then the
        // close and confirm labels.
        assertEquals(Arrays.asList("Lunch payment reminder", "Please settle next month's lunch fee before the cut-off date.",
                string(R.string.dialog_landing_popup_close), string(R.string.dialog_landing_popup_confirm)), texts(popup.getWindow().getDecorView()));
        // Showing the popup makes the app report message 1001 as read, which the server records as
        // "1" in the seed's inbox.
        waitUntil("the message read", () -> "1".equals(inboxMessage(STUDENT, "1001").get("is_read").getAsString()));
        popup.findViewById(R.id.btn_close).performClick();
        assertFalse(popup.isShowing());

        landing(launch(HomeActivity.class));
        settle();
        // A relaunched home screen shows no new popup for the message already read, so the latest
        // alert dialog is still the first one.
        assertSame(popup, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void orderNextMonthDayByDayAndSave() {
        OrderingActivity ordering = order(lunchHome(STUDENT));
        assertEquals("Meal Selection for" + monthName(NEXT) + "Lunch", text(ordering, R.id.header));
        // The counter reads done/total, for example "0/21". The part after the slash is the number
        // of school days to fill.
        String days = text(ordering, R.id.txt_complete_day_value).split("/")[1];
        assertEquals("0/" + days, text(ordering, R.id.txt_complete_day_value));

        LocalDate first = cursor(ordering);
        assertEquals(NEXT, YearMonth.from(first));
        choose(ordering, "A");
        LocalDate second = cursor(ordering);
        assertTrue(second.isAfter(first));
        assertEquals("1/" + days, text(ordering, R.id.txt_complete_day_value));
        choose(ordering, "B");
        LocalDate third = cursor(ordering);
        choose(ordering, "D");
        // "No lunch" (D) counts as a filled day, so three choices give 3/total.
        assertEquals("3/" + days, text(ordering, R.id.txt_complete_day_value));

        click(ordering, R.id.fontIconButton);
        // fontIconButton saves; the confirmation dialog's yes button sends the choices and closes
        // the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes).performClick();
        waitUntil("the screen to close", ordering::isFinishing);
        // The D day is stored as "N". Days never reached are absent from the saved map.
        assertEquals(map(first, "A", second, "B", third, "N"), saved(STUDENT, NEXT));

        RecyclerView landing = landing(launch(HomeActivity.class));
        // With no pay card in this test, the order card is row 5, and its button now offers to
        // continue the order.
        assertEquals(string(R.string.continueOrder), ((TextView) row(landing, 5).findViewById(R.id.btn_order)).getText().toString());
        OrderingActivity again = order(landing);
        assertEquals("3/" + days, text(again, R.id.txt_complete_day_value));
        // The reopened screen starts on the first day again and restores the choice saved for it.
        assertEquals(first, cursor(again));
        assertEquals("A", chosen(again));
    }

    @Test
    public void checkMenuListsTheChosenDaysAndEditReturnsToThatDay() {
        OrderingActivity ordering = order(lunchHome(STUDENT));
        choose(ordering, "A");
        LocalDate second = cursor(ordering);
        choose(ordering, "B");
        choose(ordering, "D");
        click(ordering, R.id.btn_checkMeun);

        OrderRecordActivity record = next(OrderRecordActivity.class);
        RecyclerView list = record.findViewById(R.id.recyclerview);
        assertEquals(3, list.getAdapter().getItemCount());
        // Text index 1 of each row is the chosen letter; the third, skipped day shows the
        // not-ordered label instead.
        assertEquals("A", texts(row(list, 0)).get(1));
        assertEquals("B", texts(row(list, 1)).get(1));
        assertTrue(texts(row(list, 2)).contains(string(R.string.month_lunch_list_header_not_ordered)));
        // The edit icon finishes the record screen with a result naming that day. returnTo hands
        // it back to the ordering screen.
        row(list, 1).findViewById(R.id.edit_icon).performClick();

        returnTo(ordering, record);
        assertEquals(second, cursor(ordering));
        assertEquals("B", chosen(ordering));
    }

    @Test
    public void confirmShowsTheSavedOrderAndOpensTheStatement() {
        OrderingActivity ordering = order(lunchHome(STUDENT));
        orderWholeMonth(ordering);
        click(ordering, R.id.btn_confirm);

        ConfirmOrderingActivity confirm = next(ConfirmOrderingActivity.class);
        Map<String, String> order = saved(STUDENT, NEXT);
        // Only days with a dish are billed. The single D day saved as "N" is left out of the
        // count.
        long meals = order.values().stream().filter(v -> !"N".equals(v)).count();
        assertEquals(1, order.values().stream().filter("N"::equals).count());
        // tv_type shows the number of meals once the confirm list has loaded.
        waitUntil("the list", () -> text(confirm, R.id.tv_type).equals(String.valueOf(meals)));
        assertEquals("$" + 32 * meals, text(confirm, R.id.tv_order_total));
        // The cut-off date is shown in ISO form, 2025-12-20 for MONTH.
        assertTrue(text(confirm, R.id.cutOffDayContext).contains(MONTH.atDay(20).toString()));
        // The year shown is 2026, the ordered month's year, not the 2025 of the seeded January
        // record.
        assertEquals(String.valueOf(NEXT.getYear()), text(confirm, R.id.tv_year));
        List<String> rows = texts(confirm.findViewById(R.id.rv_ordering_option));
        assertTrue(rows.containsAll(Arrays.asList("A", "B", string(R.string.month_lunch_list_header_not_ordered))));
        // Rows scrolled into view reuse the skipped day's row: each shows its own card.
        for (Map.Entry<String, String> day : order.entrySet()) {
            // The confirm list has one row per calendar day, so a date's row is at dayOfMonth - 1.
            View row = row(confirm.findViewById(R.id.rv_ordering_option), LocalDate.parse(day.getKey()).getDayOfMonth() - 1);
            assertEquals(day.getKey(), "N".equals(day.getValue()), row.findViewById(R.id.card_view_skipped).getVisibility() == View.VISIBLE);
            assertEquals(day.getKey(), !"N".equals(day.getValue()), row.findViewById(R.id.card_view).getVisibility() == View.VISIBLE);
        }

        click(confirm, R.id.btn_next);
        OrderingInvoiceActivity statement = next(OrderingInvoiceActivity.class);
        // The statement heads with the ordered month's short name.
        assertEquals(monthName(NEXT), text(statement, R.id.tv_month));
        // Statement totals carry cents. For example, 20 meals give "$640.00".
        assertEquals(String.format("$%d.00", 32 * meals), text(statement, R.id.order_total));
        assertEquals(String.format("$%d.00", 32 * meals), text(statement, R.id.grand_total));
        // The payment data keeps the plain number without a dollar sign or cents.
        assertEquals(String.valueOf(32 * meals), MyApplication.paymentData.this_order_total);
    }

    @Test
    public void dishPictureOpensFullScreen() {
        OrderingActivity ordering = order(lunchHome(STUDENT));
        // Index 1 is the second option row below the header.
        View b = options(ordering).get(1);
        String dish = ((TextView) b.findViewById(R.id.option_core)).getText().toString();
        b.findViewById(R.id.option_img).performClick();

        ImageDetailActivity picture = next(ImageDetailActivity.class);
        // The full-screen title repeats the tapped dish's core text.
        assertEquals(dish, text(picture, R.id.txt_title));
        ImageView image = picture.findViewById(R.id.crazy_iv_bg);
        // The picture loads after the screen opens, so the wait ends only when the image view has
        // a drawable.
        waitUntil("the picture", () -> image.getDrawable() != null);
    }

    @Test
    public void ingredientTipsShowTheServersReminder() {
        OrderingActivity ordering = order(lunchHome(STUDENT));
        click(ordering, R.id.Ingredients_Tips);

        IngredientsTipsActivity tips = next(IngredientsTipsActivity.class);
        assertEquals(string(R.string.ingredientTips), text(tips, R.id.txt_title));
        WebView content = tips.findViewById(R.id.wv_ingredient_content);
        waitUntil("the reminder", () -> shadowOf(content).getLastLoadDataWithBaseURL() != null);
        // The web view must have been fed the first static content's data_value exactly as the
        // server holds it.
        assertEquals(Seed.get().getAsJsonArray("static_contents").get(0).getAsJsonObject().get("data_value").getAsString(),
                shadowOf(content).getLastLoadDataWithBaseURL().data);
    }

    // ------------------------------------------------------------------ rules

    @Test
    public void saveSendsTheChosenLetterNothingForUnchosenDaysAndNForASkippedDay() {
        OrderingActivity ordering = order(lunchHome(STUDENT));
        LocalDate first = cursor(ordering);
        choose(ordering, "A");
        LocalDate second = cursor(ordering);
        choose(ordering, "C");
        // btn_title opens the calendar, where tapping a day moves the cursor back to it.
        click(ordering, R.id.btn_title);
        tapDay(ordering, first.getDayOfMonth());
        assertEquals(first, cursor(ordering));
        assertEquals("A", chosen(ordering));
        choose(ordering, "D");
        // Replacing A with D on a filled day leaves the count at 2, since a day counts once
        // whatever its choice.
        assertEquals("2/" + text(ordering, R.id.txt_complete_day_value).split("/")[1], text(ordering, R.id.txt_complete_day_value));

        click(ordering, R.id.fontIconButton);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes).performClick();
        waitUntil("the screen to close", ordering::isFinishing);
        // The first day now holds "N", replacing the earlier A, and the second keeps C.
        assertEquals(map(first, "N", second, "C"), saved(STUDENT, NEXT));
    }

    @Test
    public void orderingClosesAfterTheCutOffDay() {
        // 18:00 on the 20th is still inside ordering, so the card keeps its order button.
        BackendServer.setNow(MONTH.atDay(20) + " 18:00:00");
        RecyclerView open = lunchHome(STUDENT);
        assertEquals(View.VISIBLE, row(open, 5).findViewById(R.id.btn_order).getVisibility());

        // From the 21st the relaunched landing replaces the button with the cut-off title and
        // text.
        BackendServer.setNow(MONTH.atDay(21) + " 08:00:00");
        RecyclerView closed = landing(launch(HomeActivity.class));
        assertEquals(string(R.string.isCutoffPassed_title), ((TextView) row(closed, 5).findViewById(R.id.tv_title)).getText().toString());
        assertEquals(string(R.string.isCutoffPassed_context), ((TextView) row(closed, 5).findViewById(R.id.tv_subtitle)).getText().toString());
        assertEquals(View.GONE, row(closed, 5).findViewById(R.id.btn_order).getVisibility());
    }

    @Test
    public void aHolidayIsPassedOverLeftOutOfTheCountAndClosedInTheCalendar() {
        while (Seed.get().getAsJsonArray("holidays").size() > 0) Seed.get().getAsJsonArray("holidays").remove(0);
        // With every seeded holiday cleared, January 2026 starts on a Thursday. This gives first =
        // Jan 1, second = Jan 2, and, skipping the weekend, third = Jan 5.
        LocalDate first = weekday(NEXT.atDay(1)), second = weekday(first.plusDays(1)), third = weekday(second.plusDays(1));
        holiday(second, "School picnic");
        int weekdays = 0;
        // weekday(d) equals d only from Monday to Friday. January 2026 has 22 such days, so the
        // holiday leaves 21 to order.
        for (LocalDate d = NEXT.atDay(1); !d.isAfter(NEXT.atEndOfMonth()); d = d.plusDays(1)) if (weekday(d).equals(d)) weekdays++;

        OrderingActivity ordering = order(lunchHome(STUDENT));
        assertEquals("0/" + (weekdays - 1), text(ordering, R.id.txt_complete_day_value));
        assertEquals(first, cursor(ordering));
        choose(ordering, "A");
        // Choosing on the first day skips the holiday on the second and lands on the third.
        assertEquals(third, cursor(ordering));
        click(ordering, R.id.btn_title);
        // The holiday's calendar cell is shown but cannot be tapped.
        assertFalse(cell(ordering.findViewById(R.id.cv), String.valueOf(second.getDayOfMonth())).isEnabled());

        click(ordering, R.id.fontIconButton);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes).performClick();
        waitUntil("the screen to close", ordering::isFinishing);
        // Only the one filled day is saved. The holiday and the unvisited days send nothing.
        assertEquals(map(first, "A"), saved(STUDENT, NEXT));
    }

    @Test
    public void freeLunchStudentsOrderCostsNothingAndNeedsNoPayment() {
        // This student code is the seed's free-lunch student.
        OrderingActivity ordering = order(lunchHome("201900004"));
        orderWholeMonth(ordering);
        click(ordering, R.id.btn_confirm);

        ConfirmOrderingActivity confirm = next(ConfirmOrderingActivity.class);
        waitUntil("the list", () -> !text(confirm, R.id.tv_type).isEmpty());
        // Free-lunch totals are "$0" whatever the meal count.
        assertEquals("$0", text(confirm, R.id.tv_order_total));
        assertEquals(string(R.string.noPayment), text(confirm, R.id.icon_no_pay));
        click(confirm, R.id.btn_next);

        OrderingInvoiceActivity statement = next(OrderingInvoiceActivity.class);
        assertEquals("0", MyApplication.paymentData.grand_total);
        // payment_required "N" is what lets the statement's next button finish without payment.
        assertEquals("N", MyApplication.paymentData.payment_required);
        assertEquals("$0.00", text(statement, R.id.grand_total));
        assertEquals("No Payment is required for CCF students.", text(statement, R.id.tvPaymentRequiredMsg));
        click(statement, R.id.btn_next);
        // The first text of the completion dialog is its orderCompleted title.
        assertEquals(string(R.string.orderCompleted), texts(dialog().getWindow().getDecorView()).get(0));
    }

    @Test
    public void billPopupOpensThePayCardsStatementAndATyphoonPopupOnlyCloses() {
        thisMonthOrderedNotPaid();
        landing(login(STUDENT, PASSWORD));
        // The bill popup's confirm button opens the statement of the pay card, which is for MONTH.
        dialog().findViewById(R.id.btn_confirm).performClick();
        OrderingInvoiceActivity statement = next(OrderingInvoiceActivity.class);
        assertEquals(monthName(MONTH), text(statement, R.id.tv_month));
        assertEquals(String.format("$%d.00", 32 * saved(STUDENT, MONTH).size()), text(statement, R.id.order_total));

        // Logs in as a second seeded student whose popup is a typhoon notice, with only a close
        // button visible.
        landing(login("201900005", PASSWORD));
        Dialog typhoon = dialog();
        assertTrue(texts(typhoon.getWindow().getDecorView()).contains("Typhoon signal"));
        assertEquals(View.GONE, typhoon.findViewById(R.id.btn_confirm).getVisibility());
        assertEquals(View.VISIBLE, typhoon.findViewById(R.id.btn_close).getVisibility());
    }

    @Test
    public void twoMonthPeriodIsOrderedDayByDayConfirmedAndBilledTogether() {
        // On 2026-05-05 the next ordering period covers June and July together.
        BackendServer.setNow("2026-05-05 10:00:00");
        YearMonth june = YearMonth.of(2026, 6), july = YearMonth.of(2026, 7);
        OrderingActivity ordering = order(lunchHome(STUDENT));
        assertEquals("Meal Selection for" + monthName(june) + "," + monthName(july) + "Lunch", text(ordering, R.id.header));
        // The counter spans both months: 21 June days and 22 July days make 43.
        assertEquals("0/43", text(ordering, R.id.txt_complete_day_value));
        orderWholeMonth(ordering);
        click(ordering, R.id.btn_confirm);

        ConfirmOrderingActivity confirm = next(ConfirmOrderingActivity.class);
        // Each saved map counts days filled, including the single "N", so 21 + 22 = 43 entries.
        assertEquals(21, saved(STUDENT, june).size());
        assertEquals(22, saved(STUDENT, july).size());
        // One of the 43 days is "no lunch", so 42 meals are billed, $1344 at 32 each.
        waitUntil("the list", () -> text(confirm, R.id.tv_type).equals("42"));
        assertEquals("$" + 32 * 42, text(confirm, R.id.tv_order_total));
        // Two-month periods show both short names joined by a dash.
        assertEquals(monthName(june) + "-" + monthName(july), text(confirm, R.id.tv_month));
        click(confirm, R.id.btn_next);
        OrderingInvoiceActivity statement = next(OrderingInvoiceActivity.class);
        assertEquals(monthName(june) + "-" + monthName(july), text(statement, R.id.tv_month));
        assertEquals(String.format("$%d.00", 32 * 42), text(statement, R.id.grand_total));
    }

    // ------------------------------------------------------------------ failed answers, reloads and reused rows

    @Test
    public void anEmptyLandingOrProfileAnswerClosesTheLoadingAndShowsTheNetworkError() {
        landing(login(STUDENT, PASSWORD));
        // The first login leaves a session in place, so the relaunches below reach the landing and
        // profile calls.
        settle();
        for (String endpoint : new String[] {"getLanding", "getUserProfile"}) {
            // For each endpoint in turn, the server answers that call with status 500.
            Seed.outage(endpoint, 500);
            HomeActivity home = launch(HomeActivity.class);
            // The network error must appear; answerDialog presses its confirm button.
            answerDialog(string(R.string.notNetWorkConnectMsg), R.id.btn_confirm);
            // After the error, no loading dialog of the new home screen may still be showing.
            assertFalse(endpoint, loadingShown(home));
        }
    }

    @Test
    public void theBigOrderButtonLeavesTwoMonthOrderingOnceAReloadHasOneMonth() {
        BackendServer.setNow("2026-05-05 10:00:00");
        login(STUDENT, PASSWORD);
        // The home screen is built through a controller so it can later be paused and resumed.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        RecyclerView rows = landing(home.get());
        View button = home.get().findViewById(R.id.cardview_big).findViewById(R.id.btn_order);
        button.performClick();
        // At this date the big card starts ordering with DoubleMonth set to true. A missing extra
        // would read false and fail.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getBooleanExtra("DoubleMonth", false));
        settle();

        // Moving the clock back to December makes the next landing answer a one-month period.
        BackendServer.setNow(MONTH.atDay(5) + " 10:00:00");
        RecyclerView.Adapter<?> before = rows.getAdapter();
        home.pause().resume();
        // Resuming reloads the landing, which installs a new adapter. Waiting for a different
        // adapter ensures the reload has finished.
        waitUntil("the reload", () -> rows.getAdapter() != before);
        button.performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OrderingActivity.class.getName(), started.getComponent().getClassName());
        // The default of true means only an extra that is present and false passes, so the button
        // must send the new one-month state.
        assertFalse(started.getBooleanExtra("DoubleMonth", true));
    }

    @Test
    public void theNoLunchRowTurnsOffWhenADishIsChosenInstead() {
        // March's last day is a school day, and ordering it keeps that day's rows on screen.
        BackendServer.setNow("2026-02-05 10:00:00");
        // March 31, 2026 is a Tuesday.
        LocalDate last = LocalDate.of(2026, 3, 31);
        OrderingActivity ordering = order(lunchHome(STUDENT));
        // Each C moves the cursor on one school day, so the loop walks to the last day. The cap of
        // 31 bounds it to March's length.
        for (int i = 0; i < 31 && !cursor(ordering).equals(last); i++) choose(ordering, "C");
        assertEquals(last, cursor(ordering));
        // Choosing D and then A on that day must leave only A ticked. Every option row's tick is
        // read afterwards.
        choose(ordering, "D");
        choose(ordering, "A");
        List<String> on = new ArrayList<>();
        for (View option : options(ordering)) {
            ImageButton tick = option.findViewById(R.id.option_select);
            if (shadowOf(tick.getDrawable()).getCreatedFromResId() == R.drawable.selector_on) on.add(letter(option));
        }
        assertEquals(Arrays.asList("A"), on);
    }

    @Test
    @Config(qualifiers = "w400dp-h400dp")
    public void landingHeadersScrolledIntoViewKeepTheirColours() {
        thisMonthOrderedNotPaid();
        RecyclerView landing = lunchHome(STUDENT);
        scrollDownAndUp(landing, header -> {
            int p = landing.getChildAdapterPosition(header);
            // Only positions 0, 2 and 4 are headers; other rows pass through.
            if (p != 0 && p != 2 && p != 4) return;
            int title = ((TextView) header.findViewById(R.id.health_card_header_title)).getCurrentTextColor();
            Drawable bg = header.findViewById(R.id.ll_header_bg).getBackground();
            // Header 0 has a white title; headers 2 and 4 instead have a plain white background.
            assertEquals("header " + p, p == 0, title == Color.WHITE);
            assertEquals("header " + p, p != 0, bg instanceof ColorDrawable && ((ColorDrawable) bg).getColor() == Color.WHITE);
        });
    }

    @Test
    public void confirmAndMonthListRowsScrolledIntoViewShowTheirOwnCaloriesAndIcons() {
        // Varies the icon and calorie data before the lists load, so a reused row that keeps the
        // old dish shows the wrong count.
        varyDishes();
        OrderingActivity ordering = order(lunchHome(STUDENT));
        orderWholeMonth(ordering);
        click(ordering, R.id.btn_confirm);
        ConfirmOrderingActivity confirm = next(ConfirmOrderingActivity.class);
        waitUntil("the list", () -> !text(confirm, R.id.tv_type).isEmpty());
        scrollDownAndUp(confirm.findViewById(R.id.rv_ordering_option), row -> {
            // Only dish cards that are shown are checked, since skipped days hide card_view. A
            // calorie id of 0 skips the calorie check here.
            if (row.findViewById(R.id.card_view) != null && row.findViewById(R.id.card_view).isShown()) assertShowsItsOwnDish(row, 0);
        });
        click(confirm, R.id.btn_next);
        next(OrderingInvoiceActivity.class);

        RecyclerView landing = landing(launch(HomeActivity.class));
        // The header of landing row 4 opens the month's lunch list. There the calorie line is
        // checked too.
        row(landing, 4).findViewById(R.id.health_card_header_view).performClick();
        MonthLunchListActivity month = next(MonthLunchListActivity.class);
        RecyclerView days = month.findViewById(R.id.recyclerview);
        waitUntil("the days", () -> days.getAdapter() != null);
        scrollDownAndUp(days, row -> {
            if (row.findViewById(R.id.card_view) != null && row.findViewById(R.id.card_view).isShown()) assertShowsItsOwnDish(row, R.id.txt_calorie);
        });
    }

    /** Whether a loading indicator (a dialog that is no alert) of the screen is showing. */
    private static boolean loadingShown(Activity screen) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Loading dialogs are told apart from alerts by type. Their context wraps the screen,
            // and its base context must be that screen.
            if (d.isShowing() && !(d instanceof AlertDialog) && ((ContextWrapper) d.getContext()).getBaseContext() == screen) return true;
        }
        return false;
    }

    /**
     * Gives each dish 0 to 2 ingredient icons, varying by letter and by day, with no calories when
     * it has none, and the main sides of alternate days two icons and none.
     */
    private static void varyDishes() {
        JsonObject dishes = Seed.get().getAsJsonObject("dishes");
        String[] letters = {"A", "B", "C"};
        for (int l = 0; l < letters.length; l++) {
            JsonArray variants = dishes.getAsJsonArray(letters[l]);
            for (int v = 0; v < variants.size(); v++) {
                // Icon counts cycle through 0, 1, 2 by letter index plus variant index. For
                // example, A's first variant gets 0, B's first gets 1, and C's second gets (2 + 1)
                // % 3 = 0.
                int n = (l + v) % 3;
                JsonArray logo = new JsonArray();
                // The icons are the numbers 1 to n, so only the array's size matters to the
                // checks.
                for (int i = 1; i <= n; i++) logo.add(i);
                variants.get(v).getAsJsonObject().add("logo", logo);
                // Dishes without icons also get calories "0", which must hide their calorie line.
                if (n == 0) variants.get(v).getAsJsonObject().addProperty("calories", "0");
            }
        }
        JsonArray two = new JsonArray();
        two.add(1);
        two.add(2);
        // The first main side gets two icons; other mains keep their seeded logos.
        Seed.get().getAsJsonArray("mains").get(0).getAsJsonObject().add("logo", two);
    }

    /**
     * Scrolls the list to its end and back a little at a time, as a finger does, so rows leaving
     * the screen are reused for the rows coming in, and checks every row on screen after each step.
     */
    private static void scrollDownAndUp(RecyclerView list, Consumer<View> check) {
        // The rows must exist before scrolling, or canScrollVertically would be false at once and
        // nothing would be checked.
        waitUntil("the rows", () -> list.getChildCount() > 0);
        for (int direction : new int[] {1, -1}) {
            // Scrolls 60 pixels per step, down first and then back up. The 500-step cap stops a
            // list that never reports its end.
            for (int step = 0; step < 500 && list.canScrollVertically(direction); step++) {
                list.scrollBy(0, direction * 60);
                for (int i = 0; i < list.getChildCount(); i++) check.accept(list.getChildAt(i));
            }
        }
    }

    /** The row shows the icons (and calories, where calorieId names the line) of its own dish and main side. */
    private static void assertShowsItsOwnDish(View row, int calorieId) {
        String core = text(row, R.id.option_core);
        JsonObject dish = dishCalled(core);
        // The count of filled icon slots must equal the size of the dish's logo array in the seed.
        assertEquals(core, dish.getAsJsonArray("logo").size(), icons(row.findViewById(R.id.ll_ingredient)));
        if (calorieId != 0) {
            // The calorie line is visible exactly when the seeded calories are anything but "0".
            assertEquals(core, !"0".equals(dish.get("calories").getAsString()), row.findViewById(calorieId).getVisibility() == View.VISIBLE);
        }
        View mainCore = row.findViewById(R.id.option_core_main);
        if (mainCore != null && mainCore.isShown()) {
            // The main side's text starts with the mainSide label. Cutting off that many
            // characters leaves the core text to look up.
            JsonObject main = dishCalled(text(row, R.id.option_core_main).substring(string(R.string.mainSide).length()));
            assertEquals(core, main.getAsJsonArray("logo").size(), icons(row.findViewById(R.id.ll_ingredient_main)));
        }
    }

    private static JsonObject dishCalled(String core) {
        List<JsonElement> all = new ArrayList<>();
        // Lettered dishes are searched before mains, so a core shared by both returns the lettered
        // dish.
        for (Map.Entry<String, JsonElement> letter : Seed.get().getAsJsonObject("dishes").entrySet()) letter.getValue().getAsJsonArray().forEach(all::add);
        if (Seed.get().has("mains")) Seed.get().getAsJsonArray("mains").forEach(all::add);
        for (JsonElement d : all) if (core.equals(d.getAsJsonObject().get("core").getAsString())) return d.getAsJsonObject();
        // Thrown when the text matches no dish core, which also fails a row showing text from
        // outside the seed.
        throw new AssertionError("no dish " + core);
    }

    private static int icons(ViewGroup slots) {
        int n = 0;
        for (int i = 0; i < slots.getChildCount(); i++) {
            // Every child is treated as an ImageView. An empty slot has no drawable and is not
            // counted.
            if (((ImageView) slots.getChildAt(i)).getDrawable() != null) n++;
        }
        return n;
    }

    // ------------------------------------------------------------------ failures and the year's end

    /** Whether the screen's spinner dialog (its loading indicator) is still showing. */
    private static boolean loading(Activity screen) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Matches dialogs owned by the screen that contain a progress bar anywhere in their
            // views.
            if (d.getOwnerActivity() == screen && d.isShowing() && spinner(d.getWindow().getDecorView())) return true;
        }
        return false;
    }

    private static boolean spinner(View view) {
        if (view instanceof ProgressBar) return true;
        // Depth-first search through the dialog's views, stopping at the first ProgressBar.
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (spinner(((ViewGroup) view).getChildAt(i))) return true;
        return false;
    }

    @Test
    public void orderingLoadAnsweredWithAnHttpErrorShowsTheNetworkErrorAndTheScreenStillCloses() {
        RecyclerView landing = lunchHome(STUDENT);
        // Only the server time call fails, after the landing has loaded, so the failure hits the
        // ordering screen's first load.
        Seed.outage("getServerTime", 500);
        row(landing, landing.getAdapter().getItemCount() - 1).findViewById(R.id.btn_order).performClick();
        OrderingActivity ordering = next(OrderingActivity.class);
        answerDialog(string(R.string.notNetWorkConnectMsg), R.id.btn_confirm);
        // The spinner must be gone after the error, or the screen would stay covered.
        assertFalse(loading(ordering));
        ordering.onBackPressed();
        // Back asks for confirmation before leaving; its yes button must still finish the screen
        // after the failed load.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes).performClick();
        idle(100);
        assertTrue(ordering.isFinishing());
    }

    @Test
    public void confirmAndSaveAnsweredWithAnHttpErrorShowTheNetworkError() {
        OrderingActivity ordering = order(lunchHome(STUDENT));
        orderWholeMonth(ordering);
        click(ordering, R.id.btn_confirm);
        ConfirmOrderingActivity confirm = next(ConfirmOrderingActivity.class);
        waitUntil("the list", () -> !text(confirm, R.id.tv_type).isEmpty());
        // Confirming answers 502. The network error must appear and the confirm screen's spinner
        // must go away.
        Seed.outage("confirmChoices", 502);
        click(confirm, R.id.btn_next);
        answerDialog(string(R.string.notNetWorkConnectMsg), R.id.btn_confirm);
        assertFalse(loading(confirm));

        // The ordering screen under the confirm screen then saves against a 500 answer and must
        // recover the same way.
        Seed.outage("saveChoices", 500);
        click(ordering, R.id.fontIconButton);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes).performClick();
        answerDialog(string(R.string.notNetWorkConnectMsg), R.id.btn_confirm);
        assertFalse(loading(ordering));
    }

    @Test
    public void twoMonthPeriodAcrossTheYearsEndIsOrderedConfirmedAndBilledWithDecembersYear() {
        // Adding 12 to double_months pairs December with the next January in one ordering period.
        Seed.get().getAsJsonArray("double_months").add(12);
        BackendServer.setNow("2025-11-05 10:00:00");
        YearMonth dec = YearMonth.of(2025, 12), jan = YearMonth.of(2026, 1);
        OrderingActivity ordering = order(lunchHome(STUDENT));
        assertEquals("Meal Selection for" + monthName(dec) + "," + monthName(jan) + "Lunch", text(ordering, R.id.header));
        orderWholeMonth(ordering);
        click(ordering, R.id.btn_confirm);

        ConfirmOrderingActivity confirm = next(ConfirmOrderingActivity.class);
        // Saved days of both months minus the one "no lunch" day give the billed meals.
        long meals = saved(STUDENT, dec).size() + saved(STUDENT, jan).size() - 1;
        // More than 15 January days proves the ordering crossed into 2026 instead of stopping at
        // December's end.
        assertTrue(saved(STUDENT, jan).size() > 15);
        waitUntil("the list", () -> text(confirm, R.id.tv_type).equals(String.valueOf(meals)));
        // The year shown is December's, 2025, although the period ends in 2026.
        assertEquals("2025", text(confirm, R.id.tv_year));
        assertEquals(monthName(dec) + "-" + monthName(jan), text(confirm, R.id.tv_month));
        click(confirm, R.id.btn_next);
        OrderingInvoiceActivity statement = next(OrderingInvoiceActivity.class);
        assertEquals(monthName(dec) + "-" + monthName(jan), text(statement, R.id.tv_month));
        assertEquals(String.format("$%d.00", 32 * meals), text(statement, R.id.grand_total));
    }
}
