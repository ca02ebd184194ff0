// Stand-in for the app's backend server, which cannot be had: the menu, order, payment, history
// and landing logic. Menus are built from seed.json (dishes A/B/C, holidays, price); orders are
// kept per student and day in BackendServer.Student. A month is ordered, confirmed and paid
// together with the rest of its ordering period: itself, or the two months that seed.json's
// "double_months" pairs. Called with BackendServer.class locked.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.TreeSet;

import static backend.BackendServer.*;

final class Lunch {
    private Lunch() { }

    static YearMonth thisMonth() { return YearMonth.from(today()); }
    static int cutoffDay() { return seed.has("cutoff_day") ? seed.get("cutoff_day").getAsInt() : 20; }
    static int price() { return seed.get("price").getAsInt(); }
    static Set<String> letters() { return new TreeSet<>(seed.getAsJsonObject("dishes").keySet()); }
    static boolean isLetter(String v) { return v != null && seed.getAsJsonObject("dishes").has(v); }

    /** Description when d is a holiday (seed "MM-dd" or "yyyy-MM-dd"), else null. */
    static String holiday(LocalDate d) {
        String md = d.format(DateTimeFormatter.ofPattern("MM-dd"));
        for (JsonElement e : seed.getAsJsonArray("holidays")) {
            JsonObject h = e.getAsJsonObject();
            String date = str(h, "date");
            if (md.equals(date) || d.toString().equals(date)) return str(h, "desc") != null ? str(h, "desc") : "School holiday";
        }
        return null;
    }

    static boolean weekday(LocalDate d) { return d.getDayOfWeek().compareTo(DayOfWeek.SATURDAY) < 0; }
    static boolean schoolDay(LocalDate d) { return weekday(d) && holiday(d) == null; }

    /** The first month of ym's ordering period: the month before it when that one is paired with ym. */
    static YearMonth first(YearMonth ym) { return paired(ym.minusMonths(1)) ? ym.minusMonths(1) : ym; }

    /** The last month of ym's ordering period. */
    static YearMonth last(YearMonth ym) { return paired(first(ym)) ? first(ym).plusMonths(1) : first(ym); }

    /** Whether seed.json's "double_months" orders this month together with the month after it. */
    private static boolean paired(YearMonth ym) {
        return seed.has("double_months") && seed.getAsJsonArray("double_months").contains(new JsonPrimitive(ym.getMonthValue()));
    }

    /** The month values of ym's ordering period, in order. */
    static JsonArray months(YearMonth ym) {
        JsonArray out = new JsonArray();
        for (YearMonth m = first(ym); !m.isAfter(last(ym)); m = m.plusMonths(1)) out.add(m.getMonthValue());
        return out;
    }

    /** The weekdays of ym's ordering period. */
    static List<LocalDate> weekdays(YearMonth ym) {
        List<LocalDate> out = new ArrayList<>();
        for (LocalDate d = first(ym).atDay(1); !d.isAfter(last(ym).atEndOfMonth()); d = d.plusDays(1)) if (weekday(d)) out.add(d);
        return out;
    }

    /** A dayChoices object: the pool entry for that day, with choice letter, isSelected and a logo list. */
    private static JsonObject dc(JsonArray pool, LocalDate d, String letter, boolean selected) {
        JsonObject o = new JsonObject();
        o.addProperty("isSelected", selected ? "Y" : "N");
        o.addProperty("choice", letter);
        for (Map.Entry<String, JsonElement> e : pool.get(d.getDayOfYear() % pool.size()).getAsJsonObject().entrySet())
            o.add(e.getKey(), e.getValue().deepCopy());
        if (!o.has("logo") || !o.get("logo").isJsonArray()) o.add("logo", new JsonArray());
        return o;
    }

    static JsonObject dish(String letter, LocalDate d, boolean selected) {
        return dc(seed.getAsJsonObject("dishes").getAsJsonArray(letter), d, letter, selected);
    }

    static JsonObject main(LocalDate d) {
        JsonArray pool = seed.has("mains") ? seed.getAsJsonArray("mains") : null;
        return pool == null || pool.size() == 0 ? null : dc(pool, d, "M", false);
    }

    static String text(String key, LocalDate d) {
        JsonArray a = seed.getAsJsonArray(key);
        return a.get(d.getDayOfMonth() % a.size()).getAsString();
    }

    // ---------------------------------------------------------------- order state

    /** The orders of ym's ordering period. */
    static SortedMap<String, String> monthOrders(Student s, YearMonth ym) {
        return s.orders.subMap(first(ym).atDay(1).toString(), true, last(ym).atEndOfMonth().toString(), true);
    }

    /** -1 not ordered, 0 saved, 1 confirmed (unpaid), 2 paid; kept under the period's first month. */
    static int status(Student s, YearMonth ym) {
        Integer c = s.confirmed.get(first(ym).toString());
        return c != null ? c : monthOrders(s, ym).isEmpty() ? -1 : 0;
    }

    static String statusDesc(Student s, int st) {
        switch (st) {
            case 0: return "Saved, not yet confirmed";
            case 1: return noPayment(s) ? "Confirmed (no payment required)" : "Confirmed, awaiting payment";
            case 2: return "Paid";
            default: return "Not ordered";
        }
    }

    static boolean noPayment(Student s) { return s.flag("IsCCF") || s.flag("IsSchoolPayment"); }

    static int count(Student s, YearMonth ym) {
        int n = 0;
        for (String v : monthOrders(s, ym).values()) if (isLetter(v)) n++;
        return n;
    }

    /** Sum of the prices of the chosen days; $0 for free-lunch (CCF) students. */
    static int total(Student s, YearMonth ym) { return s.flag("IsCCF") ? 0 : count(s, ym) * price(); }

    static String payRequired(Student s, YearMonth ym) {
        return total(s, ym) > 0 && !noPayment(s) && status(s, ym) != 2 ? "Y" : "N";
    }

    static String payUrl(Student s, YearMonth ym) {
        return baseUrl + "/pay?student_code=" + URLEncoder.encode(s.code(), StandardCharsets.UTF_8)
                + "&year=" + ym.getYear() + "&month=" + ym.getMonthValue();
    }

    /** year + month as sent (month "4" or "04"). */
    static YearMonth parseYm(String year, String month) {
        try {
            return YearMonth.of(Integer.parseInt(year.trim()), Integer.parseInt(month.trim()));
        } catch (RuntimeException e) {
            throw fail("1001", "Invalid year or month: " + year + "/" + month);
        }
    }

    // ---------------------------------------------------------------- endpoints

    static JsonObject getList(Student s, Map<String, String> f) {
        boolean selectedOnly = "Y".equalsIgnoreCase(f.get("selected_only"));
        YearMonth ym = parseYm(f.get("year"), f.get("month"));
        JsonArray menu = new JsonArray();
        for (LocalDate d : weekdays(ym)) {
            String hol = holiday(d), v = s.orders.get(d.toString());
            JsonObject day = new JsonObject();
            day.addProperty("date", d.toString());
            if (hol != null) {
                if (selectedOnly) continue;
                day.addProperty("isHoliday", "Y");
                day.addProperty("holidayDesc", hol);
                day.addProperty("holidayType", "PH");
                day.add("choices", new JsonArray());
                day.addProperty("price", "0");
                day.addProperty("isSkipped", "N");
            } else {
                if (selectedOnly && v == null) continue;
                day.addProperty("isHoliday", "N");
                day.addProperty("holidayDesc", "");
                day.addProperty("holidayType", "");
                day.addProperty("isSkipped", "N".equals(v) ? "Y" : "N");
                JsonArray choices = new JsonArray();
                if (selectedOnly && isLetter(v)) choices.add(dish(v, d, true));
                else for (String l : letters()) choices.add(dish(l, d, l.equals(v)));
                day.add("choices", choices);
                put(day, "main", main(d));
                day.addProperty("rice", text("rice", d));
                day.addProperty("vegetable", text("vegetable", d));
                day.addProperty("extra", text("extra", d));
                day.addProperty("price", String.valueOf(price()));
            }
            menu.add(day);
        }
        int st = status(s, ym);
        JsonObject o = new JsonObject();
        o.addProperty("menuType", "STANDARD");
        o.add("menuMonths", months(ym));
        o.addProperty("orderStatus", String.valueOf(st));
        o.addProperty("orderStatusDesc", statusDesc(s, st));
        o.add("menu", menu);
        o.addProperty("paymentCode", str(s.p, "PaymentCode"));
        o.addProperty("paymentUrl", payUrl(s, ym));
        o.addProperty("paymentRequired", payRequired(s, ym));
        o.addProperty("isDoubleMonth", first(ym).equals(last(ym)) ? "N" : "Y");
        o.addProperty("isAllowEmpty", "Y");
        return o;
    }

    static JsonObject saveChoices(Student s, JsonObject body) {
        JsonElement ce = body.get("choices");
        if (ce == null || !ce.isJsonObject()) throw fail("1001", "choices is required.");
        Map<LocalDate, String> upd = new TreeMap<>();
        for (Map.Entry<String, JsonElement> e : ce.getAsJsonObject().entrySet()) {
            LocalDate d;
            try { d = LocalDate.parse(e.getKey()); } catch (RuntimeException x) { throw fail("1001", "Invalid date: " + e.getKey()); }
            String v = e.getValue().isJsonNull() ? "" : e.getValue().getAsString().trim();
            if (!v.isEmpty() && !"N".equals(v) && !isLetter(v)) throw fail("3003", "Unknown choice \"" + v + "\" for " + d + ".");
            if (!v.isEmpty() && !schoolDay(d)) throw fail("3003", "No lunch is served on " + d + ".");
            if (!v.equals(s.orders.getOrDefault(d.toString(), "")) && status(s, YearMonth.from(d)) == 2)
                throw fail("3001", "The order for " + YearMonth.from(d) + " has been paid and can no longer be changed.");
            upd.put(d, v);
        }
        Set<YearMonth> months = new LinkedHashSet<>();
        for (Map.Entry<LocalDate, String> e : upd.entrySet()) {
            String key = e.getKey().toString(), v = e.getValue();
            YearMonth ym = first(YearMonth.from(e.getKey()));
            months.add(ym);
            if (v.equals(s.orders.getOrDefault(key, ""))) continue;
            if (v.isEmpty()) s.orders.remove(key); else s.orders.put(key, v);
            if (Integer.valueOf(1).equals(s.confirmed.get(ym.toString()))) s.confirmed.remove(ym.toString()); // changed: confirm again
        }
        if (months.isEmpty()) months.add(parseYm(str(body, "year"), str(body, "month")));
        int t = 0;
        for (YearMonth ym : months) t += total(s, ym);
        JsonObject o = new JsonObject();
        o.addProperty("previous_total", "0");
        o.addProperty("this_order_total", String.valueOf(t));
        o.addProperty("grand_total", String.valueOf(t));
        return o;
    }

    static JsonObject confirmChoices(Student s, Map<String, String> f) {
        YearMonth ym = parseYm(f.get("year"), f.get("month"));
        int st = status(s, ym);
        if (st == -1) throw fail("3002", "Nothing has been ordered for " + ym + " yet.");
        if (st != 2) s.confirmed.put(first(ym).toString(), 1);
        log("Order confirmed: " + s.code() + " " + ym + " total $" + total(s, ym));
        JsonObject o = new JsonObject();
        o.addProperty("previous_total", "0");
        o.addProperty("this_order_total", String.valueOf(total(s, ym)));
        o.addProperty("paymentRequired", payRequired(s, ym));
        o.addProperty("paymentURL", payUrl(s, ym));
        o.addProperty("paymentcode", str(s.p, "PaymentCode"));
        o.addProperty("grand_total", String.valueOf(total(s, ym)));
        return o;
    }

    static JsonObject paymentInfo(Student s, Map<String, String> f) {
        YearMonth ym = parseYm(f.get("year"), f.get("month"));
        int t = total(s, ym);
        String code = str(s.p, "PaymentCode"), barcode = code + String.format("%08d", t * 100L);
        JsonObject o = new JsonObject();
        o.addProperty("previous_total", "0");
        o.addProperty("this_order_total", String.valueOf(t));
        o.addProperty("payment_url", payUrl(s, ym));
        o.addProperty("payment_code", code);
        o.addProperty("grand_total", String.valueOf(t));
        o.addProperty("barcode", barcode);
        o.addProperty("barcode_formatted", barcode.replaceAll("(.{4})(?!$)", "$1 "));
        o.addProperty("payment_required", payRequired(s, ym));
        return o;
    }

    static JsonObject history(Student s, Map<String, String> f) {
        YearMonth ym = parseYm(f.get("year"), f.get("month"));
        int st = status(s, ym);
        JsonArray orders = new JsonArray();
        if (st != -1) {
            for (LocalDate d : weekdays(ym)) {
                String hol = holiday(d), v = s.orders.get(d.toString());
                JsonObject row = new JsonObject();
                row.addProperty("date", d.toString());
                row.addProperty("holidayDesc", hol == null ? "" : hol);
                row.addProperty("holidayType", hol == null ? "" : "PH");
                row.addProperty("isHoliday", hol == null ? "N" : "Y");
                row.addProperty("isSkipped", "N".equals(v) ? "Y" : "N");
                row.addProperty("price", isLetter(v) ? String.valueOf(price()) : "0");
                row.add("order", isLetter(v) ? order(v, d) : JsonNull.INSTANCE);
                orders.add(row);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("menu", "Lunch menu " + ym);
        o.addProperty("menuType", "STANDARD");
        o.addProperty("orderStatus", String.valueOf(st));
        o.addProperty("orderStatusDesc", statusDesc(s, st));
        o.add("orders", orders);
        return o;
    }

    /** {rice, vegetable, extra, main, choice} for a day ordered with letter v. */
    private static JsonObject order(String v, LocalDate d) {
        JsonObject o = new JsonObject();
        o.addProperty("rice", text("rice", d));
        o.addProperty("vegetable", text("vegetable", d));
        o.addProperty("extra", text("extra", d));
        put(o, "main", main(d));
        o.add("choice", dish(v, d, true));
        return o;
    }

    private static JsonObject card(Student s, YearMonth ym) {
        int st = status(s, ym);
        JsonObject o = new JsonObject();
        o.add("order_months", months(ym));
        o.addProperty("year", String.valueOf(first(ym).getYear()));
        o.addProperty("item_number", String.valueOf(count(s, ym)));
        o.addProperty("payment_required", payRequired(s, ym));
        o.addProperty("order_status", String.valueOf(st));
        o.addProperty("order_status_desc", statusDesc(s, st));
        o.addProperty("order_total", String.valueOf(total(s, ym)));
        return o;
    }

    static JsonObject landing(Student s) {
        LocalDate today = today();
        YearMonth cur = first(thisMonth()), next = last(cur).plusMonths(1);
        JsonArray items = new JsonArray();
        Set<Integer> months = new LinkedHashSet<>();
        int school = 0;
        for (LocalDate d = today; school < 4 && d.isBefore(today.plusDays(62)); d = d.plusDays(1)) {
            if (!weekday(d)) continue;
            String hol = holiday(d), v = s.orders.get(d.toString());
            JsonObject it = new JsonObject();
            it.addProperty("date", d.toString());
            it.addProperty("holidayDesc", hol == null ? "" : hol);
            it.addProperty("isHoliday", hol == null ? "N" : "Y");
            it.addProperty("isSkipped", "N".equals(v) ? "Y" : "N");
            it.addProperty("price", hol == null ? String.valueOf(price()) : "0");
            JsonArray choices = new JsonArray();
            if (hol == null && isLetter(v)) choices.add(order(v, d));
            it.add("choices", choices);
            items.add(it);
            months.add(d.getMonthValue());
            if (hol == null) school++;
        }
        JsonObject upcoming = new JsonObject();
        JsonArray inc = new JsonArray();
        for (int m : months) inc.add(m);
        upcoming.add("included_months", inc);
        upcoming.add("items", items);

        int cs = status(s, cur), ns = status(s, next);
        JsonObject sum = new JsonObject();
        sum.addProperty("is_cutoff_passed", today.getDayOfMonth() > cutoffDay() ? "Y" : "N");
        sum.addProperty("show_current", cs >= 1 && !(cs == 2 && ns >= 1) ? "Y" : "N");
        sum.addProperty("show_next", ns >= 1 ? "Y" : "N");
        sum.addProperty("show_next_ready", "Y");
        sum.add("current_month", card(s, cur));
        sum.add("next_month", card(s, next));

        JsonObject tips = seed.getAsJsonObject("healthy_tips");
        JsonArray featured = new JsonArray();
        for (JsonElement e : tips.getAsJsonArray("data"))
            if ("Y".equals(str(e.getAsJsonObject(), "is_featured"))) featured.add(e.deepCopy());
        JsonObject ht = new JsonObject();
        ht.add("titles", tips.getAsJsonArray("titles").deepCopy());
        ht.add("data", featured.size() > 0 ? featured : tips.getAsJsonArray("data").deepCopy());

        JsonObject o = new JsonObject();
        o.addProperty("server_time", now().format(TS));
        o.add("upcoming_menu", upcoming);
        o.add("order_summary", sum);
        o.add("healthy_tips", ht);
        o.add("user_profile", profile(s));
        return o;
    }

    /** The payment page standing in for the gateway: it never takes a payment nor redirects. */
    static String payPage(Map<String, String> q) {
        Student s = q.get("student_code") == null ? null : students.get(q.get("student_code"));
        String detail = "";
        if (s != null) {
            try {
                YearMonth ym = parseYm(q.get("year"), q.get("month"));
                detail = "<p>Student " + esc(s.code()) + " &middot; " + ym + " &middot; amount $" + total(s, ym) + "</p>";
            } catch (RuntimeException ignored) { }
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Payment not completed</title></head><body>"
                + "<h2>Payment not completed</h2>" + detail
                + "<p>This page stands in for the online payment gateway. No payment can be made here, "
                + "so the order remains unpaid.</p></body></html>";
    }

    private static String esc(String v) {
        return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Pre-loads each student's seed history month (relative to the clock); moves it when the clock moves. */
    static void seedHistory() {
        for (Student s : students.values()) {
            if (s.history == null) continue;
            YearMonth ym = thisMonth().plusMonths(s.history.get("month_offset").getAsInt());
            if (ym.toString().equals(s.seededMonth)) continue;
            int st = s.history.has("status") ? s.history.get("status").getAsInt() : 2;
            if (s.seededMonth != null) {
                YearMonth old = YearMonth.parse(s.seededMonth);
                if (status(s, old) == Math.max(st, 0)) { monthOrders(s, old).clear(); s.confirmed.remove(first(old).toString()); }
            }
            if (status(s, ym) == -1) fill(s, ym, str(s.history, "pattern"), st);
            s.seededMonth = ym.toString();
        }
    }

    /** Orders every school day of the month with the pattern's letters in turn, in status st (0 saved, 1 confirmed, 2 paid). */
    static void fill(Student s, YearMonth ym, String pat, int st) {
        int i = 0;
        for (LocalDate d : weekdays(ym)) if (schoolDay(d)) s.orders.put(d.toString(), String.valueOf(pat.charAt(i++ % pat.length())));
        if (st > 0) s.confirmed.put(first(ym).toString(), st);
    }
}
