package com.evnevo.cdc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnevo.cdc.common.ApiManager;
import com.evnevo.cdc.common.apiRequest.ConfirmChoicesRequest;
import com.evnevo.cdc.common.apiRequest.SaveChoicesRequest;
import com.evnevo.cdc.common.apiResponse.ConfirmChoicesResponse;
import com.evnevo.cdc.common.apiResponse.SaveChoicesResponse;
import com.evnevo.cdc.lunch.activity.ConfirmOrderingActivity;
import com.evnevo.cdc.lunch.activity.MonthLunchListActivity;
import com.evnevo.cdc.lunch.activity.OrderingInvoiceActivity;
import com.evnevo.cdc.lunch.activity.OrderingPaymentActivity;
import com.evnevo.cdc.lunch.activity.OrderingPaymentStoreActivity;
import com.evnevo.cdc.lunch.activity.WebViewActivity;
import com.evnevo.cdc.main.MyApplication;
import com.evnevo.cdc.main.activity.HomeActivity;
import com.google.gson.JsonElement;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import backend.BackendServer;
import backend.Seed;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * J13–J17 and J19: the statement, the payment methods, paying at a store or online, a month's
 * lunch list and the reheat-line call, on orders placed through the app's own save and confirm
 * calls against the stand-in server. The server's clock is in December, so next month is January
 * of the next year, and the student has the January of the year before on record, so that a
 * wrong year shows.
 */
public class PaymentTest extends AppTest {

    private static final String CCF = "201900004", SCHOOL_PAYS = "201900005";
    private static final int PRICE = 32;

    @Before
    public void inDecember() {
        BackendServer.setNow("2023-12-04 09:00:00");
        Seed.paidMonth(STUDENT, "2023-01", "C");
    }

    // ------------------------------------------------------------------ helpers

    /** The server's month (from the server time the app holds after login) plus the offset. */
    private static YearMonth month(int offset) {
        return YearMonth.from(LocalDate.parse(MyApplication.serverTime.substring(0, 10))).plusMonths(offset);
    }

    /** Weekdays of the month that are not a seeded holiday. */
    private static List<LocalDate> schoolDays(YearMonth ym) {
        List<LocalDate> out = new ArrayList<>();
        for (LocalDate d = ym.atDay(1); !d.isAfter(ym.atEndOfMonth()); d = d.plusDays(1)) {
            if (d.getDayOfWeek() == DayOfWeek.SATURDAY || d.getDayOfWeek() == DayOfWeek.SUNDAY) continue;
            boolean holiday = false;
            for (JsonElement h : Seed.get().getAsJsonArray("holidays")) {
                String date = h.getAsJsonObject().get("date").getAsString();
                holiday |= date.equals(d.toString().substring(5)) || date.equals(d.toString());
            }
            if (!holiday) out.add(d);
        }
        return out;
    }

    private static <T> T call(Consumer<Callback<T>> api) {
        AtomicReference<T> out = new AtomicReference<>();
        api.accept(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                out.set(response.body());
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                throw new AssertionError(t);
            }
        });
        waitUntil("the server's answer", () -> out.get() != null);
        return out.get();
    }

    /** Saves the letters ("A".."C", or "N" to skip) on the month's first school days, as OrderingActivity does; gives this_order_total. */
    private static String save(YearMonth ym, String... letters) {
        HashMap<String, String> choices = new HashMap<>();
        List<LocalDate> days = schoolDays(ym);
        for (int i = 0; i < letters.length; i++) choices.put(days.get(i).toString(), letters[i]);
        SaveChoicesResponse r = call(cb -> ApiManager.saveChoices(new SaveChoicesRequest(
                String.valueOf(ym.getYear()), String.valueOf(ym.getMonthValue()), choices), cb));
        assertEquals("1000", r.result.code);
        return r.data.this_order_total;
    }

    private static void confirm(YearMonth ym) {
        ConfirmChoicesResponse r = call(cb -> ApiManager.confirmChoices(new ConfirmChoicesRequest(
                String.valueOf(ym.getYear()), String.valueOf(ym.getMonthValue())), cb));
        assertEquals("1000", r.result.code);
    }

    /** Logs in and waits for the landing (server time, next-month card). */
    private static HomeActivity home(String code) {
        HomeActivity home = login(code, PASSWORD);
        RecyclerView landing = home.findViewById(R.id.landing_page_recomm);
        waitUntil("the landing", () -> landing.getAdapter() != null && MyApplication.landingNextMonthCardData != null);
        return home;
    }

    /** Logs in, orders and confirms next month, and opens Home again so that the landing shows it. */
    private static HomeActivity homeWithOrder(String code, String... letters) {
        home(code);
        save(month(1), letters);
        confirm(month(1));
        HomeActivity home = launch(HomeActivity.class);
        RecyclerView landing = home.findViewById(R.id.landing_page_recomm);
        waitUntil("the landing with the pay card", () -> landing.getAdapter() != null && landing.getAdapter().getItemCount() == 7);
        return home;
    }

    /** The set shown for the day in a month list, failing when the day shows no meal. */
    private static String choiceOn(Activity list, LocalDate day) {
        View meal = row(list.findViewById(R.id.recyclerview), day.getDayOfMonth() - 1).findViewById(R.id.option_choiceLabel);
        assertNotNull(day + " shows no meal", meal);
        return ((TextView) meal).getText().toString();
    }

    /** The landing pay card (position 5 once the fee title is shown). */
    private static View payCard(HomeActivity home) {
        return row(home.findViewById(R.id.landing_page_recomm), 5);
    }

    /** Saves the letters for next month and confirms them on the confirm screen, as OrderingActivity opens it. */
    private static OrderingInvoiceActivity statementAfterConfirm(String code, String... letters) {
        home(code);
        YearMonth ym = month(1);
        String total = save(ym, letters);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfirmOrderingActivity.class);
        intent.putExtra("year", String.valueOf(ym.getYear()));
        intent.putExtra("month", String.valueOf(ym.getMonthValue()));
        intent.putExtra("this_order_total", total);
        ConfirmOrderingActivity confirm = Robolectric.buildActivity(ConfirmOrderingActivity.class, intent).setup().get();
        idle(300);
        click(confirm, R.id.btn_next);
        return next(OrderingInvoiceActivity.class);
    }

    private static OrderingPaymentActivity paymentScreen(String... letters) {
        HomeActivity home = homeWithOrder(STUDENT, letters);
        payCard(home).findViewById(R.id.btn_pay).performClick();
        OrderingInvoiceActivity invoice = next(OrderingInvoiceActivity.class);
        click(invoice, R.id.btn_next);
        return next(OrderingPaymentActivity.class);
    }

    private static OrderingPaymentStoreActivity qrStore(String... letters) {
        OrderingPaymentActivity pay = paymentScreen(letters);
        click(pay, R.id.qr_icon);
        click(pay, R.id.btn_next);
        return next(OrderingPaymentStoreActivity.class);
    }

    private static MonthLunchListActivity monthListFromLanding(HomeActivity home) {
        row(home.findViewById(R.id.landing_page_recomm), 4).findViewById(R.id.health_card_header_view).performClick();
        MonthLunchListActivity list = next(MonthLunchListActivity.class);
        RecyclerView days = list.findViewById(R.id.recyclerview);
        waitUntil("the days", () -> days.getAdapter() != null);
        return list;
    }

    private static String money(int dollars) {
        return String.format("$%.2f", (double) dollars);
    }

    private static String english(YearMonth ym) {
        return " " + ym.getMonth().getDisplayName(java.time.format.TextStyle.SHORT, java.util.Locale.US) + " ";
    }

    private static String decode(ImageView view) {
        Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[b.getWidth() * b.getHeight()];
        b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(b.getWidth(), b.getHeight(), pixels)))).getText();
        } catch (Exception e) {
            throw new AssertionError("no code in the picture", e);
        }
    }

    private static void assertVisible(boolean visible, View view) {
        assertEquals(visible ? View.VISIBLE : View.GONE, view.getVisibility());
    }

    // ------------------------------------------------------------------ jobs

    /** J13 after Confirm: the statement shows the totals of the order saved. */
    @Test
    public void confirmOpensTheStatementWithTheSavedTotals() {
        OrderingInvoiceActivity invoice = statementAfterConfirm(STUDENT, "A", "B", "C", "A", "B");
        assertEquals(english(month(1)), text(invoice, R.id.tv_month));
        assertEquals(money(5 * PRICE), text(invoice, R.id.order_total));
        assertEquals(money(0), text(invoice, R.id.previous_total));
        assertEquals(money(5 * PRICE), text(invoice, R.id.grand_total));
        assertVisible(false, invoice.findViewById(R.id.tvPaymentRequiredMsg));
        click(invoice, R.id.btn_next);
        next(OrderingPaymentActivity.class);
    }

    /** J13 from the landing pay card, here for this month's order; back returns to the landing. */
    @Test
    public void landingPayCardOpensTheStatement() {
        home(STUDENT);
        save(month(0), "A", "B", "C");
        confirm(month(0));
        HomeActivity home = launch(HomeActivity.class);
        View card = payCard(home);
        assertEquals(english(month(0)), text(card, R.id.tv_month));
        assertEquals("$" + 3 * PRICE, text(card, R.id.tv_price));
        assertEquals("3", text(card, R.id.tv_type));
        assertVisible(true, card.findViewById(R.id.icon_need_pay));
        card.findViewById(R.id.btn_pay).performClick();
        OrderingInvoiceActivity invoice = next(OrderingInvoiceActivity.class);
        assertEquals(english(month(0)), text(invoice, R.id.tv_month));
        assertEquals(money(3 * PRICE), text(invoice, R.id.order_total));
        assertEquals(money(3 * PRICE), text(invoice, R.id.grand_total));
        click(invoice, R.id.btn_back);
        assertTrue(invoice.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** J14: Next does nothing until a method is chosen; the last one chosen is used. */
    @Test
    public void paymentMethodIsChosenBeforeNext() {
        OrderingPaymentActivity pay = paymentScreen("A", "B");
        click(pay, R.id.btn_next);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        click(pay, R.id.qr_icon);
        click(pay, R.id.pps_icon);
        click(pay, R.id.btn_next);
        assertEquals("pps", next(OrderingPaymentStoreActivity.class).getIntent().getStringExtra("type"));
        click(pay, R.id.online_icon);
        click(pay, R.id.btn_next);
        next(WebViewActivity.class);
    }

    /** J15: the store screen shows the amount, the payment code as text, QR and barcode, and Next opens the month's list. */
    @Test
    public void storeScreenShowsThePaymentCode() {
        OrderingPaymentStoreActivity store = qrStore("A", "B", "C", "A");
        assertVisible(true, store.findViewById(R.id.qr_page));
        assertEquals("$" + 4 * PRICE, text(store, R.id.tv_order_total));
        assertEquals(english(month(1)), text(store, R.id.tv_month_en));
        assertEquals(String.valueOf(month(1).getYear()), text(store, R.id.tv_year));
        assertEquals("8801 9000 0100 0128 00", text(store, R.id.tv_bar_code));
        assertNotNull(((ImageView) store.findViewById(R.id.iv_qr_code)).getDrawable());
        assertNotNull(((ImageView) store.findViewById(R.id.iv_bar_code)).getDrawable());
        click(store, R.id.btn_next);
        MonthLunchListActivity list = next(MonthLunchListActivity.class);
        waitUntil("the month's total", () -> text(list, R.id.tv_order_total).equals(money(4 * PRICE)));
        assertEquals("4", text(list, R.id.tv_type));
        assertEquals("C", choiceOn(list, schoolDays(month(1)).get(2)));
    }

    /** J16: online payment loads the payment page; back, forward and refresh work on its history. */
    @Test
    public void onlinePaymentOpensThePaymentPageInTheWebView() {
        OrderingPaymentActivity pay = paymentScreen("A", "B");
        click(pay, R.id.online_icon);
        click(pay, R.id.btn_next);
        WebViewActivity web = next(WebViewActivity.class);
        WebView page = web.findViewById(R.id.webview);
        String url = System.getProperty("cdc.backend") + "/pay?student_code=" + STUDENT + "&year=" + month(1).getYear() + "&month=" + month(1).getMonthValue();
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        assertEquals(url, text(web, R.id.et_url));

        // The page leads on to another (the web view records both in its history).
        String other = url + "&step=card";
        shadowOf(page).pushEntryToHistory(url);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, other);
        assertEquals(other, shadowOf(page).getLastLoadedUrl());
        shadowOf(page).pushEntryToHistory(other);
        click(web, R.id.btn_go_back);
        assertEquals(url, text(web, R.id.et_url));
        click(web, R.id.btn_go_forward);
        assertEquals(other, text(web, R.id.et_url));
        click(web, R.id.btn_refresh);
        assertEquals(1, shadowOf(page).getReloadInvocations());
        click(web, R.id.btn_back);
        assertTrue(web.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** J17: the lunch-fee card's detail lists next month's ordered days (getList selected_only), unpaid, and pays from there. */
    @Test
    public void monthListShowsTheOrderedDaysAndPaysFromThere() {
        HomeActivity home = homeWithOrder(STUDENT, "A", "N", "C");
        MonthLunchListActivity list = monthListFromLanding(home);
        List<LocalDate> days = schoolDays(month(1));
        assertEquals(english(month(1)), text(list, R.id.tv_month));
        assertEquals(String.valueOf(month(1).getYear()), text(list, R.id.tv_year));
        assertEquals("2", text(list, R.id.tv_type));
        assertEquals("$" + 2 * PRICE, text(list, R.id.tv_order_total));
        assertVisible(true, list.findViewById(R.id.ll_toPay));
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        assertEquals(month(1).lengthOfMonth(), rows.getAdapter().getItemCount());
        assertEquals("A", choiceOn(list, days.get(0)));
        assertEquals("Not Order", text(row(rows, days.get(1).getDayOfMonth() - 1), R.id.txt_core));
        assertEquals("C", choiceOn(list, days.get(2)));

        click(list, R.id.btn_next);
        OrderingInvoiceActivity invoice = next(OrderingInvoiceActivity.class);
        assertEquals(english(month(1)), text(invoice, R.id.tv_month));
        assertEquals(money(2 * PRICE), text(invoice, R.id.grand_total));
    }

    /** J17 for a past month (getHistory), opened as the account page's month buttons open it: the seeded paid month. */
    @Test
    public void pastMonthListShowsItsHistoryWithNothingToPay() {
        HomeActivity home = home(STUDENT);
        YearMonth last = month(-1);
        Intent intent = new Intent(home, MonthLunchListActivity.class);
        intent.putExtra("month", last.atDay(1).toString());
        intent.putExtra("type", "current_month");
        intent.putExtra("historyCard", english(last));
        intent.putExtra("IsPay", true);
        MonthLunchListActivity list = Robolectric.buildActivity(MonthLunchListActivity.class, intent).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        waitUntil("the days", () -> rows.getAdapter() != null);
        List<LocalDate> days = schoolDays(last);
        assertEquals(String.valueOf(days.size()), text(list, R.id.tv_type));
        assertEquals(money(days.size() * PRICE), text(list, R.id.tv_order_total));
        assertEquals(english(last), text(list, R.id.tv_month));
        assertVisible(false, list.findViewById(R.id.ll_toPay));
        assertEquals("A", choiceOn(list, days.get(0)));
        assertEquals("B", choiceOn(list, days.get(1)));
    }

    /** J19: the pay card's call button asks, then calls the student's reheat line. */
    @Test
    public void payCardCallButtonCallsTheReheatLine() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        HomeActivity home = homeWithOrder(SCHOOL_PAYS, "A");
        View card = payCard(home);
        assertEquals("27654321", text(card, R.id.tv_phone));
        card.findViewById(R.id.ib_call).performClick();
        answerDialog("27654321", R.id.btn_confirm);
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:27654321", call.getDataString());
    }

    // ------------------------------------------------------------------ rules

    /** A grand total of zero: the statement says nothing is owed and Next ends the order at Home. */
    @Test
    public void zeroGrandTotalEndsTheOrderWithoutPayment() {
        OrderingInvoiceActivity invoice = statementAfterConfirm(STUDENT, "N", "N");
        assertEquals(money(0), text(invoice, R.id.grand_total));
        assertEquals("The student has enough balance to pay for this month order , no further payment is required.",
                text(invoice, R.id.tvPaymentRequiredMsg));
        click(invoice, R.id.btn_next);
        answerDialog(string(R.string.orderPaidMsg), R.id.btn_confirm);
        next(HomeActivity.class);
    }

    /** A paid month: the pay card has no Pay button, and its detail is the history with the Paid badge and no pay bar. */
    @Test
    public void paidMonthOffersNoPayment() {
        home(STUDENT);
        save(month(1), "B", "B");
        confirm(month(1));
        Seed.paid(STUDENT, month(1).toString());
        HomeActivity home = launch(HomeActivity.class);
        View card = payCard(home);
        assertEquals(String.valueOf(month(1).getYear()), text(card, R.id.tv_year));
        assertVisible(false, card.findViewById(R.id.btn_pay));
        assertVisible(false, card.findViewById(R.id.icon_need_pay));
        assertVisible(true, card.findViewById(R.id.icon_paid));
        MonthLunchListActivity list = monthListFromLanding(home);
        waitUntil("the Paid badge", () -> text(list, R.id.icon_need_pay).equals(string(R.string.paid)));
        assertVisible(true, list.findViewById(R.id.icon_need_pay));
        assertVisible(false, list.findViewById(R.id.ll_toPay));
        assertEquals("B", choiceOn(list, schoolDays(month(1)).get(1)));
    }

    /** A CCF student: $0 on the statement and the pay card, no payment step, no Pay button. */
    @Test
    public void ccfStudentPaysNothing() {
        OrderingInvoiceActivity invoice = statementAfterConfirm(CCF, "A", "B", "C");
        assertEquals(money(0), text(invoice, R.id.order_total));
        assertEquals(money(0), text(invoice, R.id.grand_total));
        assertEquals("No Payment is required for CCF students.", text(invoice, R.id.tvPaymentRequiredMsg));
        click(invoice, R.id.btn_next);
        answerDialog(string(R.string.orderPaidMsg), R.id.btn_confirm);
        HomeActivity home = next(HomeActivity.class);
        View card = payCard(home);
        assertEquals("$0", text(card, R.id.tv_price));
        assertEquals(string(R.string.noPayment), text(card, R.id.icon_no_pay));
        assertVisible(false, card.findViewById(R.id.btn_pay));
    }

    /** A school-paying student: the statement keeps the saved totals but says to pay at school, with no payment step. */
    @Test
    public void schoolPayingStudentIsSentToPayAtSchool() {
        OrderingInvoiceActivity invoice = statementAfterConfirm(SCHOOL_PAYS, "A", "B");
        assertEquals(money(2 * PRICE), text(invoice, R.id.grand_total));
        assertEquals("校內付款", text(invoice, R.id.tvPaymentRequiredMsg));
        click(invoice, R.id.btn_next);
        answerDialog(string(R.string.orderPaidMsg), R.id.btn_confirm);
        HomeActivity home = next(HomeActivity.class);
        View card = payCard(home);
        assertEquals("$" + 2 * PRICE, text(card, R.id.tv_price));
        assertEquals(string(R.string.isSchoolPayTxt), text(card, R.id.icon_no_pay));
        assertVisible(false, card.findViewById(R.id.btn_pay));
    }

    /** QR shows the store page with the codes; PPS shows the PPS page with the merchant and student codes and its site. */
    @Test
    public void qrAndPpsShowTheirOwnPage() {
        OrderingPaymentActivity pay = paymentScreen("A");
        click(pay, R.id.qr_icon);
        click(pay, R.id.btn_next);
        OrderingPaymentStoreActivity qr = next(OrderingPaymentStoreActivity.class);
        assertEquals(string(R.string.ok71_title), text(qr, R.id.title_top));
        assertVisible(true, qr.findViewById(R.id.qr_page));
        assertVisible(false, qr.findViewById(R.id.pps_page));
        click(qr, R.id.btn_back);
        assertTrue(qr.isFinishing());

        click(pay, R.id.pps_icon);
        click(pay, R.id.btn_next);
        OrderingPaymentStoreActivity pps = next(OrderingPaymentStoreActivity.class);
        assertEquals(string(R.string.pps_title), text(pps, R.id.title_top));
        assertVisible(true, pps.findViewById(R.id.pps_page));
        assertVisible(false, pps.findViewById(R.id.qr_page));
        assertEquals("9297", text(pps, R.id.tv_order_code));
        assertEquals(STUDENT, text(pps, R.id.tv_studentCode));
        assertEquals("$" + PRICE, text(pps, R.id.tv_order_total));
        click(pps, R.id.btn_pps_website);
        Intent site = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertTrue(site.getDataString().startsWith("https://www.ppshk.com/"));
    }

    /** The QR code and the barcode both encode the payment code followed by the amount in cents. */
    @Test
    public void qrAndBarcodeEncodeThePaymentCodeAndAmount() {
        OrderingPaymentStoreActivity store = qrStore("A", "B", "C", "A", "B", "C", "A");
        String expected = "8801900001" + String.format("%08d", 7 * PRICE * 100);
        assertEquals(expected, decode(store.findViewById(R.id.iv_qr_code)));
        assertEquals(expected, decode(store.findViewById(R.id.iv_bar_code)));
        assertEquals(expected, text(store, R.id.tv_bar_code).replace(" ", ""));
    }

    /** A grand total of exactly zero with the server's payment flag left on: Next still ends the order without payment. */
    @Test
    public void zeroGrandTotalNeedsNoPaymentWhateverThePaymentFlag() {
        OrderingInvoiceActivity invoice = statementAfterConfirm(STUDENT, "N", "N");
        assertEquals("0", MyApplication.paymentData.grand_total);
        MyApplication.paymentData.payment_required = "Y";
        click(invoice, R.id.btn_next);
        answerDialog(string(R.string.orderPaidMsg), R.id.btn_confirm);
        next(HomeActivity.class);
    }

    /** A two-month period confirmed without the holidayDates extra: the days after a weekend keep their rows. */
    @Test
    public void twoMonthConfirmListsEveryOrderedDayWithoutTheHolidayExtra() {
        BackendServer.setNow("2026-05-05 09:00:00");
        home(STUDENT);
        YearMonth june = month(1), july = month(2);
        int days = 0;
        for (YearMonth ym : new YearMonth[]{june, july}) {
            String[] letters = new String[schoolDays(ym).size()];
            java.util.Arrays.fill(letters, "A");
            save(ym, letters);
            days += letters.length;
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfirmOrderingActivity.class);
        intent.putExtra("year", String.valueOf(june.getYear()));
        intent.putExtra("month", String.valueOf(june.getMonthValue()));
        ConfirmOrderingActivity confirm = Robolectric.buildActivity(ConfirmOrderingActivity.class, intent).setup().get();
        RecyclerView rows = confirm.findViewById(R.id.rv_ordering_option);
        waitUntil("the list", () -> rows.getAdapter() != null);
        assertEquals(days, rows.getAdapter().getItemCount());
    }

    /** A month list whose list or history request answers with an HTTP error says so, not just "no order". */
    @Test
    public void monthListAnsweredWithAnHttpErrorShowsTheNetworkError() {
        HomeActivity home = homeWithOrder(STUDENT, "A");
        Seed.outage("getList", 500);
        row(home.findViewById(R.id.landing_page_recomm), 4).findViewById(R.id.health_card_header_view).performClick();
        next(MonthLunchListActivity.class);
        answerDialog(string(R.string.notNetWorkConnectMsg), R.id.btn_confirm);

        Seed.outage("getHistory", 500);
        Intent intent = new Intent(home, MonthLunchListActivity.class);
        intent.putExtra("month", month(-1).atDay(1).toString());
        intent.putExtra("IsPay", true);
        Robolectric.buildActivity(MonthLunchListActivity.class, intent).setup();
        answerDialog(string(R.string.notNetWorkConnectMsg), R.id.btn_confirm);
    }
}
