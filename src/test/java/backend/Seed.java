package backend;

import com.google.gson.JsonObject;

/**
 * Lets a test read and change the stand-in server's state, as a person with access to the real
 * server could: its seed data, the captcha and SMS code it issued, a student's session.
 */
public final class Seed {
    public static JsonObject get() {
        return BackendServer.seed;
    }

    public static JsonObject profile(String code) {
        return BackendServer.students.get(code).p;
    }

    public static String captcha(String code) {
        return BackendServer.students.get(code).captcha;
    }

    public static String password(String code) {
        return BackendServer.students.get(code).password;
    }

    /** The student's settings as the server holds them (lang_code, message_notice, bill_notice). */
    public static JsonObject setting(String code) {
        return BackendServer.students.get(code).setting;
    }

    public static String pushToken(String code) {
        return BackendServer.students.get(code).pushToken;
    }

    public static String session(String code) {
        return BackendServer.students.get(code).session;
    }

    /** Ends the student's session on the server, as an expiry would. */
    public static void endSession(String code) {
        BackendServer.students.get(code).session = null;
    }

    /** The student's saved lunch orders: date (yyyy-MM-dd) to letter, or "N" for a skipped day. */
    public static java.util.Map<String, String> orders(String code) {
        synchronized (BackendServer.class) {
            return new java.util.TreeMap<>(BackendServer.students.get(code).orders);
        }
    }

    /** The last SMS code the server sent to the phone. */
    public static String otp(String phone) {
        return BackendServer.otps.get(phone);
    }

    /** Puts a month ("yyyy-MM") on the student's record: every school day ordered with the pattern's letters, and paid. */
    public static void paidMonth(String code, String yearMonth, String pattern) {
        synchronized (BackendServer.class) {
            Lunch.fill(BackendServer.students.get(code), java.time.YearMonth.parse(yearMonth), pattern, 2);
        }
    }

    /** Marks the student's month ("yyyy-MM") paid, as the payment gateway's confirmation would. */
    public static void paid(String code, String yearMonth) {
        synchronized (BackendServer.class) {
            BackendServer.students.get(code).confirmed.put(yearMonth, 2);
        }
    }

    /** Makes the endpoint (its last path part) answer with the HTTP status and no body, or with 0 drop the connection. */
    public static void outage(String endpoint, int status) {
        BackendServer.outages.put(endpoint, status);
    }
}
